package elneRix.uteis;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.telas.comum.Principal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A primeira metade da abertura, a partir da raiz do projeto: as configurações lidas do arquivo e do
 * banco e a conferência da versão. O bloqueio da licença e o login estão em InicialTest.
 */
class AberturaDoSistemaTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	private static void carregar() throws Exception {
		Shell shell = new Shell();
		try {
			// The shell is disposed in finally, so a failed load still releases it.
			new ConfigSistema().carregarConfiguracoes(new ProgressBar(shell, SWT.NONE), shell, 32);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void carregaTodasAsConfiguracoesEParaNaPrimeiraQueFalta() throws Exception {
		// SAT7 é a última lida: com a marca nela, chegar ao fim é tê-la carregada
		String cnpj = valor("select cvalor from configuracao where cnome = 'SAT7'");
		executar("update configuracao set cvalor = '11222333000181' where cnome = 'SAT7'");
		try {
			// Hiding TCJ makes loading stop there, before SAT7, so the marked CNPJ must not
			// appear.
			executar("update configuracao set cnome = 'XTCJ' where cnome = 'TCJ'");
			try {
				assertThrows(Exception.class, AberturaDoSistemaTest::carregar);
				assertNotEquals("11222333000181", ConfigSistema.getCnpjSoftwareHouse());
			} finally {
				// TCJ is renamed back before the full load that is expected to succeed.
				executar("update configuracao set cnome = 'TCJ' where cnome = 'XTCJ'");
			}
			carregar();
			assertEquals("11222333000181", ConfigSistema.getCnpjSoftwareHouse());
			assertEquals(valor("select cvalor from configuracao where cnome = 'SAT3'"), ConfigSistema.getCaminhoDll());
			assertEquals(1, ConfigSistema.getCodigoDoCaixa());
			assertTrue(ConfigSistema.getCaminhoDB().startsWith("localhost:" + System.getProperty("user.dir") + "/dados/banco.fdb"));
		} finally {
			// Restores the original CNPJ and reloads, so later tests see the saved configuration.
			executar("update configuracao set cvalor = '" + cnpj + "' where cnome = 'SAT7'");
			carregar();
		}
	}

	@Test
	void versaoConfereComBancoEArquivoEDiferenteERecusada() throws Exception {
		new ControleVersao().analizarVersao();
		// Any value different from the system's version must be refused, with a message that names
		// the database.
		executar("update configuracao set cvalor = '0.1' where cnome = 'VSI'");
		try {
			Exception erro = assertThrows(Exception.class, () -> new ControleVersao().analizarVersao());
			assertTrue(erro.getMessage().contains("banco de dados"));
		} finally {
			// Restores to Principal.versao, which the first call in this test accepted.
			executar("update configuracao set cvalor = '" + Principal.versao + "' where cnome = 'VSI'");
		}
	}
}
