/*
 * Records a part used on an appliance of a service order in produto_aparelho_ordem and keeps the
 * product's stock in step with it. Inclusion inserts the row, then subtracts qtde from
 * produto.nqtde_atual. Alteration reads the old product and quantity, rewrites the row, puts the
 * old quantity back and subtracts the new one. Validation only checks that qtde, preco and total
 * are set, and it shows messages through the static MostrarMensagem.exibirMensagem, so no window
 * is kept.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

public class ProdutoAparelhoOrdem {
	private Integer codigo;
	private Integer aparelhoOrdem;
	private Integer produto;
	private Float qtde;
	private Float preco;
	private Float total;

	private boolean validarQtde() {
		if (qtde == null) {
			MostrarMensagem.exibirMensagem("Verifique a quantidade informada!");
			return false;
		}
		return true;
	}

	private boolean validarPreco() {
		if (preco == null) {
			MostrarMensagem.exibirMensagem("Verifique o preço informado!");
			return false;
		}
		return true;
	}

	private boolean validarTotal() {
		if (total == null) {
			MostrarMensagem.exibirMensagem("Verifique o total informado!");
			return false;
		}
		return true;
	}

	/**
	 * Checks quantity, price and total in that order and stops at the first missing one. total is
	 * not compared with qtde times preco.
	 */
	private boolean validarDados() {
		if (!validarQtde())
			return false;
		if (!validarPreco())
			return false;
		if (!validarTotal())
			return false;
		return true;
	}

	/* Inclui a peça no aparelho da ordem e a retira do estoque */
	public boolean incluirProdutoAparelhoOrdem() {
		try {
			if (!validarDados())
				return false;
			// If the insert fails, stock is left alone. If it succeeds but the stock update fails,
			// the row stays and false is returned. Example: nqtde_atual 10 with qtde 3 leaves 7.
			if (!Gerente.executaSQL("insert into produto_aparelho_ordem (ncodigo,naparelho_ordem,nproduto,nqtde,npreco,ntotal) values ("
					+ mostrarProximoCodigo() + "," + aparelhoOrdem + "," + produto + ","
					+ qtde + "," + preco + "," + total + ")"))
				return false;
			return Gerente
					.executaSQL("update produto set nqtde_atual = nqtde_atual - " + qtde + " where ncodigo = " + produto);
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/* Altera a peça: devolve ao estoque a quantidade anterior e retira a nova */
	public boolean atualizarProdutoAparelhoOrdem() {
		try {
			if (!validarDados())
				return false;
			ResultSet rs = Gerente
					.selecionaSQL("select nproduto,nqtde from produto_aparelho_ordem where ncodigo = " + codigo);
			// The old product and quantity must be read before the row is rewritten, because the
			// update below overwrites nproduto and nqtde.
			rs.next();
			String produtoAnterior = rs.getString("nproduto");
			float qtdeAnterior = rs.getFloat("nqtde");
			rs.close();
			// The class has no setter for codigo, so this update targets a row only when the
			// object came from localizarProdutoAparelhoOrdem.
			if (!Gerente.executaSQL("update produto_aparelho_ordem set nproduto = " + produto + ", nqtde = " + qtde
					+ ", npreco = " + preco + ", ntotal = " + total + " where ncodigo = " + codigo))
				return false;
			// Gives the old quantity back to the old product. Its result is not checked; only the
			// final subtraction decides the return value. Example: a row that moves from product 5
			// with 2 units to product 8 with 3 adds 2 to product 5 and removes 3 from product 8.
			// Keeping product 5 and going from 2 to 3 units leaves one unit less in stock.
			Gerente
					.executaSQL("update produto set nqtde_atual = nqtde_atual + " + qtdeAnterior + " where ncodigo = " + produtoAnterior);
			return Gerente
					.executaSQL("update produto set nqtde_atual = nqtde_atual - " + qtde + " where ncodigo = " + produto);
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads a row without touching stock. SQL NULL numbers come back as 0, and any exception
	 * yields null.
	 */
	public ProdutoAparelhoOrdem localizarProdutoAparelhoOrdem(String codigoProdutoAparelhoOrdem) {
		try {
			ProdutoAparelhoOrdem pao = new ProdutoAparelhoOrdem();
			ResultSet rs = Gerente
					.selecionaSQL("select * from produto_aparelho_ordem where ncodigo = "
							+ codigoProdutoAparelhoOrdem);
			rs.next();
			pao.codigo = rs.getInt("ncodigo");
			pao.aparelhoOrdem = rs.getInt("naparelho_ordem");
			pao.produto = rs.getInt("nproduto");
			pao.qtde = rs.getFloat("nqtde");
			pao.preco = rs.getFloat("npreco");
			pao.total = rs.getFloat("ntotal");
			rs.close();
			return pao;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	private String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("produto_aparelho_ordem");
	}

	public void setAparelhoOrdem(Integer aparelhoOrdem) {
		this.aparelhoOrdem = aparelhoOrdem;
	}

	public Integer getProduto() {
		return produto;
	}

	public void setProduto(int produto) {
		this.produto = produto;
	}

	public Float getQtde() {
		return qtde;
	}

	public void setQtde(Float qtde) {
		this.qtde = qtde;
	}

	public Float getPreco() {
		return preco;
	}

	public void setPreco(Float preco) {
		this.preco = preco;
	}

	public Float getTotal() {
		return total;
	}

	public void setTotal(Float total) {
		this.total = total;
	}
}
