/*
 * Runs a modal SWT window for entering a new customer cheque or editing an existing one. Each
 * constructor builds the widgets with createSShell, fills them, then opens the shell and passes it
 * to Interface.manterJanelaModal. Picking a customer through carregarCliente shows the customer's
 * code and name, and copies the customer's name and documents into the issuer fields when the
 * issuer field is still empty. The Gravar button runs validarDadosInterface, then criarBean, then
 * Cheque.cadastrar or Cheque.alterar depending on inclusao. Only a reply of "ok" sets
 * confirmouOperacao and closes the window, so callers read getConfirmouOperacao once the window
 * has closed.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.Cheque;
import elneRix.modelo.Cliente;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Uteis;

import java.util.Date;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.mascara.MascaraValores;
import limasoftware.teclas.Enter;
import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class CadastrarChequeCliente {

	/**
	 * The dialog window. It is created in createSShell and every widget below is a descendant of
	 * it, so no widget field may be used before createSShell runs.
	 */
	private Shell sShell = null;

	private TabFolder tabFolder = null;

	private Composite composite = null;

	private Composite composite1 = null;

	private Label label = null;

	private Label label1 = null;

	private Label label3 = null;

	private Label label4 = null;

	private Label label5 = null;

	private Label label6 = null;

	private Label label7 = null;

	private Label label8 = null;

	private Label label9 = null;

	/**
	 * Cheque code. Each constructor fills it and the field is disabled; criarBean reads it back
	 * with Integer.parseInt.
	 */
	private Text text = null;

	/**
	 * Customer code typed by the user: Enter loads that code, and the lookup key opens the search.
	 * carregarCliente rewrites it with the found code or clears it.
	 */
	private Text text1 = null;

	/**
	 * Customer name, filled only by carregarCliente; disabled, with a white background.
	 */
	private Text text2 = null;

	private Label label2 = null;

	private Text text3 = null;

	private Text text4 = null;

	private Text text5 = null;

	private Text text6 = null;

	private Text text7 = null;

	/**
	 * Fields text3 to text12 hold, in order, bank number, agency number, account, cheque number,
	 * bank name, agency city, issuer, CPF, RG and "customer since", as the labels placed before
	 * them in createComposite show.
	 */
	private Text text8 = null;

	private Text text9 = null;

	private Label label10 = null;

	private Label label11 = null;

	private Label label12 = null;

	private Label label13 = null;

	private Label label14 = null;

	private Label label15 = null;

	private Label label16 = null;

	private Label label17 = null;

	private Text text10 = null;

	private Text text11 = null;

	private Text text12 = null;

	private Combo combo = null;

	/**
	 * text13 is the cheque value, text14 the receipt date, text15 the clearing date and text16 the
	 * issue date. Each is converted through ConverteValores or ConverteDatas in both directions.
	 */
	private Text text13 = null;

	private Text text14 = null;

	private Text text15 = null;

	private Text text16 = null;

	private Text textArea = null;

	private Button button = null;

	private Button button1 = null;

	/**
	 * Parent shell. It must be assigned before createSShell, because the dialog shell is
	 * constructed as its child.
	 */
	private Shell pai = null;

	/**
	 * True for the two creation constructors and false for the edit constructor. The Gravar
	 * listener uses it to choose between cadastrar and alterar.
	 */
	private boolean inclusao;

	/**
	 * Starts false and becomes true only when the save call returns "ok". Cancel or closing the
	 * window leaves it false.
	 */
	private boolean confirmouOperacao;

	/**
	 * Customer last found by carregarCliente, or null when the latest lookup found nothing.
	 * criarBean copies its code into the cheque only when it is not null.
	 */
	private Cliente cliente = null;
	
	/**
	 * Creation with prefilled data: a new code from Cheque.nextId, the given customer, receipt
	 * date and value. The widgets must exist before any setText, so createSShell runs first.
	 */
	public CadastrarChequeCliente(Shell pai, Integer codigoCliente,Date dataRecimento,String valor) {
		this.pai = pai;
		inclusao = true;
		createSShell();
		Interface.centralizarShell(sShell);
		text.setText(String.valueOf(new Cheque().nextId()));
		// Runs while the issuer field is still empty, so the customer's name, CPF and RG are
		// always copied into the issuer fields here.
		carregarCliente(codigoCliente);
		text14.setText(ConverteDatas.convDateBeanUser(dataRecimento));
		// The value string is placed exactly as the caller passed it; only the focus listener on
		// text13 reformats it.
		text13.setText(valor);
		text1.forceFocus();
		// Applied only to the data tab's composite; the notes tab's multi-line field is not passed
		// in.
		Interface.addJumpEnter(composite);
		sShell.open();
		Interface.manterJanelaModal(sShell);		
	}
	
	/**
	 * Creation with a blank form: only the next cheque code is filled in, and the situation combo
	 * starts on its first item.
	 */
	public CadastrarChequeCliente(Shell pai) {
		super();
		this.pai = pai;
		inclusao = true;
		createSShell();
		Interface.centralizarShell(sShell);
		text.setText(String.valueOf(new Cheque().nextId()));
		text1.forceFocus();
		Interface.addJumpEnter(composite);
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * Edit mode: the window is filled from an existing cheque and saving calls alterar.
	 */
	public CadastrarChequeCliente(Shell pai, Cheque cheque) {
		super();
		this.pai = pai;
		inclusao = false;
		createSShell();
		Interface.centralizarShell(sShell);
		// mostrarDados runs before carregarCliente, so the issuer field already holds the stored
		// issuer. carregarCliente then overwrites issuer, CPF and RG only when that stored issuer
		// is empty.
		mostrarDados(cheque);
		text1.forceFocus();
		// If the stored customer code is not found, the customer fields are cleared and cliente
		// stays null. criarBean then leaves the customer unset on the saved cheque.
		carregarCliente(cheque.getCliente());
		Interface.addJumpEnter(composite);
		sShell.open();		
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * Builds the shell on a five-column grid: the tab folder spans four columns and empty labels
	 * fill cells so both buttons land in column four. Trace: row 1 is the tab folder (4) plus a
	 * filler (1). Row 2 is three fillers, Gravar, then one filler. Row 3 is three fillers then
	 * Cancelar. The two buttons end up stacked at the right, under the tab folder.
	 */
	private void createSShell() {
		// SHELL_TRIM gives the usual title bar and border controls; APPLICATION_MODAL blocks input
		// to the application's other windows while this one is open.
		sShell = new Shell(pai,SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		GridLayout shellLayout = new GridLayout();
		shellLayout.verticalSpacing = 1;
		shellLayout.marginHeight = 3;
		shellLayout.numColumns = 5;
		shellLayout.marginWidth = 3;
		GridData cancelarData = new GridData();
		cancelarData.horizontalAlignment = GridData.END;
		cancelarData.verticalAlignment = GridData.CENTER;
		GridData gravarData = new GridData();
		gravarData.horizontalAlignment = GridData.END;
		gravarData.verticalAlignment = GridData.CENTER;
		sShell.setText("Cadastro de cheque");
		sShell.setLayout(shellLayout);
		// Fixed starting size; the tab folder grabs all extra space, so resizing stretches the
		// form rather than the button column.
		sShell.setSize(new Point(484, 684));
		createTabFolder();
		// This filler takes the fifth column of the tab folder's row; the next three start the
		// Gravar row.
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		button = new Button(sShell, SWT.NONE);
		button.setText("      &Gravar     ");
		button.setLayoutData(gravarData);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("    &Cancelar    ");
		button1.setLayoutData(cancelarData);
		// Closing without saving leaves confirmouOperacao false.
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		// Save flow: validation stops at the first missing required field. A null result from
		// criarBean, a non-"ok" reply or an exception keeps the window open with the typed data
		// intact. Any reply other than "ok" is shown to the user as the error message, next to the
		// button.
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					if (validarDadosInterface()) {
						Cheque cheque = criarBean();
						if (cheque != null) {
							String retorno = null;
							if (inclusao) {
								retorno = cheque.cadastrar();
							} else {
								retorno = cheque.alterar();
							}
							if (retorno.equals("ok")) {
								setConfirmouOperacao(true);
								sShell.close();
							} else {
								Saida.exibirMensagem(button, retorno);
							}
						}
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});

	}

	/**
	 * Both tab pages must be created as children of the tab folder before the tab items attach
	 * them with setControl. The first item added, "Dados do cheque", is the page shown when the
	 * window opens.
	 */
	private void createTabFolder() {
		GridData tabFolderData = new GridData();
		tabFolderData.horizontalAlignment = GridData.FILL;
		tabFolderData.grabExcessHorizontalSpace = true;
		tabFolderData.grabExcessVerticalSpace = true;
		tabFolderData.horizontalSpan = 4;
		tabFolderData.verticalAlignment = GridData.FILL;
		tabFolder = new TabFolder(sShell, SWT.NONE);
		tabFolder.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NORMAL));
		createComposite();
		tabFolder.setLayoutData(tabFolderData);
		createComposite1();
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Dados do cheque");
		tabItem.setControl(composite);
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText("Anota\u00e7\u00f5es");
		tabItem1.setControl(composite1);
	}

	/**
	 * Lays out the data tab on five columns. Each row is either label + field spanning 2 + two
	 * fillers, or label + field spanning 3 + one filler. Example: the "Conta" row is label5 (1) +
	 * text5 (3) + filler (1) = 5 columns. The customer row is label1 (1) + text1 (2) + text2 (1,
	 * grabbing extra width) + search icon (1) = 5.
	 */
	private void createComposite() {
		GridData text16Data = new GridData();
		text16Data.horizontalAlignment = GridData.FILL;
		text16Data.horizontalSpan = 2;
		text16Data.verticalAlignment = GridData.CENTER;
		GridData text15Data = new GridData();
		text15Data.horizontalAlignment = GridData.FILL;
		text15Data.horizontalSpan = 2;
		text15Data.verticalAlignment = GridData.CENTER;
		GridData text14Data = new GridData();
		text14Data.horizontalAlignment = GridData.FILL;
		text14Data.horizontalSpan = 2;
		text14Data.verticalAlignment = GridData.CENTER;
		GridData text13Data = new GridData();
		text13Data.horizontalAlignment = GridData.FILL;
		text13Data.horizontalSpan = 2;
		text13Data.verticalAlignment = GridData.CENTER;
		GridData text6Data = new GridData();
		text6Data.horizontalAlignment = GridData.FILL;
		text6Data.horizontalSpan = 2;
		text6Data.verticalAlignment = GridData.CENTER;
		GridData text4Data = new GridData();
		text4Data.horizontalAlignment = GridData.FILL;
		text4Data.horizontalSpan = 2;
		text4Data.verticalAlignment = GridData.CENTER;
		GridData text3Data = new GridData();
		text3Data.horizontalAlignment = GridData.FILL;
		text3Data.horizontalSpan = 2;
		text3Data.verticalAlignment = GridData.CENTER;
		GridData text7Data = new GridData();
		text7Data.horizontalAlignment = GridData.FILL;
		text7Data.horizontalSpan = 2;
		text7Data.verticalAlignment = GridData.CENTER;
		GridData text29Data = new GridData();
		text29Data.horizontalAlignment = GridData.FILL;
		text29Data.horizontalSpan = 2;
		text29Data.verticalAlignment = GridData.CENTER;
		GridData text9Data = new GridData();
		text9Data.horizontalSpan = 3;
		text9Data.verticalAlignment = GridData.CENTER;
		text9Data.horizontalAlignment = GridData.FILL;
		GridData text5Data = new GridData();
		text5Data.horizontalSpan = 3;
		text5Data.verticalAlignment = GridData.CENTER;
		text5Data.horizontalAlignment = GridData.FILL;
		GridData text8Data = new GridData();
		text8Data.horizontalSpan = 3;
		text8Data.verticalAlignment = GridData.CENTER;
		text8Data.horizontalAlignment = GridData.FILL;
		GridData text12Data = new GridData();
		text12Data.horizontalSpan = 3;
		text12Data.verticalAlignment = GridData.CENTER;
		text12Data.horizontalAlignment = GridData.FILL;
		GridData text11Data = new GridData();
		text11Data.horizontalSpan = 3;
		text11Data.verticalAlignment = GridData.CENTER;
		text11Data.horizontalAlignment = GridData.FILL;
		GridData text10Data = new GridData();
		text10Data.horizontalSpan = 3;
		text10Data.verticalAlignment = GridData.CENTER;
		text10Data.horizontalAlignment = GridData.FILL;
		GridData text1Data = new GridData();
		text1Data.horizontalAlignment = GridData.FILL;
		text1Data.horizontalSpan = 2;
		text1Data.verticalAlignment = GridData.CENTER;
		GridData label17Data = new GridData();
		label17Data.horizontalAlignment = GridData.FILL;
		label17Data.verticalAlignment = GridData.CENTER;
		GridData label16Data = new GridData();
		label16Data.horizontalAlignment = GridData.FILL;
		label16Data.verticalAlignment = GridData.CENTER;
		GridData label15Data = new GridData();
		label15Data.horizontalAlignment = GridData.FILL;
		label15Data.verticalAlignment = GridData.CENTER;
		GridData label14Data = new GridData();
		label14Data.horizontalAlignment = GridData.FILL;
		label14Data.verticalAlignment = GridData.CENTER;
		GridData label13Data = new GridData();
		label13Data.horizontalAlignment = GridData.FILL;
		label13Data.verticalAlignment = GridData.CENTER;
		GridData label12Data = new GridData();
		label12Data.horizontalAlignment = GridData.FILL;
		label12Data.verticalAlignment = GridData.CENTER;
		GridData label11Data = new GridData();
		label11Data.horizontalAlignment = GridData.FILL;
		label11Data.verticalAlignment = GridData.CENTER;
		GridData label10Data = new GridData();
		label10Data.horizontalAlignment = GridData.FILL;
		label10Data.verticalAlignment = GridData.CENTER;
		GridData label9Data = new GridData();
		label9Data.horizontalAlignment = GridData.END;
		label9Data.verticalAlignment = GridData.CENTER;
		GridData label8Data = new GridData();
		label8Data.horizontalAlignment = GridData.END;
		label8Data.verticalAlignment = GridData.CENTER;
		GridData label7Data = new GridData();
		label7Data.horizontalAlignment = GridData.END;
		label7Data.verticalAlignment = GridData.CENTER;
		GridData label6Data = new GridData();
		label6Data.horizontalAlignment = GridData.END;
		label6Data.verticalAlignment = GridData.CENTER;
		GridData label5Data = new GridData();
		label5Data.horizontalAlignment = GridData.END;
		label5Data.verticalAlignment = GridData.CENTER;
		GridData label4Data = new GridData();
		label4Data.horizontalAlignment = GridData.END;
		label4Data.verticalAlignment = GridData.CENTER;
		GridData label1Data = new GridData();
		label1Data.horizontalAlignment = GridData.END;
		label1Data.verticalAlignment = GridData.CENTER;
		GridData label3Data = new GridData();
		label3Data.horizontalAlignment = GridData.END;
		label3Data.verticalAlignment = GridData.CENTER;
		GridData labelData = new GridData();
		labelData.horizontalAlignment = GridData.END;
		labelData.verticalAlignment = GridData.CENTER;
		GridData text2Data = new GridData();
		text2Data.horizontalAlignment = GridData.FILL;
		text2Data.grabExcessHorizontalSpace = true;
		text2Data.verticalAlignment = GridData.CENTER;
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 5;
		compositeLayout.verticalSpacing = 1;
		composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(compositeLayout);
		label = new Label(composite, SWT.NONE);
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setLayoutData(labelData);
		label.setText("C\u00f3digo");
		text = new Text(composite, SWT.BORDER);
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Disabled so the code cannot be typed over. The white background keeps it looking like an
		// ordinary field instead of greyed out.
		text.setEnabled(false);
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text.setLayoutData(text29Data);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label1 = new Label(composite, SWT.NONE);
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setLayoutData(label1Data);
		label1.setText("Cliente");
		text1 = new Text(composite, SWT.BORDER);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setLayoutData(text1Data);
		// Enter parses the typed text as the customer code. Text that is empty or not a number
		// throws NumberFormatException, which is caught and printed, leaving the fields as they
		// were. The configured lookup key instead opens the "CLIENTES" search, and a null result
		// means nothing was picked.
		text1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				try {
					if (Enter.isTeclaEnter(e.keyCode)) {
						carregarCliente(Integer.parseInt(text1.getText()));
					} else {
						if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
							Integer retorno = new Consulta(sShell, "CLIENTES")
									.getCodigoSelecionado();
							if (retorno != null) {
								carregarCliente(retorno);
							}
						}
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			}
		});

		text2 = new Text(composite, SWT.BORDER);
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setEnabled(false);
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text2.setLayoutData(text2Data);

		label2 = new Label(composite, SWT.NONE);
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// The magnifier icon is loaded from the classpath resource /elneRix/icones/procura.png.
		label2.setImage(
				new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		label2.setText("");
		// Clicking the icon opens the same customer search as the lookup key in the code field.
		label2.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Integer retorno = new Consulta(sShell, "CLIENTES")
						.getCodigoSelecionado();
				if (retorno != null) {
					carregarCliente(retorno);
				}
			}
		});
		label3 = new Label(composite, SWT.NONE);
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setLayoutData(label3Data);
		label3.setText("N\u00fam. banco");
		text3 = new Text(composite, SWT.BORDER);
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text3.setLayoutData(text3Data);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label4 = new Label(composite, SWT.NONE);
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4.setLayoutData(label4Data);
		label4.setText("N\u00fam. Ag\u00eancia");
		text4 = new Text(composite, SWT.BORDER);
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text4.setLayoutData(text4Data);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label5 = new Label(composite, SWT.NONE);
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label5.setLayoutData(label5Data);
		label5.setText("Conta");
		text5 = new Text(composite, SWT.BORDER);
		text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text5.setLayoutData(text5Data);
		new Label(composite, SWT.NONE);
		label6 = new Label(composite, SWT.NONE);
		label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label6.setLayoutData(label6Data);
		label6.setText("N\u00famero do cheque");
		text6 = new Text(composite, SWT.BORDER);
		text6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// The cyan fields, text6, text13 and text14, are exactly those validarDadosInterface
		// requires. The read-only combo is also cyan and always holds a selection.
		text6.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text6.setLayoutData(text6Data);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label7 = new Label(composite, SWT.NONE);
		label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label7.setLayoutData(label7Data);
		label7.setText("Nome do banco");
		text7 = new Text(composite, SWT.BORDER);
		text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text7.setLayoutData(text7Data);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label8 = new Label(composite, SWT.NONE);
		label8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label8.setLayoutData(label8Data);
		label8.setText("Cidade ag\u00eancia");
		text8 = new Text(composite, SWT.BORDER);
		text8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text8.setLayoutData(text8Data);
		new Label(composite, SWT.NONE);
		label9 = new Label(composite, SWT.NONE);
		label9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label9.setLayoutData(label9Data);
		label9.setText("Emitente");
		text9 = new Text(composite, SWT.BORDER);
		text9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text9.setLayoutData(text9Data);
		new Label(composite, SWT.NONE);
		label10 = new Label(composite, SWT.RIGHT);
		label10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label10.setLayoutData(label10Data);
		label10.setText("CPF");
		text10 = new Text(composite, SWT.BORDER);
		text10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text10.setLayoutData(text10Data);
		new Label(composite, SWT.NONE);
		label11 = new Label(composite, SWT.RIGHT);
		label11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label11.setLayoutData(label11Data);
		label11.setText("RG");
		text11 = new Text(composite, SWT.BORDER);
		text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text11.setLayoutData(text11Data);
		new Label(composite, SWT.NONE);
		label12 = new Label(composite, SWT.RIGHT);
		label12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label12.setLayoutData(label12Data);
		label12.setText("Cliente desde");
		text12 = new Text(composite, SWT.BORDER);
		text12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text12.setLayoutData(text12Data);
		new Label(composite, SWT.NONE);
		label13 = new Label(composite, SWT.RIGHT);
		label13.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label13.setLayoutData(label13Data);
		label13.setText("Situa\u00e7\u00e3o");
		// The combo is created here so it takes the field cells of the "Situação" row, right after
		// label13.
		createCombo();
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label14 = new Label(composite, SWT.RIGHT);
		label14.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label14.setLayoutData(label14Data);
		label14.setText("Valor");
		text13 = new Text(composite, SWT.BORDER);
		text13.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text13.setLayoutData(text13Data);
		text13.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_CYAN));
		// The value field gets the shared value-formatting focus listener; the three date fields
		// below get the date one.
		text13.addFocusListener(MascaraValores.getFormatarValores());
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label15 = new Label(composite, SWT.RIGHT);
		label15.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label15.setLayoutData(label15Data);
		label15.setText("Data do recebimento");
		text14 = new Text(composite, SWT.BORDER);
		text14.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text14.setLayoutData(text14Data);
		text14.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text14.addFocusListener(MascaraDatas.getFormatarDatas());		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label16 = new Label(composite, SWT.RIGHT);
		label16.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label16.setLayoutData(label16Data);
		label16.setText("Data para compensa\u00e7\u00e3o");
		text15 = new Text(composite, SWT.BORDER);
		text15.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text15.setLayoutData(text15Data);
		text15.addFocusListener(MascaraDatas.getFormatarDatas());		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		label17 = new Label(composite, SWT.RIGHT);
		label17.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label17.setLayoutData(label17Data);
		label17.setText("Data de emiss\u00e3o");
		text16 = new Text(composite, SWT.BORDER);
		text16.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text16.setLayoutData(text16Data);
		text16.addFocusListener(MascaraDatas.getFormatarDatas());		
	}

	/**
	 * The notes tab: a single multi-line, wrapping, scrollable text that fills the page. Its
	 * contents go to the cheque's observation.
	 */
	private void createComposite1() {
		GridData textAreaData = new GridData();
		textAreaData.horizontalAlignment = GridData.FILL;
		textAreaData.grabExcessHorizontalSpace = true;
		textAreaData.grabExcessVerticalSpace = true;
		textAreaData.verticalAlignment = GridData.FILL;
		composite1 = new Composite(tabFolder, SWT.NONE);
		composite1.setLayout(new GridLayout());
		textArea = new Text(composite1, SWT.BORDER | SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL);
		textArea.setLayoutData(textAreaData);
	}

	/**
	 * Read-only, so the situation can only be one of the four fixed texts. criarBean stores the
	 * selected text itself, not an index.
	 */
	private void createCombo() {
		GridData comboData = new GridData();
		comboData.horizontalAlignment = GridData.FILL;
		comboData.horizontalSpan = 2;
		comboData.verticalAlignment = GridData.CENTER;
		combo = new Combo(composite, SWT.READ_ONLY);
		combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		combo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		combo.setLayoutData(comboData);
		combo.add("A compensar");
		combo.add("Compensado");
		combo.add("Devolvido");
		combo.add("Sustado");
		// New cheques default to the first item, "A compensar". In edit mode, mostrarDados then
		// replaces the selection with the stored situation.
		combo.select(0);
	}

	/**
	 * Looks the code up and updates the display. If found, the code and name are shown, and the
	 * issuer, CPF and RG are copied only when the issuer is blank. If not found, both customer
	 * fields are cleared and cliente becomes null. Example: loading customer 5 fills the issuer
	 * from customer 5; loading customer 7 afterwards changes code and name, but the issuer still
	 * shows customer 5's data because text9 is no longer empty.
	 */
	private void carregarCliente(Integer codigoCliente) {
		try {
			cliente = new Cliente().localizarCliente(codigoCliente);
			if (cliente != null) {
				text1.setText(cliente.getCodigo().toString());
				text2.setText(cliente.getFantasia());
				// A typed or loaded issuer is kept, so a cheque from a third party keeps its own
				// issuer data.
				if (text9.getText().equals("")) {
					text9.setText(cliente.getFantasia());
					text10.setText(cliente.getCnpjCpf());
					text11.setText(cliente.getIeRg());
				}
			} else {
				text1.setText("");
				text2.setText("");
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Checks the three required fields in order: cheque number, value, receipt date. It returns
	 * false at the first failure, showing the message next to that widget, so only one message
	 * appears per save attempt. A value or date counts as missing when its converter returns null.
	 * Any exception also yields false.
	 */
	private boolean validarDadosInterface() {
		try {
			if (text6.getText().equals("")) {
				Saida.exibirMensagem(text6,
						"O n\u00famero do cheque deve ser innformado!");
				return false;
			}
			if (ConverteValores.convFloatUserBean(text13.getText()) == null) {
				Saida
						.exibirMensagem(text13,
								"O valor do cheque deve ser informado!");
				return false;
			}
			if (ConverteDatas.convDateUserBean(text14.getText()) == null) {
				Saida
						.exibirMensagem(text14,
								"A data do recebimento deve ser informada!");
				return false;
			}
			return true;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies every widget into a fresh Cheque; the text fields go in as typed. The value and the
	 * three dates go through the same converters used in validation. The clearing and issue dates
	 * are not required, so whatever the converter returns for them, including for blank text, is
	 * stored. Any exception, for example a code that does not parse, prints the trace and returns
	 * null, and the save listener then does nothing.
	 */
	private Cheque criarBean() {
		try {
			Cheque cheque = new Cheque();
			cheque.setCodigo(Integer.parseInt(text.getText()));
			cheque.setNumeroBanco(text3.getText());
			cheque.setNumeroAgencia(text4.getText());
			cheque.setNumeroConta(text5.getText());
			cheque.setNumeroCheque(text6.getText());
			cheque.setNomeBanco(text7.getText());
			cheque.setCidadeAgencia(text8.getText());
			cheque.setEmitente(text9.getText());
			cheque.setCpfEmitente(text10.getText());
			cheque.setRgEmitente(text11.getText());
			cheque.setClienteDesde(text12.getText());
			cheque.setSituacaoCheque(combo.getText());
			cheque.setValor(ConverteValores.convFloatUserBean(text13.getText()));
			cheque.setDataRecebimento(ConverteDatas.convDateUserBean(text14
					.getText()));
			cheque.setDataPrevista(ConverteDatas.convDateUserBean(text15
					.getText()));
			cheque.setDataEmissao(ConverteDatas.convDateUserBean(text16
					.getText()));
			cheque.setObservacao(textArea.getText());
			// Without a found customer the cheque's customer is left unset.
			if (cliente != null) {
				cheque.setCliente(cliente.getCodigo());
			}
			return cheque;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/**
	 * Meaningful after the window closes: true only when the last save returned "ok".
	 */
	public boolean getConfirmouOperacao() {
		return confirmouOperacao;
	}

	/**
	 * Called by the Gravar listener just before closing the window.
	 */
	public void setConfirmouOperacao(boolean confirmouOperacao) {
		this.confirmouOperacao = confirmouOperacao;
	}

	/**
	 * Fills every widget from the cheque, converting the value and dates to display text. SWT's
	 * setText rejects null with an exception, so a null property stops the copy at that field:
	 * fields already filled keep their values and the rest stay as created. The read-only combo's
	 * setText changes the selection only when the text matches one of its four items.
	 */
	private void mostrarDados(Cheque cheque) {
		try {
			text.setText(cheque.getCodigo().toString());
			text3.setText(cheque.getNumeroBanco());
			text4.setText(cheque.getNumeroAgencia());
			text5.setText(cheque.getNumeroConta());
			text6.setText(cheque.getNumeroCheque());
			text7.setText(cheque.getNomeBanco());
			text8.setText(cheque.getCidadeAgencia());
			text9.setText(cheque.getEmitente());
			text10.setText(cheque.getCpfEmitente());
			text11.setText(cheque.getRgEmitente());
			text12.setText(cheque.getClienteDesde());
			combo.setText(cheque.getSituacaoCheque());
			text13.setText(ConverteValores
					.convFloatBeanUser(cheque.getValor()));
			text14.setText(ConverteDatas.convDateBeanUser(cheque
					.getDataRecebimento()));
			text15.setText(ConverteDatas.convDateBeanUser(cheque
					.getDataPrevista()));
			text16.setText(ConverteDatas.convDateBeanUser(cheque
					.getDataEmissao()));
			textArea.setText(cheque.getObservacao());
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
}
