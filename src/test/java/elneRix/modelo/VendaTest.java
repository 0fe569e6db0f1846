/*
 * Exercises Venda and ItemDaVenda against the database, with a fresh SWT Shell for each test that
 * is handed to the model classes and disposed afterwards. Opening a sale is refused while the
 * customer's nsituacao is 1 and allowed once it is 0. Items lower the product stock, and
 * cancelarVenda deletes the items and gives the stock back.
 */
package elneRix.modelo;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.uteis.Gerente;

import java.util.Date;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A venda como AberturaVenda a abre, com os itens que ProdutosDaVenda lança, e cancelada. */
class VendaTest {

	private Shell shell;

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	@BeforeEach
	void criarJanela() {
		shell = new Shell();
		shell.setText("Vendas");
	}

	@AfterEach
	void fecharJanela() {
		shell.dispose();
	}

	@Test
	void clienteBloqueadoNaoAbreVendaELiberadoAbre() throws Exception {
		int cliente = Integer.parseInt(Gerente.mostrarProximoCodigo("cliente"));
		executar("insert into cliente (ncodigo, cfantasia, ncidade, nsituacao) values (" + cliente + ", 'DEVEDOR', 1, 1)");
		// Read before the refused attempt, so the null check below shows that no sale row took
		// this code.
		String proxima = Gerente.mostrarProximoCodigo("venda");

		// The OK step is queued before abrirVenda so it is ready for the message the refused
		// opening raises.
		usuario(() -> {
			ok();
		});
		assertFalse(new Venda(shell).abrirVenda(cliente, new Date(), "10:00:00", "", 1));
		fim();
		assertNull(valor("select ncodigo from venda where ncodigo = " + proxima));

		executar("update cliente set nsituacao = 0 where ncodigo = " + cliente);
		Venda venda = new Venda(shell);
		assertTrue(venda.abrirVenda(cliente, new Date(), "10:00:00", "", 1));
		assertEquals(String.valueOf(cliente), valor("select ncliente from venda where ncodigo = " + venda.getCodigo()));
	}

	@Test
	void itensDaVendaBaixamOEstoqueEAVendaCanceladaODevolve() throws Exception {
		int produto = Integer.parseInt(Gerente.mostrarProximoCodigo("produto"));
		executar("insert into produto (ncodigo, cnome, npreco_custo, npreco_venda, nqtde_atual, ngrupo) values (" + produto + ", 'CANETA AZUL', 6, 10, 20, 1)");
		Venda venda = new Venda(shell);
		assertTrue(venda.abrirVenda(1, new Date(), "10:00:00", "", 1));

		assertTrue(new ItemDaVenda(shell, venda.getCodigo(), produto, 3F, 10F, 6F).incluirItemVenda());
		assertTrue(new ItemDaVenda(shell, venda.getCodigo(), produto, 4F, 10F, 6F).incluirItemVenda());
		// The quantities 3 and 4 come out of the 20 units in stock: 20 - 3 - 4 = 13.
		assertEquals("13.000", valor("select nqtde_atual from produto where ncodigo = " + produto));

		assertEquals("ok", venda.cancelarVenda());
		assertEquals("0", valor("select count(*) from item_venda where nvenda = " + venda.getCodigo()));
		// Cancelling deletes both items and adds the 7 units back, so the stock returns to 20.
		assertEquals("20.000", valor("select nqtde_atual from produto where ncodigo = " + produto));
	}
}
