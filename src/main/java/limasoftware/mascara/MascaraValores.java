/*
 * Provides one shared listener for money fields. Gaining focus strips the thousand dots and
 * selects the text; losing focus reformats it with two decimals. Invalid text stays unchanged both
 * ways.
 */
package limasoftware.mascara;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

/**
 * Campos de valor: ao receber o foco mostra o número para edição (1234,56);
 * ao perder, formata como valor (1.234,56).
 */
public class MascaraValores extends FocusAdapter {

	private static final MascaraValores formatarValores = new MascaraValores();

	public static FocusListener getFormatarValores() {
		return formatarValores;
	}

	public void focusGained(FocusEvent e) {
		Text campo = (Text) e.widget;
		campo.setText(ConverteValores.changeValNumber(campo.getText()));
		// Selecting all lets the first keystroke replace the whole value.
		campo.selectAll();
	}

	public void focusLost(FocusEvent e) {
		Text campo = (Text) e.widget;
		// "1234,5" becomes "1.234,50".
		campo.setText(ConverteNumeros.changeNumberVal(campo.getText()));
	}
}
