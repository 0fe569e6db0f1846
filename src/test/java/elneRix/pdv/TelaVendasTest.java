/*
 * Drives point-of-sale startup and the sales screen with simulated operator steps, then checks the
 * database and the printed output. The class setup writes SAT and establishment settings, inserts
 * three products with 100 units each and loads the configuration for all the tests. The steps
 * given to usuario act on the windows that the blocking TelaCarregarSistema.main or new
 * TelaVendas() opens. fim follows that call, before the database checks. SWT widgets are read and
 * written only through naTela because SWT allows them only on the UI thread.
 */
package elneRix.pdv;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.uteis.ConfigSistema;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * O PDV como o operador de caixa o usa: a abertura por TelaCarregarSistema (bloqueio da licença e tela de
 * vendas) e a venda em TelaVendas, fechada à vista com troco, com o comprovante não fiscal na porta da
 * impressora ou o CF-e pelo SAT.
 */
class TelaVendasTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
		// These settings are written before carregarConfiguracoes below so that it loads them. The
		// establishment CNPJ set here reappears, without punctuation, inside the SAT return
		// checked in the CF-e test.
		executar("update configuracao set cvalor = '123456789' where cnome = 'SAT1'");
		executar("update configuracao set bvalor = 'SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT' where cnome = 'SAT2'");
		executar("update configuracao set cvalor = '16716114000172' where cnome = 'SAT7'");
		executar("update estabelecimento set ccnpj = '11.222.333/0001-81', cie = '111111111111' where ncodigo = 1");
		// Product 901 is the only one with cncm, ccsosn and ccfop filled, and it is the item of
		// the CF-e test. Product 902 is entered by its ccodigo_barra. Product 903 is added and
		// then deleted in the cash-sale test.
		executar("insert into produto (ncodigo, cnome, cunidade, npreco_venda, nqtde_atual, ngrupo, cncm, ccsosn, ccfop, cean, cexcecao)"
				+ " values (901, 'ARROZ PDV', 'UN', 10, 100, 1, '10063021', '102 - Tributada pelo Simples Nacional sem permiss\u00E3o de cr\u00E9dito', '5102', '', '')");
		executar("insert into produto (ncodigo, cnome, cunidade, npreco_venda, nqtde_atual, ngrupo, ccodigo_barra)"
				+ " values (902, 'BISCOITO PDV', 'UN', 5.5, 100, 1, '7891000100103')");
		executar("insert into produto (ncodigo, cnome, cunidade, npreco_venda, nqtde_atual, ngrupo) values (903, 'CAFE PDV', 'UN', 7, 100, 1)");
		naTela(() -> {
			Shell shell = new Shell();
			new ConfigSistema().carregarConfiguracoes(new ProgressBar(shell, SWT.NONE), shell, 32);
			shell.dispose();
		});
	}

	@Test
	void bancoNovoMostraOBloqueioDaLicenca() throws Exception {
		// With controle_acesso emptied, startup must show the Controle de acesso window and leave
		// row 1 with cbloqueado 'T'. The finally block puts 'F' back so the other tests that start
		// the system find it unblocked.
		executar("delete from controle_acesso");
		usuario(() -> {
			Shell bloqueio = janela("Controle de acesso");
			naTela(bloqueio::close);
		});
		try {
			TelaCarregarSistema.main(new String[0]);
			fim();
			assertEquals("T", valor("select cbloqueado from controle_acesso where ncodigo = 1"));
		} finally {
			executar("update controle_acesso set cbloqueado = 'F'");
		}
	}

	@Test
	void liberadoAbreATelaDeVendasQueRecusaFinalizarSemItens() throws Exception {
		String vendas = valor("select count(*) from venda");
		usuario(() -> {
			Shell pdv = janela("PDV");
			// F10 with no items tries to finish the sale. The refusal is answered by ok(), and the
			// sale count must stay as read above.
			teclar(campo(pdv, "C\u00F3digo / c\u00F3d. barras", Text.class), SWT.F10);
			ok();
			naTela(pdv::close);
			fechou(pdv);
		});
		TelaCarregarSistema.main(new String[0]);
		fim();
		assertEquals(vendas, valor("select count(*) from venda"));
	}

	@Test
	void vendaEmDinheiroComTrocoImprimeOComprovanteNaoFiscal() throws Exception {
		Path porta = Path.of(ConfigSistema.getPortaImpressoraMatricial());
		// Removed first so the polling loop below reads only what this sale prints.
		Files.deleteIfExists(porta);
		usuario(() -> {
			Shell pdv = janela("PDV");
			Text produto = campo(pdv, "C\u00F3digo / c\u00F3d. barras", Text.class);
			Text qtde = campo(pdv, "Qtde", Text.class);
			naTela(() -> {
				qtde.setText("2");
				produto.setText("901");
			});
			teclar(produto, SWT.CR);
			esperarItens(pdv, 1);
			naTela(() -> produto.setText("7891000100103"));
			teclar(produto, SWT.CR);
			naTela(() -> produto.setText("903"));
			teclar(produto, SWT.CR);
			Table itens = esperarItens(pdv, 3);
			naTela(() -> itens.setSelection(2));
			teclar(itens, SWT.DEL);
			responder(true);
			esperarItens(pdv, 2);

			naTela(() -> itens.setSelection(1));
			teclar(itens, SWT.F3);
			Shell alteracao = janela("Altera\u00E7\u00E3o");
			List<Text> dados = controles(alteracao, Text.class);
			naTela(() -> {
				// Row 1, product 902, becomes 3 units at 4,00. FocusOut is fired by hand because
				// setText alone does not notify focus listeners.
				dados.get(0).setText("3");
				dados.get(1).setText("4,00");
				dados.get(1).notifyListeners(SWT.FocusOut, new Event());
			});
			clicar(botao(alteracao, "Confirmar"));
			fechou(alteracao);
			Text total = campo(pdv, "Total", Text.class);
			// Total = 2 x 10,00 for 901 + 3 x 4,00 for 902 = 20,00 + 12,00 = 32,00. Product 903
			// was deleted, so it adds nothing.
			assertEquals("32,00", naTela(() -> total.getText()));

			teclar(produto, SWT.F10);
			Shell fechamento = janela("Fechamento da venda");
			Text recebido = campo(fechamento, "Recebido", Text.class);
			naTela(() -> recebido.setText("50,00"));
			clicar(botao(fechamento, "Gravar"));
			fechou(fechamento);
			Shell tipo = janela("Selecionar tipo de comprovante");
			clicar(botao(tipo, "Comprovante n\u00E3o fiscal"));
			clicar(botao(tipo, "Imprimir"));
			fechou(tipo);
			Text troco = campo(pdv, "Troco", Text.class);
			// Change = 50,00 received - 32,00 total = 18,00. The emptied item table shows the
			// screen is reset for the next sale.
			assertEquals("18,00", naTela(() -> troco.getText()));
			assertEquals(0, naTela(itens::getItemCount));

			String impresso = "";
			// Polls up to 200 times at 100 ms, about 20 seconds, until the printed text reaches
			// ASSINATURA, reading the port file as ISO-8859-1.
			for (int i = 0; i < 200 && !impresso.contains("ASSINATURA"); i++) {
				Thread.sleep(100);
				impresso = Files.exists(porta) ? Files.readString(porta, StandardCharsets.ISO_8859_1) : "";
			}
			assertTrue(impresso.contains("PRODUTO: ARROZ PDV"), impresso);
			assertTrue(impresso.contains("PRODUTO: BISCOITO PDV"), impresso);
			assertFalse(impresso.contains("CAFE PDV"), impresso);
			assertTrue(impresso.contains("TOTAL: 32,00"), impresso);
			assertTrue(impresso.contains("RECEBIDO: 50,00"), impresso);
			assertTrue(impresso.contains("TROCO: 18,00"), impresso);
			naTela(pdv::close);
			fechou(pdv);
		});
		new TelaVendas();
		fim();
		String venda = valor("select max(ncodigo) from venda");
		assertEquals("32.00 1", valor("select nvalor_corrigido || ' ' || nvendedor from venda where ncodigo = " + venda));
		assertEquals("12.00", valor("select ntotal from item_venda where nvenda = " + venda + " and nproduto = 902"));
		// The stock of 902 drops by the 3 units sold. Product 903, removed before the sale was
		// finished, keeps its 100.
		assertEquals("97.000", valor("select nqtde_atual from produto where ncodigo = 902"));
		assertEquals("100.000", valor("select nqtde_atual from produto where ncodigo = 903"));
		// No SAT return is stored for a non-fiscal receipt.
		assertEquals(null, valor("select bretorno_venda_sat from venda where ncodigo = " + venda));
	}

	@Test
	void vendaFinalizadaComoCFeGuardaORetornoDoSAT() throws Exception {
		usuario(() -> {
			Shell pdv = janela("PDV");
			Text produto = campo(pdv, "C\u00F3digo / c\u00F3d. barras", Text.class);
			naTela(() -> produto.setText("901"));
			teclar(produto, SWT.CR);
			esperarItens(pdv, 1);
			teclar(produto, SWT.F10);
			Shell fechamento = janela("Fechamento da venda");
			clicar(botao(fechamento, "Gravar"));
			fechou(fechamento);
			Shell tipo = janela("Selecionar tipo de comprovante");
			clicar(botao(tipo, "Cupom Fiscal Eletr\u00F4nico"));
			clicar(botao(tipo, "Imprimir"));
			fechou(tipo);
			Frame extrato = null;
			// The SAT extract is an AWT Frame titled SAT, not an SWT shell, so the visible frames
			// are scanned up to 300 times at 100 ms.
			for (int i = 0; i < 300 && extrato == null; i++) {
				for (Frame f : Frame.getFrames())
					if (f.isVisible() && "SAT".equals(f.getTitle()))
						extrato = f;
				Thread.sleep(100);
			}
			assertTrue(extrato != null, "extrato do SAT n\u00E3o abriu");
			extrato.dispose();
			naTela(pdv::close);
			fechou(pdv);
		});
		new TelaVendas();
		fim();
		String retorno = valor("select bretorno_venda_sat from venda where ncodigo = (select max(ncodigo) from venda)");
		assertFalse(retorno == null, "retorno do SAT n\u00E3o gravado");
		// The stored return is split on pipes. Field 8 must start with CFe and contain the CNPJ
		// digits from the setup. Field 9 must equal the 10.00 of the single unit of 901.
		String[] campos = retorno.split("\\|");
		assertEquals("06000", campos[1]);
		assertTrue(campos[8].startsWith("CFe") && campos[8].contains("11222333000181"), campos[8]);
		assertEquals("10.00", campos[9]);
	}

	private static Table esperarItens(Shell pdv, int quantidade) throws Exception {
		// Polls the screen's first Table up to 100 times at 100 ms, then asserts the count so that
		// a timeout fails the test.
		Table itens = controles(pdv, Table.class).get(0);
		for (int i = 0; i < 100 && naTela(itens::getItemCount) != quantidade; i++)
			Thread.sleep(100);
		assertEquals(quantidade, naTela(itens::getItemCount));
		return itens;
	}
}
