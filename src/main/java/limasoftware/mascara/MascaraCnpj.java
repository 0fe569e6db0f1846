/*
 * Provides one shared focus listener that, when a Text loses focus, rewrites its content with the
 * CNPJ mask. Text without exactly 14 digits stays as typed.
 */
package limasoftware.mascara;

import limasoftware.formatacao.Formatacao;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

/**
 * Ao perder o foco, formata o campo como cnpj (00.000.000/0000-00).
 */
public class MascaraCnpj extends FocusAdapter {

	private static final MascaraCnpj formatarCnpj = new MascaraCnpj();

	public static FocusListener getFormatarCnpj() {
		return formatarCnpj;
	}

	public void focusLost(FocusEvent e) {
		// Only Text widgets work here; any other widget fails the cast.
		Text campo = (Text) e.widget;
		campo.setText(Formatacao.formatarCnpj(campo.getText()));
	}
}
