/*
 * Builds a receipt form, fills a compiled JasperReports template from the form fields, and then
 * shows or prints the result. The establishment record is loaded once when the object is created.
 * It gives the defaults set in limparTela and the city looked up while printing. The client lookup
 * only fills the free-text name field, which the user may also type directly. imprimirRecibo
 * collects every field into the report's parameter map. Principal.imprimirDireto then decides
 * whether the report goes to a viewer or straight to the printer.
 */
package elneRix.telas.financeiros;

import elneRix.impressos.Extenso;
import elneRix.modelo.Cliente;
import elneRix.modelo.Estabelecimento;
import elneRix.telas.comum.Consulta;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.mascara.MascaraValores;
import limasoftware.teclas.Enter;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TelaEmitirRecibo {

	private Shell sShell = null;

	private Label label = null;

	private Label label2 = null;

	private Text text = null;

	private Label label4 = null;

	private Text text4 = null;

	private Button button = null;

	private Button button1 = null;

	/**
	 * One key handler instance shared by every input field.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();

	private Shell pai = null;

	private CLabel cLabel = null;

	private Label label1 = null;

	private Text text1 = null;

	private CLabel cLabel1 = null;

	/**
	 * Last client returned by the lookup; imprimirRecibo reads the name from text, not from this
	 * field.
	 */
	private Cliente cliente = null;

	private Text text3 = null;

	private Label label3 = null;

	private Text text5 = null;

	private Label label5 = null;

	private Text text6 = null;

	private Label label6 = null;

	private Text text7 = null;

	/**
	 * Loaded during field initialisation, before the constructor body runs, so limparTela and
	 * imprimirRecibo can use it.
	 */
	private Estabelecimento estab = new Estabelecimento()
			.localizarEstabelecimento();

	private Group group = null;

	private Button radioButton = null;

	private Button radioButton1 = null;

	public TelaEmitirRecibo(Shell Pai) {
		super();
		pai = Pai;
		createSShell();
		// Must follow createSShell, because it writes to widgets that createSShell creates.
		limparTela();
		sShell.open();
	}

	private void createSShell() {
		sShell = new Shell(pai, SWT.BORDER | SWT.TITLE | SWT.MODELESS
				| SWT.CLOSE);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Emitir recibo");
		sShell.setSize(new Point(456, 336));
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2,
				(sS.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);
		sShell.setLayout(null);
		label = new Label(sShell, SWT.RIGHT);
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		label.setLocation(new Point(14, 54));
		label.setSize(new Point(73, 21));
		label.setText("Cliente:");
		label2 = new Label(sShell, SWT.NONE);
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		label2.setSize(new Point(70, 16));
		label2.setLocation(new Point(14, 93));
		label2.setText("Referente á:");
		text = new Text(sShell, SWT.BORDER);
		text.setBounds(new Rectangle(89, 54, 331, 22));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		text.addKeyListener(ouvinte);
		text3 = new Text(sShell, SWT.BORDER | SWT.WRAP | SWT.MULTI
				| SWT.V_SCROLL);
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		text3.setLocation(new Point(89, 80));
		text3.setSize(new Point(352, 46));
		text3.addKeyListener(ouvinte);
		// Takes the Enter.getTratarEnter() listener off this field; text, text1 and text4 do not
		// get this removal.
		text3.removeKeyListener(Enter.getTratarEnter());
		text5 = new Text(sShell, SWT.BORDER);
		text5.setLocation(new Point(89, 129));
		text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		text5.setSize(new Point(352, 22));
		text5.addKeyListener(ouvinte);
		text5.removeKeyListener(Enter.getTratarEnter());
		text6 = new Text(sShell, SWT.BORDER);
		text6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		text6.setSize(new Point(352, 22));
		text6.setLocation(new Point(89, 154));
		text6.addKeyListener(ouvinte);
		text6.removeKeyListener(Enter.getTratarEnter());
		text7 = new Text(sShell, SWT.BORDER);
		text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		text7.setSize(new Point(352, 22));
		text7.setLocation(new Point(89, 178));
		text7.addKeyListener(ouvinte);
		text7.removeKeyListener(Enter.getTratarEnter());
		text1 = new Text(sShell, SWT.BORDER);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		text1.setLocation(new Point(89, 203));
		text1.setSize(new Point(106, 22));
		text1.addKeyListener(ouvinte);
		// The date mask acts on focus changes; imprimirRecibo parses this field as dd/MM/yyyy.
		text1.addFocusListener(MascaraDatas.getFormatarDatas());
		text4 = new Text(sShell, SWT.BORDER);
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		text4.setSize(new Point(106, 22));
		text4.setLocation(new Point(89, 228));
		// The value mask acts on focus changes; imprimirRecibo converts this text with
		// ConverteValores.
		text4.addFocusListener(MascaraValores.getFormatarValores());
		text4.addKeyListener(ouvinte);
		label4 = new Label(sShell, SWT.RIGHT);
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		label4.setLocation(new Point(14, 228));
		label4.setSize(new Point(73, 21));
		label4.setText("Valor:");

		button = new Button(sShell, SWT.NONE);
		button.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		button.setSize(new Point(83, 25));
		button.setLocation(new Point(358, 251));
		button.setText("OK");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				imprimirRecibo();
			}
		});

		button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(new Rectangle(358, 279, 83, 25));
		button1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		button1.setText("Calcelar");
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setText(" Recibo");
		cLabel.setBounds(new Rectangle(0, 0, 450, 45));
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		label1.setLocation(new Point(14, 203));
		label1.setSize(new Point(73, 21));
		label1.setText("Data:");
		cLabel1 = new CLabel(sShell, SWT.NONE);
		cLabel1
				.setImage(new Image(Display.getCurrent(), getClass()
						.getResourceAsStream("/elneRix/icones/procura.png")));
		cLabel1.setText("");
		cLabel1.setBounds(new Rectangle(422, 54, 24, 23));
		label3 = new Label(sShell, SWT.RIGHT);
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		label3.setLocation(new Point(14, 129));
		label3.setSize(new Point(73, 21));
		label3.setText("Nome:");
		label5 = new Label(sShell, SWT.RIGHT);
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		label5.setLocation(new Point(14, 154));
		label5.setSize(new Point(73, 21));
		label5.setText("Atividade:");
		label6 = new Label(sShell, SWT.RIGHT);
		label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		label6.setLocation(new Point(14, 178));
		label6.setSize(new Point(73, 21));
		label6.setText("Endereço:");
		createGroup();
		cLabel1.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				try {
					// carregarCliente treats a null code from a cancelled lookup as "no client".
					carregarCliente(new Consulta(sShell, "CLIENTES")
							.getCodigoSelecionado());
				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}
		});
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
	}

	/**
	 * Converts the date and value, reads the establishment's city name, and builds the parameter
	 * map. It then fills recibo.jasper and shows or prints the result. Any failure (unparseable
	 * date, database error, missing template) is only printed, and nothing is shown to the user.
	 */
	private void imprimirRecibo() {
		Map<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			String nomeCidade = "";
			ResultSet rs = null;
			BigDecimal valor = BigDecimal.ZERO;
			// Re-formats the typed date as weekday, day, "de", month name, "de", year, using the
			// JVM's default locale for the names.
			String dataExtenso = new SimpleDateFormat(
					"EEEE, dd 'de' MMMM 'de' yyyy").format(new SimpleDateFormat(
					"dd/MM/yyyy").parse(text1.getText()));
			// The numeric value passes through float before becoming the BigDecimal that Extenso
			// turns into words.
			valor = new BigDecimal(ConverteValores
					.convFloatUserBean(text4.getText()).floatValue());

			// Uses only the first matching row; if no row matches, the city name stays empty.
			rs = Gerente.selecionaSQL(new StringBuilder(
					"select cidade.cnome from cidade where ncodigo = ").append(
					estab.getCidade()).toString());
			if (rs.next()) {
				nomeCidade = rs.getString("cnome");
			}
			rs.close();
			boolean imprimirSegundaVia=false;
			// The second-copy flag comes from the second radio button; the group holds only these
			// two radio buttons.
			if (radioButton1.getSelection()) {
				imprimirSegundaVia = true;
			} else {
				imprimirSegundaVia = false;
			}
			map.put("segundaVia", imprimirSegundaVia);
			map.put("nomeCliente", text.getText());
			map.put("tipoServico", text3.getText());
			// The numeric value goes to the report as the masked text, while valorExtenso comes
			// from the converted number.
			map.put("valorNumerico", text4.getText());
			map.put("fantasia", text5.getText());
			map.put("atividade", text6.getText());
			map.put("enderecoEmpresa", text7.getText());
			map.put("cidadeEmpresa", nomeCidade);
			map.put("dataExtenso", dataExtenso);
			map.put("valorExtenso", new Extenso(valor).toString());

			// The report has no row data: all content arrives as parameters, and the empty source
			// supplies one blank record so the report is filled once.
			JREmptyDataSource jEmptyDataSource = new JREmptyDataSource();
			InputStream is = getClass().getResourceAsStream(
					"/elneRix/telas/relatorios/recibo.jasper");
			JasperPrint jasperPrint = JasperFillManager.fillReport(is, map,
					jEmptyDataSource);
			// When direct printing is on, printReport is called with false, so it prints without
			// showing a print dialog.
			if (!Principal.imprimirDireto) {
				// The false argument keeps the JVM running when the viewer window is closed.
				JasperViewer jv = new JasperViewer(jasperPrint, false);
				jv.setExtendedState(JasperViewer.MAXIMIZED_BOTH);
				jv.setTitle("Recibo");
				// The Windows look and feel is applied to the viewer only when the OS name
				// contains "WINDOWS".
				if (System.getProperty("os.name").toUpperCase().contains(
						"Windows".toUpperCase())) {
					UIManager
							.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
					SwingUtilities.updateComponentTreeUI(jv);
				}
				jv.setVisible(true);
			} else {
				JasperPrintManager.printReport(jasperPrint, false);
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}

	}

	/**
	 * Fills the default values: the server's date, the establishment's address and fantasia name,
	 * zero in the user's value format, and the first copy selected. It then focuses the client
	 * field; other fields are not cleared.
	 */
	private void limparTela() {
		text1.setText(Uteis.getDataFormatadaServidor());
		text7.setText(estab.getEndereco());
		text5.setText(estab.getFantasia());
		text4.setText(ConverteValores.convFloatBeanUser(0f));
		radioButton.setSelection(true);
		text.forceFocus();
	}

	/**
	 * A found client writes its fantasia name into text and moves focus to the description. An
	 * unknown code clears the name and shows a message. A null code only resets cliente.
	 * Exceptions are printed.
	 */
	private void carregarCliente(Integer codigoCliente) {
		try {
			if (codigoCliente != null) {
				cliente = new Cliente(sShell).localizarCliente(codigoCliente);
				if (cliente != null) {
					text.setText(cliente.getFantasia());
					text3.forceFocus();
				} else {
					text.setText("");
					Uteis.exibirMensagem(text, "Cliente não localizado!");
				}
			} else {
				cliente = null;
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Places the two copy-choice radio buttons beside the date field; as siblings in one group,
	 * selecting one deselects the other.
	 */
	private void createGroup() {
		group = new Group(sShell, SWT.NONE);
		group.setLayout(null);
		group.setLocation(new Point(204, 197));
		group.setSize(new Point(127, 29));
		radioButton = new Button(group, SWT.RADIO);
		radioButton.setText("1º VIA");
		radioButton.setLocation(new Point(8, 10));
		radioButton.setSize(new Point(52, 16));
		radioButton1 = new Button(group, SWT.RADIO);
		radioButton1.setText("2º VIA");
		radioButton1.setLocation(new Point(66, 10));
		radioButton1.setSize(new Point(52, 16));
	}

}
