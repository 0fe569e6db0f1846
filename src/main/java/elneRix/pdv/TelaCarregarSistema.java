/*
 * Starts the point-of-sale program: main builds this object, and its constructor does all the
 * startup work while a small progress window is shown. It loads the configuration with the
 * progress bar, sets the default time zone when one is configured, and runs the version check. It
 * then closes the window and opens the lock screen or the sales screen, depending on the local
 * access-control flag. Any exception along the way is shown in a message, and the process exits
 * with status 0.
 */
package elneRix.pdv;

import elneRix.telas.comum.TelaBloqueioAction;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.ControleAcesso;
import elneRix.uteis.ControleVersao;
import elneRix.uteis.MostrarMensagem;

import java.sql.Connection;
import java.util.TimeZone;

import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Esta classe é responsavel por executar as primeiras configuracoes para
 * executar o sistema e mostrar a tela de carregamento do sistema.
 */
public class TelaCarregarSistema {

	public Shell sShell = null;
	private ProgressBar progressBar = null;
	private Label label = null;

	public TelaCarregarSistema() {
		try {
			createSShell();
			Interface.centralizarShell(sShell);
			sShell.open();
			ConfigSistema conf = new ConfigSistema();
			conf.carregarConfiguracoes(progressBar, sShell, 32);

			// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an
			// unknown value changes the zone instead of failing.
			if (ConfigSistema.getGmt() != null) {
				TimeZone.setDefault(TimeZone.getTimeZone(ConfigSistema
				        .getGmt()));
			}
			new ControleVersao().analizarVersao();
			sShell.close();
			if (isSistemaBloqueado()) {
				new TelaBloqueioAction();
			} else {
				new TelaVendas();
			}

		} catch (Exception e) {
			e.printStackTrace();
			new MostrarMensagem(sShell, "Ocorreu um erro: " + e.getMessage());
			System.exit(0);
		}

	}

	private void createSShell() {
		sShell = new Shell(SWT.DIALOG_TRIM);
		sShell.setText("Sistema de controle");
		sShell.setSize(new Point(257, 78));
		progressBar = new ProgressBar(sShell, SWT.SMOOTH);
		progressBar.setSelection(0);
		progressBar.setLocation(new Point(7, 19));
		progressBar.setSize(new Point(234, 18));
		label = new Label(sShell, SWT.NONE);
		label.setText("Carregando o PDV...");
		label.setLocation(new Point(7, 2));
		label.setSize(new Point(158, 16));
	}

	/**
	 * Calls verificarExistenciaControleAcessoLocal before reading isBloqueadoLocal on the same
	 * local connection, which is closed in finally whether the check returns or throws.
	 */
	private boolean isSistemaBloqueado() throws Exception {

		Connection cnnLocal = null;

		try {
			ControleAcesso controle = new ControleAcesso();

			cnnLocal = controle.getConexaoLocal();

			controle.verificarExistenciaControleAcessoLocal(cnnLocal);

			return controle.isBloqueadoLocal(cnnLocal);
		} catch (Exception e) {
			throw e;
		} finally {
			if (cnnLocal != null) {
				cnnLocal.close();
			}
		}
	}

	public static void main(String[] args) {
		new TelaCarregarSistema();
	}

}
