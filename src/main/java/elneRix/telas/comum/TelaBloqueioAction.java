/*
 * Adds behaviour to the lock window and shows it. The constructor runs after TelaBloqueio has
 * built the widgets; it attaches the handlers, centers and opens the shell, then hands it to
 * Interface.manterJanelaModal. Desbloquear chooses one of two paths from the release-code field.
 * The on-line path asks the server connection whether the client's CNPJ is still blocked. The
 * off-line path validates the typed code through the local connection. Both end with
 * desbloquearCliente on the local connection.
 */
package elneRix.telas.comum;

import elneRix.uteis.ControleAcesso;
import elneRix.uteis.Uteis;

import java.sql.Connection;

import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.events.SelectionAdapter;

public class TelaBloqueioAction extends TelaBloqueio {
	
	public TelaBloqueioAction() {
		adicionarEventosButton();
		Interface.centralizarShell(super.sShell);
		super.sShell.open();
		Interface.manterJanelaModal(super.sShell);
	}
	
	private void adicionarEventosButton() {
		btncancelar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				sShell.close();
		   }
	  });
		btnaceitar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				liberarSistema();
		   }
		});
	}
	
	// sem código informado tenta a liberação on-line, senão valida o código off-line
	private void liberarSistema() {
		try {
			// Whitespace-only input, for example "   ", trims to length 0 and also takes the
			// on-line path.
			if (text.getText().trim().length() == 0)
				realizarLiberacaoOnLine();
			else
				realizarLiberacaoOffLine();
			// Reached only when the chosen path threw nothing. Any exception's message is shown on
			// the button instead, and the window stays open for another try.
			Saida.exibirMensagem(sShell, "A sua licença de uso foi desbloqueada com sucesso. Por favor tente acessar o sistema novamente!");
			sShell.close();
		} catch (Exception e) {
			Uteis.exibirMensagem(btnaceitar, e.getMessage());
		}
	}
	
	private void realizarLiberacaoOnLine() throws Exception {
		Connection cnnServidor = null;
		Connection cnnLocal = null;
		ControleAcesso controle = null;
		String cnpjCliente = null;
		try {
			controle = new ControleAcesso();
			cnnLocal = controle.getConexaoLocal();
			cnnServidor = controle.getConexaoServidor();
			cnpjCliente = controle.getCnpjCliente(cnnLocal);
			// The local unlock happens only after the server reports the CNPJ as no longer
			// blocked.
			if (controle.isBloqueadoServidor(cnnServidor, cnpjCliente))
				throw new Exception("A sua licença de uso ainda não foi desbloqueada. Por favor entre em contato com o nosso suporte.");
			controle.desbloquearCliente(cnnLocal);
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on success and failure alike and closes only the connections that were actually
			// obtained.
			if (cnnLocal != null) cnnLocal.close();
			if (cnnServidor != null) cnnServidor.close();
		}
	}
	
	private void realizarLiberacaoOffLine() throws Exception {
		Connection cnnLocal = null;
		ControleAcesso controle = null;
		try {
			controle = new ControleAcesso();
			cnnLocal = controle.getConexaoLocal();
			if (!controle.isCodigoLiberacaoValido(cnnLocal, text.getText()))
				throw new Exception("O código de liberação informado não é válido. Por favor entre em contato com o suporte.");
			// Unlocking comes before storing the code, and both use the same local connection.
			controle.desbloquearCliente(cnnLocal);
			controle.armazenarCodigoLiberacaoCliente(cnnLocal, text.getText());
		} catch (Exception e) {
			throw e;
		} finally {
			if (cnnLocal != null) cnnLocal.close();
		}
	}
	
}
