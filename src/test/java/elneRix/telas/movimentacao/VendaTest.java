/*
 * Tests back-office sales through the screens: cash and credit sales with their printouts,
 * refusals on the items screen, and the search screen that edits and deletes a sale. Products 701
 * and 702 and condition 701 ('21 - 42') are inserted once. abrirVenda, incluirItem and condicao
 * are the building blocks that the public static venderAVista and venderAPrazo chain. Several
 * checks read the newest sale with max(ncodigo), so they rely on no other sale being saved
 * meanwhile.
 */
package elneRix.telas.movimentacao;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Venda;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A venda da retaguarda como o usuário a faz: Processos > Vendas > Incluir (AberturaVenda, ProdutosDaVenda),
 * o fechamento à vista ou a prazo, os impressos (tinta, formulário matricial na porta, vencimentos) e a
 * próxima venda; as recusas da tela de itens; Processos > Vendas > Pesquisar, que altera e exclui a venda.
 */
public class VendaTest {

	@BeforeAll
	static void preparar() throws Exception {
		// This method shares its name with the Roteiro method it calls. Without the qualification
		// the call would resolve to this method and recurse.
		elneRix.Roteiro.preparar();
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_custo, npreco_venda, nqtde_atual, ngrupo) values (701, 'CANETA AZUL', 'UN', 1, 2.5, 10, 1) matching (ncodigo)");
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_custo, npreco_venda, nqtde_atual, ngrupo) values (702, 'CADERNO', 'UN', 5, 12, 10, 1) matching (ncodigo)");
		executar("update or insert into condicao_pagamento (ncodigo, cdescricao, ncorrecao, nparcela) values (701, '21 - 42', 0, 2) matching (ncodigo)");
	}

	@Test
	void vendaAVistaDeDoisItensComComprovanteDeTinta() throws Exception {
		// Stock is read first so the final check expects exactly one unit less, whatever earlier
		// runs left.
		BigDecimal estoque = new BigDecimal(valor("select nqtde_atual from produto where ncodigo = 701"));
		naPrincipal(() -> {
			// One unit each of 701 and 702 gives 2.50 + 12.00 = 14.50, the corrected value checked
			// below.
			clicar(botao(venderAVista("701", "702"), "Imprimir"));
			String impresso = textos(relatorio("Comprovante de venda"));
			assertTrue(impresso.contains("CANETA AZUL") && !impresso.contains("null"), impresso);
			naTela(janela("Processos")::close);
		});
		String venda = valor("select max(ncodigo) from venda");
		assertEquals("14.50", valor("select nvalor_corrigido from venda where ncodigo = " + venda));
		// npago 1 shows the cash sale created its receivable already settled, and the joined cash
		// row holds the full 14.50.
		assertEquals("1", valor("select npago from conta_receber where nvenda = " + venda));
		assertEquals("14.50", valor("select c.nvalor from caixa c, recebimento_conta_receber r, conta_receber cr where c.nrecebimento = r.nrecebimento and r.nconta_receber = cr.ncodigo and cr.nvenda = " + venda));
		assertEquals(estoque.subtract(BigDecimal.ONE), new BigDecimal(valor("select nqtde_atual from produto where ncodigo = 701")));
	}

	@Test
	void vendaAPrazoGeraAsParcelasEImprimeNoFormularioMatricial() throws Exception {
		// The dot-matrix port is pointed at a temp file so the printed form can be read back.
		File porta = File.createTempFile("impressora", ".prn");
		ConfigSistema.setTipoImpressaoComprovanteVenda("Matricial");
		ConfigSistema.setPortaImpressoraMatricial(porta.getPath());
		try {
			naPrincipal(() -> {
				clicar(botao(venderAPrazo("702", "2"), "Imprimir"));
				JasperPrint vencimentos = relatorio("Vencimentos");
				// 2 × 12,00 = 24,00, and the second instalment 2/2 must appear on the Vencimentos
				// report.
				assertTrue(textos(vencimentos).contains("2/2") && textos(vencimentos).contains("24,00"));
				naTela(janela("Processos")::close);
			});
			String venda = valor("select max(ncodigo) from venda");
			// The sale must leave two open instalments of 12 each, the last due 42 days after
			// issue, as condition '21 - 42' gives.
			assertEquals("2", valor("select count(*) from conta_receber where npago = 0 and nvalor = 12 and nvenda = " + venda));
			assertEquals("42", valor("select max(dvencimento - demissao) from conta_receber where nvenda = " + venda));
			String impresso = "";
			// The form is written asynchronously. The file is re-read up to 100 times, sleeping
			// 100 ms after each read, until "TOTAL DA VENDA" shows up.
			for (int i = 0; i < 100 && !impresso.contains("TOTAL DA VENDA"); i++, Thread.sleep(100))
				impresso = Files.readString(porta.toPath());
			assertTrue(impresso.contains("CADERNO"), impresso);
			assertTrue(impresso.contains("TOTAL DA VENDA: 24"), impresso);
			assertTrue(impresso.contains("2/2 - "), impresso);
		} finally {
			// The receipt type is set back to TINTA and the temp file removed, whether or not the
			// checks passed.
			ConfigSistema.setTipoImpressaoComprovanteVenda("TINTA");
			porta.delete();
		}
	}

	@Test
	void itemComDescontoNaoPermitidoEVendaSemItensSaoRecusadosEAVendaCanceladaSome() throws Exception {
		naPrincipal(() -> {
			menu("Processos", "Vendas", "Incluir");
			Shell itens = abrirVenda();
			List<Text> campos = controles(itens, Text.class);
			// The sale code is read from Text index 0 of the items screen, so the queries below
			// can target this sale.
			String venda = naTela(() -> campos.get(0).getText());
			naTela(() -> campos.get(6).setText("701"));
			teclar(campos.get(6), SWT.CR);
			// The 2,00 in Text index 10 is the disallowed discount. Incluir must show a message
			// and write no item_venda row.
			naTela(() -> campos.get(10).setText("2,00"));
			clicar(botao(itens, "Incluir"));
			ok();
			assertNull(valor("select ncodigo from item_venda where nvenda = " + venda));
			// Gravar with no items must also be refused: the window stays open and no receivable
			// is written.
			clicar(botao(itens, "Gravar"));
			ok();
			assertFalse(naTela(itens::isDisposed));
			assertNull(valor("select ncodigo from conta_receber where nvenda = " + venda));
			// Cancelar confirmed with yes must close the window and remove the sale header itself.
			clicar(botao(itens, "Cancelar"));
			responder(true);
			fechou(itens);
			assertNull(valor("select ncodigo from venda where ncodigo = " + venda));
		});
	}

	@Test
	void pesquisaDeVendasAlteraEExcluiAVenda() throws Exception {
		Venda venda = new Venda(null);
		venda.abrirVenda(1, new Date(), "10:00:00", "", 1);
		new ItemDaVenda(null, venda.getCodigo(), 701, 1f, 2.5f, 1f).incluirItemVenda();
		String codigo = venda.getCodigo().toString();
		naPrincipal(() -> {
			menu("Processos", "Vendas", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			Table tabela = controles(pesquisa, Table.class).get(0);
			naTela(() -> controles(pesquisa, Combo.class).get(0).select(0));
			pesquisar(pesquisa, codigo);
			naTela(() -> tabela.select(0));
			teclar(tabela, SWT.CR);
			Shell abertura = janela("Processos");
			// Text index 5 of the opening screen gets ENTREGAR, checked later in cobs.
			naTela(() -> controles(abertura, Text.class).get(5).setText("ENTREGAR"));
			clicar(botao(abertura, "Aceitar"));
			Shell itens = janela("Movimentação");
			incluirItem(itens, "702", "1");
			Table produtos = controles(itens, Table.class).get(0);
			// The row is chosen by column 7 holding 701, not by position, so the deletion leaves
			// only 702 at 12.00.
			naTela(() -> produtos.select(produtos.getItem(0).getText(7).equals("701") ? 0 : 1));
			clicar(botao(itens, "Excluir"));
			responder(true);
			clicar(botao(itens, "Gravar"));
			condicao("1");
			clicar(botao(janela("Fechamento da venda"), "Gravar"));
			// Fechar dismisses the receipt choice without printing.
			clicar(botao(janela("Selecionar tipo de comprovante"), "Fechar"));
			fechou(itens);
			// After the edit, no "Processos" window may remain among the main shell's child
			// shells.
			assertFalse(naTela(() -> Arrays.stream(Principal.getSShell().getShells()).anyMatch(s -> s.getText().equals("Processos"))));
			assertEquals("ENTREGAR", valor("select cobs from venda where ncodigo = " + codigo));
			assertEquals("12.00", valor("select nvalor_corrigido from venda where ncodigo = " + codigo));
			// The receipt id is read before deletion, so the check below can confirm that deleting
			// the sale also removed its recebimento row.
			String recebimento = valor("select r.nrecebimento from recebimento_conta_receber r, conta_receber c where r.nconta_receber = c.ncodigo and c.nvenda = " + codigo);
			pesquisar(pesquisa, codigo);
			naTela(() -> tabela.select(0));
			teclar(tabela, SWT.DEL);
			responder(true);
			// Deletion must also clear the row from the search table.
			assertEquals(0, (int) naTela(tabela::getItemCount));
			assertNull(valor("select ncodigo from venda where ncodigo = " + codigo));
			assertNull(valor("select ncodigo from recebimento where ncodigo = " + recebimento));
			naTela(pesquisa::close);
		});
	}

	/**
	 * Processos > Vendas > Incluir: a venda de uma unidade de cada produto, fechada à vista; devolve a
	 * escolha do comprovante que se abre depois.
	 */
	public static Shell venderAVista(String... produtos) throws Exception {
		menu("Processos", "Vendas", "Incluir");
		Shell itens = abrirVenda();
		for (String produto : produtos)
			incluirItem(itens, produto, "1");
		clicar(botao(itens, "Gravar"));
		// The condition with code 1 leads straight to Fechamento da venda.
		condicao("1");
		clicar(botao(janela("Fechamento da venda"), "Gravar"));
		return janela("Selecionar tipo de comprovante");
	}

	/** Uma venda na condição "21 - 42" (código 701); devolve a escolha do comprovante. */
	public static Shell venderAPrazo(String produto, String qtde) throws Exception {
		menu("Processos", "Vendas", "Incluir");
		Shell itens = abrirVenda();
		incluirItem(itens, produto, qtde);
		clicar(botao(itens, "Gravar"));
		// Condition 701 leads to the Movimentos window instead of Fechamento da venda.
		condicao("701");
		clicar(botao(janela("Movimentos"), "Gravar"));
		return janela("Selecionar tipo de comprovante");
	}

	/** AberturaVenda com o cliente e o vendedor 1; devolve a tela dos itens. */
	private static Shell abrirVenda() throws Exception {
		Shell abertura = janela("Processos");
		List<Text> campos = controles(abertura, Text.class);
		naTela(() -> campos.get(0).setText("1"));
		teclar(campos.get(0), SWT.CR);
		naTela(() -> campos.get(1).setText("1"));
		teclar(campos.get(1), SWT.CR);
		clicar(botao(abertura, "Aceitar"));
		return janela("Movimentação");
	}

	private static void incluirItem(Shell itens, String produto, String qtde) throws Exception {
		List<Text> campos = controles(itens, Text.class);
		naTela(() -> campos.get(6).setText(produto));
		teclar(campos.get(6), SWT.CR);
		// The quantity goes into Text index 9 here, while the quotation items screen uses index 8.
		naTela(() -> campos.get(9).setText(qtde));
		clicar(botao(itens, "Incluir"));
	}

	private static void condicao(String codigo) throws Exception {
		Shell condicoes = janela("Selecione uma das condições");
		Table tabela = controles(condicoes, Table.class).get(0);
		naTela(() -> {
			// Matches on column 0, the code, and uses select, which adds to the current selection
			// instead of replacing it.
			for (int i = 0; i < tabela.getItemCount(); i++)
				if (tabela.getItem(i).getText(0).equals(codigo))
					tabela.select(i);
		});
		clicar(botao(condicoes, "Aceitar"));
	}
}
