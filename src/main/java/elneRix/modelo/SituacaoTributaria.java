/*
 * Maintains rows of situacao_tributaria, each holding a code, a name and a parameter. The two
 * write methods check that both texts are non-blank, then send one insert or update.
 * localizarSituacaoTributaria loads one row by code and can report a miss to the user. Messages
 * appear over the Shell given at construction, which loaded objects also receive.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class SituacaoTributaria {

	private Integer codigo;
	private String nome;
	private String parametro;
	private Shell pai;

	public SituacaoTributaria(Shell Pai) {
		this.pai = Pai;
	}

	/**
	 * nome and parametro must be set before validation. A null value throws NullPointerException,
	 * which the write methods do not catch.
	 */
	private boolean validarNome() {
		if (nome.trim().length() > 0) return true;
		new MostrarMensagem(pai, "Informe o nome da situação tributária!");
		return false;
	}

	private boolean validarParametro() {
		if (parametro.trim().length() > 0) return true;
		new MostrarMensagem(pai, "Informe o parâmetro da situação tributária!");
		return false;
	}

	private boolean validarAtributos() {
		if (!validarNome()) return false;
		if (!validarParametro()) return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	/** Incluir Situação Tributária
	 * 
	 * @return true quando incluído e false quando não incluído.
	 */
	public boolean incluirSituacaoTributaria() {
		if (validarAtributos()) {
			// The insert names no columns, so the values follow the table order: code, name,
			// parameter. Both texts are stored trimmed with their quotes doubled.
			String sql = "insert into situacao_tributaria values (" +
					mostrarNovoCodigo() + ",'" +
					escaparAspas(nome.trim()) + "','" +
					escaparAspas(parametro.trim()) + "')";
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/** Alterar Situação Tributária
	 * 
	 * @return true quando alterado e false quando não alterado.
	 */
	public boolean alterarSituacaoTributaria() {
		if (validarAtributos()) {
			// The row is chosen by codigo, which must hold the stored code, as it does for an
			// object returned by localizarSituacaoTributaria.
			String sql = "update situacao_tributaria set " +
					"cnome = '" + escaparAspas(nome.trim()) + "'," +
					"cparametro = '" + escaparAspas(parametro.trim()) + "' where " +
					"ncodigo = " + codigo;
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/**
	 * incluirSituacaoTributaria calls this at insert time, so the codigo field plays no part in an
	 * insert.
	 */
	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("situacao_tributaria");
	}

	/** Localizar Situação Tributária
	 * 
	 * @return SituacaoTributaria localizada ou null quando não localizada.
	 */
	public SituacaoTributaria localizarSituacaoTributaria(Integer codigoDaSituacao, boolean exibirMensagemNaoLocalizada) {
		// exibirMensagemNaoLocalizada lets a caller search without telling the user. When it is
		// true, any exception, including a failed read, shows the message before null is returned.
		// A null code enters the query as null and matches no row.
		try {
			ResultSet rs = Gerente.selecionaSQL("select * from situacao_tributaria where ncodigo = " + codigoDaSituacao);
			rs.next();
			SituacaoTributaria situacaoLocalizada = new SituacaoTributaria(pai);
			situacaoLocalizada.codigo = rs.getInt("ncodigo");
			situacaoLocalizada.nome = rs.getString("cnome");
			situacaoLocalizada.parametro = rs.getString("cparametro");
			rs.close();
			return situacaoLocalizada;
		} catch (Exception exe) {
			if (exibirMensagemNaoLocalizada)
				new MostrarMensagem(pai, "A situação tributária não foi localizada ou não foi informada!");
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

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}
}
