package elneRix.telas.comum;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A janela principal com o usuário inicial: cada item dos menus e da barra de ferramentas abre a sua tela
 * ou faz a sua ação sem exceção. O que ele abre é fechado (telas, mensagens, escolhas de pasta, relatórios);
 * a senha administrativa pedida é dada e o período pedido é aceito como vem.
 */
class PrincipalTest {

	/**
	 * Synchronized because entries come from the UI thread, the uncaught-exception handler and the
	 * test thread.
	 */
	private final List<String> erros = Collections.synchronizedList(new ArrayList<String>());

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	@Test
	void cadaItemDosMenusEDaBarraAbreSemExcecao() throws Exception {
		// Catches exceptions escaping any thread that has no handler of its own. The previous
		// handler is put back in finally.
		Thread.UncaughtExceptionHandler anterior = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> erros.add(t.getName() + ": " + e));
		try {
			naPrincipal(() -> {
				Shell principal = Principal.getSShell();
				for (Map.Entry<String, Widget> item : naTela(() -> itens(principal)).entrySet())
					acionar(principal, item.getKey(), item.getValue());
			});
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(anterior);
		}
		assertEquals(List.of(), erros);
	}

	/** Itens dos menus (pelo caminho) e da barra de ferramentas, na ordem da janela. */
	private static Map<String, Widget> itens(Shell principal) {
		// Keeps the window's order. A repeated path overwrites the earlier entry, so that item is
		// fired only once.
		Map<String, Widget> itens = new LinkedHashMap<String, Widget>();
		juntar(principal.getMenuBar(), "", itens);
		for (Control c : principal.getChildren())
			if (c instanceof ToolBar)
				for (ToolItem item : ((ToolBar) c).getItems())
					if ((item.getStyle() & SWT.SEPARATOR) == 0)
						itens.put("Barra > " + item.getText(), item);
		return itens;
	}

	private static void juntar(Menu menu, String caminho, Map<String, Widget> itens) {
		for (MenuItem item : menu.getItems())
			if (item.getMenu() != null)
				juntar(item.getMenu(), caminho + item.getText() + " > ", itens);
			else if ((item.getStyle() & SWT.SEPARATOR) == 0)
				itens.put(caminho + item.getText(), item);
	}

	/** Aciona o item e fecha o que ele abrir, até ele terminar. */
	private void acionar(Shell principal, String nome, Widget item) throws Exception {
		AtomicBoolean terminou = new AtomicBoolean();
		// Run without waiting, because the listener may block in a modal window that this loop has
		// to close. terminou is set even if the listener throws.
		naTelaSemEsperar(nome, () -> {
			try {
				item.notifyListeners(SWT.Selection, new Event());
			} finally {
				terminou.set(true);
			}
		});
		Set<Shell> tratadas = new HashSet<Shell>();
		// Polls every 200 ms for up to 60 s. An item that never settles is recorded as "não
		// terminou".
		for (long limite = System.currentTimeMillis() + 60000; System.currentTimeMillis() < limite; Thread.sleep(200)) {
			boolean relatorio = false;
			// Visible AWT windows (the reports) are disposed on the AWT event thread. While one
			// was seen, the item does not count as finished.
			for (Window w : Window.getWindows())
				if (w.isVisible()) {
					relatorio = true;
					EventQueue.invokeLater(w::dispose);
				}
			Shell[] abertas = abertas(principal);
			// && binds tighter than ||. null (the UI thread did not answer within 1 s) always
			// lands here, so the branches below only ever see an array.
			if (abertas == null || abertas.length == 0 && !terminou.get() && !relatorio) {
				if (haMensagem())
					cancelar();
			} else if (abertas.length > 0) {
				// Sorted by depth, so the last entry is the innermost window and is handled first.
				Shell tela = abertas[abertas.length - 1];
				// Only the first sighting of a window gets the password or period answer. If it is
				// seen again, it is closed, so a refused answer is not resent forever.
				boolean primeira = tratadas.add(tela);
				naTelaSemEsperar(nome, () -> {
					// The window may have been disposed between the poll and this runnable
					// running.
					if (tela.isDisposed())
						return;
					if (primeira && tela.getText().equals("Acesso restrito")) {
						controles(tela, Text.class).get(0).setText("ADMIN");
						apertar(tela, "Ok");
					} else if (primeira && tela.getText().startsWith("Selecione o per"))
						apertar(tela, "Aceitar");
					else
						tela.close();
				});
			} else if (terminou.get() && !relatorio)
				return;
		}
		erros.add(nome + ": não terminou");
	}

	/** Executa na tela sem esperar, anotando a exceção que escapar. */
	private void naTelaSemEsperar(String nome, Passos passos) {
		Display.getDefault().asyncExec(() -> {
			try {
				passos.executar();
			} catch (Throwable t) {
				// The stack trace is printed as well, because the list keeps only the exception's
				// text.
				t.printStackTrace();
				erros.add(nome + ": " + t);
			}
		});
	}

	private static void apertar(Shell tela, String texto) {
		for (Control c : tela.getChildren())
			if (c instanceof Button && ((Button) c).getText().replace("&", "").equals(texto)) {
				c.notifyListeners(SWT.Selection, new Event());
				return;
			}
	}

	/** Janelas abertas além da principal, as mais internas por último; null se a tela não responde (mensagem aberta). */
	private static Shell[] abertas(Shell principal) throws Exception {
		List<Shell> abertas = new ArrayList<Shell>();
		CountDownLatch feito = new CountDownLatch(1);
		// Collected on the UI thread. The latch's countDown/await makes the list visible to this
		// thread.
		Display.getDefault().asyncExec(() -> {
			for (Shell s : Display.getDefault().getShells())
				if (s != principal && s.isVisible())
					abertas.add(s);
			abertas.sort(Comparator.comparingInt(PrincipalTest::profundidade));
			feito.countDown();
		});
		// On timeout the runnable may still run later and fill a list that has already been
		// dropped.
		return feito.await(1, TimeUnit.SECONDS) ? abertas.toArray(new Shell[0]) : null;
	}

	private static int profundidade(Shell s) {
		// The shell counts itself: a top-level shell is 1, and a dialog owned by the main window
		// is 2.
		int p = 0;
		for (Control c = s; c != null; c = c.getParent())
			p++;
		return p;
	}
}
