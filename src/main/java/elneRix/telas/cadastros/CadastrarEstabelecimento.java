/*
 * Shows and edits the single establishment record in a fixed-layout SWT dialog; it has no insert
 * mode. The constructor builds the widgets, then mostrarDados fills them from the first row of the
 * estabelecimento table and resolves the city name, and only then opens the dialog. The city code
 * field finds its name by itself when focus leaves it, or after a pick from the city Consulta
 * opened by the consult key or the magnifier icon. Gravar copies every field into an
 * Estabelecimento, checks permission (0, 1), and closes the dialog only when
 * alterarEstabelecimento reports success.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Cidade;
import elneRix.modelo.Estabelecimento;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.mascara.MascaraCnpj;
import limasoftware.mascara.MascaraTelefone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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

public class CadastrarEstabelecimento {

	private Shell sShell = null;
	private Text textFantasia = null;
	private Text textRazaoSocial = null;
	private Text textCidade = null;
	private Text textNomeCidade = null;
	private Text textEndereco = null;
	private Text textBairro = null;
	private Text textCep = null;
	private Text textFone = null;
	private Text textFax = null;
	private Text textCnpj = null;
	private Text textIe = null;
	private Text textEmail = null;
	private Label labelFantasia = null;
	private Label labelRazaoSocial = null;
	private Label labelCidade = null;
	private Label labelEndereco = null;
	private Label labelBairro = null;
	private Label labelCep = null;
	private Label labelFone = null;
	private Label labelFax = null;
	private Label labelCnpj = null;
	private Label labelIe = null;
	private Label labelEmail = null;
	private Button buttonGravar = null;
	private Button buttonSair = null;
	private Shell pai;
	
	private Group groupSeparador = null;
	private CLabel cLabelTitulo = null;
	private CLabel cLabelProcurar = null;
	
	private TratarTeclas ouvinte = new TratarTeclas();
	
	/**
	 * Cria a caixa de diálogo
	 */
	public CadastrarEstabelecimento(Shell Pai) {
		// The parent must be stored before createSShell, which uses it as the dialog's owner.
		// mostrarDados needs the widgets to exist. Opening comes last so the dialog first appears
		// already filled.
		pai = Pai;
		createSShell();
		mostrarDados();
		sShell.open();
	}

	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		
		sShell.setSize(new Point(375, 412));
		
		// Centres the dialog on the primary screen with integer division. For example, a 1920x1080
		// screen and the 375x412 shell give x = (1920 - 375) / 2 = 772 and y = (1080 - 412) / 2 =
		// 334.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
		
		sShell.setText(" Cadastros");
		
		textFantasia = new Text(sShell, SWT.BORDER);
		textFantasia.setTextLimit(60);
		textFantasia.setSize(new Point(289, 24));
		textFantasia.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textFantasia.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textFantasia.setLocation(new Point(73, 57));
		textFantasia.addKeyListener(ouvinte);
		
		textRazaoSocial = new Text(sShell, SWT.BORDER);
		textRazaoSocial.setSize(new Point(289, 24));
		textRazaoSocial.setTextLimit(60);
		textRazaoSocial.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textRazaoSocial.setLocation(new Point(73, 82));
		textRazaoSocial.addKeyListener(ouvinte);
		
		textCidade = new Text(sShell, SWT.BORDER);
		textCidade.setSize(new Point(56, 24));
		textCidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCidade.setLocation(new Point(73, 107));
		// Re-resolving on focus loss keeps the name next to the code in step with whatever code
		// was typed. A blank or unknown code clears the name through mostrarCidade's catch.
		textCidade.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				mostrarCidade();
			}
		});
		textCidade.addKeyListener(ouvinte);
		// This listener is added next to the shared ouvinte, so both receive each key. Only the
		// configured consult key opens the city Consulta. A null result, when nothing was picked,
		// leaves the typed code and the name unchanged.
		textCidade.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if (e.keyCode == ConfigSistema.getTeclaDeConsulta()){
					Integer codigo = new Consulta(sShell, "CIDADE").getCodigoSelecionado();
					if (codigo != null){
						textCidade.setText(codigo.toString());
						mostrarCidade();
					}
				}
			}
		});
		
		textNomeCidade = new Text(sShell, SWT.BORDER);
		textNomeCidade.setSize(new Point(204, 24));
		// The field is disabled, so the user cannot type here. Its text comes only from
		// mostrarCidade, and Gravar never reads it.
		textNomeCidade.setEnabled(false);
		textNomeCidade.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textNomeCidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textNomeCidade.setLocation(new Point(131, 107));
		textNomeCidade.addKeyListener(ouvinte);
		
		textEndereco = new Text(sShell, SWT.BORDER);
		textEndereco.setSize(new Point(289, 24));
		textEndereco.setTextLimit(50);
		textEndereco.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textEndereco.setLocation(new Point(73, 132));
		textEndereco.addKeyListener(ouvinte);
		
		textBairro = new Text(sShell, SWT.BORDER);
		textBairro.setSize(new Point(171, 24));
		textBairro.setTextLimit(30);
		textBairro.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textBairro.setLocation(new Point(73, 157));
		textBairro.addKeyListener(ouvinte);
		
		textCep = new Text(sShell, SWT.BORDER);
		textCep.setSize(new Point(171, 24));
		textCep.setTextLimit(20);
		textCep.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCep.setLocation(new Point(73, 182));
		textCep.addKeyListener(ouvinte);
		
		textFone = new Text(sShell, SWT.BORDER);
		textFone.setSize(new Point(171, 24));
		textFone.setTextLimit(30);
		textFone.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textFone.setLocation(new Point(73, 207));
		textFone.addKeyListener(ouvinte);
		
		textFax = new Text(sShell, SWT.BORDER);
		textFax.setSize(new Point(171, 24));
		textFax.setTextLimit(30);
		textFax.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textFax.setLocation(new Point(73, 232));
		textFax.addKeyListener(ouvinte);
		
		textCnpj = new Text(sShell, SWT.BORDER);
		textCnpj.setSize(new Point(171, 24));
		textCnpj.setTextLimit(20);
		textCnpj.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCnpj.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textCnpj.setLocation(new Point(73, 257));
		textCnpj.addKeyListener(ouvinte);
		
		textIe = new Text(sShell, SWT.BORDER);
		textIe.setSize(new Point(171, 24));
		textIe.setTextLimit(20);
		textIe.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textIe.setLocation(new Point(73, 282));
		textIe.addKeyListener(ouvinte);
		
		textEmail = new Text(sShell, SWT.BORDER);
		textEmail.setSize(new Point(289, 24));
		textEmail.setTextLimit(50);
		textEmail.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textEmail.setLocation(new Point(73, 307));
		textEmail.addKeyListener(ouvinte);
		
		labelFantasia = new Label(sShell, SWT.RIGHT);
		labelFantasia.setBounds(new Rectangle(3, 61, 64, 16));
		labelFantasia.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFantasia.setText("Fantasia");
		
		labelRazaoSocial = new Label(sShell, SWT.RIGHT);
		labelRazaoSocial.setBounds(new Rectangle(3, 86, 64, 16));
		labelRazaoSocial.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelRazaoSocial.setText("Razão Social");
		
		labelCidade = new Label(sShell, SWT.RIGHT);
		labelCidade.setBounds(new Rectangle(3, 111, 64, 16));
		labelCidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCidade.setText("Cidade");
		
		labelEndereco = new Label(sShell, SWT.RIGHT);
		labelEndereco.setBounds(new Rectangle(3, 136, 64, 16));
		labelEndereco.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEndereco.setText("Endereço");
		
		labelBairro = new Label(sShell, SWT.RIGHT);
		labelBairro.setBounds(new Rectangle(3, 161, 64, 16));
		labelBairro.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelBairro.setText("Bairro");
		
		labelCep = new Label(sShell, SWT.RIGHT);
		labelCep.setBounds(new Rectangle(3, 186, 64, 16));
		labelCep.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCep.setText("Cep");
		
		labelFone = new Label(sShell, SWT.RIGHT);
		labelFone.setBounds(new Rectangle(3, 211, 64, 16));
		labelFone.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFone.setText("Fone");
		
		labelFax = new Label(sShell, SWT.RIGHT);
		labelFax.setBounds(new Rectangle(3, 236, 64, 16));
		labelFax.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFax.setText("Fax");
		
		labelCnpj = new Label(sShell, SWT.RIGHT);
		labelCnpj.setBounds(new Rectangle(3, 261, 64, 16));
		labelCnpj.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCnpj.setText("Cnpj");
		
		labelIe = new Label(sShell, SWT.RIGHT);
		labelIe.setBounds(new Rectangle(3, 286, 64, 16));
		labelIe.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelIe.setText("I.E");
		
		labelEmail = new Label(sShell, SWT.RIGHT);
		labelEmail.setBounds(new Rectangle(3, 311, 64, 16));
		labelEmail.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEmail.setText("E-mail");
		
		buttonGravar = new Button(sShell, SWT.NONE);
		buttonGravar.setLocation(new Point(285, 352));
		buttonGravar.setText("&Gravar");
		buttonGravar.setSize(new Point(77, 23));
		buttonGravar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A blank city field is saved as a null city. Any other text must parse as an int
				// before the record is built.
				Integer cidade = null;
				
				if (!textCidade.getText().equals("")){
					cidade = Integer.parseInt(textCidade.getText());
				}
				
				Estabelecimento novoEstabelecimento = new Estabelecimento(sShell);
				novoEstabelecimento.setFantasia		(textFantasia.getText());
				novoEstabelecimento.setRazaoSocial	(textRazaoSocial.getText());
				novoEstabelecimento.setCidade		(cidade);
				novoEstabelecimento.setEndereco		(textEndereco.getText());
				novoEstabelecimento.setBairro		(textBairro.getText());
				novoEstabelecimento.setCep			(textCep.getText());
				novoEstabelecimento.setFone			(textFone.getText());
				novoEstabelecimento.setFax			(textFax.getText());
				novoEstabelecimento.setCnpj			(textCnpj.getText());
				novoEstabelecimento.setIe			(textIe.getText());
				novoEstabelecimento.setEmail		(textEmail.getText());
				
				// The permission check runs after the object is built but before anything is
				// written. When permission is refused, the handler returns with the dialog still
				// open and the typed data kept.
				if (!Permissao.possuiPermissao(0, 1)){
					return;
				}

				// The dialog closes only when the update reports true. On false it stays open, so
				// the user can correct the fields and press Gravar again.
				if (novoEstabelecimento.alterarEstabelecimento()){
					sShell.close();
				}
			}
		});
		
		buttonSair = new Button(sShell, SWT.NONE);
		buttonSair.setText("&Sair");
		buttonSair.setSize(new Point(77, 23));
		buttonSair.setLocation(new Point(208, 352));
		buttonSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		
		// The separator is a 5-pixel-high Group placed at y 339. It draws a line between the last
		// field (E-mail, at y 307) and the buttons (at y 352).
		createGroup();
		
		cLabelTitulo = new CLabel(sShell, SWT.NONE);
		cLabelTitulo.setText(" Estabelecimento");
		cLabelTitulo.setLocation(new Point(0, 0));
		cLabelTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabelTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabelTitulo.setSize(new Point(369, 50));
		
		cLabelProcurar = new CLabel(sShell, SWT.CENTER);
		// The icon is read from the classpath resource path, so it must be packaged with the
		// classes.
		cLabelProcurar.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		cLabelProcurar.setText("");
		cLabelProcurar.setBounds(new Rectangle(339, 108, 22, 22));
		// A click on the icon does the same as the consult key in textCidade: it opens the city
		// Consulta, and a non-null pick fills the code and resolves the name.
		cLabelProcurar.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
				Integer codigo = new Consulta(sShell, "CIDADE").getCodigoSelecionado();
				if (codigo != null){
					textCidade.setText(codigo.toString());
					mostrarCidade();
				}
			}
		});
		
		// The mask listeners are attached after all widgets exist. Fone and Fax share the phone
		// formatter, and Cnpj gets its own formatter, each applied on focus events.
		textFone.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textFax.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textCnpj.addFocusListener(MascaraCnpj.getFormatarCnpj());
	}
	
	/**
	 * Reads only the first row returned by the query, and does not check the result of rs.next().
	 * Each column is copied into its field in order, so the fill stops at the first exception. SWT
	 * rejects a null string in setText, so a null column also ends the fill there. Fields after
	 * that point stay empty, and the stack trace is printed.
	 */
	private void mostrarDados(){
		try {
			ResultSet rs = Gerente.selecionaSQL("select * from estabelecimento");
			rs.next();
			textFantasia.setText(rs.getString("cfantasia"));
			textRazaoSocial.setText(rs.getString("crazaosocial"));
			textCidade.setText(rs.getString("ncidade"));
			textEndereco.setText(rs.getString("cendereco"));
			textBairro.setText(rs.getString("cbairro"));
			textCep.setText(rs.getString("ccep"));
			textFone.setText(rs.getString("cfone"));
			textFax.setText(rs.getString("cfax"));
			textCnpj.setText(rs.getString("ccnpj"));
			textIe.setText(rs.getString("cie"));
			textEmail.setText(rs.getString("cemail"));
			
			rs.close();
			
			// This runs after the code field is filled, so the disabled name field shows the city
			// that belongs to the loaded code.
			mostrarCidade();
			
		} catch (Exception exe){
			exe.printStackTrace();
		}
	}

	private void createGroup() {
		groupSeparador = new Group(sShell, SWT.NONE);
		groupSeparador.setBounds(new Rectangle(13, 339, 350, 5));
	}
	
	/**
	 * Parses the code in textCidade, looks the city up through Cidade.localizarCidade, and shows
	 * its name. Any exception clears the name instead of leaving a stale one. For example, an
	 * empty code throws a NumberFormatException, so the name becomes "".
	 */
	private void mostrarCidade(){
		try {
			textNomeCidade.setText(new Cidade(sShell).localizarCidade(Integer.parseInt(textCidade.getText()), false).getNome());
		} catch (Exception exe){
			exe.printStackTrace();
			textNomeCidade.setText("");
		}
	}
}
