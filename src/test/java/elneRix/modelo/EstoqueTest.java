/*
 * Checks the stock quantity stored in produto after an entry adjustment, and after a service-order
 * part is added, changed and removed. Each test makes its own product, so the expected figures do
 * not depend on other tests; preparar runs once before all of them. Quantities are read back as
 * text with three decimals through valor.
 */
package elneRix.modelo;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.uteis.Gerente;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * O estoque com o ajuste de entrada (a saída, a alteração e a exclusão passam pela tela em
 * telas.movimentacao.EstoqueTest) e com a peça de uma ordem de serviço alterada e excluída.
 */
class EstoqueTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	private static int produto(String nome) throws Exception {
		// The product takes the next code and starts with 20 units at price 15, the base every
		// expected stock figure below counts from.
		int produto = Integer.parseInt(Gerente.mostrarProximoCodigo("produto"));
		executar("insert into produto (ncodigo, cnome, npreco_venda, nqtde_atual, ngrupo) values (" + produto + ", '" + nome + "', 15, 20, 1)");
		return produto;
	}

	private static String estoque(int produto) throws Exception {
		return valor("select nqtde_atual from produto where ncodigo = " + produto);
	}

	@Test
	void ajusteDeEntradaSomaAoEstoque() throws Exception {
		int produto = produto("ARRUELA");
		AjusteEstoque ajuste = new AjusteEstoque();
		ajuste.setProduto(produto);
		ajuste.setData(new Date());
		ajuste.setMotivo("INVENTÁRIO");
		// Type 0 is the kind that adds: 20 plus 5 gives 25.000.
		ajuste.setTipo(0);
		ajuste.setQtde(5F);
		assertTrue(ajuste.incluirAjusteEstoque());
		assertEquals("25.000", estoque(produto));
	}

	@Test
	void pecaDaOrdemAlteradaEExcluidaDevolveAoEstoque() throws Exception {
		int produto = produto("TELA LCD");
		String ordem = Gerente.mostrarProximoCodigo("ordem");
		executar("insert into ordem (ncodigo, ncliente, ddata) values (" + ordem + ", 1, current_date)");
		String aparelho = Gerente.mostrarProximoCodigo("aparelho_ordem");
		executar("insert into aparelho_ordem values (" + aparelho + ", " + ordem + ", 'CELULAR', 'X1', 'TELA QUEBRADA')");

		ProdutoAparelhoOrdem peca = new ProdutoAparelhoOrdem();
		peca.setAparelhoOrdem(Integer.valueOf(aparelho));
		peca.setProduto(produto);
		peca.setQtde(2F);
		peca.setPreco(15F);
		peca.setTotal(30F);
		assertTrue(peca.incluirProdutoAparelhoOrdem());
		// Two parts leave the stock: 20 minus 2 is 18.
		assertEquals("18.000", estoque(produto));

		// alterada como CadastrarOrdemServico a abre: volta a quantidade anterior e sai a nova
		String codigo = valor("select ncodigo from produto_aparelho_ordem where naparelho_ordem = " + aparelho);
		peca = new ProdutoAparelhoOrdem().localizarProdutoAparelhoOrdem(codigo);
		peca.setQtde(3F);
		peca.setTotal(45F);
		assertTrue(peca.atualizarProdutoAparelhoOrdem());
		// The update first returns the previous 2 (back to 20) and then takes the new 3, giving
		// 17.
		assertEquals("17.000", estoque(produto));

		assertTrue(AparelhoDaOrdem.excluirProdutoAparelho(codigo));
		// Removing the part returns its 3 units, back to 20, and the row must be gone.
		assertEquals("20.000", estoque(produto));
		assertNull(valor("select ncodigo from produto_aparelho_ordem where ncodigo = " + codigo));
	}
}
