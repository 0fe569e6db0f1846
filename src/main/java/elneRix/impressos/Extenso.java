package elneRix.impressos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/* Valor monetário escrito por extenso: 1.234,56 = "um mil duzentos e trinta e quatro reais e cinquenta e seis centavos" */
public class Extenso {

	private static final String[] UNIDADES = { "", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito", "nove", "dez", "onze", "doze",
			"treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove" };
	private static final String[] DEZENAS = { "", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta", "oitenta", "noventa" };
	private static final String[] CENTENAS = { "", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos", "seiscentos", "setecentos",
			"oitocentos", "novecentos" };
	// singular e plural de cada grupo de três dígitos
	private static final String[][] ESCALAS = { { "", "" }, { "mil", "mil" }, { "milhão", "milhões" }, { "bilhão", "bilhões" },
			{ "trilhão", "trilhões" } };

	private BigDecimal valor;

	public Extenso(BigDecimal valor) {
		this.valor = valor.setScale(2, RoundingMode.HALF_UP);
	}

	public String toString() {
		long reais = valor.longValue();
		int centavos = valor.subtract(new BigDecimal(reais)).movePointRight(2).intValue();
		StringBuilder sb = new StringBuilder();

		if (reais > 0) {
			sb.append(escreverInteiro(reais));
			if (reais == 1) {
				sb.append(" real");
			} else if (reais >= 1000000 && reais % 1000000 == 0) {
				// um milhão de reais, dois bilhões de reais
				sb.append(" de reais");
			} else {
				sb.append(" reais");
			}
		}

		if (centavos > 0) {
			if (sb.length() > 0) {
				sb.append(" e ");
			}
			sb.append(escreverCentena(centavos));
			sb.append(centavos == 1 ? " centavo" : " centavos");
		}

		if (sb.length() == 0) {
			sb.append("zero reais");
		}

		return sb.toString();
	}

	private String escreverInteiro(long numero) {
		// grupos de três dígitos, do menos para o mais significativo
		List<Integer> grupos = new ArrayList<Integer>();
		while (numero > 0) {
			grupos.add((int) (numero % 1000));
			numero /= 1000;
		}

		int ultimoGrupo = 0;
		while (grupos.get(ultimoGrupo) == 0) {
			ultimoGrupo++;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = grupos.size() - 1; i >= 0; i--) {
			int grupo = grupos.get(i);
			if (grupo == 0) {
				continue;
			}
			if (sb.length() > 0) {
				// o último grupo leva "e" quando é menor que cem ou só tem centenas: um mil e cem, um mil e vinte
				if (i == ultimoGrupo && (grupo < 100 || grupo % 100 == 0)) {
					sb.append(" e ");
				} else {
					sb.append(" ");
				}
			}
			sb.append(escreverCentena(grupo));
			if (i > 0) {
				sb.append(" ").append(grupo == 1 ? ESCALAS[i][0] : ESCALAS[i][1]);
			}
		}
		return sb.toString();
	}

	private String escreverCentena(int numero) {
		if (numero == 100) {
			return "cem";
		}

		StringBuilder sb = new StringBuilder(CENTENAS[numero / 100]);
		int resto = numero % 100;
		if (resto > 0) {
			if (sb.length() > 0) {
				sb.append(" e ");
			}
			if (resto < 20) {
				sb.append(UNIDADES[resto]);
			} else {
				sb.append(DEZENAS[resto / 10]);
				if (resto % 10 > 0) {
					sb.append(" e ").append(UNIDADES[resto % 10]);
				}
			}
		}
		return sb.toString();
	}
}
