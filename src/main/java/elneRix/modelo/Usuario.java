/*
 * Manages login accounts in usuario, together with the per-module permission rows created for each
 * account. cadastrar validates the name and password, inserts the user, then adds one
 * usuario_modulo row per modulo with all four rights off. carregar loads a user by code or by name
 * and password through montarUsuario, which yields null when no row comes back. efetuarLogin hands
 * the loaded user to Permissao. Messages use the static MostrarMensagem.exibirMensagem.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Usuario {
	private Integer codigo;
	private String nome;
	private String senha;

	public Usuario() {
	}

	/**
	 * nome must be set, and the same holds for senha in validarSenha. A null value throws
	 * NullPointerException, which cadastrar catches and alterar does not.
	 */
	private boolean validarNome() {
		if (nome.trim().length() > 0)
			return true;
		MostrarMensagem.exibirMensagem("Informe o nome do usuário!");
		return false;
	}

	private boolean validarSenha() {
		if (senha.trim().length() > 0)
			return true;
		MostrarMensagem.exibirMensagem("Informe a senha do usuário!");
		return false;
	}

	private boolean validarAtributos() {
		if (!validarNome())
			return false;
		if (!validarSenha())
			return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	/* Inclui o usuário e cria as permissões dele, uma por módulo, todas negadas */
	public boolean cadastrar() {
		try {
			if (!validarAtributos())
				return false;
			// The code is stored in the field before the insert, so it stays set even if the
			// insert fails. A non-numeric result from Gerente throws NumberFormatException, and
			// cadastrar returns false.
			codigo = Integer.valueOf(Gerente.mostrarProximoCodigo("usuario", "codigo"));
			if (!Gerente.executaSQL("insert into usuario (codigo,nome,senha) values (" + codigo + ",'"
					+ escaparAspas(nome.trim()) + "','" + escaparAspas(senha.trim()) + "')"))
				return false;

			// All module codes are collected and the result set is closed before any permission
			// insert is sent.
			List<Integer> modulos = new ArrayList<Integer>();
			ResultSet rs = Gerente.selecionaSQL("select codigo from modulo order by codigo");
			while (rs.next()) {
				modulos.add(rs.getInt("codigo"));
			}
			rs.close();
			// Each permission row gets its own code from Gerente and starts with incluir, alterar,
			// consultar and excluir at 0. The results of these inserts are ignored, so true is
			// returned once the user row exists.
			for (Integer modulo : modulos) {
				Gerente.executaSQL("insert into usuario_modulo (codigo,usuario,modulo,incluir,alterar,consultar,excluir) values ("
						+ Gerente.mostrarProximoCodigo("usuario_modulo", "codigo") + "," + codigo + "," + modulo + ",0,0,0,0)");
			}
			return true;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	public boolean alterar() {
		if (!validarAtributos())
			return false;
		return Gerente.executaSQL("update usuario set nome = '" + escaparAspas(nome.trim()) + "', senha = '"
				+ escaparAspas(senha.trim()) + "' where codigo = " + codigo);
	}

	/* As permissões do usuário (usuario_modulo) saem junto com ele */
	public void excluir(int codigoUsuario) {
		Gerente.executaSQL("delete from usuario where codigo = " + codigoUsuario);
	}

	public Usuario carregar(Integer codigoUsuario) {
		try {
			// Goes through montarUsuario, so an unknown code gives null without raising an
			// exception.
			ResultSet rs = Gerente.selecionaSQL("select * from usuario where codigo = " + codigoUsuario);
			Usuario usuario = montarUsuario(rs);
			rs.close();
			return usuario;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/* Retorna o usuário com o nome e a senha informados, ou null se não houver */
	public Usuario carregar(String nomeUsuario, String senhaUsuario) {
		try {
			PreparedStatement consultar = Gerente.getPreparedStatement(
					"select * from usuario where upper(nome) = upper(?) and upper(senha) = upper(?)");
			consultar.setString(1, nomeUsuario.trim());
			consultar.setString(2, senhaUsuario.trim());
			ResultSet rs = consultar.executeQuery();
			Usuario usuario = montarUsuario(rs);
			rs.close();
			return usuario;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/**
	 * Advances rs itself, so callers must pass a result set that has not been moved yet.
	 */
	private Usuario montarUsuario(ResultSet rs) throws Exception {
		if (!rs.next())
			return null;
		Usuario usuario = new Usuario();
		usuario.codigo = rs.getInt("codigo");
		usuario.nome = rs.getString("nome");
		usuario.senha = rs.getString("senha");
		return usuario;
	}

	public ResultSet consultar() {
		return Gerente.selecionaSQL("select * from usuario order by nome");
	}

	/* Registra o usuário como o usuário da sessão e carrega as permissões dele */
	public void efetuarLogin() {
		Permissao.setUsuario(this);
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

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
}
