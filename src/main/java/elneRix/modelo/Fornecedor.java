/*
 * Reads and writes suppliers in the fornecedor table with literal SQL built from the fields.
 * incluirFornecedor and alterarFornecedor both run validarAtributos first, which requires a
 * nonblank trade name and a city that Cidade finds. They then pass the statement to
 * Gerente.executaSQL. localizarFornecedor loads one supplier by code, and
 * localizarFornecedorPorProduto lists the purchases of a product along with their suppliers. The
 * Shell passed in is the parent of every message and is copied to loaded suppliers.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class Fornecedor {

	private Integer codigo;
	private String fantasia;
	private String razaoSocial;
	private Integer natureza;
	private String cnpjCpf;
	private String ieRg;
	private String contato;
	private String celular;
	private Integer cidade;
	private String endereco;
	private String cep;
	private String bairro;
	private String fone;
	private String fax;
	private String obs;
	private String email;
	private Integer classificacao;
	private Shell pai;

	public Fornecedor(Shell Pai) {
		this.pai = Pai;
	}

	/**
	 * fantasia must be non-null because trim is called directly on it; blank text shows the
	 * warning and fails.
	 */
	private boolean validarFantasia() {
		if (fantasia.trim().length() > 0) return true;
		new MostrarMensagem(pai, "Informe o nome fantasia do fornecedor!");
		return false;
	}

	private boolean validarCidade() {
		return new Cidade(pai).localizarCidade(cidade, true) != null;
	}

	/**
	 * Checks run in order and stop at the first failure, so only one message appears.
	 */
	private boolean validarAtributos() {
		if (!validarFantasia()) return false;
		if (!validarCidade()) return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		// Doubling quotes keeps text such as Copo d'água from ending the SQL literal early: it
		// becomes Copo d''água. null is returned as null.
		return texto == null ? null : texto.replace("'", "''");
	}

	/** Incluir Fornecedor
	 * 
	 * @return true quando incluído e false quando não incluído.
	 */
	public boolean incluirFornecedor() {
		if (validarAtributos()) {
			// The insert names no columns, so the values must follow the table's column order,
			// with the new code first; changing either order puts data into the wrong columns.
			// Each text field is trimmed and so must be non-null. natureza, cidade and
			// classificacao go in unquoted, and a null one becomes the SQL literal null.
			String sql = "insert into fornecedor values (" +
					mostrarNovoCodigo() + ",'" +
					escaparAspas(fantasia.trim()) + "','" +
					escaparAspas(razaoSocial.trim()) + "'," +
					natureza + ",'" +
					escaparAspas(cnpjCpf.trim()) + "','" +
					escaparAspas(ieRg.trim()) + "','" +
					escaparAspas(contato.trim()) + "','" +
					escaparAspas(celular.trim()) + "'," +
					cidade + ",'" +
					escaparAspas(endereco.trim()) + "','" +
					escaparAspas(cep.trim()) + "','" +
					escaparAspas(bairro.trim()) + "','" +
					escaparAspas(fone.trim()) + "','" +
					escaparAspas(fax.trim()) + "','" +
					escaparAspas(obs.trim()) + "','" +
					escaparAspas(email.trim()) + "'," +
					classificacao + ")";
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/** Alterar Fornecedor
	 * 
	 * @return true quando alterado e false quando não alterado.
	 */
	public boolean alterarFornecedor() {
		if (validarAtributos()) {
			// Uses the same quoting and trimming as the insert. The where clause uses codigo, so
			// the object must come from localizarFornecedor or have setCodigo called first. A null
			// codigo gives where ncodigo = null, which matches no row.
			String sql = "update fornecedor set " +
					"cfantasia = '" + escaparAspas(fantasia.trim()) + "'," +
					"crazao = '" + escaparAspas(razaoSocial.trim()) + "'," +
					"nfisica_juridica = " + natureza + "," +
					"ccnpj = '" + escaparAspas(cnpjCpf.trim()) + "'," +
					"cie = '" + escaparAspas(ieRg.trim()) + "'," +
					"ccontato = '" + escaparAspas(contato.trim()) + "'," +
					"ccelular = '" + escaparAspas(celular.trim()) + "'," +
					"ncidade = " + cidade + "," +
					"cendereco = '" + escaparAspas(endereco.trim()) + "'," +
					"ccep = '" + escaparAspas(cep.trim()) + "'," +
					"cbairro = '" + escaparAspas(bairro.trim()) + "'," +
					"cfone = '" + escaparAspas(fone.trim()) + "'," +
					"cfax = '" + escaparAspas(fax.trim()) + "'," +
					"cobs = '" + escaparAspas(obs.trim()) + "'," +
					"cemail = '" + escaparAspas(email.trim()) + "'," +
					"nclassificacao = " + classificacao +
					" where ncodigo = " + codigo;
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/**
	 * Only reads the next code from Gerente; codigo is left unchanged.
	 */
	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("fornecedor");
	}

	/** Localizar Fornecedor
	 * 
	 * @return Fornecedor localizado ou null quando não localizado.
	 */
	public Fornecedor localizarFornecedor(Integer codigoDoFornecedor) {
		try {
			ResultSet rs = Gerente.selecionaSQL("select * from fornecedor where ncodigo = " + codigoDoFornecedor);
			// next is not checked. With no matching row the column reads fail and the catch
			// returns null, which is how the not-found case in the Javadoc arises.
			rs.next();
			Fornecedor fornecedorLocalizado = new Fornecedor(pai);
			// getInt returns 0 for NULL, so natureza, cidade and classificacao load as 0 rather
			// than null.
			fornecedorLocalizado.codigo = rs.getInt("ncodigo");
			fornecedorLocalizado.fantasia = rs.getString("cfantasia");
			fornecedorLocalizado.razaoSocial = rs.getString("crazao");
			fornecedorLocalizado.natureza = rs.getInt("nfisica_juridica");
			fornecedorLocalizado.cnpjCpf = rs.getString("ccnpj");
			fornecedorLocalizado.ieRg = rs.getString("cie");
			fornecedorLocalizado.contato = rs.getString("ccontato");
			fornecedorLocalizado.celular = rs.getString("ccelular");
			fornecedorLocalizado.cidade = rs.getInt("ncidade");
			fornecedorLocalizado.endereco = rs.getString("cendereco");
			fornecedorLocalizado.cep = rs.getString("ccep");
			fornecedorLocalizado.bairro = rs.getString("cbairro");
			fornecedorLocalizado.fone = rs.getString("cfone");
			fornecedorLocalizado.fax = rs.getString("cfax");
			fornecedorLocalizado.obs = rs.getString("cobs");
			fornecedorLocalizado.email = rs.getString("cemail");
			fornecedorLocalizado.classificacao = rs.getInt("nclassificacao");
			rs.close();
			return fornecedorLocalizado;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/** Fornecedores do produto
	 * 
	 * @return ResultSet com ncodigo, cfantasia, ddata e npreco das compras do produto, as mais recentes primeiro.
	 */
	public ResultSet localizarFornecedorPorProduto(Integer codigoDoProduto) {
		// The caller receives the ResultSet and must close it. There is one row per purchase item,
		// so a supplier appears once for each purchase of the product. Rows come newest date first
		// and, within a date, highest item code first.
		return Gerente.selecionaSQL("select f.ncodigo, f.cfantasia, c.ddata, i.npreco " +
				"from fornecedor f, compra c, item_da_compra i " +
				"where c.nfornecedor = f.ncodigo and i.ncompra = c.ncodigo " +
				"and i.nproduto = " + codigoDoProduto +
				" order by c.ddata desc, i.ncodigo desc");
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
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

	public Integer getNatureza() {
		return natureza;
	}

	public void setNatureza(int natureza) {
		this.natureza = natureza;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public String getIeRg() {
		return ieRg;
	}

	public void setIeRg(String ieRg) {
		this.ieRg = ieRg;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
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

	public Integer getClassificacao() {
		return classificacao;
	}

	public void setClassificacao(Integer classificacao) {
		this.classificacao = classificacao;
	}
}
