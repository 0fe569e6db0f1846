package elneRix.modelo;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.telas.financeiros.MostrarDetalhesRecebimento;
import elneRix.uteis.Uteis;

import java.util.Date;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Um recebimento como BaixarContasReceber o grava, MostrarDetalhesRecebimento o mostra e FichaCliente o estorna. */
class RecebimentoTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	@Test
	void recebimentoBaixaAContaEntraNoCaixaEEstornadoDesfazTudo() throws Exception {
		Shell shell = new Shell();
		try {
			ContaReceber conta = new ContaReceber(shell);
			conta.setCliente(1);
			conta.setNumero("4711");
			conta.setParcela("1/1");
			conta.setValor(50F);
			conta.setPago(0);
			conta.setVencimento(new Date());
			conta.setEmissao(new Date());
			conta.setObs("");
			conta.setHoraDoLancamento("09:00:00");
			String codigoConta = conta.incluir();

			String codigo = new Recebimento(shell).registrarRecebimento("50,00", "Dinheiro", new Date(), Uteis.getHoraFormatadaServidor(), "50,00");
			assertTrue(new ContaReceber(shell).baixarContaReceber(codigoConta, codigo, "Total", "50.00"));
			new Caixa(shell).registrarRecebimentoNoCaixa(codigo);

			assertEquals("1", valor("select npago from conta_receber where ncodigo = " + codigoConta));
			assertEquals("1", valor("select nforma_pagto from recebimento where ncodigo = " + codigo));
			assertEquals("C 50.00", valor("select ctipo || ' ' || nvalor from caixa where nrecebimento = " + codigo));

			new MostrarDetalhesRecebimento(shell, codigo);
			Shell detalhes = janela("Ficha do cliente");
			List<Table> tabelas = controles(detalhes, Table.class);
			assertEquals(1, tabelas.get(0).getItemCount());
			assertEquals("4711", tabelas.get(0).getItem(0).getText(0));
			assertEquals("50,00", tabelas.get(0).getItem(0).getText(5));
			detalhes.close();

			assertTrue(new Recebimento(shell).estornarRecebimento(codigo));
			assertEquals("0", valor("select npago from conta_receber where ncodigo = " + codigoConta));
			assertNull(valor("select ncodigo from caixa where nrecebimento = " + codigo));
			assertNull(valor("select ncodigo from recebimento where ncodigo = " + codigo));
		} finally {
			shell.dispose();
		}
	}
}
