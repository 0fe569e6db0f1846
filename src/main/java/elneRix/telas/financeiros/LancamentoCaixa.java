/*
 * Shows a modal dialog that records one manual credit or debit in a given cash register. The
 * constructor stores the register code, builds the widgets, seeds the date with the server date
 * and the value with a formatted zero, and focuses the history field. Gravar copies the fields
 * into a new Caixa object, together with the server time and the register code, and calls
 * incluirLancamentoCaixa. The window closes only when that call returns true. Cancelar closes it
 * without saving.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.Caixa;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Janela para lançar manualmente um crédito ou um débito no caixa.
 */
public class LancamentoCaixa {
	private Shell sShell = null;
	private CLabel cLabel = null;
	private Label label = null;
	private Label label1 = null;
	private Label label2 = null;
	private Label label3 = null;
	private Text text = null;
	private Text text1 = null;
	private Text text2 = null;
	private Combo combo = null;
	private Group group = null;
	private Button button = null;
	private Button button1 = null;
	private Shell pai = null;
	/**
	 * Cash register receiving the entry. Its code is also shown in the window title.
	 */
	private int codigoCaixa;
	private TratarTeclas ouvinte = new TratarTeclas();

	/**
	 * Monta a janela de lançamento.
	 * @param Pai Janela do caixa.
	 * @param codigoCaixa Caixa que recebe o lançamento.
	 */
	public LancamentoCaixa(Shell Pai, int codigoCaixa) {
		pai = Pai;
		// Stored before createSShell, which reads it for the title.
		this.codigoCaixa = codigoCaixa;
		createSShell();
		text.setText(Uteis.getDataFormatadaServidor());
		text2.setText(ConverteNumeros.changeNumberVal("0"));
		// Focus starts on the history field, since date and value already hold defaults.
		text1.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Caixa " + codigoCaixa);
		sShell.setSize(new Point(357, 244));
		// With no layout, each widget stays at the absolute coordinates set below.
		sShell.setLayout(null);
		Interface.centralizarShell(sShell);
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Lançamento");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setSize(new Point(352, 45));
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(13, 59, 64, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Data");
		text = new Text(sShell, SWT.BORDER);
		text.setBounds(new Rectangle(81, 55, 99, 23));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.addFocusListener(MascaraDatas.getFormatarDatas());
		text.addKeyListener(ouvinte);
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(12, 84, 65, 16));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Histórico");
		text1 = new Text(sShell, SWT.BORDER);
		text1.setBounds(new Rectangle(81, 80, 249, 23));
		text1.setTextLimit(200);
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.addKeyListener(ouvinte);
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(13, 109, 64, 16));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Tipo");
		// The read-only combo starts at index 0, so there is always a selection. gravar maps index
		// 0 to "C" and any other index to "D".
		combo = new Combo(sShell, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setBounds(new Rectangle(81, 105, 99, 23));
		combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		combo.add("Crédito");
		combo.add("Débito");
		combo.select(0);
		combo.addKeyListener(ouvinte);
		label3 = new Label(sShell, SWT.RIGHT);
		label3.setBounds(new Rectangle(13, 134, 64, 16));
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setText("Valor");
		text2 = new Text(sShell, SWT.BORDER);
		text2.setBounds(new Rectangle(81, 130, 99, 23));
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		// On focus gain, ConverteValores.changeValNumber rewrites the value and selects it for
		// overwriting. On focus loss, ConverteNumeros.changeNumberVal rewrites it back, the same
		// form the constructor seeds with zero.
		text2.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				text2.setText(ConverteNumeros.changeNumberVal(text2.getText()));
			}

			public void focusGained(FocusEvent e) {
				text2.setText(ConverteValores.changeValNumber(text2.getText()));
				text2.selectAll();
			}
		});
		text2.addKeyListener(ouvinte);
		createGroup();
		button = new Button(sShell, SWT.NONE);
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.setLocation(new Point(253, 175));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				gravar();
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("&Cancelar");
		button1.setSize(new Point(77, 23));
		button1.setLocation(new Point(176, 175));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
	}

	/**
	 * This method initializes group
	 */
	private void createGroup() {
		// The empty group, only 9 pixels high, draws a thin frame above the buttons.
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(81, 160));
		group.setSize(new Point(249, 9));
	}

	/*
	 * Grava o lançamento; o modelo valida data, histórico e valor.
	 */
	private void gravar() {
		try {
			// A new Caixa object is built on each click, so a refused attempt leaves nothing
			// behind for the next one.
			Caixa lancamento = new Caixa(sShell);
			// The result of convDateUserBean goes to the model without a null check here.
			lancamento.setData(ConverteDatas.convDateUserBean(text.getText()));
			// The time is taken from Uteis.getHoraFormatadaServidor at the moment of saving, not
			// typed by the user.
			lancamento.setHora(Uteis.getHoraFormatadaServidor());
			lancamento.setHistorico(text1.getText().trim());
			lancamento.setTipo(combo.getSelectionIndex() == 0 ? "C" : "D");
			lancamento.setValor(ConverteValores.convFloatUserBean(text2.getText()));
			lancamento.setCodigoCaixa(codigoCaixa);
			// On false the window stays open so the fields can be corrected.
			if (lancamento.incluirLancamentoCaixa()) {
				sShell.close();
			}
		} catch (Exception exe) {
			// Exceptions are printed and the window stays open.
			exe.printStackTrace();
		}
	}
}
