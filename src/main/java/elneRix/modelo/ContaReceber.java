/*
 * Keeps a client's receivable installments in the conta_receber table and records their
 * settlements in recebimento_conta_receber, building SQL text and running it through Gerente.
 * Callers fill the fields through setters, then incluir or alterar check the value, show a
 * MostrarMensagem on the constructor's Shell if the check fails, and run the statement. The
 * lookups return the ResultSet from Gerente.selecionaSQL, and carregarContaReceber also keeps it
 * in rs. Settling an account always writes a recebimento row, but marks the account paid only for
 * a total settlement.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;

public class ContaReceber {
	private Integer codigo;
	private Integer cliente;
	private String numero;
	private String parcela;
	private Float valor;
	/**
	 * The paid flag: 0 means open, as the open-account lookup filters, and 1 means settled, as a
	 * total baixarContaReceber sets.
	 */
	private Integer pago;
	private Date vencimento;
	private Date emissao;
	private String obs;
	private String horaDoLancamento;
	private Integer venda;
	private ResultSet rs;
	private Shell pai;

	public ContaReceber(Shell Pai) {
		this.pai = Pai;
	}

	public ContaReceber() {}
	
	/**
	 * Only a value strictly above zero passes. A null valor fails when the comparison unboxes it,
	 * so the catch shows the generic check message instead; both failure paths return false.
	 */
	private boolean validarValor() {
		try{
			if (this.valor > 0) {
				return true;
			} else {
				new MostrarMensagem(this.pai,"O Valor do lançamento tem que ser maior do que zero!");
				return false;
			}
		}catch (Exception exe) {
			exe.printStackTrace();
			new MostrarMensagem(this.pai,"Verifique valor do lançamento!");
			return false;
		}
	}

	/** Validar Atributos
	 * 
	 * @return true se atributos estiverem corretos, false se incorretos
	 */
	public boolean validarAtributos(){
		if(!validarValor()) return false;
		return true;
	}
	/** Incluir Conta a Receber
	 * 
	 * @return código da conta quando incluída e vazio quando não incluída.
	 */
	public String incluir() {
		try{
			if(!validarAtributos()) return "";

			// The new code is fetched before the insert and is used both as the first column and
			// as the return value, so the caller gets the key of the row it created.
			String idConta = mostrarProximoCodigo();
			// The values are positional and must follow the table's column order: code, client,
			// number, installment, value, paid flag, due date, issue date, notes, posting time,
			// sale. Dates go in as formatarDataSQL returns them, with no quotes added here.
			String sql = "insert into conta_receber values("+ idConta +","+ this.cliente + ",'"+ escaparAspas(this.numero)+
											"','"+ escaparAspas(this.parcela) + "',"+ this.valor + ","+ this.pago + ","+
											Uteis.formatarDataSQL(this.vencimento)+ ","+ Uteis.formatarDataSQL(this.emissao)+ ",'"+
											escaparAspas(this.obs) + "','"+ this.horaDoLancamento+ "',"+ this.venda + ")";
			if(Gerente.executaSQL(sql)){
				return idConta;
			}
				else {
					new MostrarMensagem(this.pai, "Não foi possivel realizar a inclusão dessa conta!");
					return "";
				}
		} catch(Exception exe) {
	            exe.printStackTrace();
	            return "";
	    }
	}
	/** Alterar Conta a Receber
	 * 
	 * @return true quando alterado e false quando não alterado.
	 */
	public boolean alterar() {
		// Rewrites only installment, value, paid flag, due date, notes and issue date, on the row
		// chosen by codigo, so codigo must be set first. Client, number, posting time and sale
		// keep their stored values.
		if(validarAtributos()){
			String sql = "update conta_receber set cparcela = '"+ escaparAspas(this.parcela) + "'"+
											",nvalor = "+ this.valor + ","+
											"npago = "+ this.pago + ","+
											"dvencimento = "+ Uteis.formatarDataSQL(this.vencimento)+ ","+
											"cobs = '"+ escaparAspas(this.obs) + "',"+
											"demissao = "+ Uteis.formatarDataSQL(this.emissao)+
											" where ncodigo = "+ this.codigo;

			if(Gerente.executaSQL(sql)) return true;
				else {
					new MostrarMensagem(this.pai,"Não foi possivel realizar a atualização dessa conta!");
					return false;
				}
		} else return false;
	}
	/** Baixar Conta a Receber
	 * 
	 * @return true quando baixada e false quando não baixada.
	 */
	public boolean baixarContaReceber(String contaReceber, String codigoRecebimento, String tipoBaixa, String valorDaBaixa) {
		try{
			String sql = "insert into recebimento_conta_receber" + " values (" + Gerente.mostrarProximoCodigo("recebimento_conta_receber") + "," + contaReceber + "," + codigoRecebimento + ",'" + tipoBaixa + "'," + valorDaBaixa + ")";
			// If the settlement row is not written, the account is left unchanged and false is
			// returned.
			if(!Gerente.executaSQL(sql)) return false;

			// Only the exact text "Total" sets npago to 1. Any other type leaves the account open,
			// so it still appears in the open-account lookup. The result of this update does not
			// change the return value.
			if(tipoBaixa.equals("Total")){
				String sql2 = "update conta_receber set npago = 1 where ncodigo = " + contaReceber;
				Gerente.executaSQL(sql2);
			}
			return true;
		}catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

    /** Localizar Contas a Receber
     * 
     * @return ResultSet com as contas em aberto do cliente.
     */
    public ResultSet localizarContaReceber(Integer codigoCliente) {
		// Open accounts are the rows with npago = 0.
		String sql = "select * from procedure_conta_receber where ncliente = "+ codigoCliente + " and npago = 0";
		return carregarContaReceber(sql);
	}
    /** Localizar Contas a Receber
     * 
     * @return ResultSet com as contas do cliente lançadas na venda informada.
     */
    public ResultSet localizarContaReceber(Integer codigoCliente, Date dataVenda, String horaDaVenda, Integer numeroDaVenda) {
		// numeroDaVenda is compared as text with cnumero, and the installments come back sorted by
		// due date.
		String sql = "select * from procedure_conta_receber where demissao = "+ Uteis.formatarDataSQL(dataVenda) + " and ncliente = "+ codigoCliente +" and thora_lancamento = '"+ horaDaVenda + "' and cnumero = '"+ numeroDaVenda + "' order by dvencimento";
		return carregarContaReceber(sql);
	}

    /**
     * If selecionaSQL throws, only the message is printed, null is returned and rs keeps its
     * previous value.
     */
    private ResultSet carregarContaReceber(String sql){
        try {
        	this.rs = Gerente.selecionaSQL(sql);
        	return this.rs ;		
        } catch (Exception se) {
            System.out.println(se.getMessage());
            return null;
        }
    }

	/**
	 * Joins each settlement of one receipt to its account, so the original amount
	 * (nvalor_original) and the settled amount (nvalor_baixado) are listed side by side.
	 */
	public ResultSet mostrarContasRecebidas(String codigoRecebimento){
		return Gerente.selecionaSQL("select cnumero,cparcela,demissao,dvencimento,conta_receber.nvalor as nvalor_original,recebimento_conta_receber.nvalor as nvalor_baixado,ncliente from conta_receber,recebimento_conta_receber where nconta_receber = conta_receber.ncodigo and nrecebimento = "+ codigoRecebimento+ " order by dvencimento");
	}

	/** Excluir Conta a Receber
	 * 
	 * @return true quando excluído e false quando não excluído.
	 */
	public boolean excluirConta(String codigoConta) {
		return Gerente.executaSQL("delete from conta_receber where ncodigo = "+ codigoConta);
	}

	public String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("conta_receber");
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		// null stays null, and concatenation then writes the text null between the quotes. For
		// example, d'agua becomes d''agua.
		return texto == null ? null : texto.replace("'", "''");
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

	public String getNumero(){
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

	public Integer getVenda() {
		return venda;
	}

	public void setVenda(Integer venda) {
		this.venda = venda;
	}

	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}
}
