/*
 * Builds an SWT dialog for entering a new salesperson or editing an existing one, with the fields
 * split across two tabs, and saves the form through a Vendedor object. Both constructors call
 * createSShell, which builds the window, buttons and title and, through createTabFolder, both tab
 * pages. The creation constructor then shows the next free code, while the edit constructor loads
 * the stored record through mostrarDados. The Gravar button copies every field into a new Vendedor
 * and either inserts it and clears the form for another entry, or checks a permission, updates the
 * record and closes the window. The city code field shows the matching city name when it loses
 * focus or after a search dialog returns a code.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Cidade;
import elneRix.modelo.Vendedor;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraCpf;
import limasoftware.mascara.MascaraDatas;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Tela de cadastro de vendedores
 */
public class CadastrarVendedor {

	/**
	 * Dialog window created in createSShell; every widget below is built on it, so no field may be
	 * touched before createSShell runs.
	 */
	private Shell sShell = null;

	private TabFolder tabFolder = null;

	private Composite compositePrincipal = null;

	private Composite compositeResidencial = null;

	private Label labelCodigo = null;

	private Text textCodigo = null;

	private Text textNome = null;

	private Label labelNome = null;

	private Text textApelido = null;

	private Label labelApelido = null;

	private Text textCpf = null;

	private Text textRg = null;

	private Label labelCpf = null;

	private Label labelRg = null;

	private Text textCelular = null;

	private Label labelCelular = null;

	private Text textCidade = null;

	private Label labelCidade = null;

	private Text textNomeCidade = null;

	private Text textCep = null;

	private Label labelCep = null;

	private Text textEndereco = null;

	private Label labelEndereco = null;

	private Text textBairro = null;

	private Label labelBairro = null;

	private Text textFone = null;

	private Text textFax = null;

	private Label labelFone = null;

	private Label labelFax = null;

	private Button botaoGravar = null;

	private Button botaoSair = null;

	/**
	 * Parent shell; it must be set before createSShell because the dialog Shell is constructed
	 * with it as parent.
	 */
	private Shell pai;

	private Text textObs = null;

	private Label labelObs = null;

	/**
	 * True from the creation constructor and false from the edit constructor; the Gravar handler
	 * reads it to choose between insert and update.
	 */
	private boolean inclusao;

	private Text textEmail = null;

	private Label labelEmail = null;

	private CLabel cLabelTitulo = null;

	/**
	 * One TratarTeclas instance shared as key listener by the tab folder and most text fields.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();

	private CLabel cLabelProcurar = null;

	private Text textNascimento = null;

	private Label labelNascimento = null;

	private Label labelComissao = null;

	private Text textComissao = null;

	private Label labelPorcentagem = null;


	/**
	 * Cadastra um item novo
	 * 
	 * @param Pai
	 *            Form pai
	 */
	public CadastrarVendedor(Shell Pai) {

		super();
		pai = Pai;

		inclusao = true;

		// All widget fields are null until createSShell runs, so it must come before the code
		// field is filled.
		createSShell();

		// The code field is disabled, so this generated code is the only value it gets; Gravar
		// later parses it as an integer.
		textCodigo.setText(new Vendedor(sShell).mostrarNovoCodigo());

		// Opened only after the form is filled, so it appears with its values already in place.
		sShell.open();
	}

	/**
	 * Altera um item existente
	 * 
	 * @param Pai
	 *            Form pai
	 * @param codigoCliente
	 *            Codigo a ser alterado
	 */
	public CadastrarVendedor(Shell Pai, Integer codigoCliente) {

		super();
		pai = Pai;

		inclusao = false;

		// Same order as the creation constructor: build the widgets first, then fill them from the
		// stored record.
		createSShell();

		mostrarDados(codigoCliente);

		sShell.open();

	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {

		sShell = new Shell(pai);
		Uteis.liberarRecursosAoFechar(sShell);

		// The size is set before getBounds so that the centring below uses 488 by 369.
		sShell.setSize(new Point(488, 369));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();

		// Centres the window on the AWT screen size; for a 1024 by 768 screen, x = (1024 - 488) /
		// 2 = 268 and y = (768 - 369) / 2 = 199 with integer division.
		sShell.setBounds((screenSize.width - retangulo.width) / 2,
				(screenSize.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);

		sShell.setText("Cadastros");

		// The tab folder creates every text field, so it has to exist before the masks and the
		// initial focus are applied at the end of this method.
		createTabFolder();

		botaoGravar = new Button(sShell, SWT.NONE);
		botaoGravar.setText("&Gravar");
		botaoGravar.setSize(new Point(81, 23));
		botaoGravar.setLocation(new Point(393, 309));

		botaoGravar.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent e) {

						Integer cidade = null;

						// An empty city field leaves cidade null instead of reaching parseInt; the
						// focus-lost lookup clears any city text it cannot resolve.
						if (!textCidade.getText().equals(""))
							cidade = Integer.parseInt(textCidade.getText());

						Vendedor novoVendedor = new Vendedor(sShell);

						// Relies on the code field holding the digits set by mostrarNovoCodigo or
						// mostrarDados.
						novoVendedor.setCodigo(Integer.parseInt(textCodigo
								.getText()));
						novoVendedor.setNome(textNome.getText());
						novoVendedor.setApelido(textApelido.getText());
						novoVendedor.setCpf(textCpf.getText());
						novoVendedor.setRg(textRg.getText());
						novoVendedor.setCelular(textCelular.getText());
						novoVendedor.setCidade(cidade);
						novoVendedor.setEndereco(textEndereco.getText());
						novoVendedor.setCep(textCep.getText());
						novoVendedor.setBairro(textBairro.getText());
						novoVendedor.setFone(textFone.getText());
						novoVendedor.setFax(textFax.getText());
						novoVendedor.setObs(textObs.getText());
						novoVendedor.setEmail(textEmail.getText());
						// Converts the birth date and the commission from what the user typed into
						// the types the Vendedor setters take.
						novoVendedor.setDataNascimento(ConverteDatas
								.convertDateUserBean(textNascimento.getText()));
						novoVendedor.setComissao(ConverteValores
						        .convFloatUserBean(textComissao.getText()));
						
						
						// A successful insert clears the form and loads the next code, so the
						// window stays open for another entry; if the insert fails, the typed data
						// stays on screen.
						if (inclusao) {
							if (novoVendedor.incluirVendedor())
								limparCampos();
						} else {
							// Only updates are checked against this permission; without it the
							// handler returns and nothing is saved.
							if (!Permissao.possuiPermissao(3, 1))
								return;
							// The window closes only when the update succeeds, so a failed update
							// leaves the data available for correction.
							if (novoVendedor.alterarVendedor())
								sShell.close();
						}
					}
				});

		botaoSair = new Button(sShell, SWT.NONE);
		botaoSair.setText("&Sair");
		botaoSair.setLocation(new Point(311, 309));
		botaoSair.setVisible(true);
		botaoSair.setSize(new Point(81, 23));

		cLabelTitulo = new CLabel(sShell, SWT.NONE);
		cLabelTitulo.setText(" Vendedores");
		cLabelTitulo.setFont(new Font(Display.getDefault(), "Arial", 18,
				SWT.BOLD));
		cLabelTitulo.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		cLabelTitulo.setLocation(new Point(0, 0));
		// Title band is 50 pixels high across the top; the tab folder starts just below it at y =
		// 56.
		cLabelTitulo.setSize(new Point(482, 50));

		botaoSair.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent e) {

						sShell.close();

					}

				});

		// Focus listeners format the date and phone fields; they are attached here because the
		// fields exist only after createTabFolder.
		textNascimento.addFocusListener(MascaraDatas.getFormatarDatas());
		textCelular.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textFone.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textFax.addFocusListener(MascaraTelefone.getFormatarTelefone());

		// Initial focus goes to the name field on the first tab.
		textNome.setFocus();

	}

	/**
	 * This method initializes tabFolder
	 */
	private void createTabFolder() {

		tabFolder = new TabFolder(sShell, SWT.TOP);

		tabFolder.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		// The shared key listener is also attached to the tab folder itself, not only to the
		// fields.
		tabFolder.addKeyListener(ouvinte);

		// Both pages are built before the TabItems so that setControl has a composite to attach.
		createComposite();

		createComposite1();

		// TabItem creation order fixes the indexes: 0 is the main data page and 1 the residential
		// page, which the commission Enter handler and limparCampos select by number.
		TabItem itemPrincipais = new TabItem(tabFolder, SWT.NONE);

		itemPrincipais.setText("Dados &principais");

		itemPrincipais.setControl(compositePrincipal);

		TabItem itemResidenciais = new TabItem(tabFolder, SWT.NONE);

		itemResidenciais.setText("Dados &residênciais");

		itemResidenciais.setControl(compositeResidencial);

		tabFolder.setBounds(new Rectangle(4, 56, 471, 250));

	}

	/**
	 * This method initializes composite
	 */
	private void createComposite() {

		compositePrincipal = new Composite(tabFolder, SWT.NONE);

		labelCodigo = new Label(compositePrincipal, SWT.RIGHT);

		labelCodigo.setBounds(new Rectangle(36, 13, 46, 17));

		labelCodigo.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		labelCodigo.setText("Código");

		textCodigo = new Text(compositePrincipal, SWT.BORDER);

		textCodigo.setSize(new Point(76, 24));

		// Disabled so the user cannot edit the code; only the constructors and limparCampos set
		// it.
		textCodigo.setEnabled(false);

		textCodigo.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));

		textCodigo.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		textCodigo.setLocation(new Point(86, 9));

		textNome = new Text(compositePrincipal, SWT.BORDER);

		textNome.setLocation(new Point(86, 34));

		// The text limits cap what the user can type, for example 50 characters for the name.
		textNome.setTextLimit(50);

		textNome.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_CYAN));

		textNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textNome.setSize(new Point(366, 24));

		textNome.addKeyListener(ouvinte);

		labelNome = new Label(compositePrincipal, SWT.RIGHT);

		labelNome.setBounds(new Rectangle(21, 38, 61, 16));

		labelNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		labelNome.setText("Nome");

		textApelido = new Text(compositePrincipal, SWT.BORDER);

		textApelido.setLocation(new Point(86, 59));

		textApelido.setTextLimit(50);

		textApelido.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		textApelido.setSize(new Point(366, 24));

		textApelido.addKeyListener(ouvinte);

		labelApelido = new Label(compositePrincipal, SWT.RIGHT);

		labelApelido.setBounds(new Rectangle(0, 63, 82, 16));

		labelApelido.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		labelApelido.setText("Apelido");

		
		textCpf = new Text(compositePrincipal, SWT.BORDER);

		textCpf.setLocation(new Point(86, 84));

		textCpf.setTextLimit(20);

		textCpf.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textCpf.setSize(new Point(130, 24));

		textCpf.addKeyListener(ouvinte);
		
		// Besides the shared key listener, the CPF field gets a focus listener from MascaraCpf.
		textCpf.addFocusListener(MascaraCpf.getFormatarCpf());

		textRg = new Text(compositePrincipal, SWT.BORDER);

		textRg.setLocation(new Point(86, 109));

		textRg.setTextLimit(20);

		textRg
				.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textRg.setSize(new Point(130, 24));

		textRg.addKeyListener(ouvinte);

		labelCpf = new Label(compositePrincipal, SWT.RIGHT);

		labelCpf.setBounds(new Rectangle(30, 88, 52, 16));

		labelCpf.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		labelCpf.setText("Cpf");

		labelRg = new Label(compositePrincipal, SWT.RIGHT);

		labelRg.setBounds(new Rectangle(30, 113, 52, 16));

		labelRg.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		labelRg.setText("Rg");

		textNascimento = new Text(compositePrincipal, SWT.BORDER);

		textNascimento.setSize(new Point(130, 24));

		textNascimento.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		textNascimento.setLocation(new Point(86, 135));

		textNascimento.addKeyListener(ouvinte);

		textCelular = new Text(compositePrincipal, SWT.BORDER);
		
		textCelular.setSize(new Point(130, 24));
		
		textCelular.setTextLimit(40);
		
		textCelular.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		
		textCelular.setLocation(new Point(86, 160));

		textCelular.addKeyListener(ouvinte);
		
		textComissao = new Text(compositePrincipal, SWT.BORDER);
		textComissao.setBounds(new Rectangle(86, 185, 96, 24));
		textComissao.setTextLimit(40);
		textComissao.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textComissao.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		
		// Enter no ultimo campo passa para a aba de dados residenciais
		textComissao.addKeyListener(new KeyAdapter() {
		    public void keyPressed(KeyEvent e) {
		        // Both the main Enter key and the keypad Enter are accepted; index 1 is the
		        // residential tab, and focus goes to its first field, the city code.
		        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
		            tabFolder.setSelection(1);
		            textCidade.forceFocus();
		        }
		    }
		});

		labelCelular = new Label(compositePrincipal, SWT.RIGHT);

		labelCelular.setBounds(new Rectangle(43, 164, 39, 17));

		labelCelular.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		labelCelular.setText("Celular");

		labelNascimento = new Label(compositePrincipal, SWT.RIGHT);

		labelNascimento.setBounds(new Rectangle(8, 139, 74, 16));

		labelNascimento.setText("Nascimento");

		labelNascimento.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));
		
		labelComissao = new Label(compositePrincipal, SWT.RIGHT);
		labelComissao.setBounds(new Rectangle(23, 189, 59, 16));
		labelComissao.setText("Comissão");
		labelComissao.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));
		
		labelPorcentagem = new Label(compositePrincipal, SWT.RIGHT);
		// Placed just right of the commission field, which ends at x = 86 + 96 = 182.
		labelPorcentagem.setBounds(new Rectangle(187, 189, 18, 16));
		labelPorcentagem.setText("%");
		labelPorcentagem.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

	}

	/**
	 * This method initializes composite1
	 */
	private void createComposite1() {

		compositeResidencial = new Composite(tabFolder, SWT.NONE);

		textCidade = new Text(compositeResidencial, SWT.BORDER);

		textCidade.setLocation(new Point(86, 9));

		// Five characters at most, so any all-digit entry fits in an int when parsed.
		textCidade.setTextLimit(5);

		textCidade.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		textCidade.setSize(new Point(56, 24));

		// Leaving the field triggers the lookup, which fills the city name or clears both fields.
		textCidade.addFocusListener(new FocusAdapter() {

					public void focusLost(FocusEvent e) {

						mostrarCidade();

					}

				});

		// The shared listener is added before the lookup listener, so both run for each key
		// pressed in this field.
		textCidade.addKeyListener(ouvinte);

		textCidade.addKeyListener(new KeyAdapter() {

					public void keyPressed(KeyEvent e) {

						// The search key configured in ConfigSistema opens a city search dialog; a
						// null result means nothing was chosen, and the field is left unchanged.
						if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
							
							Integer codigo = new Consulta(sShell, "CIDADE")
									.getCodigoSelecionado();
							
							if (codigo != null) {
								
								// The chosen code is written and looked up at once instead of
								// waiting for the field to lose focus.
								textCidade.setText(codigo.toString());

								mostrarCidade();
							}
							
						}

					}

				});

		labelCidade = new Label(compositeResidencial, SWT.RIGHT);

		labelCidade.setBounds(new Rectangle(35, 13, 45, 17));

		labelCidade.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		labelCidade.setText("Cidade");

		textNomeCidade = new Text(compositeResidencial, SWT.BORDER);

		textNomeCidade.setSize(new Point(288, 24));

		// Display only; it is filled from the city lookup and cannot be edited.
		textNomeCidade.setEnabled(false);

		textNomeCidade.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_CYAN));

		textNomeCidade.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		textNomeCidade.setLocation(new Point(143, 9));

		textCep = new Text(compositeResidencial, SWT.BORDER);

		textCep.setSize(new Point(129, 24));

		textCep.setTextLimit(20);

		textCep.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textCep.setLocation(new Point(86, 34));

		textCep.addKeyListener(ouvinte);

		labelCep = new Label(compositeResidencial, SWT.RIGHT);

		labelCep.setBounds(new Rectangle(47, 38, 33, 16));

		labelCep.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		labelCep.setText("Cep");

		textEndereco = new Text(compositeResidencial, SWT.BORDER);

		textEndereco.setSize(new Point(343, 24));

		textEndereco.setTextLimit(40);

		textEndereco.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		textEndereco.setLocation(new Point(86, 59));

		textEndereco.addKeyListener(ouvinte);

		labelEndereco = new Label(compositeResidencial, SWT.RIGHT);

		labelEndereco.setBounds(new Rectangle(15, 63, 65, 16));

		labelEndereco.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		labelEndereco.setText("Endereço");

		textBairro = new Text(compositeResidencial, SWT.BORDER);

		textBairro.setSize(new Point(129, 24));

		textBairro.setTextLimit(30);

		textBairro
				.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textBairro.setLocation(new Point(86, 84));

		textBairro.addKeyListener(ouvinte);

		labelBairro = new Label(compositeResidencial, SWT.RIGHT);

		labelBairro.setBounds(new Rectangle(17, 88, 63, 16));

		labelBairro.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NONE));

		labelBairro.setText("Bairro");

		textFone = new Text(compositeResidencial, SWT.BORDER);

		textFone.setSize(new Point(129, 24));

		textFone.setTextLimit(50);

		textFone.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textFone.setLocation(new Point(86, 109));

		textFone.addKeyListener(ouvinte);

		textFax = new Text(compositeResidencial, SWT.BORDER);

		textFax.setSize(new Point(129, 24));

		textFax.setTextLimit(20);

		textFax.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textFax.setLocation(new Point(86, 134));

		textFax.addKeyListener(ouvinte);

		labelFone = new Label(compositeResidencial, SWT.RIGHT);

		labelFone.setBounds(new Rectangle(52, 113, 28, 16));

		labelFone.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		labelFone.setText("Fone");

		labelFax = new Label(compositeResidencial, SWT.RIGHT);

		labelFax.setBounds(new Rectangle(52, 138, 28, 16));

		labelFax.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		labelFax.setText("Fax");

		textObs = new Text(compositeResidencial, SWT.BORDER);

		// Observations allow up to 255 characters, the longest limit on the form.
		textObs.setTextLimit(255);

		textObs.setLocation(new Point(86, 159));

		textObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textObs.setSize(new Point(255, 24));

		textObs.addKeyListener(ouvinte);

		labelObs = new Label(compositeResidencial, SWT.RIGHT);

		labelObs.setBounds(new Rectangle(48, 163, 32, 16));

		labelObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		labelObs.setText("Obs");

		textEmail = new Text(compositeResidencial, SWT.BORDER);

		textEmail.setSize(new Point(255, 24));

		textEmail.setTextLimit(30);

		textEmail.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		textEmail.setLocation(new Point(86, 184));

		textEmail.addKeyListener(ouvinte);

		labelEmail = new Label(compositeResidencial, SWT.RIGHT);

		labelEmail.setBounds(new Rectangle(37, 188, 43, 16));

		labelEmail.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));

		labelEmail.setText("E-mail");

		// Clickable search icon beside the city name; a click opens the same city search as the
		// search key.
		cLabelProcurar = new CLabel(compositeResidencial, SWT.CENTER);

		cLabelProcurar.setText("");

		// The icon is read from the classpath resource procura.png.
		cLabelProcurar.setImage(new Image(Display.getCurrent(), getClass()
				.getResourceAsStream("/elneRix/icones/procura.png")));

		cLabelProcurar.setBounds(new Rectangle(434, 9, 22, 24));

		cLabelProcurar.addMouseListener(new MouseAdapter() {
			
					public void mouseDown(MouseEvent e) {
			
						Integer codigo = new Consulta(sShell, "CIDADE").getCodigoSelecionado();
						
						if (codigo != null) {
		
							textCidade.setText(codigo.toString());
							
							mostrarCidade();
							
						}
						
					}
					
				});

	}

	/**
	 * Mostra os dados da cidade digitada
	 */
	private void mostrarCidade() {

		try {

			// Parses the city code and looks up its name; empty or non-numeric text, for example
			// "abc", throws inside the try.
			textNomeCidade.setText(new Cidade(sShell).localizarCidade(Integer
					.parseInt(textCidade.getText()), false).getNome());

		} catch (Exception exe) {

			// Any exception from parsing or lookup clears both city fields, so the code field
			// never keeps a value without a matching name.
			exe.printStackTrace();
			textCidade.setText("");
			textNomeCidade.setText("");

		}

	}

	/**
	 * Mostra os dados solicitados
	 * 
	 * @param codigo
	 *            Codigo a ser alterado
	 */
	private void mostrarDados(Integer codigo) {

		// Loads the stored record by code; every field below is filled from its getters.
		Vendedor novoVendedor = new Vendedor(sShell).localizarVendedor(codigo, false);

		textCodigo.setText(novoVendedor.getCodigo().toString());
		textNome.setText(novoVendedor.getNome());
		textApelido.setText(novoVendedor.getApelido());
		textCpf.setText(novoVendedor.getCpf());
		textRg.setText(novoVendedor.getRg());
		textCelular.setText(novoVendedor.getCelular());
		// The city code is written as text, and the name is looked up again from the same code.
		textCidade.setText(novoVendedor.getCidade().toString());
		textNomeCidade.setText(new Cidade(sShell).localizarCidade(novoVendedor
				.getCidade(), true).getNome());
		textCep.setText(novoVendedor.getCep());
		textEndereco.setText(novoVendedor.getEndereco());
		textBairro.setText(novoVendedor.getBairro());
		textFone.setText(novoVendedor.getFone());
		textFax.setText(novoVendedor.getFax());
		textObs.setText(novoVendedor.getObs());
		textEmail.setText(novoVendedor.getEmail());
		// The stored birth date is converted back into the user display format, the reverse of the
		// conversion done in Gravar.
		textNascimento.setText(ConverteDatas.convDateBeanUser(novoVendedor
				.getDataNascimento()));
		// The commission is converted to a float and then formatted for the user.
		textComissao.setText(ConverteNumeros
		        .changeNumberDbUser(novoVendedor.getComissao().floatValue())
		);
	}

	/**
	 * Limpa os text boxes
	 */
	private void limparCampos() {

		// Clears every editable field on both tabs; the code field is not cleared but replaced
		// with the next code below.
		textNome.setText("");
		textApelido.setText("");
		textCpf.setText("");
		textRg.setText("");
		textCelular.setText("");
		textCidade.setText("");
		textNomeCidade.setText("");
		textCep.setText("");
		textEndereco.setText("");
		textBairro.setText("");
		textFone.setText("");
		textFax.setText("");
		textObs.setText("");
		textEmail.setText("");
		textNascimento.setText("");
		textComissao.setText("");

		textCodigo.setText(new Vendedor(sShell).mostrarNovoCodigo());

		// Returns to the first tab and the name field so a new entry can start at once.
		tabFolder.setSelection(0);

		textNome.forceFocus();

	}

}
