package elneRix.modelo;

import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

/**
 * Descrição: Modela todas as condições de pagamentos oferecidas pela loja
 * 
 */
public class CondicaoDePagamento {
	private Integer codigo;

	private String descricao;

	private Float correcao;

	private Integer qtdeParcelas;

	/**
	 * Parent window for messages. It is null when built with the no-argument constructor.
	 */
	private Shell pai;

	public CondicaoDePagamento() {
	}

	public CondicaoDePagamento(Shell janelaPai) {
		this.pai = janelaPai;
	}

	/**
	 * Descrição: Método que valida a descrição
	 * 
	 * @return: true- se válido, false, se inválido.
	 */
	private boolean validarDescricao() {
		// Blank or all-space descriptions are rejected. A null descricao throws here, and the
		// callers run this outside their try blocks.
		if (descricao.trim().length() > 0)
			return true;
		else
			new MostrarMensagem(pai, "Informe a condição de pagamento!");
		return false;
	}

	/**
	 * Descrição: Método que checa se os atributos da condição de pagamento são
	 * válidos.
	 * 
	 * @return: - true- se válido, false, se inválido.
	 */

	private boolean validarAtributos() {
		if (!validarDescricao())
			return false;
		return true;
	}

	/**
	 * Descrição:Método que inclui uma condição de pagamento.
	 */
	public boolean incluirCondicao() {
		// Validation runs before the try, so only exceptions from building or running the SQL
		// reach the message below.
		if (validarAtributos()) {
			try {
				// Any such exception is reported as a bad correction index, whatever its cause. A
				// null correcao or qtdeParcelas is written as SQL null.
				String sql = new StringBuilder("insert into condicao_pagamento values (").append(mostrarNovoCodigo()).append(",'").append(escaparAspas(descricao)).append("',").append(
						correcao).append(",").append(qtdeParcelas).append(");").toString();

				return Gerente.executaSQL(sql);
			} catch (Exception pe) {
				new MostrarMensagem(pai, "O indíce de correção não foi informado ou não é válido!");
			}
		}
		return false;
	}

	/**
	 * Descrição: Método de alteração de uma condição de pagamento
	 */
	public boolean alterarCondicao() {
		if (validarAtributos()) {
			try {
				// Matched by codigo. When codigo is null the condition ncodigo = null matches no
				// row.
				String sql = new StringBuilder("update condicao_pagamento set cdescricao = '").append(escaparAspas(descricao)).append("', ncorrecao = ").append(correcao).append(",nparcela = ").append(qtdeParcelas).append(" where ncodigo =")
						.append(codigo).toString();

				return Gerente.executaSQL(sql);
			} catch (Exception pe) {
				new MostrarMensagem(pai, "O indíce de correção não foi informado ou não é válido!");
			}
		}
		return false;
	}

	/**
	 * Descrição: Método que localiza uma condição de pagamento pelo código
	 * 
	 * @param codigoDaCondicao
	 * @param mensagemNaoLocalizado
	 */
	public CondicaoDePagamento localizarCondicaoPagamento(long codigoDaCondicao, boolean mensagemNaoLocalizado) {
		return carregarCondicao(new StringBuilder("select * from condicao_pagamento where ncodigo =").append(codigoDaCondicao).toString(), mensagemNaoLocalizado);
	}

	/**
	 * Descrição: Método que localiza uma condição de pagamento pela descrição
	 * 
	 * @param condicao
	 * @param mensagemNaoLocalizado
	 */
	public CondicaoDePagamento localizarCondicaoPagamento(String condicao, boolean mensagemNaoLocalizado) {
		// Exact match on the whole description, with single quotes doubled.
		return carregarCondicao(new StringBuilder("select * from condicao_pagamento where cdescricao ='").append(escaparAspas(condicao)).append("'").toString(), mensagemNaoLocalizado);
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	/**
	 * Descrição: Carrega uma condição de pagamento com os dados retornado da
	 * consulta no banco de dados
	 * 
	 * @param sql
	 * @param mensagemNaoLocalizado
	 */
	private CondicaoDePagamento carregarCondicao(String sql, boolean mensagemNaoLocalizado) {
		// Builds a fresh instance without pai, so the not-found message uses the main shell. Any
		// failure, including no row, returns null.
		try {
			ResultSet rs = Gerente.selecionaSQL(sql);
			// next is not checked. With no row the first getInt throws and ends in the catch.
			rs.next();
			CondicaoDePagamento condicaoLocalizada = new CondicaoDePagamento();
			condicaoLocalizada.codigo = rs.getInt("ncodigo");
			condicaoLocalizada.descricao = rs.getString("cdescricao");
			condicaoLocalizada.correcao = rs.getFloat("ncorrecao");
			condicaoLocalizada.qtdeParcelas = rs.getInt("nparcela");
			rs.close();
			return condicaoLocalizada;
		} catch (Exception exe) {
			if (mensagemNaoLocalizado)
				new MostrarMensagem(Principal.getSShell(), "A condição de pagamento não foi localizada ou não foi informada!");

			exe.printStackTrace();
			return null;
		}
	}

	/**
	 * Descrição: Método que retorna o próximo código para uma condição de
	 * pagamento.
	 * 
	 * @return: uma string com o código.
	 */
	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("condicao_pagamento");
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Float getCorrecao() {
		return correcao;
	}

	public void setCorrecao(Float correcao) {
		this.correcao = correcao;
	}

	public Integer getQtdeParcelas() {
		return qtdeParcelas;
	}

	public void setQtdeParcelas(Integer qtdeParcelas) {
		this.qtdeParcelas = qtdeParcelas;
	}

}
