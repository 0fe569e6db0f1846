/*
 * When a Text loses focus, keeps only its digits and rebuilds them as a phone number, with an area
 * code in parentheses when there is one.
 */
package limasoftware.mascara;

import limasoftware.uteis.Util;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

/**
 * Ao perder o foco, formata o campo como telefone: (99) 9999-9999, (99) 99999-9999, 9999-9999 ou 99999-9999.
 */
public class MascaraTelefone extends FocusAdapter {

	private static final MascaraTelefone formatarTelefone = new MascaraTelefone();

	public static FocusListener getFormatarTelefone() {
		return formatarTelefone;
	}

	public void focusLost(FocusEvent e) {
		Text campo = (Text) e.widget;
		String digitos = Util.extractNumbersFromText(campo.getText());
		// Fewer than 8 or more than 11 digits leave the field untouched.
		if (digitos.length() < 8 || digitos.length() > 11)
			return;
		// Only 10 or 11 digits carry a two-digit area code.
		String ddd = digitos.length() >= 10 ? digitos.substring(0, 2) : "";
		String numero = digitos.substring(ddd.length());
		// "11987654321" becomes "(11) 98765-4321", and "87654321" becomes "8765-4321".
		String telefone = numero.substring(0, numero.length() - 4) + "-" + numero.substring(numero.length() - 4);
		campo.setText(ddd.length() > 0 ? "(" + ddd + ") " + telefone : telefone);
	}
}
