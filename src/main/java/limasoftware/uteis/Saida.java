/*
 * Routes messages to Uteis.exibirMensagem for a Shell, any Control, or a Text field. Java picks
 * the Text overload whenever the argument's static type is Text.
 */
package limasoftware.uteis;

import elneRix.uteis.Uteis;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class Saida {

	public static void exibirMensagem(Shell pai, String mensagem) {
		Uteis.exibirMensagem(pai, mensagem);
	}

	public static void exibirMensagem(Control controle, String mensagem) {
		Uteis.exibirMensagem(controle, mensagem);
	}

	public static void exibirMensagem(Text campo, String mensagem) {
		Uteis.exibirMensagem(campo, mensagem);
	}
}
