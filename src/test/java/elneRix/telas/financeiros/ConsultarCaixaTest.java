/*
 * Posts a manual debit through the Caixa window and follows it. The debit must show up for the
 * current period, disappear when the period is moved to yesterday, and be removed on deletion. The
 * saldo label is read before and after, so the balance must drop by the debit and then return to
 * its starting value. Changing the cash box combo with a fired Selection event is what reruns the
 * query after the dates change.
 */
package elneRix.telas.financeiros;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Financeiros > Caixa: um débito lançado à mão entra no caixa 1 e no saldo do dia, some da consulta de
 * outro período e sai do caixa quando excluído.
 */
class ConsultarCaixaTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	private static float saldo(Label rotulo) throws Exception {
		// Reads a value in Brazilian format: "1.234,56" loses its dots to give "1234,56", then the
		// comma becomes a dot, giving 1234.56.
		return Float.parseFloat(naTela(rotulo::getText).replace(".", "").replace(",", "."));
	}

	/**
	 * Finds the debit by its history text in column 3 and returns -1 when it is not listed.
	 */
	private static int linhaDoLancamento(Table tabela) throws Exception {
		return naTela(() -> {
			TableItem[] itens = tabela.getItems();
			for (int i = 0; i < itens.length; i++)
				if (itens[i].getText(3).equals("Retirada para troco"))
					return i;
			return -1;
		});
	}

	/** O usuário escolhe o caixa no combo, o que refaz a consulta do período. */
	private static void consultar(Combo caixa, int indice) throws Exception {
		naTela(() -> {
			caixa.select(indice);
			// select raises no event in SWT, so Selection is fired by hand to make the window
			// query again.
			caixa.notifyListeners(SWT.Selection, new Event());
		});
	}

	@Test
	void lancaConsultaPorPeriodoECaixaEExcluiUmDebito() throws Exception {
		String lancamento = "select ctipo || ' ' || nvalor || ' ' || ncodigo_caixa from caixa where chistorico = 'Retirada para troco'";
		naPrincipal(() -> {
			menu("Financeiros", "Caixa");
			Shell caixa = janela("Financeiros");
			Table tabela = controles(caixa, Table.class).get(0);
			Label rotuloSaldo = campo(caixa, "Saldo", Label.class);
			Combo caixas = controles(caixa, Combo.class).get(0);
			float saldoAntes = saldo(rotuloSaldo);

			ferramenta(caixa, "Incluir");
			Shell entrada = janela("Caixa 1");
			preencher(entrada, "Histórico", "Retirada para troco");
			Combo tipo = controles(entrada, Combo.class).get(0);
			// Index 1 of the type combo must mean debit, since the row is expected to be stored
			// with type D.
			naTela(() -> tipo.select(1));
			preencher(entrada, "Valor", "30,00");
			clicar(botao(entrada, "Gravar"));
			fechou(entrada);
			assertEquals("D 30.00 1", valor(lancamento));
			// With 0.001 tolerance for float parsing, the balance must fall by exactly the 30.00
			// debit.
			assertEquals(saldoAntes - 30, saldo(rotuloSaldo), 0.001);

			consultar(caixas, 1);
			assertEquals("30,00 Débito", naTela(() -> tabela.getItem(linhaDoLancamento(tabela)).getText(4) + " " + tabela.getItem(linhaDoLancamento(tabela)).getText(5)));
			String ontem = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
			Text de = controles(caixa, Text.class).get(0);
			Text ate = controles(caixa, Text.class).get(1);
			// The From field's current text is kept so the original period can be put back after
			// yesterday's query.
			String hoje = naTela(() -> de.getText());
			naTela(() -> {
				de.setText(ontem);
				ate.setText(ontem);
			});
			consultar(caixas, 0);
			// Yesterday's period must not list today's debit.
			assertEquals(-1, linhaDoLancamento(tabela));
			naTela(() -> {
				de.setText(hoje);
				ate.setText(hoje);
			});
			consultar(caixas, 1);

			int linha = linhaDoLancamento(tabela);
			naTela(() -> tabela.setSelection(linha));
			ferramenta(caixa, "Excluir");
			responder(true);
			esperar(() -> linhaDoLancamento(tabela) == -1);
			assertEquals(null, valor(lancamento));
			// After deletion the balance must return to its value before the debit.
			assertEquals(saldoAntes, saldo(rotuloSaldo), 0.001);
		});
	}
}
