/*
 * Keeps one classification, a code and a name, and writes it to the classificacao table as SQL
 * text that Gerente runs. Inserts take the next code from Gerente and store the trimmed name with
 * single quotes doubled. Updates and deletes use the code already set on the object. Reads either
 * fill a new object from one row or return the whole table ordered by name.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

public class Classificao {

	private Integer codigo;

	private String nome;

	/**
	 * A zero-length name shows a message and returns false, so the insert and update are never
	 * sent.
	 */
	private boolean validarNome() {
		if (nome.length() == 0) {
			MostrarMensagem.exibirMensagem("Informe o nome da classificação!");
			return false;
		} else
			return true;
	}

	public boolean incluirClassificacao() {
		if (validarNome()) {
			// Values go in column order: the new code, then the quoted name. The object's codigo
			// is not set to the new code.
			return Gerente.executaSQL(new StringBuilder("insert into classificacao values(").append(mostrarProximoCodigo()).append(",'").append(nome.trim().replace("'", "''")).append("')").toString());
		} else
			return false;
	}

	public boolean alterarClassificacao() {
		if (validarNome()) {
			return Gerente.executaSQL(new StringBuilder("update classificacao set cnome = '").append(nome.trim().replace("'", "''")).append("' where ncodigo = ").append(getCodigo()).toString());
		} else
			return false;
	}

	public boolean excluirClassificacao() {
		return Gerente.executaSQL(new StringBuilder("delete from classificacao where ncodigo = ").append(getCodigo()).toString());
	}

	public static String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("classificacao");
	}

	/**
	 * Builds a separate object rather than filling this one. Any exception, including no matching
	 * row, is printed and turns into null.
	 */
	public Classificao carregarClassificacao(Integer codigoClassificacao) {
		try {
			Classificao c = new Classificao();
			ResultSet rs = Gerente.selecionaSQL(new StringBuilder("select * from classificacao where ncodigo = ").append(codigoClassificacao).toString());
			rs.next();
			c.codigo = rs.getInt("ncodigo");
			c.nome = rs.getString("cnome");
			rs.close();
			return c;

		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	public static ResultSet mostrarClassificacao() {
		try {
			return Gerente.selecionaSQL("select * from classificacao order by cnome");
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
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

	public void setNome(String nome) {
		this.nome = nome;
	}

}
