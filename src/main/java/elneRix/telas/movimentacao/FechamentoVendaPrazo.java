/*
 * Shows a modal dialog that splits a credit sale's value into installments and lets the user edit
 * each one. On saving, it replaces the sale's receivables with one record per row. The constructor
 * builds the widgets, reads the payment condition to fill the correction percentage and the
 * installment rows, then runs the SWT event loop, so it returns only after the dialog closes. The
 * table rows are the shared state: they feed the totals, the validation and the saved receivables,
 * and Enter on a row opens an editor whose result is written back before the totals are
 * recomputed.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.CondicaoDePagamento;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.Parcela;
import elneRix.modelo.Recebimento;
import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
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

public class FechamentoVendaPrazo {
	private Shell sShell = null;
	private Table table = null;
	private Button button = null;
	private CLabel cLabel = null;
	private Shell pai;
	/**
	 * Amount divided evenly among the installments; separate from the original value shown in
	 * text1, which somarTable compares against the row sum.
	 */
	private float valorTotalVenda;
	private Group group = null;
	private Label label1 = null;
	private Text text1 = null;
	private Button button1 = null;
	private Text text11 = null;
	private Label label11 = null;
	private Label label12 = null;
	private Text text111 = null;
	private Text text2 = null;
	private Text text3 = null;
	private Label label = null;
	private Label label2 = null;
	private Text text4 = null;
	private Label label3 = null;
	private Integer codigoCliente;
	private String horaLancamento;
	private String numeroDocumento;
	private Date dataEmissao;
	private Integer codigoVenda;
	/**
	 * Stays 0 unless Gravar finishes or the setter is called, so a caller reading it after the
	 * user leaves with Sair gets 0.
	 */
	private float valorFechamento;


	public float getValorFechamento() {
		return valorFechamento;
	}

	public void setValorFechamento(float valorFechamento) {
		this.valorFechamento = valorFechamento;
	}

	/**
	 * valorTotalVenda and dataEmissao must be assigned before realizarParcelamento reads them.
	 * createSShell can run first because its listeners read the other fields only when they fire.
	 */
	public FechamentoVendaPrazo(Shell Pai, String valorOriginal, long codigoCondicaoPagamento, Date dataEmissao, Float valor, Integer codigoCliente, String horaLancamento, String numeroDocumento, Integer codigoVenda) {
		pai = Pai;
		createSShell();
		this.codigoCliente = codigoCliente;
		this.horaLancamento = horaLancamento;
		this.numeroDocumento = numeroDocumento;
		this.dataEmissao = dataEmissao;
		this.codigoVenda = codigoVenda;
		// valor is unboxed here, so a null Float throws before any row is built.
		valorTotalVenda = valor;
		// Shows the condition's correction as a percentage, formatted with the default locale's
		// NumberFormat.
		text4.setText(NumberFormat.getInstance().format(new CondicaoDePagamento().localizarCondicaoPagamento(codigoCondicaoPagamento, false).getCorrecao()) + "%");
		text1.setText(valorOriginal);
		realizarParcelamento(codigoCondicaoPagamento);
		text11.setText(String.valueOf(table.getItemCount()));
		// Gives editarParcela a selected row even if Enter is pressed before any click.
		table.select(0);
		sShell.open();
		Display display = sShell.getDisplay();
		// Blocks the caller until the shell is disposed by Gravar, Sair or the window close, so
		// getValorFechamento is meaningful once the constructor returns.
		while (!sShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Movimentos");
		createTable();
		// The size is set before reading the bounds, so centering on the AWT screen size uses the
		// final width and height.
		sShell.setSize(new Point(494, 372));
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(403, 312));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (validarDados()) {
					// The sale's existing receivables are cleared first; if that step returns
					// false, nothing is written and the dialog stays open.
					if (removerContasFinanceiro(codigoVenda)) {
						ContaReceber conta = new ContaReceber(sShell);
						// One ContaReceber is reused, and every field is set again on each pass
						// before incluir stores that row.
						for (int i=0; i < table.getItemCount(); i++) {
							conta.setCliente(codigoCliente);
							conta.setNumero(numeroDocumento);
							conta.setEmissao(dataEmissao);
							conta.setHoraDoLancamento(horaLancamento);
							conta.setObs("");
							conta.setParcela(table.getItem(i).getText(0));
							conta.setValor(ConverteValores.convFloatUserBean(table.getItem(i).getText(2)));
							conta.setPago(0);
							conta.setVencimento(ConverteDatas.convertDateUserBean(table.getItem(i).getText(1)));
							conta.setVenda(codigoVenda);
							conta.incluir();
						}	
						// The closing value is the row sum shown by somarTable, not the original
						// value, so edited installments change what the caller gets.
						valorFechamento = Float.parseFloat(ConverteValores.changeValUserDb(text111.getText()));
						sShell.close();
					}
				} else {
					Uteis.exibirMensagem(table, "Verifique se os vencimentos e os valores foram informados corretamente!");
				}
			}
		});
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Fechamento");
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setLocation(new Point(0, 0));
		cLabel.setSize(new Point(488, 45));
		createGroup();
		button1 = new Button(sShell, SWT.NONE);
		button1.setLocation(new Point(325, 312));
		button1.setText("&Sair");
		button1.setSize(new Point(77, 23));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
	}

	private void createTable() {
		table = new Table(sShell, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(4, 50, 477, 195));
		table.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				// Both the main Enter key and the keypad Enter open the editor for the selected
				// row.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					editarParcela();
				}
			}
		});		
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(150);
		tableColumn1.setText("Parcela");
		tableColumn1.setAlignment(SWT.CENTER);
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(150);
		tableColumn2.setText("Vencimento");
		tableColumn2.setAlignment(SWT.CENTER);
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(150);
		tableColumn3.setText("Valor");
		tableColumn3.setAlignment(SWT.CENTER);
	}

	private void realizarParcelamento(long codigoCondicao) {
		try {
			// The condition's description lists due offsets separated by " - ". For example,
			// "Entrada - 30 - 60" with a total of 300 yields rows 1/3 due on the emission date,
			// 2/3 at +30 days and 3/3 at +60 days, each worth 100.
			String[] vencimentos = new CondicaoDePagamento().localizarCondicaoPagamento(codigoCondicao, false).getDescricao().split(" - ");
			Calendar cld = GregorianCalendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			// Float division gives every row the same share, so any remainder from rounding is not
			// assigned to a particular row.
			float valorParcela = valorTotalVenda / vencimentos.length;
			for (int i=0; i < vencimentos.length; i++) {
				// The calendar is reset to the emission date on each pass, so every offset counts
				// from emission and not from the previous due date.
				cld.setTime(dataEmissao);
				if (vencimentos[i].equals("Entrada")) {
					// "Entrada" means a down payment due on the emission date itself; any other
					// token must parse as an integer number of days.
					cld.add(Calendar.DAY_OF_YEAR, 0);
				} else {
					cld.add(Calendar.DAY_OF_YEAR, Integer.parseInt(vencimentos[i]));
				}				
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(0, (i+1) + "/" + vencimentos.length);
				// The day, month and year are parsed and reformatted through dd/MM/yyyy, which
				// pads them to two digits, e.g. 5/3/2024 becomes 05/03/2024.
				item.setText(1, sdf.format(new SimpleDateFormat("dd/MM/yyyy").parse(cld.get(Calendar.DAY_OF_MONTH) + "/" + (cld.get(Calendar.MONTH)+1) + "/" + cld.get(Calendar.YEAR))));			
				item.setText(2, ConverteValores.changeValDbUser(Float.toString(valorParcela)));
			}
			somarTable();
		} catch (Exception exe){
			exe.printStackTrace();
			System.out.println(exe.getMessage());
		}
	}

	private void createGroup() {
		group = new Group(sShell, SWT.NONE);
		group.setLocation(new Point(4, 244));
		group.setSize(new Point(478, 64));
		label12 = new Label(group, SWT.RIGHT);
		label12.setText("Total");
		label12.setSize(new Point(46, 16));
		label12.setLocation(new Point(330, 38));
		label12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1 = new Label(group, SWT.RIGHT);
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setSize(new Point(51, 16));
		label1.setLocation(new Point(8, 15));
		label1.setText("Original");
		text1 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text1.setBounds(new Rectangle(63, 12, 91, 22));
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text11 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text11.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text11.setSize(new Point(91, 22));
		text11.setLocation(new Point(63, 35));
		text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label11 = new Label(group, SWT.RIGHT);
		label11.setBounds(new Rectangle(5, 38, 54, 16));
		label11.setText("Parcelas");
		label11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text111 = new Text(group, SWT.BORDER);
		text111.setBounds(new Rectangle(379, 35, 91, 22));
		text111.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text111.setEditable(false);
		text111.setText("R$ 150110,00");
		text111.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text2.setBounds(new Rectangle(227, 12, 91, 22));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text3 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text3.setBounds(new Rectangle(227, 35, 91, 22));
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text3.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label = new Label(group, SWT.NONE);
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setSize(new Point(56, 17));
		label.setLocation(new Point(168, 14));
		label.setText("Desconto");
		label2 = new Label(group, SWT.NONE);
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setSize(new Point(66, 17));
		label2.setLocation(new Point(161, 37));
		label2.setText("Acréscimo");
		text4 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text4.setBounds(new Rectangle(379, 12, 91, 22));
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text4.setEditable(false);
		text4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label3 = new Label(group, SWT.NONE);
		label3.setText("Correção");
		label3.setSize(new Point(55, 16));
		label3.setLocation(new Point(323, 15));
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	}

	/**
	 * A row fails if converting its due date or its value to database form yields an empty string.
	 * The first bad row stops the check.
	 */
	private boolean validarDados() {
		TableItem item;
		for (int i=0; i < table.getItemCount(); i++) {
			item = table.getItem(i);
			if (ConverteDatas.changeDateUserDb(item.getText(1)).equals("")) {
				return false;
			}
			if (ConverteValores.changeValUserDb(item.getText(2)).equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares the installment sum with the original value. With an original of 300 and rows
	 * summing to 315, Desconto shows 0 and Acréscimo shows 15. With rows summing to 290, Desconto
	 * shows 10 and Acréscimo shows 0.
	 */
	private void somarTable() {
		float soma = 0f;
		float valorOriginal = 0f;
		valorOriginal = Float.parseFloat(ConverteValores.changeValUserDb(text1.getText()));
		for (int i=0; i < table.getItemCount(); i++) {
			soma += Float.parseFloat(ConverteValores.changeValUserDb(table.getItem(i).getText(2)));
		}
		if (soma > valorOriginal) {
			text2.setText(ConverteNumeros.changeNumberVal("0"));
			text3.setText(ConverteValores.changeValDbUser(String.valueOf(soma - valorOriginal)));
		} else if (soma < valorOriginal) {
			text3.setText(ConverteNumeros.changeNumberVal("0"));
			text2.setText(ConverteValores.changeValDbUser(String.valueOf(valorOriginal - soma)));					
		} else {
			text3.setText(ConverteNumeros.changeNumberVal("0"));
			text2.setText(ConverteNumeros.changeNumberVal("0"));					
		}
		// text111 holds the row sum that Gravar later stores as valorFechamento.
		text111.setText(ConverteValores.changeValDbUser(String.valueOf(soma)));			
	}
	
	/**
	 * Copies the selected row into a Parcela, hands it to EditarParcelaVenda, then writes whatever
	 * getParcela returns back into the same row. This relies on a row being selected, which the
	 * constructor ensures at start.
	 */
	private void editarParcela() {
		Parcela parcelaEmEdicao = new Parcela(sShell);
		parcelaEmEdicao.setParcela(table.getItem(table.getSelectionIndex()).getText(0));
		parcelaEmEdicao.setVencimento(table.getItem(table.getSelectionIndex()).getText(1));
		parcelaEmEdicao.setValor(table.getItem(table.getSelectionIndex()).getText(2));
		EditarParcelaVenda epv = new EditarParcelaVenda(sShell, parcelaEmEdicao);
		parcelaEmEdicao = epv.getParcela();
		table.getItem(table.getSelectionIndex()).setText(0, parcelaEmEdicao.getParcela());
		table.getItem(table.getSelectionIndex()).setText(1, parcelaEmEdicao.getVencimento());
		table.getItem(table.getSelectionIndex()).setText(2, parcelaEmEdicao.getValor());
		// Totals are recomputed after every edit, so Desconto, Acréscimo and the total follow the
		// changed row.
		somarTable();
	}
	
	/**
	 * Undoes the financial side of an earlier close for this sale, returning true on success or
	 * when there is no sale code, and false if any step throws.
	 */
	public boolean removerContasFinanceiro(Integer codigoVenda) {
		try {
			// A null sale code means nothing was recorded yet, so it succeeds without touching the
			// database.
			if (codigoVenda != null) {
				// Finds each distinct receipt linked through recebimento_conta_receber to any
				// receivable of this sale.
				String sql = "select distinct nrecebimento from conta_receber, recebimento_conta_receber  where conta_receber.nvenda = " + codigoVenda + " and conta_receber.ncodigo = recebimento_conta_receber.nconta_receber";
				ResultSet rs = Gerente.selecionaSQL(sql);
				// Receipts are reversed before the receivables are deleted, while the join can
				// still find them.
				while (rs.next()) {
					new Recebimento(pai).estornarRecebimento(rs.getString("nrecebimento"));
				}
				rs.close();
				Gerente.executaSQL("delete from conta_receber where nvenda = " + codigoVenda);			
				return true;			
			} else {
				return true;
			}
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}	
	
}
