package limasoftware.formatacao;

import limasoftware.uteis.Util;

/**
 * Aplica as máscaras de documentos; o texto fica como está se não tiver a quantidade de dígitos do documento.
 */
public class Formatacao {

	public static String formatarCnpj(String cnpj) {
		return formatar(cnpj, 14, "(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5");
	}

	public static String formatarCpf(String cpf) {
		return formatar(cpf, 11, "(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1.$2.$3-$4");
	}

	public static String formatarCep(String cep) {
		return formatar(cep, 8, "(\\d{5})(\\d{3})", "$1-$2");
	}

	private static String formatar(String texto, int digitos, String grupos, String mascara) {
		String numeros = Util.extractNumbersFromText(texto);
		if (numeros.length() != digitos)
			return texto;
		return numeros.replaceFirst(grupos, mascara);
	}
}
