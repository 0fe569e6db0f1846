/*
 * Models one composition row in the composicao table, linking a final product to a base product
 * with a quantity. Inserts take the next code from Gerente, and updates rewrite all three values
 * for the current code. Deletes and loads work from a code passed in. Every statement is built as
 * SQL text with the numeric fields appended directly, so a null field appears in the SQL as the
 * word null.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;

import java.sql.ResultSet;

public class ComposicaoProduto {

	private Integer codigo;

	private Integer produtoFinal;

	private Integer produtoBase;

	private Float qtde;

	// método que cadastra uma composição
	public boolean cadastrarComposicao() {
		// Column order is new code, final product, base product, quantity. The new code is not
		// stored back into codigo.
		return Gerente.executaSQL(new StringBuilder("insert into composicao values(").append(mostrarProximoCodigo()).append(",").append(produtoFinal).append(",").append(produtoBase).append(",").append(qtde).append(")").toString());
	}

	public boolean alterarComposicao() {
		// Needs codigo set first, because it picks the row to rewrite.
		return Gerente.executaSQL(new StringBuilder("update composicao set nproduto_final = ").append(produtoFinal).append(",nproduto_base = ").append(produtoBase).append(",nqtde = ").append(qtde).append(" where ncodigo = ").append(codigo).toString());
	}

	public static boolean excluirComposicao(Integer codigo) {
		return Gerente.executaSQL(new StringBuilder("delete from composicao where ncodigo = ").append(codigo).toString());
	}

	/**
	 * Static, so no existing instance is needed. The first row is read into a new object, and any
	 * exception is printed and becomes null.
	 */
	public static ComposicaoProduto carregar(Integer codigoComposicao) {
		try {
			ComposicaoProduto c = new ComposicaoProduto();
			ResultSet rs = Gerente.selecionaSQL(new StringBuilder("select * from composicao where ncodigo = ").append(codigoComposicao).toString());
			rs.next();
			c.setCodigo(rs.getInt("ncodigo"));
			c.setProdutoFinal(rs.getInt("nproduto_final"));
			c.setProdutoBase(rs.getInt("nproduto_base"));
			c.setQtde(rs.getFloat("nqtde"));
			rs.close();
			return c;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	public static String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("composicao");
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getProdutoFinal() {
		return produtoFinal;
	}

	public void setProdutoFinal(Integer produtoFinal) {
		this.produtoFinal = produtoFinal;
	}

	public Integer getProdutoBase() {
		return produtoBase;
	}

	public void setProdutoBase(Integer produtoBase) {
		this.produtoBase = produtoBase;
	}

	public Float getQtde() {
		return qtde;
	}

	public void setQtde(Float qtde) {
		this.qtde = qtde;
	}

}
