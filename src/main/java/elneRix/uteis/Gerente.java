/*
 * Central database access over one lazily opened JDBC connection to a Firebird database, held in a
 * static field and shared by every caller. Updates go through executaSQL, which turns SQL errors
 * into a message box. Queries go through selecionaSQL, and the next-code helpers build on it.
 */
package elneRix.uteis;

import elneRix.telas.comum.Principal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.swt.widgets.MessageBox;

public abstract class Gerente {

	private static Statement stm;
	private static Connection cnn;
	private static ResultSet rs;

	public static boolean executaSQL(String sql) {

		try {
			stm = getConnection().createStatement();
			stm.executeUpdate(sql);
		} catch (SQLException sqle) {

			MessageBox msg = new MessageBox(Principal.getSShell());
			msg.setText("Ocorreu um erro...");

			// Two vendor error codes get fixed messages; any other code shows the driver's own
			// text.
			switch (sqle.getErrorCode()) {
			case 335544466:
				msg.setMessage("Este registro está sendo usado por outros registros e por isso não pode "
						+ "ser excluído!");
				break;
			case 335544665:
				msg.setMessage("Esse registro já existe. Por favor verifique!");
				break;
			default:
				msg.setMessage("Ocorreu um erro desconhecido: "
						+ sqle.getMessage());

			}

			msg.open();
			return false;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
		return true;
	}

	public static PreparedStatement getPreparedStatement(String statement) {
		try {
			return getConnection().prepareStatement(statement);
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null instead of throwing on SQL errors, so callers must check or catch; the result
	 * is also kept in the static rs field.
	 */
	public static java.sql.ResultSet selecionaSQL(String sql) {
		try {			
			rs = getConnection().createStatement().executeQuery(sql);
			return rs;
		} catch (SQLException sqle) {
			return null;
		}
	}

	public static Connection getConnection() {
		try {
			// The connection is opened once and then reused, and auto-commit makes each
			// executeUpdate take effect at once. If opening fails, null is returned and the next
			// call tries again.
			if (cnn == null) {
				Class.forName("org.firebirdsql.jdbc.FBDriver");
				cnn = DriverManager.getConnection("jdbc:firebirdsql:"
						+ ConfigSistema.getCaminhoDB(), "SYSDBA",
						"<DB_PASSWORD>");
				cnn.setAutoCommit(true);
			} else {
				return cnn;
			}
		} catch (Exception exe) {
			exe.printStackTrace();
			return null;
		}
		return cnn;
	}

	public static String mostrarProximoCodigo(String nomeDaTabela) {
		return mostrarProximoCodigo(nomeDaTabela, "ncodigo");
	}

	/**
	 * Computes max(field)+1 in SQL, so codes 1 to 7 give "8". On an empty table max is null, the
	 * sum is null and "1" is returned. Any error yields an empty string.
	 */
	public static String mostrarProximoCodigo(String nomeDaTabela,
			String nomeCampo) {

		try 
		{
			java.sql.ResultSet rs = selecionaSQL("select max("
					+ nomeCampo + ") + 1 as codigo from " + nomeDaTabela);
			rs.next();
			String result = rs.getString("codigo");
			rs.close();
			if (result != null) {
				return result;
			} else {
				return "1";
			}
		} 
		catch (Exception exe) 
		{
			exe.printStackTrace();
			return "";
		}
	}
}
