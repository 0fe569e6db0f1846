/*
 * Runs a modal SWT dialog for entering a new account payable or editing an existing one. Both
 * constructors set the owner shell, build the widgets through createSShell, fill the fields and
 * then run their own event loop, so the caller is blocked until the dialog is disposed. A supplier
 * must be picked before saving: typing a code and pressing Enter, the configured query key or the
 * magnifier icon all go through carregarFornecedor, which sets the shared fornecedor field. The
 * Gravar handler builds a ContaPagar from the text fields. After an insert it clears the form for
 * another entry, and after an update it closes; both then refresh the ConsultarContasPagar
 * listing.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.ContaPagar;
import elneRix.modelo.Fornecedor;
import elneRix.telas.comum.Consulta;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LancarContasPagar {

	private Shell sShell = null;
	private Label label = null;
	private Label label1 = null;
	private Label label2 = null;
	private Text text = null;
	private Text text1 = null;
	private Text text2 = null;
	private CLabel cLabel = null;
	private Group group = null;
	private Button button = null;
	private Button button1 = null;
	private Shell pai = null;
	/**
	 * One TratarTeclas key listener instance, shared by most of the text fields.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();
	private Label label3 = null;
	private Label label4 = null;
	private Text text4 = null;
	private Text text5 = null;
	/**
	 * Key of the account being edited, set only by the ContaPagar constructor and copied onto the
	 * new bean when saving in update mode.
	 */
	private Integer codigo;
	/**
	 * Set to true only by the no-argument constructor; otherwise it stays false, so the Gravar
	 * handler calls alterar instead of incluir.
	 */
	private boolean inclusao;
	private Text text41 = null;
	private Text text42 = null;
	private CLabel cLabel1 = null;
	/**
	 * Supplier found by the last lookup, or null when none succeeded; the Gravar handler refuses
	 * to save while it is null.
	 */
	private Fornecedor fornecedor;
	private Label label31 = null;
	private Text text421 = null;
	private Label label311 = null;

	/**
	 * Edit mode: conta must be non-null. Dates and value are converted from bean form to display
	 * form, and the constructor only returns once the dialog is closed.
	 */
	public LancarContasPagar(ContaPagar conta) {
		pai = Principal.getSShell();
		createSShell();
		// Loaded before the other fields are filled; on success it moves focus to the Histórico
		// field. If the stored supplier is not found, fornecedor stays null and saving is refused
		// until one is chosen.
		carregarFornecedor(conta.getFornecedor());
		text421.setText(conta.getObs());
		text4.setText(conta.getNumero());
		text.setText(conta.getParcela());
		text1.setText(ConverteDatas.convDateBeanUser(conta.getEmissao()));
		text2.setText(ConverteDatas.convDateBeanUser(conta.getVencimento()));
		text5.setText(ConverteValores.convFloatBeanUser(conta.getValor()));
		codigo = conta.getCodigo();
		sShell.open();
		Display display = sShell.getDisplay();
		// Dispatches events until the shell is disposed, which is what makes this constructor
		// block like a modal call.
		while (!sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public LancarContasPagar() {
		pai = Principal.getSShell();
		createSShell();
		inclusao = true;
		text4.setText("");
		text.setText("");
		// New entries default both emission and due date to the date reported by the server.
		text1.setText(Uteis.getDataFormatadaServidor());
		text2.setText(Uteis.getDataFormatadaServidor());
		// Zero is passed through changeNumberVal so the field starts in the same display format
		// that the value field's focusLost handler produces.
		text5.setText(ConverteNumeros.changeNumberVal("0"));
		sShell.open();
		Display display = sShell.getDisplay();
		while (!sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	private void createSShell() {
		// Created with pai as owner, so pai must be assigned before this call, as both
		// constructors do. The null layout means every widget below places itself with explicit
		// bounds.
		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Contas a pagar");
		sShell.setSize(new Point(357, 319));
		sShell.setLayout(null);
		Interface.centralizarShell(sShell);
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(21, 143, 56, 15));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Parcela");
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(6, 193, 71, 15));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Vencimento");
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(9, 218, 68, 15));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Valor");
		text41 = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
		text41.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text41.setEditable(true);
		text41.setLocation(new Point(81, 63));
		text41.setSize(new Point(57, 24));
		text41.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		// Supplier code field: Enter parses the typed code, and the configured query key opens the
		// FORNECEDORES list and loads the chosen code. Non-numeric text makes parseInt throw; the
		// catch prints the error and clears only the displayed name.
		text41.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				try {
					if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
						carregarFornecedor(Integer.parseInt(text41.getText()));
					} else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
						carregarFornecedor(new Consulta(sShell, "FORNECEDORES")
								.getCodigoSelecionado());
					}
				} catch (Exception exe) {
					exe.printStackTrace();
					text42.setText("");
				}
			}
		});
		text42 = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
		text42.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text42.setEditable(true);
		text42.setLocation(new Point(139, 63));
		text42.setSize(new Point(191, 24));
		text42.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		cLabel1 = new CLabel(sShell, SWT.NONE);
		cLabel1.setImage(new Image(Display.getCurrent(), this.getClass()
				.getResourceAsStream("/elneRix/icones/procura.png")));
		cLabel1.setText("");
		cLabel1.setBounds(new Rectangle(330, 64, 22, 22));
		// Clicking the magnifier icon opens the same supplier query as the lookup key.
		cLabel1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				carregarFornecedor(new Consulta(sShell, "FORNECEDORES")
						.getCodigoSelecionado());
			}
		});
		label31 = new Label(sShell, SWT.RIGHT);
		label31.setBounds(new Rectangle(7, 67, 70, 16));
		label31.setText("Fornecedor");
		label31.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text421 = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
		text421.setBounds(new Rectangle(81, 88, 249, 24));
		text421
				.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text421.setEditable(true);
		text421.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		text421.addKeyListener(ouvinte);
		text4 = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
		text4.setBounds(new Rectangle(81, 114, 99, 23));
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text4.setEditable(true);
		text4.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		// Selecting everything on focus lets typing replace the whole value.
		text4.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				text4.selectAll();
			}
		});
		text4.addKeyListener(ouvinte);
		text = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
		text.setLocation(new Point(81, 139));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text.setEditable(true);
		text.setSize(new Point(99, 23));
		text.addKeyListener(ouvinte);
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				text.selectAll();
			}
		});
		text.addKeyListener(ouvinte);
		text1 = new Text(sShell, SWT.BORDER);
		text1
				.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setLocation(new Point(81, 164));
		text1.setEditable(true);
		text1.setSize(new Point(99, 23));
		text1.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				text1.selectAll();
			}
		});
		text1.addKeyListener(ouvinte);
		text1.addKeyListener(ouvinte);
		text2 = new Text(sShell, SWT.BORDER);
		text2.setSize(new Point(99, 23));
		text2.setLocation(new Point(81, 189));
		text2.setEditable(true);
		text2
				.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				text2.selectAll();
			}
		});
		text2.addKeyListener(ouvinte);
		text5 = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
		text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		text5.setSize(new Point(99, 23));
		text5.setLocation(new Point(81, 214));
		text5.setEditable(true);
		text5.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_YELLOW));
		// The value field holds the display format while unfocused. On focus it is turned into
		// editable form by changeValNumber and selected, and on leaving it is formatted back by
		// changeNumberVal.
		text5.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				text5.setText(ConverteNumeros.changeNumberVal(text5.getText()));
			}

			@Override
			public void focusGained(FocusEvent e) {
				text5.setText(ConverteValores.changeValNumber(text5.getText()));
				text5.selectAll();
			}
		});
		text5.addKeyListener(ouvinte);
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Lançamento");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setBackground(Display.getCurrent()
				.getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setSize(new Point(352, 45));
		createGroup();
		button = new Button(sShell, SWT.NONE);
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.setLocation(new Point(251, 258));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Nothing is written unless a supplier lookup has succeeded.
					if (fornecedor != null) {
						ContaPagar conta = new ContaPagar();
						conta.setFornecedor(fornecedor.getCodigo());
						conta.setObs(text421.getText());
						conta.setNumero(text4.getText());
						conta.setParcela(text.getText());
						// Dates are converted from the typed display form to bean form; an
						// unparseable entry ends in the catch below, and nothing is saved.
						conta
								.setEmissao(ConverteDatas
										.convertDateUserBean(text1.getText()));
						conta
								.setVencimento(ConverteDatas
										.convertDateUserBean(text2.getText()));
						conta
								.setValor(ConverteValores
										.convFloatUserBean(text5.getText()));
						// Every save, new or edited, is marked as unpaid and stamped with the
						// server's current time.
						conta.setPago(0);
						conta.setHoraDoLancamento(Uteis
								.getHoraFormatadaServidor());
						if (inclusao) {
							// A non-empty string from incluir is taken as success. The form is
							// then reset, the listing refreshed and focus returned to the supplier
							// code for the next entry; on failure the typed data stays in place.
							if (conta.incluir().length() > 0) {
								limparTela();
								ConsultarContasPagar.mostrarDados();
								text41.forceFocus();
							}
						} else {
							// Update mode reuses the key captured by the edit constructor.
							conta.setCodigo(codigo);
							if (conta.alterar()) {
								sShell.close();
								ConsultarContasPagar.mostrarDados();
							}
						}
					} else {
						// The message is anchored at the supplier code field so the user sees
						// which input is missing.
						Uteis.exibirMensagem(text41, "Informe o fornecedor!");
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("&Cancelar");
		button1.setSize(new Point(77, 23));
		button1.setLocation(new Point(174, 258));
		label3 = new Label(sShell, SWT.RIGHT);
		label3.setBounds(new Rectangle(33, 117, 44, 16));
		label3.setText("Docto");
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4 = new Label(sShell, SWT.RIGHT);
		label4.setBounds(new Rectangle(13, 167, 64, 16));
		label4.setText("Emissão");
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label311 = new Label(sShell, SWT.RIGHT);
		label311.setBounds(new Rectangle(12, 92, 65, 16));
		label311.setText("Histórico");
		label311.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		button1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		// Added after the select-all focus listeners, so on focus events those run first, in
		// registration order.
		text1.addFocusListener(MascaraDatas.getFormatarDatas());
		text2.addFocusListener(MascaraDatas.getFormatarDatas());
	}

	private void createGroup() {
		// An empty 9-pixel-high group drawn between the value field and the buttons.
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(81, 243));
		group.setSize(new Point(246, 9));
	}

	/**
	 * A null code clears fornecedor, for example when the query is closed without a choice. If the
	 * supplier is found, its fantasia name and code are shown and focus moves to Histórico. If it
	 * is not found, fornecedor becomes null and the displayed texts are left as they were.
	 */
	private void carregarFornecedor(Integer codigoFornecedor) {
		if (codigoFornecedor != null) {
			fornecedor = new Fornecedor(sShell)
					.localizarFornecedor(codigoFornecedor);
			if (fornecedor != null) {
				text42.setText(fornecedor.getFantasia());
				text41.setText(fornecedor.getCodigo().toString());
				text421.forceFocus();
			} else {
				fornecedor = null;
			}
		} else {
			fornecedor = null;
		}
	}

	/**
	 * Resets the fields to the same defaults the no-argument constructor uses and clears the
	 * supplier code and name; fornecedor and inclusao are not touched.
	 */
	private void limparTela() {
		text41.setText("");
		text42.setText("");
		text421.setText("");
		text4.setText("");
		text.setText("");
		text1.setText(Uteis.getDataFormatadaServidor());
		text2.setText(Uteis.getDataFormatadaServidor());
		text5.setText(ConverteNumeros.changeNumberVal("0"));
	}

}
