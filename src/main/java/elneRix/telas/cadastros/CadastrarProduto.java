/*
 * Shows an SWT window for registering a new product or editing an existing one, with a "Produto"
 * tab for general data and an "NF-e" tab for fiscal fields. Both constructors build the window
 * with createSShell, then either fill it with the next free code and default values or load a
 * stored product with mostrarDados. The Gravar button validates the form, turns the group and
 * tax-situation names back into their numeric codes by SQL, copies every field into a Produto, and
 * then inserts it or updates it depending on the inclusao flag. The cost, sale-price and margin
 * fields are linked: leaving the cost or sale-price field, or using "Calcular custo", runs
 * calcularTotais, which fills in whichever of the three values is missing.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Grupo;
import elneRix.modelo.Produto;
import elneRix.modelo.SituacaoTributaria;
import elneRix.uteis.Constantes;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraValores;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class CadastrarProduto {
	
	private Shell sShell = null; 
	private Label labelNome = null; 
	private Label labelUnidade = null; 
	private Text textCodigo = null; 
	private Text textNome = null; 
	private Button buttonGravar = null; 
	private Button buttonSair = null; 
	/**
	 * Selects the mode for the whole window: true inserts a new product and clears the form after
	 * a successful save; false updates the loaded product and closes the window.
	 */
	private boolean inclusao;
	private Shell pai; 
	private Label labelCodigo = null; 
	private Text textUnidade = null; 
	private Text textPrecoCusto = null; 
	private Label labelPrecoCusto = null; 
	private Text textPrecoVenda = null; 
	private Label labelPrecoVenda = null; 
	private Label labelQtdeAtual = null; 
	private Text textQtdeAtual = null; 
	private Combo comboTipo = null;
	private Label labelTipo = null; 
	private Combo comboSituacaoTributaria = null;
	private Label labelSituacaoTributaria = null; 
	private CLabel cLabelTitulo = null; 
	private Text textMargemLucro = null; 
	private Label labelMargem = null; 
	/**
	 * Shared result set, reused by the Gravar handler's two lookups and by the group loading in
	 * createCombo2; each user closes it before the next query.
	 */
	private ResultSet rs;
	private Combo comboGrupo = null;
	private Label labelGrupo = null; 
	private Text textCodigoBarra = null; 
	private Text textQtdeMinima = null; 
	private Label labelQtdeMinima = null;
	private Label labelPercentual = null; 
	private CLabel cLabelUltimasCompras = null; 
	private Label labelCodigoBarra = null; 
	private CLabel cLabelCalcularCusto = null;
	private Text textPrecoMinimoVenda = null;
	private Label labelMinimoVenda = null; 
	private Button checkBoxProdutoAtivo = null;
	private Label labelSubsTributaria = null; 
	private Button checkBoxSubsTributaria = null; 
	private Label labelProdutoAtivo = null;
	private Button checkBoxRelatorios = null; 
	private Label labelRelatorios = null; 
	private Text textNcm = null;
	private Text textEan;
	private Text textCfop;
	private Text textExcecao;
	private Combo comboOrig;
	private Combo comboCsosn;
	/**
	 * Kept as a field so the bar-code Enter handler can switch to the NF-e tab, which is index 1.
	 */
	private TabFolder tabFolder;
	
	/**
	 * New-product mode: builds the window, asks Produto for the next free code, and preloads
	 * defaults before the window opens.
	 */
	public CadastrarProduto(Shell Pai) {
		
		this.pai = Pai;
		
		createSShell();
		
		Interface.addJumpEnter(this.sShell);//Agilizar o uso
		
		this.inclusao = true;
		
		this.textCodigo.setText(new Produto(this.sShell).mostrarProximoCodigo());
		
		// The bar code defaults to the product code, so a product saved without a real bar code
		// still has a unique value here.
		this.textCodigoBarra.setText(this.textCodigo.getText());
		
		this.textPrecoCusto.setText(ConverteNumeros.changeNumberVal("0"));
		this.textPrecoVenda.setText(ConverteNumeros.changeNumberVal("0"));
		this.textPrecoMinimoVenda.setText(ConverteNumeros.changeNumberVal("0"));
		
		this.checkBoxRelatorios.setSelection(true);
		this.checkBoxProdutoAtivo.setSelection(true);
		
		// Margin starts at "0" so calcularTotais can parse it and, once cost and sale price are
		// both set, take the branch that derives the margin.
		this.textMargemLucro.setText("0");
		
		// Must run after createSShell, because the origin and CSOSN combos only exist once the
		// NF-e tab has been built.
		carregarCombosProduto();
		
		this.sShell.open();
		
	}//final do construtor
	
	/**
	 * Edit mode: the string passed as codigoDaCidade is parsed by mostrarDados as the integer code
	 * of the product to load.
	 */
	public CadastrarProduto(Shell Pai, String codigoDaCidade) {
		//construtor
		this.pai = Pai;
		
		createSShell();
		
		this.inclusao = false;
		
		// Loading the combo items comes before mostrarDados, because that method sets the text of
		// read-only combos, and SWT only accepts text that matches an existing item.
		carregarCombosProduto();
		
		mostrarDados(codigoDaCidade);
		
		this.sShell.open();
		
	}//final do construtor alternativo

	private void createSShell() {
		
		this.sShell = new Shell(this.pai, SWT.CLOSE | SWT.TITLE | SWT.BORDER);
		Uteis.liberarRecursosAoFechar(this.sShell);
		this.sShell.setText(" Cadastros"); 
		// The later setBounds keeps this 429x500 size and only moves the window.
		this.sShell.setSize(new Point(429, 500));
		
		// Centres the window on the primary screen using AWT's screen size. For example, on a
		// 1920x1080 screen the window goes to x=(1920-429)/2=745 and y=(1080-500)/2=290.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize(); //Centralizar janela
		Rectangle retangulo = this.sShell.getBounds();
		this.sShell.setBounds((sS.width - retangulo.width)/2, (sS.height - retangulo.height)/2, retangulo.width, retangulo.height);

		// Order matters here: createCombo2 creates every form widget, including
		// comboSituacaoTributaria, which createCombo1 then fills. Swapped, createCombo1 would hit
		// a null combo, and its catch would only print the exception.
		createCombo2();
		createCombo1();
		buttonGravar = new Button(this.sShell, SWT.NONE);
		buttonGravar.setLocation(new Point(338, 438)); 
		buttonGravar.setText("&Gravar"); 
		buttonGravar.setSize(new Point(77, 23));
		buttonGravar.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				
				try {
					
					// validarCampos has already shown a message on the first empty field, so the
					// handler just stops without touching the database.
					if(validarCampos()==false) {
						return;//Se houver erro, retoara a execução.
					}
					
					//Recuperando o código da situação tributária selecionada
					Integer situacaoTributaria=null;
					
					// Single quotes in the displayed name are doubled so the name forms a valid
					// SQL string literal. If no row matches, rs.next() is false, getInt throws,
					// and the catch below prints the error without saving.
					rs = Gerente.selecionaSQL("select ncodigo from situacao_tributaria where cnome='"+comboSituacaoTributaria.getText().replace("'", "''")+"'");
					rs.next();
					situacaoTributaria = rs.getInt("ncodigo");
					rs.close();
					
					Integer grupoProduto=null;
					// The group is resolved the same way, from the name shown in the read-only
					// combo to its ncodigo.
					rs =Gerente.selecionaSQL("select ncodigo from grupo where cnome = '" + comboGrupo.getText().replace("'", "''") + "'");
					rs.next();
					grupoProduto = rs.getInt("ncodigo");
					rs.close();
					
					Produto novoProduto = new Produto(sShell);
					
					novoProduto.setCodigo(Integer.parseInt(textCodigo.getText()));
					novoProduto.setNome(textNome.getText());
					novoProduto.setUnidade(textUnidade.getText());
					novoProduto.setPrecoCusto(ConverteValores.convFloatUserBean(textPrecoCusto.getText()));
					novoProduto.setPrecoVenda(ConverteValores.convFloatUserBean(textPrecoVenda.getText()));
					novoProduto.setPrecoMinimoVenda(ConverteValores.convFloatUserBean(textPrecoMinimoVenda.getText()));
					novoProduto.setQtdeAtual(ConverteValores.convFloatUserBean(textQtdeAtual.getText()));
					novoProduto.setSituacaoTributaria(situacaoTributaria);
					novoProduto.setMargemLucro(ConverteValores.convFloatUserBean(textMargemLucro.getText()));
					novoProduto.setGrupoProduto(grupoProduto);
					novoProduto.setQtdeMinima(ConverteValores.convFloatUserBean(textQtdeMinima.getText()));
					novoProduto.setCodigoBarra(textCodigoBarra.getText());
					// The type is stored as the combo's position (0 to 3), so the order of the
					// items added in createCombo2 must stay in step with stored data; mostrarDados
					// selects back by that same index.
					novoProduto.setTipo(comboTipo.getSelectionIndex());
					novoProduto.setSubsTributaria(checkBoxSubsTributaria.getSelection()?1:0);
					novoProduto.setRelatoriosSimNao(checkBoxRelatorios.getSelection()?1:0);
					novoProduto.setProdutoAtivo(checkBoxProdutoAtivo.getSelection()?1:0);
					// Blank fiscal text fields are saved as a single space instead of an empty
					// string; the same rule applies to exception, EAN and CFOP below.
					novoProduto.setNcm(textNcm.getText().trim().isEmpty()?(" "):textNcm.getText());
					novoProduto.setExcecao(textExcecao.getText().trim().isEmpty()?(" "):textExcecao.getText());
					novoProduto.setEan(textEan.getText().trim().isEmpty()?(" "):textEan.getText());
					// The origin is stored as an index into Constantes.ORIGENS_MERCADORIA, while
					// CSOSN on the next line is stored as the displayed text. mostrarDados
					// reverses each in the matching way.
					novoProduto.setOrigemMercadoria(comboOrig.getSelectionIndex());
					novoProduto.setCSOSN(comboCsosn.getText());
					novoProduto.setCfop(textCfop.getText().trim().isEmpty()?(" "):textCfop.getText());
					
					// In insert mode a successful insert clears the form for the next product and
					// keeps the window open. In edit mode the update is only attempted when the
					// permission check returns true, and the window closes only if the update
					// reports success.
					if(inclusao) {
						if(novoProduto.incluirProduto()) {
							limparCampos();
						}
					}else {
						if(Permissao.possuiPermissao(8, 1)) {
							if(novoProduto.alterarProduto()) {
								sShell.close();
							}
						}
					}
					
				}catch(Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		
		
		buttonSair = new Button(this.sShell, SWT.NONE);
		buttonSair.setLocation(new Point(260, 438)); 
		buttonSair.setText("&Sair"); 
		buttonSair.setSize(new Point(77, 23));
		buttonSair.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				
				sShell.close();
				
			}
		});
		
		
	}
	
	/**
	 * Resets the form after a successful insert: fetches a fresh next code and sets the bar code
	 * to it again. comboGrupo keeps its current choice and receives focus for the next entry.
	 */
	private void limparCampos() {

		try {

			this.comboTipo.select(0);
			// Unlike the constructor's initial state, this selects the first tax situation, so
			// after the first save that field is no longer empty by default.
			this.comboSituacaoTributaria.select(0);
			
			this.textCodigo.setText(new Produto(sShell).mostrarProximoCodigo());
			
			this.textNome.setText("");
			this.textUnidade.setText("");
			this.textPrecoCusto.setText(ConverteNumeros.changeNumberVal("0"));
			this.textPrecoVenda.setText(ConverteNumeros.changeNumberVal("0"));
			this.textPrecoMinimoVenda.setText(ConverteNumeros.changeNumberVal("0"));
			this.textMargemLucro.setText("0");
			// Quantities are cleared to empty text, so validarCampos will require them again
			// before the next save.
			this.textQtdeAtual.setText("");
			
			this.textCodigoBarra.setText(this.textCodigo.getText());
			this.textQtdeMinima.setText("");
			
			this.comboGrupo.setFocus();
			
			this.checkBoxSubsTributaria.setSelection(false);
			this.checkBoxRelatorios.setSelection(true);
			this.checkBoxProdutoAtivo.setSelection(true);

			this.textNcm.setText("");
			this.textExcecao.setText("");
			this.textEan.setText("");
			this.comboOrig.select(0);
			this.comboCsosn.select(0);
			this.textCfop.setText("");
			
		}catch(Exception exe) {
			exe.printStackTrace();
		}

	}//final do limpar campos
	
	/**
	 * Fills the NF-e origin and CSOSN combos from constant arrays and selects the first entry of
	 * each, so neither starts empty.
	 */
	private void carregarCombosProduto() {
		//Coloca os itens dentro do respectivo combo na aba NF-e.
		try {
			
			this.comboOrig.setItems(Constantes.ORIGENS_MERCADORIA);
			this.comboCsosn.setItems(Constantes.CSOSN);
			
			this.comboOrig.select(0);
			this.comboCsosn.select(0);
			
		}catch(Exception exe) {
			exe.printStackTrace();
		}

	}//final do carregar combos produto
	
	/**
	 * Loads the product by its integer code and copies every property into the form, converting
	 * stored numbers to the user's display format. Any exception, such as a non-numeric code or a
	 * missing product, is printed and leaves the form only partly filled.
	 */
	private void mostrarDados(String codigoProduto) {
		
		try {
			
			Produto produtoLocalizado = new Produto(sShell).localizarProduto(Integer.parseInt(codigoProduto));
			
			this.textCodigo.setText(produtoLocalizado.getCodigo().toString());
			this.textNome.setText(produtoLocalizado.getNome());
			this.textUnidade.setText(produtoLocalizado.getUnidade());
			this.textPrecoCusto.setText(ConverteValores.changeValDbUser(produtoLocalizado.getPrecoCusto().floatValue()));
			this.textPrecoMinimoVenda.setText(ConverteValores.changeValDbUser(produtoLocalizado.getPrecoMinimoVenda().floatValue()));
			this.textPrecoVenda.setText(ConverteValores.changeValDbUser(produtoLocalizado.getPrecoVenda().floatValue()));
			this.textQtdeAtual.setText(ConverteNumeros.changeNumberDbUser(produtoLocalizado.getQtdeAtual().floatValue()));
			this.textMargemLucro.setText(ConverteNumeros.changeNumberDbUser(produtoLocalizado.getMargemLucro().floatValue()));
			this.textQtdeMinima.setText(ConverteNumeros.changeNumberDbUser(produtoLocalizado.getQtdeMinima().floatValue()));
			this.textCodigoBarra.setText(produtoLocalizado.getCodigoBarra());
			this.comboTipo.select(produtoLocalizado.getTipo());
			// The stored codes for tax situation and group are turned back into names through
			// their model lookups, because the combos hold names, not codes.
			this.comboSituacaoTributaria.setText(new SituacaoTributaria(sShell).localizarSituacaoTributaria(produtoLocalizado.getSituacaoTributaria(), false).getNome());
			this.comboGrupo.setText(new Grupo(sShell).localizarGrupo(produtoLocalizado.getGrupoProduto(), false).getNome());
			this.checkBoxSubsTributaria.setSelection(produtoLocalizado.getSubsTributaria()==1);
			this.checkBoxRelatorios.setSelection(produtoLocalizado.getRelatoriosSimNao()==1);
			this.checkBoxProdutoAtivo.setSelection(produtoLocalizado.getProdutoAtivo()==1);
			this.textNcm.setText(produtoLocalizado.getNcm());
			this.textExcecao.setText(produtoLocalizado.getExcecao());
			this.textEan.setText(produtoLocalizado.getEan());
			// The stored origin index selects the text from the same constant array the combo was
			// filled with; an index outside the array throws and stops loading the remaining
			// fields.
			this.comboOrig.setText(Constantes.ORIGENS_MERCADORIA[produtoLocalizado.getOrigemMercadoria()]);
			this.comboCsosn.setText(produtoLocalizado.getCSOSN());
			this.textCfop.setText(produtoLocalizado.getCfop());
			
		}catch(Exception exe) {
			exe.printStackTrace();
		}

	}//final do mostrar dados

	/**
	 * Adds every tax-situation name to its combo in ncodigo order. It uses a local result set
	 * rather than the shared rs field.
	 */
	private void createCombo1() {

		try {

			ResultSet rs = Gerente.selecionaSQL("select * from situacao_tributaria order by ncodigo");

			while (rs.next()) {

				this.comboSituacaoTributaria.add(rs.getString("cnome"));

			}
			rs.close();


		}catch(Exception exe) {
			exe.printStackTrace();
		}

	}//final do createcombo1

	/**
	 * Builds both tabs with absolute pixel positions (null layouts), creates every form widget and
	 * its listeners, and finally loads the group names. Despite the name, it is the main layout
	 * method.
	 */
	private void createCombo2() {

		tabFolder = new TabFolder(this.sShell, SWT.NONE);
		// These first bounds are replaced further down by 411x420, which gives the product tab
		// room for widgets placed down to about y=375.
		tabFolder.setBounds(new org.eclipse.swt.graphics.Rectangle(5, 5, 413, 273));
		
		TabItem tabItemProduto = new TabItem(tabFolder, SWT.NONE);
		tabItemProduto.setText("Produto");
		
		Composite compositeProduto = new Composite(tabFolder, SWT.NONE);
		compositeProduto.setLayout(null);
		
		tabItemProduto.setControl(compositeProduto);
		
		cLabelTitulo = new CLabel(compositeProduto, SWT.NONE);
		cLabelTitulo.setBounds(0, 0, 409, 45);
		cLabelTitulo.setText(" Produtos e Servi\u00e7os");
		cLabelTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabelTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));

		labelCodigo = new Label(compositeProduto, SWT.RIGHT);
		labelCodigo.setBounds(63, 52, 41, 17);
		labelCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCodigo.setText("Código");
		
		textCodigo = new Text(compositeProduto, SWT.BORDER);
		textCodigo.setBounds(109, 48, 101, 24);
		textCodigo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCodigo.setVisible(true);
		// The code field is disabled, so the code always comes from mostrarProximoCodigo or from
		// the loaded product and is never typed.
		textCodigo.setEnabled(false);//Não pode alterar
		
		labelGrupo = new Label(compositeProduto, SWT.RIGHT);
		labelGrupo.setBounds(70, 77, 34, 16);
		labelGrupo.setText("Grupo");
		labelGrupo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		comboGrupo = new Combo(compositeProduto, SWT.READ_ONLY);
		comboGrupo.setBounds(109, 73, 292, 27);
		comboGrupo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Called before any group is added, so nothing is selected. In new-product mode the combo
		// stays empty until the user picks a group, and validarCampos blocks saving until then.
		comboGrupo.select(0);
		
		labelNome = new Label(compositeProduto, SWT.RIGHT);
		labelNome.setBounds(42, 102, 62, 17);
		labelNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNome.setText("Nome");
		
		textNome = new Text(compositeProduto, SWT.BORDER); //Entrada de dados Nome
		textNome.setBounds(109, 98, 292, 24);
		textNome.setTextLimit(100);
		textNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textNome.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		
		labelUnidade = new Label(compositeProduto, SWT.RIGHT);
		labelUnidade.setBounds(54, 127, 50, 17);
		labelUnidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelUnidade.setText("Unidade");
		
		textUnidade = new Text(compositeProduto, SWT.BORDER);
		textUnidade.setBounds(109, 123, 101, 24);
		textUnidade.setTextLimit(50);
		textUnidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		labelMargem = new Label(compositeProduto, SWT.RIGHT);
		labelMargem.setBounds(5, 152, 99, 16);
		labelMargem.setText("Margem");
		labelMargem.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		textMargemLucro = new Text(compositeProduto, SWT.BORDER);
		textMargemLucro.setBounds(109, 148, 101, 24);
		textMargemLucro.setTextLimit(20);
		textMargemLucro.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textMargemLucro.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		labelPercentual = new Label(compositeProduto, SWT.RIGHT);
		labelPercentual.setBounds(214, 152, 15, 16);
		labelPercentual.setText("\u0025");
		labelPercentual.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		labelPrecoCusto = new Label(compositeProduto, SWT.RIGHT);
		labelPrecoCusto.setBounds(6, 177, 98, 17);
		labelPrecoCusto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelPrecoCusto.setText("Preço de custo");
		
		textPrecoCusto = new Text(compositeProduto, SWT.BORDER);
		textPrecoCusto.setBounds(109, 173, 101, 24);
		textPrecoCusto.setTextLimit(20);
		textPrecoCusto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textPrecoCusto.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		cLabelCalcularCusto = new CLabel(compositeProduto, SWT.NONE);
		cLabelCalcularCusto.setBounds(214, 173, 144, 24);
		// The icon is read from the classpath. This label acts as a button through the mouse
		// listener added below.
		cLabelCalcularCusto.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/55.gif")));
		cLabelCalcularCusto.setText("Calcular custo");
		
		labelMinimoVenda = new Label(compositeProduto, SWT.RIGHT);
		labelMinimoVenda.setBounds(0, 203, 104, 16);
		labelMinimoVenda.setText("M\u00ednimo de venda");
		labelMinimoVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		textPrecoMinimoVenda = new Text(compositeProduto, SWT.BORDER);
		textPrecoMinimoVenda.setBounds(109, 198, 101, 24);
		textPrecoMinimoVenda.setTextLimit(20);
		textPrecoMinimoVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		checkBoxProdutoAtivo = new Button(compositeProduto, SWT.CHECK);
		checkBoxProdutoAtivo.setBounds(214, 202, 13, 16);
		checkBoxProdutoAtivo.setText("");
		
		labelProdutoAtivo = new Label(compositeProduto, SWT.NONE);
		labelProdutoAtivo.setBounds(245, 204, 139, 13);
		labelProdutoAtivo.setText("Produto ativo");
		
		labelPrecoVenda = new Label(compositeProduto, SWT.RIGHT);
		labelPrecoVenda.setBounds(6, 228, 98, 17);
		labelPrecoVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelPrecoVenda.setText("Preço de venda");
		
		textPrecoVenda = new Text(compositeProduto, SWT.BORDER);
		textPrecoVenda.setBounds(109, 224, 101, 24);
		textPrecoVenda.setTextLimit(20);
		textPrecoVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		labelSubsTributaria = new Label(compositeProduto, SWT.NONE);
		labelSubsTributaria.setBounds(245, 230, 139, 13);
		labelSubsTributaria.setText("Substituição tributária");
		
		checkBoxSubsTributaria = new Button(compositeProduto, SWT.CHECK);
		checkBoxSubsTributaria.setBounds(214, 228, 13, 16);
		checkBoxSubsTributaria.setText("");
		
		labelQtdeAtual = new Label(compositeProduto, SWT.RIGHT);
		labelQtdeAtual.setBounds(30, 254, 75, 17);
		labelQtdeAtual.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelQtdeAtual.setText("Qtde atual");
		
		textQtdeAtual = new Text(compositeProduto, SWT.BORDER);
		textQtdeAtual.setBounds(109, 250, 101, 24);
		textQtdeAtual.setTextLimit(10);
		textQtdeAtual.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textQtdeAtual.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		
		checkBoxRelatorios = new Button(compositeProduto, SWT.CHECK);
		checkBoxRelatorios.setBounds(214, 254, 13, 16);
		checkBoxRelatorios.setText("");

		labelRelatorios = new Label(compositeProduto, SWT.NONE);
		labelRelatorios.setBounds(245, 255, 138, 15);
		labelRelatorios.setText("Entrar nos relatórios");
		
		labelQtdeMinima = new Label(compositeProduto, SWT.RIGHT);
		labelQtdeMinima.setBounds(24, 279, 81, 16);
		labelQtdeMinima.setText("Qtde m\u00ednima");
		labelQtdeMinima.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		textQtdeMinima = new Text(compositeProduto, SWT.BORDER);
		textQtdeMinima.setBounds(109, 275, 101, 24);
		textQtdeMinima.setTextLimit(10);
		textQtdeMinima.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textQtdeMinima.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

		cLabelUltimasCompras = new CLabel(compositeProduto, SWT.NONE);
		cLabelUltimasCompras.setBounds(214, 275, 142, 24);
		cLabelUltimasCompras.setText("Ultimas compras");
		cLabelUltimasCompras.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		
		labelTipo = new Label(compositeProduto, SWT.RIGHT);
		labelTipo.setBounds(54, 305, 51, 17);
		labelTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelTipo.setText("Tipo");
		
		comboTipo = new Combo(compositeProduto, SWT.READ_ONLY);
		comboTipo.setBounds(109, 301, 292, 27);
		comboTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		comboTipo.add("Produto final");
		comboTipo.add("Serviço");
		comboTipo.add("Matéria prima");
		comboTipo.add("Produto industrializado");
		comboTipo.select(0);
		
		labelSituacaoTributaria = new Label(compositeProduto, SWT.RIGHT);
		labelSituacaoTributaria.setBounds(28, 330, 77, 17);
		labelSituacaoTributaria.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelSituacaoTributaria.setText("Sit. tribut\u00e1ria");
		
		comboSituacaoTributaria = new Combo(compositeProduto, SWT.READ_ONLY);
		comboSituacaoTributaria.setBounds(109, 326, 292, 27);
		comboSituacaoTributaria.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		comboSituacaoTributaria.select(0);
		
		labelCodigoBarra = new Label(compositeProduto, SWT.RIGHT);
		labelCodigoBarra.setBounds(31, 355, 74, 16);
		labelCodigoBarra.setText("Cod. Barras");
		labelCodigoBarra.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		textCodigoBarra = new Text(compositeProduto, SWT.BORDER);
		textCodigoBarra.setBounds(109, 351, 292, 24);
		textCodigoBarra.setTextLimit(50);
		textCodigoBarra.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textCodigoBarra.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Selecting the whole bar code on focus lets a scanner or typed value replace the default
		// code instead of being appended to it.
		textCodigoBarra.addFocusListener(new FocusAdapter() {
			
			public void focusGained(FocusEvent e) {
				
				textCodigoBarra.selectAll();
				
			}
		});
		
		// Enter in the last field of the product tab jumps to the NF-e tab and puts the cursor in
		// NCM, continuing keyboard-only entry.
		textCodigoBarra.addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				
				if(e.keyCode==SWT.CR || e.keyCode==SWT.KEYPAD_CR) {
					tabFolder.setSelection(1);
					textNcm.forceFocus();
				}
				
			}
		});
		
		
		// Opens a supplier and purchase query for the product code currently shown. The code field
		// always holds a number here, because it is filled either by mostrarProximoCodigo or by a
		// loaded product.
		cLabelUltimasCompras.addMouseListener(new MouseAdapter() {
			
			public void mouseDown(MouseEvent e) {

				new ConsultarFornecedorProduto(Integer.parseInt(textCodigo.getText()), sShell);//Inicia a consulta

			}
		});
		

		// Sale price switches between formats: on focus it shows a plain number that is easy to
		// edit, and on exit it is reformatted and calcularTotais derives the margin or the cost.
		textPrecoVenda.addFocusListener(new FocusAdapter() {
			
			public void focusLost(FocusEvent e) {
				//Ao perder foco
				textPrecoVenda.setText(ConverteNumeros.changeNumberVal(textPrecoVenda.getText()));
				
				calcularTotais();
				
			}
			
			public void focusGained(FocusEvent e) {
				//ao receber foco
				textPrecoVenda.setText(ConverteValores.changeValNumber(textPrecoVenda.getText()));
				
				textPrecoVenda.selectAll();
				
			}
		});
		
		// The minimum sale price uses the shared formatting focus listener and Enter navigation,
		// instead of a custom handler like the other price fields.
		textPrecoMinimoVenda.addFocusListener(MascaraValores.getFormatarValores());
		textPrecoMinimoVenda.addKeyListener(Enter.getTratarEnter());//ao pressionar enter, navegar pelos campos
		
		cLabelCalcularCusto.addMouseListener(new MouseAdapter() {
			
			public void mouseDown(MouseEvent e) {

				try {
					
					// Asks Produto for a cost derived from the product's composition. A result of
					// 0 or less is treated as "no composition" and shows a message instead.
					Float custo = new Produto().calcularCusto(Integer.parseInt(textCodigo.getText()));
					
					if(custo>0F) {
						
						textPrecoCusto.setText(ConverteValores.changeValDbUser(custo));
						
						// The sale price is zeroed on purpose so calcularTotais takes its second
						// branch and recomputes the sale from the new cost and the margin. If the
						// margin is 0, no branch applies and the sale price stays 0.
						textPrecoVenda.setText(ConverteNumeros.changeNumberVal("0"));
						
						calcularTotais();
						
					}else {
						
						Uteis.exibirMensagem(textPrecoCusto,"Não foi possivel calcular o preço de custo desse produto com base na sua composição. Esse recurso somente é válido para produtos que você já fez a composição do estoque dele!");
						
					}
					
				}catch(Exception exe) {
					exe.printStackTrace();
				}
				
				
			}
		});//final do mouse listener
		
		// Same format switch as the sale-price field; leaving it runs calcularTotais so that a
		// missing margin or sale price is derived.
		textPrecoCusto.addFocusListener(new FocusAdapter() {
			
			public void focusLost(FocusEvent e) {
				
				textPrecoCusto.setText(ConverteNumeros.changeNumberVal(textPrecoCusto.getText()));
				
				//Efetuar o cálculo das informações que não sejam digitadas. Ex.: Calcular a margem de lucro, se no campo estiver em branco.
				calcularTotais();
				
			}
			
			public void focusGained(FocusEvent e) {
				
				textPrecoCusto.setText(ConverteValores.changeValNumber(textPrecoCusto.getText()));
				
				textPrecoCusto.selectAll();
				
			}
		});
		
		// Leaving the margin field only normalises it: if the converted value is empty, the field
		// is reset to "0" so later parses get a number. It does not recalculate prices.
		textMargemLucro.addFocusListener(new FocusAdapter() {
			//Ao perder o foco.
			public void focusLost(FocusEvent e) {
				//Validar o valor informado pelo usuário.
				String teste = ConverteNumeros.changeNumberUserDb(textMargemLucro.getText());
				
				if(teste.length()==0) {
					
					textMargemLucro.setText("0");
					
				}
				
			}
			
			public void focusGained(FocusEvent e) {//ao ganhar foco, selecionar tudo
				
				textMargemLucro.selectAll();
				
			}
		});
		
		TabItem tabItemNfe = new TabItem(tabFolder, SWT.NONE);
		tabItemNfe.setText("NF-e");
		
		Composite compositeNfe = new Composite(tabFolder, SWT.NONE);
		tabItemNfe.setControl(compositeNfe);
		// These final bounds override the earlier size and fit the tab folder above the buttons at
		// y=438.
		tabFolder.setBounds(4, 6, 411, 420);
		
		compositeNfe.setLayout(null);//Definir posição por px:
		
		CLabel labelPs = new CLabel(compositeNfe, SWT.NONE);
		labelPs.setText(" Produtos e Servi\u00e7os");
		labelPs.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 18, SWT.BOLD));
		labelPs.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		labelPs.setBounds(0, 0, 409, 45);
		
		Label labelNcm = new Label(compositeNfe, SWT.RIGHT);
		labelNcm.setText("NCM");
		labelNcm.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		labelNcm.setBounds(10, 50, 110, 16);
		
		textNcm = new Text(compositeNfe, SWT.BORDER);
		textNcm.setTextLimit(8);
		textNcm.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		textNcm.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textNcm.setBounds(124, 46, 101, 24);
		
		Label labelExcecao = new Label(compositeNfe, SWT.RIGHT);
		labelExcecao.setText("Exce\u00e7\u00e3o");
		labelExcecao.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		labelExcecao.setBounds(10, 76, 110, 16);
		
		textExcecao = new Text(compositeNfe, SWT.BORDER);
		textExcecao.setTextLimit(2);
		textExcecao.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		textExcecao.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textExcecao.setBounds(124, 72, 101, 24);
		
		Label labelEan = new Label(compositeNfe, SWT.RIGHT);
		labelEan.setText("EAN");
		labelEan.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		labelEan.setBounds(10, 102, 110, 16);
		
		textEan = new Text(compositeNfe, SWT.BORDER);
		textEan.setTextLimit(14);
		textEan.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		textEan.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textEan.setBounds(124, 98, 101, 24);
		
		Label labelOrigemMercadoria = new Label(compositeNfe, SWT.RIGHT);
		labelOrigemMercadoria.setText("Origem mercadoria");
		labelOrigemMercadoria.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		labelOrigemMercadoria.setBounds(10, 130, 110, 16);
		
		// Origin and CSOSN have no items until carregarCombosProduto runs; both are read-only, so
		// only listed values can be chosen.
		comboOrig = new Combo(compositeNfe, SWT.READ_ONLY);
		comboOrig.setBounds(124, 124, 260, 29);
		
		Label labelCsosn = new Label(compositeNfe, SWT.RIGHT);
		labelCsosn.setText("CSOSN");
		labelCsosn.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		labelCsosn.setBounds(10, 162, 110, 16);
		
		comboCsosn = new Combo(compositeNfe, SWT.READ_ONLY);
		comboCsosn.setBounds(124, 156, 260, 29);
		
		Label labelCfop = new Label(compositeNfe, SWT.RIGHT);
		labelCfop.setText("CFOP");
		labelCfop.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		labelCfop.setBounds(10, 191, 110, 16);
		
		textCfop = new Text(compositeNfe, SWT.BORDER);
		textCfop.setTextLimit(4);
		textCfop.setFont(new org.eclipse.swt.graphics.Font(null, "Arial", 10, SWT.NORMAL));
		textCfop.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textCfop.setBounds(124, 187, 101, 24);
		
		try {
			
			// Group names are loaded sorted by name, and the Gravar handler later resolves the
			// chosen name back to its code.
			rs = Gerente.selecionaSQL("select cnome from grupo order by cnome");
			
			while (rs.next()) {
				
				this.comboGrupo.add(rs.getString("cnome"));
				
			}
			rs.close();
			
		}catch(Exception exe) {
			exe.printStackTrace();
		}

	}
	
	
	/**
	 * Fills in whichever of margin, cost and sale price is missing, based on the rule sale = cost
	 * x (1 + margin/100). Exactly one of the three branches runs, and only when the other two
	 * values are set and the target is zero. Any other combination, such as all three filled,
	 * changes nothing. An unparsable value throws and is only printed.
	 */
	private void calcularTotais() {

		try {

			//Calcular o percentual da margem de lucro.
			//Totalizador formula: Custo x ( margem + 1) = total.

			if(Float.parseFloat(ConverteNumeros.changeNumberUserDb(this.textMargemLucro.getText()))==0 &&
					Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoCusto.getText()))>0 &&
					Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoVenda.getText()))>0) {
				//Se a margem de lucro não for informada, porém, os preços sim:

				this.textMargemLucro.setText(ConverteNumeros.changeNumberDbUser(
						String.valueOf((Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoVenda.getText()))*
								100/Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoCusto.getText())))-100)));

			}else if(Float.parseFloat(ConverteNumeros.changeNumberUserDb(this.textMargemLucro.getText()))>0 &&
					Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoCusto.getText()))>0 &&
					Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoVenda.getText()))==0) {
				//Se a margem de lucro e o preço de custo estiver preenchido, porêm, o preço de venda não, efetuar o cálculo.

				float margemLucro = Float.parseFloat(ConverteNumeros.changeNumberUserDb(this.textMargemLucro.getText()));

				// Sale from cost and margin: cost 10 with margin 50 gives 10 x (1 + 0.5) = 15.
				float precoCusto = Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoCusto.getText()));

				this.textPrecoVenda.setText(ConverteValores.changeValDbUser(
						String.valueOf(precoCusto*(1+((float)margemLucro/100)))));

			}else if(Float.parseFloat(ConverteNumeros.changeNumberUserDb(this.textMargemLucro.getText()))>0
					&&
					Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoCusto.getText()))==0 &&
					Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoVenda.getText()))>0) {
				//Se a margem de lucro e o preço de venda estiverem preenchidos, porém, o preço de custo não, efetuar o cálculo:

				float margemLucro = Float.parseFloat(ConverteNumeros.changeNumberUserDb(this.textMargemLucro.getText()));
				
				// Cost from sale and margin, the inverse of the previous branch: sale 15 with
				// margin 50 gives 15 / 1.5 = 10.
				float precoVenda = Float.parseFloat(ConverteValores.changeValUserDb(this.textPrecoVenda.getText()));

				this.textPrecoCusto.setText(ConverteValores.changeValDbUser(String.valueOf(precoVenda/(1+(margemLucro/100)))));


			}

		}catch(Exception exe) {
			exe.printStackTrace();
		}

	}//final do calcular totais


	
	/**
	 * Checks the required fields in a fixed order and stops at the first empty one, showing the
	 * message on that control. It only tests for empty text, so non-numeric quantities or margins
	 * pass here and fail later during conversion in Gravar.
	 */
	private boolean validarCampos() {
		//metodo para validar os principais campos da tela.
		if(this.textNome.getText().length()==0) {
			
			Uteis.exibirMensagem(textNome, "Informe o nome do produto!");
			return false;
			
		}else if(this.textMargemLucro.getText().length()==0) {
			
			Uteis.exibirMensagem(textMargemLucro, "Informe a margem de lucro do produto!");
			return false;
			
		}else if(this.textQtdeAtual.getText().length()==0) {
			
			Uteis.exibirMensagem(textQtdeAtual, "Informe a qtde atual do produto!");
			return false;
			
		}else if(this.textQtdeMinima.getText().length()==0) {
			
			Uteis.exibirMensagem(textQtdeMinima, "Informe a qtde mínima do produto!");
			return false;
			
		}else if(this.comboGrupo.getText().length()==0) {
			
			Uteis.exibirMensagem(comboGrupo, "Informe o grupo do produto!");
			return false;
			
		}else if(this.comboSituacaoTributaria.getText().length()==0) {
			
			Uteis.exibirMensagem(comboSituacaoTributaria, "Informe a situação tributária do produto!");
			return false;
			
		}else {
			
			return true;
			
		}
		
	}

}
