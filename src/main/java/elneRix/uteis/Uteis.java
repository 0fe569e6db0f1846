/*
 * Gathers static helpers used across the screens: SQL text for dates, message boxes that send
 * focus back to a field, accent stripping, CNPJ and CPF check-digit validation, the database
 * server's current date and time, MD5 hex digests, text truncation, and freeing fonts and images
 * when a window closes. The helpers keep no shared state. Each server-time reader runs its own
 * query through Gerente.selecionaSQL. liberarRecursosAoFechar has to be called on a shell before
 * that shell is disposed, so that its listener can later walk the shell's control tree.
 */
package elneRix.uteis;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import limasoftware.conversao.ConverteDatas;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class Uteis {

	/**
	 * A missing date becomes the bare word null, which can be spliced into SQL text as a NULL. Any
	 * other date is converted and wrapped in single quotes.
	 */
	public static String formatarDataSQL(Date data) {
		if (data == null) {
			return "null";
		}

		return "'" + ConverteDatas.convDateBeanDataBase(data) + "'";
	}

	public static void exibirMensagem(Shell parent, String Mensagem) {
		MessageBox msg = new MessageBox(parent);
		msg.setText("LimaSoftware");
		msg.setMessage(Mensagem);
		msg.open();
	}

	/**
	 * After the modal box closes, focus goes back to the control, so the user lands on the field
	 * the message is about.
	 */
	public static void exibirMensagem(Control c, String Mensagem) {
		MessageBox msg = new MessageBox(c.getShell());
		msg.setText("LimaSoftware");
		msg.setMessage(Mensagem);
		msg.open();
		c.forceFocus();
	}

	/**
	 * This overload also selects the field's contents, so the next keystrokes replace the rejected
	 * value.
	 */
	public static void exibirMensagem(Text c, String Mensagem) {
		MessageBox msg = new MessageBox(c.getShell());
		msg.setText("LimaSoftware");
		msg.setMessage(Mensagem);
		msg.open();
		c.forceFocus();
		c.selectAll();
	}

	/**
	 * Each replaceAll uses a regex character class, so every accented variant maps to its base
	 * letter and upper or lower case is kept. A null texto throws NullPointerException.
	 */
	public static String retirarAcentos(String texto) {

		// SUBSTITUI OS CARACTERES ACENTUADOS PELOS SEM ACENTO
		String novoTexto = texto.replaceAll("[ÂÀÁÄÃ]", "A");
		novoTexto = novoTexto.replaceAll("[âãàáä]", "a");

		novoTexto = novoTexto.replaceAll("[ÊÈÉË]", "E");
		novoTexto = novoTexto.replaceAll("[êèéë]", "e");

		novoTexto = novoTexto.replaceAll("[ÎÍÌÏ]", "I");
		novoTexto = novoTexto.replaceAll("[îíìï]", "i");

		novoTexto = novoTexto.replaceAll("[ÔÕÒÓÖ]", "O");
		novoTexto = novoTexto.replaceAll("[ôõòóö]", "o");

		novoTexto = novoTexto.replaceAll("[ÛÙÚÜ]", "U");
		novoTexto = novoTexto.replaceAll("[ûúùü]", "u");

		novoTexto = novoTexto.replaceAll("Ç", "C");
		novoTexto = novoTexto.replaceAll("ç", "c");                

		novoTexto = novoTexto.replaceAll("[ýÿ]", "y");

		novoTexto = novoTexto.replaceAll("Ý", "Y");

		novoTexto = novoTexto.replaceAll("ñ", "n");
		novoTexto = novoTexto.replaceAll("Ñ", "N");

		return novoTexto;
	}

	/**
	 * Mask characters are removed and the length then picks the rule: 8 digits get a root-only
	 * check, 14 digits get the full two-digit check, and any other length is false. A non-digit
	 * left after stripping makes Integer.parseInt throw NumberFormatException rather than return
	 * false.
	 */
	public static boolean validarCnpj(String cnpj) {
		cnpj = cnpj.replace(".", "");
		cnpj = cnpj.replace("/", "");
		cnpj = cnpj.replace("-", "");

		if (cnpj.length() == 8) {
			int a = 0;
			int j = 0;
			int d1 = 0;

			// This is a Luhn-style sum over the first seven digits. Digits at odd positions are
			// doubled, and a two-digit product adds its own digits (7 doubles to 14 and
			// contributes 1+4=5). The check digit is whatever brings the sum up to a multiple of
			// ten.
			for (int i = 0; i <= 6; i++) {
				a = Integer.parseInt(String.valueOf(cnpj.charAt(i)));
				if (i % 2 != 0) {
					a = a * 2;
				}

				if (a > 9) {
					j = j + (a / 10) + (a % 10);
				} else {
					j = j + a;
				}
			}

			if ((j % 10) != 0) {
				d1 = 10 - (j % 10);
			} else {
				d1 = 0;
			}

			if (d1 == Integer.parseInt(String.valueOf(cnpj.charAt(7)))) {
				return true;
			} else {
				return false;
			}
		} else if (cnpj.length() == 14) {
			int a = 0;
			int j = 0;
			int d1 = 0;
			int d2 = 0;

			// Weights run 5,4,3,2 and then wrap to 9 down to 2 across the twelve base digits. A
			// remainder of 0 or 1 gives check digit 0; otherwise the digit is 11 minus the
			// remainder, so remainder 7 gives 4.
			j = 5;
			int i = 0;
			for (; i <= 11; i++) {
				a += (Integer.parseInt(String.valueOf(cnpj.charAt(i))) * j);
				if (j > 2) {
					j = j - 1;
				} else {
					j = 9;
				}
			}

			a = a % 11;
			if (a > 1) {
				d1 = 11 - a;
			} else {
				d1 = 0;
			}

			a = 0;
			i = 0;
			// The second check digit repeats the scheme over thirteen digits, now including the
			// first check digit, starting at weight 6.
			j = 6;
			for (; i <= 12; i++) {
				a += (Integer.parseInt(String.valueOf(cnpj.charAt(i))) * j);
				if (j > 2) {
					j = j - 1;
				} else {
					j = 9;
				}
			}

			a = a % 11;
			if (a > 1) {
				d2 = 11 - a;
			} else {
				d2 = 0;
			}

			if ((d1 == Integer.parseInt(String.valueOf(cnpj.charAt(12)))) && (d2 == Integer.parseInt(String.valueOf(cnpj.charAt(13))))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Only an 11-digit value, after the mask characters are removed, reaches the digit checks.
	 */
	public static boolean validarCPF(String cpf) {
		cpf = cpf.replace(".", "");
		cpf = cpf.replace("/", "");
		cpf = cpf.replace("-", "");

		if (cpf.length() != 11) {
			return false;
		} else {

			int soma = 0, resto = 0;

			// The first nine digits are weighted 10 down to 2.
			for (int i = 0; i <= 8; i++) {
				int n1 = Integer.parseInt(String.valueOf(cpf.charAt(i)));
				int n2 = 11 - (i + 1);
				soma += n1 * n2;
			}

			// soma - (soma/11)*11 is soma mod 11, so resto is 11 minus the remainder. For soma 236
			// the remainder is 5 and resto is 6. Results of 10 or 11 (remainder 1 or 0) become 0.
			resto = 11 - (soma - (soma / 11) * 11);

			if (resto == 10 || resto == 11) {
				resto = 0;
			}

			if (resto != Integer.parseInt(String.valueOf(cpf.charAt(9)))) {
				return false;
			}

			soma = 0;

			// The second pass weights ten digits, including the first check digit, from 11 down to
			// 2.
			for (int i = 0; i <= 9; i++) {
				int n1 = Integer.parseInt(String.valueOf(cpf.charAt(i)));
				int n2 = (12 - (i + 1));
				soma += n1 * n2;
			}

			resto = 11 - (soma - (soma / 11) * 11);

			if (resto == 10 || resto == 11) {
				resto = 0;
			}

			if (resto != Integer.parseInt(String.valueOf(cpf.charAt(10)))) {
				return false;
			}

			return true;
		}
	}

	/**
	 * The date comes from the database server rather than the local clock. The single-row query is
	 * read without checking next(), and any failure propagates to the caller.
	 */
	public static Date getDataServidor() throws Exception {
		ResultSet rs = Gerente.selecionaSQL("select current_date from rdb$database");
		rs.next();
		Date resultado = rs.getDate("current_date");
		rs.close();
		return resultado;
	}

	/**
	 * If the query fails, the local clock is formatted instead, so callers always get a dd/MM/yyyy
	 * string.
	 */
	public static String getDataFormatadaServidor() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		try {
			ResultSet rs = Gerente.selecionaSQL("select current_date from rdb$database");
			rs.next();
			String resultado = sdf.format(rs.getDate("current_date"));
			rs.close();
			return resultado;
		} catch (Exception e) {
			return sdf.format(new Date());
		}
	}

	/**
	 * Same pattern as the date reader: it formats the server's current_time as HH:mm:ss and falls
	 * back to the local clock on any exception.
	 */
	public static String getHoraFormatadaServidor() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		try {
			ResultSet rs = Gerente.selecionaSQL("select current_time from rdb$database");
			rs.next();
			String resultado = sdf.format(rs.getTime("current_time"));
			rs.close();
			return resultado;
		} catch (Exception e) {
			return sdf.format(new Date());
		}
	}

	/**
	 * The digest bytes are read as a positive BigInteger (signum 1) and rendered in base 16.
	 */
	public static synchronized String getCodigoMD5(byte[] bytes) throws Exception {
		MessageDigest messageDigest;
		messageDigest = MessageDigest.getInstance("MD5");
		byte[] codigoHash = messageDigest.digest(bytes);
		BigInteger bigInt = new BigInteger(1, codigoHash);
		return bigInt.toString(16);
	}

	public static String truncarTexto(String texto, int limite) {
		if (texto.length() > limite) {
			return texto.substring(0, (limite - 1));
		} else {
			return texto;
		}
	}

	/* Ao fechar a janela, libera as fontes e imagens criadas para os seus controles */
	public static void liberarRecursosAoFechar(final Shell janela) {
		// The anonymous listener holds on to the shell and, when the shell is disposed, frees
		// resources across its whole control tree.
		janela.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				liberarRecursos(janela);
			}
		});
	}

	/**
	 * This recursive walk disposes the control's font unless it equals the display's system font.
	 * It also disposes the image of a Label, CLabel or Button and each ToolItem image of a
	 * ToolBar, then descends into every child of a Composite.
	 */
	private static void liberarRecursos(Control controle) {
		if (!controle.getFont().equals(controle.getDisplay().getSystemFont()))
			controle.getFont().dispose();
		Image imagem = null;
		if (controle instanceof Label)
			imagem = ((Label) controle).getImage();
		else if (controle instanceof CLabel)
			imagem = ((CLabel) controle).getImage();
		else if (controle instanceof Button)
			imagem = ((Button) controle).getImage();
		if (imagem != null)
			imagem.dispose();
		if (controle instanceof ToolBar)
			for (ToolItem item : ((ToolBar) controle).getItems())
				if (item.getImage() != null)
					item.getImage().dispose();
		if (controle instanceof Composite)
			for (Control filho : ((Composite) controle).getChildren())
				liberarRecursos(filho);
	}
}
