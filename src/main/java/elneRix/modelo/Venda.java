/*
 * Venda holds the fields of one row of the venda table and reads and writes that row by building
 * SQL text that it passes to Gerente. A sale is first inserted by abrirVenda or abrirVendaPDV with
 * condition 1 and zeroed amounts. confirmarVenda later writes the condition and amounts once
 * validarAtributos passes, alterarVenda rewrites only the header fields, and cancelarVenda deletes
 * the row. The lookup methods build fresh Venda objects from result sets, several of them through
 * the shared rs field. The percentage helpers derive discount and surcharge rates from valor.
 */
package elneRix.modelo;

import elneRix.telas.comum.SelecionarDatas;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.widgets.Shell;

public class Venda {
	private Integer codigo;
	private Integer cliente;
	private Integer condicao;
	private Date data;
	private String hora;
	private Float valor;
	private String obs;
	private Float acrescimo;
	private Float desconto;
	private Float valor_corrigido;
	private String numero;
	private Integer vendedor;
	private String retornoVendaSAT;
	private String retornoCancelamentoSAT;
	/**
	 * Used only by getPorcentagemAcrescimos and getPorcentagemDescontos, which round to two
	 * decimals with HALF_UP.
	 */
	private final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;
	private final BigDecimal CEM = new BigDecimal("100");
	private String meioPagamento;

	/**
	 * Overwritten by localizarVenda, localizarContasReceber, carregarMeioPagamentoVenda and
	 * getUltimaVendaSAT. possuiSAT and getVendasPorPeriodo use local result sets instead.
	 */
	private ResultSet rs;
	/**
	 * Parent window for MostrarMensagem and for the Cliente and CondicaoDePagamento helpers. It
	 * stays null when the no-argument constructor is used, as the lookup methods do for the
	 * objects they build.
	 */
	private Shell pai;

	public Venda(Shell pai) {
		this.pai = pai;
	}

	public Venda() {
	}

	// Duplica apóstrofos para que o texto não quebre o comando SQL
	private static String escaparAspas(String texto) {
		// For example, D'Ávila becomes D''Ávila. Null is returned unchanged.
		return texto == null ? null : texto.replace("'", "''");
	}

	public boolean possuiSAT(Integer codigo){
		try{
			boolean possuiSAT=false;
			// Returns true only when the row is read and its SAT return blob is non-null. Any
			// exception during the lookup yields false.
			String sql="select bretorno_venda_sat from venda where ncodigo = "+codigo;
			ResultSet rs=Gerente.selecionaSQL(sql);
			rs.next();
			possuiSAT=(rs.getBlob("bretorno_venda_sat")!=null);
			rs.close();
			return possuiSAT;
		}catch (Exception e) {
			return false;
		}
	}

	public boolean validarCondicao() {
		// Unlike the other checks, this one shows no message of its own when the condition lookup
		// returns null.
		if (new CondicaoDePagamento(pai).localizarCondicaoPagamento(condicao, false) == null) {
			return false;
		}
		return true;
	}

	public boolean validarValor() {
		if (valor == null) {
			new MostrarMensagem(pai, "Verifique o valor informado!");
			return false;
		}
		return true;
	}

	public boolean validarDesconto() {
		if (desconto == null) {
			new MostrarMensagem(pai, "Verifique o desconto informado!");
			return false;
		}
		return true;
	}

	public boolean validarAcrescimo() {
		if (acrescimo == null) {
			new MostrarMensagem(pai, "Verifique o acréscimo informado!");
			return false;
		}
		return true;
	}

	public boolean validarValorCorrigido() {
		if (valor_corrigido == null) {
			new MostrarMensagem(pai, "Verifique o valor corrigido informado!");
			return false;
		}
		return true;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so the user sees at most one
	 * message per attempt.
	 */
	public boolean validarAtributos() {
		if (!validarCondicao()) {
			return false;
		}
		if (!validarValor()) {
			return false;
		}
		if (!validarAcrescimo()) {
			return false;
		}
		if (!validarDesconto()) {
			return false;
		}
		if (!validarValorCorrigido()) {
			return false;
		}
		return true;
	}

	public boolean confirmarVenda() {
		try {
			if (!validarAtributos()) {
				return false;
			}
			// Float amounts are concatenated through their string form, so 12.5f is written as
			// 12.5. obs is trimmed before it is escaped, so a null obs throws, and the catch below
			// turns that into false.
			return Gerente.executaSQL("update venda set ncliente = " + cliente + ",ncondicao = " + condicao + ",ddata = "
					+ Uteis.formatarDataSQL(data) + ",thora = '" + escaparAspas(hora) + "',nvalor = " + valor + ",cobs = '" + escaparAspas(obs.trim()) + "',ndesconto = " + desconto + ",nacrescimo = "
					+ acrescimo + ",nvalor_corrigido = " + valor_corrigido + " where ncodigo = " + codigo);
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	public boolean abrirVenda(Integer codigoCliente, Date Data, String hora, String obs, Integer vendedor) {
		try {
			// The code comes from Gerente's next code for venda, and numero repeats it as text, so
			// code 57 gives numero "57".
			codigo = Integer.parseInt(mostrarProximoCodigo());
			cliente = codigoCliente;
			data = Data;
			this.hora = hora;
			this.obs = obs;
			numero = String.valueOf(codigo);
			this.vendedor = vendedor;

			// The client must both be found and pass the situation check before anything is
			// inserted. The insert is positional, in this order: code, client, condition fixed at
			// 1, date, time, value 0, obs, three zero amounts, numero, seller, and two null SAT
			// returns. It therefore depends on the table's column order.
			Cliente clienteLocalizado = new Cliente(pai).localizarCliente(cliente);
			if (clienteLocalizado == null) {
				return false;
			}
			if (!new Cliente(pai).validarSituacaoCliente(cliente)) {
				return false;
			}
			return Gerente.executaSQL("insert into venda values (" + codigo + "," + clienteLocalizado.getCodigo() + ",1,"
					+ Uteis.formatarDataSQL(data) + ",'" + escaparAspas(this.hora) + "',0,'" + escaparAspas(this.obs) + "',0,0,0,'" + escaparAspas(numero) + "'," + this.vendedor + ",null,null" + ");");
		} catch (Exception exe) {
			exe.printStackTrace();
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses whatever cliente, data, hora, obs, numero and vendedor were set beforehand, with no
	 * client checks. codigo is assigned only after the insert succeeds, so a failed insert leaves
	 * the previous codigo in place.
	 */
	public boolean abrirVendaPDV() {
		try {
			Integer idVenda = Integer.parseInt(Gerente.mostrarProximoCodigo("venda"));
			boolean retorno= Gerente.executaSQL("insert into venda values (" + idVenda + "," + cliente + ",1,"
					+ Uteis.formatarDataSQL(data) + ",'" + escaparAspas(hora) + "',0,'" + escaparAspas(obs) + "',0,0,0,'" + escaparAspas(numero) + "'," + vendedor + ",null,null" + ");");
			if (!retorno) {
				return false;
			}
			setCodigo(idVenda);
			return true;
		} catch (Exception exe) {
			return false;
		}
	}

	public String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("venda");
	}

	public String cancelarVenda() {
		// Returns "ok" on success and an empty string otherwise, the same convention as
		// alterarVenda and removerContasFinanceiro.
		return Gerente.executaSQL("delete from venda where ncodigo = " + codigo) ? "ok" : "";
	}

	/**
	 * Returns a new object and leaves this one's fields untouched. The result of rs.next() is not
	 * checked, so a missing row is reported only if a later read throws SQLException. JDBC getInt
	 * and getFloat turn SQL NULL into 0.
	 */
	public Venda localizarVenda(Integer codigoVenda, boolean exibirMensagemNaoLocalizado) {
		try {
			Venda vendaLocalizada = new Venda(pai);
			rs = Gerente.selecionaSQL("select * from venda where ncodigo = " + codigoVenda);
			rs.next();
			vendaLocalizada.setCodigo(rs.getInt("ncodigo"));
			vendaLocalizada.setCliente(rs.getInt("ncliente"));
			vendaLocalizada.setCondicao(rs.getInt("ncondicao"));
			vendaLocalizada.setData(rs.getDate("ddata"));
			vendaLocalizada.setHora(rs.getString("thora"));
			vendaLocalizada.setValor(rs.getFloat("nvalor"));
			vendaLocalizada.setObs(rs.getString("cobs"));
			vendaLocalizada.setValor_corrigido(rs.getFloat("nvalor_corrigido"));
			vendaLocalizada.setAcrescimo(rs.getFloat("nacrescimo"));
			vendaLocalizada.setDesconto(rs.getFloat("ndesconto"));
			vendaLocalizada.setNumero(rs.getString("cnumero"));
			vendaLocalizada.setVendedor(rs.getInt("nvendedor"));
			rs.close();
			return vendaLocalizada;
		} catch (SQLException e) {
			if (exibirMensagemNaoLocalizado)
				new MostrarMensagem(pai, "A venda não foi localizada!");
			return null;
		}
	}
	
	/**
	 * Counts receivables whose due date differs from the sale date. When there are none (count 0),
	 * the payment method is read through the receipt chain; otherwise it is set to "05". The count
	 * is read by the column label "count".
	 */
	public void localizarContasReceber(Integer codigoVenda) {
		try {
			rs = Gerente.selecionaSQL(	"select count(*) from venda, conta_receber "+
										"where venda.ncodigo = "+codigoVenda+
										" and venda.ncodigo = conta_receber.nvenda and venda.ddata <> conta_receber.dvencimento");
			
			rs.next();
			
			int count=rs.getInt("count");
			
			rs.close();
			
			if(count==0){
				carregarMeioPagamentoVenda(codigoVenda);
			}else{
				setMeioPagamento("05");
			}
		} catch (SQLException e) {
			 e.printStackTrace();
		}
	}
	private void carregarMeioPagamentoVenda(Integer codigoVenda){
		try {
			// Joins venda, conta_receber, recebimento_conta_receber, recebimento and
			// forma_pagamento. Only the first row's cmeiopagsat is used when a sale has several
			// receipts.
			rs = Gerente.selecionaSQL(	"select forma_pagamento.cmeiopagsat from venda, conta_receber, recebimento_conta_receber, recebimento, forma_pagamento "+
										"where venda.ncodigo = conta_receber.nvenda "+
										"and conta_receber.ncodigo = recebimento_conta_receber.nconta_receber "+
										"and recebimento_conta_receber.nrecebimento = recebimento.ncodigo "+
										"and recebimento.nforma_pagto = forma_pagamento.ncodigo "+
										"and venda.ncodigo = "+codigoVenda);
			
			rs.next();
			setMeioPagamento(rs.getString("cmeiopagsat"));
			rs.close();
		} catch (SQLException e) {
			 e.printStackTrace();
		}
	}

	public void setPai(Shell pai) {
		this.pai = pai;
	}

	/**
	 * The id is parsed before it goes into SQL, so " 42 " becomes 42. A null or non-numeric id
	 * throws a RuntimeException, which returns "" without running any SQL.
	 */
	public static String removerContasFinanceiro(String idVenda) {
		long codigoVenda;
		try {
			codigoVenda = Long.parseLong(idVenda.trim());
		} catch (RuntimeException e) {
			return "";
		}
		return Gerente.executaSQL("delete from conta_receber where nvenda = " + codigoVenda) ? "ok" : "";
	}

	public String alterarVenda() {
		// Updates client, seller, numero, date, time and obs only, leaving the condition and all
		// amounts as they were.
		return Gerente.executaSQL("update venda set ncliente = " + getCliente() + ", nvendedor = " + getVendedor() + ",cnumero = '" + escaparAspas(getNumero()) + "'," +
				"ddata = " + Uteis.formatarDataSQL(getData()) + ", thora = '" + escaparAspas(getHora()) + "', cobs = '" + escaparAspas(getObs()) + "'" + " where ncodigo = " + getCodigo()) ? "ok" : "";
	}

	/**
	 * Computes 100 − valorVenda·100/valorReal at ten decimals with HALF_EVEN. For example, 90 and
	 * 100 give 9000/100 = 90, so 10. Equal values skip the division and give 0. Going through
	 * String.valueOf keeps 0.1f as 0.1 instead of its binary expansion. A zero valorReal with a
	 * different valorVenda throws ArithmeticException to the caller.
	 */
	public static String getPercentagemDeDescontoVenda(Float valorVendaFloat, Float valorRealParaVendaFloat) throws Exception {
		BigDecimal percentagemDesconto = BigDecimal.ZERO;
		BigDecimal valorRealParaVenda = BigDecimal.ZERO;
		BigDecimal valorVenda 		  = BigDecimal.ZERO;
		BigDecimal cem = BigDecimal.ZERO;
		
		valorVenda = new BigDecimal(String.valueOf(valorVendaFloat));
		valorRealParaVenda = new BigDecimal(String.valueOf(valorRealParaVendaFloat));
		cem = new BigDecimal(String.valueOf(100));
				
		if (valorVenda.compareTo(valorRealParaVenda) != 0) {
			percentagemDesconto = valorVenda.multiply(cem);
			percentagemDesconto = percentagemDesconto.divide(valorRealParaVenda, 10, BigDecimal.ROUND_HALF_EVEN);
			percentagemDesconto = cem.subtract(percentagemDesconto);
		}
		return ConverteValores.changeValUserDb(ConverteValores.changeValDbUser(percentagemDesconto.toString()));
	}
	public BigDecimal getPorcentagemAcrescimos() throws Exception {
		BigDecimal resultado = BigDecimal.ZERO;
		if (getAcrescimo() != null){
			// Computes acrescimo·100/valor at two decimals, so acrescimo 5 on valor 40 gives
			// 500/40 = 12.50. A null acrescimo gives 0, while valor must be non-null and non-zero.
			resultado=( 
						BigDecimal.valueOf(getAcrescimo().floatValue()).multiply(this.CEM))
						.divide(BigDecimal.valueOf(this.valor.floatValue()), 2, this.ROUNDING_MODE
					  );
		}
		
		return resultado;
	}
	public BigDecimal getPorcentagemDescontos() throws Exception {	
		BigDecimal resultado = BigDecimal.ZERO; 
		if (getDesconto() != null){
			// Same rule for the discount, so desconto 3 on valor 40 gives 300/40 = 7.50.
			resultado=(BigDecimal.valueOf(getDesconto()).multiply(this.CEM)).divide(BigDecimal.valueOf(this.valor), 2, this.ROUNDING_MODE);
		}
		return resultado;
	}
	
	public Venda getUltimaVendaSAT(){
		try {
			Venda vendaLocalizada = null;
			// Picks the highest-coded sale that has a SAT sale return and no SAT cancellation
			// return. Returns null when no row matches or the query fails.
			String sql = "select first 1 * from venda "+
						 "where venda.bretorno_venda_sat is not null "+
						 "and venda.bretorno_cancelamento_sat is null "+
						 "order by venda.ncodigo desc";
			rs = Gerente.selecionaSQL(sql);
			
			if(rs.next()){
				vendaLocalizada = new Venda();
				vendaLocalizada.setCodigo(rs.getInt("ncodigo"));
				vendaLocalizada.setCliente(rs.getInt("ncliente"));
				vendaLocalizada.setCondicao(rs.getInt("ncondicao"));
				vendaLocalizada.setData(rs.getDate("ddata"));
				vendaLocalizada.setHora(rs.getString("thora"));
				vendaLocalizada.setValor(rs.getFloat("nvalor"));
				vendaLocalizada.setObs(rs.getString("cobs"));
				vendaLocalizada.setValor_corrigido(rs.getFloat("nvalor_corrigido"));
				vendaLocalizada.setAcrescimo(rs.getFloat("nacrescimo"));
				vendaLocalizada.setDesconto(rs.getFloat("ndesconto"));
				vendaLocalizada.setNumero(rs.getString("cnumero"));
				vendaLocalizada.setVendedor(rs.getInt("nvendedor"));
				vendaLocalizada.setRetornoVendaSAT(rs.getString("bretorno_venda_sat"));
				vendaLocalizada.setRetornoCancelamentoSAT(rs.getString("bretorno_cancelamento_sat"));
			}
			
			rs.close();
			return vendaLocalizada;
		} catch (SQLException e) {
			 e.printStackTrace();
			 return null;
		}
	}
	public List<Venda> getVendasPorPeriodo(SelecionarDatas sd){
			try {
				List<Venda> vendas=new ArrayList<Venda>();
				// If either date text is empty, an empty list is returned without querying. A
				// SQLException returns null, so callers can tell a failure from no matches. The
				// dates go into the SQL as quoted text in whatever format SelecionarDatas
				// supplies.
				if(sd.getDataInicial().length()>0 && sd.getDataFinal().length()>0){
					ResultSet rs = Gerente.selecionaSQL("select * from venda "+
							 							"where bretorno_venda_sat is not null "+
							 							"and bretorno_cancelamento_sat is null "+
							 							"and ddata between '"+escaparAspas(sd.getDataInicial())+"' and '"+escaparAspas(sd.getDataFinal())+"' "+
							 							"order by venda.ncodigo");
					
					while(rs.next()){
						Venda venda = new Venda();
						venda.setCodigo(rs.getInt("ncodigo"));
						venda.setCliente(rs.getInt("ncliente"));
						venda.setCondicao(rs.getInt("ncondicao"));
						venda.setData(rs.getDate("ddata"));
						venda.setHora(rs.getString("thora"));
						venda.setValor(rs.getFloat("nvalor"));
						venda.setObs(rs.getString("cobs"));
						venda.setValor_corrigido(rs.getFloat("nvalor_corrigido"));
						venda.setAcrescimo(rs.getFloat("nacrescimo"));
						venda.setDesconto(rs.getFloat("ndesconto"));
						venda.setNumero(rs.getString("cnumero"));
						venda.setVendedor(rs.getInt("nvendedor"));
						venda.setRetornoVendaSAT(rs.getString("bretorno_venda_sat"));
						venda.setRetornoCancelamentoSAT(rs.getString("bretorno_cancelamento_sat"));
						vendas.add(venda);
					}				
					rs.close();
				}
				return vendas;
			} catch (SQLException e) {
				 e.printStackTrace();
				 return null;
			}
	}
	public boolean possuiDescontos(){
		// True when valor exceeds valor_corrigido, for example 100 against 90. Both fields must be
		// non-null.
		if(valor.compareTo(valor_corrigido)==1){
			return true;
		}
		return false;
	}
	public boolean possuiAcrescimos(){
		// True when valor_corrigido exceeds valor. Equal values make both this and possuiDescontos
		// return false.
		if(valor.compareTo(valor_corrigido)==-1){
			return true;
		}
		return false;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getCliente() {
		return cliente;
	}

	public void setCliente(Integer cliente) {
		this.cliente = cliente;
	}

	public Integer getCondicao() {
		return condicao;
	}

	public void setCondicao(Integer condicao) {
		this.condicao = condicao;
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

	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public Float getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(Float acrescimo) {
		this.acrescimo = acrescimo;
	}

	public Float getDesconto() {
		return desconto;
	}

	public void setDesconto(Float desconto) {
		this.desconto = desconto;
	}

	public Float getValor_corrigido() {
		return valor_corrigido;
	}

	public void setValor_corrigido(Float valor_corrigido) {
		this.valor_corrigido = valor_corrigido;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}

	public Shell getPai() {
		return pai;
	}

	public void setVendedor(Integer vendedor) {
		this.vendedor = vendedor;
	}

	public Integer getVendedor() {
		return vendedor;
	}

	public String getRetornoVendaSAT() {
		return retornoVendaSAT;
	}

	public void setRetornoVendaSAT(String retornoVendaSAT) {
		this.retornoVendaSAT = retornoVendaSAT;
	}

	public String getRetornoCancelamentoSAT() {
		return retornoCancelamentoSAT;
	}

	public void setRetornoCancelamentoSAT(String retornoCancelamentoSAT) {
		this.retornoCancelamentoSAT = retornoCancelamentoSAT;
	}

	public void setMeioPagamento(String meioPagamento) {
		this.meioPagamento = meioPagamento;
	}

	public String getMeioPagamento() {
		return meioPagamento;
	}

}
