/*
 * Shows a modal dialog that records payment of the rows checked in a payables table, letting the
 * user pick a payment method, full or partial settlement, a date, surcharge and discount. The
 * constructor sums the checked rows, fills the fields, then runs its own event loop until the
 * dialog closes. Saving first registers one Pagamento, then settles each checked row, or the last
 * checked row when partial, against the code it returns. It can optionally record the payment in
 * the cash register and then refreshes the payables listing.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.Caixa;
import elneRix.modelo.ContaPagar;
import elneRix.modelo.Pagamento;
import elneRix.uteis.Gerente;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.teclas.Enter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Esta classe implementa uma tela para o usuário registrar a baixa em uma
 * conta a pagar, ou seja, adicionar as informações referentes à data de
 * pagamento e seu valor.
 */
public class BaixarContasPagar {

	private Shell sShell = null; // @jve:decl-index=0:visual-constraint="10,10"
	private CLabel clbTitulo = null;
	private Label lblTotal = null;
	private Text txtTotal = null;
	private Label lblAPagar = null;
	private Label lblAcrescimos = null;
	private Label lblDesconto = null;
	private Text txtAcrescimo = null;
	private Text txtDesconto = null;
	private Text txtAPagar = null;
	private Combo cmbFormaPagamento = null;
	private Label lblFormaPagto = null;
	private Button btnGravar = null;
	private Button btnSair = null;
	/**
	 * Parent shell. The dialog is created as its child, so it opens modal over it.
	 */
	private Shell pai;
	/**
	 * Set to true only after a payment and its settlements have been written. Callers read it
	 * through getConclusaoBaixa.
	 */
	private boolean concluiBaixa = false;
	private TratarTeclas ouvinte = new TratarTeclas();
	private Group grupo = null;
	private Text txtDataBaixa = null;
	private Label lblDataBaixa = null;
	private Combo cmbTipo = null;
	private Label lblTipo = null;
	/**
	 * Table supplied by the caller. Rows whose checkbox is checked are the ones settled, with
	 * column 5 read as the row value and column 8 passed to baixarContaPagar.
	 */
	private Table table;
	private ResultSet rs;
	/**
	 * Index of the last checked row found by the constructor loop. It is the only row settled when
	 * the type is Parcial.
	 */
	private int linhaSelecionada = 0;
	private Button chkRegistrarCaixa = null;
	/**
	 * Sum of the checked rows' values. It is the divisor used to turn the paid amount into a ratio
	 * in calcularValorProporcional.
	 */
	private BigDecimal valorTotal = BigDecimal.ZERO;

	/**
	 * Este método inicializa a tela.
	 */
	
	public BaixarContasPagar(Shell Pai, Table tabela) {
		super();
		try {
			pai = Pai;
			// The widgets must exist before the code below writes into txtTotal, cmbTipo and the
			// other fields.
			createSShell();
			table = tabela;
			int itensSelecionados = 0;
			float valorOriginal = 0;
			
			// Sums column 5 of every checked row and counts them. For example, checked rows of 80
			// and 120 give a total of 200 and a count of 2, with linhaSelecionada left at the
			// later row.
			for(int i = 0; i < table.getItemCount(); i++) {
				if(table.getItem(i).getChecked() == true) {
					valorOriginal += Float.parseFloat(ConverteValores.changeValUserDb(table.getItem(i).getText(5)));
					itensSelecionados++;
					linhaSelecionada = i;
				}
			}
			
			// With several rows checked, the type combo is locked on its default Total, so a
			// partial payment can only target a single row.
			if(itensSelecionados > 1) {
				cmbTipo.setEnabled(false);
				cmbTipo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			}
			
			txtTotal.setText(ConverteValores.changeValDbUser(valorOriginal));
			txtAcrescimo.setText(ConverteNumeros.changeNumberVal("0"));
			txtDesconto.setText(ConverteNumeros.changeNumberVal("0"));
			txtAPagar.setText(ConverteValores.changeValDbUser(String.valueOf(valorOriginal)));
			// The value passes through float before becoming a BigDecimal, so it carries the
			// float's binary value rather than the typed decimal.
			valorTotal = new BigDecimal(valorOriginal);
			txtDataBaixa.setText(Uteis.getDataFormatadaServidor());
			
			// This loop blocks the constructor until the dialog is disposed, so the caller can
			// check getConclusaoBaixa right after construction returns.
			sShell.open();
			Display display = sShell.getDisplay();
			while (!sShell.isDisposed()) {
				if (!display.readAndDispatch()) 
					display.sleep();
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Este método esta reponsável pela criação da tela e dos objetos que ela possui.
	 */
	
	private void createSShell() {

		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Financeiros");
		sShell.setSize(new Point(365, 309));
		
		// Centers the dialog using the AWT screen size and the size just set on the shell.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2,
				(sS.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);

		clbTitulo = new CLabel(sShell, SWT.NONE);
		clbTitulo.setText(" Pagamento ");
		clbTitulo.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		clbTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		clbTitulo.setLocation(new Point(0, 0));
		clbTitulo.setSize(new Point(359, 45));

		lblTotal = new Label(sShell, SWT.RIGHT);
		lblTotal.setBounds(new Rectangle(64, 83, 36, 16));
		lblTotal.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblTotal.setText("Total");

		createCombo();
		createCombo1();
		
		txtDataBaixa = new Text(sShell, SWT.BORDER);
		txtDataBaixa.setBounds(new Rectangle(105, 130, 121, 23));
		txtDataBaixa.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		txtTotal = new Text(sShell, SWT.BORDER);
		txtTotal.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		txtTotal.setLocation(new Point(105, 80));
		txtTotal.setSize(new Point(121, 23));
		txtTotal.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtTotal.addKeyListener( ouvinte );
		txtTotal.setEnabled(false);

		lblAPagar = new Label(sShell, SWT.RIGHT);
		lblAPagar.setBounds(new Rectangle(31, 205, 69, 16));
		lblAPagar.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblAPagar.setText("A pagar");

		lblAcrescimos = new Label(sShell, SWT.RIGHT);
		lblAcrescimos.setBounds(new Rectangle(22, 157, 78, 16));
		lblAcrescimos.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblAcrescimos.setText("Acréscimos");

		lblDesconto = new Label(sShell, SWT.RIGHT);
		lblDesconto.setBounds(new Rectangle(39, 181, 61, 16));
		lblDesconto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblDesconto.setText("Desconto");

		txtAcrescimo = new Text(sShell, SWT.BORDER);
		txtAcrescimo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtAcrescimo.setLocation(new Point(105, 154));
		txtAcrescimo.setSize(new Point(121, 23));
		txtAcrescimo.addKeyListener(ouvinte);
		// On leaving the field, the typed number is formatted for display and the amount to pay is
		// recomputed from total, surcharge and discount.
		txtAcrescimo.addFocusListener( new FocusAdapter() {
			public void focusLost( FocusEvent e ) {
				txtAcrescimo.setText(ConverteNumeros.changeNumberVal(txtAcrescimo.getText()));
				calcularValorReceber();
			}
		});
		// On entering the field, the display formatting is turned back into a plain number and
		// selected, so typing replaces it.
		txtAcrescimo.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				txtAcrescimo.setText(ConverteValores.changeValNumber(txtAcrescimo.getText()));
				txtAcrescimo.selectAll();
			}
		});

		txtDesconto = new Text(sShell, SWT.BORDER);
		txtDesconto.setSize(new Point(121, 23));
		txtDesconto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtDesconto.setLocation(new Point(105, 178));
		txtDesconto.addKeyListener(ouvinte);
		txtDesconto.addFocusListener( new FocusAdapter() {
			public void focusLost( FocusEvent e ) {
				txtDesconto.setText(ConverteNumeros.changeNumberVal(txtDesconto.getText()));
				calcularValorReceber();
			}
		});
		txtDesconto.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				txtDesconto.setText(ConverteValores.changeValNumber( txtDesconto.getText()));
				txtDesconto.selectAll();
			}
		});

		txtAPagar = new Text(sShell, SWT.BORDER|SWT.READ_ONLY);
		txtAPagar.setSize(new Point(121, 23));
		txtAPagar.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		txtAPagar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		txtAPagar.setEditable(true);
		txtAPagar.setLocation(new Point(105, 202));
		txtAPagar.addKeyListener(ouvinte);
		// Only reformats the value. Editing the amount to pay directly does not touch surcharge or
		// discount, and leaving those fields later recomputes and overwrites it.
		txtAPagar.addFocusListener(new FocusAdapter() {
			public void focusLost( FocusEvent e ) {
				txtAPagar.setText(ConverteNumeros.changeNumberVal(txtAPagar.getText()));
			}
		});
		txtAPagar.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				txtAPagar.setText(ConverteValores.changeValNumber( txtAPagar.getText()));
				txtAPagar.selectAll();
			}
		});

		lblFormaPagto = new Label(sShell, SWT.RIGHT);
		lblFormaPagto.setBounds(new Rectangle(12, 58, 88, 16));
		lblFormaPagto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblFormaPagto.setText("Forma de pgto");

		btnGravar = new Button(sShell, SWT.NONE);
		btnGravar.setText("&Gravar");
		btnGravar.setSize(new Point(77, 23));
		btnGravar.setLocation(new Point(272, 246));
		btnGravar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// A Parcial amount that is not below the total stops here with a message, and
					// nothing is recorded.
					if(validarValores()) {
						Pagamento pagto = new Pagamento();
						String codigoPagamento = pagto.registrarPagamento(txtAPagar.getText(), 
								cmbFormaPagamento.getText(), txtDataBaixa.getText(), Uteis.getHoraFormatadaServidor());
						// An empty code means no payment was registered, and the dialog then stays
						// open without settling anything.
						if(!codigoPagamento.equals("")) {
							ContaPagar conta = new ContaPagar();
							BigDecimal valorProporcional = BigDecimal.ZERO;
							
							// With Total, each checked row is settled with its share of the amount
							// to pay, scaled by the paid/total ratio.
							if(cmbTipo.getText().equals("Total")) {
								for(int i = 0; i < table.getItemCount(); i++) {
									if (table.getItem(i).getChecked() == true) {
										valorProporcional = calcularValorProporcional(ConverteValores.convFloatUserBean(table.getItem(i).getText(5)));
										conta.baixarContaPagar(table.getItem(i).getText(8),
												codigoPagamento, cmbTipo.getText(), valorProporcional.toString());
									}
								}
							} else {
								// With Parcial, the whole amount to pay goes to the single row at
								// linhaSelecionada, rounded half-even to two decimals.
								valorProporcional = new BigDecimal(ConverteValores.convFloatUserBean(txtAPagar.getText()).floatValue()).setScale(2,BigDecimal.ROUND_HALF_EVEN);
								conta.baixarContaPagar(table.getItem(linhaSelecionada).getText(8),
										codigoPagamento, cmbTipo.getText(), valorProporcional.toString());
							}
							
							// Cash registration is optional and happens only after every
							// settlement call returned without throwing.
							if(chkRegistrarCaixa.getSelection()) {
								new Caixa(sShell).registrarPagamentoNoCaixa(codigoPagamento);
							}
							// The flag is set before closing so the caller sees it once the
							// constructor's event loop ends. The listing is refreshed after the
							// dialog is gone.
							concluiBaixa = true;
							sShell.close();
							ConsultarContasPagar.mostrarDados();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					// The shell may already be closed if the refresh threw, so the message is
					// shown only while the dialog still exists.
					if(!sShell.isDisposed()) {
						Uteis.exibirMensagem(txtAPagar, "Ocorreu um erro ao registrar a baixa! Verifique o pagamento registrado.");
					}
				}
			}
		});

		btnSair = new Button(sShell, SWT.NONE);
		btnSair.setText("&Sair");
		btnSair.setSize(new Point(77, 23));
		btnSair.setLocation(new Point(195, 246));
		btnSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		
		createGroup1();
		
		lblDataBaixa = new Label(sShell, SWT.RIGHT);
		lblDataBaixa.setBounds(new Rectangle(4, 135, 96, 16));
		lblDataBaixa.setText("Data da Baixa");
		lblDataBaixa.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		lblTipo = new Label(sShell, SWT.RIGHT);
		lblTipo.setBounds(new Rectangle(16, 108, 84, 16));
		lblTipo.setText("Tipo");
		lblTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		chkRegistrarCaixa = new Button(sShell, SWT.CHECK);
		chkRegistrarCaixa.setBounds(new Rectangle(233, 211, 111, 16));
		chkRegistrarCaixa.setText("Registrar no caixa");
		
		// The date field gets the shared Enter-key handling and a date mask applied on focus
		// changes.
		txtDataBaixa.addKeyListener(Enter.getTratarEnter());
		txtDataBaixa.addFocusListener(MascaraDatas.getFormatarDatas());
	}

	/**
	 * Este método inicializa o combo que possui as formas de pagamento do sistema.
	 */
	
	private void createCombo() {
		cmbFormaPagamento = new Combo(sShell, SWT.READ_ONLY);
		cmbFormaPagamento.setLocation(new Point(105, 54));
		cmbFormaPagamento.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		cmbFormaPagamento.setSize(new Point(245, 24));
		cmbFormaPagamento.addKeyListener(ouvinte);
		
		try {
			// Fills the combo with the cnome column of every forma_pagamento row in query order
			// and preselects the first one.
			rs = Gerente.selecionaSQL("select * from forma_pagamento");
			while(rs.next()) {
				cmbFormaPagamento.add(rs.getString("cnome"));
			}
			rs.close();
			cmbFormaPagamento.select(0);
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Este método retorna um valor boolean informando se a baixa foi efetuada ou não.
	 */
	
	public boolean getConclusaoBaixa() {
		// Meaningful only after the constructor has returned, since the constructor runs the
		// dialog to completion.
		return concluiBaixa;
	}

	/**
	 * Recomputes the amount to pay as total plus surcharge minus discount, for example 100 + 10 -
	 * 5 = 105. Parsing failures are only printed, and the previous amount then stays.
	 */
	private void calcularValorReceber() {
		try {
			float total = Float.parseFloat(ConverteValores.changeValUserDb(txtTotal.getText()));
			float acrescimo = Float.parseFloat(ConverteValores.changeValUserDb(txtAcrescimo.getText()));
			float desconto = Float.parseFloat(ConverteValores.changeValUserDb(txtDesconto.getText()));
			total = (total + acrescimo) - desconto;
			txtAPagar.setText(ConverteValores.changeValDbUser(String.valueOf(total)));
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	
	private void createGroup1() {
		grupo = new Group(sShell, SWT.NONE);
		grupo.setLocation(new Point(104, 231));
		grupo.setSize(new Point(245, 9));
	}

	private void createCombo1() {
		cmbTipo = new Combo(sShell, SWT.READ_ONLY);
		cmbTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		cmbTipo.setLocation(new Point(105, 104));
		cmbTipo.setSize(new Point(121, 24));
		cmbTipo.addKeyListener(ouvinte);
		cmbTipo.add("Total");
		cmbTipo.add("Parcial");
		cmbTipo.select(0);
	}
	
	/**
	 * Only Parcial is checked, and it requires the amount to pay to be strictly below the total.
	 * For example, a total of 100 with 100 to pay is rejected, while 60 passes.
	 */
	private boolean validarValores() {
		if(cmbTipo.getText().equals("Parcial")) {
			if(Float.parseFloat(ConverteValores.changeValUserDb(txtTotal.getText())) <= Float.parseFloat(ConverteValores.changeValUserDb(txtAPagar.getText()))) {
				Uteis.exibirMensagem(txtAPagar, "A baixa parcial deve ter o valor menor que o valor atual da parcela!");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Distribui o valor pago entre as parcelas selecionadas, aplicando a cada
	 * parcela a mesma proporção entre o valor pago e o valor total.
	 */
	private BigDecimal calcularValorProporcional(Float valorParcela) {
		// For example, with valorTotal 200, 150 to pay and a row of 80: 100*150/200 gives 75, so
		// the discount share is 25% and the row gets 80 - 80*0.25 = 60.00. A valorTotal of zero
		// makes the divide throw, which reaches the Gravar handler's catch.
		BigDecimal cem = BigDecimal.ZERO;
		BigDecimal valorRecebido = BigDecimal.ZERO;
		BigDecimal valorProporcional = BigDecimal.ZERO;
		BigDecimal valorParcelaOriginal = BigDecimal.ZERO;
		BigDecimal percentagemDesconto = BigDecimal.ZERO;
		
		cem = new BigDecimal(100);
		valorParcelaOriginal = new BigDecimal(valorParcela.floatValue());
		valorRecebido = new BigDecimal(ConverteValores.convFloatUserBean(txtAPagar.getText()).floatValue());
		percentagemDesconto = cem.multiply(valorRecebido);
		percentagemDesconto = percentagemDesconto.divide(valorTotal, 5, BigDecimal.ROUND_HALF_EVEN);
		percentagemDesconto = cem.subtract(percentagemDesconto);

		// Division without a scale is exact here, because dividing by 100 always terminates.
		percentagemDesconto = percentagemDesconto.divide(cem);
		
		valorProporcional = valorParcelaOriginal.multiply(percentagemDesconto);
		// The rounding to two decimals is per row, so the row shares can differ by cents from the
		// amount to pay.
		valorProporcional = valorParcelaOriginal.subtract(valorProporcional).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		
		return valorProporcional;
	}
}
