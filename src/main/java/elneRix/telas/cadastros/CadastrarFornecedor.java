/*
 * Builds and runs an SWT dialog that either inserts a new supplier or edits an existing one, with
 * the mode fixed by the constructor that is called. createSShell lays out three tabs of fields
 * plus the Gravar and Sair buttons, and must run first because every later step reads the widget
 * fields it fills. On Gravar, the widget values are copied into a Fornecedor, the chosen
 * classification name is turned back into its code with a query, and then incluirFornecedor or
 * alterarFornecedor is called. The city code field fills the read-only city name through Cidade,
 * and the natureza combo switches labels and CPF/CNPJ masks through trocarLabelTipoPessoa.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Cidade;
import elneRix.modelo.Classificao;
import elneRix.modelo.Fornecedor;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.mascara.MascaraCnpj;
import limasoftware.mascara.MascaraCpf;
import limasoftware.mascara.MascaraTelefone;
import limasoftware.teclas.Enter;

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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Tela para cadastrar ou alterar um fornecedor.
 */
public class CadastrarFornecedor {
	/**
	 * Dialog window owned by this screen; created in createSShell with pai as parent and closed by
	 * Sair or by a successful alteration.
	 */
	private Shell sShell = null;
	private TabFolder tabFolder = null;
	private Composite compPrincipais = null;
	private Composite compResidenciais = null;
	private Label labelCodigo = null;
	/**
	 * Disabled in createComposite, so the user cannot type here; it holds either the suggested new
	 * code or the loaded supplier's code, and Gravar parses it as an integer.
	 */
	private Text textCodigo = null;
	private Text textFantasia = null;
	private Label labelNome = null;
	private Text textRazaoSocial = null;
	private Label labelApelido = null;
	/**
	 * Read-only combo whose index is the stored natureza: 0 for "Pessoa física", 1 for "Pessoa
	 * jurídica", matching the order of the add calls in createCombo.
	 */
	private Combo comboNatureza = null;
	private Label labelNatureza = null;
	private Text textCnpjCpf = null;
	private Text textIeRg = null;
	private Text textContato = null;
	private Label labelCpfCnpj = null;
	private Label labelRgIe = null;
	private Label labelContato = null;
	private Text textCelular = null;
	private Label labelCelular = null;
	private Text textCidadeCodigo = null;
	private Label labelCidade = null;
	/**
	 * Disabled, so it only ever shows the name found for textCidadeCodigo, or empty when the
	 * lookup fails.
	 */
	private Text textCidadeNome = null;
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
	private Button buttonGravar = null;
	private Button buttonSair = null;
	/**
	 * Parent shell given to the constructor, used only as the owner of sShell.
	 */
	private Shell pai;
	private Text textObs = null;
	private Label labelObs = null;
	private boolean inclusao; //True caso seja uma inclusão
	private Text textEmail = null;
	private Label labelEmail = null;
	private CLabel cLabelTitulo = null;
	private CLabel cLabelProcura = null;
	private Composite compOutras = null;
	private Label labelClassificacao = null;
	/**
	 * Read-only combo whose first entry is blank and whose other entries are classification names;
	 * Gravar maps the chosen name back to its code by querying the classificacao table.
	 */
	private Combo comboClassificacao = null;
	private Button buttonVisualizar = null;
	/**
	 * Construtor para inclusão.
	 * @param Pai Componente que instanciou esse outro.
	 */
	public CadastrarFornecedor(Shell Pai) {
		// Inclusion mode: widgets must exist before a suggested code can be written into
		// textCodigo, so createSShell runs before anything else.
		pai = Pai;
		inclusao = true;
		createSShell();
		textCodigo.setText(new Fornecedor(sShell).mostrarNovoCodigo()); //Sugerir novo código
		// Setting the combo from code does not fire its selection listener, so labels and masks
		// are synced here to the default "Pessoa jurídica" selection.
		trocarLabelTipoPessoa();
		sShell.open();		
	}
	
	/**
	 * Construtor para alteração.
	 * @param Pai Janela mãe que instanciou esta.
	 * @param codigoFornecedor Código do fornecedor a ser alterado.
	 */
	public CadastrarFornecedor(Shell Pai, String codigoFornecedor) {
		// Alteration mode: the widgets are built first, then filled from the stored supplier.
		pai = Pai;
		inclusao = false;
		createSShell();
		mostrarDados(codigoFornecedor);
		// Runs after mostrarDados so the labels and the CPF/CNPJ mask match the loaded natureza
		// rather than the default one.
		trocarLabelTipoPessoa();
		sShell.open();		
	}	
	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setSize(new Point(489, 387));
		//Centralizar DLG
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo = sShell.getBounds();
        sShell.setBounds((sS.width - retangulo.width) / 2,(sS.height - retangulo.height) / 2,retangulo.width,retangulo.height);
		sShell.setText("Cadastros");
		createTabFolder();
		buttonGravar = new Button(sShell, SWT.NONE);
		buttonGravar.setText("&Gravar");
		buttonGravar.setSize(new Point(81, 23));
		buttonGravar.setLocation(new Point(395, 324));
		buttonGravar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//Gravar o registro
				try{
					//Selecionar código de classificação do fornecedor
					Integer classificacao = null;
					Integer cidade = null; //Nulo quando não houver digitação
					// Single quotes in the name are doubled before being placed in the SQL
					// literal, so a name like O'Neil is sent as O''Neil.
					ResultSet rs = Gerente.selecionaSQL("select ncodigo from classificacao where cnome='" + comboClassificacao.getText().replace("'", "''") + "'");
					if (rs.next()) classificacao = rs.getInt("ncodigo");
					rs.close();
					// An empty city field means no city; non-numeric text makes parseInt throw,
					// which the catch below handles, so nothing is saved.
					if(!textCidadeCodigo.getText().equals("")) cidade = Integer.parseInt(textCidadeCodigo.getText()); 
					Fornecedor novoFornecedor = new Fornecedor(sShell);
					//Seta todos os valores
					novoFornecedor.setCodigo(Integer.parseInt(textCodigo.getText()));
					novoFornecedor.setFantasia(textFantasia.getText());
					novoFornecedor.setRazaoSocial(textRazaoSocial.getText());
					// Stores the combo index (0 or 1), not its text; mostrarDados reverses this
					// with select(getNatureza()).
					novoFornecedor.setNatureza(comboNatureza.getSelectionIndex());
					novoFornecedor.setCnpjCpf(textCnpjCpf.getText());
					novoFornecedor.setIeRg(textIeRg.getText());
					novoFornecedor.setContato(textContato.getText());
					novoFornecedor.setCelular(textCelular.getText());
					novoFornecedor.setCidade(cidade);
					novoFornecedor.setEndereco(textEndereco.getText());
					novoFornecedor.setCep(textCep.getText());
					novoFornecedor.setBairro(textBairro.getText());
					novoFornecedor.setFone(textFone.getText());
					novoFornecedor.setFax(textFax.getText());
					novoFornecedor.setObs(textObs.getText());
					novoFornecedor.setEmail(textEmail.getText());
					novoFornecedor.setClassificacao(classificacao);
					
					// After a successful insert the form is cleared and a new code is suggested,
					// so the dialog stays open for the next supplier; a successful alteration
					// closes the dialog instead.
					if (inclusao){
						if(novoFornecedor.incluirFornecedor()) limparCampos();
					}else{
						// An alteration proceeds only when this permission check returns true;
						// otherwise the click does nothing and the window stays open.
						if(Permissao.possuiPermissao(2, 1)){
							if(novoFornecedor.alterarFornecedor()) sShell.close();
						}
					}
				}catch(Exception exe){
					//Fornecedor não incluido/alterado
					exe.printStackTrace();
				}
			}
		});
		buttonSair = new Button(sShell, SWT.NONE);
		buttonSair.setText("&Sair");
		buttonSair.setLocation(new Point(314, 324));
		buttonSair.setVisible(true);
		buttonSair.setSize(new Point(81, 23));
		//Criando o componente de título
		cLabelTitulo = new CLabel(sShell, SWT.NONE);
		cLabelTitulo.setText(" Fornecedores");
		cLabelTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabelTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabelTitulo.setLocation(new Point(0, 0));
		cLabelTitulo.setSize(new Point(483, 45));
		buttonSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		//Setar foco inicial
		textFantasia.setFocus();
		
		//Teclas Enters nos campos
		textCodigo.addKeyListener(Enter.getTratarEnter());
		textFantasia.addKeyListener(Enter.getTratarEnter());
		textRazaoSocial.addKeyListener(Enter.getTratarEnter());
		textCnpjCpf.addKeyListener(Enter.getTratarEnter());
		textIeRg.addKeyListener(Enter.getTratarEnter());
		textContato.addKeyListener(Enter.getTratarEnter());
		textCelular.addKeyListener(Enter.getTratarEnter());
		// Phone-type fields get the phone mask applied as a focus listener, so formatting happens
		// as focus changes.
		textCelular.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textCidadeCodigo.addKeyListener(Enter.getTratarEnter());
		textCidadeNome.addKeyListener(Enter.getTratarEnter());
		textCep.addKeyListener(Enter.getTratarEnter());
		textEndereco.addKeyListener(Enter.getTratarEnter());
		textBairro.addKeyListener(Enter.getTratarEnter());
		textFone.addKeyListener(Enter.getTratarEnter());
		textFone.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textFax.addKeyListener(Enter.getTratarEnter());
		textFax.addFocusListener(MascaraTelefone.getFormatarTelefone());
		textObs.addKeyListener(Enter.getTratarEnter());
		textEmail.addKeyListener(Enter.getTratarEnter());
		comboNatureza.addKeyListener(Enter.getTratarEnter());
		comboClassificacao.addKeyListener(Enter.getTratarEnter());
	}

	/**
	 * This method initializes tabFolder	
	 *
	 */
	private void createTabFolder() {
		// The three composites must exist before the TabItems, because setControl links each tab
		// to its composite. Tab indices 0, 1 and 2 are what the Enter handlers and limparCampos
		// pass to setSelection.
		tabFolder = new TabFolder(sShell, SWT.TOP);
		tabFolder.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		createComposite();
		createComposite1();
		createComposite2();
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Dados &principais");
		tabItem.setControl(compPrincipais);
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText("Dados &residênciais");
		tabItem1.setControl(compResidenciais);
		TabItem tabItem11 = new TabItem(tabFolder,SWT.NONE);
		tabItem11.setText("Outras informações");
		tabItem11.setControl(compOutras);
		tabFolder.setBounds(new Rectangle(6, 52, 471, 267));
	}

	/**
	 * This method initializes compPrincipais	
	 *
	 */
	private void createComposite() {
		// Builds the first tab with absolute positions. Each label sits left of its field at about
		// the same y plus 4, and fields are spaced 25 pixels apart starting at y 9.
		compPrincipais = new Composite(tabFolder, SWT.NONE);
		labelCodigo = new Label(compPrincipais, SWT.RIGHT);
		labelCodigo.setBounds(new Rectangle(36, 13, 46, 17));
		labelCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCodigo.setText("Código");
		textCodigo = new Text(compPrincipais, SWT.BORDER);
		textCodigo.setSize(new Point(76, 24));
		textCodigo.setEnabled(false);
		textCodigo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCodigo.setLocation(new Point(86, 9));
		textFantasia = new Text(compPrincipais, SWT.BORDER);
		textFantasia.setLocation(new Point(86, 34));
		textFantasia.setTextLimit(50);
		textFantasia.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textFantasia.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textFantasia.setSize(new Point(366, 24));
		labelNome = new Label(compPrincipais, SWT.RIGHT);
		labelNome.setBounds(new Rectangle(21, 38, 61, 16));
		labelNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNome.setText("Nome");
		// On "Pessoa jurídica" this field is labeled "Razão social", and textFantasia is labeled
		// "Fantasia"; see trocarLabelTipoPessoa.
		textRazaoSocial = new Text(compPrincipais, SWT.BORDER);
		textRazaoSocial.setLocation(new Point(86, 59));
		textRazaoSocial.setTextLimit(50);
		textRazaoSocial.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textRazaoSocial.setSize(new Point(366, 24));
		labelApelido = new Label(compPrincipais, SWT.RIGHT);
		labelApelido.setBounds(new Rectangle(0, 63, 82, 16));
		labelApelido.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelApelido.setText("Apelido");
		// Creates comboNatureza at y 84, between the name rows and the CPF/CNPJ row, before its
		// label is added.
		createCombo();
		labelNatureza = new Label(compPrincipais, SWT.RIGHT);
		labelNatureza.setBounds(new Rectangle(5, 88, 77, 16));
		labelNatureza.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNatureza.setText("Natureza");
		textCnpjCpf = new Text(compPrincipais, SWT.BORDER);
		textCnpjCpf.setLocation(new Point(86, 109));
		textCnpjCpf.setTextLimit(20);
		textCnpjCpf.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCnpjCpf.setSize(new Point(130, 24));
		textIeRg = new Text(compPrincipais, SWT.BORDER);
		textIeRg.setLocation(new Point(86, 134));
		textIeRg.setTextLimit(20);
		textIeRg.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textIeRg.setSize(new Point(130, 24));
		textContato = new Text(compPrincipais, SWT.BORDER);
		textContato.setLocation(new Point(86, 159));
		textContato.setTextLimit(40);
		textContato.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textContato.setSize(new Point(269, 24));
		labelCpfCnpj = new Label(compPrincipais, SWT.RIGHT);
		labelCpfCnpj.setBounds(new Rectangle(30, 113, 52, 16));
		labelCpfCnpj.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCpfCnpj.setText("Cpf");
		labelRgIe = new Label(compPrincipais, SWT.RIGHT);
		labelRgIe.setBounds(new Rectangle(30, 138, 52, 16));
		labelRgIe.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelRgIe.setText("Rg");
		labelContato = new Label(compPrincipais, SWT.RIGHT);
		labelContato.setBounds(new Rectangle(30, 163, 52, 16));
		labelContato.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelContato.setText("Contato");
		textCelular = new Text(compPrincipais, SWT.BORDER);
		textCelular.setSize(new Point(130, 24));
		textCelular.setTextLimit(40);
		textCelular.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCelular.setLocation(new Point(86, 184));
		// Enter on the last field of the first tab switches to the second tab (index 1) and forces
		// focus into the city code field.
		textCelular.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					tabFolder.setSelection(1);
					textCidadeCodigo.forceFocus();
				}
			}
		});
		labelCelular = new Label(compPrincipais, SWT.RIGHT);
		labelCelular.setBounds(new Rectangle(43, 188, 39, 17));
		labelCelular.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCelular.setText("Celular");
	}

	/**
	 * This method initializes compResidenciais	
	 *
	 */
	private void createComposite1() {
		// Builds the second tab: city code with its read-only name, address, phones, notes and
		// e-mail, plus a clickable search icon.
		compResidenciais = new Composite(tabFolder, SWT.NONE);
		textCidadeCodigo = new Text(compResidenciais, SWT.BORDER);
		textCidadeCodigo.setLocation(new Point(86, 9));
		// Limits city codes to 5 characters, so a code typed here can never exceed 99999.
		textCidadeCodigo.setTextLimit(5);
		textCidadeCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCidadeCodigo.setSize(new Point(56, 24));
		// Leaving the city code field always refreshes the city name, so a typed code shows its
		// name without pressing any button.
		textCidadeCodigo.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				mostrarCidade();
			}
		});
		textCidadeCodigo.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Pressing the configured lookup key opens the CIDADE lookup; a null result means
				// nothing was chosen, and the field is left unchanged.
				if(e.keyCode == ConfigSistema.getTeclaDeConsulta()){
					Integer codigo = new Consulta(sShell, "CIDADE").getCodigoSelecionado();
					if(codigo!=null){
						textCidadeCodigo.setText(codigo.toString());
						mostrarCidade();
					}
				}
			}
		});
		labelCidade = new Label(compResidenciais, SWT.RIGHT);
		labelCidade.setBounds(new Rectangle(35, 13, 45, 17));
		labelCidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCidade.setText("Cidade");
		textCidadeNome = new Text(compResidenciais, SWT.BORDER);
		textCidadeNome.setSize(new Point(288, 24));
		textCidadeNome.setEnabled(false);
		textCidadeNome.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textCidadeNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCidadeNome.setLocation(new Point(143, 9));
		textCep = new Text(compResidenciais, SWT.BORDER);
		textCep.setSize(new Point(129, 24));
		textCep.setTextLimit(20);
		textCep.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCep.setLocation(new Point(86, 34));
		labelCep = new Label(compResidenciais, SWT.RIGHT);
		labelCep.setBounds(new Rectangle(47, 38, 33, 16));
		labelCep.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCep.setText("Cep");
		textEndereco = new Text(compResidenciais, SWT.BORDER);
		textEndereco.setSize(new Point(343, 24));
		textEndereco.setTextLimit(40);
		textEndereco.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textEndereco.setLocation(new Point(86, 59));
		labelEndereco = new Label(compResidenciais, SWT.RIGHT);
		labelEndereco.setBounds(new Rectangle(15, 63, 65, 16));
		labelEndereco.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEndereco.setText("Endereço");
		textBairro = new Text(compResidenciais, SWT.BORDER);
		textBairro.setSize(new Point(129, 24));
		textBairro.setTextLimit(30);
		textBairro.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textBairro.setLocation(new Point(86, 84));
		labelBairro = new Label(compResidenciais, SWT.RIGHT);
		labelBairro.setBounds(new Rectangle(17, 88, 63, 16));
		labelBairro.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelBairro.setText("Bairro");
		textFone = new Text(compResidenciais, SWT.BORDER);
		textFone.setSize(new Point(129, 24));
		textFone.setTextLimit(50);
		textFone.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textFone.setLocation(new Point(86, 109));
		textFax = new Text(compResidenciais, SWT.BORDER);
		textFax.setSize(new Point(129, 24));
		textFax.setTextLimit(20);
		textFax.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textFax.setLocation(new Point(86, 134));
		labelFone = new Label(compResidenciais, SWT.RIGHT);
		labelFone.setBounds(new Rectangle(52, 113, 28, 16));
		labelFone.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFone.setText("Fone");
		labelFax = new Label(compResidenciais, SWT.RIGHT);
		labelFax.setBounds(new Rectangle(52, 138, 28, 16));
		labelFax.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelFax.setText("Fax");
		textObs = new Text(compResidenciais, SWT.BORDER);
		textObs.setTextLimit(255);
		textObs.setLocation(new Point(86, 159));
		textObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textObs.setSize(new Point(255, 24));
		labelObs = new Label(compResidenciais, SWT.RIGHT);
		labelObs.setBounds(new Rectangle(48, 163, 32, 16));
		labelObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelObs.setText("Obs");
		textEmail = new Text(compResidenciais, SWT.BORDER);
		textEmail.setSize(new Point(255, 24));
		textEmail.setTextLimit(30);
		textEmail.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textEmail.setLocation(new Point(86, 184));
		// Enter on the last field of the second tab switches to the third tab (index 2) and
		// focuses the classification combo.
		textEmail.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					tabFolder.setSelection(2);
					comboClassificacao.forceFocus();
				}
			}
		});
		labelEmail = new Label(compResidenciais, SWT.RIGHT);
		labelEmail.setBounds(new Rectangle(37, 188, 43, 16));
		labelEmail.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEmail.setText("E-mail");
		cLabelProcura = new CLabel(compResidenciais, SWT.CENTER);
		cLabelProcura.setText("");
		// The search icon is loaded from the classpath resource /elneRix/icones/procura.png,
		// relative to the jar root.
		cLabelProcura.setImage(new Image(Display.getCurrent(),
							CadastrarFornecedor.class.getResourceAsStream("/elneRix/icones/procura.png")));
		cLabelProcura.setBounds(new Rectangle(434, 9, 22, 24));
		cLabelProcura.addMouseListener(new MouseAdapter() {
			// Clicking the icon does the same lookup as the lookup key on the city code field.
			public void mouseDown(MouseEvent e) {
				//Mostrar a tela de cidades para pesquisa
				Integer codigo = new Consulta(sShell, "CIDADE").getCodigoSelecionado();
				if(codigo!=null){
					textCidadeCodigo.setText(codigo.toString());
					mostrarCidade();
				}
			}
		});
	}
	
	/**
	 * Mostra os dados da cidade selecionada
	 *
	 */
	private void mostrarCidade(){
		// Parses the current city code and shows the matching city's name. Any failure, such as an
		// empty field, non-numeric text or a failed lookup, clears the name instead of leaving a
		// stale one.
		try{
			textCidadeNome.setText(
					new Cidade(sShell).localizarCidade(Integer.parseInt(textCidadeCodigo.getText()), false).getNome()
					);
		}catch(Exception exe){
			exe.printStackTrace();
			textCidadeNome.setText("");
		}
	}

	/**
	 * This method initializes comboNatureza	
	 *
	 */
	private void createCombo() {
		// READ_ONLY means the text is always one of the two items, which trocarLabelTipoPessoa
		// compares against "Pessoa física".
		comboNatureza = new Combo(compPrincipais, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboNatureza.setLocation(new Point(86, 84));
		comboNatureza.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		comboNatureza.setSize(new Point(130, 21));
		comboNatureza.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// A user selection fires this listener, and it swaps labels and masks to match the
				// new natureza.
				trocarLabelTipoPessoa();
			}
		});
		//Adicionar combo
		comboNatureza.add("Pessoa física");
		comboNatureza.add("Pessoa jurídica");
		// Defaults to index 1, "Pessoa jurídica".
		comboNatureza.select(1);
	}

	/**
	 * Mostra os dados do fornecedor numa lista de alteração
	 * @param codigo Código do fornecedor a ser editado
	 */
	private void mostrarDados(String codigo){
		try{
			// Loads the supplier by its numeric code and copies each getter into its widget. The
			// city name is looked up separately from the stored city code.
			Fornecedor novoFornecedor = new Fornecedor(sShell);
			novoFornecedor = novoFornecedor.localizarFornecedor(Integer.parseInt(codigo));
			//Seta todos os valores
			textCodigo.setText(novoFornecedor.getCodigo().toString());
			textFantasia.setText(novoFornecedor.getFantasia());
			textRazaoSocial.setText(novoFornecedor.getRazaoSocial());
			// The stored natureza is used directly as the combo index; select changes no labels by
			// itself, so the constructor calls trocarLabelTipoPessoa afterwards.
			comboNatureza.select(novoFornecedor.getNatureza());
			textCnpjCpf.setText(novoFornecedor.getCnpjCpf());
			textIeRg.setText(novoFornecedor.getIeRg());
			textContato.setText(novoFornecedor.getContato());
			textCelular.setText(novoFornecedor.getCelular());
			textCidadeCodigo.setText(novoFornecedor.getCidade().toString());
			textCidadeNome.setText(new Cidade(sShell).localizarCidade(novoFornecedor.getCidade(), true).getNome());
			textCep.setText(novoFornecedor.getCep());
			textEndereco.setText(novoFornecedor.getEndereco());
			textBairro.setText(novoFornecedor.getBairro());
			textFone.setText(novoFornecedor.getFone());
			textFax.setText(novoFornecedor.getFax());
			textObs.setText(novoFornecedor.getObs());
			textEmail.setText(novoFornecedor.getEmail());
			// A classification of 0 leaves the combo on its blank first entry; any other code is
			// loaded and its name is set as the combo text.
			if (novoFornecedor.getClassificacao() != 0){ //valor efetivo
				Classificao c = new Classificao().carregarClassificacao(novoFornecedor.getClassificacao());
				comboClassificacao.setText(c.getNome());
			}					
		}catch(Exception exe){
			exe.printStackTrace();
			buttonGravar.setEnabled(false);
			Uteis.exibirMensagem(sShell, "Não foi possível carregar os dados do fornecedor.");
		}
	}
	
	/**
	 * Limpa os campos para inclusão de outro fornecedor.
	 *
	 */
	private void limparCampos(){
			// Resets every text field, asks for a new suggested code, returns to the first tab
			// with focus on the name, and puts both combos back on their defaults.
			textFantasia.setText("");
			textRazaoSocial.setText("");
			textCnpjCpf.setText("");
			textIeRg.setText("");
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
			textCodigo.setText(new Fornecedor(sShell).mostrarNovoCodigo()); //Sugerir novo código
			tabFolder.setSelection(0);
			textFantasia.forceFocus();
			comboNatureza.select(1);
			comboClassificacao.select(0);
			// Needed because select(1) above fires no selection event, so the labels and masks
			// would otherwise stay as they were for the previous supplier.
			trocarLabelTipoPessoa();
	}	
	
	/**
	 * Método auxiliar para configurar as máscaras de cpf e cnpj
	 *
	 */
	private void trocarLabelTipoPessoa(){
		// Chooses labels and mask by the combo text. "Pessoa física" gets Nome/Apelido/Cpf/Rg and
		// the CPF mask; any other text, meaning "Pessoa jurídica", gets Fantasia/Razão
		// social/Cnpj/Ie and the CNPJ mask.
		if(comboNatureza.getText().equals("Pessoa física")){
			labelNome.setText("Nome");
			labelApelido.setText("Apelido");
			labelCpfCnpj.setText("Cpf");
			labelRgIe.setText("Rg");
			// The mask for the other natureza is removed in the same step that the current one is
			// added, so the field formats by the selected type.
			textCnpjCpf.removeFocusListener(MascaraCnpj.getFormatarCnpj());
			textCnpjCpf.addFocusListener(MascaraCpf.getFormatarCpf());
		}else{
			labelNome.setText("Fantasia");
			labelApelido.setText("Razão social");
			labelCpfCnpj.setText("Cnpj");
			labelRgIe.setText("Ie");
			textCnpjCpf.addFocusListener(MascaraCnpj.getFormatarCnpj());
			textCnpjCpf.removeFocusListener(MascaraCpf.getFormatarCpf());
		}			
	}
	/**
	 * This method initializes compOutras
	 *
	 */
	private void createComposite2() {
		// Third tab with no layout manager, so the classification combo and the button rely on
		// their explicit bounds.
		compOutras = new Composite(tabFolder, SWT.NONE);
		compOutras.setLayout(null);
		labelClassificacao = new Label(compOutras, SWT.NONE);
		labelClassificacao.setBounds(new Rectangle(10, 35, 84, 17));
		labelClassificacao.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelClassificacao.setText("Classificação");
		createCombo1();
		buttonVisualizar = new Button(compOutras, SWT.NONE);
		buttonVisualizar.setBounds(new Rectangle(98, 68, 308, 24));
		buttonVisualizar.setText("Visualizar os últimos produtos deste fornecedor");
		buttonVisualizar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Opens the product listing with whatever is in textCodigo; in inclusion mode that
				// is the suggested code, not yet a saved supplier.
				new ConsultarProdutosFornecedor(textCodigo.getText(), sShell);
			}
		});
	}

	/**
	 * This method initializes comboClassificacao
	 *
	 */
	private void createCombo1() {
		try{
			// Fills the combo with a blank first entry followed by every name from
			// Classificao.mostrarClassificacao, then selects the blank one.
			comboClassificacao = new Combo(compOutras, SWT.READ_ONLY);
			comboClassificacao.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
			comboClassificacao.setBounds(new Rectangle(98, 32, 308, 24));
			//Carregar o ResultSet com todas as classificações
			ResultSet rs = Classificao.mostrarClassificacao();
			//Primeira em branco
			comboClassificacao.add("");
			while(rs.next()){
				comboClassificacao.add(rs.getString("cnome"));
			}
			rs.close();
			comboClassificacao.select(0);
		}catch(Exception exe){
			exe.printStackTrace();
		}
	}

}
