package limasoftware.mascara;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import limasoftware.conversao.ConverteDatas;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

/**
 * Ao perder o foco, completa a data digitada no formato dd/MM/yyyy
 * (1/2/24, 010224, 01022024, 0102 ou 1/2 -> 01/02/2024, ano atual se omitido).
 * Uma data inválida fica como foi digitada.
 */
public class MascaraDatas extends FocusAdapter {

	private static final MascaraDatas formatarDatas = new MascaraDatas();

	public static FocusListener getFormatarDatas() {
		return formatarDatas;
	}

	public void focusLost(FocusEvent e) {
		Text campo = (Text) e.widget;
		String data = campo.getText().trim();
		if (data.matches("\\d{4}|\\d{6}|\\d{8}"))
			data = data.substring(0, 2) + "/" + data.substring(2, 4) + (data.length() > 4 ? "/" + data.substring(4) : "");
		if (!data.matches("\\d{1,2}/\\d{1,2}(/(\\d{2}|\\d{4}))?"))
			return;
		if (data.split("/").length == 2)
			data = data + "/" + Calendar.getInstance().get(Calendar.YEAR);
		try {
			SimpleDateFormat formato = new SimpleDateFormat("d/M/yy");
			formato.setLenient(false);
			campo.setText(ConverteDatas.convDateBeanUser(formato.parse(data)));
		} catch (Exception exe) {
			// data inválida: o campo fica como está
		}
	}
}
