/*
 * Converts dates between user text, database text and Date. Parsing is strict, and bad input
 * yields an empty string or null instead of an exception.
 */
package limasoftware.conversao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Converte datas entre o formato do usuário (dd/MM/yyyy), o do banco de dados
 * (yyyy-MM-dd) e java.util.Date.
 */
public class ConverteDatas {

	private static final String FORMATO_USUARIO = "dd/MM/yyyy";

	private static final String FORMATO_BANCO = "yyyy-MM-dd";

	public static String changeDateDbUser(String data) {
		try {
			SimpleDateFormat banco = new SimpleDateFormat(FORMATO_BANCO);
			// Strict parsing rejects impossible days instead of rolling them into the next month,
			// which gives an empty string here.
			banco.setLenient(false);
			return convDateBeanUser(banco.parse(data.trim()));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Devolve "" se a data informada não for válida.
	 */
	public static String changeDateUserDb(String data) {
		// Invalid user text yields an empty string, never a partial database date.
		Date resultado = convDateUserBean(data);
		if (resultado == null)
			return "";
		return convDateBeanDataBase(resultado);
	}

	/**
	 * Devolve null se a data informada não for válida.
	 */
	public static Date convDateUserBean(String data) {
		data = data.trim();
		// The pattern demands a two-digit day, a two-digit month and a four-digit year, so a day
		// without a leading zero returns null before any parsing.
		if (!data.matches("\\d{2}/\\d{2}/\\d{4}"))
			return null;
		try {
			SimpleDateFormat usuario = new SimpleDateFormat(FORMATO_USUARIO);
			usuario.setLenient(false);
			return usuario.parse(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static Date convertDateUserBean(String data) {
		return convDateUserBean(data);
	}

	public static String convDateBeanUser(Date data) {
		return convDateBeanUser(data, FORMATO_USUARIO);
	}

	public static String convDateBeanUser(Date data, String formato) {
		if (data == null)
			return "";
		return new SimpleDateFormat(formato).format(data);
	}

	public static String convDateBeanDataBase(Date data) {
		return new SimpleDateFormat(FORMATO_BANCO).format(data);
	}

	public static String increaseDay(Date data, int dias) {
		// Calendar carries the day count across month and year ends, and a negative count moves
		// back.
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(data);
		calendario.add(Calendar.DAY_OF_MONTH, dias);
		return convDateBeanUser(calendario.getTime());
	}

	public static boolean isUserDate(String data) {
		return convDateUserBean(data) != null;
	}
}
