/*
 * Tests that drive the main window through the Roteiro helpers to issue an electronic fiscal
 * coupon for a sale, to refuse it when the establishment has no state registration, to export the
 * period's coupons as XML and PDF, and to cancel the last coupon. They share the database and the
 * SAT settings that the setup stores once in ConfigSistema. Most tests take the newest sale as
 * max(ncodigo) and then check the pipe-separated return saved in bretorno_venda_sat or
 * bretorno_cancelamento_sat.
 */
package elneRix.uteis.sat;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.telas.movimentacao.VendaTest;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Constantes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * O cupom fiscal eletrônico pelo substituto do SAT: emitido ao imprimir a venda, recusado sem os dados
 * fiscais do estabelecimento, exportado em XML e em PDF e cancelado.
 */
class SatTest {

	@BeforeAll
	static void preparar() throws Exception {
		// The call is qualified because this method has the same name as the statically imported
		// Roteiro.preparar, so an unqualified call would call this method again.
		elneRix.Roteiro.preparar();
		ConfigSistema.setCodigoAtivacaoSat("12345678");
		ConfigSistema.setChaveAc("SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT");
		ConfigSistema.setCnpjSoftwareHouse("16716114000172");
		// The "update or insert ... matching" statements can be rerun on an existing database.
		// Payment condition 701 and products 703 and 704 end up with the same values on every run.
		executar("update or insert into condicao_pagamento (ncodigo, cdescricao, ncorrecao, nparcela) values (701, '21 - 42', 0, 2) matching (ncodigo)");
		executar("update estabelecimento set ccnpj = '11.222.333/0001-81', cie = '111.111.111.111'");
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_custo, npreco_venda, nqtde_atual, ngrupo, cncm, cean, ccsosn, ccfop) values (703, 'BORRACHA', 'UN', 1, 3.5, 10, 1, '40169200', '', '"
				+ Constantes.CSOSN[1] + "', '5102') matching (ncodigo)");
	}

	@Test
	void cupomRecusadoSemInscricaoEstadualEEmitidoPelaPesquisaDeVendas() throws Exception {
		naPrincipal(() -> {
			// A blank state registration makes the coupon fail, so the sale is saved with no
			// return, which the null check below confirms. The registration is restored before the
			// same sale is reprinted from the search window.
			executar("update estabelecimento set cie = ''");
			imprimirCupom(VendaTest.venderAVista("703"));
			ok();
			naTela(janela("Processos")::close);
			// This assumes the sale just made has the highest code.
			String venda = valor("select max(ncodigo) from venda");
			assertNull(valor("select bretorno_venda_sat from venda where ncodigo = " + venda));
			executar("update estabelecimento set cie = '111.111.111.111'");
			menu("Processos", "Vendas", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			Table tabela = controles(pesquisa, Table.class).get(0);
			naTela(() -> controles(pesquisa, Combo.class).get(0).select(0));
			pesquisar(pesquisa, venda);
			naTela(() -> tabela.select(0));
			// The 'p' key on the selected row opens the receipt-type dialog that imprimirCupom
			// then uses.
			teclar(tabela, 'p');
			imprimirCupom(janela("Selecionar tipo de comprovante"));
			String extrato = textos(relatorio("SAT"));
			// The return is split on '|'. Field 1 is compared with a fixed code, and field 9 with
			// 3.50, the price of the single item sold.
			String[] retorno = valor("select bretorno_venda_sat from venda where ncodigo = " + venda).split("\\|");
			assertEquals("06000", retorno[1]);
			assertEquals("3.50", retorno[9]);
			assertTrue(extrato.contains("BORRACHA"), extrato);
			naTela(pesquisa::close);
		});
	}

	@Test
	void exportaOsCuponsDoPeriodoEmXmlEEmPdf() throws Exception {
		Path pasta = Files.createTempDirectory("sat");
		naPrincipal(() -> {
			String chave = venderComCupom();
			menu("Relatórios", "Exportar SATs em XML");
			escolherPasta(pasta.toString());
			clicar(botao(janela("Selecione o período"), "Aceitar"));
			ok();
			menu("Relatórios", "Exportar SATs em PDF");
			escolherPasta(pasta.toString());
			clicar(botao(janela("Selecione o período"), "Aceitar"));
			ok();
			// The exported files are named after the coupon key. The XML must carry the issuer
			// CNPJ without punctuation, as set in preparar. The PDF is checked only by its first
			// four bytes.
			assertTrue(Files.readString(pasta.resolve(chave + ".xml")).contains("<emit><CNPJ>11222333000181</CNPJ>"));
			assertEquals("%PDF", new String(Files.readAllBytes(pasta.resolve(chave + ".pdf")), 0, 4));
		});
	}

	@Test
	void cancelaOUltimoCupomFiscal() throws Exception {
		naPrincipal(() -> {
			String chave = venderComCupom();
			String venda = valor("select max(ncodigo) from venda");
			menu("Processos", "Cancelar cupom fiscal");
			Shell cancelamento = janela("Cancelamento SAT");
			assertEquals("A vista|Dinheiro|R$ 3,50", aoLado(cancelamento, "Condição:") + "|" + aoLado(cancelamento, "Forma de pagamento:") + "|" + aoLado(cancelamento, "Final:"));
			assertTrue(aoLado(cancelamento, "Hora:").matches("\\d\\d:\\d\\d:\\d\\d"));
			clicar(botao(cancelamento, "Confirmar"));
			ok();
			// The report must show the key with its first three characters dropped, in blocks of
			// four separated by spaces. For example, "XYZ12345678" becomes "1234 5678".
			assertTrue(textos(relatorio("")).contains(chave.substring(3).replaceAll("(.{4})", "$1 ").trim()));
			assertEquals("07000", valor("select bretorno_cancelamento_sat from venda where ncodigo = " + venda).split("\\|")[1]);
		});
	}

	@Test
	void vendaAPrazoSemRecebimentoMostraACondicaoEOsItensAntesDoCancelamento() throws Exception {
		naPrincipal(() -> {
			imprimirCupom(VendaTest.venderAPrazo("703", "1"));
			relatorio("SAT");
			naTela(janela("Processos")::close);
			menu("Processos", "Cancelar cupom fiscal");
			Shell cancelamento = janela("Cancelamento SAT");
			// For a sale on credit, the payment-form label stays empty and the condition shows the
			// description of condition 701.
			assertEquals("21 - 42||R$ 3,50", aoLado(cancelamento, "Condição:") + "|" + aoLado(cancelamento, "Forma de pagamento:") + "|" + aoLado(cancelamento, "Final:"));
			assertEquals("BORRACHA", naTela(() -> controles(cancelamento, Table.class).get(0).getItem(0).getText(0)));
			clicar(botao(cancelamento, "Cancelar"));
			fechou(cancelamento);
		});
	}

	@Test
	void nomeComEComercialVaiAoCupomComoOUsuarioDigitou() throws Exception {
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_custo, npreco_venda, nqtde_atual, ngrupo, cncm, cean, ccsosn, ccfop) values (704, 'LAPIS & BORRACHA', 'UN', 1, 3.5, 10, 1, '40169200', '', '"
				+ Constantes.CSOSN[1] + "', '5102') matching (ncodigo)");
		naPrincipal(() -> {
			imprimirCupom(VendaTest.venderAVista("704"));
			relatorio("SAT");
			naTela(janela("Processos")::close);
		});
		// Field 6 of the stored return is Base64. Decoded, it is the coupon XML, where the
		// ampersand must appear escaped as &amp;.
		String cfe = new String(Base64.getDecoder().decode(valor("select bretorno_venda_sat from venda where ncodigo = (select max(ncodigo) from venda)").split("\\|")[6]));
		assertTrue(cfe.contains("<xProd>LAPIS &amp; BORRACHA</xProd>"), cfe);
	}

	/** Uma venda à vista da borracha com o cupom emitido; devolve a chave do CF-e. */
	private static String venderComCupom() throws Exception {
		imprimirCupom(VendaTest.venderAVista("703"));
		relatorio("SAT");
		naTela(janela("Processos")::close);
		return SatUtil.getChaveCFe(valor("select bretorno_venda_sat from venda where ncodigo = (select max(ncodigo) from venda)"));
	}

	/**
	 * The coupon type must be chosen before Imprimir is clicked in the same dialog.
	 */
	private static void imprimirCupom(Shell tipo) throws Exception {
		clicar(botao(tipo, "Cupom Fiscal Eletrônico"));
		clicar(botao(tipo, "Imprimir"));
	}
}
