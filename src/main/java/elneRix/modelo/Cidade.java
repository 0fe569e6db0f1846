/*
 * City record mapped to the cidade table with a code, name and state (UF). Insert and update check
 * that both texts are non-blank after trimming, then run one SQL statement and return Gerente's
 * result. localizarCidade rebuilds a city from its code and can warn the user when it is missing.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

import org.eclipse.swt.widgets.Shell;

public class Cidade {
	private Integer codigo;
	private String nome;
	private String uf;
	private Shell pai;

	public Cidade() {
	}

	public Cidade(Shell Pai) {
		this.pai = Pai;
	}

	/**
	 * A null nome throws NullPointerException here, and incluirCidade and alterarCidade have no
	 * catch, so it reaches their caller.
	 */
	private boolean validarNome() {
		if (nome.trim().length() > 0) {
			return true;
		} else {
			new MostrarMensagem(pai, "Informe o nome da cidade!");
			return false;
		}
	}

	private boolean validarUF() {
		if (uf.trim().length() > 0) {
			return true;
		} else {
			new MostrarMensagem(pai,
					"Informe a unidade federativa!");
			return false;
		}
	}

	/**
	 * Name is checked before UF, and only the first failure's message is shown.
	 */
	private boolean validarAtributos() {
		if (!validarNome())
			return false;
		if (!validarUF())
			return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	public boolean incluirCidade() {
		if (validarAtributos()) {
			// Values follow column order code, name, UF, with the new code taken from Gerente for
			// the cidade table.
			String sql = "insert into cidade values (" + mostrarNovoCodigo()
					+ ",'" + escaparAspas(this.nome.trim()) + "','" + escaparAspas(this.uf.trim()) + "');";
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	public boolean alterarCidade() {
		if (validarAtributos()) {
			String sql = "update cidade set cnome= '" + escaparAspas(this.nome.trim())
					+ "',cuf = '" + escaparAspas(this.uf.trim()) + "' where ncodigo ="
					+ this.codigo;
			return Gerente.executaSQL(sql);
		}
		return false;
	}

	/* Método que fornecer o próximo código para cálculo interno */
	public String mostrarNovoCodigo() {
		return Gerente.mostrarProximoCodigo("cidade");
	}

	/* Método que retorna uma cidade com todas as informações */
	public Cidade localizarCidade(Integer codigoDaCidade, boolean exibirMensagemNaoLocalizada) {
		try {
			ResultSet rs = Gerente
					.selecionaSQL("select * from cidade where ncodigo = "
							+ codigoDaCidade);
			rs.next();
			Cidade cidadeLocalizada = new Cidade();
			cidadeLocalizada.codigo = rs.getInt("ncodigo");
			cidadeLocalizada.nome = rs.getString("cnome");
			cidadeLocalizada.uf = rs.getString("cuf");
			rs.close();
			return cidadeLocalizada;
		} catch (Exception exe) {
			if (exibirMensagemNaoLocalizada) {
				new MostrarMensagem(pai,
						"A cidade não foi localizada ou não foi informada!");
			}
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

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}
}
