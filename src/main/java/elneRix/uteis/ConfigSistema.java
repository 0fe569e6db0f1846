/*
 * Holds the program's settings in static fields that carregarConfiguracoes fills once and that any
 * code then reads or changes through the static getters and setters. The loader first reads a
 * properties file under the working directory for the database location, printer ports, the
 * codigoDoCaixa and quantidadeDeCaixas numbers and device types. It then runs one query per key
 * against the configuracao table, copies each value into its field, and advances an SWT progress
 * bar after every query. Because every field is static, all instances and callers share one copy,
 * and running the loader again replaces values set through setters. Fields the loader never
 * touches keep their initializers until a setter changes them.
 */
package elneRix.uteis;

import java.io.FileInputStream;
import java.sql.ResultSet;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Has only the default constructor; an instance is needed just to call carregarConfiguracoes,
 * which writes the shared static fields.
 */
public class ConfigSistema {

	/**
	 * These flags stay false until loading reaches their configuracao row, and JDBC getBoolean
	 * also yields false when the column is SQL NULL.
	 */
	private static boolean	usarCodigoDeBarras				  = false;
	private static boolean	permitirDescontosVendaProdutos	  = false;
	private static boolean	imprimirComprovanteRecebimento	  = false;
	private static boolean	acumularSaldoDoCaixa			  = false;
	private static boolean	ajustarPrecoVendaProdutoPelaCompra	= false;
	private static boolean	ajustarPrecoCustoProdutoPelaCompra	= false;
	
	private static boolean permitirVendasAbaixoDoPrecoMinimo = false;
	private static boolean habilitarDataAberturaVenda = false;
	
	/**
	 * SWT.F5 matches the F5 wording in toolTipTextConsulta, but the two fields are independent and
	 * the loader reads neither, so changing the key through its setter leaves the tooltip text
	 * unchanged.
	 */
	private static int		teclaDeConsulta					  = SWT.F5;
	private static int		codigoDoCaixa					  = 0;
	private static int		diasDeCarencia					  = 0;
	private static int		qtdeColunaComprovanteVenda		  = 0;
	private static int		qtdeLinhasFinalComprovanteVenda	  = 0;
	/**
	 * The loader does not read prazoValidade, so it stays 5 unless setPrazoValidade changes it;
	 * prazoRetirada also starts at 5 but is overwritten from the PRT row.
	 */
	private static int		prazoValidade					  = 5;
	private static int		prazoRetirada					  = 5;
	private static int		quantidadeDeCaixas				  = 0;
	private static int		formaDeCalcularJuros			  = 0;
	/**
	 * Starts at 2 and is replaced by the NVC row during loading; an SQL NULL there gives 0,
	 * because getInt returns 0 for NULL.
	 */
	private static int		quantidadeViasComprovanteVendas	  = 2;
	
	private static float	percentualDeJuros				  = 0;
	/**
	 * Replaced by the VOR row through getDouble, which returns 0 for an SQL NULL.
	 */
	private static double	valorDoOrcamento				  = 5;
	/**
	 * String settings start as null and receive getString results, which are also null when the
	 * column is SQL NULL, so callers have to check before dereferencing them.
	 */
	private static String	limiteCredito					  = null;
	private static String	opcaoImpressoVenda				  = null;
	private static String	PortaImpressoraMatricial		  = "";
	/**
	 * Kept as text with a numeric-looking default; the UIC row replaces it as a String, without
	 * any parsing.
	 */
	private static String	ultimosItensCliente				  = "5";
	private static String	PortaImpressoraMatricialNotaFiscal	= "";
	private static String	toolTipTextConsulta				  = "Pressione a tecla F5 para consultar...";
	/**
	 * Not loaded from the database or the properties file; only setRodape changes it.
	 */
	private static String	rodape							  = "ExemploSoft - Desenvolvimento de programas - Fone(00) 0000-0000";
	private static String	caminhoDB						  = "";
	/**
	 * Computed once, when the class is initialized, from the user.dir system property, and ends
	 * with a slash so file names can be appended directly; a later change to user.dir does not
	 * alter it.
	 */
	private static String	reportPath						  = System.getProperty("user.dir") + "/elneRix/telas/relatorios/";
	private static String	mensagemECF						  = "Volte Sempre!";
	private static String	observaoOrcamento				  = null;
	private static String	prazoDoOrcamento				  = null;
	private static String	codigoDaCondicaoDePrazo			  = null;
	private static String	tipoComprovanteOrcamento		  = null;
	private static String	primeiraInstrucaoBoleto			  = null;
	private static String	segundaInstrucaoBoleto			  = null;
	private static String	terceiraInstrucaoBoleto			  = null;
	/**
	 * Unlike the boolean flags above, these settings keep the raw cvalor text, so callers compare
	 * strings rather than test a boolean.
	 */
	private static String	deveValidarCpf					  = null;
	private static String	permitirVendasAbaixoDoEstoque	  = null;
	/**
	 * aceite and codigoCliente are never assigned by the loader and stay null until their setters
	 * run.
	 */
	private static String	aceite							  = null;
	private static String	permitirAjusteDeEstoqueNegativo	  = null;
	private static String	mensagemVendasAbaixoQuantidadeMinimaEstoque	= null;
	private static Integer	codigoCliente					  = null;
	private static String	inserirProdutoAdicionado		  = "";
	/**
	 * From here on the fields have no initializer, so they hold null or false until loading
	 * reaches them.
	 */
	private static String	localFotos;
	private static String	portaCOM;
	private static String	tipoImpressaoComprovanteVenda;
	private static String	tipoSaidaComprovante;
	private static String	tipoBalanca;
	private static String	gmt;
	private static boolean	acionarGuilhotinaEpson;
	private static String	codigoAtivacaoSat;
	/**
	 * Filled from the bvalor column of the SAT2 row, not from cvalor like the other settings.
	 */
	private static String	chaveAc;
	private static String	caminhoDll;
	private static String	dllsAux;
	/**
	 * Both flags come from exact text comparison with true in the loader, not from getBoolean.
	 */
	private static boolean	tornarSatPadraoImpressos;
	private static boolean	enviarSatDirertoImpressoraPadrao;
	private static String	cnpjSoftwareHouse;
	
	/**
	 * Reused by every query in carregarConfiguracoes; after the method returns it still refers to
	 * the last ResultSet, which the method closes.
	 */
	private ResultSet		rs;
	
	
	/**
	 * Loads in a fixed order: the properties file, then pb's maximum, then the database rows, each
	 * followed by one progress step. i starts at 1 and grows after each setSelection, so
	 * selections run from 1 to 39 and a max of 39 fills the bar exactly. Any exception stops the
	 * method where it happened: fields already assigned keep their new values and the rest keep
	 * their old ones.
	 */
	public void carregarConfiguracoes(ProgressBar pb, Shell pai, int max) throws Exception {
		int i = 1;
		
		Properties propriedades = new Properties();
		// The path comes from user.dir, so the program has to start in the folder that holds
		// configuracao/config.properties; a missing file makes FileInputStream throw
		// FileNotFoundException before any field changes.
		propriedades.load(new FileInputStream(System.getProperty("user.dir") + "/configuracao/config.properties"));
		
		// A missing BancoDeDados key makes getProperty return null and this equals call throw
		// NullPointerException. The literal padrao selects a file under the working directory:
		// with user.dir /opt/loja the result is
		// localhost:/opt/loja/dados/banco.fdb?charSet=UTF-8&defaultResultSetHoldable=true. Any
		// other value is used unchanged.
		if (propriedades.getProperty("BancoDeDados").equals("padrao")) {
			ConfigSistema.caminhoDB = "localhost:" + System.getProperty("user.dir") + "/dados/banco.fdb?charSet=UTF-8&defaultResultSetHoldable=true";
		}
		else {
			ConfigSistema.caminhoDB = propriedades.getProperty("BancoDeDados");
		}
		
		// A missing key yields null here, replacing the empty-string default.
		ConfigSistema.PortaImpressoraMatricial = propriedades.getProperty("PortaImpressoraMatricial");
		
		ConfigSistema.PortaImpressoraMatricialNotaFiscal = propriedades.getProperty("PortaImpressoraMatricialNotaFiscal");
		
		// Integer.parseInt throws NumberFormatException for a missing key (null) or for text such
		// as 1a, which ends loading before any database query runs.
		ConfigSistema.codigoDoCaixa = Integer.parseInt(propriedades.getProperty("codigoDoCaixa"));
		
		ConfigSistema.codigoDaCondicaoDePrazo = propriedades.getProperty("codigoDaCondicaoDePrazo");
		
		ConfigSistema.quantidadeDeCaixas = Integer.parseInt(propriedades.getProperty("quantidadeDeCaixas"));
		
		tipoImpressaoComprovanteVenda = propriedades.getProperty("tipoImpressaoComprovanteVenda");
		
		portaCOM = propriedades.getProperty("portaCOM");
		
		tipoSaidaComprovante = propriedades.getProperty("tipoSaidaComprovante");
		// The file key is inserirProdutoJaAdicionado while the field name drops the Ja; a missing
		// key stores null over the empty-string default.
		inserirProdutoAdicionado = propriedades.getProperty("inserirProdutoJaAdicionado");
		
		tipoBalanca = propriedades.getProperty("tipoBalanca");
		gmt = propriedades.getProperty("gmt");

		// Set after the properties file is read and before the first query, so the bar's scale is
		// in place before the first step is shown.
		pb.setMaximum(max);
		
		
		// Each block has the same shape: select the row whose cnome is the key, move to it, read
		// the typed cvalor, advance the bar. The result of next() is not tested, so a key with no
		// row leaves the cursor without a current row and the getter raises an SQLException that
		// ends loading.
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'COB'");
		rs.next();
		// How stored text such as 1 or true becomes a boolean in getBoolean is decided by the JDBC
		// driver.
		usarCodigoDeBarras = rs.getBoolean("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'LMC'");
		rs.next();
		limiteCredito = rs.getString("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'LMC'");
		rs.next();
		limiteCredito = rs.getString("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'PJD'");
		rs.next();
		// getFloat keeps the rate as a float; an SQL NULL becomes 0.
		percentualDeJuros = rs.getFloat("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'DCC'");
		rs.next();
		diasDeCarencia = rs.getInt("cvalor");
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'UIC'");
		rs.next();
		// Read as text, keeping the field a String like its default.
		ultimosItensCliente = rs.getString("cvalor");
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'CCV'");
		rs.next();
		qtdeColunaComprovanteVenda = rs.getInt("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'LCV'");
		rs.next();
		qtdeLinhasFinalComprovanteVenda = rs.getInt("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'OIV'");
		rs.next();
		opcaoImpressoVenda = rs.getString("cvalor");
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VAP'");
		rs.next();
		permitirDescontosVendaProdutos = rs.getBoolean("cvalor");
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'OOR'");
		rs.next();
		observaoOrcamento = rs.getString("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'PRT'");
		rs.next();
		// Overwrites the default of 5 with the PRT value, or 0 if the column is NULL.
		prazoRetirada = rs.getInt("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VOR'");
		rs.next();
		valorDoOrcamento = rs.getDouble("cvalor");
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'POR'");
		rs.next();
		prazoDoOrcamento = rs.getString("cvalor");
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'PCR'");
		rs.next();
		imprimirComprovanteRecebimento = rs.getBoolean("cvalor");
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'ASC'");
		rs.next();
		acumularSaldoDoCaixa = rs.getBoolean("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'TIO'");
		rs.next();
		tipoComprovanteOrcamento = rs.getString("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'TCJ'");
		rs.next();
		// Stored as an int code, so an SQL NULL here reads as 0 rather than as a missing value.
		formaDeCalcularJuros = rs.getInt("cvalor");
		pb.setSelection(i++);
	
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'APP'");
		rs.next();
		ajustarPrecoVendaProdutoPelaCompra = rs.getBoolean("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'ISB1'");
		rs.next();
		primeiraInstrucaoBoleto = rs.getString("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'ISB2'");
		rs.next();
		segundaInstrucaoBoleto = rs.getString("cvalor");
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'ISB3'");
		rs.next();
		terceiraInstrucaoBoleto = rs.getString("cvalor");
		pb.setSelection(i++);
	
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VCC'");
		rs.next();
		// Kept as raw text; comparing it is left to the callers.
		deveValidarCpf = rs.getString("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VAE'");
		rs.next();
		permitirVendasAbaixoDoEstoque = rs.getString("cvalor");
		pb.setSelection(i++);
	
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'VAM'");
		rs.next();
		// Read as a boolean, although its field sits apart from the other flags at the top of the
		// class.
		permitirVendasAbaixoDoPrecoMinimo = rs.getBoolean("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'PAN'");
		rs.next();
		permitirAjusteDeEstoqueNegativo = rs.getString("cvalor");
		pb.setSelection(i++);
	
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'AVM'");
		rs.next();
		// Stored as text and may be null when the column is SQL NULL.
		mensagemVendasAbaixoQuantidadeMinimaEstoque = rs.getString("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'DAV'");
		rs.next();
		habilitarDataAberturaVenda = rs.getBoolean("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'APC'");
		rs.next();
		ajustarPrecoCustoProdutoPelaCompra = rs.getBoolean("cvalor");
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'LFC'");
		rs.next();
		// The static setters are called through this; they still write the shared static fields,
		// exactly as the direct assignments above do.
		this.setLocalFotos(rs.getString("cvalor"));
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'NVC'");
		rs.next();
		this.setQuantidadeViasComprovanteVendas(rs.getInt("cvalor"));
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'AGE'");
		rs.next();
		this.setAcionarGuilhotinaEpson(rs.getBoolean("cvalor"));
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'SAT1'");
		rs.next();
		this.setCodigoAtivacaoSat(rs.getString("cvalor"));
		pb.setSelection(i++);
		
		
		// This query selects bvalor and the getter names the same column; changing one without the
		// other makes the driver reject the column name.
		rs = Gerente.selecionaSQL("select bvalor from configuracao where cnome = 'SAT2'");
		rs.next();
		this.setChaveAc(rs.getString("bvalor"));
		pb.setSelection(i++);

		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'SAT3'");
		rs.next();
		this.setCaminhoDll(rs.getString("cvalor"));
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'SAT4'");
		rs.next();
		this.setDllsAux(rs.getString("cvalor"));
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'SAT5'");
		rs.next();
		// The text is compared exactly with true, so TRUE or 1 give false, and an SQL NULL makes
		// equals throw NullPointerException; the ternary passes on the result of equals unchanged.
		this.setTornarSatPadraoImpressos(rs.getString("cvalor").equals("true") ? true : false);
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'SAT6'");
		rs.next();
		// Same exact-match rule as SAT5: only the lowercase text true turns the flag on.
		this.setEnviarSatDirertoImpressoraPadrao(rs.getString("cvalor").equals("true") ? true : false);
		pb.setSelection(i++);
		
		
		rs = Gerente.selecionaSQL("select cvalor from configuracao where cnome = 'SAT7'");
		rs.next();
		this.setCnpjSoftwareHouse(rs.getString("cvalor"));
		// Last step; here i reaches 39 before the final increment.
		pb.setSelection(i++);
		
		
		// Runs only when every query succeeded, and closes the ResultSet from the SAT7 query, the
		// one rs holds at this point.
		rs.close();
	}
	
	
	public static String getGmt() {
		return gmt;
	}
	
	/**
	 * Stores the text of the gmt properties key as given; the loader sets it to null when the key
	 * is absent.
	 */
	public static void setGmt(String gmt) {
		ConfigSistema.gmt = gmt;
	}
	
	public static boolean isUsarCodigoDeBarras() {
		return usarCodigoDeBarras;
	}
	
	public static void setUsarCodigoDeBarras(boolean usarCodigoDeBarras) {
		ConfigSistema.usarCodigoDeBarras = usarCodigoDeBarras;
	}
	
	public static boolean isPermitirDescontosVendaProdutos() {
		return permitirDescontosVendaProdutos;
	}
	
	public static void setPermitirDescontosVendaProdutos(boolean permitirDescontosVendaProdutos) {
		ConfigSistema.permitirDescontosVendaProdutos = permitirDescontosVendaProdutos;
	}
	
	public static boolean isImprimirComprovanteRecebimento() {
		return imprimirComprovanteRecebimento;
	}
	
	public static void setImprimirComprovanteRecebimento(boolean imprimirComprovanteRecebimento) {
		ConfigSistema.imprimirComprovanteRecebimento = imprimirComprovanteRecebimento;
	}
	
	public static boolean isAcumularSaldoDoCaixa() {
		return acumularSaldoDoCaixa;
	}
	
	public static void setAcumularSaldoDoCaixa(boolean acumularSaldoDoCaixa) {
		ConfigSistema.acumularSaldoDoCaixa = acumularSaldoDoCaixa;
	}
	
	public static boolean isAjustarPrecoVendaProdutoPelaCompra() {
		return ajustarPrecoVendaProdutoPelaCompra;
	}
	
	public static void setAjustarPrecoVendaProdutoPelaCompra(boolean ajustarPrecoVendaProdutoPelaCompra) {
		ConfigSistema.ajustarPrecoVendaProdutoPelaCompra = ajustarPrecoVendaProdutoPelaCompra;
	}
	
	
	public static boolean isAjustarPrecoCustoProdutoPelaCompra() {
		return ajustarPrecoCustoProdutoPelaCompra;
	}
	
	
	public static void setAjustarPrecoCustoProdutoPelaCompra(boolean ajustarPrecoCustoProdutoPelaCompra) {
		ConfigSistema.ajustarPrecoCustoProdutoPelaCompra = ajustarPrecoCustoProdutoPelaCompra;
	}
	
	
	public static boolean isPermitirVendasAbaixoDoPrecoMinimo() {
		return permitirVendasAbaixoDoPrecoMinimo;
	}
	
	
	public static void setPermitirVendasAbaixoDoPrecoMinimo(boolean permitirVendasAbaixoDoPrecoMinimo) {
		ConfigSistema.permitirVendasAbaixoDoPrecoMinimo = permitirVendasAbaixoDoPrecoMinimo;
	}
	
	
	public static boolean isHabilitarDataAberturaVenda() {
		return habilitarDataAberturaVenda;
	}
	
	
	public static void setHabilitarDataAberturaVenda(boolean habilitarDataAberturaVenda) {
		ConfigSistema.habilitarDataAberturaVenda = habilitarDataAberturaVenda;
	}
	
	
	/**
	 * Returns an SWT key code, SWT.F5 unless setTeclaDeConsulta changed it.
	 */
	public static int getTeclaDeConsulta() {
		return teclaDeConsulta;
	}
	
	/**
	 * Updates only the key code; toolTipTextConsulta keeps its F5 wording unless
	 * setToolTipTextConsulta is called as well.
	 */
	public static void setTeclaDeConsulta(int teclaDeConsulta) {
		ConfigSistema.teclaDeConsulta = teclaDeConsulta;
	}
	
	public static int getCodigoDoCaixa() {
		return codigoDoCaixa;
	}
	
	public static void setCodigoDoCaixa(int codigoDoCaixa) {
		ConfigSistema.codigoDoCaixa = codigoDoCaixa;
	}
	
	public static int getDiasDeCarencia() {
		return diasDeCarencia;
	}
	
	public static void setDiasDeCarencia(int diasDeCarencia) {
		ConfigSistema.diasDeCarencia = diasDeCarencia;
	}
	
	public static int getQtdeColunaComprovanteVenda() {
		return qtdeColunaComprovanteVenda;
	}
	
	public static void setQtdeColunaComprovanteVenda(int qtdeColunaComprovanteVenda) {
		ConfigSistema.qtdeColunaComprovanteVenda = qtdeColunaComprovanteVenda;
	}
	
	public static int getQtdeLinhasFinalComprovanteVenda() {
		return qtdeLinhasFinalComprovanteVenda;
	}
	
	public static void setQtdeLinhasFinalComprovanteVenda(int qtdeLinhasFinalComprovanteVenda) {
		ConfigSistema.qtdeLinhasFinalComprovanteVenda = qtdeLinhasFinalComprovanteVenda;
	}
	
	/**
	 * Not touched by the loader, so this returns 5 unless a setter changed it.
	 */
	public static int getPrazoValidade() {
		return prazoValidade;
	}
	
	public static void setPrazoValidade(int prazoValidade) {
		ConfigSistema.prazoValidade = prazoValidade;
	}
	
	public static int getPrazoRetirada() {
		return prazoRetirada;
	}
	
	public static void setPrazoRetirada(int prazoRetirada) {
		ConfigSistema.prazoRetirada = prazoRetirada;
	}
	
	public static int getQuantidadeDeCaixas() {
		return quantidadeDeCaixas;
	}
	
	public static void setQuantidadeDeCaixas(int quantidadeDeCaixas) {
		ConfigSistema.quantidadeDeCaixas = quantidadeDeCaixas;
	}
	
	public static int getFormaDeCalcularJuros() {
		return formaDeCalcularJuros;
	}
	
	public static void setFormaDeCalcularJuros(int formaDeCalcularJuros) {
		ConfigSistema.formaDeCalcularJuros = formaDeCalcularJuros;
	}
	
	public static float getPercentualDeJuros() {
		return percentualDeJuros;
	}
	
	public static void setPercentualDeJuros(float percentualDeJuros) {
		ConfigSistema.percentualDeJuros = percentualDeJuros;
	}
	
	public static double getValorDoOrcamento() {
		return valorDoOrcamento;
	}
	
	public static void setValorDoOrcamento(double valorDoOrcamento) {
		ConfigSistema.valorDoOrcamento = valorDoOrcamento;
	}
	
	public static String getLimiteCredito() {
		return limiteCredito;
	}
	
	public static void setLimiteCredito(String limiteCredito) {
		ConfigSistema.limiteCredito = limiteCredito;
	}
	
	public static String getOpcaoImpressoVenda() {
		return opcaoImpressoVenda;
	}
	
	public static void setOpcaoImpressoVenda(String opcaoImpressoVenda) {
		ConfigSistema.opcaoImpressoVenda = opcaoImpressoVenda;
	}
	
	public static String getPortaImpressoraMatricial() {
		return PortaImpressoraMatricial;
	}
	
	/**
	 * The unqualified assignment reaches the field because the field name starts in uppercase and
	 * the parameter in lowercase, so the parameter does not shadow it.
	 */
	public static void setPortaImpressoraMatricial(String portaImpressoraMatricial) {
		PortaImpressoraMatricial = portaImpressoraMatricial;
	}
	
	public static String getUltimosItensCliente() {
		return ultimosItensCliente;
	}
	
	public static void setUltimosItensCliente(String ultimosItensCliente) {
		ConfigSistema.ultimosItensCliente = ultimosItensCliente;
	}
	
	public static String getPortaImpressoraMatricialNotaFiscal() {
		return PortaImpressoraMatricialNotaFiscal;
	}
	
	/**
	 * Same case difference as setPortaImpressoraMatricial lets the plain assignment write the
	 * static field.
	 */
	public static void setPortaImpressoraMatricialNotaFiscal(String portaImpressoraMatricialNotaFiscal) {
		PortaImpressoraMatricialNotaFiscal = portaImpressoraMatricialNotaFiscal;
	}
	
	public static String getToolTipTextConsulta() {
		return toolTipTextConsulta;
	}
	
	public static void setToolTipTextConsulta(String toolTipTextConsulta) {
		ConfigSistema.toolTipTextConsulta = toolTipTextConsulta;
	}
	
	public static String getRodape() {
		return rodape;
	}
	
	public static void setRodape(String rodape) {
		ConfigSistema.rodape = rodape;
	}
	
	public static String getCaminhoDB() {
		return caminhoDB;
	}
	
	/**
	 * Replaces the value the loader built from BancoDeDados; running carregarConfiguracoes again
	 * overwrites it.
	 */
	public static void setCaminhoDB(String caminhoDB) {
		ConfigSistema.caminhoDB = caminhoDB;
	}
	
	public static String getReportPath() {
		return reportPath;
	}
	
	/**
	 * The initial value ends with a slash; values passed here are stored as given, without adding
	 * one.
	 */
	public static void setReportPath(String reportPath) {
		ConfigSistema.reportPath = reportPath;
	}
	
	public static String getMensagemECF() {
		return mensagemECF;
	}
	
	public static void setMensagemECF(String mensagemECF) {
		ConfigSistema.mensagemECF = mensagemECF;
	}
	
	public static String getObservaoOrcamento() {
		return observaoOrcamento;
	}
	
	public static void setObservaoOrcamento(String observaoOrcamento) {
		ConfigSistema.observaoOrcamento = observaoOrcamento;
	}
	
	public static String getPrazoDoOrcamento() {
		return prazoDoOrcamento;
	}
	
	public static void setPrazoDoOrcamento(String prazoDoOrcamento) {
		ConfigSistema.prazoDoOrcamento = prazoDoOrcamento;
	}
	
	public static String getCodigoDaCondicaoDePrazo() {
		return codigoDaCondicaoDePrazo;
	}
	
	public static void setCodigoDaCondicaoDePrazo(String codigoDaCondicaoDePrazo) {
		ConfigSistema.codigoDaCondicaoDePrazo = codigoDaCondicaoDePrazo;
	}
	
	
	public static String getTipoComprovanteOrcamento() {
		return tipoComprovanteOrcamento;
	}
	
	
	public static void setTipoComprovanteOrcamento(String tipoComprovanteOrcamento) {
		ConfigSistema.tipoComprovanteOrcamento = tipoComprovanteOrcamento;
	}
	
	
	public static String getPrimeiraInstrucaoBoleto() {
		return primeiraInstrucaoBoleto;
	}
	
	
	public static void setPrimeiraInstrucaoBoleto(String primeiraInstrucaoBoleto) {
		ConfigSistema.primeiraInstrucaoBoleto = primeiraInstrucaoBoleto;
	}
	
	
	public static String getSegundaInstrucaoBoleto() {
		return segundaInstrucaoBoleto;
	}
	
	
	public static void setSegundaInstrucaoBoleto(String segundaInstrucaoBoleto) {
		ConfigSistema.segundaInstrucaoBoleto = segundaInstrucaoBoleto;
	}
	
	
	public static String getTerceiraInstrucaoBoleto() {
		return terceiraInstrucaoBoleto;
	}
	
	
	public static void setTerceiraInstrucaoBoleto(String terceiraInstrucaoBoleto) {
		ConfigSistema.terceiraInstrucaoBoleto = terceiraInstrucaoBoleto;
	}
	
	
	public static String getDeveValidarCpf() {
		return deveValidarCpf;
	}
	
	
	public static void setDeveValidarCpf(String deveValidarCpf) {
		ConfigSistema.deveValidarCpf = deveValidarCpf;
	}
	
	
	public static String getPermitirVendasAbaixoDoEstoque() {
		return permitirVendasAbaixoDoEstoque;
	}
	
	
	public static void setPermitirVendasAbaixoDoEstoque(String permitirVendasAbaixoDoEstoque) {
		ConfigSistema.permitirVendasAbaixoDoEstoque = permitirVendasAbaixoDoEstoque;
	}
	
	
	/**
	 * The loader never sets aceite, so this returns null until setAceite is called.
	 */
	public static String getAceite() {
		return aceite;
	}
	
	
	public static void setAceite(String aceite) {
		ConfigSistema.aceite = aceite;
	}
	
	
	public static String getPermitirAjusteDeEstoqueNegativo() {
		return permitirAjusteDeEstoqueNegativo;
	}
	
	
	public static void setPermitirAjusteDeEstoqueNegativo(String permitirAjusteDeEstoqueNegativo) {
		ConfigSistema.permitirAjusteDeEstoqueNegativo = permitirAjusteDeEstoqueNegativo;
	}
	
	
	public static String getMensagemVendasAbaixoQuantidadeMinimaEstoque() {
		return mensagemVendasAbaixoQuantidadeMinimaEstoque;
	}
	
	
	public static void setMensagemVendasAbaixoQuantidadeMinimaEstoque(String mensagemVendasAbaixoQuantidadeMinimaEstoque) {
		ConfigSistema.mensagemVendasAbaixoQuantidadeMinimaEstoque = mensagemVendasAbaixoQuantidadeMinimaEstoque;
	}
	
	
	/**
	 * Returns an Integer that is null by default and never loaded; unboxing it into an int while
	 * null throws NullPointerException.
	 */
	public static Integer getCodigoCliente() {
		return codigoCliente;
	}
	
	
	public static void setCodigoCliente(Integer codigoCliente) {
		ConfigSistema.codigoCliente = codigoCliente;
	}
	
	
	/**
	 * Returns the inserirProdutoJaAdicionado properties text, or null when that key is missing
	 * from the file.
	 */
	public static String getInserirProdutoAdicionado() {
		return inserirProdutoAdicionado;
	}
	
	
	public static void setInserirProdutoAdicionado(String inserirProdutoAdicionado) {
		ConfigSistema.inserirProdutoAdicionado = inserirProdutoAdicionado;
	}
	
	
	public static void setLocalFotos(String localFotos) {
		ConfigSistema.localFotos = localFotos;
	}
	
	
	public static String getLocalFotos() {
		return localFotos;
	}
	
	
	/**
	 * Returns 2 before loading and the NVC value afterwards.
	 */
	public static int getQuantidadeViasComprovanteVendas() {
		return quantidadeViasComprovanteVendas;
	}
	
	
	public static void setQuantidadeViasComprovanteVendas(int quantidadeViasComprovanteVendas) {
		ConfigSistema.quantidadeViasComprovanteVendas = quantidadeViasComprovanteVendas;
	}
	
	
	public static String getPortaCOM() {
		return portaCOM;
	}
	
	
	public static void setPortaCOM(String portaCOM) {
		ConfigSistema.portaCOM = portaCOM;
	}
	
	
	public static String getTipoImpressaoComprovanteVenda() {
		return tipoImpressaoComprovanteVenda;
	}
	
	
	public static void setTipoImpressaoComprovanteVenda(String tipoImpressaoComprovanteVenda) {
		ConfigSistema.tipoImpressaoComprovanteVenda = tipoImpressaoComprovanteVenda;
	}
	
	
	public static String getTipoSaidaComprovante() {
		return tipoSaidaComprovante;
	}
	
	
	public static void setTipoSaidaComprovante(String tipoSaidaComprovante) {
		ConfigSistema.tipoSaidaComprovante = tipoSaidaComprovante;
	}
	
	
	public static String getTipoBalanca() {
		return tipoBalanca;
	}
	
	
	public static void setTipoBalanca(String tipoBalanca) {
		ConfigSistema.tipoBalanca = tipoBalanca;
	}
	
	
	public static boolean isAcionarGuilhotinaEpson() {
		return acionarGuilhotinaEpson;
	}
	
	
	public static void setAcionarGuilhotinaEpson(boolean acionarGuilhotinaEpson) {
		ConfigSistema.acionarGuilhotinaEpson = acionarGuilhotinaEpson;
	}
	
	
	public static String getCodigoAtivacaoSat() {
		return codigoAtivacaoSat;
	}
	
	
	public static void setCodigoAtivacaoSat(String codigoAtivacaoSat) {
		ConfigSistema.codigoAtivacaoSat = codigoAtivacaoSat;
	}
	
	
	/**
	 * Returns the SAT2 value read from the bvalor column.
	 */
	public static String getChaveAc() {
		return chaveAc;
	}
	
	
	public static void setChaveAc(String chaveAc) {
		ConfigSistema.chaveAc = chaveAc;
	}
	
	
	public static String getCaminhoDll() {
		return caminhoDll;
	}
	
	
	public static void setCaminhoDll(String caminhoDll) {
		ConfigSistema.caminhoDll = caminhoDll;
	}
	
	
	public static String getDllsAux() {
		return dllsAux;
	}
	
	
	public static void setDllsAux(String dllsAux) {
		ConfigSistema.dllsAux = dllsAux;
	}
	
	
	/**
	 * True only when the SAT5 text was exactly true during loading, or after the setter sets it.
	 */
	public static boolean isTornarSatPadraoImpressos() {
		return tornarSatPadraoImpressos;
	}
	
	
	public static void setTornarSatPadraoImpressos(boolean tornarSatPadraoImpressos) {
		ConfigSistema.tornarSatPadraoImpressos = tornarSatPadraoImpressos;
	}
	
	
	/**
	 * True only when the SAT6 text was exactly true during loading, or after the setter sets it.
	 */
	public static boolean isEnviarSatDirertoImpressoraPadrao() {
		return enviarSatDirertoImpressoraPadrao;
	}
	
	
	public static void setEnviarSatDirertoImpressoraPadrao(boolean enviarSatDirertoImpressoraPadrao) {
		ConfigSistema.enviarSatDirertoImpressoraPadrao = enviarSatDirertoImpressoraPadrao;
	}
	
	
	/**
	 * Returns the SAT7 text, the last value the loader reads.
	 */
	public static String getCnpjSoftwareHouse() {
		return cnpjSoftwareHouse;
	}
	
	
	public static void setCnpjSoftwareHouse(String cnpjSoftwareHouse) {
		ConfigSistema.cnpjSoftwareHouse = cnpjSoftwareHouse;
	}
	
}
