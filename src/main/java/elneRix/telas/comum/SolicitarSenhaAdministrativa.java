/*
 * Asks for the administrative password in a modal window and records whether it was accepted. The
 * constructor builds, centers and opens the shell, then hands it to Interface.manterJanelaModal.
 * The Ok handler passes the typed text to Permissao.verificarSenhaAdm. Only the exact reply "ok"
 * counts as success; any other reply is shown to the user as the error text and the window stays
 * open. getPossuiPermissao reports the outcome.
 */
package elneRix.telas.comum;

import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import limasoftware.teclas.Enter;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SolicitarSenhaAdministrativa {

	private Shell sShell = null;
	private Label label = null;
	private Text text = null;
	private Button button = null;
	private Button button1 = null;
	private Shell janelaPai;
	/**
	 * Stays false on Cancelar, on closing the window, or on any rejected password.
	 */
	private boolean possuiPermissao = false;

	public SolicitarSenhaAdministrativa(Shell pai) {
		this.janelaPai = pai;
		createSShell();
		Interface.centralizarShell(this.sShell);
		this.sShell.open();
		Interface.manterJanelaModal(this.sShell);
	}

	private void createSShell() {
		sShell = new Shell(janelaPai, 2144);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Acesso restrito");
		sShell.setSize(new Point(295, 145));
		sShell.setLayout(null);
		label = new Label(sShell, SWT.WRAP);
		label.setBounds(new Rectangle(8, 6, 267, 31));
		label.setText("Informe a senha administrativa no campo abaixo para prosseguir com essa ação:");
		// SWT.PASSWORD masks the typed characters.
		text = new Text(sShell, SWT.BORDER | SWT.PASSWORD);
		text.setBounds(new Rectangle(8, 40, 267, 24));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.addKeyListener(Enter.getTratarEnter());
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(198, 74));
		button.setText("&Ok");
		button.setSize(new Point(77, 23));
		button.addKeyListener(Enter.getTratarEnter());
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				String retorno = Permissao.verificarSenhaAdm(text.getText());
				// Compared with equals, so "OK" or " ok" would be treated as an error message and
				// displayed.
				if (retorno.equals("ok")) {
					possuiPermissao = true;
					sShell.close();
				} else
					Uteis.exibirMensagem(sShell, retorno);
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setLocation(new Point(121, 74));
		button1.setText("&Cancelar");
		button1.setSize(new Point(77, 23));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				sShell.close();
			}
		});
	}
	
	public boolean getPossuiPermissao() {
		return possuiPermissao;
	}

}
