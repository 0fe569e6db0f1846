package limasoftware.conversao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Converte valores monetários entre o formato do usuário (1.234,56)
 * e o do banco de dados (1234.56).
 */
public class ConverteValores {

	public static String changeValDbUser(String valor) {
		try {
			DecimalFormat formato = new DecimalFormat("#,##0.00", ConverteNumeros.SIMBOLOS);
			formato.setRoundingMode(RoundingMode.HALF_UP);
			return formato.format(new BigDecimal(valor.trim()));
		} catch (Exception e) {
			return "";
		}
	}

	public static String changeValDbUser(float valor) {
		return changeValDbUser(String.valueOf(valor));
	}

	public static String changeValDbUser(double valor) {
		return changeValDbUser(String.valueOf(valor));
	}

	/**
	 * Devolve "" se o valor informado não for válido.
	 */
	public static String changeValUserDb(String valor) {
		return ConverteNumeros.changeNumberUserDb(valor);
	}

	/**
	 * Retira os separadores de milhar para a edição do valor (1.234,56 -> 1234,56).
	 */
	public static String changeValNumber(String valor) {
		if (!ConverteNumeros.isUserNumber(valor))
			return valor;
		return valor.trim().replace(".", "");
	}

	public static Float convFloatUserBean(String valor) {
		return ConverteNumeros.convFloatUserBean(valor);
	}

	public static String convFloatBeanUser(float valor) {
		return changeValDbUser(valor);
	}
}
