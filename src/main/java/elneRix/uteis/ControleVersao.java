package elneRix.uteis;

import elneRix.telas.comum.Principal;

import java.io.File;
import java.sql.ResultSet;

public class ControleVersao {
	
	/**
	 * Verifica se a versão do sistema confere com a do banco de dados e a do arquivo local
	 *
	 * @throws Exception
	 */
	public void analizarVersao() throws Exception {
		// Valida a versão do banco de dados
		this.validarVersaoBanco();
		// Valida a versão do arquivo local
		this.validarVersaoArquivo();
	}
	
	/**
	 * Verifica se a versão do software é a mesma do arquivo de versão.
	 *
	 * @throws Exception 
	 */
	private void validarVersaoArquivo() throws Exception {
		// Scans the working directory. The first name ending in .cliente or .servidor gives the
		// version: "X.cliente" gives "X". File.list order is unspecified, so with several such
		// files any of them may win.
		File file = new File(System.getProperty("user.dir"));
		String[] listArquivos = file.list();
		String versao = null;
		for (String s : listArquivos) {
			if (s.endsWith(".cliente") || s.endsWith(".servidor")) {
				versao = s.replace(".cliente", "").replace(".servidor", "");
				break;
			}
		}
		// With no such file versao stays null, equals returns false, and the mismatch is thrown.
		if (!Principal.versao.equals(versao))
			throw new Exception("A versão do sistema difere da versão do arquivo local de versões.\n\n"
					+ "- Versão do sistema: " + Principal.versao + "\n"
					+ "- Versão do arquivo local: " + versao + "\n\n"
					+ "Por favor entre em contato com o suporte técnico.");
	}
	
	/**
	 * Verifica se a versão do sistema é a mesma do banco de dados
	 *
	 * @throws Exception
	 */
	private void validarVersaoBanco() throws Exception {
		String sql = "select configuracao.cvalor from configuracao where cnome = 'VSI'";
		ResultSet rs = Gerente.selecionaSQL(sql);
		// The result of next() is not checked; the 'VSI' row must exist.
		rs.next();
		String versaoBanco = rs.getString("cvalor");
		rs.close();
		if (!Principal.versao.equals(versaoBanco))
			throw new Exception("A versão do sistema difere da versão do banco de dados.\n\n"
					+ "- Versão do sistema: " + Principal.versao + "\n"
					+ "- Versão do banco de dados: " + versaoBanco + "\n\n"
					+ "Por favor entre em contato com o suporte técnico.");
	}
}
