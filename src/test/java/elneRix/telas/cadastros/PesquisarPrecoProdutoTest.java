/*
 * Inserts a product straight into the database and then drives the product search window twice,
 * first by name and then by code. Each search is started with Enter in the text field, and the
 * test waits for exactly one row before reading it. The product code from
 * Gerente.mostrarProximoCodigo is reused inside the name, so this row can be told apart from other
 * products.
 */
package elneRix.telas.cadastros;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import elneRix.uteis.Gerente;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Consultas > Produtos: o preço e o estoque do produto achado pelo nome e pelo código. */
class PesquisarPrecoProdutoTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	@Test
	void mostraPrecoEEstoquePeloNomeEPeloCodigo() throws Exception {
		String codigo = Gerente.mostrarProximoCodigo("produto");
		// The name is built in SQL with ||, so code 57 gives 'PARAFUSO SEXTAVADO N57'. Group 1,
		// price 12.5 and stock 140 are what the expected row reads back.
		executar("insert into produto (ncodigo, cnome, ngrupo, npreco_venda, nqtde_atual) values (" + codigo + ", 'PARAFUSO SEXTAVADO N' || " + codigo + ", 1, 12.5, 140)");
		naPrincipal(() -> {
			menu("Consultas", "Produtos");
			Shell pesquisa = janela(" Pesquisa");
			Text texto = controles(pesquisa, Text.class).get(0);
			Table tabela = controles(pesquisa, Table.class).get(0);
			// The text is lowercase while the stored name is uppercase, so the assertion below
			// holds only if the search ignores case.
			naTela(() -> texto.setText("sextavado n" + codigo));
			teclar(texto, SWT.CR);
			// Expected columns are code, name, group name, stock, and price with a comma and two
			// decimals (12.5 becomes 12,50).
			String linha = codigo + " PARAFUSO SEXTAVADO N" + codigo + " GERAL 140 12,50";
			esperar(() -> tabela.getItemCount() == 1);
			assertEquals(linha, naTela(() -> String.join(" ", tabela.getItem(0).getText(0), tabela.getItem(0).getText(1), tabela.getItem(0).getText(2),
					tabela.getItem(0).getText(3), tabela.getItem(0).getText(4))));

			Combo campo = controles(pesquisa, Combo.class).get(0);
			naTela(() -> {
				// Option 0 must be the code field for the second search. Clearing the table makes
				// the one-row wait below depend only on the new result.
				campo.select(0);
				texto.setText(codigo);
				tabela.removeAll();
			});
			teclar(texto, SWT.CR);
			esperar(() -> tabela.getItemCount() == 1);
			assertEquals(codigo, naTela(() -> tabela.getItem(0).getText(0)));
			// Sair must close the window, and fechou checks that it did.
			clicar(botao(pesquisa, "Sair"));
			fechou(pesquisa);
		});
	}
}
