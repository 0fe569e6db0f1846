/*
 * Shared constants for rounding, document type labels, origin and CSOSN choice lists, and output
 * format names.
 */
package elneRix.uteis;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Constantes {
	
	/**
	 * HALF_UP rounds ties away from zero, for example 2.345 to two places gives 2.35.
	 */
	public static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;
	
	public static final BigDecimal CEM = new BigDecimal("100");
	
	public static final String CPF = "Cpf";
	
	public static final String CNPJ = "Cnpj";
	
	public static final String NACIONAL = "Nacional";
	
	/**
	 * The dash and the trailing space are part of the value, so exact string comparisons must
	 * include them.
	 */
	public static final String ESTRANGEIRA_IMPORTACAO_DIRETA = "Estrangeira – Importação direta ";
	
	public static final String ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO = "Estrangeira – Adquirida no mercado interno ";
	
	/**
	 * Origin choices in a fixed order: Nacional at index 0, then the two foreign options.
	 */
	public static final String[] ORIGENS_MERCADORIA = { NACIONAL, ESTRANGEIRA_IMPORTACAO_DIRETA, ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO};
	
	public static final String[] CSOSN = { "001 - Não especificado",
		"102 - Tributada pelo Simples Nacional sem permissão de crédito" };
	
	public static final String FORMATO_PDF = "PDF";
	
	public static final String FORMATO_XML = "XML";
}
