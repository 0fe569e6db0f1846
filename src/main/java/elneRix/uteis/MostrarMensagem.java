/*
 * Shows a modal message box titled NovaSistemas, either under a given shell through the
 * constructor or under the main window through exibirMensagem.
 */
package elneRix.uteis;

import elneRix.telas.comum.Principal;

import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class MostrarMensagem {

	public MostrarMensagem(Shell pai,String Mensagem) {
		MessageBox msg;
		msg=new MessageBox(pai);
		msg.setText("NovaSistemas");
		msg.setMessage(Mensagem);
		msg.open();
	}
	public static void exibirMensagem(String Mensagem)
	{
		MessageBox msg = new MessageBox(Principal.getSShell()); 
		msg.setText("NovaSistemas");
		msg.setMessage(Mensagem);
		msg.open();
	}
}
