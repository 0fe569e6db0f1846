/*
 * Fills and shows a report on its own thread, using the file name, SQL, parameters and title held
 * by a Relatorio. The compiled report is loaded from the classpath folder
 * /elneRix/telas/relatorios/. With SQL it is filled from a fresh query, and without SQL from an
 * empty data source. Principal.imprimirDireto decides whether the result opens in a viewer or goes
 * straight to the printer.
 */
package elneRix.uteis;

import elneRix.telas.comum.Principal;

import java.io.InputStream;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RodarRelatorio extends Thread {

	private Relatorio rel;
	
	public RodarRelatorio(Relatorio rel)
	{
		this.rel = rel;
	}

	public void run()
	{
		try 
		{	
			JasperPrint jasperPrint = null;
			InputStream is = getClass().getResourceAsStream(
					"/elneRix/telas/relatorios/" + rel.getNomeRel());
			
			if(rel.getSql() != null)
			{	
				ResultSet rs = Gerente.selecionaSQL(rel.getSql());			
				jasperPrint = JasperFillManager.fillReport(is,
						rel.getParameters(), new JRResultSetDataSource(rs));
				// Closed only after fillReport has read every row.
				rs.close();
			}//fecha if
			else
			{				
				// Yields a single empty record, so reports driven only by parameters still render
				// once.
				JREmptyDataSource jEmptyDataSource = new JREmptyDataSource();  
				jasperPrint = JasperFillManager.fillReport(is, rel.getParameters(), jEmptyDataSource);				
			}//fecha else
			
			if (!Principal.imprimirDireto) //fecha 1
			{
				// Passing false keeps the application running when the viewer window is closed.
				JasperViewer jv = new JasperViewer(jasperPrint, false);								
				jv.setExtendedState(JasperViewer.MAXIMIZED_BOTH);
				jv.setTitle(rel.getTituloDaJanela());
				// Case-insensitive check for Windows before switching Swing to the native look.
				if (System.getProperty("os.name").toUpperCase().contains("Windows".toUpperCase())) 
				{
					UIManager
							.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
					SwingUtilities.updateComponentTreeUI(jv);
				}
				jv.setVisible(true);
			}//fecha 1
			else
				JasperPrintManager.printReport(jasperPrint, false);
			
		}//fecha try
		catch (Exception e) 
		{
			e.printStackTrace();
		}//fecha catch
	}//fim do run	
}
