/*
 * Dialog for adding or editing one device of a service order, with fields for the device, model
 * and fault. The order-code constructor binds a new record to the order. After each successful
 * save it clears the fields so another device can be entered. The record constructor fills the
 * fields from an existing record and closes after a successful update. In both cases gravar copies
 * the fields into the record and saves it. It then asks the order screen to reload its device list
 * for that order.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.AparelhoDaOrdem;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
import org.eclipse.swt.widgets.Text;

/**
 * Tela para incluir ou alterar um aparelho de uma ordem de serviço.
 */
public class CadastrarAparelhoOrdem {

	private Shell sShell = null;
	private CLabel cLabel = null;
	private Label label = null;
	private Label label1 = null;
	private Label label2 = null;
	private Text text = null;
	private Text text1 = null;
	private Text text2 = null;
	private Group group = null;
	private Button button = null;
	private Button button1 = null;

	/**
	 * Parent shell the dialog opens over; it must be set before createSShell, which passes it to
	 * the Shell constructor.
	 */
	private Shell pai;
	/**
	 * True only for the order-code constructor. gravar uses it to choose between an insert, which
	 * keeps the dialog open for another device, and an update, which closes it.
	 */
	private boolean inclusao;
	/**
	 * Record being saved. In inclusion mode this one instance is reused for every device added and
	 * keeps the order code set in the constructor. The edit constructor replaces it with the
	 * caller's object.
	 */
	private AparelhoDaOrdem ao = new AparelhoDaOrdem();
	/**
	 * One key listener instance shared by the three text fields.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();

	/**
	 * Inclusão de aparelhos na ordem.
	 * @param Pai Tela da ordem de serviço.
	 * @param codigoOrdem Ordem que recebe o aparelho.
	 */
	public CadastrarAparelhoOrdem(Shell Pai, Integer codigoOrdem) {
		pai = Pai;
		ao.setOrdem(codigoOrdem);
		inclusao = true;
		// createSShell must run before the focus call, because it is what creates text.
		createSShell();
		text.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * Alteração de um aparelho da ordem.
	 * @param Pai Tela da ordem de serviço.
	 * @param ao Aparelho a ser alterado.
	 */
	public CadastrarAparelhoOrdem(Shell Pai, AparelhoDaOrdem ao) {
		pai = Pai;
		inclusao = false;
		createSShell();
		// Assigned after createSShell, so gravar later writes the edited values into the caller's
		// own object.
		this.ao = ao;
		text.setText(ao.getAparelho());
		text1.setText(ao.getModelo());
		text2.setText(ao.getDefeito());
		text.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	private void createSShell() {
		sShell = new Shell(pai, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Aparelhos ");
		sShell.setSize(new Point(400, 214));
		Interface.centralizarShell(sShell);
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setBounds(new Rectangle(0, 0, 394, 45));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setText(" Aparelho");
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(6, 57, 62, 17));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Aparelho");
		text = new Text(sShell, SWT.BORDER);
		text.setBounds(new Rectangle(72, 53, 310, 24));
		// Aparelho and Modelo accept up to 60 characters, Defeito up to 500.
		text.setTextLimit(60);
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.addKeyListener(ouvinte);
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(6, 82, 62, 17));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Modelo");
		text1 = new Text(sShell, SWT.BORDER);
		text1.setBounds(new Rectangle(72, 78, 310, 24));
		text1.setTextLimit(60);
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.addKeyListener(ouvinte);
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(6, 107, 62, 17));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Defeito");
		text2 = new Text(sShell, SWT.BORDER);
		text2.setBounds(new Rectangle(72, 103, 310, 24));
		text2.setTextLimit(500);
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.addKeyListener(ouvinte);
		group = new Group(sShell, SWT.NONE);
		group.setBounds(new Rectangle(72, 133, 310, 9));
		button = new Button(sShell, SWT.NONE);
		button.setBounds(new Rectangle(305, 149, 77, 23));
		button.setText("&Gravar");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				gravar();
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(new Rectangle(227, 149, 77, 23));
		button1.setText("&Sair");
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
	}

	/**
	 * Grava o aparelho e atualiza a lista de aparelhos da ordem.
	 */
	private void gravar() {
		try {
			// The fields are copied into ao before saving, so a failed save leaves both the record
			// and the screen holding the typed values.
			ao.setAparelho(text.getText());
			ao.setModelo(text1.getText());
			ao.setDefeito(text2.getText());

			if (inclusao) {
				// On success the order screen reloads its list for this order and the fields are
				// cleared, so several devices can be added in one session. On false nothing else
				// happens.
				if (ao.incluirAparelhoOrdem()) {
					CadastrarOrdemServico.mostrarAparelho(ao.getOrdem());
					limparCampos();
				}
			} else {
				// An edit closes the dialog only after a successful update; a false result keeps
				// it open with the typed values.
				if (ao.atualizarAparelhoOrdem()) {
					CadastrarOrdemServico.mostrarAparelho(ao.getOrdem());
					sShell.close();
				}
			}
		} catch (Exception exe) {
			// Any exception is only printed, and the dialog stays open.
			exe.printStackTrace();
		}
	}

	private void limparCampos() {
		text.setText("");
		text1.setText("");
		text2.setText("");
		// Focus returns to the Aparelho field, ready for the next device.
		text.forceFocus();
	}

}
