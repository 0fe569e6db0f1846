/*
 * Represents a purchase header stored in the compra table: supplier, date, time, invoice number
 * and notes. It also launches a printed detail report for one purchase. abrirCompra inserts a row
 * under the next code from Gerente and, only after the insert succeeds, records that code on the
 * object for later calls. Text values pass through escaparAspas before being quoted, and the date
 * goes through Uteis.formatarDataSQL. Reading back and deleting work from a code given by the
 * caller.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Relatorio;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

public class Compra {

	private Integer codigo;

	private Integer fornecedor;

	private Date data;

	private String hora;

	private String numeroNota;

	private String obs;

	// método que abre um nova compra

	public boolean abrirCompra() {
		try {

			// The code is fetched once, so the value inserted and the value later stored by
			// setCodigo are the same. The last column is always written as 0.
			String proximoCodigo = mostrarProximoCodigo();
			if (!Gerente
					.executaSQL(
							new StringBuilder("insert into compra values (").append(proximoCodigo).append(",")
									.append(fornecedor).append(",").append(Uteis.formatarDataSQL(data)).append(",'")
									.append(hora).append("','").append(escaparAspas(numeroNota)).append("','").append(escaparAspas(obs)).append(
											"',0)").toString()))
				return false;

			// proximoCodigo is a String, so it is parsed here. A parse failure lands in the catch
			// and returns false.
			setCodigo(Integer.valueOf(proximoCodigo));
			return true;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}

	}

	// método que traz o próximo código para a nova compra
	public static String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("compra");
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		// Doubles each single quote, so O'Brien becomes O''Brien. Null passes through unchanged,
		// and StringBuilder then appends it as the text null.
		return texto == null ? null : texto.replace("'", "''");
	}

	// método que exclui uma compra
	public static boolean excluirCompra(Integer codigoCompra) {
		return Gerente.executaSQL(new StringBuilder("delete from compra where ncodigo = ").append(codigoCompra).toString());
	}

	// método que localiza e carrega uma compra através do seu código
	public static Compra localizarCompra(String codigoDaCompra) {
		try {

			// codigoDaCompra is appended as given into the query text. Any exception, including
			// reading when no row matched, is printed and returns null.
			ResultSet rs = Gerente.selecionaSQL(new StringBuilder("select * from compra where ncodigo = ").append(codigoDaCompra).toString());
			rs.next();
			Compra compra = new Compra();
			compra.setCodigo(rs.getInt("ncodigo"));
			compra.setData(rs.getDate("ddata"));
			compra.setFornecedor(rs.getInt("nfornecedor"));
			compra.setHora(rs.getString("thora"));
			compra.setNumeroNota(rs.getString("cnumero"));
			compra.setObs(rs.getString("cobs"));
			rs.close();
			return compra;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	public static void getChamarImpressoCompra(Integer codigoCompra) {
		try {
			// Stops silently unless Permissao.possuiPermissao(21, 2) holds, and no report is built
			// in that case.
			if (!Permissao.possuiPermissao(21, 2))
				return;

			Relatorio r = new Relatorio();
			r.setNomeRel("comprasdetalhadas.jasper");
			// Joins supplier, purchase, its items and products for this purchase only, orders by
			// date then product name, and feeds the result to the comprasdetalhadas.jasper layout.
			r
					.setSql(new StringBuilder(
							"select cnome as produto,p.ncodigo as codproduto,f.ncodigo,cfantasia,nqtde,npreco,ntotal,ddata from fornecedor f,compra c,item_da_compra ic,produto p where f.ncodigo = c.nfornecedor and c.ncodigo = ic.ncompra and nproduto = p.ncodigo and c.ncodigo = ")
							.append(codigoCompra).append(" order by ddata,cnome").toString());

			r.ativarRelatorio();

		} catch (Exception exe) {
			exe.printStackTrace();

		}

	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(Integer fornecedor) {
		this.fornecedor = fornecedor;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public String getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

}
