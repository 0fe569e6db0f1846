/*
 * Holds one product and maps it to and from the produto table, with SQL text built in Java and run
 * through Gerente. A form fills the fields through setters, then incluirProduto or alterarProduto
 * runs validarAtributos and, if that passes, sends one insert or update. Lookups build a fresh
 * Produto from a result row through carregarProduto. The class also computes a product's cost from
 * its composition, lists products by type or by supplier, and scales sale prices in bulk.
 * Validation messages appear over the Shell kept in pai, which lookups pass on to the objects they
 * build.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class Produto {

	/**
	 * Set only by setCodigo or by a lookup; alterarProduto uses it to pick the row, while
	 * incluirProduto ignores it and takes a fresh code from mostrarProximoCodigo.
	 */
	private Integer codigo;
	private String nome;
	private String unidade;
	private Float precoCusto;
	private Float precoVenda;
	private Float precoMinimoVenda;
	private Float margemLucro;
	private Float qtdeAtual;
	private Float qtdeMinima;
	private Integer grupoProduto;
	private Integer situacaoTributaria;
	private String codigoBarra;
	private Integer tipo;
	private Integer subsTributaria;
	private Integer relatoriosSimNao;
	private Integer produtoAtivo;
	private String ncm;
	private String excecao;
	private String ean;
	private Integer origemMercadoria;
	private String CSOSN;
	private String cfop;
	/**
	 * Parent window for validation messages. The no-argument constructor leaves it null, and
	 * carregarProduto copies it into each loaded product.
	 */
	private Shell pai;

	public Produto() {
	}

	public Produto(Shell Pai) {
		this.pai = Pai;
	}

	/**
	 * nome must be set before validation, because a null nome throws NullPointerException before
	 * any message is shown. A name made only of spaces fails, since it is trimmed first.
	 */
	private boolean validarNome() {
		if (nome.trim().length() > 0) return true;
		new MostrarMensagem(pai, "Informe o nome do produto!");
		return false;
	}

	/**
	 * Checks only that each price is present, in the order cost, sale, minimum sale. The first
	 * missing one is reported and the rest are not checked. Negative prices, or a minimum above
	 * the sale price, pass.
	 */
	private boolean validarPrecos() {
		if (precoCusto == null) {
			new MostrarMensagem(pai, "Verifique o preço de custo informado!");
			return false;
		}
		if (precoVenda == null) {
			new MostrarMensagem(pai, "Verifique o preço de venda informado!");
			return false;
		}
		if (precoMinimoVenda == null) {
			new MostrarMensagem(pai, "Verifique o preço mínimo de venda informado!");
			return false;
		}
		return true;
	}

	private boolean validarMargemLucro() {
		if (margemLucro != null) return true;
		new MostrarMensagem(pai, "Verifique a margem de lucro informada!");
		return false;
	}

	/**
	 * Like the price checks, this only tests for presence. A current quantity below the minimum is
	 * accepted.
	 */
	private boolean validarQuantidades() {
		if (qtdeAtual == null) {
			new MostrarMensagem(pai, "Verifique a qtde atual informada!");
			return false;
		}
		if (qtdeMinima == null) {
			new MostrarMensagem(pai, "Verifique a qtde mínima informada!");
			return false;
		}
		return true;
	}

	private boolean validarGrupo() {
		if (grupoProduto != null) return true;
		new MostrarMensagem(pai, "Informe o grupo do produto!");
		return false;
	}

	private boolean validarSituacaoTributaria() {
		if (situacaoTributaria != null) return true;
		new MostrarMensagem(pai, "Informe a situação tributária do produto!");
		return false;
	}

	/**
	 * Stops at the first failing check, so the user sees one message per attempt. unidade,
	 * codigoBarra, tipo and the tax fields from subsTributaria on are not checked here.
	 */
	private boolean validarAtributos() {
		if (!validarNome()) return false;
		if (!validarPrecos()) return false;
		if (!validarMargemLucro()) return false;
		if (!validarQuantidades()) return false;
		if (!validarGrupo()) return false;
		if (!validarSituacaoTributaria()) return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		// For example, d'água becomes d''água, which the database reads back as the original text.
		// null passes through unchanged.
		return texto == null ? null : texto.replace("'", "''");
	}

	/** Incluir Produto
	 * 
	 * @return true quando incluído e false quando não incluído.
	 */
	public boolean incluirProduto() {
		if (validarAtributos()) {
			// The insert names no columns, so the values must follow the table's column order
			// exactly, and any change to the columns of produto needs this list changed too.
			// Numbers go in as Java prints them: a precoVenda of 12.5 becomes 12.5, and an unset
			// Integer such as tipo becomes the SQL word null. unidade and codigoBarra must be
			// non-null because they are trimmed.
			String sql = "insert into produto values (" +
					mostrarProximoCodigo() + ",'" +
					escaparAspas(nome.trim()) + "','" +
					escaparAspas(unidade.trim()) + "'," +
					precoCusto + "," +
					precoVenda + "," +
					precoMinimoVenda + "," +
					margemLucro + "," +
					qtdeAtual + "," +
					qtdeMinima + "," +
					grupoProduto + "," +
					situacaoTributaria + ",'" +
					escaparAspas(codigoBarra.trim()) + "'," +
					tipo + "," +
					subsTributaria + "," +
					relatoriosSimNao + "," +
					produtoAtivo + ",'" +
					escaparAspas(ncm) + "','" +
					escaparAspas(excecao) + "','" +
					escaparAspas(ean) + "'," +
					origemMercadoria + ",'" +
					escaparAspas(CSOSN) + "','" +
					escaparAspas(cfop) + "')";
			// Reaching this line means validation passed, so false here comes from
			// Gerente.executaSQL, not from the checks.
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/** Alterar Produto
	 * 
	 * @return true quando alterado e false quando não alterado.
	 */
	public boolean alterarProduto() {
		if (validarAtributos()) {
			// Writes the same fields as incluirProduto, but each is named by its column, so their
			// order does not matter. The row is chosen by codigo, which must already hold the
			// stored code, as it does for a product returned by localizarProduto.
			String sql = "update produto set " +
					"cnome = '" + escaparAspas(nome.trim()) + "'," +
					"cunidade = '" + escaparAspas(unidade.trim()) + "'," +
					"npreco_custo = " + precoCusto + "," +
					"npreco_venda = " + precoVenda + "," +
					"npreco_minimo_venda = " + precoMinimoVenda + "," +
					"nmargem_lucro = " + margemLucro + "," +
					"nqtde_atual = " + qtdeAtual + "," +
					"nqtde_minima = " + qtdeMinima + "," +
					"ngrupo = " + grupoProduto + "," +
					"nsituacao_tributaria = " + situacaoTributaria + "," +
					"ccodigo_barra = '" + escaparAspas(codigoBarra.trim()) + "'," +
					"ntipo = " + tipo + "," +
					"subsTributaria = " + subsTributaria + "," +
					"relatoriossimnao = " + relatoriosSimNao + "," +
					"produtoativo = " + produtoAtivo + "," +
					"cncm = '" + escaparAspas(ncm) + "'," +
					"cexcecao = '" + escaparAspas(excecao) + "'," +
					"cean = '" + escaparAspas(ean) + "'," +
					"norigem_mercadoria = " + origemMercadoria + "," +
					"ccsosn = '" + escaparAspas(CSOSN) + "'," +
					"ccfop = '" + escaparAspas(cfop) + "'" +
					" where ncodigo = " + codigo;
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/**
	 * incluirProduto calls this again when it builds the insert, so each insert uses the code
	 * returned at that moment as its first value.
	 */
	public String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("produto");
	}

	/** Localizar Produto pelo código
	 * 
	 * @return Produto localizado ou null quando não localizado.
	 */
	public Produto localizarProduto(Integer codigoDoProduto) {
		try {
			// Only the first row is read. Any exception while querying or reading is printed and
			// turned into null, which callers take as not found.
			ResultSet rs = Gerente.selecionaSQL("select * from produto where ncodigo = " + codigoDoProduto);
			rs.next();
			Produto produtoLocalizado = carregarProduto(rs);
			rs.close();
			return produtoLocalizado;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/** Localizar Produto pelo nome
	 * 
	 * @return Produto localizado ou null quando não localizado.
	 */
	public Produto localizarProduto(String nomeDoProduto) {
		try {
			// The name is bound as a parameter, so it needs no quote doubling. The match on cnome
			// is exact, and when several rows share the name the first one returned is used.
			PreparedStatement consultar = Gerente.getPreparedStatement("select * from produto where cnome = ?");
			consultar.setString(1, nomeDoProduto);
			ResultSet rs = consultar.executeQuery();
			rs.next();
			Produto produtoLocalizado = carregarProduto(rs);
			rs.close();
			consultar.close();
			return produtoLocalizado;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/**
	 * The caller must already have moved rs onto a row. getInt and getFloat return 0 for SQL NULL
	 * and the result is boxed, so numeric fields of a loaded product are never null and it always
	 * passes the null checks of validarAtributos.
	 */
	private Produto carregarProduto(ResultSet rs) throws Exception {
		Produto produtoLocalizado = new Produto(pai);
		produtoLocalizado.codigo = rs.getInt("ncodigo");
		produtoLocalizado.nome = rs.getString("cnome");
		produtoLocalizado.unidade = rs.getString("cunidade");
		produtoLocalizado.precoCusto = rs.getFloat("npreco_custo");
		produtoLocalizado.precoVenda = rs.getFloat("npreco_venda");
		produtoLocalizado.precoMinimoVenda = rs.getFloat("npreco_minimo_venda");
		produtoLocalizado.margemLucro = rs.getFloat("nmargem_lucro");
		produtoLocalizado.qtdeAtual = rs.getFloat("nqtde_atual");
		produtoLocalizado.qtdeMinima = rs.getFloat("nqtde_minima");
		produtoLocalizado.grupoProduto = rs.getInt("ngrupo");
		produtoLocalizado.situacaoTributaria = rs.getInt("nsituacao_tributaria");
		produtoLocalizado.codigoBarra = rs.getString("ccodigo_barra");
		produtoLocalizado.tipo = rs.getInt("ntipo");
		produtoLocalizado.subsTributaria = rs.getInt("subsTributaria");
		produtoLocalizado.relatoriosSimNao = rs.getInt("relatoriossimnao");
		produtoLocalizado.produtoAtivo = rs.getInt("produtoativo");
		produtoLocalizado.ncm = rs.getString("cncm");
		produtoLocalizado.excecao = rs.getString("cexcecao");
		produtoLocalizado.ean = rs.getString("cean");
		produtoLocalizado.origemMercadoria = rs.getInt("norigem_mercadoria");
		produtoLocalizado.CSOSN = rs.getString("ccsosn");
		produtoLocalizado.cfop = rs.getString("ccfop");
		return produtoLocalizado;
	}

	/** Calcular o custo do produto pela sua composição
	 * 
	 * @return soma de qtde x preço de custo das matérias-primas, 0 quando o produto não tem composição.
	 */
	public Float calcularCusto(int codigoDoProduto) {
		try {
			// Adds up quantity times the base product's current cost over the composition rows of
			// the final product. Example: 2 of an item costing 3.50 plus 1 of an item costing 4.00
			// gives 11.00. With no composition rows the sum is SQL NULL, which getFloat reads as
			// 0.
			ResultSet rs = Gerente.selecionaSQL("select sum(c.nqtde * p.npreco_custo) as custo " +
					"from composicao c, produto p where c.nproduto_base = p.ncodigo " +
					"and c.nproduto_final = " + codigoDoProduto);
			rs.next();
			Float custo = rs.getFloat("custo");
			rs.close();
			return custo;
		} catch (Exception exe) {
			exe.printStackTrace();
			// On any failure the cost is reported as 0, the same value returned for an empty
			// composition.
			return 0F;
		}
	}

	/** Produtos comprados do fornecedor
	 * 
	 * @return ResultSet com ncodigo, cnome, ddata e npreco das compras do fornecedor, as mais recentes primeiro.
	 */
	public ResultSet localizarProdutosPorFornecedor(String codigoDoFornecedor) {
		// The result set is returned open, and the caller reads and closes it. codigoDoFornecedor
		// is placed in the text as given, so it must be numeric text. Purchases on the same date
		// list the higher item code first.
		return Gerente.selecionaSQL("select p.ncodigo, p.cnome, c.ddata, i.npreco " +
				"from compra c, item_da_compra i, produto p " +
				"where i.ncompra = c.ncodigo and i.nproduto = p.ncodigo " +
				"and c.nfornecedor = " + codigoDoFornecedor +
				" order by c.ddata desc, i.ncodigo desc");
	}

	/** Serviços (tipo 1)
	 * 
	 * @return ResultSet com os serviços.
	 */
	public static ResultSet mostrarServicos() {
		// The three type lists differ only in the ntipo filter. Each returns ncodigo and cnome
		// sorted by name and needs no instance or Shell.
		return Gerente.selecionaSQL("select ncodigo, cnome from produto where ntipo = 1 order by cnome");
	}

	/** Matérias-primas (tipo 2)
	 * 
	 * @return ResultSet com as matérias-primas.
	 */
	public static ResultSet mostrarMateriaPrima() {
		return Gerente.selecionaSQL("select ncodigo, cnome from produto where ntipo = 2 order by cnome");
	}

	/** Produtos industrializados (tipo 3)
	 * 
	 * @return ResultSet com os produtos industrializados.
	 */
	public static ResultSet mostrarProdutosIndustrializados() {
		return Gerente.selecionaSQL("select ncodigo, cnome from produto where ntipo = 3 order by cnome");
	}

	/** Reajuste de preço de venda de todos os produtos
	 * 
	 * @return "ok" quando reajustado ou o motivo quando não reajustado.
	 */
	public String reajustarAcrescimoGeral(float indice) {
		// Multiplies every sale price by (100 + indice) / 100, so indice 10 turns 50.00 into
		// 55.00. indice enters the SQL as Java prints a float, for example 10.0. There is no where
		// clause, so every row changes, inactive products included.
		return reajustar("update produto set npreco_venda = npreco_venda * (100 + " + indice + ") / 100");
	}

	public String reajustarDescontoGeral(float indice) {
		// The same formula with a minus sign: indice 10 turns 50.00 into 45.00, and an indice
		// above 100 gives negative prices.
		return reajustar("update produto set npreco_venda = npreco_venda * (100 - " + indice + ") / 100");
	}

	/** Reajuste de preço de venda dos produtos do grupo informado
	 * 
	 * @return "ok" quando reajustado ou o motivo quando não reajustado.
	 */
	public String reajustarAcrescimoGrupo(String nomeDoGrupo, float indice) {
		// Limits the change to products whose ngrupo is the code of the group named exactly
		// nomeDoGrupo, with its quotes doubled. If no group has that name, the subquery yields
		// nothing and no product changes.
		return reajustar("update produto set npreco_venda = npreco_venda * (100 + " + indice + ") / 100 " +
				"where ngrupo = (select ncodigo from grupo where cnome = '" + escaparAspas(nomeDoGrupo) + "')");
	}

	public String reajustarDescontoGrupo(String nomeDoGrupo, float indice) {
		return reajustar("update produto set npreco_venda = npreco_venda * (100 - " + indice + ") / 100 " +
				"where ngrupo = (select ncodigo from grupo where cnome = '" + escaparAspas(nomeDoGrupo) + "')");
	}

	/**
	 * Turns Gerente's boolean into the string result of the four reajustar methods, so a caller
	 * can test for "ok" and otherwise show the returned text.
	 */
	private String reajustar(String sql) {
		if (Gerente.executaSQL(sql)) return "ok";
		return "Os preços não foram alterados.";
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

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public Float getPrecoCusto() {
		return precoCusto;
	}

	public void setPrecoCusto(Float precoCusto) {
		this.precoCusto = precoCusto;
	}

	public Float getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(Float precoVenda) {
		this.precoVenda = precoVenda;
	}

	public Float getPrecoMinimoVenda() {
		return precoMinimoVenda;
	}

	public void setPrecoMinimoVenda(Float precoMinimoVenda) {
		this.precoMinimoVenda = precoMinimoVenda;
	}

	public Float getMargemLucro() {
		return margemLucro;
	}

	public void setMargemLucro(Float margemLucro) {
		this.margemLucro = margemLucro;
	}

	public Float getQtdeAtual() {
		return qtdeAtual;
	}

	public void setQtdeAtual(Float qtdeAtual) {
		this.qtdeAtual = qtdeAtual;
	}

	public Float getQtdeMinima() {
		return qtdeMinima;
	}

	public void setQtdeMinima(Float qtdeMinima) {
		this.qtdeMinima = qtdeMinima;
	}

	public Integer getGrupoProduto() {
		return grupoProduto;
	}

	public void setGrupoProduto(Integer grupoProduto) {
		this.grupoProduto = grupoProduto;
	}

	public Integer getSituacaoTributaria() {
		return situacaoTributaria;
	}

	public void setSituacaoTributaria(Integer situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
	}

	public String getCodigoBarra() {
		return codigoBarra;
	}

	public void setCodigoBarra(String codigoBarra) {
		this.codigoBarra = codigoBarra;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public Integer getSubsTributaria() {
		return subsTributaria;
	}

	public void setSubsTributaria(int subsTributaria) {
		this.subsTributaria = subsTributaria;
	}

	public Integer getRelatoriosSimNao() {
		return relatoriosSimNao;
	}

	public void setRelatoriosSimNao(int relatoriosSimNao) {
		this.relatoriosSimNao = relatoriosSimNao;
	}

	public Integer getProdutoAtivo() {
		return produtoAtivo;
	}

	public void setProdutoAtivo(int produtoAtivo) {
		this.produtoAtivo = produtoAtivo;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public String getExcecao() {
		return excecao;
	}

	public void setExcecao(String excecao) {
		this.excecao = excecao;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public Integer getOrigemMercadoria() {
		return origemMercadoria;
	}

	public void setOrigemMercadoria(int origemMercadoria) {
		this.origemMercadoria = origemMercadoria;
	}

	public String getCSOSN() {
		return CSOSN;
	}

	public void setCSOSN(String CSOSN) {
		this.CSOSN = CSOSN;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}
}
