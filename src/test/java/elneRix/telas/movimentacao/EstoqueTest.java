/*
 * Checks stock adjustments and group price increases through their screens. The adjustment test
 * reads the negative-stock permission and sets it to "false". It expects a refusal for an
 * adjustment that would take a stock of 5 below zero, then saves a valid one, changes it from the
 * search window and deletes it. The permission it read is restored in a finally block. The
 * increase test gives two products a sale price of 10 in different groups and expects only the
 * chosen group to change.
 */
package elneRix.telas.movimentacao;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import elneRix.uteis.ConfigSistema;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Estoque: o ajuste incluído (CadastrarAjusteEstoque, com a recusa do estoque negativo), pesquisado, alterado e
 * excluído (ConsultarAjusteEstoque), e o reajuste de preço por grupo (AjustarPrecoProdutos).
 */
class EstoqueTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
		executar("update or insert into grupo (ncodigo, cnome) values (87, 'REAJUSTE A') matching (ncodigo)");
		executar("update or insert into grupo (ncodigo, cnome) values (88, 'REAJUSTE B') matching (ncodigo)");
	}

	/**
	 * Upserts a product with sale price 10 and stock 5 in the given group; the name is spliced
	 * into the SQL unescaped.
	 */
	private static void produto(int codigo, String nome, int grupo) throws Exception {
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_venda, nqtde_atual, ngrupo) "
				+ "values (" + codigo + ", '" + nome + "', 'UN', 10, 5, " + grupo + ") matching (ncodigo)");
	}

	@Test
	void ajusteIncluidoRecusaEstoqueNegativoEPesquisadoAlteraEExclui() throws Exception {
		produto(87, "CABO DO AJUSTE", 87);
		// Earlier adjustments of product 87 are removed, so the counts and stock checks start from
		// none.
		executar("delete from ajuste_estoque where nproduto = 87");
		String permitir = ConfigSistema.getPermitirAjusteDeEstoqueNegativo();
		ConfigSistema.setPermitirAjusteDeEstoqueNegativo("false");
		try {
			naPrincipal(() -> {
				menu("Processos", "Ajuste de estoque", "Incluir");
				Shell ajuste = janela("Movimentação");
				List<Text> campos = controles(ajuste, Text.class);
				naTela(() -> campos.get(1).setText("87"));
				teclar(campos.get(1), SWT.CR);
				naTela(() -> {
					// After Enter on the code, field 3 shows the current stock of 5. Combo option
					// 1 with quantity 6 would leave -1, which is refused through the ok() message,
					// so no row is saved.
					assertEquals("5", campos.get(3).getText());
					controles(ajuste, Combo.class).get(0).select(1);
					campos.get(5).setText("6");
					campos.get(6).setText("QUEBRA");
				});
				clicar(botao(ajuste, "Gravar"));
				ok();
				assertEquals("0", valor("select count(*) from ajuste_estoque where nproduto = 87"));
				// With 2 the save succeeds, the product field is cleared for the next entry and
				// stock drops from 5 to 3.
				naTela(() -> campos.get(5).setText("2"));
				clicar(botao(ajuste, "Gravar"));
				naTela(() -> assertEquals("", campos.get(1).getText()));
				assertEquals("3.000", valor("select nqtde_atual from produto where ncodigo = 87"));
				clicar(botao(ajuste, "Sair"));
				fechou(ajuste);

				menu("Processos", "Ajuste de estoque", "Pesquisar");
				Shell consulta = janela("Pesquisa");
				Text filtro = controles(consulta, Text.class).get(0);
				Table tabela = controles(consulta, Table.class).get(0);
				naTela(() -> filtro.setText("CABO DO AJUSTE"));
				teclar(filtro, SWT.CR);
				naTela(() -> {
					assertEquals("QUEBRA", tabela.getItem(0).getText(2));
					tabela.setSelection(0);
				});
				teclar(tabela, SWT.CR);
				Shell alteracao = janela("Movimentação");
				// Changing the saved quantity to 1 leaves stock at 5 − 1 = 4.
				naTela(() -> controles(alteracao, Text.class).get(5).setText("1"));
				clicar(botao(alteracao, "Gravar"));
				fechou(alteracao);
				assertEquals("4.000", valor("select nqtde_atual from produto where ncodigo = 87"));

				// Deleting the adjustment returns stock to 5, which is checked after the window
				// closes.
				teclar(tabela, SWT.DEL);
				responder(true);
				naTela(consulta::close);
			});
		} finally {
			ConfigSistema.setPermitirAjusteDeEstoqueNegativo(permitir);
		}
		assertEquals("0", valor("select count(*) from ajuste_estoque where nproduto = 87"));
		assertEquals("5.000", valor("select nqtde_atual from produto where ncodigo = 87"));
	}

	@Test
	void reajusteDePrecoSoNoGrupoEscolhido() throws Exception {
		// Codes and groups differ: product 88 is in group 87 ("REAJUSTE A") and product 89 in
		// group 88.
		produto(88, "PRODUTO REAJUSTADO", 87);
		produto(89, "PRODUTO DE OUTRO GRUPO", 88);
		naPrincipal(() -> {
			menu("Processos", "Reajuste de preço");
			Shell reajuste = janela("Processos");
			naTela(() -> {
				Combo grupos = controles(reajuste, Combo.class).get(0);
				grupos.select(grupos.indexOf("REAJUSTE A"));
				// An increase of 12,5 percent on 10 gives 11.25 for product 88, while product 89
				// stays at 10.00.
				controles(reajuste, Text.class).get(0).setText("12,5");
			});
			clicar(botao(reajuste, "Reajustar"));
			ok();
			naTela(reajuste::close);
		});
		assertEquals("11.25", valor("select npreco_venda from produto where ncodigo = 88"));
		assertEquals("10.00", valor("select npreco_venda from produto where ncodigo = 89"));
	}
}
