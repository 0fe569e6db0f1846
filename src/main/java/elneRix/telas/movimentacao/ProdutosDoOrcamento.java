/*
 * Lets the user add items to, and remove items from, a quote that already exists in the database,
 * inside a dialog over the main window. The constructor builds the widgets, fills the read-only
 * quote header, loads the item table and hides the profit details. A product is picked by code or
 * through the lookup dialog, and carregarProduto stores it in the shared produto field.
 * confirmarItem then checks the item, saves it and reloads the table; every reload also re-reads
 * the quote so the totals match what is stored. While inclusao is true, closing the window asks
 * whether to delete the quote. Gravar clears that flag, closes the dialog and can print the quote.
 */
package elneRix.telas.movimentacao;

import elneRix.impressos.ComprovanteOrcamentoMatricial;
import elneRix.modelo.Cliente;
import elneRix.modelo.ItemDoOrcamento;
import elneRix.modelo.Orcamento;
import elneRix.modelo.Produto;
import elneRix.modelo.Vendedor;
import elneRix.telas.comum.Consulta;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.Relatorio;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraValores;
import limasoftware.teclas.Enter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Each instance opens its dialog from the constructor, so creating the object is what shows the
 * window.
 */
public class ProdutosDoOrcamento {

	private Shell sShell = null;
	private CLabel lblItensDoOramento;
	private Group group = null;
	private Label label1 = null;
	private Text text1 = null;
	private Label label2 = null;
	private Text text2 = null;
	private Label label3 = null;
	private Text text3 = null;
	private Text text4 = null;
	private Text text5 = null;
	private Text text6 = null;
	private Label label4 = null;
	private Label label5 = null;
	private Label label6 = null;
	private Group group1 = null;
	private Text text7 = null;
	private Text text8 = null;
	private Text text9 = null;
	private Text text10 = null;
	private Table table = null;
	private Label label7 = null;
	private Label label8 = null;
	private Label label9 = null;
	private Label label10 = null;
	private Label label11 = null;
	private Text text11 = null;
	private Label label12 = null;
	private Text text12 = null;
	private Button button = null;
	private Button button1 = null;
	/**
	 * The product loaded into the entry fields. It is null when no product is loaded: after
	 * limparCampos, and after a failed parse in carregarProduto. validarItem refuses to add an
	 * item while it is null.
	 */
	private Produto produto;
	/**
	 * Replaced by a freshly loaded instance in atualizarCampos after every table reload, so later
	 * reads see the stored totals.
	 */
	private Orcamento orcamento;
	private TratarTeclas ouvinte = new TratarTeclas();
	/**
	 * True when the dialog was opened for a newly created quote. It skips the permission check in
	 * verificaPermissao and makes closing the window ask whether to delete the quote.
	 */
	private boolean inclusao;
	private Button button2 = null;
	private Button button3 = null;
	private Button button4 = null;
	private Text text13 = null;
	private Text text121 = null;
	private Label label121 = null;
	private Text text1211 = null;
	private Label label1211 = null;
	private CLabel cLabel = null;
	private Button checkBox = null;
	/**
	 * Price and quantity in database format, set by confirmarItem just before permitirDescontos
	 * parses them; both must be assigned before that call.
	 */
	private String unitario;
	private String qtde;
	
	/**
	 * createSShell must run first because every later step writes to its widgets. ocultarDetalhes
	 * reads the unselected checkbox, so the profit fields start hidden.
	 */
	public ProdutosDoOrcamento(Orcamento orcamento, boolean inclusao) {
		createSShell();
		this.inclusao = inclusao;
		this.orcamento = orcamento;
		mostrarDados();
		mostrarProdutos();
		ocultarDetalhes();
		text7.setFocus();
		sShell.open();		
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		// DIALOG_TRIM gives a title bar and close button but no resizing, so the fixed widget
		// bounds below stay valid.
		sShell = new Shell(Principal.getSShell(), SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Movimenta\u00E7\u00E3o");
		sShell.setSize(new Point(736, 544));
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo =  sShell.getBounds();
		// Centres the window on the AWT screen size; on a 1366x768 screen the 736x544 shell goes
		// to x=(1366-736)/2=315 and y=(768-544)/2=112.
		sShell.setBounds(( sS.width - retangulo.width) / 2,(sS.height - retangulo.height) / 2,retangulo.width,retangulo.height);
		lblItensDoOramento = new CLabel(sShell, SWT.NONE);
		lblItensDoOramento.setBounds(new Rectangle(0, 0, 724, 45));
		lblItensDoOramento.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		lblItensDoOramento.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		lblItensDoOramento.setText(" Itens do or\u00E7amento");
		createGroup();
		
		// Every close goes through this listener, whether from the title bar, Cancelar or Gravar.
		// For a new quote, answering no sets doit to false and keeps the dialog open; answering
		// yes deletes the whole quote before it closes.
		sShell.addShellListener(new org.eclipse.swt.events.ShellAdapter() {
			public void shellClosed(org.eclipse.swt.events.ShellEvent e) {
				if (inclusao) {
					if (Confirmacao.getConfirmacao("Deseja realmente cancelar esse or\u00E7amento?")) {
						orcamento.excluirOrcamento();						
					} else {
						e.doit = false;
					}
				} 
			}
		});
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(630, 481));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				try {				
					
					// Nothing happens, and no message is shown, when permission is denied or the
					// table has no items, so a quote is never recorded empty.
					if (verificaPermissao() && (table.getItemCount() > 0)) {
						// Cleared before close() so the close listener does not offer to delete
						// the quote that is being recorded.
						inclusao = false;
						sShell.close();
						if (Confirmacao.getConfirmacao("Or\u00E7amento registrado com sucesso! Deseja imprimir o or\u00E7amento agora?")) {
							
							// The system setting chooses between the matrix-printer receipt,
							// started as its own thread, and the Jasper report branch.
							if (ConfigSistema.getTipoComprovanteOrcamento().equals("Matricial")) { 
								new ComprovanteOrcamentoMatricial(orcamento, sShell).start();
							} else {				
							
								Relatorio r = new Relatorio();
								r.setNomeRel("orcamentovenda.jasper");
								
								Map<String, Object> map = new HashMap<String, Object>();
								
								// The report receives the full value of the items, the discount
								// percentage and the discount amount as parameters.
								Float valorRealParaVenda = Orcamento.getValorRealParaVenda(orcamento.getCodigo());
								String percentagemDoDesconto = Orcamento.getPercentagemDeDescontoOrcamento(orcamento.getPrecoVenda(), valorRealParaVenda);											
								
								
								Float valorDesconto = 0f;
								
								// The discount is only the shortfall of the quote price below the
								// full value. For example, a full value of 120 and a quote price
								// of 100 give 20; a quote priced at or above the full value leaves
								// it 0.
								if ( orcamento.getPrecoVenda() < valorRealParaVenda ) {								
									valorDesconto = valorRealParaVenda - orcamento.getPrecoVenda();
								}							
		
								
								map.put("valorRealParaVenda", valorRealParaVenda);	
								map.put("percentagemDedesconto", percentagemDoDesconto);
								map.put("valorDesconto", valorDesconto);				
								r.setParameters(map);
								
								r.setPai(Principal.getSShell());
								// The report rows join seller, client, quote, quote items and
								// product for this quote's code, ordered by product name.
								r.setSql(new StringBuilder("select orcamento.cobs, produto.cunidade,cliente.cfantasia,vendedor.cnome as vendedor,orcamento.ddata,orcamento.cvalidade,produto.cnome, item_orcamento.nqtde,item_orcamento.npreco,item_orcamento.ntotal, produto.ncodigo from vendedor,cliente ,orcamento,item_orcamento ,produto where cliente.ncodigo = orcamento.ncliente and vendedor.ncodigo = orcamento.nvendedor and orcamento.ncodigo = item_orcamento.norcamento and item_orcamento.nproduto = produto.ncodigo and orcamento.ncodigo = ").append(orcamento.getCodigo()).append(" order by produto.cnome").toString());
								r.setTituloDaJanela("Or\u00E7amento de venda");
								r.ativarRelatorio();
								
							}
						}
					}
				}catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("&Cancelar");
		button1.setLocation(new Point(553, 481));
		button1.setSize(new Point(77, 23));		
		createGroup1();
		
		checkBox = new Button(sShell, SWT.CHECK);
		checkBox.setBounds(new Rectangle(448, 484, 100, 16));
		checkBox.setText("Exibir detalhes");
		// Toggling the checkbox shows or hides the margin, profit and cost fields through
		// ocultarDetalhes.
		checkBox.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				ocultarDetalhes();
			}
		});
		button1.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				sShell.close();
			}
		});
	}

	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		group = new Group(sShell, SWT.NONE);
		group.setLocation(new Point(4, 46));
		group.setSize(new Point(720, 98));
		label1 = new Label(group, SWT.RIGHT);
		label1.setBounds(new Rectangle(33, 18, 49, 17));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("C\u00F3digo");
		text1 = new Text(group, SWT.BORDER);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setSize(new Point(76, 24));
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text1.setEnabled(false);
		text1.setLocation(new Point(87, 14));
		label2 = new Label(group, SWT.RIGHT);
		label2.setBounds(new Rectangle(10, 43, 72, 16));
		label2.setText("Cliente");
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2 = new Text(group, SWT.BORDER);
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setLocation(new Point(87, 39));
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text2.setEnabled(false);
		text2.setSize(new Point(270, 24));
		label3 = new Label(group, SWT.RIGHT);
		label3.setBounds(new Rectangle(17, 68, 65, 16));
		label3.setText("Obs");
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text3 = new Text(group, SWT.BORDER);
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text3.setLocation(new Point(87, 64));
		text3.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text3.setEnabled(false);
		text3.setSize(new Point(270, 24));
		text4 = new Text(group, SWT.BORDER);
		text4.setBounds(new Rectangle(474, 14, 94, 24));
		text4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text4.setEnabled(false);
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text5 = new Text(group, SWT.BORDER);
		text5.setBounds(new Rectangle(474, 39, 94, 24));
		text5.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text5.setEnabled(false);
		text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text6 = new Text(group, SWT.BORDER);
		text6.setBounds(new Rectangle(474, 64, 235, 24));
		text6.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text6.setEnabled(false);
		text6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4 = new Label(group, SWT.RIGHT);
		label4.setBounds(new Rectangle(429, 18, 40, 16));
		label4.setText("Data");
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label5 = new Label(group, SWT.RIGHT);
		label5.setBounds(new Rectangle(404, 43, 65, 16));
		label5.setText("Validade");
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label6 = new Label(group, SWT.RIGHT);
		label6.setBounds(new Rectangle(398, 68, 71, 16));
		label6.setText("Vendedor");
		label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	}

	/**
	 * This method initializes group1	
	 *
	 */
	private void createGroup1() {
		group1 = new Group(sShell, SWT.NONE);
		group1.setBounds(new Rectangle(4, 141, 720, 332));
		text7 = new Text(group1, SWT.BORDER);
		text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text7.setSize(new Point(101, 24));
		text7.setLocation(new Point(8, 29));
		text7.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				// 13 is Enter and 16777296 is the SWT keypad Enter code; either loads the typed
				// product code.
				if ((e.keyCode == 13) || (e.keyCode == 16777296)) {
					carregarProduto(text7.getText());
				} else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
					// The lookup dialog returns null when the user picks nothing, and then the
					// entry fields are left as they are.
					Integer codigo = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();				
					if (codigo != null) {
						carregarProduto(codigo.toString());
					}
				}
			}
		});
		text8 = new Text(group1, SWT.BORDER);
		text8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text8.setLocation(new Point(471, 29));
		text8.setEnabled(false);
		text8.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text8.setSize(new Point(76, 24));
		// The unit field is disabled, so this listener only matters if the field is enabled
		// elsewhere.
		text8.addKeyListener(ouvinte);
		text9 = new Text(group1, SWT.BORDER);
		text9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text9.setLocation(new Point(550, 29));
		text9.setSize(new Point(75, 24));
		text9.addKeyListener(ouvinte);
		text9.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
			public void focusLost(org.eclipse.swt.events.FocusEvent e) {
			}
			public void focusGained(org.eclipse.swt.events.FocusEvent e) {
				// On focus the displayed quantity is converted with changeValNumber and fully
				// selected, so typing replaces it.
				text9.setText(ConverteValores.changeValNumber(text9.getText()));
				text9.selectAll();
			}
		});
		text10 = new Text(group1, SWT.BORDER);
		text10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text10.setLocation(new Point(628, 29));
		text10.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text10.setSize(new Point(84, 24));
		// The price field gets the shared value mask on focus changes and the shared Enter
		// handling from the library.
		text10.addFocusListener(MascaraValores.getFormatarValores());
		text10.addKeyListener(Enter.getTratarEnter());
		button2 = new Button(group1, SWT.NONE);
		button2.setText("&Incluir");
		button2.setSize(new Point(77, 36));
		button2.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/Incluir.ico")));
		button2.setLocation(new Point(9, 280));
		button2.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				confirmarItem();
			}
		});
		// The table is created before the labels and totals, within the same group.
		createTable();
		label7 = new Label(group1, SWT.LEFT);
		label7.setBounds(new Rectangle(8, 11, 54, 16));
		label7.setText("Produto");
		label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label8 = new Label(group1, SWT.LEFT);
		label8.setBounds(new Rectangle(471, 11, 75, 16));
		label8.setText("Unidade");
		label8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label9 = new Label(group1, SWT.LEFT);
		label9.setBounds(new Rectangle(550, 11, 45, 16));
		label9.setText("Qtde");
		label9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label10 = new Label(group1, SWT.LEFT);
		label10.setBounds(new Rectangle(628, 11, 45, 16));
		label10.setText("Unit\u00E1rio");
		label10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label11 = new Label(group1, SWT.RIGHT);
		label11.setBounds(new Rectangle(491, 303, 117, 17));
		label11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label11.setText("Total do or\u00E7amento");
		text11 = new Text(group1, SWT.BORDER);
		text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		text11.setSize(new Point(97, 24));
		text11.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text11.setEditable(false);
		text11.setLocation(new Point(612, 299));
		label12 = new Label(group1, SWT.RIGHT);
		label12.setBounds(new Rectangle(308, 303, 70, 16));
		label12.setText("Lucro");
		label12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text12 = new Text(group1, SWT.BORDER);
		text12.setBounds(new Rectangle(383, 299, 97, 24));
		text12.setEditable(false);
		text12.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		button3 = new Button(group1, SWT.LEFT);
		button3.setBounds(new Rectangle(87, 280, 77, 36));
		button3.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/stock_close.png")));
		button3.setText("&Excluir");
		button3.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				excluirItem();
			}
		});
		button4 = new Button(group1, SWT.NONE);
		button4.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/Refresh.ico")));
		button4.setLocation(new Point(165, 280));
		button4.setSize(new Point(77, 36));
		button4.setText("&Cancelar");
		// Holds the product name filled in by carregarProduto; it is disabled, so it is display
		// only.
		text13 = new Text(group1, SWT.BORDER);
		text13.setBounds(new Rectangle(111, 29, 335, 24));
		text13.setEnabled(false);
		text13.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text13.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text121 = new Text(group1, SWT.BORDER);
		text121.setBounds(new Rectangle(383, 273, 97, 24));
		text121.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text121.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text121.setEditable(false);
		label121 = new Label(group1, SWT.RIGHT);
		label121.setBounds(new Rectangle(258, 277, 120, 16));
		label121.setText("Margem de lucro");
		label121.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1211 = new Text(group1, SWT.BORDER);
		text1211.setBounds(new Rectangle(612, 273, 97, 24));
		text1211.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1211.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text1211.setEditable(false);
		label1211 = new Label(group1, SWT.RIGHT);
		label1211.setBounds(new Rectangle(511, 277, 97, 16));
		label1211.setText("Pre\u00E7o de custo");
		label1211.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		cLabel = new CLabel(group1, SWT.NONE);
		cLabel.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		cLabel.setText("");
		cLabel.setBounds(new Rectangle(448, 30, 22, 22));
		// Clicking the magnifier icon opens the same product lookup as the lookup key in the code
		// field.
		cLabel.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				Integer codigo = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
				if (codigo != null) {
					carregarProduto(codigo.toString());
				}
			}
		});
		button4.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {		
				// Clears only the entry fields; items already saved in the table are untouched.
				limparCampos();
			}
		});
	}

	/**
	 * This method initializes table	
	 *
	 */
	private void createTable() {
		table = new Table(group1, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(8, 56, 704, 212));
		table.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				if (e.keyCode == SWT.DEL) {
					excluirItem();
				}
			}
		});
		// Column 0 has width 0, so it is hidden. It holds the item's own code (ncodigo), which
		// excluirItem reads to delete a row.
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(0);
		tableColumn.setText("Codigo");
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(400);
		tableColumn1.setText("Produto");
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(95);
		tableColumn2.setText("Qtde");
		tableColumn2.setAlignment(SWT.CENTER);
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(95);
		tableColumn3.setText("Pre\u00E7o");
		tableColumn3.setAlignment(SWT.CENTER);
		TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
		tableColumn4.setWidth(105);
		tableColumn4.setText("Total");
		// This column is also hidden at width 0. It holds the product code that
		// produtoJaNaoFoiAdicionado compares to find duplicates.
		TableColumn tableColumn11 = new TableColumn(table, SWT.NONE);
		tableColumn11.setWidth(0);
		tableColumn11.setText("codigoProduto");
		tableColumn4.setAlignment(SWT.CENTER);
	}
	
	/**
	 * Returns true only when the item was saved. The order of checks is permission, required
	 * fields, duplicate product, then discount and minimum-price rules; each failure returns
	 * false, and only the field and duplicate checks show a message here.
	 */
	private boolean confirmarItem() {
				
		if (verificaPermissao()) {		
			if (validarItem()) {
					
				// These two fields must be set before permitirDescontos, which parses them as
				// floats.
				unitario = ConverteValores.changeValUserDb(text10.getText());
				this.qtde = ConverteNumeros.changeNumberUserDb(text9.getText());
				
						ItemDoOrcamento item = new ItemDoOrcamento();
						item.setOrcamento(orcamento.getCodigo());
						item.setPreco(ConverteValores.convFloatUserBean(text10.getText()));
						item.setProduto(produto.getCodigo());
						item.setQtde(ConverteValores.convFloatUserBean(text9.getText()));
						item.setPrecoCusto(produto.getPrecoCusto());
						
						// The total is the product of the float quantity and price through
						// BigDecimal; for example 3 units at 2.5 give 7.5.
						BigDecimal qtde = new BigDecimal(item.getQtde().floatValue());
						BigDecimal preco = new BigDecimal(item.getPreco().floatValue());
						
						item.setTotal(qtde.multiply(preco).floatValue());
				
				// Despite its name, the method returns true when the product is not yet in the
				// table, or when duplicates are allowed.
				if (produtoJaNaoFoiAdicionado(produto.getCodigo().toString())) {
						if (permitirDescontos()) {
							if (item.incluirItem()) {
								mostrarProdutos();							
								limparCampos();
								// After the reload the new item is the last row, so the last index
								// is selected.
								table.setSelection(table.getItemCount() - 1);
								return true;
							} else {
								return false;
							}
						} else {
							return false;
						}
				} else {
					Uteis.exibirMensagem(text7, "Esse produto j\u00E1 foi adicionado!");
					return false;				
				}
			} else {
				Uteis.exibirMensagem(text7, "Verifique se o produto, a quantidade, o pre\u00E7o e o total foram informados corretamente!");
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Applies two independent rules to the entered price. A discount exists when the unit price is
	 * below the product's sale price. For example, a sale price of 10, a unit price of 8 and a
	 * quantity of 3 give a discount of 3*(10-8)=6, which is refused when the setting forbids
	 * discounts. A price below the product minimum is refused when the other setting forbids it.
	 * In both cases focus returns to the price field.
	 */
	private boolean permitirDescontos() {
	
		String desconto = "0";
		
			// unitario is in database format, so Float.parseFloat can read it; a unit price at or
			// above the sale price leaves the discount at "0".
			if (Float.parseFloat(unitario) < produto.getPrecoVenda()) {
				
				desconto = String.valueOf(Float.parseFloat(qtde) * (produto.getPrecoVenda().floatValue() - Float.parseFloat(unitario)));			
			
			}
		
			if (Float.parseFloat(desconto) > 0f) {
							
				if (! ConfigSistema.isPermitirDescontosVendaProdutos()) {
					MostrarMensagem.exibirMensagem("N\u00E3o \u00E9 permitido descontos no produto!");						
					text10.setFocus();
					return false;
				} 
			}	
			
		
			// The minimum check uses BigDecimal values built from strings. compareTo returning -1
			// means the unit price is strictly below the minimum, so a price equal to the minimum
			// passes.
			BigDecimal unit = new BigDecimal(String.valueOf(unitario));
			BigDecimal minimo = new BigDecimal(String.valueOf(produto.getPrecoMinimoVenda()));
			
		if ((! ConfigSistema.isPermitirVendasAbaixoDoPrecoMinimo())) {
						
			if (unit.compareTo(minimo) == -1) {
						
				MostrarMensagem.exibirMensagem("Este item est\u00E1 sendo inserido abaixo do pre\u00E7o m\u00EDnimo!");
				text10.setFocus();
				return false;
			}
		}
		
	
		return true;
	}
	
	/**
	 * Only checks that a product is loaded and that quantity and price are not empty after
	 * conversion to database format; the values themselves are not checked here.
	 */
	private boolean validarItem() {
		if (produto != null) {
			if (ConverteNumeros.changeNumberUserDb(text9.getText()).length() != 0) {
				if (ConverteValores.changeValUserDb(text10.getText()).length() != 0) {
					return true;
				}				
			}
		}
		return false;
	}

	/**
	 * Rebuilds the table from the database for this quote's code, mapping ncodigo, cnome, nqtde,
	 * npreco, ntotal and codigoProduto to columns 0 to 5. The finally block refreshes the totals
	 * even when loading fails.
	 */
	private void mostrarProdutos() {
		try {
			table.removeAll();
			ResultSet rs = ItemDoOrcamento.mostrarProdutos(orcamento.getCodigo());
			TableItem item = null;
			while (rs.next()) {
				item = new TableItem(table, SWT.NONE);
				item.setText(0, rs.getString("ncodigo"));
				item.setText(1, rs.getString("cnome"));
				item.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
				item.setText(3, ConverteValores.changeValDbUser(rs.getString("npreco")));
				item.setText(4, ConverteValores.changeValDbUser(rs.getString("ntotal")));
				item.setText(5, rs.getString("codigoProduto"));
			}
			rs.close();
		}catch (Exception exe) {
			exe.printStackTrace();
		} finally {
			atualizarCampos();
		}
	}
	
	/**
	 * Setting produto to null makes validarItem fail until another product is loaded. forceFocus
	 * returns the cursor to the code field for the next entry.
	 */
	private void limparCampos() {
		produto = null;
		text7.setText("");
		text13.setText("");
		text8.setText("");
		text9.setText("");
		text10.setText("");
		text7.forceFocus();
	}
	
	/**
	 * Deletes the selected row by the item code in hidden column 0, then recalculates the stored
	 * quote value before reloading, so the totals shown match. With no row selected, getItem(-1)
	 * throws and the exception is only printed.
	 */
	private void excluirItem() {
		try {
			if (verificaPermissao() && (Confirmacao.getConfirmacao())) {
				if (ItemDoOrcamento.excluirItem(table.getItem(table.getSelectionIndex()).getText(0))) {
					ItemDoOrcamento.calcularValorOrcamento(orcamento.getCodigo());
					mostrarProdutos();
				}
			}
		}catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	
	/**
	 * A code that is not a number makes parseInt throw; the catch clears produto and shows no
	 * message. A number with no matching product shows "Produto não localizado!" and reselects the
	 * code so it can be retyped.
	 */
	private void carregarProduto(String codigoProduto) {
		try {
			produto = new Produto(sShell).localizarProduto(Integer.parseInt(codigoProduto));
			if (produto != null) {
				text7.setText(produto.getCodigo().toString());
				text13.setText(produto.getNome());
				text8.setText(produto.getUnidade());
				// The price field starts at the product's sale price; the user may lower it,
				// within the rules in permitirDescontos.
				text10.setText(ConverteValores.changeValDbUser(produto.getPrecoVenda().floatValue()));				
				text9.forceFocus();
			} else {
				Uteis.exibirMensagem(sShell, "Produto n\u00E3o localizado!");
				text7.forceFocus();
				text7.selectAll();
			}
		}catch (Exception exe) {
			produto = null;
		}
	}
	
	/**
	 * Fills the read-only header from the quote. The client is shown by its fantasy name and the
	 * seller by name, each looked up by code.
	 */
	private void mostrarDados() {
		text1.setText(orcamento.getCodigo().toString());
		text2.setText(new Cliente().localizarCliente(orcamento.getCliente()).getFantasia());
		text3.setText(orcamento.getObs());
		text4.setText(ConverteDatas.convDateBeanUser(orcamento.getData()));
		text5.setText(orcamento.getValidade());
		text6.setText(new Vendedor(sShell).localizarVendedor(orcamento.getVendedor(), false).getNome());
	}
	
	/**
	 * Reloads the quote by its code and replaces the orcamento field. This brings in the margin,
	 * profit, cost and sale price that the database recalculated after the items changed. The
	 * Gravar report then reads the price from this reloaded instance.
	 */
	private void atualizarCampos() {
		try {
			orcamento = new Orcamento().carregar(orcamento.getCodigo());
			text121.setText(ConverteNumeros.changeNumberDbUser(orcamento.getMargemLucro()) + " %");				
			text12.setText(ConverteValores.changeValDbUser(orcamento.getValorLucro()));				
			text1211.setText(ConverteValores.changeValDbUser(orcamento.getPrecoCusto()));		
			text11.setText(ConverteValores.changeValDbUser(orcamento.getPrecoVenda()));
		}catch (Exception exe) {
			exe.printStackTrace();
		}
	}	
	
	/**
	 * Changes to a new quote are always allowed; changes to an existing quote need
	 * Permissao.possuiPermissao(22, 1). Adding, deleting and Gravar all call this check.
	 */
	public boolean verificaPermissao() {		
		if (!inclusao) {
			if (! Permissao.possuiPermissao(22, 1)) {
				return false;
			}
		}
		return true;
	}
	
	private void ocultarDetalhes() {
		try {
			// The three profit fields and their labels are shown together when the box is checked
			// and hidden together when it is not.
			if (checkBox.getSelection()) {	
				label121.setVisible(true);
				label12.setVisible(true);
				label1211.setVisible(true);
				text121.setVisible(true);
				text12.setVisible(true);
				text1211.setVisible(true);	
			} else {
				label121.setVisible(false);
				label12.setVisible(false);
				label1211.setVisible(false);
				text121.setVisible(false);
				text12.setVisible(false);
				text1211.setVisible(false);
			}
			
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	
	}

	// Only checks the table for the product when the "inserir produto adicionado" setting is "true"
	private boolean produtoJaNaoFoiAdicionado(String codigoProdutoEscolhido) {

		// null means not yet decided; it becomes false on the first row whose hidden column 5
		// equals the chosen product code, and true after a full scan with no match.
		Boolean op = null;

		// Any setting value other than the exact string "true" skips the scan and allows the same
		// product to be added again.
		if (ConfigSistema.getInserirProdutoAdicionado().equals("true")) {
			for (int i = 0; i < table.getItemCount(); i++) {
				// For example, choosing product 15 when a row already holds 15 in column 5 stops
				// the loop with false, and confirmarItem then shows the "already added" message.
				if (table.getItem(i).getText(5).equals(codigoProdutoEscolhido)) {
					op = false;
					break;
				}
			}
			if (op == null) {
				op = true;
			}
		} else {
			op = true;
		}

		return op;

	}
	
}
