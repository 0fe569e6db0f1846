/*
 * Hands out one shared TratarTeclas key listener and recognises both Enter keys.
 */
package limasoftware.teclas;

import elneRix.uteis.TratarTeclas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;

/**
 * Enter passa para o próximo campo.
 */
public class Enter {

	private static final TratarTeclas tratarEnter = new TratarTeclas();

	public static KeyListener getTratarEnter() {
		return tratarEnter;
	}

	public static boolean isTeclaEnter(int tecla) {
		// SWT reports keypad Enter as a code of its own.
		return tecla == SWT.CR || tecla == SWT.KEYPAD_CR;
	}
}
