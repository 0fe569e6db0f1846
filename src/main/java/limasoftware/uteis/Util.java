package limasoftware.uteis;

public class Util {

	/**
	 * Devolve somente os dígitos do texto (12.345.678/0001-90 -> 12345678000190).
	 */
	public static String extractNumbersFromText(String texto) {
		return texto.replaceAll("\\D", "");
	}
}
