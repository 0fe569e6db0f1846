/*
 * Holds the company's own data, kept as the single row of the estabelecimento table.
 * localizarEstabelecimento reads the first row returned into a new object. alterarEstabelecimento
 * checks the name, city and CNPJ, then rewrites the row with a literal SQL update; each text value
 * in it is trimmed and has its single quotes doubled. The Shell given to the constructor is the
 * parent of validation messages.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class Estabelecimento {

	private String fantasia;
	private String razaoSocial;
	private Integer cidade;
	private String endereco;
	private String bairro;
	private String cep;
	private String fone;
	private String fax;
	private String cnpj;
	private String ie;
	private String email;
	private Shell pai;

	public Estabelecimento() {
	}

	public Estabelecimento(Shell Pai) {
		this.pai = Pai;
	}

	/**
	 * trim is called without a null check, so fantasia must be set; a value of only spaces counts
	 * as empty and fails.
	 */
	private boolean validarFantasia() {
		if (fantasia.trim().length() > 0) return true;
		new MostrarMensagem(pai, "Informe o nome fantasia do estabelecimento!");
		return false;
	}

	private boolean validarCidade() {
		// Delegates to Cidade with the same parent window; the city is valid when localizarCidade
		// returns an object.
		return new Cidade(pai).localizarCidade(cidade, true) != null;
	}

	private boolean validarCnpj() {
		if (cnpj.trim().length() > 0) return true;
		new MostrarMensagem(pai, "Informe o CNPJ do estabelecimento!");
		return false;
	}

	/**
	 * Checks stop at the first failure, so the user sees one message at a time, in the order name,
	 * city, CNPJ.
	 */
	private boolean validarAtributos() {
		if (!validarFantasia()) return false;
		if (!validarCidade()) return false;
		if (!validarCnpj()) return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		// For example, Copo d'água becomes Copo d''água, which SQL reads back as the original
		// text; null passes through unchanged.
		return texto == null ? null : texto.replace("'", "''");
	}

	/** Alterar os dados do Estabelecimento (registro único da tabela)
	 * 
	 * @return true quando alterado e false quando não alterado.
	 */
	public boolean alterarEstabelecimento() {
		if (validarAtributos()) {
			// The update has no where clause, so it sets every row of the table. Every text field,
			// email included, is trimmed here and so must be non-null, or a NullPointerException
			// escapes this method.
			String sql = "update estabelecimento set " +
					"cfantasia = '" + escaparAspas(fantasia.trim()) + "'," +
					"crazaosocial = '" + escaparAspas(razaoSocial.trim()) + "'," +
					"ncidade = " + cidade + "," +
					"cendereco = '" + escaparAspas(endereco.trim()) + "'," +
					"cbairro = '" + escaparAspas(bairro.trim()) + "'," +
					"ccep = '" + escaparAspas(cep.trim()) + "'," +
					"cfone = '" + escaparAspas(fone.trim()) + "'," +
					"cfax = '" + escaparAspas(fax.trim()) + "'," +
					"ccnpj = '" + escaparAspas(cnpj.trim()) + "'," +
					"cie = '" + escaparAspas(ie.trim()) + "'," +
					"cemail = '" + escaparAspas(email.trim()) + "'";
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/** Localizar Estabelecimento
	 * 
	 * @return Estabelecimento com os dados da empresa ou null quando não cadastrado.
	 */
	public Estabelecimento localizarEstabelecimento() {
		try {
			ResultSet rs = Gerente.selecionaSQL("select * from estabelecimento");
			// The first row is read without checking next. When the table is empty the column
			// reads fail and the catch returns null, the not-registered case the Javadoc
			// describes.
			rs.next();
			// The new object keeps this object's parent window, so its messages appear over the
			// same screen.
			Estabelecimento estabelecimentoLocalizado = new Estabelecimento(pai);
			estabelecimentoLocalizado.fantasia = rs.getString("cfantasia");
			estabelecimentoLocalizado.razaoSocial = rs.getString("crazaosocial");
			estabelecimentoLocalizado.cidade = rs.getInt("ncidade");
			estabelecimentoLocalizado.endereco = rs.getString("cendereco");
			estabelecimentoLocalizado.bairro = rs.getString("cbairro");
			estabelecimentoLocalizado.cep = rs.getString("ccep");
			estabelecimentoLocalizado.fone = rs.getString("cfone");
			estabelecimentoLocalizado.fax = rs.getString("cfax");
			estabelecimentoLocalizado.cnpj = rs.getString("ccnpj");
			estabelecimentoLocalizado.ie = rs.getString("cie");
			estabelecimentoLocalizado.email = rs.getString("cemail");
			rs.close();
			return estabelecimentoLocalizado;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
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

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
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

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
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

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getIe() {
		return ie;
	}

	public void setIe(String ie) {
		this.ie = ie;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
