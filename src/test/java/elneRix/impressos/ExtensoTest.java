/*
 * Checks that Extenso writes a BigDecimal amount of reais in Portuguese words, from single units
 * up to millions, picking "real" or "reais" and "centavo" or "centavos" by count. Each case goes
 * through the helper extenso, which builds the BigDecimal from a decimal string and calls
 * toString. The cases pin down where the joining "e" goes between groups, "cem" versus "cento",
 * "de reais" after an exact million, and cents with no reais part.
 */
package elneRix.impressos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class ExtensoTest {

	/**
	 * Building from a String keeps the exact decimal digits, so "9.00" and "9" differ only in
	 * scale and must give the same words.
	 */
	private static String extenso(String valor) {
		return new Extenso(new BigDecimal(valor)).toString();
	}

	@Test
	void unidadesNoSingularENoPlural() {
		assertEquals("um real", extenso("1"));
		assertEquals("dois reais", extenso("2"));
		assertEquals("nove reais", extenso("9.00"));
	}

	@Test
	void dezenasEDezenasComE() {
		assertEquals("dez reais", extenso("10"));
		assertEquals("quatorze reais", extenso("14"));
		assertEquals("dezenove reais", extenso("19"));
		assertEquals("vinte reais", extenso("20"));
		assertEquals("vinte e um reais", extenso("21"));
		assertEquals("noventa e nove reais", extenso("99"));
	}

	@Test
	void centenasComCemECento() {
		assertEquals("cem reais", extenso("100"));
		assertEquals("cento e um reais", extenso("101"));
		assertEquals("cento e dez reais", extenso("110"));
		assertEquals("duzentos reais", extenso("200"));
		assertEquals("quinhentos e cinquenta e cinco reais", extenso("555"));
	}

	@Test
	void milharesComAsJuncoes() {
		assertEquals("um mil duzentos e trinta e quatro reais e cinquenta e seis centavos", extenso("1234.56"));
		assertEquals("um mil reais", extenso("1000"));
		// As these cases show, "e" follows "mil" when what remains is a round hundred (1100) or
		// under a hundred (2050), but not for 1234.
		assertEquals("um mil e cem reais", extenso("1100"));
		assertEquals("dois mil e cinquenta reais", extenso("2050"));
		assertEquals("cem mil reais", extenso("100000"));
		assertEquals("cento e um mil e trezentos reais", extenso("101300"));
	}

	@Test
	void milhoes() {
		// Only an exact million takes "de reais"; 1000001 ends in "um reais" with no "de".
		assertEquals("um milhão de reais", extenso("1000000"));
		assertEquals("dois milhões e quinhentos mil reais", extenso("2500000"));
		assertEquals("um milhão e um reais", extenso("1000001"));
		assertEquals("três milhões duzentos mil e dez reais e um centavo", extenso("3200010.01"));
	}

	@Test
	void somenteCentavos() {
		// With no reais part the text starts at the cents, with no leading "e".
		assertEquals("um centavo", extenso("0.01"));
		assertEquals("cinquenta centavos", extenso("0.50"));
		assertEquals("noventa e nove centavos", extenso("0.99"));
	}

	/**
	 * The last case passes 1234.56f, which is not exact: as a BigDecimal it holds about
	 * 1234.56005859375, and the cents must still read as fifty-six.
	 */
	@Test
	void reaisInteirosEArredondamentoDoFloat() {
		assertEquals("cinco reais", extenso("5.00"));
		assertEquals("um real e um centavo", extenso("1.01"));
		// o recibo converte o valor da tela com new BigDecimal(float)
		assertEquals("um mil duzentos e trinta e quatro reais e cinquenta e seis centavos", new Extenso(new BigDecimal(1234.56f)).toString());
	}
}
