/*
 * Creates a client and then, through the cheque search window, registers a cheque for it. It then
 * finds the cheque by number, changes its situation to Devolvido, finds it again by that
 * situation, and deletes it. After each step the cheque table is checked with SQL, using the fixed
 * number 850123 to find the row.
 */
package elneRix.telas.financeiros;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Financeiros > Cheque pré datado de clientes: o cheque cadastrado (número e nome do banco cada um na sua
 * coluna), achado pelo número, com a situação trocada e achado por ela, e excluído.
 */
class ChequeClienteTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	/**
	 * Searches column 7 for the number 850123 and returns -1 when it is absent. This is needed
	 * because a situation search can list other clients' cheques, and it also drives the wait for
	 * deletion.
	 */
	private static int linhaDoCheque(Table tabela) throws Exception {
		return naTela(() -> {
			for (int i = 0; i < tabela.getItemCount(); i++)
				if (tabela.getItem(i).getText(7).equals("850123"))
					return i;
			return -1;
		});
	}

	@Test
	void cadastraPesquisaMudaASituacaoEExcluiOCheque() throws Exception {
		String cliente = FichaClienteTest.novoCliente("CLIENTE DO CHEQUE");
		// Adds 10 days of 86400000 ms each to now, formatted as dd/MM/yyyy, so the clearing date
		// falls after the receipt date.
		String compensacao = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 10 * 86400000L));
		// Joins client code, issuer, value and situation. A null result, checked at the end, means
		// the row is gone.
		String cheque = "select ncliente || ' ' || cemitente || ' ' || nvalor || ' ' || csituacao_cheque from cheque where cnumero_cheque = '850123' and ncliente = " + cliente;
		naPrincipal(() -> {
			menu("Financeiros", "Cheque pré datado de clientes");
			Shell pesquisa = janela("Cheque pré datados de clientes");

			ferramenta(pesquisa, "Incluir");
			Shell cadastro = janela("Cadastro de cheque");
			Text codigoCliente = campo(cadastro, "Cliente", Text.class);
			naTela(() -> codigoCliente.setText(cliente));
			// The issuer is never typed. The assertion below expects the client's name in it, so
			// Enter on the code must fill it in.
			teclar(codigoCliente, SWT.CR);
			preencher(cadastro, "Núm. banco", "001");
			preencher(cadastro, "Nome do banco", "BANCO DO BRASIL");
			preencher(cadastro, "Número do cheque", "850123");
			preencher(cadastro, "Valor", "250,00");
			preencher(cadastro, "Data do recebimento", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
			preencher(cadastro, "Data para compensação", compensacao);
			clicar(botao(cadastro, "Gravar"));
			fechou(cadastro);
			// "250,00" typed in the form is stored as 250.00, and a new cheque starts as "A
			// compensar".
			assertEquals(cliente + " CLIENTE DO CHEQUE 250.00 A compensar", valor(cheque));
			assertEquals("001 BANCO DO BRASIL", valor("select cnumero_banco || ' ' || cnome_banco from cheque where cnumero_cheque = '850123'"));

			Table tabela = controles(pesquisa, Table.class).get(0);
			clicar(botao(pesquisa, "Número do cheque"));
			preencher(pesquisa, "Número", "850123");
			ferramenta(pesquisa, "Pesquisar");
			// When the row count is not 1, the count is returned instead of the columns, so a
			// failure shows how many rows came back.
			assertEquals("CLIENTE DO CHEQUE " + compensacao + " 250,00", naTela(() -> tabela.getItemCount() == 1
					? tabela.getItem(0).getText(1) + " " + tabela.getItem(0).getText(4) + " " + tabela.getItem(0).getText(6) : "" + tabela.getItemCount()));
			assertEquals("1 250,00", aoLado(pesquisa, "Qtde de cheques:") + " " + aoLado(pesquisa, "Total dos cheques:"));

			naTela(() -> tabela.setSelection(0));
			ferramenta(pesquisa, "Alterar");
			// The same variable now refers to the edit window. The bank name must come back
			// unchanged in its own field.
			cadastro = janela("Cadastro de cheque");
			Text nomeBanco = campo(cadastro, "Nome do banco", Text.class);
			assertEquals("BANCO DO BRASIL", naTela(() -> nomeBanco.getText()));
			Combo situacao = campo(cadastro, "Situação", Combo.class);
			naTela(() -> situacao.setText("Devolvido"));
			clicar(botao(cadastro, "Gravar"));
			fechou(cadastro);
			assertEquals(cliente + " CLIENTE DO CHEQUE 250.00 Devolvido", valor(cheque));

			clicar(botao(pesquisa, "Situação"));
			// Pressing the "Situação" button brings up the situation combo that filters the
			// search.
			Combo filtro = campo(pesquisa, "Situação", Combo.class);
			naTela(() -> filtro.setText("Devolvido"));
			ferramenta(pesquisa, "Pesquisar");
			int linha = linhaDoCheque(tabela);
			assertEquals("Devolvido", naTela(() -> tabela.getItem(linha).getText(5)));

			naTela(() -> tabela.setSelection(linha));
			ferramenta(pesquisa, "Excluir");
			// Confirms the deletion prompt. The wait then keeps the row check from running before
			// the table is refreshed.
			responder(true);
			esperar(() -> linhaDoCheque(tabela) == -1);
			assertEquals(null, valor(cheque));
		});
	}
}
