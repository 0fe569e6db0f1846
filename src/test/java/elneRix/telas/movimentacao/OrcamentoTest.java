/*
 * Tests quotations end to end. A shared fixture inserts group, product, client and seller 84, and
 * a helper drives the opening screen and the items screen to add one item. Each test then checks
 * the screen total, the printed output and the rows left in item_orcamento and orcamento. The
 * third test creates the quotation through the model classes. It then points the receipt type and
 * dot-matrix port at a temp file and restores both settings in a finally block.
 */
package elneRix.telas.movimentacao;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.modelo.ItemDoOrcamento;
import elneRix.modelo.Orcamento;
import elneRix.uteis.ConfigSistema;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Orçamentos: a inclusão pelas telas (AberturaOrcamento, ProdutosDoOrcamento) com o impresso Jasper, e a
 * pesquisa (ConsultarOrcamento) com o impresso matricial e a exclusão.
 */
class OrcamentoTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
		// "update or insert ... matching (ncodigo)" updates row 84 when it already exists, so the
		// fixture can run again without a duplicate-key failure.
		executar("update or insert into grupo (ncodigo, cnome) values (84, 'ORCAMENTOS') matching (ncodigo)");
		// Price 15 over cost 10 gives the 50 margin, and the stock of 5 covers the quantity 2 sold
		// below.
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_custo, npreco_venda, nmargem_lucro, nqtde_atual, ngrupo) "
				+ "values (84, 'TINTA DO ORCAMENTO', 'LT', 10, 15, 50, 5, 84) matching (ncodigo)");
		executar("update or insert into cliente (ncodigo, cfantasia, ncidade, cendereco) values (84, 'CLIENTE DO ORCAMENTO', 1, 'RUA A, 1') matching (ncodigo)");
		executar("update or insert into vendedor (ncodigo, cnome, ncidade) values (84, 'VENDEDOR DO ORCAMENTO', 1) matching (ncodigo)");
	}

	/** Abre pela tela um orçamento do cliente e do vendedor 84 e inclui nele o produto; devolve a tela dos itens. */
	private static Shell incluirNoOrcamento(String produto, String qtde) throws Exception {
		menu("Processos", "Orçamentos", "Incluir");
		Shell abertura = janela("Movimentos");
		List<Text> campos = controles(abertura, Text.class);
		// The second and third Text controls get client and seller 84, each confirmed with Enter
		// as a user would.
		naTela(() -> campos.get(1).setText("84"));
		teclar(campos.get(1), SWT.CR);
		naTela(() -> campos.get(2).setText("84"));
		teclar(campos.get(2), SWT.CR);
		clicar(botao(abertura, "Gravar"));

		Shell itens = janela("Movimentação");
		List<Text> item = controles(itens, Text.class);
		// Text index 6 takes the product code and index 8 the quantity. These indices follow the
		// control order of the items screen, so adding or reordering Text controls there breaks
		// this helper.
		naTela(() -> item.get(6).setText(produto));
		teclar(item.get(6), SWT.CR);
		naTela(() -> item.get(8).setText(qtde));
		clicar(botao(itens, "Incluir"));
		return itens;
	}

	@Test
	void orcamentoIncluidoPelaTelaTotalizaEImprime() throws Exception {
		// nextID is read before the screens save, so it is the code the new quotation is expected
		// to get; the SQL checks below rely on no other quotation being created in between.
		String codigo = new Orcamento().nextID();
		naPrincipal(() -> {
			Shell itens = incluirNoOrcamento("84", "2");
			// Two units at 15,00 give 30,00 in Text index 10, shown with a decimal comma.
			naTela(() -> assertEquals("30,00", controles(itens, Text.class).get(10).getText()));
			clicar(botao(itens, "Gravar"));
			// Answering yes to the prompt after Gravar leads to the Jasper report whose text is
			// checked.
			responder(true);
			String impresso = textos(relatorio("Orçamento de venda"));
			assertTrue(impresso.contains("TINTA DO ORCAMENTO") && impresso.contains("CLIENTE DO ORCAMENTO"), impresso);
		});
		// Database values use dot decimals: quantity 2.000, price 15.00, total 30.00.
		assertEquals("2.000|15.00|30.00", valor("select nqtde || '|' || npreco || '|' || ntotal from item_orcamento where norcamento = " + codigo));
		// Header cost 20.00 is 2 × 10, and margin 50.00 is consistent with (30 − 20) / 20.
		assertEquals("84|20.00|30.00|50.00", valor("select ncliente || '|' || npreco_custo || '|' || npreco_venda || '|' || nmargem_lucro from orcamento where ncodigo = " + codigo));
	}

	@Test
	void itemNoPrecoMinimoEntraNoOrcamento() throws Exception {
		// Sale price equals the minimum price of 15.1, so an item at exactly the minimum must be
		// accepted.
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_custo, npreco_venda, npreco_minimo_venda, nmargem_lucro, nqtde_atual, ngrupo) "
				+ "values (86, 'TINTA NO MINIMO', 'LT', 10, 15.1, 15.1, 51, 5, 84) matching (ncodigo)");
		String codigo = new Orcamento().nextID();
		naPrincipal(() -> {
			Shell itens = incluirNoOrcamento("86", "1");
			naTela(() -> assertEquals("15,10", controles(itens, Text.class).get(10).getText()));
			clicar(botao(itens, "Gravar"));
			// Declining the print prompt leaves only the stored price to check.
			responder(false);
		});
		// 15.10 shows the item was saved at the minimum price and not refused.
		assertEquals("15.10", valor("select npreco from item_orcamento where norcamento = " + codigo));
	}

	@Test
	void orcamentoPesquisadoImprimeNaMatricialEExclui() throws Exception {
		// Built through the model instead of the screens, so the search finds a known quotation of
		// 3 × 15 = 45.
		Orcamento orcamento = new Orcamento();
		orcamento.setCliente(84);
		orcamento.setVendedor(84);
		orcamento.setData(new java.util.Date());
		orcamento.setHora("10:00:00");
		orcamento.setObs("");
		orcamento.setValidade("5 dias");
		orcamento.abrirOrcamento();
		ItemDoOrcamento item = new ItemDoOrcamento();
		item.setOrcamento(orcamento.getCodigo());
		item.setProduto(84);
		item.setQtde(3f);
		item.setPreco(15f);
		item.setTotal(45f);
		item.setPrecoCusto(10f);
		item.incluirItem();

		Path porta = Files.createTempFile("impressora", ".prn");
		// Current settings are saved here so the finally block can put them back for later tests.
		String tipo = ConfigSistema.getTipoComprovanteOrcamento();
		String arquivo = ConfigSistema.getPortaImpressoraMatricial();
		ConfigSistema.setTipoComprovanteOrcamento("Matricial");
		ConfigSistema.setPortaImpressoraMatricial(porta.toString());
		try {
			naPrincipal(() -> {
				menu("Processos", "Orçamentos", "Pesquisar");
				Shell consulta = janela("Pesquisa");
				Text filtro = controles(consulta, Text.class).get(0);
				Table tabela = controles(consulta, Table.class).get(0);
				naTela(() -> {
					// Combo index 0 picks the first search criterion before the code is typed into
					// the filter.
					controles(consulta, Combo.class).get(0).select(0);
					filtro.setText(orcamento.getCodigo().toString());
				});
				teclar(filtro, SWT.CR);
				naTela(() -> {
					// Column 4 of the first row must show the 45,00 total.
					assertEquals("45,00", tabela.getItem(0).getText(4));
					tabela.setSelection(0);
				});
				// The 'p' key on the selected row asks for printing; with the type set to
				// Matricial, the output goes to the temp file.
				teclar(tabela, 'p');
				responder(true);
				// Printing ends asynchronously, so the file is polled every 100 ms, up to 200
				// times (about 20 s), until "ASSINATURA" appears.
				for (int i = 0; i < 200 && !Files.readString(porta).contains("ASSINATURA"); i++)
					Thread.sleep(100);
				String impresso = Files.readString(porta);
				assertTrue(impresso.contains("TINTA DO ORCAMENTO") && impresso.contains("TOTAL: 45,00"), impresso);

				// DEL on the selected row, confirmed with yes, deletes the quotation; the queries
				// after the finally block check that items and header are gone.
				teclar(tabela, SWT.DEL);
				responder(true);
				naTela(consulta::close);
			});
		} finally {
			ConfigSistema.setTipoComprovanteOrcamento(tipo);
			ConfigSistema.setPortaImpressoraMatricial(arquivo);
			Files.delete(porta);
		}
		assertEquals("0", valor("select count(*) from item_orcamento where norcamento = " + orcamento.getCodigo()));
		// The test expects valor to yield null when the header row no longer exists.
		assertEquals(null, valor("select ncodigo from orcamento where ncodigo = " + orcamento.getCodigo()));
	}
}
