/*
 * Exercises the customer ledger window: installments entered, changed and deleted through its
 * buttons, a full settlement of two installments with late interest, its details, printed receipt
 * and reversal, and a partial settlement. Customers and installments are created with direct SQL
 * under fresh codes. Each test opens the ledger through the selection dialog and checks both its
 * tables and the database. The interest test sets PJD to '3' and resets it to '0' in a finally
 * block.
 */
package elneRix.telas.financeiros;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.uteis.Gerente;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Financeiros > Ficha do cliente: as parcelas do cliente (incluir, alterar, excluir), a baixa total com os
 * juros do atraso, o comprovante, os detalhes e o estorno do recebimento, e a baixa parcial.
 */
class FichaClienteTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	/**
	 * Not private, so other classes in the package can call it. It inserts empty strings for the
	 * optional text columns, uses city 1 and returns the new code.
	 */
	static String novoCliente(String nome) throws Exception {
		String codigo = Gerente.mostrarProximoCodigo("cliente");
		executar("insert into cliente (ncodigo, cfantasia, crazao, ccnpj, cie, ncidade, cfone, ccelular, cobs) values (" + codigo + ", '"
				+ nome + "', '" + nome + "', '', '', 1, '', '', '')");
		return codigo;
	}

	/**
	 * Inserts one open installment '1/1', issued today and due diasParaVencer days from today. A
	 * negative count makes it overdue, e.g. -30 is thirty days late. The value is spliced in as
	 * SQL text, so a decimal needs a dot.
	 */
	private static void novaParcela(String cliente, String numero, String valor, int diasParaVencer) throws Exception {
		executar("insert into conta_receber (ncodigo, ncliente, cnumero, cparcela, nvalor, npago, dvencimento, demissao, cobs, thora_lancamento) values ("
				+ Gerente.mostrarProximoCodigo("conta_receber") + ", " + cliente + ", '" + numero + "', '1/1', " + valor + ", 0, current_date + "
				+ diasParaVencer + ", current_date, '', current_time)");
	}

	/** Financeiros > Ficha do cliente: o código, Enter, Aceitar. */
	private static Shell abrirFicha(String cliente) throws Exception {
		menu("Financeiros", "Ficha do cliente");
		// The selection dialog's title starts with a space, which is how it is told apart from the
		// ledger.
		Shell selecao = janela(" Financeiros");
		Text codigo = controles(selecao, Text.class).get(0);
		naTela(() -> codigo.setText(cliente));
		// Enter on the code comes before Aceitar. Windows open before Aceitar are captured so the
		// ledger, also titled "Financeiros", is found as the new window.
		teclar(codigo, SWT.CR);
		Shell[] antes = abertas();
		clicar(botao(selecao, "Aceitar"));
		return janela("Financeiros", antes);
	}

	/**
	 * Matches column 1 against the document and fails the test when no row has it, instead of
	 * returning a marker.
	 */
	private static TableItem linha(Table tabela, String numero) throws Exception {
		return naTela(() -> {
			for (TableItem item : tabela.getItems())
				if (item.getText(1).equals(numero))
					return item;
			throw new AssertionError("parcela não listada: " + numero);
		});
	}

	@Test
	void incluiAlteraEExcluiParcelas() throws Exception {
		String cliente = novoCliente("CLIENTE DAS PARCELAS");
		String conta = "select nvalor from conta_receber where ncliente = " + cliente + " and cnumero = 'D-77'";
		naPrincipal(() -> {
			Shell ficha = abrirFicha(cliente);
			Table contas = controles(ficha, Table.class).get(0);

			clicar(botao(ficha, "Incluir"));
			Shell parcela = janela("Contas a receber");
			preencher(parcela, "Docto", "D-77");
			preencher(parcela, "Parcela", "1/1");
			preencher(parcela, "Valor", "100,00");
			clicar(botao(parcela, "Gravar"));
			fechou(parcela);
			assertEquals("100.00", valor(conta));
			// The ledger shows the value in column 8 with a decimal comma, while the database
			// returns a dot.
			assertEquals("100,00", naTela(() -> linha(contas, "D-77").getText(8)));

			naTela(() -> contas.setSelection(contas.indexOf(linha(contas, "D-77"))));
			clicar(botao(ficha, "Alterar"));
			parcela = janela("Contas a receber");
			preencher(parcela, "Valor", "150,00");
			clicar(botao(parcela, "Gravar"));
			fechou(parcela);
			assertEquals("150.00", valor(conta));

			// Deletion acts on checked rows and needs a yes answer; with the only row gone, the
			// value query yields null.
			naTela(() -> linha(contas, "D-77").setChecked(true));
			clicar(botao(ficha, "Excluir"));
			responder(true);
			esperar(() -> contas.getItemCount() == 0);
			assertEquals(null, valor(conta));
		});
	}

	@Test
	void baixaTotalComJurosDoAtrasoDetalhesComprovanteEEstorno() throws Exception {
		String cliente = novoCliente("CLIENTE DA BAIXA TOTAL");
		novaParcela(cliente, "T-1", "100", -30);
		novaParcela(cliente, "T-2", "50", 30);
		String recebimento = "select max(rcr.nrecebimento) from recebimento_conta_receber rcr, conta_receber cr where cr.ncodigo = rcr.nconta_receber and cr.ncliente = " + cliente;
		String pagas = "select count(*) from conta_receber where npago = 1 and ncliente = " + cliente;
		// With PJD at '3' the ledger adds interest to overdue installments. The finally block puts
		// it back, so other tests see none.
		executar("update configuracao set cvalor = '3' where cnome = 'PJD'");
		try {
			naPrincipal(() -> {
				Shell ficha = abrirFicha(cliente);
				Table contas = controles(ficha, Table.class).get(0);
				// 3% ao mês sobre 30 dias de atraso
				assertEquals("3,00", naTela(() -> linha(contas, "T-1").getText(7)));
				// Both rows are checked: T-1 at 100 with 3,00 interest and T-2 at 50, not yet due.
				// The settlement window's fifth text field therefore shows 100 + 3 + 50 = 153,00.
				naTela(() -> {
					for (TableItem item : contas.getItems())
						item.setChecked(true);
				});
				Shell[] antes = abertas();
				clicar(botao(ficha, "Baixar"));
				Shell baixa = janela("Financeiros", antes);
				assertEquals("153,00", naTela(() -> controles(baixa, Text.class).get(4).getText()));
				clicar(botao(baixa, "Gravar"));
				fechou(baixa);

				// Takes the newest receipt for this customer. T-1's share of it is 103.00 (100
				// plus interest), and the cash entry is a credit 'C' of the whole 153.00.
				String codigo = valor(recebimento);
				assertEquals("2", valor(pagas));
				assertEquals("153.00", valor("select nvalor from recebimento where ncodigo = " + codigo));
				assertEquals("103.00", valor("select rcr.nvalor from recebimento_conta_receber rcr, conta_receber cr where cr.ncodigo = rcr.nconta_receber and cr.cnumero = 'T-1' and rcr.nrecebimento = " + codigo));
				assertEquals("153.00", valor("select nvalor from caixa where ctipo = 'C' and nrecebimento = " + codigo));

				// The ledger's second table lists receipts. Its first row is selected before
				// Detalhes, and the printing and reversal that follow run with that selection
				// still in place.
				Table recebimentos = controles(ficha, Table.class).get(1);
				naTela(() -> recebimentos.setSelection(0));
				antes = abertas();
				clicar(botao(ficha, "Detalhes"));
				Shell detalhes = janela("Ficha do cliente", antes);
				Table baixadas = controles(detalhes, Table.class).get(0);
				// The details window lists each settled installment with its document in column 0
				// and its paid amount in column 5.
				assertEquals("T-1 103,00 T-2 50,00", naTela(() -> baixadas.getItem(0).getText(0) + " " + baixadas.getItem(0).getText(5) + " "
						+ baixadas.getItem(1).getText(0) + " " + baixadas.getItem(1).getText(5)));
				naTela(detalhes::close);

				clicar(botao(ficha, "imprimir"));
				// The printed receipt must contain its receipt number and the customer as "code -
				// name".
				String comprovante = textos(relatorio("Comprovante de recebimento"));
				assertTrue(comprovante.contains("COMPROVANTE DE RECEBIMENTO Nº " + codigo), comprovante);
				assertTrue(comprovante.contains(cliente + " - CLIENTE DA BAIXA TOTAL"), comprovante);

				// Reversal empties the receipts table and leaves both installments listed but
				// unpaid. It also removes the receipt and its cash entry.
				clicar(botao(ficha, "Estornar"));
				responder(true);
				esperar(() -> recebimentos.getItemCount() == 0);
				assertEquals(2, (int) naTela(contas::getItemCount));
				assertEquals("0", valor(pagas));
				assertEquals(null, valor("select ncodigo from recebimento where ncodigo = " + codigo));
				assertEquals(null, valor("select ncodigo from caixa where nrecebimento = " + codigo));
			});
		} finally {
			executar("update configuracao set cvalor = '0' where cnome = 'PJD'");
		}
	}

	@Test
	void baixaParcialRecusaOValorCheioEDeixaOSaldoEmAberto() throws Exception {
		String cliente = novoCliente("CLIENTE DA BAIXA PARCIAL");
		// Due in ten days, so no interest is added and the full amount is 100.
		novaParcela(cliente, "P-1", "100", 10);
		naPrincipal(() -> {
			Shell ficha = abrirFicha(cliente);
			Table contas = controles(ficha, Table.class).get(0);
			naTela(() -> linha(contas, "P-1").setChecked(true));
			Shell[] antes = abertas();
			clicar(botao(ficha, "Baixar"));
			Shell baixa = janela("Financeiros", antes);
			// The second combo picks the settlement type. SWT's select does not notify listeners,
			// so the Selection event is sent by hand for the window to react.
			Combo tipo = controles(baixa, Combo.class).get(1);
			naTela(() -> {
				tipo.select(1);
				tipo.notifyListeners(SWT.Selection, new Event());
			});
			// The first save still carries the full amount and is answered with ok(). The amount
			// is then lowered to 40,00 and saved again.
			clicar(botao(baixa, "Gravar"));
			ok();
			List<Text> campos = controles(baixa, Text.class);
			naTela(() -> campos.get(4).setText("40,00"));
			clicar(botao(baixa, "Gravar"));
			fechou(baixa);

			// Expects one 'Parcial' link of 40.00 with npago still 0. The ledger shows 40,00 paid
			// in column 6 and 60,00 left in column 8 (100 − 40).
			assertEquals("Parcial 40.00", valor("select rcr.ctipo || ' ' || rcr.nvalor from recebimento_conta_receber rcr, conta_receber cr where cr.ncodigo = rcr.nconta_receber and cr.ncliente = " + cliente));
			assertEquals("0", valor("select npago from conta_receber where ncliente = " + cliente));
			assertEquals("40,00 60,00", naTela(() -> linha(contas, "P-1").getText(6) + " " + linha(contas, "P-1").getText(8)));
		});
	}
}
