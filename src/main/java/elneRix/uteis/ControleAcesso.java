package elneRix.uteis;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import limasoftware.uteis.Util;

/**
 * Classe que controla o acesso do cliente.
 *
 * Obs.: O código de desbloqueio é gerado no modelo MD5 pela concatenação da
 * string do CNPJ e da data atual, no formato "ddMMyyyy"
 */

public class ControleAcesso {

	/**
	 * Sincroniza o histórico de acessos do cliente com o servidor
	 *
	 * @param cnnLocal          - Conexão Local
	 * @param cnnServidor       - Conexão Servidor
	 * @throws Exception
	 */
	public void sincronizarServidor(Connection cnnLocal, Connection cnnServidor) throws Exception {
		// Obtendo as informações do Cliente em produção
		String cnpjCliente = getCnpjCliente(cnnLocal);
		// All local reads run before any server write, so a failing local query leaves the server
		// untouched.
		String versaoSoftware = getVersaoSoftwareCliente(cnnLocal);
		Integer quantidadeAcesso = getQuantidadeAcessosTotalizadosCliente(cnnLocal);
		// The server block is read before the history write and applied locally only after it
		// succeeds. This never unblocks; only desbloquearCliente does that.
		Boolean clienteBloqueadoServidor = this.isBloqueadoServidor(cnnServidor, cnpjCliente);
		Boolean existeHistorioServidor = this.possuiHistoricoAcessoServidor(cnnServidor, cnpjCliente);
		// Update when the CNPJ already has history, otherwise insert it with the local start date.
		if (existeHistorioServidor)
			this.atualizarHistoricoAcessoServidor(cnnServidor, cnpjCliente, quantidadeAcesso, versaoSoftware);
		else
			this.criarHistoricoAcessoServidor(cnnServidor, cnpjCliente, quantidadeAcesso, versaoSoftware, this.getDataInicialControleCliente(cnnLocal));
		if (clienteBloqueadoServidor)
			this.bloquearCliente(cnnLocal);
		// Marked last, so any exception above keeps isPrecisaSincronizar true and the sync is
		// tried again.
		atualizarDataUltimaSincronizacao(cnnLocal);
	}
		
	/**
	 * Verifica se o código de liberação informado pelo usuário
	 * corresponde ao código de liberação esperado.
	 *
	 * @param cnnLocal               - Conexão Local
	 * @param codigoDesbloqueio      - Código de liberação informado pelo usuário
	 * @return true/false
	 * @throws Exception
	 */
	public boolean isCodigoLiberacaoValido(Connection cnnLocal, String codigoDesbloqueio) throws Exception {
		// Obtendo os dados do cliente
		String ultimoCodigoCliente = getUltimoCodigoUsadoPeloCliente(cnnLocal);
		String cnpjCliente = getCnpjCliente(cnnLocal);
		// Machine clock and default time zone, so a code is valid only on the local day it was
		// made for.
		String complemento = new SimpleDateFormat("ddMMyyyy").format(new Date());
		// 14 CNPJ digits followed by 8 date digits give a 22-character string to hash.
		String sequenciaMD5Cliente = cnpjCliente + complemento;
		// Gerando o código md5
		String codigoMd5Cliente =  Uteis.getCodigoMD5(sequenciaMD5Cliente.getBytes());
		// A code equal to the stored last code is refused, so once armazenarCodigoLiberacaoCliente
		// saves it the same day's code cannot unlock again.
		if (!codigoMd5Cliente.equals(ultimoCodigoCliente) && codigoMd5Cliente.equals(codigoDesbloqueio))
			return true;
		return false;
	}
	
	/**
	 * Verifica se já existe o registro de inicialização do controle
	 * para o cliente local
	 *
	 * @param cnnLocal          - Conexão Local
	 * @throws Exception
	 */
	public void verificarExistenciaControleAcessoLocal(Connection cnnLocal) throws Exception {
		// Every method here uses only row ncodigo = 1; seeding it lets the single-row reads below
		// find a row.
		String sql = "select count(*) as quantidade from controle_acesso where ncodigo = 1";
		PreparedStatement ps = cnnLocal.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		rs.next();
		Integer resultado = rs.getInt("quantidade");
		rs.close();
		ps.close();
		if(resultado == 0) {
			// A new row starts blocked ('T'), with zero accesses, an empty last code and a NULL
			// sync date, so isPrecisaSincronizar is true on first run.
			ps = cnnLocal.prepareStatement("insert into controle_acesso (ncodigo, cbloqueado, ddata_inicial, nacessos, cultimo_codigo_liberacao, ddata_ultima_sincronizacao) values (1,'T',(select current_date from rdb$database),0,'',null)");
			ps.execute();
			ps.close();
		}
	}

	/**
	 * Verifica se o cliente está bloqueado
	 *
	 * @param cnnLocal          - Conexão Local
	 * @return true/false
	 * @throws Exception
	 */
	public boolean isBloqueadoLocal(Connection cnnLocal) throws Exception {
		// Definição da string SQL
		String sql = "select cbloqueado from controle_acesso where ncodigo = 1";
		// Inicialização de variáveis Locais
		PreparedStatement ps = cnnLocal.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		// The result of next() is not checked; without row 1 the read throws. Any value other than
		// 'T' counts as unblocked, and a NULL value throws NullPointerException.
		rs.next();
		Boolean resultado = rs.getString("cbloqueado").equals("T");
		rs.close();
		ps.close();
		return resultado;
	}


	/**
	 * Obtém a versão do software do cliente em produção
	 *
	 * @param cnnLocal          - Conexão Local
	 * @return String contendo a versão do software do cliente
	 * @throws Exception
	 */
	private String getVersaoSoftwareCliente(Connection cnnLocal) throws Exception {
		// Definição da estring SQL
		String sql = "select configuracao.cvalor from configuracao where cnome = 'VSI'";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		ResultSet rsLocal = psLocal.executeQuery();
		rsLocal.next();
		String resultado = rsLocal.getString("cvalor");
		rsLocal.close();
		psLocal.close();
		return resultado;
	}

	/**
	 * Devolve o código de liberação usado pelo cliente
	 *
	 * @param cnnLocal          - Conexão Local
	 * @return String contendo o código de liberação usado pelo cliente em produção
	 * @throws Exception
	 */
	private String getUltimoCodigoUsadoPeloCliente(Connection cnnLocal) throws Exception {
		// Definição da string SQL
		String sql = "select controle_acesso.cultimo_codigo_liberacao from controle_acesso where controle_acesso.ncodigo = 1";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		ResultSet rsLocal = psLocal.executeQuery();
		rsLocal.next();
		String resultado = rsLocal.getString("cultimo_codigo_liberacao");
		rsLocal.close();
		psLocal.close();
		return resultado;
	}

	/**
	 * Obtém o CNPJ do cliente
	 *
	 * @param cnnLocal          - Conexão Local
	 * @return String contendo o CNPJ do cliente
	 * @throws Exception
	 */
	public String getCnpjCliente(Connection cnnLocal) throws Exception {
		// Definição da string SQL
		String sql = "select estabelecimento.ccnpj from estabelecimento where ncodigo = 1";
		// Inicializando variáveis Locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		ResultSet rsLocal = psLocal.executeQuery();
		rsLocal.next();
		// This value keys the server rows and feeds the unlock code, so both must come from this
		// method.
		String resultado = Util.extractNumbersFromText(rsLocal.getString("ccnpj"));
		rsLocal.close();
		psLocal.close();
		return resultado;
	}

	/**
	 * Devolve a quantidade de acessos totalizado do cliente
	 *
	 * @param cnnLocal          - Conexão Local
	 * @return Integer contendo a quantidade de acessos do cliente
	 * @throws Exception
	 */
	private Integer getQuantidadeAcessosTotalizadosCliente(Connection cnnLocal) throws Exception {
		// Definindo a string SQL
		String sql = "select controle_acesso.nacessos from controle_acesso where controle_acesso.ncodigo = 1";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		ResultSet rsLocal = psLocal.executeQuery();
		rsLocal.next();
		// getInt returns 0 for a NULL nacessos.
		Integer resultado = rsLocal.getInt("nacessos");
		rsLocal.close();
		psLocal.close();
		return resultado;
	}

	/**
	 * Obtém a data de início de controle cliente
	 *
	 * @param cnnLocal          - Conexão Local
	 * @return Date contendo Data de início do controle
	 * @throws Exception
	 */
	private Date getDataInicialControleCliente(Connection cnnLocal) throws Exception {
		// Definindo a string SQL
		String sql = "select controle_acesso.ddata_inicial from controle_acesso where controle_acesso.ncodigo = 1";
		// Inicializando as variáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		ResultSet rsLocal = psLocal.executeQuery();
		rsLocal.next();
		// Must be non-null: criarHistoricoAcessoServidor calls getTime on it.
		Date resultado = rsLocal.getDate("ddata_inicial");
		rsLocal.close();
		psLocal.close();
		return resultado;
	}

	/**
	 * Marca o cliente local como bloqueado
	 *
	 * @param cnnLocal          - Conexão Local
	 * @throws Exception
	 */
	private void bloquearCliente(Connection cnnLocal) throws Exception {
		// Definição da string SQL
		String sql = "update controle_acesso set cbloqueado = 'T' where ncodigo = 1";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		psLocal.execute();
		psLocal.close();
	}

	/**
	 * Desbloqueia o cliente local e registra a data atual como última sincronização
	 *
	 * @param cnnLocal          - Conexão Local
	 * @throws Exception
	 */
	public void desbloquearCliente(Connection cnnLocal) throws Exception {
		// Definição da string SQL
		String sql = "update controle_acesso set cbloqueado = 'F', ddata_ultima_sincronizacao = ? where ncodigo = 1";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		// Uses the JVM clock, whereas atualizarDataUltimaSincronizacao uses the database's
		// current_date; if the two disagree on the day, isPrecisaSincronizar stays true.
		psLocal.setDate(1, new java.sql.Date(System.currentTimeMillis()));
		psLocal.execute();
		psLocal.close();
	}

	/**
	 * Atualiza a data da última sincronização para a data atual do banco
	 *
	 * @param cnnLocal          - Conexão Local
	 * @throws Exception
	 */
	public void atualizarDataUltimaSincronizacao(Connection cnnLocal) throws Exception {
		// Definição da string SQL
		String sql = "update controle_acesso set ddata_ultima_sincronizacao = (select current_date from rdb$database) where ncodigo = 1";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		psLocal.execute();
		psLocal.close();
	}

	/**
	 * Verifica se o cliente ainda não sincronizou na data corrente do banco.
	 *
	 * @param cnnLocal          - Conexão Local
	 * @return true/false
	 * @throws Exception
	 */
	public boolean isPrecisaSincronizar(Connection cnnLocal) throws Exception {
		// Definição da string SQL
		String sql = "select ddata_ultima_sincronizacao, (select current_date from rdb$database) as dataservidor from controle_acesso where ncodigo = 1";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		ResultSet rsLocal = psLocal.executeQuery();
		rsLocal.next();
		// Compares dates only, so a sync is due at most once per database day; a NULL last-sync
		// date makes it true.
		Boolean resultado = !rsLocal.getDate("dataservidor").equals(rsLocal.getDate("ddata_ultima_sincronizacao"));
		rsLocal.close();
		psLocal.close();
		return resultado;
	}

	/**
	 * Soma 1 a quantidade de acessos do cliente
	 *
	 * @param cnnLocal          - Conexão Local
	 * @throws Exception
	 */
	public void somaQuantidadeAcessosCliente(Connection cnnLocal) throws Exception {
		// Definição da string SQL
		String sql = "update controle_acesso set nacessos = nacessos + 1  where ncodigo = 1";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		// The increment happens inside the UPDATE; a NULL nacessos stays NULL, since NULL + 1 is
		// NULL.
		psLocal.execute();
		psLocal.close();
	}

	/**
	 * Armazena o código de liberação utilizado pelo cliente
	 *
	 * @param cnnLocal          - Conexão local
	 * @param codigo            - Código de liberação a ser armazenado
	 * @throws Exception
	 */
	public void armazenarCodigoLiberacaoCliente(Connection cnnLocal, String codigo) throws Exception {
		// Definição da string SQL
		String sql = "update controle_acesso set cultimo_codigo_liberacao = ? where ncodigo = 1";
		// Inicialização de varáveis locais
		PreparedStatement psLocal = cnnLocal.prepareStatement(sql);
		psLocal.setString(1, codigo);
		psLocal.execute();
		psLocal.close();
	}

	/**
	 * Verifica se o cliente está bloqueado
	 *
	 * @param cnnServidor       - Conexão Servidor
	 * @param cnpjCliente       - CNPJ do cliente
	 * @return true/false
	 * @throws Exception
	 */
	public Boolean isBloqueadoServidor(Connection cnnServidor, String cnpjCliente) throws Exception {
		// Definição da string SQL
		String sql = "select count(*) from bloqueiocliente where bloqueiocliente.cnpj = ?";
		// Inicialização de varáveis servidor
		PreparedStatement psServidor = cnnServidor.prepareStatement(sql);
		psServidor.setString(1, cnpjCliente);
		ResultSet rsServidor = psServidor.executeQuery();
		rsServidor.next();
		// PostgreSQL labels count(*) as "count", which is the name read here.
		Boolean clienteBloqueadoServidor = (rsServidor.getInt("count") != 0);
		rsServidor.close();
		psServidor.close();
		return clienteBloqueadoServidor;
	}

	/**
	 * Verifica se o cliente possui histórico de acessos
	 *
	 * @param cnnServidor       - Conexão Servidor
	 * @param cnpjCliente       - CNPJ do cliente
	 * @return true/false
	 * @throws Exception
	 */
	private Boolean possuiHistoricoAcessoServidor(Connection cnnServidor, String cnpjCliente) throws Exception {
		// Definição da string SQL
		String sql = "select count(*) from historicoacessocliente where cnpj = ?";
		// Inicialização de varáveis servidor
		PreparedStatement psServidor = cnnServidor.prepareStatement(sql);
		psServidor.setString(1, cnpjCliente);
		ResultSet rsServidor = psServidor.executeQuery();
		rsServidor.next();
		// Same "count" label as in isBloqueadoServidor.
		Boolean existeHistorioServidor = (rsServidor.getInt("count") != 0);
		rsServidor.close();
		psServidor.close();
		return existeHistorioServidor;
	}

	/**
	 * Cria o histórico de acessos do cliente
	 *
	 * @param cnnServidor          - Conexão Servidor
	 * @param cnpjCliente          - CNPJ do cliente
	 * @param quantidadeAcesso     - Quantidade de acessos do cliente
	 * @param versaoSoftware       - Versão do sistema em produção
	 * @param dataInicial          - Data inicial do controle
	 * @throws Exception
	 */
	private void criarHistoricoAcessoServidor(Connection cnnServidor, String cnpjCliente, Integer quantidadeAcesso,
			String versaoSoftware, Date dataInicial) throws Exception {
		// Definição da string SQL
		String sql = "insert into historicoacessocliente (cnpj, datainicial, dataultimaatualizacao, acessos, versaosoftware) values (?,?,(select current_date),?,?)";
		// Inicialização de varáveis locais
		PreparedStatement psServidor = cnnServidor.prepareStatement(sql);
		psServidor.setString(1, cnpjCliente);
		// datainicial comes from the local row; dataultimaatualizacao takes the server's
		// current_date.
		psServidor.setDate(2, new java.sql.Date(dataInicial.getTime()));
		psServidor.setInt(3, quantidadeAcesso);
		psServidor.setString(4, versaoSoftware);
		psServidor.execute();
		psServidor.close();
	}

	/**
	 * Atualiza o histórico de acessos do cliente
	 *
	 * @param cnnServidor          - Conexão Servidor
	 * @param cnpjCliente          - CNPJ do cliente
	 * @param quantidadeAcesso     - Quantidade de acessos do cliente
	 * @param versaoSoftware       - Versão do sistema em produção
	 * @throws Exception
	 */
	private void atualizarHistoricoAcessoServidor(Connection cnnServidor, String cnpjCliente, Integer quantidadeAcesso,
			String versaoSoftware) throws Exception {
		// Definição da string SQL
		String sql = "update historicoacessocliente set dataultimaatualizacao = (select current_date), acessos = ?, versaosoftware = ? where cnpj = ?";
		// Inicialização de varáveis locais
		PreparedStatement psServidor = cnnServidor.prepareStatement(sql);
		// acessos is overwritten with the local total, not added to.
		psServidor.setInt(1, quantidadeAcesso);
		psServidor.setString(2, versaoSoftware);
		psServidor.setString(3, cnpjCliente);
		psServidor.execute();
		psServidor.close();
	}

	/**
	 * Obtém a conexão local
	 *
	 * @return java.sql.Connection
	 * @throws Exception
	 */
	public Connection getConexaoLocal() throws Exception {
		// Firebird driver; rdb$database in the local queries is Firebird's one-row system table.
		Class.forName("org.firebirdsql.jdbc.FBDriver");
		Connection cnn = DriverManager.getConnection("jdbc:firebirdsql:"
				+ ConfigSistema.getCaminhoDB(), "SYSDBA", "<DB_PASSWORD>");
		// Auto-commit is on, so each statement in this class commits on its own.
		cnn.setAutoCommit(true);
		return cnn;
	}

	/**
	 * Obtém a conexão Servidor
	 * 
	 * @return java.sql.Connection
	 * @throws Exception
	 */
	public Connection getConexaoServidor() throws Exception {
		// PostgreSQL driver, also with auto-commit, so server writes are not grouped with local
		// ones.
		Class.forName("org.postgresql.Driver");
		Connection cnn = DriverManager.getConnection("jdbc:postgresql://servicos.example:5432/sgl", "USUARIO_SERVIDOR", "SENHA_SERVIDOR");
		cnn.setAutoCommit(true);
		return cnn;
	}
}
