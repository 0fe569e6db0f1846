/*
 * Tests that attach the field masks to a real SWT Text exactly as the screens do, type text into
 * the field, fire the focus events and read back the formatted text. Each test gets a new shell
 * with two fields, which is disposed afterwards, while the Display is created once and shared. The
 * last test checks that Interface.addJumpEnter moves focus to the next field on Enter.
 */
package limasoftware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Calendar;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraCnpj;
import limasoftware.mascara.MascaraCpf;
import limasoftware.mascara.MascaraDatas;
import limasoftware.mascara.MascaraTelefone;
import limasoftware.mascara.MascaraValores;
import limasoftware.teclas.Enter;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Máscaras de campo ligadas como nas telas (addFocusListener) e Enter passando ao próximo campo.
 */
class MascaraTest {

	private static Display display;
	private Shell shell;
	private Text campo;
	private Text proximo;

	@BeforeAll
	static void abrirDisplay() {
		display = Display.getDefault();
	}

	@BeforeEach
	void abrirJanela() {
		shell = new Shell(display);
		shell.setBounds(0, 0, 300, 120);
		campo = new Text(shell, SWT.BORDER);
		campo.setBounds(10, 10, 200, 25);
		proximo = new Text(shell, SWT.BORDER);
		proximo.setBounds(10, 45, 200, 25);
		Interface.centralizarShell(shell);
		shell.open();
	}

	@AfterEach
	void fecharJanela() {
		shell.dispose();
	}

	/**
	 * Runs queued events until readAndDispatch reports that none are left, so focus changes take
	 * effect before anything is checked.
	 */
	private void processarEventos() {
		while (display.readAndDispatch()) {
		}
	}

	/**
	 * Digita no campo e sai dele. A entrada e a saída do foco chegam ao campo como eventos, sem esperar o
	 * gerenciador de janelas, que às vezes ainda não ativou a janela e não as entrega.
	 */
	private String digitarESair(String texto) {
		campo.notifyListeners(SWT.FocusIn, new Event());
		campo.setText(texto);
		campo.notifyListeners(SWT.FocusOut, new Event());
		return campo.getText();
	}

	@Test
	void cpfECnpjTrocadosComoNoCadastroDeFornecedor() {
		campo.addFocusListener(MascaraCnpj.getFormatarCnpj());
		assertEquals("12.345.678/0001-95", digitarESair("12345678000195"));
		// Pessoa física: troca a máscara
		campo.removeFocusListener(MascaraCnpj.getFormatarCnpj());
		campo.addFocusListener(MascaraCpf.getFormatarCpf());
		// Under the CPF mask, fourteen digits are not a CPF and stay as typed.
		assertEquals("12345678000195", digitarESair("12345678000195"));
		assertEquals("123.456.789-09", digitarESair("12345678909"));
		assertEquals("1234", digitarESair("1234"));
		assertSame(MascaraCpf.getFormatarCpf(), MascaraCpf.getFormatarCpf());
	}

	@Test
	void telefone() {
		campo.addFocusListener(MascaraTelefone.getFormatarTelefone());
		assertEquals("(16) 3322-4455", digitarESair("1633224455"));
		// Spaces are dropped. With eleven digits, the number after the area code gets a five-digit
		// prefix.
		assertEquals("(16) 98888-7777", digitarESair("16 98888 7777"));
		assertEquals("3322-4455", digitarESair("33224455"));
		assertEquals("123", digitarESair("123"));
	}

	@Test
	void datas() {
		campo.addFocusListener(MascaraDatas.getFormatarDatas());
		assertEquals("01/02/2024", digitarESair("010224"));
		assertEquals("01/02/2024", digitarESair("1/2/2024"));
		assertEquals("05/06/2023", digitarESair("05062023"));
		assertEquals("01/02/" + Calendar.getInstance().get(Calendar.YEAR), digitarESair("0102"));
		// inválida: fica como digitada e a tela a recusa
		assertEquals("31022024", digitarESair("31022024"));
		assertEquals("", ConverteDatas.changeDateUserDb(campo.getText()));
	}

	@Test
	void valores() {
		campo.addFocusListener(MascaraValores.getFormatarValores());
		assertEquals("1.234,50", digitarESair("1234,5"));
		// FocusIn on its own removes the thousands separator for editing, and FocusOut puts it
		// back.
		campo.notifyListeners(SWT.FocusIn, new Event());
		assertEquals("1234,50", campo.getText());
		campo.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("1.234,50", campo.getText());
		assertEquals("abc", digitarESair("abc"));
		assertNull(ConverteValores.convFloatUserBean(campo.getText()));
	}

	@Test
	void enterPassaAoProximoCampo() {
		Interface.addJumpEnter(shell);
		// Real focus is needed before the Enter event, so pending events are processed first.
		campo.forceFocus();
		processarEventos();
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		enter.character = SWT.CR;
		campo.notifyListeners(SWT.KeyDown, enter);
		processarEventos();
		// The Enter handler must have moved focus to the second field.
		assertSame(proximo, display.getFocusControl());
		assertSame(Enter.getTratarEnter(), Enter.getTratarEnter());
	}
}
