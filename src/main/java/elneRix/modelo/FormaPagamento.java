/*
 * Stores payment methods in Forma_Pagamento, each with a name and a payment-means code that is cut
 * to its first two characters. Include and update require both texts to be non-empty, show a
 * MostrarMensagem on the parent Shell otherwise, and then build SQL with the name trimmed and its
 * quotes doubled. The lookups read a single row, either by code or by exact name through a
 * prepared statement. Each lookup returns null when the row is missing or the read fails.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class FormaPagamento {
	
	private Integer codigo;
	private String nome;
	/**
	 * Reached through getCondpagsat and setCondpagsat. Only its first two characters are ever
	 * written.
	 */
	private String meiopagsat;
	private Shell pai;
	
	public FormaPagamento(Shell Pai){
		this.pai = Pai;
	}
	
	public FormaPagamento() {
		
	}
	
	/**
	 * The name is checked first, so only the first missing value is reported. A null field throws
	 * a NullPointerException here instead of returning false.
	 */
	private boolean validarAtributos() {
		if (!validarNome()) return false;
		if (!validarCPSat()) return false;
		return true;
	}
	
	private boolean validarNome() {
		if (nome.length() > 0) {
			return true;
		} else {
			new MostrarMensagem(pai, "Informe o nome da Forma de Pagamento!");
			return false;
		}
	}
	
	private boolean validarCPSat(){
		// Any non-empty text passes this check, but include and update then take substring(0,2). A
		// one-character value such as "1" therefore throws at that point.
		if (meiopagsat.length() > 0){
			return true;
		} else{
			new MostrarMensagem(pai, "Informe o meio de pagamento!");
			return false;
		}
	}
	
	/** Incluir Forma de Pagamento
	 * 
	 * @return true quando incluído e false quando não incluído.
	 */
	public boolean incluirFormaPagamento() {
		if (validarAtributos()) {
			String sql = "insert into Forma_Pagamento values (" +
					mostrarNovoCodigo()+ ",'" +
					nome.trim().replace("'", "''") + "','"+
					meiopagsat.substring(0,2) + "');";
			return Gerente.executaSQL(sql);
		}
		return false;
	}
	/** Alterar Formas de Pagamento
	 * 
	 * @return true quando alterado e false quando não alterado.
	 */
	public boolean alterarFormaPagamento() {
		if (validarAtributos()) {
			String sql = "update Forma_Pagamento set " +
					"cnome = '"+ nome.trim().replace("'", "''") + "', " + 
					"cmeiopagsat = '" + meiopagsat.substring(0,2) + "' where " +
					"ncodigo = " + codigo;
			return Gerente.executaSQL(sql);
		}
		return false;
	}
	
	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("forma_pagamento");
	}
	
	public FormaPagamento localizarFormaPagto(Integer codigoFormaPagto){
		try{
			ResultSet rs = carregaFormaPagamento(codigoFormaPagto);
			// The result of next() is not checked. With no row, makeFormaPagamento's getInt throws
			// inside its own catch and returns null. The object it builds has no Shell.
			rs.next();
			
			FormaPagamento forma = makeFormaPagamento(rs);
			
			rs.close();
			return forma;
		}catch (Exception exe){
			exe.printStackTrace();
			return null;
		}
	}
	
	private ResultSet carregaFormaPagamento(Integer codigoFormaPagamento) {
		return Gerente.selecionaSQL("select * from Forma_Pagamento where ncodigo = " +
				codigoFormaPagamento);
	}
	
	private FormaPagamento makeFormaPagamento(ResultSet rs) {
		try{
			FormaPagamento forma = new FormaPagamento();
			
			forma.setCodigo(rs.getInt("ncodigo"));
			forma.setNome(rs.getString("cnome"));
			forma.setCondpagsat(rs.getString("cmeiopagsat"));
			
			return forma;
		}catch(Exception exe){
			exe.printStackTrace();
			return null;
		}
	}
	/** Localizar Forma de Pagamento
	 * 
	 * @return FormaPagamento.
	 */
	public FormaPagamento localizarFormaPagamento(int codigoDaFormaPagamento,boolean exibirMensagemNaoLocalizada) {
		try {
		ResultSet rs = Gerente.selecionaSQL("select * from Forma_Pagamento where ncodigo = " +
				codigoDaFormaPagamento);
		rs.next();
		// The copy keeps this object's Shell, so its own checks can show messages.
		FormaPagamento FormaPagamentoLocalizada = new FormaPagamento(pai);
		FormaPagamentoLocalizada.codigo = rs.getInt("ncodigo");
		FormaPagamentoLocalizada.nome = rs.getString("cnome");
		FormaPagamentoLocalizada.meiopagsat = rs.getString("cmeiopagsat");
		
		rs.close();
		return FormaPagamentoLocalizada;
		
		} catch (Exception exe) {
			if (exibirMensagemNaoLocalizada) new MostrarMensagem(pai, "A Forma de pagamento não foi localizada ou não foi informada!");
			exe.printStackTrace();
			return null;
		}
	}
	/** Localizar Forma Pagamento
	 * 
	 * @return FormaPagamento
	 */
	public FormaPagamento localizarFormaPagamento(String codigoDaFormaPagamento,boolean exibirMensagemNaoLocalizada) {
		try {
		// This overload matches cnome exactly. It does not read cmeiopagsat, so the returned
		// object's payment means is null.
		PreparedStatement consultar = Gerente.getPreparedStatement("select * from Forma_Pagamento where cnome = ?");
		consultar.setString(1, codigoDaFormaPagamento);
		ResultSet rs = consultar.executeQuery();
		rs.next();
		FormaPagamento FormaPagamentoLocalizada = new FormaPagamento(pai);
		FormaPagamentoLocalizada.codigo = rs.getInt("ncodigo");
		FormaPagamentoLocalizada.nome = rs.getString("cnome");
		
		rs.close();
		return FormaPagamentoLocalizada;
		
		} catch (Exception exe) {
			if (exibirMensagemNaoLocalizada) new MostrarMensagem(pai, "A Forma de pagamento não foi localizada ou não foi informada!");
			// Unlike the int overload, no stack trace is printed here.
			return null;
		}
	}
	
	public Integer getCodigo() {
		return codigo;
	}
	
	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}
	
	public String getNome() {
		return nome;
	}
	
	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCondpagsat() {
		return meiopagsat;
	}
	
	public void setCondpagsat(String condpagsat) {
		this.meiopagsat = condpagsat;
	}
}
