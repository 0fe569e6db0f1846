/*
 * Covers purchases three ways: entered through the opening and item windows, found and changed in
 * the search window, and created directly with the Compra and ItemDaCompra objects to check
 * product prices. Setup upserts group 81 and supplier 81. Each test resets its own product to cost
 * 10, sale 15, margin 50 and stock 5, so stock and price checks start from known numbers. The
 * price test toggles APP and APC in a fixed order and switches both off in a finally block.
 */
package elneRix.telas.movimentacao;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.modelo.Compra;
import elneRix.modelo.ItemDaCompra;
import elneRix.uteis.ConfigSistema;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Compras: a inclusão pelas telas (AberturaCompra, ProdutosDaCompra), a pesquisa (ConsultarCompra: impressão,
 * alteração, exclusão) e os preços do produto ajustados pela compra conforme APP/APC.
 */
class CompraTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
		// The upserts keyed on ncodigo let the class run again over rows left by an earlier run.
		executar("update or insert into grupo (ncodigo, cnome) values (81, 'COMPRAS') matching (ncodigo)");
		executar("update or insert into fornecedor (ncodigo, cfantasia, ncidade) values (81, 'FORNECEDOR DE COMPRAS', 1) matching (ncodigo)");
	}

	/**
	 * Upserts a product in group 81 with cost 10, sale 15, margin 50 and stock 5. The name is
	 * spliced into the SQL unescaped.
	 */
	private static void produto(int codigo, String nome) throws Exception {
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_custo, npreco_venda, nmargem_lucro, nqtde_atual, ngrupo) "
				+ "values (" + codigo + ", '" + nome + "', 'UN', 10, 15, 50, 5, 81) matching (ncodigo)");
	}

	/**
	 * Opens a purchase for supplier 81 on the given yyyy-mm-dd date and adds one item. abrirCompra
	 * must run first, because the item takes the code read from the purchase after it. The total
	 * is qtde × preco, e.g. 4 × 10 = 40.
	 */
	private static Compra compra(String data, int produto, float qtde, float preco) throws Exception {
		Compra compra = new Compra();
		compra.setFornecedor(81);
		compra.setData(java.sql.Date.valueOf(data));
		compra.setHora("10:00:00");
		compra.setNumeroNota("");
		compra.setObs("");
		compra.abrirCompra();
		ItemDaCompra item = new ItemDaCompra();
		item.setCompra(compra.getCodigo());
		item.setProduto(produto);
		item.setQtde(qtde);
		item.setPreco(preco);
		item.setTotal(qtde * preco);
		item.incluirItemNaCompra();
		return compra;
	}

	@Test
	void compraIncluidaPelaTelaEntraNoEstoqueEImprime() throws Exception {
		produto(81, "PARAFUSO DA COMPRA");
		// The next code is read before the screen saves, so the checks after the window closes can
		// find this purchase.
		String codigo = Compra.mostrarProximoCodigo();
		naPrincipal(() -> {
			menu("Processos", "Compras", "Incluir");
			Shell abertura = janela("Movimentos");
			List<Text> campos = controles(abertura, Text.class);
			// Field 1 takes the supplier code, followed by Enter, and field 4 the note number.
			naTela(() -> campos.get(1).setText("81"));
			teclar(campos.get(1), SWT.CR);
			naTela(() -> campos.get(4).setText("NF-81"));
			clicar(botao(abertura, "Gravar"));

			Shell itens = janela("Movimentação");
			List<Text> item = controles(itens, Text.class);
			naTela(() -> item.get(5).setText("81"));
			teclar(item.get(5), SWT.CR);
			naTela(() -> {
				item.get(6).setText("3");
				item.get(7).setText("12,00");
				// setText does not fire FocusOut, so it is sent by hand. The line total in field 8
				// then shows 3 × 12,00 = 36,00.
				item.get(7).notifyListeners(SWT.FocusOut, new Event());
			});
			assertEquals("36,00", naTela(() -> item.get(8).getText()));
			clicar(botao(itens, "Confirmar"));
			// After Confirmar, the purchase total in field 9 also reads 36,00.
			naTela(() -> assertEquals("36,00", item.get(9).getText()));
			clicar(botao(itens, "Gravar"));
			// Saving shows a message and then a question. The yes answer leads to the report that
			// lists the product.
			ok();
			responder(true);
			assertTrue(textos(relatorio("")).contains("PARAFUSO DA COMPRA"));
			naTela(janela("Movimentos")::close);
		});
		assertEquals("NF-81", valor("select cnumero from compra where ncodigo = " + codigo));
		assertEquals("3.000", valor("select nqtde from item_da_compra where ncompra = " + codigo + " and nproduto = 81 and npreco = 12"));
		// Stock goes from 5 to 8 with the 3 units bought; quantities come back with three
		// decimals.
		assertEquals("8.000", valor("select nqtde_atual from produto where ncodigo = 81"));
	}

	@Test
	void compraPesquisadaImprimeAlteraEExclui() throws Exception {
		produto(82, "ARRUELA DA COMPRA");
		Compra compra = compra("2026-01-10", 82, 4, 10);
		// Creating the purchase through the model already adds its 4 units: 5 + 4 = 9.
		assertEquals("9.000", valor("select nqtde_atual from produto where ncodigo = 82"));
		naPrincipal(() -> {
			menu("Processos", "Compras", "Pesquisar");
			Shell consulta = janela("Pesquisa");
			Text filtro = controles(consulta, Text.class).get(0);
			Table tabela = controles(consulta, Table.class).get(0);
			naTela(() -> filtro.setText("FORNECEDOR DE COMPRAS"));
			teclar(filtro, SWT.CR);
			// Selects the row whose column 0 holds the purchase code; the assertion fails the test
			// when no row matched.
			naTela(() -> {
				for (int i = 0; i < tabela.getItemCount(); i++)
					if (tabela.getItem(i).getText(0).equals(compra.getCodigo().toString()))
						tabela.setSelection(i);
				assertTrue(tabela.getSelectionIndex() >= 0);
			});
			// With the row selected, 'p' prints after a yes answer, Enter opens the items window
			// and Delete removes the purchase.
			teclar(tabela, 'p');
			responder(true);
			assertTrue(textos(relatorio("")).contains("ARRUELA DA COMPRA"));

			teclar(tabela, SWT.CR);
			Shell itens = janela("Movimentação");
			Table produtos = controles(itens, Table.class).get(0);
			naTela(() -> produtos.setSelection(0));
			// Deleting the only item takes its 4 units back out, so stock returns to 5.
			clicar(botao(itens, "Excluir"));
			responder(true);
			naTela(itens::close);
			fechou(itens);
			assertEquals("5.000", valor("select nqtde_atual from produto where ncodigo = 82"));

			teclar(tabela, SWT.DEL);
			responder(true);
			naTela(consulta::close);
		});
		assertEquals(null, valor("select ncodigo from compra where ncodigo = " + compra.getCodigo()));
	}

	@Test
	void precosDoProdutoSeguemACompraConformeAPPEAPC() throws Exception {
		produto(83, "PORCA DA COMPRA");
		// Purchases with product 83 left by earlier runs are removed, so the latest purchase is
		// always one made in this test.
		executar("delete from compra where ncodigo in (select ncompra from item_da_compra where nproduto = 83)");
		try {
			// APP: preço de venda = preço da compra + margem de lucro (50%); o custo fica
			ConfigSistema.setAjustarPrecoVendaProdutoPelaCompra(true);
			// With APP on, 20 plus a 50% margin gives a sale price of 30, and a later 24 gives 36;
			// the cost stays at 10.
			compra("2026-02-01", 83, 1, 20);
			assertEquals("10.00|30.00", valor("select npreco_custo || '|' || npreco_venda from produto where ncodigo = 83"));
			Compra ultima = compra("2026-03-01", 83, 1, 24);
			assertEquals("10.00|36.00", valor("select npreco_custo || '|' || npreco_venda from produto where ncodigo = 83"));

			// APC sem APP: o custo passa a ser o preço da compra; a venda fica
			ConfigSistema.setAjustarPrecoVendaProdutoPelaCompra(false);
			ConfigSistema.setAjustarPrecoCustoProdutoPelaCompra(true);
			// The cost takes 16 even though this purchase is dated before the other two, and the
			// sale stays at 36.
			compra("2026-01-01", 83, 1, 16);
			assertEquals("16.00|36.00", valor("select npreco_custo || '|' || npreco_venda from produto where ncodigo = 83"));

			// APP: excluído o item, os preços voltam aos da última compra que restou
			ConfigSistema.setAjustarPrecoVendaProdutoPelaCompra(true);
			// Deleting the item of the latest-dated purchase, the one at 24, leaves the purchase
			// at 20 as the latest. Both prices then follow it: cost 20 and sale 30.
			new ItemDaCompra().excluirItemDaCompra(valor("select ncodigo from item_da_compra where ncompra = " + ultima.getCodigo()));
			assertEquals("20.00|30.00", valor("select npreco_custo || '|' || npreco_venda from produto where ncodigo = 83"));
		} finally {
			ConfigSistema.setAjustarPrecoVendaProdutoPelaCompra(false);
			ConfigSistema.setAjustarPrecoCustoProdutoPelaCompra(false);
		}
	}
}
