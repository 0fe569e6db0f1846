/*
 * Shows a Yes/No question box and returns true only when Yes is chosen. The overloads without a
 * shell use Principal.getSShell() as the parent, and those without a message ask about deleting a
 * record.
 */
package elneRix.uteis;

import elneRix.telas.comum.Principal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Exibe uma mensagem de confirmação de operação.
 */

public class Confirmacao {

	/**
	 * Shared by all calls and overwritten by each one, so it only holds the button code of the
	 * last box shown.
	 */
	private static int resultado;

	public static boolean getConfirmacao() {
		return getConfirmacao(Principal.getSShell());
	}

	public static boolean getConfirmacao(Shell shell) {

		MessageBox msg = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		msg.setMessage("Deseja realmente excluir esse registro?");
		msg.setText("Atenção");
		resultado = msg.open();
		
		// Closing the box any way other than Yes gives false.
		if(resultado == SWT.YES)
			return true;
		else
			return false;
		
	}

	public static boolean getConfirmacao(String mensagem) {
		return getConfirmacao(Principal.getSShell(), mensagem);
	}

	public static boolean getConfirmacao(Shell shell, String mensagem) {

		MessageBox msg = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		msg.setMessage(mensagem);
		msg.setText("Atenção");
		resultado = msg.open();
		
		if(resultado == SWT.YES)
			return true;
		else
			return false;
		
	}

}
