/*
 * Records a service line on an appliance of a service order in servico_aparelho_ordem. It holds a
 * free-text description instead of a product, so no stock is touched. Callers set the fields, then
 * the include or update method validates them and sends one statement, while the lookup reads one
 * row back. Messages go through the static MostrarMensagem.exibirMensagem.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

public class ServicoAparelhoOrdem {
	private Integer codigo;
	private Integer aparelhoOrdem;
	private String servico;
	private Float qtde;
	private Float preco;
	private Float total;

	private boolean validarServico() {
		// servico must be set. A null value throws NullPointerException, which the catch in the
		// include and update methods turns into false with no message.
		if (servico.trim().length() == 0) {
			MostrarMensagem.exibirMensagem("Informe o serviço!");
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
	 * Checks service, quantity, price and total in that order and stops at the first failure. Only
	 * presence is tested; total is not compared with qtde times preco.
	 */
	private boolean validarDados() {
		if (!validarServico())
			return false;
		if (!validarQtde())
			return false;
		if (!validarPreco())
			return false;
		if (!validarTotal())
			return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	public boolean incluirServicoAparelhoOrdem() {
		try {
			if (!validarDados())
				return false;
			// The description is stored trimmed with its quotes doubled, and the numbers go in as
			// Java prints them.
			return Gerente.executaSQL("insert into servico_aparelho_ordem (ncodigo,naparelho_ordem,cservico,nqtde,npreco,ntotal) values ("
					+ mostrarProximoCodigo() + "," + aparelhoOrdem + ",'"
					+ escaparAspas(servico.trim()) + "'," + qtde + "," + preco + "," + total + ")");
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	public boolean atualizarServicoAparelhoOrdem() {
		try {
			if (!validarDados())
				return false;
			// The row is chosen by codigo, which only localizarServicoAparelhoOrdem sets because
			// the class has no setter for it. aparelhoOrdem is not changed.
			return Gerente.executaSQL("update servico_aparelho_ordem set cservico = '"
					+ escaparAspas(servico.trim()) + "', nqtde = " + qtde + ", npreco = " + preco
					+ ", ntotal = " + total + " where ncodigo = " + codigo);
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * SQL NULL numbers come back as 0, and any exception yields null.
	 */
	public ServicoAparelhoOrdem localizarServicoAparelhoOrdem(String codigoServicoAparelhoOrdem) {
		try {
			ServicoAparelhoOrdem sao = new ServicoAparelhoOrdem();
			ResultSet rs = Gerente
					.selecionaSQL("select * from servico_aparelho_ordem where ncodigo = "
							+ codigoServicoAparelhoOrdem);
			rs.next();
			sao.codigo = rs.getInt("ncodigo");
			sao.aparelhoOrdem = rs.getInt("naparelho_ordem");
			sao.servico = rs.getString("cservico");
			sao.qtde = rs.getFloat("nqtde");
			sao.preco = rs.getFloat("npreco");
			sao.total = rs.getFloat("ntotal");
			rs.close();
			return sao;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	private String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("servico_aparelho_ordem");
	}

	public void setAparelhoOrdem(Integer aparelhoOrdem) {
		this.aparelhoOrdem = aparelhoOrdem;
	}

	public String getServico() {
		return servico;
	}

	public void setServico(String servico) {
		this.servico = servico;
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
