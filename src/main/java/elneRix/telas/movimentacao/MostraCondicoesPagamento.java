/*
 * Builds a modal SWT dialog listing every payment condition from the condicao_pagamento table
 * except the one whose code ConfigSistema gives as the prazo condition. For each it shows the
 * surcharge or discount, the installment count, the installment value and the corrected total for
 * the amount passed in. The constructor builds the widgets, fills the table, opens the shell and
 * runs its own event loop, so it returns only after the dialog is disposed. Accepting a row (the
 * Aceitar button, the two checked keys or a double click) stores the row's hidden code and
 * displayed total in a CondicaoPagamentoSelecionada and closes the shell. Callers then read that
 * through getCondicaoSelecionada, which stays null when the dialog is left with Sair or the close
 * box.
 */
package elneRix.telas.movimentacao;

import elneRix.telas.comum.CondicaoPagamentoSelecionada;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class MostraCondicoesPagamento {

	private Shell sShell = null;  //  @jve:decl-index=0:visual-constraint="10,10"
	private Table table = null;
	private Shell pai;
	private Button button = null;
	private Button button1 = null;
	private CLabel cLabel = null;
	private boolean concluiuFechamento = false;
	private Group group = null;
	private CondicaoPagamentoSelecionada condicao = null;
	/**
	 * This method initializes sShell
	 */
	public MostraCondicoesPagamento(Shell Pai,Float valor){
		pai = Pai;
		createSShell();
		mostraCondicoesPagamento(valor);
		// Focusing the table and selecting row 0 lets the accept keys take the first condition
		// right away; with no rows the selection stays empty.
		table.setFocus();
		table.select(0);		
		sShell.open();
		Display display = sShell.getDisplay();
		// Nested event loop: the constructor does not return until the shell is disposed, which is
		// why condicao can be read by the caller as soon as construction finishes.
		while (!sShell.isDisposed ()) { 
			if (!display.readAndDispatch ()) display.sleep ();
		}
	}
	private void createSShell() {
	    // Application-modal child of the caller's shell, so the rest of the application is blocked
	    // while the choice is pending.
	    sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);		
	    Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Selecione uma das condições de pagamento abaixo...");
		createTable();
		sShell.setSize(new org.eclipse.swt.graphics.Point(705,398));
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new org.eclipse.swt.graphics.Point(613,338));
		button.setText("&Aceitar");
		button.setSize(new org.eclipse.swt.graphics.Point(77,23));
		button.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				aceitarCondicaoPagamento();
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setLocation(new org.eclipse.swt.graphics.Point(535,338));
		button1.setText("&Sair");
		button1.setSize(new org.eclipse.swt.graphics.Point(77,23));
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Condições");
		cLabel.setLocation(new org.eclipse.swt.graphics.Point(0,0));
		cLabel.setFont(new Font(Display.getDefault(),"Arial",18,SWT.BOLD));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setSize(new org.eclipse.swt.graphics.Point(699,45));
		button1.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				sShell.close();
			}
		});
        // Centres the dialog on the screen from the AWT screen size and the size set above, so
        // setSize has to run before this.
        Dimension sS=Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo=sShell.getBounds();
        sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
        createGroup();
	}
	/**
	 * This method initializes table	
	 *
	 */
	private void createTable() {
		table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
		table.setBounds(new Rectangle(6,50,684,274));
		table.addKeyListener(new KeyAdapter(){
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				// Either of the two key codes accepts the selected row, the same as the Aceitar
				// button or a double click.
				if (e.keyCode == 13 || e.keyCode == 16777296) {
					aceitarCondicaoPagamento();
				}
			}
		});
		table.addMouseListener(new MouseAdapter(){
			public void mouseDoubleClick(org.eclipse.swt.events.MouseEvent e) {
				aceitarCondicaoPagamento();
			}
		});
		// Columns are created in index order 0 to 6, and mostraCondicoesPagamento and
		// aceitarCondicaoPagamento address the cells by those indexes.
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		// Width zero hides the code column; its text is still read back by
		// aceitarCondicaoPagamento as the condition's key.
		tableColumn.setWidth(0);
		tableColumn.setText("Codigo");
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(220);
		tableColumn1.setText("Condição");
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(85);
		tableColumn2.setText("Acréscimos");
		tableColumn2.setAlignment(SWT.CENTER);
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(85);
		tableColumn3.setText("Descontos");
		tableColumn3.setAlignment(SWT.CENTER);
		TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
		tableColumn4.setWidth(70);
		tableColumn4.setText("Parcelas");
		tableColumn4.setAlignment(SWT.CENTER);
		TableColumn tableColumn5 = new TableColumn(table, SWT.NONE);
		tableColumn5.setWidth(100);
		tableColumn5.setText("Val. Parcela");
		tableColumn5.setAlignment(SWT.CENTER);
		TableColumn tableColumn6 = new TableColumn(table, SWT.NONE);
		tableColumn6.setWidth(100);
		tableColumn6.setText("Total");
		tableColumn6.setAlignment(SWT.CENTER);
	}
	
	/**
	 * Adds one row per condition in code order. The sign of ncorrecao picks the columns: positive
	 * goes to Acréscimos, negative to Descontos, and zero shows 0 % in both. Each row's corrected
	 * total is worked out first, and the installment value is that total divided by nparcela.
	 */
	private void mostraCondicoesPagamento(Float valorBase){
		try{
			ResultSet rs = Gerente.selecionaSQL("Select * from condicao_pagamento where ncodigo <> " + ConfigSistema.getCodigoDaCondicaoDePrazo() + " order by ncodigo");
			TableItem item = null;
			double valorCorrigido = 0;
			double valorParcela = 0;			
			while (rs.next()){
				item = new TableItem(table,SWT.NONE);
				item.setText(0,rs.getString("ncodigo"));
				item.setText(1,rs.getString("cdescricao"));
				if (rs.getFloat("ncorrecao") > 0){
					item.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("ncorrecao")) + " %");
					item.setText(3,"0 %");
				}else{
					if(rs.getFloat("ncorrecao") < 0){
						item.setText(2, "0 %");
						item.setText(3,ConverteNumeros.changeNumberDbUser(rs.getString("ncorrecao")) + " %");
					}else{
						item.setText(2, "0 %");
						item.setText(3,"0 %");						
					}
				}
				
				// forma de calcular juros 2: juros simples sobre o prazo da condicao
				if(ConfigSistema.getFormaDeCalcularJuros() == 2 && rs.getString("cdescricao").compareToIgnoreCase("A vista") != 0){
					valorCorrigido = calcularMontanteJurosSimples(rs.getString("cdescricao"), rs.getFloat("ncorrecao"), valorBase);
				}else{
					// Default formula applies ncorrecao as a percentage of the base: base 200 with
					// ncorrecao 5 gives 210, and with -5 gives 190. The A vista condition always
					// takes this branch, whatever the interest mode.
					valorCorrigido = valorBase.floatValue() + (valorBase.floatValue() * (rs.getDouble("ncorrecao")/100));					
				}
				
				item.setText(4,rs.getString("nparcela"));
				// Example: a total of 210 over nparcela 3 gives 70 per installment.
				valorParcela = valorCorrigido / rs.getDouble("nparcela");
				item.setText(5,ConverteValores.changeValDbUser(valorParcela));
				item.setText(6,ConverteValores.changeValDbUser(valorCorrigido));
			}
			// Any exception while reading rows is only printed; rows already added stay in the
			// table.
			rs.close();
		}catch (Exception exe ){
			exe.printStackTrace();
		}
	}
	
	/**
	 * Simple interest: the monthly rate taxa becomes a daily fraction (taxa/30/100), multiplied by
	 * the day count in the last ' - '-separated token of the description. Example: taxa 3,
	 * principal 100 and description '30 - 60 - 90' give rate 0.001 and 90 days, so the amount is
	 * 100 × (1 + 0.09) = 109.
	 */
	private Float calcularMontanteJurosSimples(String descricaoCondicao, Float taxa, Float valorPrincipal){
		try{
//			taxa mensal convertida para diaria; o periodo e o ultimo prazo (em dias) da descricao
			String[] dias = descricaoCondicao.split(" - ");
			BigDecimal montante = new BigDecimal("0");
			// Going through String.valueOf builds the BigDecimal from the float's short decimal
			// form rather than its full binary expansion.
			BigDecimal juros = new BigDecimal(String.valueOf(taxa / 30f / 100f));
			BigDecimal principal = new BigDecimal(String.valueOf(valorPrincipal));
			// A last token that is not a plain number throws NumberFormatException and sends the
			// method to the fallback below.
			BigDecimal periodos = new BigDecimal(dias[dias.length-1].trim());
			montante = principal.multiply((BigDecimal.ONE.add(juros.multiply(periodos))));
			return montante.floatValue();
		}catch (Exception exe ){
			exe.printStackTrace();
			System.out.println(exe.getMessage());
			// Fallback is the same flat percentage used outside simple-interest mode: principal
			// 100 at taxa 3 gives 103.
			return valorPrincipal + (valorPrincipal * (taxa / 100f));
		}
	}
	
	/**
	 * Reads the selected row's hidden code and its formatted Total back into numbers. With no
	 * selection getSelectionIndex is -1 and getItem throws, so the catch leaves condicao as it was
	 * and the dialog open.
	 */
	private void aceitarCondicaoPagamento(){
		try{
			TableItem item = table.getItem(table.getSelectionIndex());
			condicao = new CondicaoPagamentoSelecionada();
			condicao.setCodigoDaCondicao(Long.parseLong(item.getText(0)));
			// changeValUserDb turns the displayed total back into a parseable number, so the value
			// stored is the corrected total, not the base amount.
			condicao.setValorSelecionado(Float.parseFloat(ConverteValores.changeValUserDb(item.getText(6))));
			sShell.close();
		}catch (Exception exe){
			exe.printStackTrace();
		}
	}
	
	public boolean getConclusaoFechamento(){	
		return concluiuFechamento;
	}
	
	public CondicaoPagamentoSelecionada getCondicaoSelecionada(){
		return condicao;
	}
	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		// A 9-pixel-high group with no children, drawn between the table and the buttons.
		group = new Group(sShell, SWT.NONE);
		group.setLocation(new org.eclipse.swt.graphics.Point(6,325));
		group.setSize(new org.eclipse.swt.graphics.Point(684,9));
	}
}
