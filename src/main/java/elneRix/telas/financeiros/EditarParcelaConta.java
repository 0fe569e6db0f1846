/*
 * Shows a modal dialog to create or edit one receivable installment of a customer. Each
 * constructor builds the widgets through createSShell and then fills them. The editing constructor
 * uses the ContaReceber it receives plus the history read by mostrarObs. The creating constructor
 * uses empty fields, the server date and a formatted zero. The Gravar button runs gravar, which
 * validates both dates, copies the fields into the shared conta object and calls incluir or
 * alterar according to the inclusao flag. Only a successful save sets alteracao and closes the
 * window, and getAlteracao exposes that flag to the caller.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.ContaReceber;
import elneRix.uteis.Gerente;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Janela para incluir ou alterar uma parcela de conta a receber do cliente.
 */
public class EditarParcelaConta {
	private Shell sShell = null;
	private CLabel cLabel = null;
	private Label label = null;
	private Label label1 = null;
	private Label label2 = null;
	private Label label3 = null;
	private Label label4 = null;
	private Label label5 = null;
	private Text text = null;
	private Text text1 = null;
	private Text text2 = null;
	private Text text3 = null;
	private Text text4 = null;
	private Text text5 = null;
	private Group group = null;
	private Button button = null;
	private Button button1 = null;
	/**
	 * Parent of the dialog. It must be set before createSShell runs, because the Shell is created
	 * with it as parent.
	 */
	private Shell pai = null;
	/**
	 * One key listener instance shared by the input fields of the window.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();
	/**
	 * Installment being edited, or a new one bound to the customer on inclusion. gravar writes the
	 * field values into this same object.
	 */
	private ContaReceber conta;
	/**
	 * Selects between incluir and alterar in gravar, and decides whether the document number is
	 * copied from the field.
	 */
	private boolean inclusao;
	/**
	 * Starts false and becomes true only after incluir or alterar succeeds, just before the window
	 * closes.
	 */
	private boolean alteracao = false;

	/**
	 * Monta a janela para alteração da parcela passada por parâmetro.
	 * @param shellPai Janela de onde a parcela foi invocada.
	 * @param contaReceber A parcela que será alterada.
	 */
	public EditarParcelaConta(Shell shellPai, ContaReceber contaReceber) {
		pai = shellPai;
		inclusao = false;
		// The widgets exist only after createSShell, so it has to run before any setText below.
		createSShell();
		conta = contaReceber;
		text.setText(conta.getNumero());
		// The document number cannot be changed when editing, and gravar only copies it on
		// inclusion.
		text.setEditable(false);
		text1.setText(conta.getParcela());
		text2.setText(ConverteDatas.convDateBeanUser(conta.getEmissao()));
		text3.setText(ConverteDatas.convDateBeanUser(conta.getVencimento()));
		text4.setText(ConverteValores.convFloatBeanUser(conta.getValor()));
		// The history is read from the database by the installment code instead of being taken
		// from the received object.
		text5.setText(mostrarObs(conta.getCodigo()));
		// Focus starts on the installment field with its text selected, so typing replaces it.
		text1.forceFocus();
		text1.selectAll();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * Monta a janela para inclusão de uma parcela para o cliente.
	 * @param shellPai Janela de onde a parcela foi invocada.
	 * @param codigoCliente Cliente dono da nova parcela.
	 */
	public EditarParcelaConta(Shell shellPai, Integer codigoCliente) {
		pai = shellPai;
		inclusao = true;
		createSShell();
		// The model object is created after createSShell because it takes the new shell.
		conta = new ContaReceber(sShell);
		conta.setCliente(codigoCliente);
		text.setText("");
		text1.setText("");
		// Both dates default to Uteis.getDataFormatadaServidor.
		text2.setText(Uteis.getDataFormatadaServidor());
		text3.setText(Uteis.getDataFormatadaServidor());
		// Zero goes through the same formatter the value field uses on focus loss, so the field
		// starts in that form.
		text4.setText(ConverteNumeros.changeNumberVal("0"));
		text5.setText("");
		text.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Contas a receber");
		sShell.setSize(new Point(357, 294));
		// With no layout, every widget keeps the absolute bounds set below. Resizing anything
		// means changing these coordinates by hand.
		sShell.setLayout(null);
		Interface.centralizarShell(sShell);
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Parcela");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setSize(new Point(352, 45));
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(13, 59, 64, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Docto");
		text = new Text(sShell, SWT.BORDER);
		text.setBounds(new Rectangle(81, 55, 99, 23));
		text.setTextLimit(20);
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text.addKeyListener(ouvinte);
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(13, 84, 64, 16));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Parcela");
		text1 = new Text(sShell, SWT.BORDER);
		text1.setBounds(new Rectangle(81, 80, 99, 23));
		text1.setTextLimit(10);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.addKeyListener(ouvinte);
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(13, 109, 64, 16));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Emissão");
		text2 = new Text(sShell, SWT.BORDER);
		text2.setBounds(new Rectangle(81, 105, 99, 23));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.addFocusListener(MascaraDatas.getFormatarDatas());
		text2.addKeyListener(ouvinte);
		label3 = new Label(sShell, SWT.RIGHT);
		label3.setBounds(new Rectangle(6, 134, 71, 16));
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setText("Vencimento");
		text3 = new Text(sShell, SWT.BORDER);
		text3.setBounds(new Rectangle(81, 130, 99, 23));
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text3.addFocusListener(MascaraDatas.getFormatarDatas());
		text3.addKeyListener(ouvinte);
		label4 = new Label(sShell, SWT.RIGHT);
		label4.setBounds(new Rectangle(13, 159, 64, 16));
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4.setText("Valor");
		text4 = new Text(sShell, SWT.BORDER);
		text4.setBounds(new Rectangle(81, 155, 99, 23));
		text4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		// The value field switches between two forms. On focus gain,
		// ConverteValores.changeValNumber rewrites the text, which is then all selected for
		// overwriting. On focus loss, ConverteNumeros.changeNumberVal rewrites it back.
		text4.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				text4.setText(ConverteNumeros.changeNumberVal(text4.getText()));
			}

			public void focusGained(FocusEvent e) {
				text4.setText(ConverteValores.changeValNumber(text4.getText()));
				text4.selectAll();
			}
		});
		text4.addKeyListener(ouvinte);
		label5 = new Label(sShell, SWT.RIGHT);
		label5.setBounds(new Rectangle(12, 184, 65, 16));
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label5.setText("Histórico");
		text5 = new Text(sShell, SWT.BORDER);
		text5.setBounds(new Rectangle(81, 180, 249, 23));
		text5.setTextLimit(1000);
		text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text5.addKeyListener(ouvinte);
		createGroup();
		button = new Button(sShell, SWT.NONE);
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.setLocation(new Point(253, 225));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				gravar();
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("&Cancelar");
		button1.setSize(new Point(77, 23));
		button1.setLocation(new Point(176, 225));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cancel closes without saving, so alteracao stays as it was.
				sShell.close();
			}
		});
	}

	/**
	 * This method initializes group
	 */
	private void createGroup() {
		// The group holds no children. At 9 pixels high it only draws a thin frame between the
		// fields and the buttons.
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(81, 210));
		group.setSize(new Point(249, 9));
	}

	/*
	 * Histórico gravado na parcela, que a ficha do cliente não traz.
	 */
	private String mostrarObs(Integer codigoConta) {
		try {
			// Any exception, from the query or from reading the column, is printed and yields an
			// empty string. A null column also yields an empty string.
			ResultSet rs = Gerente.selecionaSQL("select cobs from conta_receber where ncodigo = " + codigoConta);
			rs.next();
			String obs = rs.getString("cobs");
			rs.close();
			return obs == null ? "" : obs;
		} catch (Exception exe) {
			exe.printStackTrace();
			return "";
		}
	}

	/*
	 * Passa os dados digitados para a conta e grava a inclusão ou a alteração.
	 */
	private void gravar() {
		try {
			// Dates are checked in order, emission first. An unparseable one shows a message on
			// its own field and returns before conta is touched, so a rejected attempt changes
			// nothing.
			Date emissao = ConverteDatas.convDateUserBean(text2.getText());
			if (emissao == null) {
				Uteis.exibirMensagem(text2, "Verifique a data de emissão!");
				return;
			}
			Date vencimento = ConverteDatas.convDateUserBean(text3.getText());
			if (vencimento == null) {
				Uteis.exibirMensagem(text3, "Verifique a data de vencimento!");
				return;
			}
			// Installment and history are stored trimmed. The value is converted here without any
			// range check.
			conta.setParcela(text1.getText().trim());
			conta.setEmissao(emissao);
			conta.setVencimento(vencimento);
			conta.setValor(ConverteValores.convFloatUserBean(text4.getText()));
			conta.setObs(text5.getText().trim());
			//A ficha só lista as parcelas em aberto
			conta.setPago(0);
			// On inclusion, the document number and the server time of entry are filled only now,
			// since editing keeps the stored ones.
			if (inclusao) {
				conta.setNumero(text.getText().trim());
				conta.setHoraDoLancamento(Uteis.getHoraFormatadaServidor());
				// incluir signals success by returning a non-empty string. An empty result leaves
				// the window open for correction.
				if (conta.incluir().length() > 0) {
					alteracao = true;
					sShell.close();
				}
			} else {
				// On false the window stays open and alteracao keeps its value.
				if (conta.alterar()) {
					alteracao = true;
					sShell.close();
				}
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Informa se alguma parcela foi gravada, para a ficha atualizar a lista.
	 */
	public boolean getAlteracao() {
		return alteracao;
	}
}
