/*
 * Keeps groups, each a code and a name, in the grupo table, building SQL text with the name
 * trimmed and its single quotes doubled. Include and update need a non-empty name and show a
 * MostrarMensagem on the parent Shell otherwise. localizarGrupo reads one row by code into a new
 * Grupo that shares that Shell, and recuperarGrupos lists all groups ordered by name.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class Grupo{
	
	private Integer codigo;
	private String nome;
	private Shell pai;
	
	public Grupo(Shell Pai){
		this.pai = Pai;
	}
	
	private boolean validarNome() {
		// A null name throws a NullPointerException instead of showing the message.
		if (nome.length() > 0) return true;
		new MostrarMensagem(pai, "Informe o nome do grupo!");
		return false;
	}

	private boolean validarAtributos() {
		if (!validarNome()) return false;
		return true;
	}

	public boolean incluirGrupo() {
		if (validarAtributos()) {
			String sql = "insert into grupo values (" +
					mostrarNovoCodigo() + ",'" +
					nome.trim().replace("'", "''") + "');";
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	public boolean alterarGrupo() {
		if (validarAtributos()) {
			String sql = "update grupo set "+
					"cnome= '"+ nome.trim().replace("'", "''") + "' where " +
					"ncodigo =" + codigo;
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("grupo");
	}

	public Grupo localizarGrupo(Integer codigoDoGrupo, boolean exibirMensagemNaoLocalizada) {
		try {
		ResultSet rs = Gerente.selecionaSQL("select * from grupo where ncodigo = " + codigoDoGrupo);
		// With no matching row, next() returns false and getInt throws, which leads to the catch
		// and a null result.
		rs.next();
		Grupo grupoLocalizado = new Grupo(pai);
		grupoLocalizado.codigo = rs.getInt("ncodigo");
		grupoLocalizado.nome = rs.getString("cnome");
		rs.close();
		return grupoLocalizado;
		
		} catch (Exception exe) {
			if (exibirMensagemNaoLocalizada)
				new MostrarMensagem(pai, "O grupo não foi localizada ou não foi informada!");
			exe.printStackTrace();
			return null;
		}
	}
	/** Recuperar Grupos
	 * 
	 * @return ResultSet com todos os Grupos
	 */
	public ResultSet recuperarGrupos(){
		return Gerente.selecionaSQL("select * from grupo order by cnome");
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

	public void setNome(String nome){
		this.nome = nome;
	}
}
