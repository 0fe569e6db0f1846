/*
 * Builds Inicial directly, after handing usuario the steps to run on the windows it opens, and
 * calls fim afterwards. One test empties controle_acesso to stand for a new database and expects
 * the license to be recorded as blocked. The other logs in with a wrong password, then with the
 * right one, and expects the main window to open.
 */
package elneRix.telas.comum;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A abertura da retaguarda como o usuário a faz, por Inicial: bloqueio da licença num banco novo,
 * login recusado e aceito, janela principal aberta.
 */
class InicialTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	@Test
	void bancoNovoMostraOBloqueioDaLicenca() throws Exception {
		executar("delete from controle_acesso");
		usuario(() -> {
			Shell bloqueio = janela("Controle de acesso");
			naTela(bloqueio::close);
		});
		try {
			new Inicial();
			fim();
			// Row 1 must have been written as blocked. The finally clears the block on every row
			// so later tests can start the application.
			assertEquals("T", valor("select cbloqueado from controle_acesso where ncodigo = 1"));
		} finally {
			executar("update controle_acesso set cbloqueado = 'F'");
		}
	}

	@Test
	void loginRecusaSenhaErradaEAceitaACertaAbrindoAPrincipal() throws Exception {
		usuario(() -> {
			Shell login = janela("Identificação do usuário");
			List<Text> campos = controles(login, Text.class);
			naTela(() -> {
				campos.get(0).setText("ADMIN");
				campos.get(1).setText("errada");
			});
			clicar(botao(login, "Acessar"));
			ok();
			// A rejected login must leave the identification window open for another try.
			assertFalse(naTela(login::isDisposed));
			naTela(() -> campos.get(1).setText("ADMIN"));
			clicar(botao(login, "Acessar"));
			// The main window's title carries Principal.versao. The logged-in user must then be
			// ADMIN.
			Shell principal = janela("elneRix - versão " + Principal.versao);
			assertEquals("ADMIN", naTela(() -> elneRix.uteis.Permissao.getUsuario().getNome()));
			naTela(principal::close);
		});
		new Inicial();
		fim();
	}
}
