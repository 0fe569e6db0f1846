/*
 * Builds an SWT dialog for creating or editing a payment condition, with its mode chosen by which
 * constructor is called. Both constructors build every widget in createSShell first, then fill the
 * fields, then open the window. Days typed into the days field are added on Enter to a read-only
 * condition text as a " - " separated list, and the installment field is recomputed as the number
 * of terms. Clicking "Corrigir" removes the last term. Gravar builds a CondicaoDePagamento from
 * the fields and either inserts it and clears the form, or updates it and closes the dialog when
 * the permission check passes.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.CondicaoDePagamento;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.NumberFormat;

import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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

public class CadastrarCondicaoPagamento {

	private Shell sShell = null;

	private Text text = null;

	private Text text1 = null;

	private Label label = null;

	private Text text2 = null;

	private Label label1 = null;

	private Label label2 = null;

	private CLabel cLabel = null;

	private Button button = null;

	private Button button1 = null;

	private Text text3 = null;

	private Label label3 = null;

	private Shell Pai;

	/**
	 * True when the dialog creates a new condition and false when it edits one; the Gravar handler
	 * reads it to choose between insert and update.
	 */
	private boolean inclusao;

	private Label label4 = null;

	private CLabel cLabel1 = null;

	private Group group = null;

	/**
	 * Installment count, kept disabled and always derived from the condition text rather than
	 * typed by the user.
	 */
	private Text text5 = null;

	private Label label7 = null;

	public CadastrarCondicaoPagamento(Shell pai) {
		super();
		this.Pai = pai;
		this.createSShell();
		inclusao = true;
		// In create mode the disabled code field shows the next code reported by
		// mostrarNovoCodigo.
		text2.setText(new CondicaoDePagamento().mostrarNovoCodigo());
		this.sShell.open();
	}

	public CadastrarCondicaoPagamento(Shell pai, String codigoDaCondicao) {
		super();
		this.Pai = pai;
		this.createSShell();
		inclusao = false;
		// Edit mode loads the stored record into the widgets, which must already exist, so this
		// runs after createSShell.
		this.mostrarDados(codigoDaCondicao);
		this.sShell.open();

	}

	private void createSShell() {
		sShell = new Shell(Pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText(" Cadastros");
		sShell.setSize(new Point(404, 264));
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		// Centers the dialog on the screen; for example, a screen 1024 pixels wide and a dialog
		// 404 wide give x = (1024 - 404) / 2 = 310.
		sShell.setBounds((sS.width - retangulo.width) / 2,
				(sS.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);
		text2 = new Text(sShell, SWT.BORDER);
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setLocation(new Point(73, 61));
		text2.setSize(new Point(76, 24));
		text2.setEnabled(false);
		text3 = new Text(sShell, SWT.BORDER);
		text3.setSize(new Point(76, 24));
		text3.setTextLimit(4);
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text3.setVisible(true);
		text3.setLocation(new Point(73, 87));
		text3.addKeyListener(new TratarTeclas());
		text = new Text(sShell, SWT.BORDER);
		text.setSize(new Point(76, 24));
		text.setTextLimit(3);
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setLocation(new Point(73, 112));
		text.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				try {
					if ((e.keyCode == SWT.CR||e.keyCode == SWT.KEYPAD_CR)
							&& text.getText().length() > 0) {
						// The parsed value is discarded; the call only throws on non-numeric input
						// so the catch below can reject it.
						Integer.parseInt(text.getText());

						// A first term of 0 is written as "Entrada"; a 0 typed after other terms
						// is added as a plain number.
						if (text.getText().equals("0") && text1.getText().length() == 0) {
							text1.setText("Entrada");
						} else {
							// When the condition is empty this yields " - 30", and the next line
							// strips the leading separator to give "30"; typing 60 afterwards
							// gives "30 - 60".
							text1.setText(text1.getText() + " - "
								+ text.getText());
							if (text1.getText().startsWith(" - ")){
								text1.setText(text1.getText().substring(3,text1.getText().length()));
							}
						}
						text.setText("");
						text.setFocus();
						// The installment count is the number of " - " separated terms, so
						// "Entrada - 30 - 60" gives 3.
						text5.setText(String.valueOf(text1.getText().split(" - ").length));
					}
				} catch (Exception pe) {
					Uteis.exibirMensagem(text, "Digite apenas números!");
					text.setText("");
				}

			}
		});
		text1 = new Text(sShell, SWT.BORDER);
		text1.setSize(new Point(312, 24));
		text1.setEnabled(false);
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text1.setTextLimit(200);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setLocation(new Point(73, 137));
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(28, 65, 42, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Código");
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(45, 116, 25, 17));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Dias");
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(11, 141, 59, 17));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Condição");
		cLabel = new CLabel(sShell, SWT.SHADOW_NONE);
		cLabel.setText("Corrigir");
		cLabel.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/55.gif")));
		cLabel.setBounds(new Rectangle(153, 115, 77, 19));
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(308, 204));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					CondicaoDePagamento novaCondicao = new CondicaoDePagamento(
							sShell);
					// An empty installment field, meaning no days were entered, makes this parse
					// throw and triggers the "Informe os dias!" message.
					novaCondicao.setCodigo(Integer.parseInt(text2.getText()));
					novaCondicao.setCorrecao(ConverteValores
							.convFloatUserBean(text3.getText()));
					novaCondicao.setDescricao(text1.getText());
					novaCondicao.setQtdeParcelas(Integer.parseInt(text5.getText()));
					if (inclusao) {
						// After a successful insert the dialog stays open and the form is reset
						// for the next record.
						if (novaCondicao.incluirCondicao()) {
							limparCampos();
						}
					} else {
						// The update is attempted only when the permission check passes; otherwise
						// the click does nothing.
						if (Permissao.possuiPermissao(6, 1)){
							if (novaCondicao.alterarCondicao()) {
								sShell.close();
							}

						}

					}
				} catch (NumberFormatException nfe) {
					Uteis.exibirMensagem(text, "Informe os dias!");
				}

			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("&Sair");
		button1.setSize(new Point(77, 23));
		button1.setLocation(new Point(232, 204));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		label3 = new Label(sShell, SWT.RIGHT);
		label3.setBounds(new Rectangle(11, 91, 59, 17));
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setVisible(true);
		label3.setText("Correção");
		label4 = new Label(sShell, SWT.LEFT);
		label4.setBounds(new Rectangle(156, 90, 48, 18));
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4.setVisible(true);
		label4.setText("% a.m");
		cLabel1 = new CLabel(sShell, SWT.NONE);
		cLabel1.setText(" Condição de pagto.");
		cLabel1.setLocation(new Point(0, 0));
		cLabel1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel1.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel1.setSize(new Point(398, 50));
		this.createGroup();
		text5 = new Text(sShell, SWT.BORDER);
		text5.setBounds(new Rectangle(73, 162, 76, 24));
		text5.setEnabled(false);
		text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text5.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label7 = new Label(sShell, SWT.RIGHT);
		label7.setBounds(new Rectangle(16, 166, 54, 16));
		label7.setText("Parcelas");
		label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// The "Corrigir" label acts as a button through its mouse-down event.
		cLabel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				corrigirCondicao();
			}
		});
	}

	/**
	 * Remove o último prazo informado no campo condição
	 *
	 */
	private void corrigirCondicao() {
		// Splitting on "-" alone keeps the surrounding spaces: "30 - 60 - 90" gives ["30 ", " 60
		// ", " 90"]. The loop then drops the last part and rebuilds "-30 - 60 ", and the steps
		// below strip the leading "-" and trim it to "30 - 60".
		String[] vet = text1.getText().split("-");
		text1.setText("");
		for (int i = 0; i < vet.length - 1; i++) {
			text1.setText(text1.getText() + "-" + vet[i]);
		}
		if (text1.getText().startsWith("-")) {
			text1.setText(text1.getText().substring(1, text1.getText().length()));
		}
		text1.setText(text1.getText().trim());
		// An empty condition splits into one empty term, so the count field is cleared instead of
		// showing 1.
		if (text1.getText().length()>0){
			text5.setText(String.valueOf(text1.getText().split(" - ").length));
		} else {
			text5.setText("");
		}
	}

	private void mostrarDados(String codigoDaCondicao) {
		try {
			// The code text must parse as an integer; any failure here is only printed, and the
			// fields keep whatever they held.
			CondicaoDePagamento condicaoLocalizada = new CondicaoDePagamento(
					sShell)
					.localizarCondicaoPagamento(Integer
							.parseInt(codigoDaCondicao), false);
			text2.setText(condicaoLocalizada.getCodigo().toString());
			text1.setText(condicaoLocalizada.getDescricao());
			// The correction is formatted with the default locale's number format, so its decimal
			// separator follows the system locale.
			text3.setText(NumberFormat.getNumberInstance().format(condicaoLocalizada.getCorrecao()));
			text5.setText(String.valueOf(condicaoLocalizada.getQtdeParcelas()));
		} catch (Exception exe) {
			exe.printStackTrace();
			System.out.println(exe.getMessage());
		}
	}

	private void limparCampos() {
		text.setText("");
		text3.setText("");
		text1.setText("");
		// A fresh code is fetched for the next record, and focus moves to the correction field,
		// the first editable input.
		text2.setText(new CondicaoDePagamento().mostrarNovoCodigo());
		text5.setText("");
		text3.forceFocus();
	}

	/**
	 * This method initializes group
	 *
	 */
	private void createGroup() {
		// Creates a 9-pixel-high group as wide as the condition field, placed just above the
		// buttons.
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(73, 189));
		group.setSize(new Point(312, 9));
	}

}
