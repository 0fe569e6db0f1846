/*
 * Converts numbers between the user's Brazilian form (1.234,5) and the database's plain decimal
 * form (1234.5). Database text is parsed as BigDecimal and formatted with pt-BR symbols. User text
 * must match NUMERO_USUARIO before its dots are dropped and its comma becomes a point. An empty
 * result from changeNumberUserDb marks invalid input, and changeNumberVal, convFloatUserBean and
 * isUserNumber all test for it.
 */
package limasoftware.conversao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Converte números (quantidades, percentuais) entre o formato do usuário (1.234,5)
 * e o do banco de dados (1234.5).
 */
public class ConverteNumeros {

	/**
	 * Package-visible so that ConverteValores formats with the same separators.
	 */
	static final DecimalFormatSymbols SIMBOLOS = new DecimalFormatSymbols(new Locale("pt", "BR"));

	/**
	 * Matches an optional minus, then correctly grouped thousands or bare digits, then an optional
	 * comma with decimals; "1.23" and ",5" fail.
	 */
	private static final Pattern NUMERO_USUARIO = Pattern.compile("-?(\\d{1,3}(\\.\\d{3})+|\\d+)(,\\d+)?");

	public static String changeNumberDbUser(String numero) {
		try {
			// Keeps at most three decimals, rounding HALF_UP: "2.34567" becomes "2,346".
			DecimalFormat formato = new DecimalFormat("#,##0.###", SIMBOLOS);
			formato.setRoundingMode(RoundingMode.HALF_UP);
			return formato.format(new BigDecimal(numero.trim()));
		} catch (Exception e) {
			// Any parse failure, including "abc" or null, yields an empty string.
			return "";
		}
	}

	public static String changeNumberDbUser(float numero) {
		return changeNumberDbUser(String.valueOf(numero));
	}

	/**
	 * Devolve "" se o número informado não for válido.
	 */
	public static String changeNumberUserDb(String numero) {
		numero = numero.trim();
		if (!NUMERO_USUARIO.matcher(numero).matches())
			return "";
		// After the match, dots can only be thousand separators: "1.234,5" becomes "1234.5".
		return numero.replace(".", "").replace(',', '.');
	}

	/**
	 * Formata o número informado pelo usuário como valor (2 casas decimais).
	 */
	public static String changeNumberVal(String numero) {
		String banco = changeNumberUserDb(numero);
		if (banco.length() == 0)
			return numero;
		// "1234,5" becomes "1234.5", then "1.234,50".
		return ConverteValores.changeValDbUser(banco);
	}

	public static Float convFloatUserBean(String numero) {
		String banco = changeNumberUserDb(numero);
		if (banco.length() == 0)
			return null;
		return Float.valueOf(banco);
	}

	public static String convFloatBeanUser(float numero) {
		return changeNumberDbUser(numero);
	}

	public static boolean isUserNumber(String numero) {
		return changeNumberUserDb(numero).length() > 0;
	}
}
