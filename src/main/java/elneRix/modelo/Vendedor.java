/*
 * Holds one seller's record and saves it to the database. incluirVendedor and alterarVendedor
 * first run validarAtributos. If the checks pass, they build an insert or update SQL string from
 * the trimmed, quote-doubled fields and pass it to Gerente.executaSQL. localizarVendedor reads a
 * row by code into a new instance. The parent shell pai is used for every validation message and
 * is passed to Cidade and to the instances built by localizarVendedor. A failed check stops the
 * save and returns false, and no SQL runs.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;

public class Vendedor {

	private Integer codigo;
	private String nome;
	private String apelido;
	private String cpf;
	private String rg;
	private String celular;
	private Integer cidade;
	private String endereco;
	private String cep;
	private String bairro;
	private String fone;
	private String fax;
	private String obs;
	private String email;
	private Date dataNascimento;
	private Float comissao;
	/**
	 * Parent window for messages; it stays null when the no-argument constructor is used.
	 */
	private Shell pai;

	public Vendedor() {
	}

	public Vendedor(Shell Pai) {
		this.pai = Pai;
	}

	/**
	 * Trims before measuring, so a name of only spaces counts as empty; nome must already be set,
	 * since trim is called on it.
	 */
	private boolean validarNome() {
		if (nome.trim().length() > 0) return true;
		new MostrarMensagem(pai, "Informe o nome do vendedor!");
		return false;
	}

	/**
	 * Valid when the Cidade lookup for the cidade code returns a record.
	 */
	private boolean validarCidade() {
		return new Cidade(pai).localizarCidade(cidade, true) != null;
	}

	/**
	 * Checks only that a commission is present: zero or a negative commission passes.
	 */
	private boolean validarComissao() {
		if (comissao != null) return true;
		new MostrarMensagem(pai, "Verifique a comissão informada!");
		return false;
	}

	/**
	 * Checks run in the order name, commission, city and stop at the first failure, so this class
	 * shows at most one message per save attempt; the city lookup, the only check that queries the
	 * database, runs last.
	 */
	private boolean validarAtributos() {
		if (!validarNome()) return false;
		if (!validarComissao()) return false;
		if (!validarCidade()) return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		// Example: d'agua becomes d''agua; null is returned unchanged.
		return texto == null ? null : texto.replace("'", "''");
	}

	/** Incluir Vendedor
	 * 
	 * @return true quando incluído e false quando não incluído.
	 */
	public boolean incluirVendedor() {
		// Values are positional, so their order must match the column order of the vendedor table:
		// code, nome, apelido, cpf, rg, celular, cidade, endereco, cep, bairro, fone, fax, obs,
		// email, birth date, comissao. Every text field is trimmed, so each must be non-null here.
		if (validarAtributos()) {
			String sql = "insert into vendedor values (" +
					mostrarNovoCodigo() + ",'" +
					escaparAspas(nome.trim()) + "','" +
					escaparAspas(apelido.trim()) + "','" +
					escaparAspas(cpf.trim()) + "','" +
					escaparAspas(rg.trim()) + "','" +
					escaparAspas(celular.trim()) + "'," +
					cidade + ",'" +
					escaparAspas(endereco.trim()) + "','" +
					escaparAspas(cep.trim()) + "','" +
					escaparAspas(bairro.trim()) + "','" +
					escaparAspas(fone.trim()) + "','" +
					escaparAspas(fax.trim()) + "','" +
					escaparAspas(obs.trim()) + "','" +
					escaparAspas(email.trim()) + "'," +
					Uteis.formatarDataSQL(dataNascimento) + "," +
					comissao + ")";
			// Returns whatever executaSQL reports for the statement.
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/** Alterar Vendedor
	 * 
	 * @return true quando alterado e false quando não alterado.
	 */
	public boolean alterarVendedor() {
		if (validarAtributos()) {
			// Rewrites every column of the row whose ncodigo equals codigo, so codigo must hold
			// the seller's code, for example as loaded by localizarVendedor; numbers and the date
			// go in unquoted, so a Float commission of 2.5 appears as 2.5.
			String sql = "update vendedor set " +
					"cnome = '" + escaparAspas(nome.trim()) + "'," +
					"capelido = '" + escaparAspas(apelido.trim()) + "'," +
					"ccpf = '" + escaparAspas(cpf.trim()) + "'," +
					"crg = '" + escaparAspas(rg.trim()) + "'," +
					"ccelular = '" + escaparAspas(celular.trim()) + "'," +
					"ncidade = " + cidade + "," +
					"cendereco = '" + escaparAspas(endereco.trim()) + "'," +
					"ccep = '" + escaparAspas(cep.trim()) + "'," +
					"cbairro = '" + escaparAspas(bairro.trim()) + "'," +
					"cfone = '" + escaparAspas(fone.trim()) + "'," +
					"cfax = '" + escaparAspas(fax.trim()) + "'," +
					"cobs = '" + escaparAspas(obs.trim()) + "'," +
					"cemail = '" + escaparAspas(email.trim()) + "'," +
					"dnascimento = " + Uteis.formatarDataSQL(dataNascimento) + "," +
					"ncomissao = " + comissao +
					" where ncodigo = " + codigo;
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/**
	 * Asks Gerente for the next code of the vendedor table; incluirVendedor puts it unquoted as
	 * the first value.
	 */
	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("vendedor");
	}

	/** Localizar Vendedor
	 * 
	 * @return Vendedor localizado ou null quando não localizado.
	 */
	public Vendedor localizarVendedor(Integer codigoDoVendedor, boolean exibirMensagemNaoLocalizado) {
		try {
			// Any failure in the query or in reading the row lands in the catch below and yields
			// null.
			ResultSet rs = Gerente.selecionaSQL("select * from vendedor where ncodigo = " + codigoDoVendedor);
			rs.next();
			// The copy keeps the same parent shell, so its own saves show messages in the same
			// window.
			Vendedor vendedorLocalizado = new Vendedor(pai);
			vendedorLocalizado.codigo = rs.getInt("ncodigo");
			vendedorLocalizado.nome = rs.getString("cnome");
			vendedorLocalizado.apelido = rs.getString("capelido");
			vendedorLocalizado.cpf = rs.getString("ccpf");
			vendedorLocalizado.rg = rs.getString("crg");
			vendedorLocalizado.celular = rs.getString("ccelular");
			// getInt returns 0 for SQL NULL, so a missing city becomes 0 rather than null;
			// getFloat does the same for ncomissao below.
			vendedorLocalizado.cidade = rs.getInt("ncidade");
			vendedorLocalizado.endereco = rs.getString("cendereco");
			vendedorLocalizado.cep = rs.getString("ccep");
			vendedorLocalizado.bairro = rs.getString("cbairro");
			vendedorLocalizado.fone = rs.getString("cfone");
			vendedorLocalizado.fax = rs.getString("cfax");
			vendedorLocalizado.obs = rs.getString("cobs");
			vendedorLocalizado.email = rs.getString("cemail");
			vendedorLocalizado.dataNascimento = rs.getDate("dnascimento");
			vendedorLocalizado.comissao = rs.getFloat("ncomissao");
			rs.close();
			return vendedorLocalizado;
		} catch (Exception exe) {
			// The message depends on the flag, but the stack trace is printed on every failure.
			if (exibirMensagemNaoLocalizado)
				new MostrarMensagem(pai, "O vendedor não foi localizado ou não foi informado!");
			exe.printStackTrace();
			return null;
		}
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getApelido() {
		return apelido;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public Integer getCidade() {
		return cidade;
	}

	public void setCidade(Integer cidade) {
		this.cidade = cidade;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public Float getComissao() {
		return comissao;
	}

	public void setComissao(Float comissao) {
		this.comissao = comissao;
	}
}
