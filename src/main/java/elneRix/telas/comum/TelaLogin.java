/*
 * Login window and application entry point. main creates TelaLogin, whose constructor builds,
 * centers and opens a parentless shell and hands it to Interface.manterJanelaModal. Acessar loads
 * a Usuario from the typed name and password. A non-null user triggers efetuarLogin, closes the
 * login shell and constructs Principal; null shows an invalid-credentials message and keeps the
 * window open. Cancelar only closes the shell.
 */
package elneRix.telas.comum;

import elneRix.modelo.Usuario;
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

public class TelaLogin {

	private Shell sShell = null;
	private Text text = null;
	private Text text1 = null;
	private Button button = null;
	private Label label = null;
	private Label label1 = null;
	private Button button1 = null;

	public TelaLogin(){
		createSShell();
		Interface.centralizarShell(this.sShell);
		this.sShell.open();
		Interface.manterJanelaModal(this.sShell);
	}
	  
	  private void createSShell() {
			// Created without a parent shell because it is the first window, opened directly from
			// main.
			sShell = new Shell(2144);
			sShell.setText("Identificação do usuário");
			sShell.setSize(new Point(260, 140));
			sShell.setLayout(null);
			text = new Text(sShell, SWT.BORDER);
			text.setBounds(new Rectangle(81, 16, 163, 21));
			text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
			text.addKeyListener(Enter.getTratarEnter());
			// SWT.PASSWORD masks the password characters as they are typed.
			text1 = new Text(sShell, SWT.BORDER | SWT.PASSWORD);
			text1.setBounds(new Rectangle(81, 39, 163, 21));
			text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
			text1.addKeyListener(Enter.getTratarEnter());
			button = new Button(sShell, SWT.NONE);
			button.setText("&Acessar");
			button.setSize(new Point(77, 23));
			button.setLocation(new Point(167, 71));
			label = new Label(sShell, SWT.RIGHT);
			label.setBounds(new Rectangle(30, 18, 47, 16));
			label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
			label.setText("Usuário");
			label1 = new Label(sShell, SWT.RIGHT);
			label1.setBounds(new Rectangle(30, 41, 47, 16));
			label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
			label1.setText("Senha");
			button1 = new Button(sShell, SWT.NONE);
			button1.setBounds(new Rectangle(90, 71, 77, 23));
			button1.setText("&Cancelar");
			button1.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
					sShell.close();
			}
			});
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
					try {
						Usuario u = new Usuario().carregar(text.getText(), text1.getText());
						// carregar returning null is the only signal for a wrong name or password;
						// exceptions are handled separately below.
						if (u != null) {
							u.efetuarLogin();
							// The login shell is closed before Principal is constructed, so the
							// login window is already gone when the main screen starts.
							sShell.close();
							new Principal();
						} else {
							Uteis.exibirMensagem(sShell, "Nome de usuário ou senha inválida!");
						}
					} catch (Exception exe) {
						exe.printStackTrace();
					}
				}
			});
	  }
	  
	  /**
	   * Program entry point; everything happens inside the TelaLogin constructor.
	   */
	  public static void main(String[] args) {
		  new TelaLogin();
	}
	  
}
