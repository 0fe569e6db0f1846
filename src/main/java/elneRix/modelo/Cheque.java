/*
 * Maps rows of the cheque table to objects and back through prepared statements obtained from
 * Gerente. cadastrar and alterar share preencherParametros, which binds all fields in one order
 * that both statements follow. They report failure as a message string instead of throwing. The
 * search methods all go through pesquisar, which turns each returned row into a new Cheque. nextId
 * only reads the next code, so the caller must set codigo before cadastrar.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Cheque {
	private Integer codigo;
	private Integer cliente;
	private String nomeBanco;
	private String numeroBanco;
	private String numeroAgencia;
	private String numeroConta;
	private String numeroCheque;
	private String cidadeAgencia;
	private String emitente;
	private String cpfEmitente;
	private String rgEmitente;
	private String clienteDesde;
	private String situacaoCheque;
	private Float valor;
	private Date dataRecebimento;
	private Date dataPrevista;
	private Date dataEmissao;
	private String observacao;

	public Cheque() {
	}

	/**
	 * Parses the next code that Gerente reports for the cheque table; a non-numeric answer makes
	 * parseInt throw NumberFormatException. Nothing is stored in codigo here.
	 */
	public int nextId() {
		return Integer.parseInt(Gerente.mostrarProximoCodigo("cheque"));
	}

	/* Inclui o cheque; retorna "ok" ou a mensagem do erro ocorrido */
	public String cadastrar() {
		try {
			// The code column is last in the column list, so the 18th placeholder lines up with
			// the where placeholder of the update, and preencherParametros fits both statements.
			PreparedStatement incluir = Gerente.getPreparedStatement("insert into cheque (ncliente,cnome_banco,cnumero_banco,"
					+ "cnumero_agencia,cnumero_conta,cnumero_cheque,ccidade_agencia,cemitente,ccpf_emitente,crg_emitente,"
					+ "ccliente_desde,csituacao_cheque,nvalor,ddata_recebimento,ddata_prevista,ddata_emissao,cobservacao,ncodigo) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			preencherParametros(incluir);
			incluir.executeUpdate();
			incluir.close();
			return "ok";
		} catch (Exception exe) {
			exe.printStackTrace();
			return "Não foi possível incluir o cheque: " + exe.getMessage();
		}
	}

	/* Altera o cheque; retorna "ok" ou a mensagem do erro ocorrido */
	public String alterar() {
		try {
			// Same 18 values as the insert, with codigo bound to the where clause. A code with no
			// row updates nothing and still returns ok.
			PreparedStatement alterar = Gerente.getPreparedStatement("update cheque set ncliente = ?,cnome_banco = ?,cnumero_banco = ?,"
					+ "cnumero_agencia = ?,cnumero_conta = ?,cnumero_cheque = ?,ccidade_agencia = ?,cemitente = ?,ccpf_emitente = ?,"
					+ "crg_emitente = ?,ccliente_desde = ?,csituacao_cheque = ?,nvalor = ?,ddata_recebimento = ?,ddata_prevista = ?,"
					+ "ddata_emissao = ?,cobservacao = ? where ncodigo = ?");
			preencherParametros(alterar);
			alterar.executeUpdate();
			alterar.close();
			return "ok";
		} catch (Exception exe) {
			exe.printStackTrace();
			return "Não foi possível alterar o cheque: " + exe.getMessage();
		}
	}

	/* Exclui o cheque; retorna "ok" ou a mensagem do erro ocorrido */
	public String excluir(int codigoCheque) {
		try {
			PreparedStatement excluir = Gerente.getPreparedStatement("delete from cheque where ncodigo = ?");
			// As in alterar, a code with no row deletes nothing and still returns ok.
			excluir.setInt(1, codigoCheque);
			excluir.executeUpdate();
			excluir.close();
			return "ok";
		} catch (Exception exe) {
			exe.printStackTrace();
			return "Não foi possível excluir o cheque: " + exe.getMessage();
		}
	}

	/**
	 * Binds the 18 placeholders in the order the insert and the update share. A null cliente is
	 * sent as SQL NULL. valor and codigo are unboxed, so both must be set, or a
	 * NullPointerException reaches the caller's catch. Dates go through converterData, which keeps
	 * null as null.
	 */
	private void preencherParametros(PreparedStatement ps) throws Exception {
		if (cliente == null)
			ps.setNull(1, Types.INTEGER);
		else
			ps.setInt(1, cliente);
		ps.setString(2, nomeBanco);
		ps.setString(3, numeroBanco);
		ps.setString(4, numeroAgencia);
		ps.setString(5, numeroConta);
		ps.setString(6, numeroCheque);
		ps.setString(7, cidadeAgencia);
		ps.setString(8, emitente);
		ps.setString(9, cpfEmitente);
		ps.setString(10, rgEmitente);
		ps.setString(11, clienteDesde);
		ps.setString(12, situacaoCheque);
		ps.setFloat(13, valor);
		ps.setDate(14, converterData(dataRecebimento));
		ps.setDate(15, converterData(dataPrevista));
		ps.setDate(16, converterData(dataEmissao));
		ps.setString(17, observacao);
		ps.setInt(18, codigo);
	}

	/**
	 * Turns a java.util.Date into a java.sql.Date with the same millisecond value, which the JDBC
	 * date setter accepts; null stays null.
	 */
	private java.sql.Date converterData(Date data) {
		return data == null ? null : new java.sql.Date(data.getTime());
	}

	/* Retorna o cheque com o código informado, ou null se não existir */
	public Cheque carregar(Integer codigoCheque) {
		// If more than one row matched, only the first is returned.
		List<Cheque> lista = pesquisar("select * from cheque where ncodigo = ?", codigoCheque);
		return lista.isEmpty() ? null : lista.get(0);
	}

	public List<Cheque> pesquisarPorCliente(int codigoCliente) {
		return pesquisar("select * from cheque where ncliente = ? order by ddata_prevista,ncodigo", Integer.valueOf(codigoCliente));
	}

	public List<Cheque> pesquisarPorDataPrevista(Date data) {
		// The date is converted before binding, so setObject receives a java.sql.Date.
		return pesquisar("select * from cheque where ddata_prevista = ? order by ncodigo", converterData(data));
	}

	public List<Cheque> pesquisarPorSituacao(String situacao) {
		return pesquisar("select * from cheque where csituacao_cheque = ? order by ddata_prevista,ncodigo", situacao);
	}

	public List<Cheque> pesquisarPorNumeroCheque(String numero) {
		// The number is trimmed before the comparison, so spaces typed around it still match. A
		// null number throws here, outside the catch in pesquisar.
		return pesquisar("select * from cheque where cnumero_cheque = ? order by ddata_prevista,ncodigo", numero.trim());
	}

	/**
	 * Runs a query with exactly one placeholder, bound with setObject so that one helper serves
	 * Integer, java.sql.Date and String keys. On any failure the stack trace is printed and the
	 * rows read so far are returned, so an error looks like an empty or short list.
	 */
	private List<Cheque> pesquisar(String sql, Object parametro) {
		List<Cheque> lista = new ArrayList<Cheque>();
		try {
			PreparedStatement consultar = Gerente.getPreparedStatement(sql);
			consultar.setObject(1, parametro);
			ResultSet rs = consultar.executeQuery();
			while (rs.next()) {
				Cheque cheque = new Cheque();
				cheque.codigo = rs.getInt("ncodigo");
				// getObject keeps a NULL client as null, where getInt would give 0.
				cheque.cliente = (Integer) rs.getObject("ncliente");
				cheque.nomeBanco = rs.getString("cnome_banco");
				cheque.numeroBanco = rs.getString("cnumero_banco");
				cheque.numeroAgencia = rs.getString("cnumero_agencia");
				cheque.numeroConta = rs.getString("cnumero_conta");
				cheque.numeroCheque = rs.getString("cnumero_cheque");
				cheque.cidadeAgencia = rs.getString("ccidade_agencia");
				cheque.emitente = rs.getString("cemitente");
				cheque.cpfEmitente = rs.getString("ccpf_emitente");
				cheque.rgEmitente = rs.getString("crg_emitente");
				cheque.clienteDesde = rs.getString("ccliente_desde");
				cheque.situacaoCheque = rs.getString("csituacao_cheque");
				// getFloat returns 0 for a NULL value, so a cheque with no value loads as 0.0.
				cheque.valor = rs.getFloat("nvalor");
				// The dates come back as java.sql.Date, which is a java.util.Date, so they fit the
				// fields unchanged.
				cheque.dataRecebimento = rs.getDate("ddata_recebimento");
				cheque.dataPrevista = rs.getDate("ddata_prevista");
				cheque.dataEmissao = rs.getDate("ddata_emissao");
				cheque.observacao = rs.getString("cobservacao");
				lista.add(cheque);
			}
			rs.close();
			consultar.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		return lista;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public Integer getCliente() {
		return cliente;
	}

	public void setCliente(Integer cliente) {
		this.cliente = cliente;
	}

	public String getNomeBanco() {
		return nomeBanco;
	}

	public void setNomeBanco(String nomeBanco) {
		this.nomeBanco = nomeBanco;
	}

	public String getNumeroBanco() {
		return numeroBanco;
	}

	public void setNumeroBanco(String numeroBanco) {
		this.numeroBanco = numeroBanco;
	}

	public String getNumeroAgencia() {
		return numeroAgencia;
	}

	public void setNumeroAgencia(String numeroAgencia) {
		this.numeroAgencia = numeroAgencia;
	}

	public String getNumeroConta() {
		return numeroConta;
	}

	public void setNumeroConta(String numeroConta) {
		this.numeroConta = numeroConta;
	}

	public String getNumeroCheque() {
		return numeroCheque;
	}

	public void setNumeroCheque(String numeroCheque) {
		this.numeroCheque = numeroCheque;
	}

	public String getCidadeAgencia() {
		return cidadeAgencia;
	}

	public void setCidadeAgencia(String cidadeAgencia) {
		this.cidadeAgencia = cidadeAgencia;
	}

	public String getEmitente() {
		return emitente;
	}

	public void setEmitente(String emitente) {
		this.emitente = emitente;
	}

	public String getCpfEmitente() {
		return cpfEmitente;
	}

	public void setCpfEmitente(String cpfEmitente) {
		this.cpfEmitente = cpfEmitente;
	}

	public String getRgEmitente() {
		return rgEmitente;
	}

	public void setRgEmitente(String rgEmitente) {
		this.rgEmitente = rgEmitente;
	}

	public String getClienteDesde() {
		return clienteDesde;
	}

	public void setClienteDesde(String clienteDesde) {
		this.clienteDesde = clienteDesde;
	}

	public String getSituacaoCheque() {
		return situacaoCheque;
	}

	public void setSituacaoCheque(String situacaoCheque) {
		this.situacaoCheque = situacaoCheque;
	}

	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}

	public Date getDataRecebimento() {
		return dataRecebimento;
	}

	public void setDataRecebimento(Date dataRecebimento) {
		this.dataRecebimento = dataRecebimento;
	}

	public Date getDataPrevista() {
		return dataPrevista;
	}

	public void setDataPrevista(Date dataPrevista) {
		this.dataPrevista = dataPrevista;
	}

	public Date getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
}
