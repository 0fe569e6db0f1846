/*
 * Shows, in a dialog owned by the main window, the payable accounts settled between two dates,
 * filtered by supplier trade name and company name, with a surcharge or discount for each row and
 * a summary total. The constructor builds the widgets, fills both date fields with the server date
 * and calls mostrarDados, which runs ContaPagar.localizarContasPagasFornecedor and rebuilds the
 * table and the summary labels. The confirm button beside the dates reruns that query. Ver baixas
 * opens MostrarBaixasConta for the selected row's code and reloads if it reports a change, and
 * Imprimir runs the contaspagas.jasper report through Relatorio with SQL built from the same four
 * fields. The table, the filter fields and the summary labels are static, so mostrarDados works on
 * the widgets of whichever instance was created last.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.ContaPagar;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Relatorio;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ConsultarContasPagas {

	private Shell sShell = null;
	private CLabel cLabel = null;
	/**
	 * Static so the static mostrarDados can reach it without an instance; each new dialog replaces
	 * it.
	 */
	private static Table table = null;
	private Group group = null;
	private Label label1 = null;
	private Label label2 = null;
	private Group group1 = null;
	private ToolBar toolBar = null;
	private Group groupPeriodo;
	private Label label = null;
	private static Text text1 = null;
	private static Label label4 = null;
	private static Label label5 = null;
	private Button button = null;
	private Group group3 = null;
	/**
	 * Main window used as the parent of the dialog shell.
	 */
	private Shell pai;
	private ToolBar toolBar1 = null;
	private static Text text11 = null;
	private Label label7 = null;
	private static Text text8 = null;
	private static Text text9 = null;
	private Group grpFornecedor = null;
	private Label lblFantasia = null;
	private Label lblRazao = null;
	
	
	/**
	 * createSShell must run first because it creates the static fields used below. The dates must
	 * be set before mostrarDados, since the query reads them, and the shell is opened last, once
	 * it is populated.
	 */
	public ConsultarContasPagas() { 
		pai = Principal.getSShell();
		createSShell();
		text1.setText(Uteis.getDataFormatadaServidor());
		text11.setText(text1.getText());
		mostrarDados();
		text1.forceFocus();
		sShell.open();
	}

	
	/**
	 * Lays out the header, then the table at y 133, then the filter, option and summary groups
	 * side by side across the row at y 47.
	 */
	private void createSShell() {
		sShell = new Shell(SWT.DIALOG_TRIM);
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Financeiros");
		sShell.setSize(new Point(921, 555));
		Interface.centralizarShell(sShell);
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setText(" Contas pagas");
		cLabel.setBounds(new Rectangle(0, 0, 915, 45));
		createTable();
		createGroup();
		createGroup1();
		createGroup2();
		createGroup4();
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(830, 492));
		button.setText("&Sair");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		createGroup3();  
		
	}

	/**
	 * This method initializes table	
	 *
	 */
	private void createTable() {
		// Column indexes are fixed and shared with mostrarDados and the Ver baixas handler: 1
		// Fantasia, 2 Vencimento, 3 Valor Original, 4 Acréscimos, 5 Descontos, 6 Valor Pago, 7
		// Liquidação, 8 Docto, 9 Obs, 10 record code.
		table = new Table(sShell, SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(5, 133, 902, 341));
		// Column 0 has zero width and only carries an icon, so no data is ever written to index 0.
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(0);
		tableColumn.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/select_next.gif")));
		tableColumn.setText("");
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(267);
		tableColumn1.setText("Fantasia");
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(81);
		tableColumn2.setText("Vencimento");
		tableColumn2.setAlignment(SWT.CENTER);
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(90);
		tableColumn3.setText("Valor Original");
		TableColumn tableColumn12 = new TableColumn(table, SWT.CENTER);
		tableColumn12.setWidth(81);
		tableColumn12.setText("Acréscimos");
		TableColumn tableColumn21 = new TableColumn(table, SWT.CENTER);
		tableColumn21.setWidth(74);
		tableColumn21.setText("Descontos");
		tableColumn3.setAlignment(SWT.CENTER);

		TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
		tableColumn4.setWidth(84);
		tableColumn4.setText("Valor Pago");
		tableColumn4.setAlignment(SWT.CENTER);

		TableColumn tableColumn5 = new TableColumn(table, SWT.NONE);
		tableColumn5.setWidth(80);
		tableColumn5.setText("Liquidação");
		tableColumn5.setAlignment(SWT.CENTER);

		TableColumn tableColumn6 = new TableColumn(table, SWT.NONE);
		tableColumn6.setWidth(60);
		tableColumn6.setText("Docto");
		tableColumn6.setAlignment(SWT.CENTER);

		TableColumn tableColumn7 = new TableColumn(table, SWT.NONE);
		tableColumn7.setWidth(55);
		tableColumn7.setText("Obs");

		// Column 10 is hidden with zero width and holds ncodigo, which Ver baixas reads to
		// identify the account.
		TableColumn tableColumn11 = new TableColumn(table, SWT.NONE);
		tableColumn11.setWidth(0);

	}

	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		// Summary group: label4 receives the total paid and label5 the row count. Their initial
		// text is replaced on the first mostrarDados call.
		group = new Group(sShell, SWT.NONE);
		group.setText("Resumo");
		group.setBounds(new Rectangle(676, 47, 231, 80));
		label1 = new Label(group, SWT.NONE);
		label1.setBounds(new Rectangle(45, 19, 57, 16));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Total:");
		label2 = new Label(group, SWT.NONE);
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setSize(new Point(58, 16));
		label2.setLocation(new Point(45, 35));
		label2.setText("Títulos:");
		label4 = new Label(group, SWT.NONE);
		label4.setBounds(new Rectangle(104, 19, 117, 16));
		label4.setText("Débitos");
		label4.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA));
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label5 = new Label(group, SWT.NONE);
		label5.setBounds(new Rectangle(104, 35, 117, 16));
		label5.setText("Débitos");
		label5.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA));
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

	}

	/**
	 * This method initializes group1	
	 *
	 */
	private void createGroup1() {
		group1 = new Group(sShell, SWT.NONE);
		group1.setText("Opções");
		createToolBar();
		group1.setBounds(new Rectangle(475, 47, 195, 80));
	}

	/**
	 * This method initializes toolBar	
	 *
	 */
	private void createToolBar() {
		toolBar = new ToolBar(group1, SWT.FLAT);
		toolBar.setBounds(new Rectangle(10, 15, 169, 40));
		ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
		toolItem.setText("&Ver baixas");
		toolItem.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		// Opens the payment records of the selected row. With no selection, getSelectionIndex
		// returns -1 and getItem throws, which the catch only prints.
		toolItem.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				try {
					// The dialog is reloaded only when MostrarBaixasConta reports that it changed
					// something.
					if (new MostrarBaixasConta(table.getItem(table.getSelectionIndex()).getText(10)).getRealizouAlteracao()) {
						mostrarDados();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		ToolItem toolItem2 = new ToolItem(toolBar, SWT.PUSH);
		toolItem2.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/printer.png")));
		toolItem2.setText("&Imprimir");
		// Builds the printed report from the same period and supplier filters that are shown on
		// screen.
		toolItem2.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				try {
					Relatorio rel = new Relatorio();
					rel.setNomeRel("contaspagas.jasper");
					rel.setPai(sShell);
					// Aspas simples duplicadas para não quebrar o literal SQL
					rel.setSql("select * from " + "procedure_contas_pagas where dliquidacao between '" + literalSql(ConverteDatas.changeDateUserDb(text1.getText())) + "' and '" + literalSql(ConverteDatas.changeDateUserDb(text11.getText())) + "' and upper(cfantasia) like upper('%" + literalSql(text8.getText()) + "%') and upper(crazao) " + "like upper('%" + literalSql(text9.getText()) + "%') order by dliquidacao ");
					rel.setTituloDaJanela("Contas pagas");
					// The report receives the period in the user's display format, exactly as
					// typed.
					Map<String,Object> p = new HashMap<String, Object>();
					p.put("dataInicial", text1.getText());
					p.put("dataFinal", text11.getText());
					rel.setParameters(p);
					rel.ativarRelatorio();

				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
	}

	/**
	 * Makes text fit inside a quoted SQL literal: null becomes an empty string and each single
	 * quote is doubled, so a'b becomes a''b.
	 */
	private static String literalSql(Object valor) {
		return valor == null ? "" : String.valueOf(valor).replace("'", "''");
	}

	/**
	 * This method initializes group2	
	 *
	 */
	private void createGroup2() {
		// Period group with the start date, the confirm toolbar and the end date. The toolbar is
		// created between the two fields, which places it between them in tab order.
		groupPeriodo = new Group(sShell, SWT.NONE);
		groupPeriodo.setText("Período");
		groupPeriodo.setBounds(new Rectangle(7, 47, 205, 80));
		label = new Label(groupPeriodo, SWT.RIGHT);
		label.setBounds(new Rectangle(19, 17, 32, 15));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("De");
		text1 = new Text(groupPeriodo, SWT.BORDER);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setSize(new Point(100, 21));
		text1.setLocation(new Point(57, 14));
		text1.addKeyListener(new TratarTeclas());
		createToolBar1();
		text11 = new Text(groupPeriodo, SWT.BORDER);
		text11.setBounds(new Rectangle(57, 39, 100, 21));
		text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Enter or keypad Enter in the end date moves focus to the confirm toolbar, so a second
		// Enter can run the search.
		text11.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.keyCode == 13 || e.keyCode == SWT.KEYPAD_CR) {
					toolBar1.forceFocus();
				}

			}
		});
		label7 = new Label(groupPeriodo, SWT.RIGHT);
		label7.setBounds(new Rectangle(21, 42, 30, 15));
		label7.setText("Até");
		label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

		// Funções para formatar data
		text1.addFocusListener(MascaraDatas.getFormatarDatas());
		text11.addFocusListener(MascaraDatas.getFormatarDatas());

	}

	/**
	 * This method initializes group3	
	 *
	 */
	private void createGroup3() {
		// Thin empty group used as a horizontal rule between the table and the Sair button.
		group3 = new Group(sShell, SWT.NONE);
		group3.setLocation(new Point(5, 477));
		group3.setSize(new Point(902, 9));
	}

	/**
	 * This method initializes group4	
	 *
	 */
	private void createGroup4() {
		// Supplier filters: text8 holds the trade name and text9 the company name. Both are passed
		// to the query and to the report.
		grpFornecedor = new Group(sShell, SWT.NONE);
		grpFornecedor.setText("Fornecedor");
		grpFornecedor.setBounds(new Rectangle(7, 47, 205, 65));
		grpFornecedor.setBounds(218, 47, 251, 80);
		lblFantasia = new Label(grpFornecedor, SWT.RIGHT);
		lblFantasia.setFont(new Font(null, "Arial", 10, SWT.NORMAL));
		lblFantasia.setText("Fantasia");
		lblFantasia.setBounds(new Rectangle(19, 14, 32, 18));
		lblFantasia.setBounds(10, 17, 65, 15);

		text8 = new Text(grpFornecedor, SWT.BORDER);
		text8.setBounds(81, 14, 160, 21);
		text9 = new Text(grpFornecedor, SWT.BORDER);
		text9.setBounds(new Rectangle(57, 36, 100, 24));
		text9.setBounds(81, 39, 160, 21);
		lblRazao = new Label(grpFornecedor, SWT.RIGHT);
		lblRazao.setText("Razão");
		lblRazao.setBounds(new Rectangle(21, 40, 30, 16));
		lblRazao.setBounds(21, 42, 54, 15);
	}

	/**
	 * This method initializes toolBar1	
	 *
	 */
	private void createToolBar1() {
		toolBar1 = new ToolBar(groupPeriodo, SWT.FLAT);
		toolBar1.setLocation(new Point(164, 26));
		toolBar1.setSize(new Point(36, 23));
		ToolItem toolItem3 = new ToolItem(toolBar1, SWT.PUSH);
		toolItem3.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/accept.png")));
		// Listeners run in the order they were added: the table is reloaded first.
		toolItem3.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				mostrarDados();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Then focus goes back to the start date, ready for a new period.
		toolItem3.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				text1.forceFocus();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Clears the table and refills it from the query, one row per result. It then sums nvalor_pago
	 * for the total label and uses the row count for the titles label. Any failure is printed and
	 * leaves the table as it stood at that point.
	 */
	public  static void mostrarDados() {
		try {
			// Read before removeAll, which clears the selection.
			int indice = table.getSelectionIndex();
			ResultSet rs = ContaPagar.localizarContasPagasFornecedor(text1.getText(), text11.getText(), text8.getText(), text9.getText());
			double debito = 0;
			TableItem item = null;
			BigDecimal acrescimos = BigDecimal.ZERO;
			BigDecimal descontos = BigDecimal.ZERO;
			table.removeAll();
			while (rs.next()) {
				item = new TableItem(table, SWT.NONE);
				item.setText(1, rs.getString("cfantasia"));
				item.setText(2, ConverteDatas.changeDateDbUser(rs.getString("dvencimento")));
				item.setText(3, ConverteValores.changeValDbUser(rs.getString("nvalor")));

				// Preparando os dados para calcular acréscimos e descontos
				BigDecimal valorPago = new BigDecimal(rs.getString("nvalor_pago"));
				BigDecimal valorOriginal = new BigDecimal(rs.getString("nvalor"));
				if (valorPago.compareTo(valorOriginal) > 0) {
					acrescimos = valorPago.subtract(valorOriginal);
				} else {
					descontos = valorPago.subtract(valorOriginal);
				}
				// Colocando os dados na tabela
				item.setText(4, ConverteValores.changeValDbUser(acrescimos.floatValue()));
				item.setText(5, ConverteValores.changeValDbUser(descontos.floatValue()));
				// Reset for each row so one row's difference never shows up in the next.
				acrescimos = BigDecimal.ZERO;
				descontos = BigDecimal.ZERO;
				item.setText(6, ConverteValores.changeValDbUser(rs.getString("nvalor_pago")));
				item.setText(7, ConverteDatas.changeDateDbUser(rs.getString("dliquidacao")));
				// Null document numbers and notes are shown as empty cells.
				item.setText(8, java.util.Objects.toString(rs.getString("cnumero"), ""));
				item.setText(9, java.util.Objects.toString(rs.getString("cobs"), ""));
				item.setText(10, rs.getString("ncodigo"));
				// The total is summed as a double, separately from the BigDecimal work above.
				debito += rs.getDouble("nvalor_pago");
			}
			rs.close();
			label4.setText(ConverteNumeros.changeNumberVal(ConverteNumeros.changeNumberDbUser(String.valueOf(debito))));
			label5.setText(String.valueOf(table.getItemCount()));
			table.forceFocus();
			// Selects the row one above the index that was selected before the reload.
			table.select(indice - 1);

		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

}
