/*
 * Provides one shared focus listener that, when a Text loses focus, rewrites its content with the
 * CPF mask. Text without exactly 11 digits stays as typed.
 */
package limasoftware.mascara;

import limasoftware.formatacao.Formatacao;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

/**
 * Ao perder o foco, formata o campo como cpf (000.000.000-00).
 */
public class MascaraCpf extends FocusAdapter {

	private static final MascaraCpf formatarCpf = new MascaraCpf();

	public static FocusListener getFormatarCpf() {
		return formatarCpf;
	}

	public void focusLost(FocusEvent e) {
		// Only Text widgets work here; any other widget fails the cast.
		Text campo = (Text) e.widget;
		campo.setText(Formatacao.formatarCpf(campo.getText()));
	}
}
