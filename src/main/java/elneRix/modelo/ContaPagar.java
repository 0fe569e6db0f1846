/*
 * Holds one account payable and maps it to the conta_pagar table through SQL text run by Gerente.
 * Inserting and changing both pass validarAtributos first, which only requires a positive value.
 * Payments are recorded separately in pagamento_conta_pagar by baixarContaPagar, which also flags
 * the account as paid when the payment is total. The static searches return ResultSets from
 * procedure_conta_pagar and procedure_contas_pagas, filtered by period and supplier names.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

import limasoftware.conversao.ConverteDatas;

public class ContaPagar {

	// atributos
	private Integer codigo;

	private Integer fornecedor;

	private String numero;

	private String parcela;

	private Float valor;

	/**
	 * Stored as npago, and baixarContaPagar sets it to 1 on a total payment.
	 */
	private Integer pago;

	private Date vencimento;

	private Date emissao;

	private String obs;

	/**
	 * Written only by incluir; alterar leaves thora_lancamento untouched.
	 */
	private String horaDoLancamento;

	// get/set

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

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getParcela() {
		return parcela;
	}

	public void setParcela(String parcela) {
		this.parcela = parcela;
	}

	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}

	public Integer getPago() {
		return pago;
	}

	public void setPago(Integer pago) {
		this.pago = pago;
	}

	public Date getVencimento() {
		return vencimento;
	}

	public void setVencimento(Date vencimento) {
		this.vencimento = vencimento;
	}

	public Date getEmissao() {
		return emissao;
	}

	public void setEmissao(Date emissao) {
		this.emissao = emissao;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getHoraDoLancamento() {
		return horaDoLancamento;
	}

	public void setHoraDoLancamento(String horaDoLancamento) {
		this.horaDoLancamento = horaDoLancamento;
	}

	// métodos

	// método que valida o valor do lançamento
	private boolean validarValor() {
		try {
			// A null valor throws on unboxing and goes to the catch, which shows a different
			// message. Zero or a negative value shows the positive-value message. Either way the
			// method returns false.
			if (valor > 0)
				return true;
			else
				MostrarMensagem.exibirMensagem("O Valor do lançamento tem que ser maior do que zero!");
		} catch (Exception exe) {
			exe.printStackTrace();
			MostrarMensagem.exibirMensagem("Verifique valor do lançamento!");
		}
		return false;

	}

	// método que valida os atributos
	public boolean validarAtributos() {
		if (!validarValor())
			return false;
		return true;
	}

	// método que inclui uma nova conta a pagar
	public String incluir() {
		// Returns the new code on success and an empty string on a validation failure, an insert
		// failure or an exception. Callers must therefore test for empty, not null.
		try {
			if (!validarAtributos())
				return "";
			String codigoNovo = mostrarProximoCodigo();
			// Dates are appended unquoted, exactly as Uteis.formatarDataSQL returns them, while
			// the text fields are quoted here.
			if (Gerente.executaSQL(new StringBuilder("insert into conta_pagar values(").append(codigoNovo)
					.append(",").append(fornecedor).append(",'").append(escaparAspas(numero)).append("','").append(escaparAspas(parcela)).append(
							"',").append(valor).append(",").append(pago).append(",").append(
							Uteis.formatarDataSQL(vencimento)).append(",").append(Uteis.formatarDataSQL(emissao))
					.append(",'").append(escaparAspas(obs)).append("','").append(horaDoLancamento).append("')").toString()))

				return codigoNovo;
			else
				MostrarMensagem.exibirMensagem("Não foi possivel realizar a inclusão dessa conta!");
		} catch (Exception exe) {

			exe.printStackTrace();
		}

		return "";

	}

	// método que altera uma conta
	public boolean alterar() {
		// A failed validation skips straight to return false. Only a failed update shows the
		// update message.
		if (validarAtributos())
			if (Gerente.executaSQL(new StringBuilder("update conta_pagar set nfornecedor = ").append(fornecedor)
					.append(",cnumero = '").append(escaparAspas(numero)).append("',cparcela = '").append(escaparAspas(parcela)).append(
							"',nvalor = ").append(valor).append(",npago = ").append(pago).append(",dvencimento = ")
					.append(Uteis.formatarDataSQL(vencimento)).append(",cobs = '").append(escaparAspas(obs)).append("',demissao = ")
					.append(Uteis.formatarDataSQL(emissao)).append(" where ncodigo = ").append(codigo).toString()))
				return true;
			else
				MostrarMensagem.exibirMensagem("Não foi possivel realizar a atualização dessa conta!");

		return false;

	}

	// método que registra uma nova baixa de uma conta a pagar
	public boolean baixarContaPagar(String contaPagar, String codigoRecebimento, String tipoBaixa, String valorDaBaixa) {
		try {
			// The payment row takes its own next code from Gerente for pagamento_conta_pagar. The
			// caller's strings are appended as given, and only tipoBaixa is quoted.
			if (!Gerente.executaSQL(new StringBuilder("insert into pagamento_conta_pagar values (").append(Gerente
					.mostrarProximoCodigo("pagamento_conta_pagar")).append(",").append(contaPagar).append(",").append(
					codigoRecebimento).append(",'").append(tipoBaixa).append("',").append(valorDaBaixa).append(")")
					.toString()))
				return false;

			// Only the exact text Total marks the account paid. The result of this update is not
			// checked, so true comes back once the payment row is inserted.
			if (tipoBaixa.equals("Total"))
				// marcando a conta a pagar como paga
				Gerente.executaSQL(new StringBuilder("update conta_pagar set npago =1 where ncodigo = ").append(
						contaPagar).toString());

			return true;
		} catch (Exception exe) {

			exe.printStackTrace();
		}
		return false;
	}

	// método que localiza as contas do fornecedor - a pagar
	public static ResultSet localizarContaPagarFornecedor(String dataBase, String dataTeto, String fantasia,
			String razao) {
		// User-format dates are converted by ConverteDatas.changeDateUserDb. Names match anywhere
		// and ignore case: fantasia abc becomes like upper('%abc%') and matches Loja ABC. This
		// search filters on the due date.
		return carregarContas(new StringBuilder(
				"select * from procedure_conta_pagar where dvencimento between '")
				.append(ConverteDatas.changeDateUserDb(dataBase)).append("' and '").append(
						ConverteDatas.changeDateUserDb(dataTeto)).append("'  and upper(cfantasia) like upper('%")
				.append(escaparAspas(fantasia)).append("%') and upper(crazao) like upper('%").append(escaparAspas(razao)).append(
						"%') order by dvencimento").toString());
	}

	// método que localiza as contas pagas
	public static ResultSet localizarContasPagasFornecedor(String dataBase, String dataTeto, String fantasia,
			String razao) {

		// Uses the same filters as the open-accounts search, but the period applies to the
		// liquidation date.
		return carregarContas(new StringBuilder("select * from procedure_contas_pagas where dliquidacao between '")
				.append(ConverteDatas.changeDateUserDb(dataBase)).append("' and '").append(
						ConverteDatas.changeDateUserDb(dataTeto))
				.append("' and upper(cfantasia) like upper('%").append(escaparAspas(fantasia)).append(
						"%') and upper(crazao) like upper('%").append(escaparAspas(razao)).append("%') order by dliquidacao")
				.toString());

	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	/**
	 * Failures are printed and return null, so callers get either a ResultSet or null and must
	 * close it themselves.
	 */
	private static ResultSet carregarContas(String sql) {
		try {
			ResultSet rs = Gerente.selecionaSQL(sql);
			return rs;
		} catch (Exception se) {
			se.printStackTrace();
			return null;
		}
	}

	// método que retorna a baixa da conta a pagar
	public ResultSet mostrarBaixasDaConta(String codigoConta) {
		// nvalor is qualified because conta_pagar has the same column. The amount listed is the
		// part paid by each payment, not the account's value.
		return Gerente.selecionaSQL(new StringBuilder(
				"select pagamento.ncodigo,cnumero,cparcela,dvencimento,ddata,pagamento_conta_pagar.nvalor,ctipo,cnome from conta_pagar,pagamento_conta_pagar,pagamento,forma_pagamento where conta_Pagar.ncodigo = ")
				.append(codigoConta).append(
						" and  nconta_pagar = conta_pagar.ncodigo and npagamento = pagamento.ncodigo and nforma_pagto = forma_pagamento.ncodigo")
				.toString());

	}

	// método que exclui uma conta
	public static boolean excluirConta(String codigoConta) {
		return Gerente.executaSQL(new StringBuilder("delete from conta_pagar where ncodigo = ").append(codigoConta)
				.toString());
	}

	public String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("conta_pagar");
	}

	/**
	 * Returns a new object without changing this one. Any exception, such as no matching row, is
	 * printed and gives null.
	 */
	public ContaPagar carregarContaPagar(String codigoConta) {
		try {
			ResultSet rs = Gerente.selecionaSQL(new StringBuilder("select * from conta_pagar where ncodigo = ").append(
					codigoConta).toString());
			rs.next();
			ContaPagar c = new ContaPagar();
			c.setCodigo(rs.getInt("ncodigo"));
			c.setEmissao(rs.getDate("demissao"));
			c.setFornecedor(rs.getInt("nfornecedor"));
			c.setHoraDoLancamento(rs.getString("thora_lancamento"));
			c.setNumero(rs.getString("cnumero"));
			c.setObs(rs.getString("cobs"));
			c.setPago(rs.getInt("npago"));
			c.setParcela(rs.getString("cparcela"));
			c.setValor(rs.getFloat("nvalor"));
			c.setVencimento(rs.getDate("dvencimento"));
			rs.close();
			return c;

		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}

	}

}
