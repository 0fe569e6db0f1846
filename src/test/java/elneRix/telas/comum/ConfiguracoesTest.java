/*
 * Works through the Configurações menu in the UI and then checks the database: a parameter edit
 * and a permission change, both behind the administrative password, the change of that password,
 * the garbage collection item, and loading an IBPT CSV. Tests that change shared rows restore them
 * in finally (UIC to 5, SAD to ADMIN, module 17 to consultable, the NCM rows deleted). This holds
 * even when an assertion fails, so later tests see the starting values.
 */
package elneRix.telas.comum;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import elneRix.modelo.Usuario;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * O menu Configurações: parâmetros e permissões atrás da senha administrativa, a troca dessa senha, a coleta
 * de lixo e a tabela NCM - IBPT lida de um arquivo do IBPT.
 */
class ConfiguracoesTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	/** A senha administrativa pedida antes de Parâmetros e Permissões. */
	private static void senhaAdministrativa(String senha) throws Exception {
		// Only types the password and clicks Ok; the caller deals with whatever comes next, such
		// as the message for a wrong password.
		Shell pedido = janela("Acesso restrito");
		Text campo = controles(pedido, Text.class).get(0);
		naTela(() -> campo.setText(senha));
		clicar(botao(pedido, "Ok"));
	}

	/**
	 * Returns the first row whose given column equals the text exactly, scanning top to bottom, or
	 * -1 when no row matches.
	 */
	private static int linha(Table tabela, int coluna, String texto) throws Exception {
		return naTela(() -> {
			for (int i = 0; i < tabela.getItemCount(); i++)
				if (tabela.getItem(i).getText(coluna).equals(texto))
					return i;
			return -1;
		});
	}

	@Test
	void parametroGravadoSoComASenhaAdministrativa() throws Exception {
		try {
			naPrincipal(() -> {
				menu("Configurações", "Parâmetros");
				// A wrong password must raise a message, which ok() closes, after which the
				// password is asked again. The lowercase "admin" is then expected to be accepted
				// even though SAD holds "ADMIN".
				senhaAdministrativa("errada");
				ok();
				senhaAdministrativa("admin");
				Shell parametros = janela("Controle de configurações");
				Table tabela = controles(parametros, Table.class).get(0);
				naTela(() -> tabela.setSelection(linha(tabela, 0, "UIC")));
				teclar(tabela, SWT.CR);
				// The third Text is the value editor filled by Enter on the selected row. Waiting
				// for "5" proves the UIC row was loaded before it is overwritten.
				Text valor = controles(parametros, Text.class).get(2);
				esperar(() -> valor.getText().equals("5"));
				naTela(() -> valor.setText("8"));
				teclar(valor, SWT.CR);
				esperar(() -> tabela.getItem(linha(tabela, 0, "UIC")).getText(2).equals("8"));
				assertEquals("8", valor("select cvalor from configuracao where cnome = 'UIC'"));
				naTela(parametros::close);
			});
		} finally {
			executar("update configuracao set cvalor = '5' where cnome = 'UIC'");
		}
	}

	@Test
	void permissaoRetiradaERecusadaNoAcessoSeguinte() throws Exception {
		try {
			naPrincipal(() -> {
				menu("Configurações", "Permissões");
				senhaAdministrativa("ADMIN");
				Shell permissoes = janela("Permissões");
				Combo usuario = controles(permissoes, Combo.class).get(0);
				naTela(() -> {
					usuario.select(usuario.indexOf("ADMIN"));
					// select alone raises no Selection event in SWT, so the event is fired by hand
					// to make the window load ADMIN's permissions.
					usuario.notifyListeners(SWT.Selection, new Event());
				});
				Table tabela = controles(permissoes, Table.class).get(0);
				naTela(() -> tabela.setSelection(linha(tabela, 2, "Caixa")));
				clicar(botao(permissoes, "Alterar"));
				Shell alteracao = janela("Alteração de permissão");
				List<Combo> operacoes = controles(alteracao, Combo.class);
				// The third combo of the edit dialog is set to its first option. The checks below
				// expect this to turn the consult permission off, shown as "Não" in column 5.
				naTela(() -> operacoes.get(2).select(0));
				clicar(botao(alteracao, "Gravar"));
				fechou(alteracao);
				esperar(() -> tabela.getItem(linha(tabela, 2, "Caixa")).getText(5).equals("Não"));
				// The columns are, in order, incluir, alterar, consultar and excluir. The query
				// relies on ADMIN being user 1 and Caixa being module 17.
				assertEquals("1 1 0 1", valor("select incluir || ' ' || alterar || ' ' || consultar || ' ' || excluir from usuario_modulo where usuario = 1 and modulo = 17"));
			});
			naPrincipal(() -> {
				menu("Financeiros", "Caixa");
				ok();
				// A refused access must leave no shell titled "Financeiros", which is the Caixa
				// window's title.
				assertNull(naTela(() -> {
					for (Shell s : Display.getDefault().getShells())
						if (s.getText().equals("Financeiros"))
							return s;
					return null;
				}));
			});
		} finally {
			executar("update usuario_modulo set consultar = 1 where usuario = 1 and modulo = 17");
			// Logs in again as ADMIN after the row is restored, so the tests that follow run with
			// Caixa allowed.
			new Usuario().carregar("ADMIN", "ADMIN").efetuarLogin();
		}
	}

	@Test
	void senhaAdministrativaTrocadaSoComASenhaAntigaEANovaConfirmada() throws Exception {
		try {
			naPrincipal(() -> {
				menu("Configurações", "Alterar senha de administração");
				Shell troca = janela("Alteração de senha administrativa");
				List<Text> campos = controles(troca, Text.class);
				// Two rejected cases: a wrong old password, and a new password that differs from
				// its confirmation. Each must raise a message and leave SAD unchanged.
				for (String[] senhas : new String[][] { { "errada", "nova", "nova" }, { "admin", "nova", "outra" } }) {
					naTela(() -> {
						for (int i = 0; i < 3; i++)
							campos.get(i).setText(senhas[i]);
					});
					clicar(botao(troca, "Gravar"));
					ok();
					assertEquals("ADMIN", valor("select cvalor from configuracao where cnome = 'SAD'"));
				}
				// Fields 0 and 1 still hold "admin" and "nova" from the last attempt, so only the
				// confirmation changes. The value is then expected to be stored as "NOVA".
				naTela(() -> campos.get(2).setText("nova"));
				clicar(botao(troca, "Gravar"));
				ok();
				fechou(troca);
				assertEquals("NOVA", valor("select cvalor from configuracao where cnome = 'SAD'"));
			});
		} finally {
			executar("update configuracao set cvalor = 'ADMIN' where cnome = 'SAD'");
		}
	}

	/** Coletas completas feitas até agora (as do coletor da geração antiga). */
	private static long coletasCompletas() {
		// Adds the counts of the collectors whose names contain "Old" or "MarkSweep", such as "G1
		// Old Generation" or "PS MarkSweep". Young-generation counts are left out.
		long total = 0;
		for (GarbageCollectorMXBean coletor : ManagementFactory.getGarbageCollectorMXBeans())
			if (coletor.getName().contains("Old") || coletor.getName().contains("MarkSweep"))
				total += coletor.getCollectionCount();
		return total;
	}

	@Test
	void garbageCollectionFazUmaColetaCompleta() throws Exception {
		naPrincipal(() -> {
			// The count is taken before the menu item, so any full collection it causes raises the
			// total above this value.
			long antes = coletasCompletas();
			menu("Configurações", "Garbage collection");
			esperar(() -> coletasCompletas() > antes);
		});
	}

	@Test
	void tabelaNcmIbptAtualizadaDoArquivoDoIbpt() throws Exception {
		Path arquivo = Files.createTempFile("tabelaibpt", ".csv");
		// The file is semicolon-separated with decimal points and a header. It uses two made-up
		// NCM codes, and the second row has the exception "01".
		Files.writeString(arquivo, "codigo;ex;tipo;descricao;nacionalfederal;importadosfederal;estadual;municipal;vigenciainicio;vigenciafim;chave;versao;fonte\n"
				+ "99990001;;0;Parafusos de aço;13.45;18.02;18.00;0.00;01/01/2026;30/06/2026;A1B2C3;26.1.A;IBPT\n"
				+ "99990002;01;0;Porcas de latão;15.70;20.10;17.00;0.00;01/01/2026;30/06/2026;A1B2C3;26.1.A;IBPT\n");
		try {
			naPrincipal(() -> {
				menu("Configurações", "Atualizar tabela NCM - IBPT");
				Shell atualizar = janela("Atualizar tabela NCM - IBPT");
				Text caminho = visivel(controles(atualizar, Text.class).get(0), "arquivo");
				clicar(botao(atualizar, "..."));
				escolherArquivo("Selecione o arquivo", arquivo.toString());
				// Waiting for the path field to show the chosen file keeps "Atualizar" from
				// running with an empty path.
				esperar(() -> caminho.getText().equals(arquivo.toString()));
				clicar(botao(atualizar, "Atualizar"));
				ok();
				fechou(atualizar);
				// A total of 2 means the update leaves only the file's rows in tabelancmibpt.
				assertEquals("2", valor("select count(*) from tabelancmibpt"));
				// naliqest must come from the estadual column (18.00), not from importadosfederal
				// (18.02).
				assertEquals("13.45 18.00 0.00", valor("select naliqnac || ' ' || naliqest || ' ' || naliqmun from tabelancmibpt where cncm = '99990001'"));
				assertEquals("01 15.70", valor("select cexcecao || ' ' || naliqnac from tabelancmibpt where cncm = '99990002'"));
			});
		} finally {
			executar("delete from tabelancmibpt where cncm in ('99990001', '99990002')");
			Files.delete(arquivo);
		}
	}
}
