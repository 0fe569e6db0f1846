/*
 * Shows one customer's record in a modal-style window: a header of read-only customer fields plus
 * three tabs with receivables, payments received and recently bought items. The constructor builds
 * every widget first and then runs the loaders, each of which queries a model class and writes
 * rows or totals into those widgets. Loading receivables also reloads payments, so actions that
 * change either list refresh both tabs. The shared rs field holds whichever result set the last
 * loader opened. Buttons check a numbered permission, act on the checked or selected rows through
 * the model classes, then reload the affected tab.
 */
package elneRix.telas.financeiros;

import elneRix.impressos.ComprovanteRecebimento;
import elneRix.modelo.Cliente;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Recebimento;
import elneRix.telas.comum.SelecionarDatas;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Permissao;
import elneRix.uteis.Relatorio;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class FichaCliente {

	private Shell sShell = null;
	private Group group = null;

	private CLabel cLabel = null;
	private Label label = null;
	private Label label1 = null;

	private Label label2 = null;

	private Text text = null;

	private Text text1 = null;

	private Text text2 = null;

	private Label label21 = null;

	private Text text21 = null;
	/**
	 * Key of the customer whose record is shown; every loader and the "Incluir" dialog query by
	 * it.
	 */
	private Integer codigoCliente = null;
	/**
	 * Result set reused in turn by each loader, so each assignment replaces the previous one.
	 */
	private ResultSet rs;
	
	/**
	 * Owner shell of this window; some actions pass it instead of sShell to the model classes.
	 */
	private Shell pai;
	
	private TabFolder tabFolder = null;
	
	private Composite composite = null;
	
	private Table table1 = null;
	
	private Button button = null;
	
	private Button button1 = null;
	
	private Composite composite1 = null;
	
	private Table table = null;
	
	private Button button2 = null;
	
	private Label label3 = null;
	
	private Text text3 = null;
	
	private Text text4 = null;

	private Label label4 = null;
	
	private Button button3 = null;

	private Button button4 = null;
	
	private Composite composite2 = null;
	
	private Button button5 = null;
	
	private Text text6 = null;
	
	private Label label5 = null;
	
	private Table table2 = null;
	
	private Button button6 = null;
	
	private Label label6 = null;
	
	private Text text7 = null;
	
	private Text text8 = null;
	
	private Label label7 = null;
	
	private Label label8 = null;
	
	private Text text9 = null;
	
	private Text text10 = null;
	
	private Label label9 = null;
	
	private Text text11 = null;
	
	private Label label10 = null;
	
	private Button button7 = null;
	
	private ToolBar toolBar = null;
	
	/**
	 * Widgets must exist before the loaders run, because the loaders write straight into them; the
	 * window is opened only after all data is in place.
	 */
	public FichaCliente(Shell Pai, Integer codigoDoCliente){		
		pai = Pai;
		codigoCliente = codigoDoCliente;
		createSShell();
		mostrarDadosCliente();
		mostrarContasReceber();
		mostrarUltimosProdutos();
		sShell.open();
	}

	/**
	 * Uses absolute positioning (null layout), so every child gets explicit bounds and the sizes
	 * below must stay consistent with the tab folder and button positions.
	 */
	private void createSShell() {
		sShell = new Shell(pai, SWT.TITLE | SWT.CLOSE | SWT.BORDER);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Financeiros");
		createGroup();
		
		sShell.setSize(new Point(763, 545));
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		// Centres the window and lifts it 10 pixels; for a 1366x768 screen and a 763x545 window, x
		// = (1366-763)/2 = 301 and y = (768-545)/2 - 10 = 111 - 10 = 101.
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2 - 10, retangulo.width, retangulo.height);
		sShell.setLayout(null);
		
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Ficha do cliente");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setSize(new Point(757, 45));
		
		createTabFolder();
		
		button3 = new Button(sShell, SWT.NONE);
		button3.setText("&Sair");
		button3.setSize(new Point(77, 23));
		button3.setLocation(new Point(673, 485));
		button3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
	}

	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		
		
		// Header fields are disabled read-only texts with a forced white background, so they look
		// like normal fields but cannot be focused or edited.
		group = new Group(sShell, SWT.NONE);
		group.setLayout(null);
		group.setLocation(new Point(6, 44));
		group.setText("");
		group.setSize(new Point(745, 95));
		label = new Label(group, SWT.RIGHT);
		label.setBounds(new Rectangle(7, 41, 46, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Nome");
		label1 = new Label(group, SWT.RIGHT);
		label1.setBounds(new Rectangle(378, 67, 62, 16));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Situação");
		label2 = new Label(group, SWT.RIGHT);
		label2.setBounds(new Rectangle(410, 17, 30, 16));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Fone");
		text = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text.setLocation(new Point(57, 37));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text.setEnabled(false);
		text.setSize(new Point(289, 24));
		text1 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text1.setSize(new Point(111, 24));
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text1.setEnabled(false);
		text1.setLocation(new Point(445, 62));
		text2 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text2.setSize(new Point(111, 24));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text2.setEnabled(false);
		text2.setLocation(new Point(445, 12));
		label21 = new Label(group, SWT.RIGHT);
		label21.setBounds(new Rectangle(349, 42, 91, 16));
		label21.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label21.setText("Ultima compra");
		text21 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text21.setBounds(new Rectangle(445, 37, 111, 24));
		text21.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text21.setEnabled(false);
		text21.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label6 = new Label(group, SWT.RIGHT);
		label6.setBounds(new Rectangle(13, 16, 40, 16));
		label6.setText("Código ");
		label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text7 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text7.setBounds(new Rectangle(57, 12, 114, 24));
		text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text7.setEnabled(false);
		text7.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text8 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text8.setBounds(new Rectangle(57, 62, 289, 24));
		text8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text8.setEnabled(false);
		text8.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label7 = new Label(group, SWT.RIGHT);
		label7.setBounds(new Rectangle(14, 66, 39, 16));
		label7.setText("Obs");
		label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label8 = new Label(group, SWT.RIGHT);
		label8.setBounds(new Rectangle(562, 66, 57, 16));
		label8.setText("Limite");
		label8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text9 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text9.setSize(new Point(111, 24));
		text9.setLocation(new Point(622, 62));
		text9.setEnabled(false);
		text9.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text10 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text10.setBounds(new Rectangle(622, 37, 111, 24));
		text10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text10.setEnabled(false);
		text10.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label9 = new Label(group, SWT.RIGHT);
		label9.setBounds(new Rectangle(562, 41, 57, 16));
		label9.setText("Renda mensal");
		label9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text11 = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		text11.setBounds(new Rectangle(622, 12, 111, 24));
		text11.setEnabled(false);
		text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text11.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label10 = new Label(group, SWT.RIGHT);
		label10.setBounds(new Rectangle(562, 16, 57, 16));
		label10.setText("Celular");
		label10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	}

	/**
	 * If any getter or conversion throws, the exception is printed and the fields set before that
	 * point keep their new text while the rest stay empty.
	 */
	private void mostrarDadosCliente() {
		// método para atualizar a tela com os dados
		// do cliente selecionado
		try {
			Cliente clienteFicha = new Cliente(sShell)
					.localizarCliente(codigoCliente);

			// Code field is read back later by baixarParcela and the report button, which parse it
			// as an integer.
			text7.setText(clienteFicha.getCodigo().toString());
			text.setText(clienteFicha.getFantasia());
			text8.setText(clienteFicha.getObs());
			text9.setText(ConverteValores.changeValDbUser(clienteFicha.getLimiteCredito().floatValue()));
			text2.setText(clienteFicha.getFone());
			text21.setText(ConverteDatas.convDateBeanUser(clienteFicha.getDataUltimaCompra()));
			text11.setText(clienteFicha.getCelular());

			// Situation 0 is shown as active; any other value, for example 1 or 2, is shown as
			// blocked.
			if (clienteFicha.getSituacaoCliente().intValue() == 0){
				text1.setText("Ativo");
			}else{
				text1.setText("Bloqueado");
			}

			text10.setText(ConverteValores.changeValDbUser(clienteFicha.getRendaMensal().floatValue()));
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Clears and refills the receivables grid, sums pending and interest into the two total
	 * fields, and then reloads the payments tab so both stay in step.
	 */
	private void mostrarContasReceber(){
		// método para mostrar as contas a receber do cliente
		// selecionado
		try {
			table1.removeAll();
			rs = new ContaReceber(sShell).localizarContaReceber(codigoCliente);
						
			TableItem item;
			float total = 0f, juros = 0f;

			while (rs.next()) {

				// Column 0 is left empty because it is the checkbox column; data starts at column
				// 1 and the record key goes into hidden column 9.
				item = new TableItem(table1, SWT.NONE);
				item.setText(1, rs.getString("cnumero"));
				item.setText(2, rs.getString("cparcela"));
				item.setText(3, ConverteDatas.changeDateDbUser(rs.getString("demissao")));
				item.setText(4, ConverteDatas.changeDateDbUser(rs.getString("dvencimento")));
				item.setText(5, ConverteValores.changeValDbUser(rs.getString("nvalor")));
				item.setText(6, ConverteValores.changeValDbUser(rs.getString("nvalor_pago")));
				item.setText(7, ConverteValores.changeValDbUser(rs.getString("njuros")));
				item.setText(8, ConverteValores.changeValDbUser(rs.getString("ntotal")));
				item.setText(9, rs.getString("ncodigo"));
									
				// Totals are summed as floats from the raw columns, not from the formatted text;
				// rows of 100.50 and 49.50 in ntotal give 150.0, which String.valueOf turns into
				// "150.0" before formatting.
				juros += rs.getFloat("njuros");
				total += rs.getFloat("ntotal");
				// contas com dias de atraso são mostradas em azul
				if (rs.getInt("dias_atraso") > 0){
					item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
				}
				
			}
			rs.close();

			text3.setText(ConverteValores.changeValDbUser(String.valueOf(total)));
			text6.setText(ConverteValores.changeValDbUser(String.valueOf(juros)));
			// Runs only after the receivables loaded without error, since an exception above skips
			// straight to the catch.
			mostrarRecebimentos();

		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Payment key goes into column 0, which createComposite1 makes zero-width; the reversal,
	 * details and print buttons read it from there.
	 */
	private void mostrarRecebimentos(){
		// método que mostra os recebimentos
		try{
			table.removeAll();
			
			float total = 0;
			
			rs = new Recebimento(sShell).mostrarRecebimento(codigoCliente);
			
			while (rs.next()){
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(0, rs.getString("ncodigo"));
				item.setText(1, ConverteValores.changeValDbUser(rs.getString("nvalor")));
				item.setText(2, rs.getString("cnome"));
				item.setText(3, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
				item.setText(4, rs.getString("thora"));
				total += rs.getFloat("nvalor");
			}
			// Sum of all listed payment amounts; with no rows it shows the formatted value of 0.0.
			text4.setText(ConverteValores.changeValDbUser(String.valueOf(total)));
			
		}catch (Exception exe){
			exe.printStackTrace();
		}
	}

	/**
	 * This method initializes tabFolder	
	 *
	 */
	private void createTabFolder() {
		// Composites must be created before the tab items, because setControl needs an existing
		// child of the folder; tab order follows the TabItem creation order.
		tabFolder = new TabFolder(sShell, SWT.FLAT | SWT.TOP);
		tabFolder.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		tabFolder.setLocation(new Point(6, 145));
		createComposite();
		createComposite1();
		createComposite2();
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Contas a receber");
		tabItem.setControl(composite);
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText("Recebimentos");
		tabItem1.setControl(composite1);
		TabItem tabItem11 = new TabItem(tabFolder, SWT.NONE);
		tabItem11.setText("Ultimas compras");
		tabItem11.setControl(composite2);
		tabFolder.setSize(new Point(744, 335));
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(null);
		composite.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// CHECK gives each row a checkbox that drives the bulk actions, while SINGLE selection
		// serves the actions that work on one highlighted row.
		table1 = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.CHECK | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		table1.setHeaderVisible(true);
		table1.setLinesVisible(true);
		table1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table1.setBounds(new Rectangle(6, 3, 726, 268));
		table1.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				selecionaTable();
			}
		});
		table1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter (code 13) or the other listed key code toggles the checkbox of the
				// highlighted row, the same as a double click.
				if (e.keyCode == 13 || e.keyCode == 16777296){
					selecionaTable();
				}
			}
		});
		button = new Button(composite, SWT.NONE);
		button.setText("&Baixar");
		button.setSize(new Point(77, 23));
		button.setVisible(true);
		button.setLocation(new Point(6, 277));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				baixarParcela();
			}
		});
		button1 = new Button(composite, SWT.NONE);
		button1.setText("&Alterar");
		button1.setSize(new Point(77, 23));
		button1.setVisible(true);
		button1.setLocation(new Point(162, 277));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// Builds the account to edit from the highlighted row's columns; with no row
				// highlighted getSelectionIndex returns -1 and getItem throws, which the catch
				// prints.
				try{
				
					if (!Permissao.possuiPermissao(16, 1)){
						return;
					}
				
					ContaReceber conta = new ContaReceber(sShell);
					conta.setNumero(table1.getItem(table1.getSelectionIndex()).getText(1));
					conta.setParcela(table1.getItem(table1.getSelectionIndex()).getText(2));
					conta.setEmissao(ConverteDatas.convertDateUserBean(table1.getItem(table1.getSelectionIndex()).getText(3)));
					conta.setVencimento(ConverteDatas.convertDateUserBean(table1.getItem(table1.getSelectionIndex()).getText(4))); 
					conta.setValor(ConverteValores.convFloatUserBean(table1.getItem(table1.getSelectionIndex()).getText(5)));
					// Hidden column 9 carries the record key, so editing targets that record
					// rather than matching by number and instalment.
					conta.setCodigo(Integer.parseInt(table1.getItem(table1.getSelectionIndex()).getText(9)));
					
					EditarParcelaConta epc = new EditarParcelaConta(sShell, conta);
					// Reloads only when the edit dialog reports that something changed.
					if (epc.getAlteracao()){
						mostrarContasReceber();
					}
				
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
		label3 = new Label(composite, SWT.NONE);
		label3.setBounds(new Rectangle(572, 280, 33, 16));
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setText("Total");
		text3 = new Text(composite, SWT.BORDER);
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		text3.setSize(new Point(124, 25));
		text3.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text3.setEditable(false);
		text3.setLocation(new Point(608, 276));
		button4 = new Button(composite, SWT.PUSH);
		button4.setText("&Excluir");
		button4.setSize(new Point(77, 23));
		button4.setVisible(true);
		button4.setLocation(new Point(240, 277));
		text6 = new Text(composite, SWT.BORDER);
		text6.setBounds(new Rectangle(430, 276, 124, 25));
		text6.setEditable(false);
		text6.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label5 = new Label(composite, SWT.RIGHT);
		label5.setBounds(new Rectangle(369, 281, 57, 15));
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label5.setText("Juros");
		button6 = new Button(composite, SWT.NONE);
		button6.setText("&Incluir");
		button6.setLocation(new Point(84, 277));
		button6.setVisible(true);
		button6.setSize(new Point(77, 23));
		createToolBar();
		button6.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!Permissao.possuiPermissao(16, 0)){
					return;
				}								
				// Opening the dialog with the customer code creates a new instalment for this
				// customer; the grid reloads only if it reports a change.
				if(new EditarParcelaConta(sShell, codigoCliente)
					.getAlteracao()){
					mostrarContasReceber();
				}
			}
		});
		button4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!Permissao.possuiPermissao(16, 3)){
					return;
				}				
				// Needs at least one checked row; verificarSelecao shows the warning otherwise.
				if (verificarSelecao()){
					try{
						ContaReceber conta = new ContaReceber(pai);
						if (Confirmacao.getConfirmacao()){
							// Deletes every checked row by its hidden key, one call per row, and
							// reloads the grid once after the loop.
							for (int i = 0; i < table1.getItemCount(); i++){
								if (table1.getItem(i).getChecked()){
									conta.excluirConta(table1.getItem(i).getText(9));
								}
							}
							mostrarContasReceber();
						}
					}catch (IllegalArgumentException exe){
						exe.printStackTrace();
					}
				}
			}
		});
		TableColumn tableColumn7 = new TableColumn(table1, SWT.CENTER);
		tableColumn7.setWidth(30);
		tableColumn7.setText("");
		tableColumn7.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/select_next.gif")));
		tableColumn7.setAlignment(SWT.CENTER);
		// o bloco abaixo é para o usuario poder selecionar todas as parcelas
		// clicando na coluna cuja imagem lembra um checkbox
		tableColumn7.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				for(int i = 0; i < table1.getItemCount(); i++){
					// esta lógica altera o estado do checkbox
					// ou seja se estiver marcado ele desmarca
					// e se estiver desmarcardo ele marca
					table1.getItem(i).setChecked(!table1.getItem(i).getChecked());
				}
			}
			public void widgetDefaultSelected(SelectionEvent e){
				
			}
		});
		
		
		TableColumn tableColumn8 = new TableColumn(table1, SWT.NONE);
		tableColumn8.setWidth(60);
		tableColumn8.setText("Docto");
		tableColumn8.setAlignment(SWT.CENTER);
		TableColumn tableColumn9 = new TableColumn(table1, SWT.NONE);
		tableColumn9.setWidth(65);
		tableColumn9.setText("Parcela");
		tableColumn9.setAlignment(SWT.CENTER);
		TableColumn tableColumn10 = new TableColumn(table1, SWT.NONE);
		tableColumn10.setWidth(80);
		tableColumn10.setText("Emissão");
		tableColumn10.setAlignment(SWT.CENTER);
		TableColumn tableColumn12 = new TableColumn(table1, SWT.NONE);
		tableColumn12.setWidth(90);
		tableColumn12.setText("Vencimento");
		tableColumn12.setAlignment(SWT.CENTER);
		TableColumn tableColumn13 = new TableColumn(table1, SWT.NONE);
		tableColumn13.setWidth(100);
		tableColumn13.setText("Valor original");
		tableColumn13.setAlignment(SWT.CENTER);
		TableColumn tableColumn14 = new TableColumn(table1, SWT.NONE);
		tableColumn14.setWidth(100);
		tableColumn14.setText("Valor pago");
		tableColumn14.setAlignment(SWT.CENTER);
		TableColumn tableColumn15 = new TableColumn(table1, SWT.NONE);
		tableColumn15.setWidth(80);
		tableColumn15.setText("Juros");
		tableColumn15.setAlignment(SWT.CENTER);
		TableColumn tableColumn16 = new TableColumn(table1, SWT.NONE);
		tableColumn16.setWidth(90);
		tableColumn16.setText("Pendente");

		TableColumn tableColumn17 = new TableColumn(table1, SWT.NONE);
		// Zero width hides the record key while keeping it readable through getText(9).
		tableColumn17.setWidth(0);
		tableColumn17.setText("Codigo");
	}

	/**
	 * This method initializes composite1	
	 *
	 */
	private void createComposite1() {
		composite1 = new Composite(tabFolder, SWT.NONE);
		composite1.setLayout(null);
		table = new Table(composite1, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(6, 5, 726, 267));
		button2 = new Button(composite1, SWT.NONE);
		button2.setText("&Estornar");
		button2.setBounds(new Rectangle(6, 277, 78, 23));
		button2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				try{
				
					// Unlike the other buttons, reversal checks for a highlighted row before the
					// permission and confirmation steps, so nothing is asked when no row is
					// selected.
					if (table.getSelectionIndex() < 0){
						return;
					}
					
					if (!Permissao.possuiPermissao(16, 1)){
						return;
					}
					
					if (Confirmacao.getConfirmacao()){
						// After a reported successful reversal both tabs are reloaded, because a
						// reversed payment changes the pending receivables; mostrarContasReceber
						// reloads payments again itself.
						if (new Recebimento(pai)
								.estornarRecebimento(table.getItem(table.getSelectionIndex()).getText(0))){
							mostrarRecebimentos();
							mostrarContasReceber();
						}
					}
				}catch (IllegalArgumentException exe){
					exe.printStackTrace();
				}
			}
		});
		text4 = new Text(composite1, SWT.BORDER);
		text4.setBounds(new Rectangle(608, 276, 124, 25));
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		text4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		label4 = new Label(composite1, SWT.NONE);
		label4.setBounds(new Rectangle(573, 280, 33, 16));
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4.setText("Total");
		button5 = new Button(composite1, SWT.NONE);
		button5.setBounds(new Rectangle(85, 277, 78, 23));
		button5.setText("Detalhes");
		button7 = new Button(composite1, SWT.NONE);
		button7.setBounds(new Rectangle(163, 277, 78, 23));
		button7.setText("imprimir");
		button7.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				try{
					// Prints the receipt for the highlighted payment's key; with no row
					// highlighted getItem(-1) throws and the catch prints the exception.
					new ComprovanteRecebimento(table.getItem(table.getSelectionIndex()).getText(0)).start();
				}catch (Exception exe){
					exe.printStackTrace();
				}
			}		
		});
		button5.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				try{
					// Opens the details for the highlighted payment's key; a missing selection
					// ends in the caught IllegalArgumentException.
					new MostrarDetalhesRecebimento(sShell, table.getItem(table.getSelectionIndex()).getText(0));
				}catch (IllegalArgumentException exe){
					exe.printStackTrace();
				}
			}
		});
		TableColumn tableColumn12 = new TableColumn(table, SWT.NONE);
		// Zero width hides the payment key column, which mostrarRecebimentos fills at index 0.
		tableColumn12.setWidth(0);
		tableColumn12.setText("Codigo");
		tableColumn12.setAlignment(SWT.CENTER);
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(100);
		tableColumn.setText("Valor");
		tableColumn.setAlignment(SWT.CENTER);
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(400);
		tableColumn1.setText("Forma de pagamento");
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(100);
		tableColumn3.setText("Data");
		tableColumn3.setAlignment(SWT.CENTER);
		TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
		tableColumn4.setWidth(100);
		tableColumn4.setText("Hora");
		tableColumn4.setAlignment(SWT.CENTER);
		
	}

	/**
	 * This method initializes composite2	
	 *
	 */
	private void createComposite2() {
		composite2 = new Composite(tabFolder, SWT.NONE);
		createTable2();
	}

	/**
	 * This method initializes table2	
	 *
	 */
	private void createTable2() {
		table2 = new Table(composite2, SWT.BORDER | SWT.FULL_SELECTION);
		table2.setHeaderVisible(true);
		table2.setLinesVisible(true);
		table2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table2.setBounds(new Rectangle(6, 5, 726, 295));
		TableColumn tableColumn2 = new TableColumn(table2, SWT.NONE);
		tableColumn2.setWidth(80);
		tableColumn2.setText("Data");
		tableColumn2.setAlignment(SWT.CENTER);
		TableColumn tableColumn5 = new TableColumn(table2, SWT.NONE);
		tableColumn5.setWidth(380);
		tableColumn5.setText("Item");
		TableColumn tableColumn6 = new TableColumn(table2, SWT.NONE);
		tableColumn6.setWidth(80);
		tableColumn6.setText("Qtde");
		tableColumn6.setAlignment(SWT.CENTER);
		TableColumn tableColumn11 = new TableColumn(table2, SWT.NONE);
		tableColumn11.setWidth(80);
		tableColumn11.setText("Unitário");
		tableColumn11.setAlignment(SWT.CENTER);
		TableColumn tableColumn18 = new TableColumn(table2, SWT.NONE);
		tableColumn18.setWidth(80);
		tableColumn18.setText("Total");
		tableColumn18.setAlignment(SWT.CENTER);
	}
	
	/**
	 * Does not clear table2 first; its only caller is the constructor, so the grid is filled once
	 * per window.
	 */
	private void mostrarUltimosProdutos(){
		// método que mostra os produtos de cada compra
		// e também as ultimas compras
		try{
			rs = new ItemDaVenda(sShell).mostrarUltimosItensCliente(codigoCliente);
			
			while(rs.next()){
				TableItem item = new TableItem(table2, SWT.NONE);
				item.setText(0, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
				item.setText(1, rs.getString("cnome"));
				// Quantity uses the number converter while unit price and total use the currency
				// converter, so they may be formatted differently.
				item.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
				item.setText(3, ConverteValores.changeValDbUser(rs.getString("nunitario")));
				item.setText(4, ConverteValores.changeValDbUser(rs.getString("ntotal")));
			}
			rs.close();

		}catch (Exception exe){
			exe.printStackTrace();
		}
	}
	
	/**
	 * Inverts the checkbox of the highlighted row; with no row highlighted getItem(-1) throws and
	 * the catch prints it.
	 */
	private void selecionaTable(){
		// método para selecionar uma parcela
		try{
			if (table1.getItem(table1.getSelectionIndex()).getChecked()){
				table1.getItem(table1.getSelectionIndex()).setChecked(false);
			}else{
				table1.getItem(table1.getSelectionIndex()).setChecked(true);
			}
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the permission first, then that at least one row is checked, before handing the whole
	 * table and the customer code to the settlement dialog.
	 */
	private void baixarParcela(){
		// método que abre uma tela para a baixa da conta selecionada
		try{

			if (!Permissao.possuiPermissao(23, 0)){
				return;
			}
			
			if (verificarSelecao()){
				// The settlement dialog receives table1 itself rather than a list of rows; the
				// code comes from the header field, and if that field is empty parseInt throws
				// NumberFormatException, a subclass of IllegalArgumentException, so the catch
				// below handles it.
				if (new BaixarContasReceber(pai, table1, Integer.parseInt(text7.getText())).getConclusaoBaixa()){
					mostrarContasReceber();
				}
			}
		}catch (IllegalArgumentException exe){
			exe.printStackTrace();
		}
		
	}

	/**
	 * Returns true at the first checked row; with no rows, or none checked, it warns the user and
	 * returns false.
	 */
	private boolean verificarSelecao(){
		// metado para verificar se algum produto ou seja alguma parcela
		// está sendo selecionada pelo usuario
		for (int i = 0; i < table1.getItemCount(); i++){
			if (table1.getItem(i).getChecked()){
				return true;
			}
		}
		Uteis.exibirMensagem(table1, "Selecione pelo menos uma parcela!");
		return false;
	}
	
	/**
	 * This method initializes toolBar	
	 *
	 */
	private void createToolBar() {
		toolBar = new ToolBar(composite, SWT.NONE);
		toolBar.setBounds(new Rectangle(323, 277, 40, 24));
		ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
		toolItem.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/printer.png")));
		// Asks for a date range and runs the customer report only when both dates are non-empty,
		// so cancelling or leaving either date blank does nothing.
		toolItem.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				try{
					SelecionarDatas sd = new SelecionarDatas(sShell);
					if (sd.getDataInicial().length() > 0 && sd.getDataFinal().length() > 0){
						Relatorio rel = new Relatorio();
						rel.setNomeRel("fichadocliente.jasper");
						rel.setTituloDaJanela("Ficha do cliente");
						
						Map<String, Object> map = new HashMap<String, Object>();
						// Passes the interest total as currently shown on screen, which covers all
						// listed receivables and not only the chosen date range.
						map.put("juros", text6.getText());
						
						rel.setParameters(map);
						
						rel.setPai(sShell);
						// Customer code goes through Integer.parseInt so only digits reach the
						// query, and both dates go through literalSql before being placed inside
						// quotes.
						rel.setSql(new StringBuilder("SELECT * FROM PROCEDURE_CONTA_RECEBER WHERE NCLIENTE = ")
							.append(Integer.parseInt(text7.getText()))
							.append(" AND DVENCIMENTO BETWEEN '")
							.append(literalSql(sd.getDataInicial()))
							.append("' and '").append(literalSql(sd.getDataFinal())).append("'").toString());
						rel.ativarRelatorio();
					}
				}catch (Exception exe){
					exe.printStackTrace();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e){
				
			}
		});
	}

	/**
	 * Doubles each apostrophe so the value stays inside a quoted SQL literal; for example "a'b"
	 * becomes "a''b", and a value without apostrophes is returned unchanged.
	 */
	private String literalSql(String valor){
		// duplica os apóstrofos para o valor ficar dentro do literal
		return valor.replace("'", "''");
	}
}
