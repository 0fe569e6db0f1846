/*
 * Fills a compiled JasperReports file from the relatorios resource folder on its own thread. The
 * data comes from the parameters and from the SimpleDataSource when one is set, otherwise from an
 * empty data source. The setters must be called before start. A report with no pages shows a
 * warning; otherwise it opens in a maximized viewer, or goes straight to the printer when
 * Principal.imprimirDireto is set.
 */
package elneRix.impressos;

import elneRix.telas.comum.Principal;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.SimpleDataSource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

import org.eclipse.swt.widgets.Shell;

/* Relatório preenchido por parâmetros e, quando informado, por um SimpleDataSource (sem sql) */
public class RelatorioSimples extends Thread {

	private Shell pai;
	private String nomeArquivoJasper;
	private String tituloJanela;
	/**
	 * Starts as an empty map, so a report without parameters can skip setParametros.
	 */
	private Map<String, Object> parametros = new HashMap<String, Object>();
	private SimpleDataSource simpleDataSource;

	public void run() {
		try {
			InputStream is = getClass().getResourceAsStream("/elneRix/telas/relatorios/" + nomeArquivoJasper);

			JRDataSource dataSource;
			if (simpleDataSource != null) {
				dataSource = simpleDataSource;
			} else {
				dataSource = new JREmptyDataSource();
			}

			JasperPrint jasperPrint = JasperFillManager.fillReport(is, parametros, dataSource);

			if (jasperPrint.getPages().isEmpty()) {
				// nenhum registro: avisa na tela de quem pediu o relatório
				pai.getDisplay().asyncExec(new Runnable() {
					public void run() {
						new MostrarMensagem(pai, "Relatório inexistente!");
					}
				});
			} else if (!Principal.imprimirDireto) {
				// false keeps the application running when the viewer window is closed.
				JasperViewer jv = new JasperViewer(jasperPrint, false);
				jv.setExtendedState(JasperViewer.MAXIMIZED_BOTH);
				jv.setTitle(tituloJanela);
				if (System.getProperty("os.name").toUpperCase().contains("Windows".toUpperCase())) {
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
					SwingUtilities.updateComponentTreeUI(jv);
				}
				jv.setVisible(true);
			} else {
				// false prints without showing the print dialog.
				JasperPrintManager.printReport(jasperPrint, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPai(Shell pai) {
		this.pai = pai;
	}

	public void setNomeArquivoJasper(String nomeArquivoJasper) {
		this.nomeArquivoJasper = nomeArquivoJasper;
	}

	public void setTituloJanela(String tituloJanela) {
		this.tituloJanela = tituloJanela;
	}

	public void setParametros(Map<String, Object> parametros) {
		this.parametros = parametros;
	}

	public void setSimpleDataSource(SimpleDataSource simpleDataSource) {
		this.simpleDataSource = simpleDataSource;
	}
}
