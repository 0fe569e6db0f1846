package limasoftware.uteis;

import limasoftware.teclas.Enter;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Auxiliares das janelas.
 */
public class Interface {

	public static void centralizarShell(Shell shell) {
		Rectangle tela = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle janela = shell.getBounds();
		shell.setLocation(tela.x + (tela.width - janela.width) / 2, tela.y + (tela.height - janela.height) / 2);
	}

	/**
	 * Mantém a janela aberta até ser fechada.
	 */
	public static void manterJanelaModal(Shell shell) {
		Display display = Display.getCurrent();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	/**
	 * Enter passa para o próximo campo em todos os campos (Text e Combo) do composite.
	 */
	public static void addJumpEnter(Composite composite) {
		for (Control controle : composite.getChildren()) {
			if (controle instanceof Text || controle instanceof Combo)
				controle.addKeyListener(Enter.getTratarEnter());
			else if (controle instanceof Composite)
				addJumpEnter((Composite) controle);
		}
	}

	/**
	 * Verifica se os campos editáveis da janela estão preenchidos; avisa e devolve o foco ao primeiro vazio.
	 */
	public static boolean verificarPreenchimentoCampos(Shell shell) {
		Text vazio = procurarCampoVazio(shell);
		if (vazio != null) {
			Saida.exibirMensagem(vazio, "Preencha todos os campos!");
			return false;
		}
		return true;
	}

	private static Text procurarCampoVazio(Composite composite) {
		for (Control controle : composite.getChildren()) {
			if (controle instanceof Text) {
				Text campo = (Text) controle;
				if (campo.getEnabled() && campo.getEditable() && campo.getText().trim().length() == 0)
					return campo;
			} else if (controle instanceof Composite) {
				Text campo = procurarCampoVazio((Composite) controle);
				if (campo != null)
					return campo;
			}
		}
		return null;
	}
}
