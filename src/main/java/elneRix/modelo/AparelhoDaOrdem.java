/*
 * Device entry of a service order, stored in aparelho_ordem with the order code and the device,
 * model and defect texts. The insert validates the three texts before building SQL, while update,
 * lookup and delete work by the row's ncodigo. Static helpers return and delete the service and
 * product rows linked to a device. Removing a product row first puts its quantity back into the
 * product's current stock. ResultSets returned by the mostrar methods stay open for the caller to
 * read and close.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.sql.ResultSet;

public class AparelhoDaOrdem {
	private Integer codigo;
	private Integer ordem;
	private String aparelho;
	private String modelo;
	private String defeito;

	/**
	 * Checks the untrimmed length, so a null aparelho throws; in incluirAparelhoOrdem that
	 * exception is caught and yields false.
	 */
	private boolean validarAparelho() {
		if (aparelho.length() == 0) {
			MostrarMensagem.exibirMensagem("Informe o aparelho!");
			return false;
		}
		return true;
	}

	private boolean validarModelo() {
		if (modelo.length() == 0) {
			MostrarMensagem.exibirMensagem("Informe o modelo!");
			return false;
		}
		return true;
	}

	private boolean validarDefeito() {
		if (defeito.length() == 0) {
			MostrarMensagem.exibirMensagem("Informe o defeito!");
			return false;
		}
		return true;
	}

	/**
	 * Checks run in the order aparelho, modelo, defeito and stop at the first empty one, so only
	 * its message appears.
	 */
	private boolean validarDados() {
		if (!validarAparelho())
			return false;
		if (!validarModelo())
			return false;
		if (!validarDefeito())
			return false;
		return true;
	}

	/* Dobra as aspas simples para o texto caber num literal SQL */
	private static String escaparAspas(String texto) {
		return texto == null ? null : texto.replace("'", "''");
	}

	public boolean incluirAparelhoOrdem() {
		try {
			if (!validarDados())
				return false;
			// Column order is code, order, device, model, defect. Each text is trimmed and its
			// quotes are doubled, so a model typed as X'5 goes into SQL as 'X''5' and is stored as
			// X'5.
			return Gerente.executaSQL("insert into aparelho_ordem values ("
					+ mostrarProximoCodigo() + "," + ordem + ",'"
					+ escaparAspas(aparelho.trim()) + "','" + escaparAspas(modelo.trim()) + "','"
					+ escaparAspas(defeito.trim()) + "')");
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * Rewrites the three texts of the row with this codigo and leaves nordem as it is; this method
	 * does not call validarDados.
	 */
	public boolean atualizarAparelhoOrdem() {
		try {
			return Gerente
					.executaSQL("update aparelho_ordem set caparelho = '"
							+ escaparAspas(aparelho.trim()) + "', cmodelo = '"
							+ escaparAspas(modelo.trim()) + "',cdefeito = '"
							+ escaparAspas(defeito.trim()) + "' where ncodigo = " + codigo);
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	public static ResultSet mostrarAparelhoOrdem(Integer codigoOrdem) {
		return Gerente
				.selecionaSQL("select * from aparelho_ordem where nordem =" + codigoOrdem);
	}

	public static ResultSet mostrarServicoAparelho(Integer codigoAparelhoOrdem) {
		return Gerente
				.selecionaSQL("select * from servico_aparelho_ordem where naparelho_ordem =" + codigoAparelhoOrdem);
	}

	public static ResultSet mostrarProdutoAparelho(Integer codigoAparelhoOrdem) {
		return Gerente
				.selecionaSQL("select * from produto_aparelho_ordem where naparelho_ordem =" + codigoAparelhoOrdem);
	}

	public static boolean excluirAparelho(Integer codigoAparelho) {
		return Gerente
				.executaSQL("delete from aparelho_ordem where ncodigo = " + codigoAparelho);
	}

	public static boolean excluirServicoAparelho(String codigoServico) {
		return Gerente
				.executaSQL("delete from servico_aparelho_ordem where ncodigo = " + codigoServico);
	}

	/**
	 * Reads the product row before deleting it, because both the quantity to return and the
	 * product code come from it. For nqtde 2.5 on product 7, product 7's nqtde_atual grows by 2.5.
	 * Returns true once both statements have run, without checking their boolean results.
	 */
	public static boolean excluirProdutoAparelho(String codigoProduto) {
		try {
			ResultSet rs = Gerente
					.selecionaSQL("select * from produto_aparelho_ordem where ncodigo = " + codigoProduto);
			rs.next();
			float qtde = rs.getFloat("nqtde");
			Gerente
					.executaSQL("update produto set nqtde_atual = nqtde_atual + " + qtde + " where ncodigo = " + rs.getString("nproduto"));
			Gerente
					.executaSQL("delete from produto_aparelho_ordem where ncodigo = " + codigoProduto);
			rs.close();
			return true;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}

	/**
	 * If no row matches, reading the columns fails and null is returned.
	 */
	public AparelhoDaOrdem localizarAparelhoOrdem(String codigoAparelhoOrdem) {
		try {
			AparelhoDaOrdem ao = new AparelhoDaOrdem();
			ResultSet rs = Gerente
					.selecionaSQL("select * from aparelho_ordem where ncodigo = "
							+ codigoAparelhoOrdem);
			rs.next();
			ao.setCodigo(rs.getInt("ncodigo"));
			ao.setDefeito(rs.getString("cdefeito"));
			ao.setModelo(rs.getString("cmodelo"));
			ao.setOrdem(rs.getInt("nordem"));
			ao.setAparelho(rs.getString("caparelho"));
			rs.close();
			return ao;
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	private String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("aparelho_ordem");
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

	public String getAparelho() {
		return aparelho;
	}

	public void setAparelho(String aparelho) {
		this.aparelho = aparelho;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getDefeito() {
		return defeito;
	}

	public void setDefeito(String defeito) {
		this.defeito = defeito;
	}

}
