/*
 * Cash-book entries kept in the caixa table, one row per credit ('C') or debit ('D') movement tied
 * to a cash register code. Manual entries go through validarDados before insertion. The two
 * registrar methods copy date, time, amount and party name from a receipt or payment joined to its
 * account. New codes come from the codigo_caixa generator, read through rdb$database. mostrarCaixa
 * lists a date range and mostrarSaldoAnterior returns the balance before a date; in both, a
 * codigoCaixa of 0 means every register.
 */
package elneRix.modelo;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;

public class Caixa {
	private Integer codigo;
	private Date data;
	private String hora;
	private String historico;
	private String tipo;
	private Float valor;
	private Integer recebimento;
	private Integer pagamento;
	private Integer codigoCaixa;
	private ResultSet rs;
	/**
	 * Parent window for validation messages; stays null when the no-argument constructor is used.
	 */
	private Shell pai;

	/* Classe responsável pela operação no caixa do sistema */

	public Caixa() {
	}

	public Caixa(Shell Pai) {
		this.pai = Pai;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	/* Métodos responsáveis pela validação os dados do lançamento */

	private boolean validarData() {
		if (data == null) {
			new MostrarMensagem(pai, "Verifique a data informada!");
			return false;
		} else {
			return true;
		}

	}

	private boolean validarHistorico() {
		if (historico.length() == 0) {
			new MostrarMensagem(pai,
					"Informe o histórico do lançamento!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A null valor fails on unboxing and lands in the catch with its own message; 0 or -3.5 get
	 * the greater-than-zero message.
	 */
	private boolean validarValor() {
		try {
			if (this.valor > 0) {
				return true;
			} else {
				new MostrarMensagem(pai,
						"O Valor do lançamento tem que ser maior do que zero!");
				return false;
			}
		} catch (Exception exe) {
			exe.printStackTrace();
			new MostrarMensagem(pai, "Verifique valor do lançamento!");
			return false;
		}
	}

	private boolean validarDados() {
		if (!validarData())
			return false;
		if (!validarHistorico())
			return false;
		if (!validarValor())
			return false;
		return true;
	}

	/* Método responsável pela inclusão de um lançamento de caixa */

	public boolean incluirLancamentoCaixa() {
		try {
			if (validarDados()) {
				// Inserts in column order code, date, time, history, type, value, receipt,
				// payment, register, with the receipt and payment slots null for a manual entry.
				// Validation runs before mostrarProximoCodigo, so a rejected entry does not
				// advance the generator.
				return Gerente
						.executaSQL("insert into caixa values("
								+ mostrarProximoCodigo() + ","
								+ Uteis.formatarDataSQL(data) + ",'"
								+ this.hora + "','" + escaparAspas(this.historico.trim())
								+ "','" + this.tipo + "'," + this.valor
								+ ",null,null," + this.codigoCaixa + ")");
			} else {
				return false;
			}
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/* Método responsável pelo registro de uma conta no caixa */

	public void registrarRecebimentoNoCaixa(String codigoRecebimento) {
		try {
			// Reads only the first row of the receipt joined through its account to the client, so
			// a receipt linked to several accounts still produces one cash entry.
			rs = Gerente
					.selecionaSQL("select r.ddata,r.thora,r.nvalor,cfantasia from cliente c,conta_receber cr,recebimento_conta_receber rcr,recebimento r where c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber and rcr.nrecebimento = r.ncodigo and r.ncodigo = "
							+ codigoRecebimento);
			rs.next();
			// Writes a credit ('C') whose history is 'Recebimentos - ' plus the client's trade
			// name, with the receipt code in the receipt slot and the register from ConfigSistema.
			// Errors are only printed, so the caller gets no signal.
			Gerente
					.executaSQL("insert into caixa values("
							+ mostrarProximoCodigo() + ","
							+ Uteis.formatarDataSQL(rs.getDate("ddata")) + ",'"
							+ rs.getString("thora") + "','Recebimentos - "
							+ escaparAspas(rs.getString("cfantasia")) + "','C',"
							+ rs.getFloat("nvalor") + ","
							+ codigoRecebimento + ",null," + ConfigSistema.getCodigoDoCaixa() + ")");
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/* Método reponsável pelo registro de um pagamento */

	public void registrarPagamentoNoCaixa(String codigoPagamento) {
		try {
			rs = Gerente
					.selecionaSQL("select p.ddata,p.thora,p.nvalor,cfantasia from fornecedor f,conta_pagar cp,pagamento_conta_pagar pcp,pagamento p where f.ncodigo = cp.nfornecedor and cp.ncodigo = pcp.nconta_pagar and pcp.npagamento = p.ncodigo and p.ncodigo = "
							+ codigoPagamento);
			rs.next();
			// Mirrors the receipt case as a debit ('D') with the payment code in the payment slot;
			// the date is written as quoted java.sql.Date text in yyyy-mm-dd form.
			Gerente
					.executaSQL("insert into caixa values("
							+ mostrarProximoCodigo() + ",'" + rs.getDate("ddata")
							+ "','" + rs.getString("thora") + "','Pagamentos - "
							+ escaparAspas(rs.getString("cfantasia")) + "','D',"
							+ rs.getString("nvalor") + ",null," + codigoPagamento
							+ "," + ConfigSistema.getCodigoDoCaixa() + ")");
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/*
	 * Método responsável pelo fornecimento do próximo código do caixa, Reservado registro
	 */
	public String mostrarProximoCodigo() {
		// gen_id with increment 1 advances the generator and returns the new value, so each call
		// reserves a code even if the insert later fails.
		return String.valueOf(pegarValorGenerator(1));
	}

	/**
	 * Reads the generator with increment 0 and adds one, previewing the next code without
	 * consuming it: at 41 it returns 42, and the next mostrarProximoCodigo also gets 42.
	 */
	public String simularProximoCodigo() {
		return String.valueOf(pegarValorGenerator(0) + 1);
	}

	/**
	 * On SQLException the value is 0, so mostrarProximoCodigo gives "0" and simularProximoCodigo
	 * gives "1".
	 */
	private int pegarValorGenerator(int incremento) {
		try {
			ResultSet rs = Gerente
					.selecionaSQL("select gen_id (codigo_caixa, "
							+ incremento + ") as valor from rdb$database");
			rs.next();
			int valorGenerator = rs.getInt("valor");
			rs.close();
			return valorGenerator;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/* Método responsável pelo fornecimento do caixa */

	public static ResultSet mostrarCaixa(Shell pai, String dataBase,
			String dataTeto, int codigoCaixa) {
		try {
			// Both bounds must be non-empty; they go in as quoted date literals, so their text
			// must be in a format the database accepts.
			if (dataBase.length() > 0 && dataTeto.length() > 0) {
				if (codigoCaixa == 0) {
					return Gerente
							.selecionaSQL("select * from caixa where ddata between '"
									+ escaparAspas(dataBase)
									+ "' and '"
									+ escaparAspas(dataTeto)
									+ "' order by ddata,thora");
				} else {
					return Gerente
							.selecionaSQL("select * from caixa where ddata between '"
									+ escaparAspas(dataBase)
									+ "' and '"
									+ escaparAspas(dataTeto)
									+ "' and ncodigo_caixa = "
									+ codigoCaixa
									+ " order by ddata,thora");
				}
			} else {
				new MostrarMensagem(pai, "Verifique a data informada!");
				return null;
			}
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/* Método responsável pela exclusão de um lançamento do caixa */

	public static void exluirLancamentoCaixa(String codigoLancamento) {
		Gerente
				.executaSQL("delete from caixa where ncodigo = " + codigoLancamento);
	}

	/* Métodos SET and GET */
	
	public int getCodigoCaixa() {
		// Unboxes the Integer field, so it throws NullPointerException while codigoCaixa is unset.
		return codigoCaixa;
	}

	public void setCodigoCaixa(int codigoCaixa) {
		this.codigoCaixa = codigoCaixa;
	}
	
	/**
	 * Runs one prepared sum twice, first for debits and then for credits, reusing it after
	 * clearParameters; a codigoCaixa of 0 drops the register filter. Credits of 500 and debits of
	 * 120 before the date give 380. A type with no rows sums to SQL NULL, which getFloat reads as
	 * 0.
	 */
	public static Float mostrarSaldoAnterior(Date dataTeto, int codigoCaixa) {
		try {
			PreparedStatement consultar = null;
			ResultSet rs = null;
			float credito = 0;
			float debito = 0;
			String sql;
			if (codigoCaixa == 0) {
				sql = "select sum(nvalor) from caixa where ddata < ? and ctipo = ?";
			} else {
				sql = "select sum(nvalor) from caixa where ddata < ? and ctipo = ? and ncodigo_caixa = " + codigoCaixa;
			}
			java.sql.Date data = new java.sql.Date(dataTeto.getTime());
			consultar = Gerente.getPreparedStatement(sql);
			consultar.setDate(1, data);
			consultar.setString(2, "D");
			rs = consultar.executeQuery();
			rs.next();
			debito = rs.getFloat("sum");
			data = new java.sql.Date(dataTeto.getTime());
			consultar.clearParameters();
			consultar.setDate(1, data);
			consultar.setString(2, "C");
			rs = consultar.executeQuery();
			rs.next();
			credito = rs.getFloat("sum");
			return (credito - debito);
		} catch (Exception exe) {
			exe.printStackTrace();
			return (float) 0;
		}
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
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

	public String getHistorico() {
		return historico;
	}

	public void setHistorico(String historico) {
		this.historico = historico;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}

	public Integer getRecebimento() {
		return recebimento;
	}

	public void setRecebimento(Integer recebimento) {
		this.recebimento = recebimento;
	}

	public Integer getPagamento() {
		return pagamento;
	}

	public void setPagamento(Integer pagamento) {
		this.pagamento = pagamento;
	}

	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}

	public void setCodigoCaixa(Integer codigoCaixa) {
		this.codigoCaixa = codigoCaixa;
	}

}
