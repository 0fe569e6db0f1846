/*
 * Drives service orders through the screens. The fixture inserts service product 85 (ntipo 1) at
 * 50, part 86 at 20 with stock 10, client 85 and the two-instalment condition '28 - 56'. The first
 * test opens an order and uses the order screen's Incluir buttons to add a device, a service and
 * two parts. It then closes the order in cash and checks the report, stock, receivable and cash
 * rows. The second test builds an order through the model, finds it by number in the search
 * screen, closes it on credit and checks the promissory notes and instalments.
 */
package elneRix.telas.movimentacao;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.modelo.AparelhoDaOrdem;
import elneRix.modelo.Ordem;
import elneRix.modelo.ServicoAparelhoOrdem;

import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Ordens de serviço: a inclusão pelas telas (AberturaOrdem, CadastrarOrdemServico com aparelho, serviço e peça)
 * fechada à vista e impressa, e a pesquisa (ConsultarOrdem) de uma ordem fechada a prazo com as notas promissórias.
 */
class OrdemServicoTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
		executar("update or insert into grupo (ncodigo, cnome) values (85, 'ORDENS') matching (ncodigo)");
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_venda, ngrupo, ntipo) values (85, 'TROCA DE TELA', 'UN', 50, 85, 1) matching (ncodigo)");
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_venda, nqtde_atual, ngrupo) values (86, 'TELA DE CELULAR', 'UN', 20, 10, 85) matching (ncodigo)");
		executar("update or insert into cliente (ncodigo, cfantasia, ncidade, cendereco, cfone, ccelular) values (85, 'CLIENTE DA ORDEM', 1, 'RUA B, 2', '1111-1111', '') matching (ncodigo)");
		// This row matches on cdescricao, not ncodigo, so an existing condition with the same
		// description is updated.
		executar("update or insert into condicao_pagamento (ncodigo, cdescricao, ncorrecao, nparcela) values (85, '28 - 56', 0, 2) matching (cdescricao)");
	}

	/** Escolhe, na tela das condições de pagamento, a condição com essa descrição. */
	private static void condicao(String descricao) throws Exception {
		// Each row whose column 1 equals the description is selected with setSelection, which
		// replaces the selection, so the last match wins. If none matches, Aceitar is still
		// clicked with whatever selection the table had.
		Shell condicoes = janela("Selecione uma das condições");
		Table tabela = controles(condicoes, Table.class).get(0);
		naTela(() -> {
			for (int i = 0; i < tabela.getItemCount(); i++)
				if (tabela.getItem(i).getText(1).equals(descricao))
					tabela.setSelection(i);
		});
		clicar(botao(condicoes, "Aceitar"));
	}

	/**
	 * The order screen has one "&Incluir" button per tab, and aba picks among them in control
	 * order (0 device, 1 service, 2 part below). The ampersand must be in the compared text
	 * because getText returns the mnemonic marker.
	 */
	private static Button incluir(Shell ordem, int aba) throws Exception {
		List<Button> botoes = controles(ordem, Button.class);
		return naTela(() -> botoes.stream().filter(b -> b.getText().equals("&Incluir")).toList().get(aba));
	}

	@Test
	void ordemIncluidaComAparelhoServicoEPecaFechadaAVistaEImpressa() throws Exception {
		// The next code is read before the screens save, so the SQL checks at the end can find the
		// order.
		String codigo = Ordem.mostrarProximoCodigo();
		naPrincipal(() -> {
			menu("Processos", "Ordem de serviço", "Incluir");
			Shell abertura = janela("Orçamento");
			List<Text> campos = controles(abertura, Text.class);
			naTela(() -> campos.get(1).setText("85"));
			teclar(campos.get(1), SWT.CR);
			naTela(() -> campos.get(5).setText("JOAO"));
			clicar(botao(abertura, "Gravar"));

			Shell ordem = janela("Ordem de serviço");
			// Each sub-dialog is saved, left with Sair and checked with fechou before the next
			// tab's Incluir is used.
			clicar(incluir(ordem, 0));
			Shell aparelho = janela("Aparelhos");
			List<Text> dados = controles(aparelho, Text.class);
			naTela(() -> {
				dados.get(0).setText("CELULAR");
				dados.get(1).setText("MODELO X");
				dados.get(2).setText("TELA QUEBRADA");
			});
			clicar(botao(aparelho, "Gravar"));
			clicar(botao(aparelho, "Sair"));
			fechou(aparelho);

			clicar(incluir(ordem, 1));
			Shell servico = janela("Serviços");
			naTela(() -> {
				Combo servicos = controles(servico, Combo.class).get(0);
				servicos.select(servicos.indexOf("TROCA DE TELA"));
				// In SWT a programmatic select sends no event, so Selection is fired by hand for
				// the screen's listener to react to the chosen service.
				servicos.notifyListeners(SWT.Selection, new Event());
			});
			clicar(botao(servico, "Gravar"));
			clicar(botao(servico, "Sair"));
			fechou(servico);

			clicar(incluir(ordem, 2));
			Shell peca = janela("Serviços");
			List<Text> item = controles(peca, Text.class);
			// Part 86 is confirmed with Enter. The quantity 2 then goes into Text index 0, and a
			// FocusOut is fired on index 1, since setText triggers no focus handlers.
			naTela(() -> item.get(3).setText("86"));
			teclar(item.get(3), SWT.CR);
			naTela(() -> {
				item.get(0).setText("2");
				item.get(1).notifyListeners(SWT.FocusOut, new Event());
			});
			clicar(botao(peca, "Gravar"));
			clicar(botao(peca, "Sair"));
			fechou(peca);

			clicar(botao(ordem, "Ordem de serviço"));
			// 90,00 is the service at 50 plus 2 parts × 20.
			naTela(() -> assertEquals("90,00", controles(ordem, Text.class).get(4).getText()));
			clicar(botao(ordem, "Gravar"));
			responder(true);
			// "A vista" is picked by description; then the Fechamento da venda window is saved and
			// the print prompt accepted.
			condicao("A vista");
			clicar(botao(janela("Fechamento da venda"), "Gravar"));
			responder(true);
			String impresso = textos(relatorio("Ordem de serviço"));
			// The absence of "null" checks that every printed field got a value.
			assertTrue(impresso.contains("CELULAR") && impresso.contains("TROCA DE TELA") && impresso.contains("TELA DE CELULAR") && !impresso.contains("null"), impresso);
		});
		String numero = valor("select nnumero from ordem where ncodigo = " + codigo);
		assertEquals("Ordem|90.00", valor("select ctipo || '|' || nvalor from ordem where ncodigo = " + codigo));
		// Stock 10 minus the 2 parts gives 8.000.
		assertEquals("8.000", valor("select nqtde_atual from produto where ncodigo = 86"));
		// The cash close leaves the receivable for this order number marked paid (npago 1) for the
		// full 90.00. The cash rows joined to it through recebimento_conta_receber must also add
		// up to 90.00.
		assertEquals("1|90.00", valor("select npago || '|' || nvalor from conta_receber where ncliente = 85 and cnumero = '" + numero + "'"));
		assertEquals("90.00", valor("select sum(c.nvalor) from caixa c join recebimento_conta_receber r on r.nrecebimento = c.nrecebimento "
				+ "join conta_receber cr on cr.ncodigo = r.nconta_receber where cr.ncliente = 85 and cr.cnumero = '" + numero + "'"));
	}

	@Test
	void ordemPesquisadaFechadaAPrazoImprimeAsNotasPromissorias() throws Exception {
		Ordem ordem = new Ordem();
		ordem.setCliente(85);
		// The number comes from mostrarProximoNumero, and the search below filters on it.
		ordem.setNumero(Integer.valueOf(Ordem.mostrarProximoNumero()));
		ordem.setData(new Date());
		ordem.setHora("11:00:00");
		ordem.setGarantia(new Date());
		ordem.setRetirada(new Date());
		ordem.setAtendente("MARIA");
		ordem.setObs("");
		ordem.setTipo("Ordem");
		// The order starts valued at 0; the 90,00 checked on screen comes from the service added
		// below.
		ordem.setValorOrcamento(0f);
		ordem.abrirOrdem();
		AparelhoDaOrdem aparelho = new AparelhoDaOrdem();
		aparelho.setOrdem(ordem.getCodigo());
		aparelho.setAparelho("TABLET");
		aparelho.setModelo("MODELO Y");
		aparelho.setDefeito("NAO LIGA");
		aparelho.incluirAparelhoOrdem();
		ServicoAparelhoOrdem servico = new ServicoAparelhoOrdem();
		// The device id is read back by SQL to link the service, with one device on this order.
		servico.setAparelhoOrdem(Integer.valueOf(valor("select ncodigo from aparelho_ordem where nordem = " + ordem.getCodigo())));
		servico.setServico("TROCA DE TELA");
		servico.setQtde(1f);
		servico.setPreco(90f);
		servico.setTotal(90f);
		servico.incluirServicoAparelhoOrdem();

		naPrincipal(() -> {
			menu("Processos", "Ordem de serviço", "Pesquisar");
			Shell consulta = janela("Pesquisa");
			Text filtro = controles(consulta, Text.class).get(0);
			Table tabela = controles(consulta, Table.class).get(0);
			// The search filters by order number, and Enter on the first row opens the order
			// screen.
			naTela(() -> filtro.setText(ordem.getNumero().toString()));
			teclar(filtro, SWT.CR);
			naTela(() -> tabela.setSelection(0));
			teclar(tabela, SWT.CR);

			Shell tela = janela("Ordem de serviço");
			naTela(() -> assertEquals("90,00", controles(tela, Text.class).get(4).getText()));
			clicar(botao(tela, "Gravar"));
			responder(true);
			condicao("28 - 56");
			// On credit the Movimentos window is saved. The two prompts that follow get no, then
			// yes, after which the promissory-note report is expected.
			clicar(botao(janela("Movimentos"), "Gravar"));
			responder(false);
			responder(true);
			String notas = textos(relatorio("Notas promissórias"));
			// 90 over two instalments gives 45 each, checked as the amount in words along with 1/2
			// and 2/2.
			assertTrue(notas.contains("1/2") && notas.contains("2/2") && notas.contains("quarenta e cinco reais"), notas);
			naTela(consulta::close);
		});
		assertEquals("90.00", valor("select nvalor from ordem where ncodigo = " + ordem.getCodigo()));
		// Expects two unpaid receivables summing to 90.00, the last due 56 days from today,
		// matching the condition '28 - 56'.
		assertEquals("2|0|90.00|56", valor("select count(*) || '|' || max(npago) || '|' || sum(nvalor) || '|' || (max(dvencimento) - current_date) "
				+ "from conta_receber where ncliente = 85 and cnumero = '" + ordem.getNumero() + "'"));
	}
}
