/*
 * Screen for entering the items of an existing sale and then closing that sale. The header is
 * filled read-only from the Venda. The entry row loads a Produto by typed code or by search and
 * confirms it as a new ItemDaVenda. After every insert or delete the table is rebuilt from stored
 * items, and totalDaVenda and the total fields are recomputed. Closing goes through a
 * payment-condition picker and then a cash or instalment closing screen. It stores the discount or
 * surcharge, confirms the sale, prints and may open the next sale. The permission check and the
 * SAT flag, read once at opening, gate each change; in inclusion mode, closing without concluding
 * asks whether to cancel the sale.
 */
package elneRix.telas.movimentacao;

import elneRix.impressos.ImpressosVenda;
import elneRix.modelo.Cliente;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Produto;
import elneRix.modelo.Venda;
import elneRix.modelo.Vendedor;
import elneRix.telas.comum.CondicaoPagamentoSelecionada;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Global;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraValores;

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
 * Essa tela serve para registrar os produtos de uma venda e fechar a venda.
 */
public class ProdutosDaVenda {

	private Shell sShell = null;
	private Shell pai;
	private CLabel lblItensDaVenda;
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
	private Button button2 = null;
	private Button button3 = null;
	private Button button4 = null;
	private Text text13 = null;
	private CLabel cLabel = null;
	/**
	 * Product currently loaded in the entry row. It is null when none is loaded, and that makes
	 * validarItem fail.
	 */
	private Produto produto;
	private Venda venda;
	private TratarTeclas ouvinte = new TratarTeclas();
	/**
	 * Controls both the cancel prompt on close and whether verificaPermissao demands a permission.
	 */
	private boolean inclusao;
	/**
	 * Set by fecharVenda just before closing, so the close listener skips the cancel prompt.
	 */
	private boolean concluiuVenda = false;
	/**
	 * Read once in the constructor. Later changes to the sale are not reread while the screen is
	 * open.
	 */
	private boolean possuiSAT;
	/**
	 * Sum of the ntotal column as last loaded by mostrarProdutos; fecharVenda compares the closing
	 * value against it.
	 */
	private BigDecimal totalDaVenda = BigDecimal.ZERO;

	public ProdutosDaVenda(Shell pai, Venda venda, boolean inclusao) {
		this.pai = pai;
		this.venda = venda;
		this.inclusao = inclusao;
		// The widgets must exist before the SAT query, header fill and item load below write into
		// them.
		createSShell();
		possuiSAT = venda.possuiSAT(venda.getCodigo());
		mostrarDados();
		mostrarProdutos();
		text7.setFocus();
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Movimenta\u00E7\u00E3o");
		sShell.setSize(new Point(736, 544));
		// Centres the shell on the screen using AWT's screen size. For a 1366x768 screen the
		// 736x544 shell lands at (315, 112).
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
		lblItensDaVenda = new CLabel(sShell, SWT.NONE);
		lblItensDaVenda.setBounds(new Rectangle(0, 0, 730, 45));
		lblItensDaVenda.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		lblItensDaVenda.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		lblItensDaVenda.setText(" Itens da venda");
		createGroup();
		createGroup1();

		// The Cancelar button and the window's own close both reach this listener. In inclusion
		// mode, until the sale is concluded, closing asks whether to cancel the sale. Yes cancels
		// it and lets the close go on; no sets doit to false, which vetoes the close and keeps the
		// screen open.
		sShell.addShellListener(new org.eclipse.swt.events.ShellAdapter() {
			public void shellClosed(org.eclipse.swt.events.ShellEvent e) {
				if (inclusao && !concluiuVenda) {
					if (Confirmacao.getConfirmacao("Deseja realmente cancelar essa venda?")) {
						venda.cancelarVenda();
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
				fecharVenda();
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("&Cancelar");
		button1.setLocation(new Point(553, 481));
		button1.setSize(new Point(77, 23));
		button1.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				sShell.close();
			}
		});
	}

	/**
	 * This method initializes group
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
		label5.setText("Hora");
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label6 = new Label(group, SWT.RIGHT);
		label6.setBounds(new Rectangle(398, 68, 71, 16));
		label6.setText("Vendedor");
		label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	}

	/**
	 * This method initializes group1
	 */
	private void createGroup1() {
		group1 = new Group(sShell, SWT.NONE);
		group1.setBounds(new Rectangle(4, 141, 720, 332));
		text7 = new Text(group1, SWT.BORDER);
		text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text7.setSize(new Point(101, 24));
		text7.setLocation(new Point(8, 29));
		text7.setToolTipText(ConfigSistema.getToolTipTextConsulta());
		text7.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				// Enter loads the typed code and ignores blank input. The configured search key
				// opens the product search instead; a null result, from a search with no choice,
				// changes nothing.
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
					if (text7.getText().trim().length() > 0) {
						carregarProduto(text7.getText().trim());
					}
				} else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
					Integer codigo = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
					if (codigo != null) {
						carregarProduto(codigo.toString());
					}
				}
			}
		});
		text13 = new Text(group1, SWT.BORDER);
		text13.setBounds(new Rectangle(111, 29, 335, 24));
		text13.setEnabled(false);
		text13.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text13.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		cLabel = new CLabel(group1, SWT.NONE);
		cLabel.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		cLabel.setText("");
		cLabel.setBounds(new Rectangle(448, 30, 22, 22));
		// Clicking the search icon runs the same product search as the search key.
		cLabel.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				Integer codigo = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
				if (codigo != null) {
					carregarProduto(codigo.toString());
				}
			}
		});
		text8 = new Text(group1, SWT.BORDER);
		text8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text8.setLocation(new Point(471, 29));
		text8.setEnabled(false);
		text8.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text8.setSize(new Point(76, 24));
		text9 = new Text(group1, SWT.BORDER);
		text9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text9.setLocation(new Point(550, 29));
		text9.setSize(new Point(75, 24));
		text9.addKeyListener(ouvinte);
		// Selecting all on focus lets the user type over the default quantity of 1 that
		// carregarProduto puts here.
		text9.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
			public void focusGained(org.eclipse.swt.events.FocusEvent e) {
				text9.selectAll();
			}
		});
		text10 = new Text(group1, SWT.BORDER);
		text10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text10.setLocation(new Point(628, 29));
		text10.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text10.setSize(new Point(84, 24));
		text10.addFocusListener(MascaraValores.getFormatarValores());
		text10.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				// Enter on the unit price adds the item, the same as the Incluir button.
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
					confirmarItem();
				}
			}
		});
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
		label10.setBounds(new Rectangle(628, 11, 60, 16));
		label10.setText("Unit\u00E1rio");
		label10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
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
		button4.setText("&Limpar");
		button4.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				limparCampos();
			}
		});
		label12 = new Label(group1, SWT.RIGHT);
		label12.setBounds(new Rectangle(308, 303, 70, 16));
		label12.setText("Qtde itens");
		label12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text12 = new Text(group1, SWT.BORDER);
		text12.setBounds(new Rectangle(383, 299, 97, 24));
		text12.setEditable(false);
		text12.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label11 = new Label(group1, SWT.RIGHT);
		label11.setBounds(new Rectangle(491, 303, 117, 17));
		label11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		label11.setText("Total da venda");
		text11 = new Text(group1, SWT.BORDER);
		text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		text11.setSize(new Point(97, 24));
		text11.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text11.setEditable(false);
		text11.setLocation(new Point(612, 299));
	}

	/**
	 * This method initializes table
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
		// Zero-width column holding the sale item code that excluirItem reads from the selected
		// row.
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(0);
		tableColumn.setText("Codigo");
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(260);
		tableColumn1.setText("Produto");
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(80);
		tableColumn2.setText("Qtde");
		tableColumn2.setAlignment(SWT.CENTER);
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(90);
		tableColumn3.setText("Unit\u00E1rio");
		tableColumn3.setAlignment(SWT.CENTER);
		TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
		tableColumn4.setWidth(85);
		tableColumn4.setText("Desconto");
		tableColumn4.setAlignment(SWT.CENTER);
		TableColumn tableColumn5 = new TableColumn(table, SWT.NONE);
		tableColumn5.setWidth(85);
		tableColumn5.setText("Acr\u00E9scimo");
		tableColumn5.setAlignment(SWT.CENTER);
		TableColumn tableColumn6 = new TableColumn(table, SWT.NONE);
		tableColumn6.setWidth(100);
		tableColumn6.setText("Total");
		tableColumn6.setAlignment(SWT.CENTER);
		// Zero-width column holding the product code that produtoJaNaoFoiAdicionado compares
		// against.
		TableColumn tableColumn7 = new TableColumn(table, SWT.NONE);
		tableColumn7.setWidth(0);
		tableColumn7.setText("codigoProduto");
	}

	/**
	 * Adds the entry row as a new sale item. The checks run in order: permission, SAT lock, filled
	 * fields, duplicate product; each failure returns false before any item is created. After a
	 * successful insert the table is reloaded, the entry row cleared and the last row selected.
	 * Otherwise focus goes to the price so it can be corrected.
	 */
	private boolean confirmarItem() {
		if (!verificaPermissao() || !vendaPodeSerAlterada()) {
			return false;
		}
		if (!validarItem()) {
			Uteis.exibirMensagem(text7, "Verifique se o produto, a quantidade e o pre\u00E7o foram informados corretamente!");
			return false;
		}
		if (!produtoJaNaoFoiAdicionado(produto.getCodigo().toString())) {
			Uteis.exibirMensagem(text7, "Esse produto j\u00E1 foi adicionado!");
			return false;
		}
		// The item gets the sale code, product code, converted quantity, typed unit price and the
		// product's cost price. validarItem has already rejected an empty quantity conversion.
		ItemDaVenda item = new ItemDaVenda(sShell, venda.getCodigo(), produto.getCodigo(),
				Float.valueOf(ConverteNumeros.changeNumberUserDb(text9.getText())),
				ConverteValores.convFloatUserBean(text10.getText()), produto.getPrecoCusto());
		if (item.incluirItemVenda()) {
			mostrarProdutos();
			limparCampos();
			table.setSelection(table.getItemCount() - 1);
			return true;
		}
		text10.setFocus();
		return false;
	}

	/**
	 * Returns false when no product is loaded, or when quantity or price converts to an empty
	 * string, which the conversion gives for text it cannot read as a number.
	 */
	private boolean validarItem() {
		if (produto == null) {
			return false;
		}
		if (ConverteNumeros.changeNumberUserDb(text9.getText()).length() == 0) {
			return false;
		}
		if (ConverteValores.changeValUserDb(text10.getText()).length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds the whole table from the stored items of this sale instead of patching rows. Totals
	 * are summed with BigDecimal from the raw database strings. For example, rows with ntotal
	 * 10.50 and 4.25 and nqtde 2 and 1.5 give a total of 14.75 and a Qtde itens of 3.5. That field
	 * therefore shows the summed quantity, not the row count.
	 */
	private void mostrarProdutos() {
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal qtde = BigDecimal.ZERO;
		try {
			table.removeAll();
			ResultSet rs = ItemDaVenda.mostrarItensDaVenda(venda.getCodigo());
			TableItem item = null;
			while (rs.next()) {
				item = new TableItem(table, SWT.NONE);
				item.setText(0, rs.getString("codigoItem"));
				item.setText(1, rs.getString("cnome"));
				item.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
				item.setText(3, ConverteValores.changeValDbUser(rs.getString("nunitario")));
				item.setText(4, ConverteValores.changeValDbUser(rs.getString("ndesconto")));
				item.setText(5, ConverteValores.changeValDbUser(rs.getString("nacrescimo")));
				item.setText(6, ConverteValores.changeValDbUser(rs.getString("ntotal")));
				item.setText(7, rs.getString("nproduto"));
				total = total.add(new BigDecimal(rs.getString("ntotal")));
				qtde = qtde.add(new BigDecimal(rs.getString("nqtde")));
			}
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		} finally {
			totalDaVenda = total;
			text11.setText(ConverteValores.changeValDbUser(total.toString()));
			text12.setText(ConverteNumeros.changeNumberDbUser(qtde.toString()));
		}
	}

	/**
	 * Clearing produto forces a new product to be loaded before the next confirmarItem can pass
	 * validarItem.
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
	 * Deletes the item whose code sits in hidden column 0 of the selected row, then reloads. The
	 * permission and SAT checks run before the confirmation dialog. With no row selected the
	 * selection index is -1 and SWT's getItem throws; the catch only prints it, so nothing is
	 * deleted.
	 */
	private void excluirItem() {
		try {
			if (verificaPermissao() && vendaPodeSerAlterada() && Confirmacao.getConfirmacao()) {
				if (new ItemDaVenda(sShell).excluirItemVenda(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0)))) {
					mostrarProdutos();
				}
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Looks up the product by its numeric code, fills the entry row with name, unit, a quantity of
	 * 1 and the sale price, then focuses the quantity. A non-numeric code makes parseInt throw,
	 * and the catch clears the entry row. An unknown code sets produto to null and shows a
	 * message, while the row's text is left as it was.
	 */
	private void carregarProduto(String codigoProduto) {
		try {
			produto = new Produto(sShell).localizarProduto(Integer.parseInt(codigoProduto));
			if (produto != null) {
				text7.setText(produto.getCodigo().toString());
				text13.setText(produto.getNome());
				text8.setText(produto.getUnidade());
				text9.setText("1");
				text10.setText(ConverteValores.changeValDbUser(produto.getPrecoVenda().floatValue()));
				text9.forceFocus();
			} else {
				Uteis.exibirMensagem(text7, "Produto n\u00E3o localizado!");
			}
		} catch (Exception exe) {
			limparCampos();
		}
	}

	/**
	 * Fills the read-only header from the sale. The seller lookup may return null, which shows as
	 * an empty name.
	 */
	private void mostrarDados() {
		text1.setText(venda.getCodigo().toString());
		text2.setText(new Cliente(sShell).localizarCliente(venda.getCliente()).getFantasia());
		text3.setText(venda.getObs());
		text4.setText(ConverteDatas.convDateBeanUser(venda.getData()));
		text5.setText(venda.getHora());
		Vendedor vendedor = new Vendedor(sShell).localizarVendedor(venda.getVendedor(), false);
		text6.setText(vendedor == null ? "" : vendedor.getNome());
	}

	/**
	 * Fecha a venda pela condição de pagamento escolhida (à vista ou a prazo),
	 * oferece os impressos e abre a próxima venda.
	 */
	private void fecharVenda() {
		try {
			if (!verificaPermissao() || !vendaPodeSerAlterada()) {
				return;
			}
			// A sale with no rows cannot be closed; the count comes from the table as last
			// reloaded.
			if (table.getItemCount() == 0) {
				Uteis.exibirMensagem(text7, "Informe ao menos um produto para gravar a venda!");
				return;
			}
			// The gross total goes to the payment-condition picker, and a null selection means the
			// user backed out.
			Float valor = totalDaVenda.floatValue();
			CondicaoPagamentoSelecionada cps = new MostraCondicoesPagamento(sShell, valor).getCondicaoSelecionada();
			if (cps == null) {
				return;
			}
			float valorDeFechamento;
			// Condition code 1 goes to the cash closing screen and any other code to the
			// instalment screen, which also receives the total formatted for display.
			if (cps.getCodigoDaCondicao() == 1) {
				valorDeFechamento = new FechamentoVendaVista(sShell,
						venda.getCliente(),
						venda.getNumero(),
						"01/01", cps.getValorSelecionado(),
						venda.getData(), venda.getData(),
						"", venda.getHora(), venda.getCodigo()).getValorFechamento();
			} else {
				valorDeFechamento = new FechamentoVendaPrazo(sShell,
						ConverteValores.changeValDbUser(totalDaVenda.toString()),
						cps.getCodigoDaCondicao(), venda.getData(),
						cps.getValorSelecionado(),
						venda.getCliente(), venda.getHora(),
						venda.getNumero(), venda.getCodigo()).getValorFechamento();
			}
			// A closing value of zero or less is treated as an abandoned closing and leaves the
			// sale open.
			if (valorDeFechamento <= 0) {
				return;
			}
			// The float goes through String.valueOf so the BigDecimal holds its printed form;
			// 95.0f becomes 95.0 rather than a long binary expansion.
			BigDecimal fechamento = new BigDecimal(String.valueOf(valorDeFechamento));
			venda.setCondicao((int) cps.getCodigoDaCondicao());
			venda.setValor(valor);
			venda.setValor_corrigido(valorDeFechamento);
			// At most one of discount and surcharge is non-zero. With a total of 100.00 and a
			// closing value of 95.0 the discount is 5.00 and the surcharge 0; with 103.0 the
			// surcharge is 3.00 and the discount 0. Equal values give 0 for both.
			venda.setDesconto(totalDaVenda.compareTo(fechamento) > 0 ? totalDaVenda.subtract(fechamento).floatValue() : 0f);
			venda.setAcrescimo(fechamento.compareTo(totalDaVenda) > 0 ? fechamento.subtract(totalDaVenda).floatValue() : 0f);
			// If confirmation fails the screen stays open, and the user can try closing again.
			if (!venda.confirmarVenda()) {
				return;
			}
			// Must be set before close, or the close listener would ask to cancel the sale that
			// was just confirmed.
			concluiuVenda = true;
			sShell.close();
			// Printing uses the sale looked up again by its code, and the next sale is opened only
			// when the global setting asks for it.
			new ImpressosVenda(new Venda(pai).localizarVenda(venda.getCodigo(), false));
			if (Global.isAbrirNovaVenda()) {
				new AberturaVenda(pai);
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Adding to a new sale needs no check. Changing an existing one passes only when
	 * Permissao.possuiPermissao(12, 1) returns true.
	 */
	public boolean verificaPermissao() {
		if (!inclusao && !Permissao.possuiPermissao(12, 1)) {
			return false;
		}
		return true;
	}

	/**
	 * Blocks adding, deleting and closing once the SAT flag read at opening is set, and shows the
	 * reason next to the product field.
	 */
	private boolean vendaPodeSerAlterada() {
		if (possuiSAT) {
			Uteis.exibirMensagem(text7, "Essa venda n\u00E3o pode ser alterada porque o CF-e SAT j\u00E1 foi emitido!");
			return false;
		}
		return true;
	}

	// Only checks the table for the product when the "inserir produto adicionado" setting is "true"
	private boolean produtoJaNaoFoiAdicionado(String codigoProdutoEscolhido) {
		// Returns true when the product is absent from the table, so the caller's negation flags a
		// duplicate. Codes compare as exact strings: product 42 matches a row whose hidden column
		// holds "42".
		if (ConfigSistema.getInserirProdutoAdicionado().equals("true")) {
			for (int i = 0; i < table.getItemCount(); i++) {
				if (table.getItem(i).getText(7).equals(codigoProdutoEscolhido)) {
					return false;
				}
			}
		}
		return true;
	}

}
