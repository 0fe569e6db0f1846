/*
 * Drives the accounts-payable screens from the main window and checks each step with SQL reads
 * against the database. The first test creates a supplier and enters two bills. It then filters
 * the list by company name, edits one amount, settles that bill through the cash register and
 * deletes the other. The second test inserts an already-paid bill and its payment rows directly,
 * then reverses the payment from the paid-bills list. Each test makes its own supplier under the
 * next free code, and its queries filter by that code.
 */
package elneRix.telas.financeiros;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import elneRix.uteis.Gerente;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Financeiros > Contas a pagar (lançar, alterar, pagar registrando no caixa, excluir) e Contas pagas
 * (a conta paga listada, suas baixas vistas e o pagamento estornado).
 */
class ContasPagarTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	/**
	 * Inserts a supplier under the code Gerente reports as next free, using the same text for
	 * trade name and company name and city 1, and returns that code. The name is spliced into the
	 * SQL as is, so it must not contain a quote.
	 */
	private static String novoFornecedor(String nome) throws Exception {
		String codigo = Gerente.mostrarProximoCodigo("fornecedor");
		executar("insert into fornecedor (ncodigo, cfantasia, crazao, ncidade) values (" + codigo + ", '" + nome + "', '" + nome + "', 1)");
		return codigo;
	}

	/** Linha da tabela cuja coluna dada tem o documento (-1 se não está). */
	private static int linha(Table tabela, int coluna, String documento) throws Exception {
		return naTela(() -> {
			// Compares every row by exact text in the given column, so the first match wins and a
			// repeated document yields the lowest index.
			for (int i = 0; i < tabela.getItemCount(); i++)
				if (tabela.getItem(i).getText(coluna).equals(documento))
					return i;
			return -1;
		});
	}

	/**
	 * Fills one bill in an entry window that is already open and saves it, leaving the window open
	 * so several bills can be entered in a row. Fields are taken by position (0 supplier code, 2
	 * description, 3 document, 4 installment, 7 value), so the order of the window's text controls
	 * must stay as it is.
	 */
	private static void lancar(Shell lancamento, String fornecedor, String documento, String valor) throws Exception {
		List<Text> campos = controles(lancamento, Text.class);
		naTela(() -> campos.get(0).setText(fornecedor));
		// Enter on the supplier code is sent before the other fields are filled, so the screen
		// handles the code first.
		teclar(campos.get(0), SWT.CR);
		naTela(() -> {
			campos.get(2).setText("Aluguel da loja");
			campos.get(3).setText(documento);
			campos.get(4).setText("1");
			campos.get(7).setText(valor);
		});
		clicar(botao(lancamento, "Gravar"));
	}

	@Test
	void lancaAlteraPagaNoCaixaEExcluiContas() throws Exception {
		String fornecedor = novoFornecedor("IMOBILIARIA CENTRAL");
		// Query prefix left open at cnumero so each check appends a quoted document; it returns
		// the value and the paid flag, e.g. "300.00 0" for an unpaid bill of 300,00 typed with a
		// decimal comma.
		String conta = "select nvalor || ' ' || npago from conta_pagar where nfornecedor = " + fornecedor + " and cnumero = ";
		naPrincipal(() -> {
			menu("Financeiros", "Contas a pagar");
			Shell contas = janela("Financeiros");
			Table tabela = controles(contas, Table.class).get(0);

			ferramenta(contas, "Incluir");
			Shell lancamento = janela("Contas a pagar");
			lancar(lancamento, fornecedor, "NF-77", "300,00");
			lancar(lancamento, fornecedor, "NF-78", "80,00");
			// Polls the list for the second bill in column 6, so both saves have reached the list
			// before the entry window is cancelled.
			esperar(() -> linha(tabela, 6, "NF-78") >= 0);
			clicar(botao(lancamento, "Cancelar"));
			fechou(lancamento);
			assertEquals("300.00 0", valor(conta + "'NF-77'"));
			assertEquals("80.00 0", valor(conta + "'NF-78'"));

			// filtro pela razão social no período, cuja data final o usuário lê
			List<Text> filtros = controles(contas, Text.class);
			// Filter fields by position: 1 is the end date, which must read today's date as
			// dd/MM/yyyy, and 3 is the company name.
			Text ate = visivel(filtros.get(1), "Até"), razao = visivel(filtros.get(3), "Razão");
			assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), naTela(() -> ate.getText()));
			naTela(() -> razao.setText("imobiliaria central"));
			// The toolbar item with empty text applies the filter. The lowercase name still finds
			// both bills, also counted next to "Títulos:". Another name empties the list, and
			// clearing the filter brings NF-77 back.
			ferramenta(contas, "");
			esperar(() -> tabela.getItemCount() == 2);
			assertEquals("2", aoLado(contas, "Títulos:"));
			naTela(() -> razao.setText("outro fornecedor"));
			ferramenta(contas, "");
			esperar(() -> tabela.getItemCount() == 0);
			naTela(() -> razao.setText(""));
			ferramenta(contas, "");
			esperar(() -> linha(tabela, 6, "NF-77") >= 0);

			// Editing acts on the selected row; the amount goes from 300,00 to 320,00 and the bill
			// stays unpaid.
			naTela(() -> tabela.setSelection(linha(tabela, 6, "NF-77")));
			ferramenta(contas, "Alterar");
			lancamento = janela("Contas a pagar");
			List<Text> campos = controles(lancamento, Text.class);
			naTela(() -> campos.get(7).setText("320,00"));
			clicar(botao(lancamento, "Gravar"));
			fechou(lancamento);
			assertEquals("320.00 0", valor(conta + "'NF-77'"));

			// Settlement acts on checked rows, not the selection. The windows open beforehand are
			// captured so janela can pick the new one, which shares the "Financeiros" title with
			// the list.
			naTela(() -> tabela.getItem(linha(tabela, 6, "NF-77")).setChecked(true));
			Shell[] antes = abertas();
			ferramenta(contas, "Baixar");
			Shell baixa = janela("Financeiros", antes);
			clicar(botao(baixa, "Registrar no caixa"));
			clicar(botao(baixa, "Gravar"));
			fechou(baixa);
			// After settling, npago becomes 1 while the value stays 320.00.
			assertEquals("320.00 1", valor(conta + "'NF-77'"));
			// The payment code is reached through the link table. The checks then expect a 'Total'
			// link of 320.00 and a cash debit 'D' of 320.00 whose history is "Pagamentos - " plus
			// the company name.
			String pagamento = valor("select pcp.npagamento from pagamento_conta_pagar pcp, conta_pagar cp where cp.ncodigo = pcp.nconta_pagar and cp.cnumero = 'NF-77' and cp.nfornecedor = " + fornecedor);
			assertEquals("Total 320.00", valor("select ctipo || ' ' || nvalor from pagamento_conta_pagar where npagamento = " + pagamento));
			assertEquals("D 320.00 Pagamentos - IMOBILIARIA CENTRAL", valor("select ctipo || ' ' || nvalor || ' ' || chistorico from caixa where npagamento = " + pagamento));
			// A paid bill no longer appears in the open-bills list.
			assertEquals(-1, linha(tabela, 6, "NF-77"));

			// Deletion also uses the checked row and a yes answer. Afterwards the bill query
			// returns null because no row is left.
			naTela(() -> tabela.getItem(linha(tabela, 6, "NF-78")).setChecked(true));
			ferramenta(contas, "Excluir");
			responder(true);
			esperar(() -> linha(tabela, 6, "NF-78") == -1);
			assertEquals(null, valor(conta + "'NF-78'"));
		});
	}

	@Test
	void contaPagaMostraSuasBaixasEOPagamentoEstornadoAReabre() throws Exception {
		String fornecedor = novoFornecedor("ENERGIA ELETRICA SA");
		String conta = Gerente.mostrarProximoCodigo("conta_pagar");
		String pagamento = Gerente.mostrarProximoCodigo("pagamento");
		// Rows are inserted by column position: NF-90, installment '1', amount 55 and paid flag 1.
		// This creates a bill that is already paid, with one payment of 55 linked to it as
		// 'Total'.
		executar("insert into conta_pagar values (" + conta + ", " + fornecedor + ", 'NF-90', '1', 55, 1, current_date, current_date, 'Luz', current_time)");
		executar("insert into pagamento values (" + pagamento + ", 55, 1, current_date, current_time)");
		executar("insert into pagamento_conta_pagar values (" + Gerente.mostrarProximoCodigo("pagamento_conta_pagar") + ", " + conta + ", " + pagamento + ", 'Total', 55)");
		naPrincipal(() -> {
			menu("Financeiros", "Contas pagas");
			Shell pagas = janela("Financeiros");
			Table tabela = controles(pagas, Table.class).get(0);
			List<Text> filtros = controles(pagas, Text.class);
			visivel(filtros.get(1), "Até");
			visivel(filtros.get(3), "Razão");
			// In the paid list the document sits in column 8, not 6 as in the open list; column 1
			// holds the supplier and column 6 the amount with a decimal comma.
			int linha = linha(tabela, 8, "NF-90");
			assertEquals("ENERGIA ELETRICA SA 55,00", naTela(() -> tabela.getItem(linha).getText(1) + " " + tabela.getItem(linha).getText(6)));

			naTela(() -> tabela.setSelection(linha));
			Shell[] antes = abertas();
			ferramenta(pagas, "Ver baixas");
			// The payments window is found by the title "Ficha do cliente" among the windows not
			// open before the click.
			Shell baixas = janela("Ficha do cliente", antes);
			Table pagamentos = controles(baixas, Table.class).get(0);
			// Expected first row: the payment code, document, amount, type 'Total' and the form
			// "Dinheiro".
			assertEquals(pagamento + " NF-90 55,00 Total Dinheiro", naTela(() -> pagamentos.getItem(0).getText(0) + " " + pagamentos.getItem(0).getText(1) + " "
					+ pagamentos.getItem(0).getText(5) + " " + pagamentos.getItem(0).getText(6) + " " + pagamentos.getItem(0).getText(7)));
			naTela(() -> pagamentos.setSelection(0));
			// Deleting the only payment reopens the bill: it leaves the paid list, npago returns
			// to 0 and the payment row is gone.
			clicar(botao(baixas, "Excluir"));
			responder(true);
			esperar(() -> pagamentos.getItemCount() == 0);
			clicar(botao(baixas, "Sair"));
			fechou(baixas);
			esperar(() -> linha(tabela, 8, "NF-90") == -1);
			assertEquals("0", valor("select npago from conta_pagar where ncodigo = " + conta));
			assertEquals(null, valor("select ncodigo from pagamento where ncodigo = " + pagamento));
		});
	}
}
