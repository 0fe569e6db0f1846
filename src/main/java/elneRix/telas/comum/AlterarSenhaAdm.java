/*
 * Shows a dialog where the user types the current administrative password and the new one twice,
 * then hands all three to Permissao.alterarSenha to apply the change. That call returns the text
 * ok on success, which shows a confirmation and closes the dialog. Any other returned text is
 * shown as a message and the dialog stays open for another try. The constructor builds the
 * widgets, centers and opens the shell, and returns without running an event loop.
 */
package elneRix.telas.comum;

import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import limasoftware.teclas.Enter;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AlterarSenhaAdm {

  private Shell sShell = null;
  private Label label = null;
  private Label label1 = null;
  private Label label2 = null;
  private Text text = null;
  private Text text1 = null;
  private Text text2 = null;
  private Button button = null;
  private Button button1 = null;
  /**
   * Owner of the dialog; stored before createSShell uses it.
   */
  private Shell pai;

  /**
   * Construtor da classe.
   * @param pai Janela pai.
   */
  public AlterarSenhaAdm(final Shell pai) {
    this.pai = pai;
    createSShell();
    Interface.centralizarShell(sShell);
    sShell.open();
  }

  /**
   * This method initializes sShell.
   */
  private void createSShell() {
    // Fixed-size titled dialog with a close box.
    sShell = new Shell(pai, SWT.CLOSE | SWT.TITLE | SWT.BORDER);
    Uteis.liberarRecursosAoFechar(sShell);
    sShell.setText("Alteração de senha administrativa");
    sShell.setSize(new Point(304, 165));
    sShell.setLayout(null);
    label = new Label(sShell, SWT.RIGHT);
    label.setBounds(new Rectangle(11, 16, 95, 16));
    label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label.setText("Senha antiga");
    label1 = new Label(sShell, SWT.RIGHT);
    label1.setBounds(new Rectangle(26, 42, 80, 16));
    label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label1.setText("Nova senha");
    label2 = new Label(sShell, SWT.RIGHT);
    label2.setBounds(new Rectangle(23, 68, 83, 16));
    label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label2.setText("Nova senha");
    // All three fields use SWT.PASSWORD so typed characters are masked.
    text = new Text(sShell, SWT.BORDER | SWT.PASSWORD);
    text.setBounds(new Rectangle(112, 12, 173, 24));
    text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text1 = new Text(sShell, SWT.BORDER | SWT.PASSWORD);
    text1.setBounds(new Rectangle(112, 38, 173, 24));
    text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    // Repetition of the new password; its text is the third argument to alterarSenha.
    text2 = new Text(sShell, SWT.BORDER | SWT.PASSWORD);
    text2.setBounds(new Rectangle(112, 64, 173, 24));
    text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    button = new Button(sShell, SWT.NONE);
    button.setText("&Gravar");
    button.setSize(new Point(77, 23));
    button.setLocation(new Point(208, 96));
    button1 = new Button(sShell, SWT.NONE);
    button1.setBounds(new Rectangle(131, 96, 77, 23));
    button1.setText("&Cancelar");
    // Cancelar closes the dialog without saving anything.
    button1.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        sShell.close();
      }
    });
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        try {
          // All checks are left to alterarSenha, which receives the old password, the new one and
          // its repetition, in that order.
          final String retorno = Permissao.alterarSenha(text.getText(),
              text1.getText(), text2.getText());
          // Only the exact string ok counts as success. Any other text is treated as a message for
          // the user, and a null return would throw here with just the stack trace printed.
          if (retorno.equals("ok")) {
            // The success message is tied to the first text field, the error message below to the
            // shell.
            Uteis.exibirMensagem(text,
                "A senha administrativa foi alterada com sucesso!");
            sShell.close();
          } else {
            Uteis.exibirMensagem(sShell, retorno);
          }
        } catch (Exception exe) {
          exe.printStackTrace();
        }
      }
    });
    // The same Enter key handler from limasoftware is attached to each of the three fields.
    text.addKeyListener(Enter.getTratarEnter());
    text1.addKeyListener(Enter.getTratarEnter());
    text2.addKeyListener(Enter.getTratarEnter());
  }
}
