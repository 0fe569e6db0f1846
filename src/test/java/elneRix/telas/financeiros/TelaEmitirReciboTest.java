/*
 * Fills the receipt screen with a payer, a service and an amount, then checks that the report
 * titled "Recibo" spells the amount out in Portuguese words and repeats it as "R$ 1.234,56".
 */
package elneRix.telas.financeiros;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Relatórios > Emitir recibo: o recibo preenchido com o cliente, o valor por extenso e o serviço. */
class TelaEmitirReciboTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	@Test
	void emiteOReciboComOValorPorExtenso() throws Exception {
		naPrincipal(() -> {
			menu("Relatórios", "Emitir recibo");
			Shell tela = janela("Emitir recibo");
			List<Text> campos = controles(tela, Text.class);
			naTela(() -> {
				// Fields by position: 0 payer, 1 service, 6 amount with dot thousands and comma
				// decimals. The report writes 1.234,56 as "um mil duzentos e trinta e quatro reais
				// e cinquenta e seis centavos".
				campos.get(0).setText("JOANA SILVA");
				campos.get(1).setText("conserto do portão");
				campos.get(6).setText("1.234,56");
			});
			clicar(botao(tela, "OK"));
			String recibo = textos(relatorio("Recibo"));
			assertTrue(recibo.contains("Recebi(emos) de JOANA SILVA a importância de um mil duzentos e trinta e quatro reais e cinquenta e seis centavos, referente a conserto do portão."), recibo);
			assertTrue(recibo.contains("R$ 1.234,56"), recibo);
			naTela(tela::close);
		});
	}
}
