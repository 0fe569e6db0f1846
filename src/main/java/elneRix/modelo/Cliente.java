/*
 * Reads customers from the cliente table by code. localizarCliente copies one row into a new
 * Cliente, and validarSituacaoCliente checks whether a customer may buy. Both append the code to
 * the SQL text and read through Gerente.selecionaSQL. The Shell given to the constructor is the
 * parent of the warning messages and is passed on to each loaded Cliente.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;

public class Cliente {
	private Integer codigo;
	private String fantasia;
	private String razaoSocial;
	private Integer natureza;
	private String cnpjCpf;
	private String ieRg;
	private String celular;
	private Integer cidade;
	private String endereco;
	private String bairro;
	private String fone;
	private String obs;
	private Date dataUltimaCompra;
	private Float limiteCredito;
	private Integer situacaoCliente;
	private Float rendaMensal;
	private String foto;
	/**
	 * Parent window for MostrarMensagem; null when the object is built with the no-argument
	 * constructor.
	 */
	private Shell pai;

	public Cliente() {
	}

	public Cliente(Shell Pai) {
		this.pai = Pai;
	}

	/* Método que retorna um cliente com todas as informações, ou null se não existir */
	public Cliente localizarCliente(Integer codigoDoCliente) {
		try {
			// A null code becomes the text null in the query; ncodigo = null matches no row, so
			// the method returns null.
			ResultSet rs = Gerente
					.selecionaSQL("select * from cliente where ncodigo = "
							+ codigoDoCliente);
			if (!rs.next()) {
				rs.close();
				return null;
			}
			Cliente clienteLocalizado = new Cliente(pai);
			// getInt and getFloat give 0 for NULL columns, so natureza, cidade, situacaoCliente,
			// limiteCredito and rendaMensal are never null after loading; a NULL city loads as 0.
			clienteLocalizado.codigo = rs.getInt("ncodigo");
			clienteLocalizado.fantasia = rs.getString("cfantasia");
			clienteLocalizado.razaoSocial = rs.getString("crazao");
			clienteLocalizado.natureza = rs.getInt("nfisica_juridica");
			clienteLocalizado.cnpjCpf = rs.getString("ccnpj");
			clienteLocalizado.ieRg = rs.getString("cie");
			clienteLocalizado.celular = rs.getString("ccelular");
			clienteLocalizado.cidade = rs.getInt("ncidade");
			clienteLocalizado.endereco = rs.getString("cendereco");
			clienteLocalizado.bairro = rs.getString("cbairro");
			clienteLocalizado.fone = rs.getString("cfone");
			clienteLocalizado.obs = rs.getString("cobs");
			clienteLocalizado.dataUltimaCompra = rs.getDate("ddata_ultima_compra");
			clienteLocalizado.limiteCredito = rs.getFloat("nlimite_credito");
			clienteLocalizado.situacaoCliente = rs.getInt("nsituacao");
			clienteLocalizado.rendaMensal = rs.getFloat("nrenda_mensal");
			clienteLocalizado.foto = rs.getString("cfoto");
			rs.close();
			return clienteLocalizado;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/* Método que impede a venda para um cliente bloqueado (situação diferente de 0) */
	public boolean validarSituacaoCliente(Integer codigoDoCliente) {
		try {
			ResultSet rs = Gerente
					.selecionaSQL("select nsituacao from cliente where ncodigo = "
							+ codigoDoCliente);
			// When no row exists, reading nsituacao fails and the catch shows the not-found
			// message. A NULL situation reads as 0 and is allowed.
			rs.next();
			int situacao = rs.getInt("nsituacao");
			rs.close();
			// Only 0 lets the sale go on. Any other value, such as 1 or 2, shows the blocked
			// warning and returns false.
			if (situacao == 0) {
				return true;
			}
			new MostrarMensagem(pai,
					"Este cliente está bloqueado e não pode realizar compras!");
			return false;
		} catch (Exception exe) {
			exe.printStackTrace();
			new MostrarMensagem(pai,
					"O cliente não foi localizado ou não foi informado!");
			return false;
		}
	}

	public Integer getCodigo() {
		return codigo;
	}

	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public Integer getNatureza() {
		return natureza;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public String getIeRg() {
		return ieRg;
	}

	public String getCelular() {
		return celular;
	}

	public Integer getCidade() {
		return cidade;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public String getFone() {
		return fone;
	}

	public String getObs() {
		return obs;
	}

	public Date getDataUltimaCompra() {
		return dataUltimaCompra;
	}

	public Float getLimiteCredito() {
		return limiteCredito;
	}

	public Integer getSituacaoCliente() {
		return situacaoCliente;
	}

	public Float getRendaMensal() {
		return rendaMensal;
	}

	public String getFoto() {
		return foto;
	}
}
