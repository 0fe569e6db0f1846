/*
 * Checks the static converters between the screen format and the database format for amounts,
 * plain numbers and dates, plus the CPF, CNPJ and CEP formatters. The cases mix valid input with
 * input the converters refuse. Refusals come back as "" from the String methods and as null from
 * the methods that return a Float or a Date.
 */
package limasoftware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import limasoftware.conversao.BigDecimalConverter;
import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.formatacao.Formatacao;

import org.junit.jupiter.api.Test;

/**
 * Conversões entre o formato da tela (1.234,56 e dd/MM/yyyy) e o do banco (1234.56 e yyyy-MM-dd).
 */
class ConversaoTest {

	@Test
	void valoresDoBancoParaTela() {
		assertEquals("1.234,50", ConverteValores.changeValDbUser("1234.5"));
		assertEquals("1.234.567,89", ConverteValores.changeValDbUser("1234567.891"));
		assertEquals("0,13", ConverteValores.changeValDbUser(0.125));
		assertEquals("1.234,56", ConverteValores.changeValDbUser(1234.56f));
		assertEquals("12,50", ConverteValores.changeValDbUser(Float.valueOf(12.5f)));
		// String.valueOf(1.0E7f) gives "1.0E7", so scientific notation from the database side is
		// still read.
		assertEquals("10.000.000,00", ConverteValores.changeValDbUser(String.valueOf(1.0E7f)));
		assertEquals("0,00", ConverteValores.convFloatBeanUser(0f));
		// 1234.5f is exact in binary, so the BigDecimal holds exactly 1234.5.
		assertEquals("R$ 1.234,50", BigDecimalConverter.BigDecimalToCurrency(new BigDecimal(1234.5f)));
		assertEquals("", ConverteValores.changeValDbUser("abc"));
	}

	@Test
	void valoresDaTelaParaBanco() {
		assertEquals("1234.56", ConverteValores.changeValUserDb("1.234,56"));
		assertEquals("1234.56", ConverteValores.changeValUserDb("1234,56"));
		assertEquals("-10", ConverteValores.changeValUserDb("-10"));
		assertEquals(1234.56f, ConverteValores.convFloatUserBean("1.234,56").floatValue());
		// inválidos: "" e null, como os chamadores testam
		assertEquals("", ConverteValores.changeValUserDb(""));
		assertEquals("", ConverteValores.changeValUserDb("12a"));
		// A dot that is not followed by a three-digit group is refused. "1.5" gives "", while
		// "1.234,56" is accepted.
		assertEquals("", ConverteValores.changeValUserDb("1.5"));
		assertEquals("", ConverteValores.changeValUserDb("1,2,3"));
		assertNull(ConverteValores.convFloatUserBean("abc"));
	}

	@Test
	void edicaoDeCampoDeValor() {
		// focusGained: retira o separador de milhar; focusLost: formata com 2 casas
		assertEquals("1234,56", ConverteValores.changeValNumber("1.234,56"));
		assertEquals("1.234,50", ConverteNumeros.changeNumberVal("1234,5"));
		assertEquals("0,00", ConverteNumeros.changeNumberVal("0"));
		assertEquals("abc", ConverteValores.changeValNumber("abc"));
		assertEquals("abc", ConverteNumeros.changeNumberVal("abc"));
		// changeNumberDbUser keeps three decimals (compare 33,333 below), so 1234.5678 becomes
		// "1.234,568". changeNumberVal then rounds that to two decimals: "1.234,57".
		assertEquals("1.234,57", ConverteNumeros.changeNumberVal(ConverteNumeros.changeNumberDbUser(String.valueOf(1234.5678))));
	}

	@Test
	void numerosNosDoisSentidos() {
		assertEquals("1.234,5", ConverteNumeros.changeNumberDbUser("1234.5"));
		assertEquals("2,5", ConverteNumeros.changeNumberDbUser(2.5f));
		assertEquals("33,333", ConverteNumeros.changeNumberDbUser("33.3333333"));
		// A whole number is shown without decimals, unlike convFloatBeanUser in ConverteValores,
		// which gives "0,00" for zero.
		assertEquals("3", ConverteNumeros.convFloatBeanUser(3f));
		assertEquals("2,5", BigDecimalConverter.BigDecimalToNumber(new BigDecimal(2.5f)));
		// A non-finite value yields "" instead of a formatted number.
		assertEquals("", ConverteNumeros.changeNumberDbUser("Infinity"));
		assertEquals("1234.5", ConverteNumeros.changeNumberUserDb("1.234,5"));
		assertEquals(2.5f, ConverteNumeros.convFloatUserBean("2,5").floatValue());
		assertTrue(ConverteNumeros.isUserNumber("10"));
		assertEquals("", ConverteNumeros.changeNumberUserDb("dez"));
		assertNull(ConverteNumeros.convFloatUserBean(""));
		assertFalse(ConverteNumeros.isUserNumber(""));
	}

	@Test
	void datasNosDoisSentidos() {
		assertEquals("29/02/2024", ConverteDatas.changeDateDbUser("2024-02-29"));
		assertEquals("2024-02-29", ConverteDatas.changeDateUserDb("29/02/2024"));
		Date data = ConverteDatas.convDateUserBean("05/01/2024");
		assertEquals("2024-01-05", ConverteDatas.convDateBeanDataBase(data));
		assertEquals("05/01/24", ConverteDatas.convDateBeanUser(data, "dd/MM/yy"));
		assertEquals("05/01/2024", ConverteDatas.convDateBeanUser(java.sql.Date.valueOf("2024-01-05")));
		assertEquals(data, ConverteDatas.convertDateUserBean("05/01/2024"));
		// Adding one day to 31/12/2023 moves to the next year.
		assertEquals("01/01/2024", ConverteDatas.increaseDay(ConverteDatas.convDateUserBean("31/12/2023"), 1));
		assertTrue(ConverteDatas.isUserDate("31/12/2023"));
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	void datasInvalidas() {
		assertEquals("", ConverteDatas.changeDateUserDb("31/02/2024"));
		// The converter wants two-digit day and month. Padding "1/2/2024" is the date mask's job.
		assertEquals("", ConverteDatas.changeDateUserDb("1/2/2024"));
		assertEquals("", ConverteDatas.changeDateUserDb(""));
		assertEquals("", ConverteDatas.changeDateDbUser("2023-02-29"));
		assertEquals("", ConverteDatas.changeDateDbUser(null));
		assertNull(ConverteDatas.convDateUserBean("32/01/2024"));
		assertNull(ConverteDatas.convertDateUserBean(""));
		assertFalse(ConverteDatas.isUserDate("data"));
		assertEquals("", ConverteDatas.convDateBeanUser(null));
	}

	@Test
	void documentosParaImpressao() {
		assertEquals("12.345.678/0001-95", Formatacao.formatarCnpj("12345678000195"));
		assertEquals("12.345.678/0001-95", Formatacao.formatarCnpj("12.345.678/0001-95"));
		assertEquals("123.456.789-09", Formatacao.formatarCpf("123.456.78909"));
		assertEquals("14800-000", Formatacao.formatarCep("14800000"));
		assertEquals("123", Formatacao.formatarCpf("123"));
	}
}
