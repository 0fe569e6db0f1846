/*
 * A modal SWT dialog that adds a new client to the cliente table or edits an existing row. Both
 * constructors build the widgets through createSShell, which calls createTabFolder and the three
 * composite builders. They then fill the fields, either with the next code and default amounts for
 * a new client or from the database through mostrarDados, apply the person-type labels and mask,
 * and open the shell. gravar checks the name, document, birth date, city, limit and income,
 * jumping to the tab of the first bad field, then builds one insert or update string and runs it
 * through Gerente.executaSQL. The inclusao flag, fixed by the constructor, chooses insert or
 * update, the permission check, and whether success clears the form or closes it.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Cidade;
import elneRix.modelo.Cliente;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraCnpj;
import limasoftware.mascara.MascaraCpf;
import limasoftware.mascara.MascaraDatas;
import limasoftware.mascara.MascaraTelefone;
import limasoftware.teclas.Enter;
import limasoftware.uteis.Interface;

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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Tela para cadastrar ou alterar um cliente.
 */
public class CadastrarCliente {
	private Shell sShell = null;
	private TabFolder tabFolder = null;
	private Composite compPrincipais = null;
	private Composite compResidenciais = null;
	private Composite compOutras = null;
	private CLabel cLabelTitulo = null;
	private CLabel cLabelProcura = null;
	private Label labelCodigo = null;
	private Text textCodigo = null;
	private Label labelNome = null;
	private Text textFantasia = null;
	private Label labelApelido = null;
	private Text textRazaoSocial = null;
	private Label labelNatureza = null;
	private Combo comboNatureza = null;
	private Label labelCpfCnpj = null;
	private Text textCnpjCpf = null;
	private Label labelRgIe = null;
	private Text textIeRg = null;
	private Label labelNascimento = null;
	private Text textNascimento = null;
	private Label labelContato = null;
	private Text textContato = null;
	private Label labelCelular = null;
	private Text textCelular = null;
	private Label labelCidade = null;
	private Text textCidadeCodigo = null;
	private Text textCidadeNome = null;
	private Label labelCep = null;
	private Text textCep = null;
	private Label labelEndereco = null;
	private Text textEndereco = null;
	private Label labelBairro = null;
	private Text textBairro = null;
	private Label labelFone = null;
	private Text textFone = null;
	private Label labelFax = null;
	private Text textFax = null;
	private Label labelObs = null;
	private Text textObs = null;
	private Label labelEmail = null;
	private Text textEmail = null;
	private Label labelLimite = null;
	private Text textLimite = null;
	private Label labelRenda = null;
	private Text textRenda = null;
	private Label labelSituacao = null;
	private Combo comboSituacao = null;
	private Label labelFoto = null;
	private Text textFoto = null;
	private Button buttonFoto = null;
	private Button buttonGravar = null;
	private Button buttonSair = null;
	private Shell pai;
	/**
	 * Set only in the constructors. It decides whether gravar inserts or updates, whether edits
	 * need a permission check, and whether a successful save clears the form for another client or
	 * closes the dialog.
	 */
	private boolean inclusao; //True caso seja uma inclusão

	/**
	 * Construtor para inclusão.
	 * @param Pai Janela mãe que instanciou esta.
	 */
	public CadastrarCliente(Shell Pai) {
		pai = Pai;
		inclusao = true;
		// Every widget field stays null until createSShell runs, so this call must come before any
		// field is touched below.
		createSShell();
		// The code field is disabled, so this suggested value is the one gravar inserts as
		// ncodigo; limparCampos asks for a fresh one after each insert.
		textCodigo.setText(Gerente.mostrarProximoCodigo("cliente")); //Sugerir novo código
		textLimite.setText(ConverteValores.changeValDbUser(ConfigSistema.getLimiteCredito()));
		textRenda.setText(ConverteNumeros.changeNumberVal("0"));
		// With natureza on its default index 0, this sets the Cpf/Rg labels and attaches the CPF
		// mask, which createSShell does not add by itself.
		trocarLabelTipoPessoa();
		textFantasia.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * Construtor para alteração.
	 * @param Pai Janela mãe que instanciou esta.
	 * @param codigoCliente Código do cliente a ser alterado.
	 */
	public CadastrarCliente(Shell Pai, Integer codigoCliente) {
		pai = Pai;
		inclusao = false;
		createSShell();
		// This must run before trocarLabelTipoPessoa, because mostrarDados selects the stored
		// natureza and the labels and mask have to follow that choice, not the default.
		mostrarDados(codigoCliente);
		trocarLabelTipoPessoa();
		textFantasia.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setSize(new Point(489, 387));
		Interface.centralizarShell(sShell);
		sShell.setText("Cadastros");
		// The tab folder and its composites create the text fields that the Enter listeners below
		// attach to; reversing the order would hit null fields.
		createTabFolder();
		buttonGravar = new Button(sShell, SWT.NONE);
		buttonGravar.setText("&Gravar");
		buttonGravar.setSize(new Point(81, 23));
		buttonGravar.setLocation(new Point(395, 324));
		buttonGravar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				gravar();
			}
		});
		buttonSair = new Button(sShell, SWT.NONE);
		buttonSair.setText("&Sair");
		buttonSair.setLocation(new Point(314, 324));
		buttonSair.setSize(new Point(81, 23));
		buttonSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		//Criando o componente de título
		cLabelTitulo = new CLabel(sShell, SWT.NONE);
		cLabelTitulo.setText(" Clientes");
		cLabelTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabelTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabelTitulo.setLocation(new Point(0, 0));
		cLabelTitulo.setSize(new Point(483, 45));

		//Teclas Enters nos campos
		textFantasia.addKeyListener(Enter.getTratarEnter());
		textRazaoSocial.addKeyListener(Enter.getTratarEnter());
		comboNatureza.addKeyListener(Enter.getTratarEnter());
		textCnpjCpf.addKeyListener(Enter.getTratarEnter());
		textIeRg.addKeyListener(Enter.getTratarEnter());
		textNascimento.addKeyListener(Enter.getTratarEnter());
		textNascimento.addFocusListener(MascaraDatas.getFormatarDatas());
		textContato.addKeyListener(Enter.getTratarEnter());
		textCelular.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textCidadeCodigo.addKeyListener(Enter.getTratarEnter());
		textCep.addKeyListener(Enter.getTratarEnter());
		textEndereco.addKeyListener(Enter.getTratarEnter());
		textBairro.addKeyListener(Enter.getTratarEnter());
		textFone.addKeyListener(Enter.getTratarEnter());
		textFone.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textFax.addKeyListener(Enter.getTratarEnter());
		textFax.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textObs.addKeyListener(Enter.getTratarEnter());
		textLimite.addKeyListener(Enter.getTratarEnter());
		textRenda.addKeyListener(Enter.getTratarEnter());
		comboSituacao.addKeyListener(Enter.getTratarEnter());
		textFoto.addKeyListener(Enter.getTratarEnter());
	}

	/**
	 * This method initializes tabFolder
	 */
	private void createTabFolder() {
		tabFolder = new TabFolder(sShell, SWT.TOP);
		tabFolder.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// The composites must exist before the tab items below can take them with setControl.
		createComposite();
		createComposite1();
		createComposite2();
		// The creation order fixes the tab indices used by setSelection elsewhere: 0 is the main
		// data, 1 is the address data and 2 is the other information.
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Dados &principais");
		tabItem.setControl(compPrincipais);
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText("Dados &residênciais");
		tabItem1.setControl(compResidenciais);
		TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText("&Outras informações");
		tabItem2.setControl(compOutras);
		tabFolder.setBounds(new Rectangle(6, 52, 471, 267));
	}

	/**
	 * This method initializes compPrincipais
	 */
	private void createComposite() {
		compPrincipais = new Composite(tabFolder, SWT.NONE);
		labelCodigo = new Label(compPrincipais, SWT.RIGHT);
		labelCodigo.setBounds(new Rectangle(36, 13, 46, 17));
		labelCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCodigo.setText("Código");
		textCodigo = new Text(compPrincipais, SWT.BORDER);
		textCodigo.setBounds(new Rectangle(86, 9, 76, 24));
		// Disabled, with a white background so it still reads as a normal field; the value is only
		// ever set by code.
		textCodigo.setEnabled(false);
		textCodigo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNome = new Label(compPrincipais, SWT.RIGHT);
		labelNome.setBounds(new Rectangle(21, 38, 61, 16));
		labelNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNome.setText("Nome");
		textFantasia = new Text(compPrincipais, SWT.BORDER);
		textFantasia.setBounds(new Rectangle(86, 34, 366, 24));
		textFantasia.setTextLimit(100);
		// Cyan marks this field and the city code, the two fields gravar refuses to save when
		// empty.
		textFantasia.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textFantasia.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelApelido = new Label(compPrincipais, SWT.RIGHT);
		labelApelido.setBounds(new Rectangle(0, 63, 82, 16));
		labelApelido.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelApelido.setText("Apelido");
		textRazaoSocial = new Text(compPrincipais, SWT.BORDER);
		textRazaoSocial.setBounds(new Rectangle(86, 59, 366, 24));
		textRazaoSocial.setTextLimit(100);
		textRazaoSocial.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNatureza = new Label(compPrincipais, SWT.RIGHT);
		labelNatureza.setBounds(new Rectangle(5, 88, 77, 16));
		labelNatureza.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNatureza.setText("Natureza");
		// Read-only, so the selection index is always 0 or 1, and gravar stores that index as
		// nfisica_juridica (0 individual, 1 company).
		comboNatureza = new Combo(compPrincipais, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboNatureza.setBounds(new Rectangle(86, 84, 130, 21));
		comboNatureza.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		comboNatureza.add("Pessoa física");
		comboNatureza.add("Pessoa jurídica");
		comboNatureza.select(0);
		comboNatureza.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Switching natureza immediately swaps the labels and the CPF/CNPJ mask, so a
				// document typed afterwards is formatted for the new type.
				trocarLabelTipoPessoa();
			}
		});
		labelCpfCnpj = new Label(compPrincipais, SWT.RIGHT);
		labelCpfCnpj.setBounds(new Rectangle(30, 113, 52, 16));
		labelCpfCnpj.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// This initial text is replaced by trocarLabelTipoPessoa as soon as a constructor runs.
		labelCpfCnpj.setText("Cpf");
		textCnpjCpf = new Text(compPrincipais, SWT.BORDER);
		textCnpjCpf.setBounds(new Rectangle(86, 109, 130, 24));
		textCnpjCpf.setTextLimit(20);
		textCnpjCpf.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelRgIe = new Label(compPrincipais, SWT.RIGHT);
		labelRgIe.setBounds(new Rectangle(30, 138, 52, 16));
		labelRgIe.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelRgIe.setText("Rg");
		textIeRg = new Text(compPrincipais, SWT.BORDER);
		textIeRg.setBounds(new Rectangle(86, 134, 130, 24));
		textIeRg.setTextLimit(20);
		textIeRg.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNascimento = new Label(compPrincipais, SWT.RIGHT);
		labelNascimento.setBounds(new Rectangle(236, 113, 80, 16));
		labelNascimento.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNascimento.setText("Nascimento");
		textNascimento = new Text(compPrincipais, SWT.BORDER);
		textNascimento.setBounds(new Rectangle(320, 109, 100, 24));
		textNascimento.setTextLimit(10);
		textNascimento.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelContato = new Label(compPrincipais, SWT.RIGHT);
		labelContato.setBounds(new Rectangle(30, 163, 52, 16));
		labelContato.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelContato.setText("Contato");
		textContato = new Text(compPrincipais, SWT.BORDER);
		textContato.setBounds(new Rectangle(86, 159, 269, 24));
		textContato.setTextLimit(60);
		textContato.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCelular = new Label(compPrincipais, SWT.RIGHT);
		labelCelular.setBounds(new Rectangle(30, 188, 52, 17));
		labelCelular.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCelular.setText("Celular");
		textCelular = new Text(compPrincipais, SWT.BORDER);
		textCelular.setBounds(new Rectangle(86, 184, 130, 24));
		textCelular.setTextLimit(20);
		textCelular.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCelular.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter on the last field of the first tab moves to the address tab and the city
				// code instead of the usual next-field handling.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					tabFolder.setSelection(1);
					textCidadeCodigo.forceFocus();
				}
			}
		});
	}

	/**
	 * This method initializes compResidenciais
	 */
	private void createComposite1() {
		compResidenciais = new Composite(tabFolder, SWT.NONE);
		labelCidade = new Label(compResidenciais, SWT.RIGHT);
		labelCidade.setBounds(new Rectangle(35, 13, 45, 17));
		labelCidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCidade.setText("Cidade");
		textCidadeCodigo = new Text(compResidenciais, SWT.BORDER);
		textCidadeCodigo.setBounds(new Rectangle(86, 9, 56, 24));
		textCidadeCodigo.setTextLimit(5);
		textCidadeCodigo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textCidadeCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCidadeCodigo.setToolTipText(ConfigSistema.getToolTipTextConsulta());
		textCidadeCodigo.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Leaving the code field refreshes the displayed city name, or clears it when the
				// code is not found.
				mostrarCidade();
			}
		});
		textCidadeCodigo.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The lookup key comes from the configuration, so it can differ between
				// installations; the search icon below opens the same lookup with the mouse.
				if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
					consultarCidade();
				}
			}
		});
		textCidadeNome = new Text(compResidenciais, SWT.BORDER);
		textCidadeNome.setBounds(new Rectangle(143, 9, 288, 24));
		textCidadeNome.setEnabled(false);
		textCidadeNome.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textCidadeNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		cLabelProcura = new CLabel(compResidenciais, SWT.CENTER);
		cLabelProcura.setText("");
		// The icon is read from the classpath, so the png must be packaged at that path or the
		// stream is null when the image is built.
		cLabelProcura.setImage(new Image(Display.getCurrent(),
				CadastrarCliente.class.getResourceAsStream("/elneRix/icones/procura.png")));
		cLabelProcura.setBounds(new Rectangle(434, 9, 22, 24));
		cLabelProcura.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				consultarCidade();
			}
		});
		labelCep = new Label(compResidenciais, SWT.RIGHT);
		labelCep.setBounds(new Rectangle(47, 38, 33, 16));
		labelCep.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCep.setText("Cep");
		textCep = new Text(compResidenciais, SWT.BORDER);
		textCep.setBounds(new Rectangle(86, 34, 129, 24));
		textCep.setTextLimit(10);
		textCep.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEndereco = new Label(compResidenciais, SWT.RIGHT);
		labelEndereco.setBounds(new Rectangle(15, 63, 65, 16));
		labelEndereco.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEndereco.setText("Endereço");
		textEndereco = new Text(compResidenciais, SWT.BORDER);
		textEndereco.setBounds(new Rectangle(86, 59, 343, 24));
		textEndereco.setTextLimit(100);
		textEndereco.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelBairro = new Label(compResidenciais, SWT.RIGHT);
		labelBairro.setBounds(new Rectangle(17, 88, 63, 16));
		labelBairro.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelBairro.setText("Bairro");
		textBairro = new Text(compResidenciais, SWT.BORDER);
		textBairro.setBounds(new Rectangle(86, 84, 200, 24));
		textBairro.setTextLimit(60);
		textBairro.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFone = new Label(compResidenciais, SWT.RIGHT);
		labelFone.setBounds(new Rectangle(52, 113, 28, 16));
		labelFone.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFone.setText("Fone");
		textFone = new Text(compResidenciais, SWT.BORDER);
		textFone.setBounds(new Rectangle(86, 109, 129, 24));
		textFone.setTextLimit(20);
		textFone.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFax = new Label(compResidenciais, SWT.RIGHT);
		labelFax.setBounds(new Rectangle(52, 138, 28, 16));
		labelFax.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFax.setText("Fax");
		textFax = new Text(compResidenciais, SWT.BORDER);
		textFax.setBounds(new Rectangle(86, 134, 129, 24));
		textFax.setTextLimit(20);
		textFax.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelObs = new Label(compResidenciais, SWT.RIGHT);
		labelObs.setBounds(new Rectangle(48, 163, 32, 16));
		labelObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelObs.setText("Obs");
		textObs = new Text(compResidenciais, SWT.BORDER);
		textObs.setBounds(new Rectangle(86, 159, 343, 24));
		textObs.setTextLimit(1000);
		textObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEmail = new Label(compResidenciais, SWT.RIGHT);
		labelEmail.setBounds(new Rectangle(37, 188, 43, 16));
		labelEmail.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEmail.setText("E-mail");
		textEmail = new Text(compResidenciais, SWT.BORDER);
		textEmail.setBounds(new Rectangle(86, 184, 255, 24));
		textEmail.setTextLimit(100);
		textEmail.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textEmail.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					// Enter on e-mail, the last address field, jumps to the third tab and its
					// first field.
					tabFolder.setSelection(2);
					textLimite.forceFocus();
				}
			}
		});
	}

	/**
	 * This method initializes compOutras
	 */
	private void createComposite2() {
		compOutras = new Composite(tabFolder, SWT.NONE);
		compOutras.setLayout(null);
		labelLimite = new Label(compOutras, SWT.RIGHT);
		labelLimite.setBounds(new Rectangle(0, 13, 112, 16));
		labelLimite.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelLimite.setText("Limite de crédito");
		textLimite = new Text(compOutras, SWT.BORDER);
		textLimite.setBounds(new Rectangle(116, 9, 110, 24));
		textLimite.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textLimite.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// The text holds the formatted amount while unfocused; gravar later turns it back
				// into the database form with changeValUserDb.
				textLimite.setText(ConverteNumeros.changeNumberVal(textLimite.getText()));
			}
			public void focusGained(FocusEvent e) {
				// On focus the formatting is removed and the whole value is selected, so typing
				// replaces the amount instead of appending to it.
				textLimite.setText(ConverteValores.changeValNumber(textLimite.getText()));
				textLimite.selectAll();
			}
		});
		labelRenda = new Label(compOutras, SWT.RIGHT);
		labelRenda.setBounds(new Rectangle(0, 38, 112, 16));
		labelRenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelRenda.setText("Renda mensal");
		textRenda = new Text(compOutras, SWT.BORDER);
		textRenda.setBounds(new Rectangle(116, 34, 110, 24));
		textRenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textRenda.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				textRenda.setText(ConverteNumeros.changeNumberVal(textRenda.getText()));
			}
			public void focusGained(FocusEvent e) {
				textRenda.setText(ConverteValores.changeValNumber(textRenda.getText()));
				textRenda.selectAll();
			}
		});
		labelSituacao = new Label(compOutras, SWT.RIGHT);
		labelSituacao.setBounds(new Rectangle(0, 63, 112, 16));
		labelSituacao.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelSituacao.setText("Situação");
		comboSituacao = new Combo(compOutras, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboSituacao.setBounds(new Rectangle(116, 59, 110, 21));
		comboSituacao.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		//O índice é o valor gravado: 0 ativo, 1 bloqueado para vendas
		comboSituacao.add("Ativo");
		comboSituacao.add("Bloqueado");
		comboSituacao.select(0);
		labelFoto = new Label(compOutras, SWT.RIGHT);
		labelFoto.setBounds(new Rectangle(0, 88, 112, 16));
		labelFoto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFoto.setText("Foto");
		textFoto = new Text(compOutras, SWT.BORDER);
		textFoto.setBounds(new Rectangle(116, 84, 300, 24));
		textFoto.setTextLimit(200);
		textFoto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		buttonFoto = new Button(compOutras, SWT.NONE);
		buttonFoto.setBounds(new Rectangle(418, 84, 30, 24));
		buttonFoto.setText("...");
		buttonFoto.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//A foto fica na pasta de fotos dos clientes; grava-se só o nome do arquivo
				FileDialog dialogo = new FileDialog(sShell, SWT.OPEN);
				dialogo.setFilterPath(ConfigSistema.getLocalFotos());
				dialogo.setFilterExtensions(new String[] {"*.jpg;*.jpeg;*.png;*.gif;*.bmp", "*.*"});
				// open returns null on cancel, which leaves the current photo name unchanged.
				if (dialogo.open() != null) {
					textFoto.setText(dialogo.getFileName());
				}
			}
		});
	}

	/**
	 * Abre a consulta de cidades e mostra a escolhida.
	 */
	private void consultarCidade() {
		// A null code means the lookup was closed without a choice, and the city fields are then
		// left as they were.
		Integer codigo = new Consulta(sShell, "CIDADE").getCodigoSelecionado();
		if (codigo != null) {
			textCidadeCodigo.setText(codigo.toString());
			mostrarCidade();
		}
	}

	/**
	 * Mostra os dados da cidade digitada.
	 */
	private void mostrarCidade() {
		// Any failure clears the name: an empty or non-numeric code raises NumberFormatException,
		// and a lookup that finds nothing fails on getNome. For example, "" gives an empty name
		// instead of an error.
		try {
			textCidadeNome.setText(
					new Cidade(sShell).localizarCidade(Integer.parseInt(textCidadeCodigo.getText()), false).getNome()
					);
		} catch (Exception exe) {
			textCidadeNome.setText("");
		}
	}

	/**
	 * Método auxiliar para configurar os rótulos e as máscaras de cpf e cnpj.
	 */
	private void trocarLabelTipoPessoa() {
		// Both masks are removed before one is added, so repeated calls do not pile up listeners.
		// SWT matches removals by listener object, so this only works if each getter returns the
		// same instance it gave before.
		textCnpjCpf.removeFocusListener(MascaraCnpj.getFormatarCnpj());
		textCnpjCpf.removeFocusListener(MascaraCpf.getFormatarCpf());
		if (comboNatureza.getSelectionIndex() == 0) {
			labelNome.setText("Nome");
			labelApelido.setText("Apelido");
			labelCpfCnpj.setText("Cpf");
			labelRgIe.setText("Rg");
			textCnpjCpf.addFocusListener(MascaraCpf.getFormatarCpf());
		} else {
			labelNome.setText("Fantasia");
			labelApelido.setText("Razão social");
			labelCpfCnpj.setText("Cnpj");
			labelRgIe.setText("Ie");
			textCnpjCpf.addFocusListener(MascaraCnpj.getFormatarCnpj());
		}
	}

	/**
	 * Valida os campos e grava o cliente.
	 */
	private void gravar() {
		try {
			// When editing, a missing permission ends the save silently; inclusions skip this
			// check entirely.
			if (!inclusao && !Permissao.possuiPermissao(1, 1)) return;

			if (textFantasia.getText().trim().length() == 0) {
				tabFolder.setSelection(0);
				Uteis.exibirMensagem(textFantasia, "Informe o nome do cliente!");
				return;
			}

			String documento = textCnpjCpf.getText().trim();
			// The document is optional. It is checked only when something was typed and the
			// configured flag is the string "true" in any letter case.
			if (documento.length() > 0 && "true".equalsIgnoreCase(ConfigSistema.getDeveValidarCpf())) {
				if (!documentoValido(documento)) {
					tabFolder.setSelection(0);
					Uteis.exibirMensagem(textCnpjCpf, labelCpfCnpj.getText() + " inválido!");
					return;
				}
			}

			// An empty birth date stays null and is passed on to formatarDataSQL; only a non-empty
			// date that fails to convert stops the save.
			Date nascimento = null;
			if (textNascimento.getText().trim().length() > 0) {
				nascimento = ConverteDatas.convDateUserBean(textNascimento.getText().trim());
				if (nascimento == null) {
					tabFolder.setSelection(0);
					Uteis.exibirMensagem(textNascimento, "Verifique a data de nascimento!");
					return;
				}
			}

			//A consulta de clientes junta cliente e cidade, por isso a cidade é obrigatória
			Integer cidade = null;
			try {
				// An empty or non-numeric code throws here and is caught below. A well-formed code
				// that localizarCidade does not find is also turned into null, so both cases show
				// the same message.
				cidade = Integer.valueOf(Integer.parseInt(textCidadeCodigo.getText().trim()));
				if (new Cidade(sShell).localizarCidade(cidade, false) == null) cidade = null;
			} catch (NumberFormatException exe) {
				cidade = null;
			}
			if (cidade == null) {
				tabFolder.setSelection(1);
				Uteis.exibirMensagem(textCidadeCodigo, "Informe a cidade do cliente!");
				return;
			}

			String limite = ConverteValores.changeValUserDb(textLimite.getText());
			// An empty string back from the conversion counts as an unreadable amount; limit and
			// income are required even though both start with defaults.
			if (limite.length() == 0) {
				tabFolder.setSelection(2);
				Uteis.exibirMensagem(textLimite, "Verifique o limite de crédito!");
				return;
			}
			String renda = ConverteValores.changeValUserDb(textRenda.getText());
			if (renda.length() == 0) {
				tabFolder.setSelection(2);
				Uteis.exibirMensagem(textRenda, "Verifique a renda mensal!");
				return;
			}

			String sql;
			if (inclusao) {
				// Columns and values are paired by position, so a new column needs an entry in
				// both lists at the same place. Text goes through texto, and numbers, combo
				// indices and the converted amounts are added to the string unquoted.
				sql = "insert into cliente (ncodigo,cfantasia,crazao,nfisica_juridica,ccnpj,cie,ccontato,ccelular,"
						+ "ncidade,cendereco,cbairro,ccep,cfone,cfax,cemail,cobs,dnascimento,"
						+ "nlimite_credito,nsituacao,nrenda_mensal,cfoto) values ("
						+ textCodigo.getText() + ","
						+ texto(textFantasia) + ","
						+ texto(textRazaoSocial) + ","
						+ comboNatureza.getSelectionIndex() + ","
						+ texto(textCnpjCpf) + ","
						+ texto(textIeRg) + ","
						+ texto(textContato) + ","
						+ texto(textCelular) + ","
						+ cidade + ","
						+ texto(textEndereco) + ","
						+ texto(textBairro) + ","
						+ texto(textCep) + ","
						+ texto(textFone) + ","
						+ texto(textFax) + ","
						+ texto(textEmail) + ","
						+ texto(textObs) + ","
						+ Uteis.formatarDataSQL(nascimento) + ","
						+ limite + ","
						+ comboSituacao.getSelectionIndex() + ","
						+ renda + ","
						+ texto(textFoto) + ")";
			} else {
				// The row is chosen by the disabled code field, which mostrarDados filled from the
				// loaded client.
				sql = "update cliente set cfantasia = " + texto(textFantasia)
						+ ",crazao = " + texto(textRazaoSocial)
						+ ",nfisica_juridica = " + comboNatureza.getSelectionIndex()
						+ ",ccnpj = " + texto(textCnpjCpf)
						+ ",cie = " + texto(textIeRg)
						+ ",ccontato = " + texto(textContato)
						+ ",ccelular = " + texto(textCelular)
						+ ",ncidade = " + cidade
						+ ",cendereco = " + texto(textEndereco)
						+ ",cbairro = " + texto(textBairro)
						+ ",ccep = " + texto(textCep)
						+ ",cfone = " + texto(textFone)
						+ ",cfax = " + texto(textFax)
						+ ",cemail = " + texto(textEmail)
						+ ",cobs = " + texto(textObs)
						+ ",dnascimento = " + Uteis.formatarDataSQL(nascimento)
						+ ",nlimite_credito = " + limite
						+ ",nsituacao = " + comboSituacao.getSelectionIndex()
						+ ",nrenda_mensal = " + renda
						+ ",cfoto = " + texto(textFoto)
						+ " where ncodigo = " + textCodigo.getText();
			}

			// When executaSQL reports failure, the form is left as it is so the user can correct
			// it and try again.
			if (Gerente.executaSQL(sql)) {
				if (inclusao) {
					// After an insert, the dialog stays open and is reset for the next client with
					// a newly suggested code.
					limparCampos();
				} else {
					sShell.close();
				}
			}
		} catch (Exception exe) {
			//Cliente não incluído/alterado
			exe.printStackTrace();
		}
	}

	/**
	 * Confere o cpf (pessoa física) ou o cnpj (pessoa jurídica) digitado.
	 */
	private boolean documentoValido(String documento) {
		try {
			// The choice follows the current natureza, so changing the combo after typing the
			// document also changes which check is applied.
			if (comboNatureza.getSelectionIndex() == 0) {
				return Uteis.validarCPF(documento);
			} else {
				// The validators signal non-digit characters by throwing NumberFormatException,
				// which is reported as an invalid document instead of ending gravar.
				return Uteis.validarCnpj(documento);
			}
		} catch (NumberFormatException exe) {
			//Letras ou símbolos no lugar dos dígitos
			return false;
		}
	}

	/**
	 * Texto do campo como literal SQL, com as aspas simples dobradas.
	 */
	private static String texto(Text campo) {
		// The text is trimmed and each single quote is doubled inside the quotes. For example,
		// O'Brien becomes 'O''Brien', and an empty field becomes ''.
		return "'" + campo.getText().trim().replace("'", "''") + "'";
	}

	/**
	 * Mostra os dados do cliente para alteração.
	 * @param codigo Código do cliente a ser alterado.
	 */
	private void mostrarDados(Integer codigo) {
		try {
			Cliente cliente = new Cliente(sShell).localizarCliente(codigo);
			textCodigo.setText(cliente.getCodigo().toString());
			textFantasia.setText(cliente.getFantasia());
			textRazaoSocial.setText(cliente.getRazaoSocial());
			// The stored nfisica_juridica number is used directly as the combo index, mirroring
			// how gravar saves it.
			comboNatureza.select(cliente.getNatureza());
			textCnpjCpf.setText(cliente.getCnpjCpf());
			textIeRg.setText(cliente.getIeRg());
			textCelular.setText(cliente.getCelular());
			textEndereco.setText(cliente.getEndereco());
			textBairro.setText(cliente.getBairro());
			textFone.setText(cliente.getFone());
			textObs.setText(cliente.getObs());
			// Limit and income are converted to float for display, and the focus handlers reformat
			// them when the field is edited.
			textLimite.setText(ConverteValores.changeValDbUser(cliente.getLimiteCredito().floatValue()));
			textRenda.setText(ConverteValores.changeValDbUser(cliente.getRendaMensal().floatValue()));
			comboSituacao.select(cliente.getSituacaoCliente().intValue());
			textFoto.setText(cliente.getFoto());

			//Colunas que o modelo Cliente não traz
			ResultSet rs = Gerente.selecionaSQL("select ccontato,ccep,cfax,cemail,dnascimento from cliente where ncodigo = " + codigo);
			rs.next();
			textContato.setText(rs.getString("ccontato"));
			textCep.setText(rs.getString("ccep"));
			textFax.setText(rs.getString("cfax"));
			textEmail.setText(rs.getString("cemail"));
			// A null birth date leaves the field empty, which gravar treats as no date.
			if (rs.getDate("dnascimento") != null) {
				textNascimento.setText(ConverteDatas.convDateBeanUser(rs.getDate("dnascimento")));
			}
			rs.close();

			// The city is filled last, and mostrarCidade looks up its name. If anything earlier
			// throws, the catch below is reached and fields set before the failure keep their
			// loaded values.
			textCidadeCodigo.setText(cliente.getCidade().toString());
			mostrarCidade();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Limpa os campos para inclusão de outro cliente.
	 */
	private void limparCampos() {
		textFantasia.setText("");
		textRazaoSocial.setText("");
		textCnpjCpf.setText("");
		textIeRg.setText("");
		textNascimento.setText("");
		textContato.setText("");
		textCelular.setText("");
		textCidadeCodigo.setText("");
		textCidadeNome.setText("");
		textCep.setText("");
		textEndereco.setText("");
		textBairro.setText("");
		textFone.setText("");
		textFax.setText("");
		textObs.setText("");
		textEmail.setText("");
		// Same defaults as the inclusion constructor: the configured credit limit and a zero
		// income.
		textLimite.setText(ConverteValores.changeValDbUser(ConfigSistema.getLimiteCredito()));
		textRenda.setText(ConverteNumeros.changeNumberVal("0"));
		comboSituacao.select(0);
		textFoto.setText("");
		textCodigo.setText(Gerente.mostrarProximoCodigo("cliente")); //Sugerir novo código
		// Selecting an item from code does not fire the combo's selection listener in SWT, so
		// trocarLabelTipoPessoa is called explicitly to restore the CPF labels and mask.
		comboNatureza.select(0);
		trocarLabelTipoPessoa();
		// The form returns to the first tab, where typing starts at the name.
		tabFolder.setSelection(0);
		textFantasia.forceFocus();
	}

}
