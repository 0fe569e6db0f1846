/*
 * Stock adjustment record mapped to the ajuste_estoque table. Insert and update first run
 * validarDados, which needs the product to be found and a quantity to be set, then build one SQL
 * statement and return Gerente's result. Lookup and delete work from a code passed as text. Any
 * exception is printed and becomes false or null.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

public class AjusteEstoque {
	private Integer codigo;
	private Integer produto;
	private Date data;
	private String motivo;
	private Integer tipo;
	private Float qtde;

	/**
	 * Values go in table column order: new code, product, date, reason, type, quantity. A null
	 * motivo throws on trim, and the catch returns false.
	 */
	public boolean incluirAjusteEstoque() {
		try {
			if (!validarDados()) return false;
			return Gerente.executaSQL("insert into ajuste_estoque values ("
					+ mostrarProximoCodigo() + "," + produto + ","
					+ Uteis.formatarDataSQL(data) + ",'" + escaparAspas(motivo.trim())
					+ "'," + tipo + "," + qtde + ")");
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * Changes the date, reason, type and quantity of the row with this codigo; the product column
	 * is not rewritten.
	 */
	public boolean atualizarAjusteEstoque() {
		try {
			if (!validarDados()) return false;
			return Gerente.executaSQL("update ajuste_estoque set ddata = "
					+ Uteis.formatarDataSQL(data) + ",cmotivo = '"
					+ escaparAspas(motivo.trim()) + "',ntipo = " + tipo + ",nqtde = " + qtde
					+ " where ncodigo = " + codigo);
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	/**
	 * Stops at the first failing check, so at most one message is shown.
	 */
	private boolean validarDados() {
		if (!validarProduto()) return false;
		if (!validarQtde()) return false;
		return true;
	}

	private boolean validarProduto() {
		// A product code that localizarProduto cannot resolve fails validation here.
		if (new Produto().localizarProduto(produto) == null) {
			MostrarMensagem.exibirMensagem("Selecione o produto!");
			return false;
		}
		return true;
	}

	private boolean validarQtde() {
		if (qtde == null) {
			MostrarMensagem.exibirMensagem("Verifique a quantidade informada!");
			return false;
		}
		return true;
	}

	/**
	 * If no row matches, reading a column fails and the catch returns null instead of an empty
	 * object.
	 */
	public AjusteEstoque localizarAjuste(String codigoAjuste) {
		try {
			ResultSet rs = Gerente
					.selecionaSQL("select * from ajuste_estoque where ncodigo = "
							+ codigoAjuste);
			rs.next();
			AjusteEstoque ae = new AjusteEstoque();
			ae.setCodigo(rs.getInt("ncodigo"));
			ae.setData(rs.getDate("ddata"));
			ae.setMotivo(rs.getString("cmotivo"));
			ae.setProduto(rs.getInt("nproduto"));
			ae.setQtde(rs.getFloat("nqtde"));
			ae.setTipo(rs.getInt("ntipo"));
			rs.close();
			return ae;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	public static boolean excluirAjusteEstoque(String codigoAjuste) {
		try {
			return Gerente
					.executaSQL("delete from ajuste_estoque where ncodigo = "
							+ codigoAjuste);
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * Supplies the first value of the insert statement.
	 */
	public String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("ajuste_estoque");
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getProduto() {
		return produto;
	}

	public void setProduto(Integer produto) {
		this.produto = produto;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public Float getQtde() {
		return qtde;
	}

	public void setQtde(Float qtde) {
		this.qtde = qtde;
	}

}
