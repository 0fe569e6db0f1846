/*
 * Formats BigDecimal values through toPlainString, so no exponent notation reaches the converters;
 * currency values get an R$ prefix.
 */
package limasoftware.conversao;

import java.math.BigDecimal;

/**
 * Formata valores BigDecimal para exibição.
 */
public class BigDecimalConverter {

	public static String BigDecimalToCurrency(BigDecimal valor) {
		return "R$ " + ConverteValores.changeValDbUser(valor.toPlainString());
	}

	public static String BigDecimalToNumber(BigDecimal numero) {
		return ConverteNumeros.changeNumberDbUser(numero.toPlainString());
	}
}
