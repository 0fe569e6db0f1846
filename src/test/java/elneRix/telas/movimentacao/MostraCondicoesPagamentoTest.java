package elneRix.telas.movimentacao;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * As condições de pagamento oferecidas no fechamento de uma venda ou ordem: o acréscimo da condição
 * aplicado direto, ou como juros simples ao dia sobre o último prazo quando a configuração TCJ é 2
 * (o acréscimo direto quando a descrição não termina num prazo).
 */
class MostraCondicoesPagamentoTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	/** Total da condição na tela e o valor que ela devolve ao ser aceita. */
	private static String condicao(String descricao) throws Exception {
		// A one-slot array lets the lambda hand the total back out.
		String[] total = new String[1];
		usuario(() -> {
			Shell tela = janela("Selecione uma das condições de pagamento");
			Table tabela = controles(tela, Table.class).get(0);
			total[0] = naTela(() -> {
				for (TableItem item : tabela.getItems())
					if (item.getText(1).equals(descricao)) {
						tabela.setSelection(item);
						return item.getText(6);
					}
				return null;
			});
			clicar(botao(tela, "Aceitar"));
		});
		// 200 is the base amount. A 3% surcharge gives 206.
		Float valor = new MostraCondicoesPagamento(null, 200f).getCondicaoSelecionada().getValorSelecionado();
		fim();
		return total[0] + " " + valor;
	}

	@Test
	void acrescimoDaCondicaoOuJurosSimplesPelaConfiguracaoTCJ() throws Exception {
		// Matching on the description keeps reruns from adding duplicates. The next code is used
		// only when the row is new.
		executar("update or insert into condicao_pagamento (ncodigo, cdescricao, ncorrecao, nparcela) values (" + Gerente.mostrarProximoCodigo("condicao_pagamento")
				+ ", '45 - 75', 3, 2) matching (cdescricao)");
		executar("update or insert into condicao_pagamento (ncodigo, cdescricao, ncorrecao, nparcela) values (" + Gerente.mostrarProximoCodigo("condicao_pagamento")
				+ ", 'Cartao', 3, 1) matching (cdescricao)");
		int forma = ConfigSistema.getFormaDeCalcularJuros();
		try {
			ConfigSistema.setFormaDeCalcularJuros(1);
			// With TCJ 1 the surcharge is applied flat: 200 + 3% = 206.
			assertEquals("206,00 206.0", condicao("45 - 75"));
			// 3% ao mês por 75 dias: 200 x (1 + 0,001 x 75)
			ConfigSistema.setFormaDeCalcularJuros(2);
			assertEquals("215,00 215.0", condicao("45 - 75"));
			// "A vista" adds nothing, so the amount stays 200.
			assertEquals("200,00 200.0", condicao("A vista"));
			// sem prazo em dias na descrição, o acréscimo da condição
			assertEquals("206,00 206.0", condicao("Cartao"));
		} finally {
			// Puts back the setting read before the test.
			ConfigSistema.setFormaDeCalcularJuros(forma);
		}
	}
}
