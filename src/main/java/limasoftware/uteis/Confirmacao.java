package limasoftware.uteis;

import org.eclipse.swt.widgets.Control;

/**
 * Confirmação (sim/não) a partir de um controle da janela.
 */
public class Confirmacao extends elneRix.uteis.Confirmacao {

	public static boolean getConfirmacao(Control controle, String mensagem) {
		return getConfirmacao(controle.getShell(), mensagem);
	}
}
