/*
 * Runs a point-of-sale window in which a sale is created only when the first valid item is
 * entered. Each item is written at once through ItemDaVenda, and the item table and total are
 * rebuilt from the database after every change. The field venda is null whenever no sale is open,
 * and totalDaVenda mirrors the sum shown in the table; both are read by the close handler and by
 * finalizarVenda. Finalizing asks FechamentoVendaVista for the closing amount, records any
 * discount or surcharge and confirms the sale. It then shows the amount received and the change,
 * prints the chosen receipt and resets through novaVenda. Closing the window with a sale open
 * cancels it, asking first when items exist.
 */
package elneRix.pdv;

import elneRix.impressos.ImpressosVenda;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Produto;
import elneRix.modelo.Venda;
import elneRix.telas.comum.Consulta;
import elneRix.telas.movimentacao.FechamentoVendaVista;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Gerente;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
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
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Tela de vendas do PDV: a venda é aberta para o consumidor no primeiro item,
 * os produtos são informados pelo código ou pelo código de barras, e a venda
 * é fechada à vista com o valor recebido e o troco.
 */
public class TelaVendas {

	/**
	 * Client code given to every sale opened here.
	 */
	private static final int CLIENTE_CONSUMIDOR = 1;
	/** Vendedor do caixa: os relatórios de vendas e o cancelamento do CF-e leem o vendedor da venda. */
	private static final int VENDEDOR_CAIXA = 1;

	private Shell sShell = null;
	private CLabel cLabel = null;
	private Label label = null;
	private Text textVenda = null;
	private Text textDescricao = null;
	private Label label1 = null;
	private Text textQtde = null;
	private Label label2 = null;
	private Text textProduto = null;
	private CLabel cLabelProcura = null;
	private Table table = null;
	private Label label3 = null;
	private Text textRecebido = null;
	private Label label4 = null;
	private Text textTroco = null;
	private Label label5 = null;
	private Text textTotal = null;
	private Label label6 = null;
	private Button btnAlterar = null;
	private Button btnExcluir = null;
	private Button btnFinalizar = null;
	private Button btnSair = null;
	/**
	 * Key listener attached only to the quantity field, ahead of the shortcut handler.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();
	/**
	 * Null when no sale is open; set by abrirVenda and cleared by finalizarVenda, novaVenda and a
	 * failed abrirVenda.
	 */
	private Venda venda = null;
	/**
	 * Sum of the item totals from the last mostrarItens, used as the sale value when finalizing.
	 */
	private BigDecimal totalDaVenda = BigDecimal.ZERO;

	public TelaVendas() {
		// The widgets must exist before novaVenda runs, because it clears them and focuses the
		// product field.
		createSShell();
		novaVenda();
		Interface.centralizarShell(sShell);
		sShell.open();
		textProduto.setFocus();
		Interface.manterJanelaModal(sShell);
	}

	private void createSShell() {
		sShell = new Shell(SWT.SHELL_TRIM);
		sShell.setText("PDV");
		sShell.setSize(800, 590);
		sShell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				// Nothing is done when no sale is open. An empty sale is cancelled without asking,
				// and refusing the question sets doit to false, so the window stays open with the
				// sale intact.
				if (venda != null) {
					if (table.getItemCount() == 0 || Confirmacao.getConfirmacao(sShell, "Deseja realmente cancelar a venda em aberto?")) {
						venda.cancelarVenda();
					} else {
						e.doit = false;
					}
				}
			}
		});

		// Shared by the quantity field, the product field and the table, so F2, F3 and F10 work
		// from any of them.
		KeyAdapter teclasDeAtalho = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.F2) {
					textQtde.setFocus();
				} else if (e.keyCode == SWT.F3) {
					alterarItem();
				} else if (e.keyCode == SWT.F10) {
					finalizarVenda();
				}
			}
		};

		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setBounds(new Rectangle(0, 0, 800, 45));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setText(" Vendas");

		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(10, 59, 60, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Venda");
		textVenda = new Text(sShell, SWT.BORDER);
		textVenda.setBounds(new Rectangle(75, 55, 90, 24));
		textVenda.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textVenda.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Display only: shows the code of the open sale.
		textVenda.setEnabled(false);
		textDescricao = new Text(sShell, SWT.BORDER);
		textDescricao.setBounds(new Rectangle(175, 55, 605, 24));
		textDescricao.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		textDescricao.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textDescricao.setEnabled(false);

		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(10, 99, 60, 16));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Qtde");
		textQtde = new Text(sShell, SWT.BORDER);
		textQtde.setBounds(new Rectangle(75, 95, 90, 24));
		textQtde.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textQtde.addKeyListener(ouvinte);
		textQtde.addKeyListener(teclasDeAtalho);
		textQtde.addFocusListener(new FocusAdapter() {
			// Selecting all lets a typed quantity replace the previous one instead of being
			// appended to it.
			public void focusGained(FocusEvent e) {
				textQtde.selectAll();
			}
		});

		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(175, 99, 150, 16));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("C\u00F3digo / c\u00F3d. barras");
		textProduto = new Text(sShell, SWT.BORDER);
		textProduto.setBounds(new Rectangle(330, 95, 250, 24));
		textProduto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textProduto.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textProduto.setToolTipText(ConfigSistema.getToolTipTextConsulta());
		textProduto.addKeyListener(teclasDeAtalho);
		textProduto.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Both Enter keys add the item; the search key is read from ConfigSistema on every
				// key press.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					adicionarItem();
				} else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
					consultarProduto();
				}
			}
		});
		cLabelProcura = new CLabel(sShell, SWT.NONE);
		cLabelProcura.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		cLabelProcura.setText("");
		cLabelProcura.setBounds(new Rectangle(582, 96, 22, 22));
		cLabelProcura.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				consultarProduto();
			}
		});

		createTable();
		table.addKeyListener(teclasDeAtalho);

		label3 = new Label(sShell, SWT.RIGHT);
		label3.setBounds(new Rectangle(10, 464, 70, 16));
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setText("Recebido");
		textRecebido = new Text(sShell, SWT.BORDER);
		textRecebido.setBounds(new Rectangle(85, 460, 100, 24));
		textRecebido.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textRecebido.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Read-only; filled by mostrarRecebidoETroco after a sale is confirmed.
		textRecebido.setEditable(false);
		label4 = new Label(sShell, SWT.RIGHT);
		label4.setBounds(new Rectangle(190, 464, 55, 16));
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4.setText("Troco");
		textTroco = new Text(sShell, SWT.BORDER);
		textTroco.setBounds(new Rectangle(250, 460, 100, 24));
		textTroco.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		textTroco.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		textTroco.setEditable(false);
		label5 = new Label(sShell, SWT.RIGHT);
		label5.setBounds(new Rectangle(430, 463, 120, 22));
		label5.setFont(new Font(Display.getDefault(), "Arial", 12, SWT.BOLD));
		label5.setText("Total");
		textTotal = new Text(sShell, SWT.BORDER | SWT.RIGHT);
		textTotal.setBounds(new Rectangle(560, 455, 220, 36));
		textTotal.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		textTotal.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		textTotal.setEditable(false);

		label6 = new Label(sShell, SWT.NONE);
		label6.setBounds(new Rectangle(10, 500, 770, 16));
		label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label6.setText("F2 Qtde    F3 Alterar item    DEL Excluir item    F5 Consultar produto    F10 Finalizar venda");

		btnAlterar = new Button(sShell, SWT.NONE);
		btnAlterar.setBounds(new Rectangle(10, 525, 100, 25));
		btnAlterar.setText("&Alterar item");
		btnAlterar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				alterarItem();
			}
		});
		btnExcluir = new Button(sShell, SWT.NONE);
		btnExcluir.setBounds(new Rectangle(115, 525, 100, 25));
		btnExcluir.setText("&Excluir item");
		btnExcluir.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				excluirItem();
			}
		});
		btnFinalizar = new Button(sShell, SWT.NONE);
		btnFinalizar.setBounds(new Rectangle(600, 525, 90, 25));
		btnFinalizar.setText("&Finalizar");
		btnFinalizar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				finalizarVenda();
			}
		});
		btnSair = new Button(sShell, SWT.NONE);
		btnSair.setBounds(new Rectangle(695, 525, 85, 25));
		btnSair.setText("&Sair");
		btnSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
	}

	private void createTable() {
		table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(10, 130, 770, 320));
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// DEL deletes only from the table, and excluirItem asks for its own confirmation.
				if (e.keyCode == SWT.DEL) {
					excluirItem();
				}
			}
		});
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		// Zero-width column holding the item code from codigoItem; alterarItem and excluirItem
		// read it with getText(0) to find the row in the database.
		tableColumn.setWidth(0);
		tableColumn.setText("Codigo");
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(400);
		tableColumn1.setText("Produto");
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(110);
		tableColumn2.setText("Qtde");
		tableColumn2.setAlignment(SWT.CENTER);
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(110);
		tableColumn3.setText("Unit\u00E1rio");
		tableColumn3.setAlignment(SWT.CENTER);
		TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
		tableColumn4.setWidth(125);
		tableColumn4.setText("Total");
		tableColumn4.setAlignment(SWT.CENTER);
	}

	/**
	 * Abre a venda do consumidor, com o número igual ao código da venda.
	 */
	private boolean abrirVenda() {
		// Builds the sale in a fresh Venda; any exception, or a false result from abrirVendaPDV,
		// falls through to the failure path below.
		try {
			venda = new Venda(sShell);
			venda.setCliente(CLIENTE_CONSUMIDOR);
			venda.setVendedor(VENDEDOR_CAIXA);
			venda.setData(Uteis.getDataServidor());
			venda.setHora(Uteis.getHoraFormatadaServidor());
			venda.setObs("");
			venda.setNumero(venda.mostrarProximoCodigo());
			if (venda.abrirVendaPDV()) {
				textVenda.setText(venda.getCodigo().toString());
				return true;
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		// Reset so that a half-built sale is never treated as open by adicionarItem or the close
		// handler.
		venda = null;
		Uteis.exibirMensagem(textProduto, "N\u00E3o foi poss\u00EDvel abrir a venda!");
		return false;
	}

	private void adicionarItem() {
		// The order matters: an empty code is ignored, then the quantity and the product are
		// checked, and only then is a sale opened, so a wrong entry never leaves an empty sale in
		// the database.
		String codigo = textProduto.getText().trim();
		if (codigo.length() == 0) {
			return;
		}
		// A quantity that fails to convert comes back null; that, and any zero or negative value,
		// is rejected.
		Float qtde = ConverteNumeros.convFloatUserBean(textQtde.getText());
		if (qtde == null || qtde.floatValue() <= 0) {
			Uteis.exibirMensagem(textQtde, "Verifique a quantidade informada!");
			return;
		}
		Produto produto = localizarProduto(codigo);
		if (produto == null) {
			Uteis.exibirMensagem(textProduto, "Produto n\u00E3o localizado!");
			return;
		}
		// Opens the sale on the first item; if opening fails, its message has already been shown
		// and nothing is added.
		if (venda == null && !abrirVenda()) {
			return;
		}
		// Stores the product's sale and cost prices with the item at the moment it is added.
		ItemDaVenda item = new ItemDaVenda(sShell, venda.getCodigo(), produto.getCodigo(), qtde, produto.getPrecoVenda(), produto.getPrecoCusto());
		if (item.incluirItemVenda()) {
			textDescricao.setText(produto.getNome());
			textProduto.setText("");
			// The quantity returns to 1 after each item, so F2 is needed only for a different
			// amount.
			textQtde.setText("1");
			mostrarItens();
			// Selects the last row of the rebuilt table.
			table.setSelection(table.getItemCount() - 1);
		}
		// Focus goes back to the product field whether or not the item was stored.
		textProduto.setFocus();
	}

	// O texto informado é procurado primeiro como código de barras e depois como código do produto
	private Produto localizarProduto(String texto) {
		// Example: 123 with no barcode match becomes product code 123. A 13-digit code with no
		// match overflows Integer.valueOf and, like any non-numeric text, ends as null.
		try {
			Integer codigo = null;
			PreparedStatement consulta = Gerente.getPreparedStatement("select ncodigo from produto where ccodigo_barra = ? or cean = ?");
			consulta.setString(1, texto);
			consulta.setString(2, texto);
			ResultSet rs = consulta.executeQuery();
			// Only the first matching row is used, so a barcode or ean equal to another product's
			// numeric code is found before that product.
			if (rs.next()) {
				codigo = rs.getInt("ncodigo");
			}
			rs.close();
			if (codigo == null) {
				codigo = Integer.valueOf(texto);
			}
			return new Produto(sShell).localizarProduto(codigo);
		} catch (Exception exe) {
			return null;
		}
	}

	private void consultarProduto() {
		Integer codigo = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
		// Null means the search was closed without a choice. The chosen code then goes through
		// adicionarItem with the current quantity, so a barcode equal to that code still takes
		// precedence.
		if (codigo != null) {
			textProduto.setText(codigo.toString());
			adicionarItem();
		}
	}

	private void mostrarItens() {
		// Totals are summed as BigDecimal from the database strings, so 2.50 and 1.25 add to
		// exactly 3.75 with no float rounding.
		BigDecimal total = BigDecimal.ZERO;
		try {
			table.removeAll();
			ResultSet rs = ItemDaVenda.mostrarItensDaVenda(venda.getCodigo());
			while (rs.next()) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(0, rs.getString("codigoItem"));
				item.setText(1, rs.getString("cnome"));
				item.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
				item.setText(3, ConverteValores.changeValDbUser(rs.getString("nunitario")));
				item.setText(4, ConverteValores.changeValDbUser(rs.getString("ntotal")));
				total = total.add(new BigDecimal(rs.getString("ntotal")));
			}
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		} finally {
			// Runs even after a failed read, so the displayed total and totalDaVenda always agree,
			// holding whatever partial sum was reached.
			totalDaVenda = total;
			textTotal.setText(ConverteValores.changeValDbUser(total.toString()));
		}
	}

	private void alterarItem() {
		int indice = table.getSelectionIndex();
		// Returns without action when no row is selected.
		if (indice == -1) {
			return;
		}
		TelaDadosItem telaDadosItem = new TelaDadosItem(sShell, Integer.valueOf(table.getItem(indice).getText(0)));
		// The table is refreshed only when TelaDadosItem reports a change, and the same row index
		// is then reselected.
		if (telaDadosItem.isRealizouAlteracao()) {
			mostrarItens();
			table.setSelection(indice);
		}
		textProduto.setFocus();
	}

	private void excluirItem() {
		int indice = table.getSelectionIndex();
		if (indice == -1) {
			return;
		}
		// After the last item is deleted, the sale stays open with an empty table, and the close
		// handler then cancels it without asking.
		if (Confirmacao.getConfirmacao(sShell, "Deseja realmente excluir esse item?")) {
			if (new ItemDaVenda(sShell).excluirItemVenda(Integer.valueOf(table.getItem(indice).getText(0)))) {
				mostrarItens();
			}
		}
		textProduto.setFocus();
	}

	/**
	 * Fecha a venda à vista, imprime o comprovante escolhido e prepara a próxima venda.
	 */
	private void finalizarVenda() {
		// Requires an open sale with at least one item.
		if (venda == null || table.getItemCount() == 0) {
			Uteis.exibirMensagem(textProduto, "Informe ao menos um produto para finalizar a venda!");
			return;
		}
		Float valor = totalDaVenda.floatValue();
		float valorDeFechamento = new FechamentoVendaVista(sShell,
				venda.getCliente(),
				venda.getNumero(),
				"01/01", valor,
				venda.getData(), venda.getData(),
				"", venda.getHora(), venda.getCodigo()).getValorFechamento();
		// A zero or negative amount is taken as an abandoned closing; the sale stays open for more
		// items or another try.
		if (valorDeFechamento <= 0) {
			return;
		}
		// Going through String.valueOf keeps the float's shortest decimal form: 9.9f becomes 9.9,
		// whereas new BigDecimal(9.9f) would give 9.8999996185302734375.
		BigDecimal fechamento = new BigDecimal(String.valueOf(valorDeFechamento));
		venda.setCondicao(1);
		venda.setValor(valor);
		venda.setValor_corrigido(valorDeFechamento);
		// At most one of discount and surcharge is nonzero: a total of 100.00 closed at 95.00
		// gives a discount of 5.0, and closed at 102.50 gives a surcharge of 2.5.
		venda.setDesconto(totalDaVenda.compareTo(fechamento) > 0 ? totalDaVenda.subtract(fechamento).floatValue() : 0f);
		venda.setAcrescimo(fechamento.compareTo(totalDaVenda) > 0 ? fechamento.subtract(totalDaVenda).floatValue() : 0f);
		// If confirmation fails, the sale stays open and the user can finalize again.
		if (!venda.confirmarVenda()) {
			return;
		}
		Integer codigoVenda = venda.getCodigo();
		// Cleared before printing so that the close handler no longer cancels a confirmed sale,
		// even if a later step fails.
		venda = null;
		// Fills in the amount received and the change before printing, since the line receipt
		// takes those texts.
		mostrarRecebidoETroco(codigoVenda);
		try {
			// Reloaded from the database so the receipt reflects the confirmed sale; any other
			// receipt type prints nothing.
			Venda vendaFechada = new Venda(sShell).localizarVenda(codigoVenda, false);
			String tipo = new SelecionarTipoComprovanteVenda(sShell).getTipo();
			if (SelecionarTipoComprovanteVenda.TIPO_CFE.equals(tipo)) {
				ImpressosVenda.imprimirCupomFiscal(vendaFechada, sShell);
			} else if (SelecionarTipoComprovanteVenda.TIPO_CNF.equals(tipo)) {
				new ComprovanteVendaLinha(vendaFechada, textRecebido.getText(), textTroco.getText()).start();
			}
		} catch (Exception exe) {
			// Printing errors are only logged; the screen is still reset for the next sale.
			exe.printStackTrace();
		}
		novaVenda();
	}

	// O valor recebido é o registrado no recebimento da venda pelo fechamento à vista
	private void mostrarRecebidoETroco(Integer codigoVenda) {
		// Cleared first, so a sale with no payment row leaves both fields empty.
		textRecebido.setText("");
		textTroco.setText("");
		try {
			ResultSet rs = Gerente.selecionaSQL("select r.nvalor, r.nvalor_recebido from conta_receber cr, recebimento_conta_receber rcr, recebimento r"
					+ " where cr.nvenda = " + codigoVenda
					+ " and rcr.nconta_receber = cr.ncodigo and r.ncodigo = rcr.nrecebimento");
			if (rs.next()) {
				BigDecimal recebido = new BigDecimal(rs.getString("nvalor_recebido"));
				BigDecimal valor = new BigDecimal(rs.getString("nvalor"));
				// Change is never negative: 50.00 received on 37.80 gives 12.20, and 30.00
				// received gives 0.
				BigDecimal troco = recebido.compareTo(valor) > 0 ? recebido.subtract(valor) : BigDecimal.ZERO;
				textRecebido.setText(ConverteValores.changeValDbUser(recebido.toString()));
				textTroco.setText(ConverteValores.changeValDbUser(troco.toString()));
			}
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	private void novaVenda() {
		// Resets the screen state without cancelling anything, so callers must already have
		// confirmed or discarded the previous sale; the amount received and the change from the
		// last sale stay on screen.
		venda = null;
		totalDaVenda = BigDecimal.ZERO;
		table.removeAll();
		textVenda.setText("");
		textDescricao.setText("");
		textProduto.setText("");
		textQtde.setText("1");
		textTotal.setText(ConverteValores.changeValDbUser(totalDaVenda.toString()));
		textProduto.setFocus();
	}
}
