package elneRix;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.ControleAcesso;
import elneRix.uteis.Gerente;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.ToolBar;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Apoio dos testes que passam pelas telas.
 *
 * O teste roda na thread da tela: o construtor de uma tela bloqueia até ela fechar, então os passos
 * do usuário (preencher, clicar, responder mensagens) correm numa outra thread, aberta com
 * {@link #usuario(Passos)} antes de abrir a tela. As caixas de mensagem são nativas (GTK) e bloqueiam a
 * thread da tela: são respondidas pelo teclado com xdotool.
 */
public class Roteiro {

	public interface Passos {
		void executar() throws Exception;
	}

	/**
	 * This state is static: only one user thread at a time. falha is written by that thread and by
	 * the watcher, and read by fim.
	 */
	private static boolean preparado;
	private static Thread usuario;
	private static Throwable falha;

	/** Configurações carregadas como na abertura do sistema e licença liberada no banco de teste. */
	public static synchronized void preparar() throws Exception {
		// Os testes gravam e procuram pela data de hoje: uma classe não começa à beira da meia-noite.
		while (LocalTime.now().isAfter(LocalTime.of(23, 57)))
			Thread.sleep(1000);
		// The first call creates the Display on the calling thread, which becomes the screen
		// thread for the whole run. The rest runs once per JVM.
		Display display = Display.getDefault();
		if (preparado)
			return;
		Shell shell = new Shell(display);
		new ConfigSistema().carregarConfiguracoes(new ProgressBar(shell, SWT.NONE), shell, 32);
		ControleAcesso controle = new ControleAcesso();
		Connection cnn = controle.getConexaoLocal();
		controle.verificarExistenciaControleAcessoLocal(cnn);
		cnn.close();
		// preparar runs on the screen thread, where syncExec runs the statement directly instead
		// of waiting for itself.
		executar("update controle_acesso set cbloqueado = 'F'");
		shell.dispose();
		preparado = true;
	}

	/** Na thread da tela, como o programa, que usa a mesma conexão: duas threads nela ao mesmo tempo se atrapalham. */
	public static void executar(String sql) throws Exception {
		naTela(() -> Gerente.getConnection().createStatement().executeUpdate(sql));
	}

	/** Primeira coluna da primeira linha (null se não houver linha), lida na thread da tela. */
	public static String valor(String sql) throws Exception {
		return naTela(() -> {
			ResultSet rs = Gerente.getConnection().createStatement().executeQuery(sql);
			String valor = rs.next() ? rs.getString(1) : null;
			rs.close();
			return valor;
		});
	}

	/** Inicia os passos do usuário numa outra thread; {@link #fim()} espera por eles. */
	public static void usuario(Passos passos) {
		// falha is cleared for each new set of steps, so an earlier failure does not leak into the
		// next test.
		falha = null;
		usuario = new Thread(() -> {
			try {
				passos.executar();
			} catch (Throwable t) {
				falha = t;
				// Closing everything makes the blocked screen constructor return, so fim can
				// rethrow this failure.
				fecharJanelas();
			}
		});
		usuario.start();
	}

	/** Espera os passos do usuário e repassa a falha deles ao teste. */
	public static void fim() throws Exception {
		Display display = Display.getDefault();
		// fim must run on the screen thread: it dispatches events, including the asyncExec clicks
		// and keys, until the steps end.
		while (usuario.isAlive())
			if (!display.readAndDispatch())
				Thread.sleep(20);
		// Exceptions are rethrown as they are; Errors such as a failed assertion are wrapped in an
		// AssertionError.
		if (falha instanceof Exception)
			throw (Exception) falha;
		if (falha != null)
			throw new AssertionError(falha);
	}

	/** Executa na thread da tela e devolve o resultado. */
	public static <T> T naTela(Callable<T> acao) throws Exception {
		// One-element arrays carry the result and the error out of the lambda. syncExec returns
		// only after the action ran.
		Object[] resultado = new Object[1];
		Exception[] erro = new Exception[1];
		Display.getDefault().syncExec(() -> {
			try {
				resultado[0] = acao.call();
			} catch (Exception e) {
				erro[0] = e;
			}
		});
		if (erro[0] != null)
			throw erro[0];
		@SuppressWarnings("unchecked")
		T t = (T) resultado[0];
		return t;
	}

	public static void naTela(Passos acao) throws Exception {
		naTela(() -> {
			acao.executar();
			return null;
		});
	}

	/** Janela aberta cujo título contém o texto, esperada por até 20 s. */
	public static Shell janela(String titulo) throws Exception {
		// Polls 200 times every 100 ms, about 20 s. The first visible shell whose title contains
		// the text wins.
		for (int i = 0; i < 200; i++) {
			Shell shell = naTela(() -> {
				for (Shell s : Display.getDefault().getShells())
					if (!s.isDisposed() && s.isVisible() && s.getText().contains(titulo))
						return s;
				return null;
			});
			if (shell != null)
				return shell;
			Thread.sleep(100);
		}
		throw new AssertionError("janela não abriu: " + titulo);
	}

	/** Espera a janela fechar. */
	public static void fechou(Shell shell) throws Exception {
		for (int i = 0; i < 200 && !naTela(shell::isDisposed); i++)
			Thread.sleep(100);
		if (!naTela(shell::isDisposed))
			throw new AssertionError("janela não fechou: " + naTela(shell::getText));
	}

	/** Controles do tipo dado, na ordem em que a tela os criou. */
	public static <T extends Control> List<T> controles(Composite pai, Class<T> tipo) throws Exception {
		return naTela(() -> {
			List<T> lista = new ArrayList<T>();
			// Depth-first and in creation order: a composite comes before its own children.
			for (Control c : pai.getChildren()) {
				if (tipo.isInstance(c))
					lista.add(tipo.cast(c));
				if (c instanceof Composite)
					lista.addAll(controles((Composite) c, tipo));
			}
			return lista;
		});
	}

	/** O controle do tipo dado criado logo depois do rótulo com esse texto. */
	public static <T extends Control> T campo(Composite pai, String rotulo, Class<T> tipo) throws Exception {
		List<Control> todos = controles(pai, Control.class);
		// Takes the first label whose text, without ":" and trimmed, equals rotulo, then the next
		// control of the type in creation order, even in another composite. A field created before
		// its label is therefore not found this way; use visivel for it.
		T campo = naTela(() -> {
			for (int i = 0; i < todos.size(); i++)
				if (todos.get(i) instanceof Label && ((Label) todos.get(i)).getText().replace(":", "").trim().equals(rotulo))
					for (int j = i + 1; j < todos.size(); j++)
						if (tipo.isInstance(todos.get(j)))
							return tipo.cast(todos.get(j));
			return null;
		});
		if (campo == null)
			throw new AssertionError("campo não encontrado: " + rotulo);
		return visivel(campo, rotulo);
	}

	/**
	 * O usuário alcança e lê o controle: a área dada (nas coordenadas do pai) aparece inteira em cada composite
	 * que a contém, até a janela (o que se clica, botão ou barra de ferramentas, ao menos em parte), e um rótulo
	 * não é mais baixo que o seu texto. Numa aba que não é a escolhida, o usuário a escolhe antes.
	 */
	private static void naJanela(Control controle, Rectangle area, String nome) throws Exception {
		boolean aparece = naTela(() -> {
			// A control on a tab that is not selected counts as reachable, since the user would
			// select the tab first.
			for (Control c = controle; !(c instanceof Shell); c = c.getParent())
				if (c.getParent() instanceof TabFolder && ((TabFolder) c.getParent()).getSelection()[0].getControl() != c)
					return true;
			// A label shorter than its text fails, because the text would be cut.
			if (controle instanceof Label && area.height < controle.computeSize(SWT.DEFAULT, SWT.DEFAULT).y)
				return false;
			Rectangle r = area;
			// Walks up to the shell, moving the area into each parent's coordinates. Buttons and
			// toolbars need only some overlap with the parent's client area; any other control
			// must fit entirely.
			for (Control c = controle; !(c instanceof Shell); c = c.getParent()) {
				Composite pai = c.getParent();
				Rectangle visto = r.intersection(pai.getClientArea());
				if (visto.isEmpty() || !(controle instanceof Button || controle instanceof ToolBar || visto.equals(r)))
					return false;
				r = new Rectangle(r.x + pai.getLocation().x, r.y + pai.getLocation().y, r.width, r.height);
			}
			return true;
		});
		if (!aparece)
			throw new AssertionError("fora da janela: " + nome);
	}

	/** O controle, depois de conferir que o usuário o vê inteiro (para os campos criados antes do seu rótulo). */
	public static <T extends Control> T visivel(T controle, String nome) throws Exception {
		naJanela(controle, naTela(controle::getBounds), nome);
		return controle;
	}

	/** O texto que o usuário lê à direita do rótulo dado, na mesma linha (um total, um saldo). */
	public static String aoLado(Composite pai, String rotulo) throws Exception {
		List<Label> rotulos = controles(pai, Label.class);
		Label valor = naTela(() -> {
			// Among labels only, takes the nearest one to the right in the same parent whose top
			// is within 2 px. If there is none, orElseThrow throws NoSuchElementException.
			Label r = rotulos.stream().filter(l -> l.getText().equals(rotulo)).findFirst().orElseThrow();
			return rotulos.stream().filter(l -> l.getParent() == r.getParent() && Math.abs(l.getBounds().y - r.getBounds().y) <= 2 && l.getBounds().x > r.getBounds().x)
					.min(java.util.Comparator.comparingInt(l -> l.getBounds().x)).orElseThrow();
		});
		return naTela(visivel(valor, rotulo)::getText);
	}

	public static Button botao(Composite pai, String texto) throws Exception {
		for (Button b : controles(pai, Button.class))
			if (naTela(() -> b.getText().replace("&", "").trim().equalsIgnoreCase(texto))) {
				naJanela(b, naTela(b::getBounds), texto);
				return b;
			}
		throw new AssertionError("botão não encontrado: " + texto);
	}

	/** Clique do usuário; o botão é clicado depois, sem esperar, porque pode abrir uma janela que bloqueia. */
	public static void clicar(Button botao) {
		// Runs later on the screen thread so that a listener opening a blocking window does not
		// block the caller.
		Display.getDefault().asyncExec(() -> {
			// Clearing the sibling radios first leaves only the clicked one selected.
			if ((botao.getStyle() & SWT.RADIO) != 0)
				for (Control outro : botao.getParent().getChildren())
					if (outro instanceof Button && (outro.getStyle() & SWT.RADIO) != 0)
						((Button) outro).setSelection(false);
			// A check button is always set, never toggled off.
			if ((botao.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
				botao.setSelection(true);
			botao.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Tecla pressionada num controle (KeyDown e KeyUp), sem esperar. */
	public static void teclar(Control controle, int tecla) {
		Display.getDefault().asyncExec(() -> {
			Event e = new Event();
			e.keyCode = tecla;
			// Enter gets '\r'. Other key codes below 0x10000 are characters; special keys with
			// higher codes get no character.
			e.character = tecla == SWT.CR ? '\r' : tecla < 0x10000 ? (char) tecla : 0;
			e.widget = controle;
			controle.notifyListeners(SWT.KeyDown, e);
			// KeyUp is skipped when the KeyDown listener disposed the control, for example by
			// closing its window.
			if (!controle.isDisposed())
				controle.notifyListeners(SWT.KeyUp, e);
		});
	}

	/** Caixa de mensagem nativa aberta (ou null), esperada por até 'segundos'. */
	private static String caixaAberta(int segundos) throws Exception {
		long limite = System.currentTimeMillis() + segundos * 1000L;
		// With 0 seconds, the do-while still checks once. Only viewable SWT windows without a name
		// and larger than 1x1 count.
		do {
			Process p = new ProcessBuilder("bash", "-c", "for w in $(xwininfo -root -tree | awk '/\\(has no name\\): \\(\"SWT\" \"SWT\"\\)/ && $7 !~ /^1x1/ {print $1}'); "
					+ "do xwininfo -id $w | grep -q IsViewable && { echo $w; break; }; done").start();
			String id = new String(p.getInputStream().readAllBytes()).trim();
			p.waitFor();
			if (!id.isEmpty())
				return id;
			Thread.sleep(100);
		} while (System.currentTimeMillis() < limite);
		return null;
	}

	/** Responde a caixa de mensagem que deve estar aberta: Sim ou Não numa pergunta, OK nas outras (sim). */
	public static void responder(boolean sim) throws Exception {
		String id = caixaAberta(15);
		if (id == null)
			throw new AssertionError("nenhuma mensagem foi mostrada");
		// For sim, Tab is pressed before Return; otherwise Return alone.
		xdotool("windowfocus " + id + " key " + (sim ? "Tab Return" : "Return"));
		// Waits up to about 5 s for the box to go; if it stays, no error is raised.
		for (int i = 0; i < 50 && id.equals(caixaAberta(0)); i++)
			Thread.sleep(100);
	}

	/** OK na mensagem que deve estar aberta. */
	public static void ok() throws Exception {
		String id = caixaAberta(15);
		if (id == null)
			throw new AssertionError("nenhuma mensagem foi mostrada");
		xdotool("windowfocus " + id + " key Return");
		for (int i = 0; i < 50 && id.equals(caixaAberta(0)); i++)
			Thread.sleep(100);
	}

	/** Verdadeiro se uma mensagem aparecer em até 2 s. */
	public static boolean haMensagem() throws Exception {
		return caixaAberta(2) != null;
	}

	private static void xdotool(String comando) throws Exception {
		new ProcessBuilder("bash", "-c", "xdotool " + comando).start().waitFor();
	}

	/** Depois de uma falha: responde mensagens e fecha as janelas, para o teste não ficar preso. */
	private static void fecharJanelas() {
		try {
			// Answers every box until none shows for 1 s. Disposing the shells then lets the
			// blocked constructor return.
			for (String id = caixaAberta(1); id != null; id = caixaAberta(1))
				xdotool("windowfocus " + id + " key Return");
			Display.getDefault().syncExec(() -> {
				for (Shell s : Display.getDefault().getShells())
					s.dispose();
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Abre a janela principal com o usuário ADMIN, executa nela os passos do usuário e a fecha. */
	public static void naPrincipal(Passos passos) throws Exception {
		new elneRix.modelo.Usuario().carregar("ADMIN", "ADMIN").efetuarLogin();
		// The steps start before Principal, since its constructor blocks until the window closes.
		// Closing it at the end is what lets the constructor return.
		usuario(() -> {
			Shell principal = janela("elneRix - versão");
			passos.executar();
			naTela(principal::close);
		});
		// Login happens first, so Principal opens with ADMIN already logged in.
		new elneRix.telas.comum.Principal();
		fim();
	}

	/** Escolhe um item do menu da janela principal pelo caminho dos textos (ex.: "Processos", "Compras", "Incluir"), sem esperar. */
	public static void menu(String... caminho) throws Exception {
		MenuItem item = naTela(() -> {
			Menu menu = elneRix.telas.comum.Principal.getSShell().getMenuBar();
			// Each path step takes the first item whose text, without "&", starts with that step.
			// For example, "Compras" also matches a longer label that begins with it.
			MenuItem achado = null;
			for (String texto : caminho) {
				achado = null;
				for (MenuItem i : menu == null ? new MenuItem[0] : menu.getItems())
					if (achado == null && i.getText().replace("&", "").startsWith(texto))
						achado = i;
				if (achado == null)
					return null;
				menu = achado.getMenu();
			}
			return achado;
		});
		if (item == null)
			throw new AssertionError("menu não encontrado: " + String.join(" > ", caminho));
		// Runs later so that a screen opened by the item does not block the caller.
		Display.getDefault().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
	}

	/** O relatório aberto no visualizador cujo título contém o texto, esperado por até 30 s; o visualizador é fechado. */
	public static JasperPrint relatorio(String titulo) throws Exception {
		// Polls 300 times every 100 ms, about 30 s.
		for (int i = 0; i < 300; i++) {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
				if (f instanceof JasperViewer && f.isVisible() && String.valueOf(f.getTitle()).contains(titulo)) {
					// Reads private fields of the JasperReports viewer. getDeclaredField throws
					// NoSuchFieldException if the library lacks them.
					Field viewer = JasperViewer.class.getDeclaredField("viewer");
					viewer.setAccessible(true);
					Field contexto = JRViewer.class.getDeclaredField("viewerContext");
					contexto.setAccessible(true);
					JasperPrint jp = ((JRViewerController) contexto.get(viewer.get(f))).getJasperPrint();
					f.dispose();
					return jp;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("relatório não abriu: " + titulo);
	}

	/** Todos os textos das páginas do relatório, separados por "|". */
	public static String textos(JasperPrint jp) {
		StringBuilder sb = new StringBuilder();
		for (JRPrintPage pagina : jp.getPages())
			textos(pagina.getElements(), sb);
		return sb.toString();
	}

	private static void textos(List<JRPrintElement> elementos, StringBuilder sb) {
		// Frames are searched recursively, and every text is followed by "|". For example, texts
		// "A" and "B" give "A|B|".
		for (JRPrintElement e : elementos)
			if (e instanceof JRPrintText)
				sb.append(((JRPrintText) e).getFullText()).append('|');
			else if (e instanceof JRPrintFrame)
				textos(((JRPrintFrame) e).getElements(), sb);
	}

	/** Numa tela de pesquisa (ConsultaCadastro): digita o texto, tecla Enter e devolve as linhas achadas, colunas separadas por " | ". */
	public static List<String> pesquisar(Shell pesquisa, String texto) throws Exception {
		org.eclipse.swt.widgets.Text campo = controles(pesquisa, org.eclipse.swt.widgets.Text.class).get(0);
		org.eclipse.swt.widgets.Table tabela = controles(pesquisa, org.eclipse.swt.widgets.Table.class).get(0);
		naTela(() -> campo.setText(texto));
		// The Enter is queued with asyncExec before the read below goes through syncExec, so the
		// search handler runs first.
		teclar(campo, SWT.CR);
		return naTela(() -> {
			List<String> linhas = new ArrayList<String>();
			for (org.eclipse.swt.widgets.TableItem item : tabela.getItems()) {
				List<String> colunas = new ArrayList<String>();
				for (int i = 0; i < tabela.getColumnCount(); i++)
					colunas.add(item.getText(i));
				linhas.add(String.join(" | ", colunas));
			}
			return linhas;
		});
	}

	/**
	 * Chamado nos passos do usuário: uma mensagem que fica 10 s aberta sem resposta (os passos travados à
	 * espera da tela) é fechada e o teste falha, em vez de ficar preso.
	 */
	public static void vigiarMensagens() {
		Thread passos = Thread.currentThread();
		Thread vigia = new Thread(() -> {
			try {
				String anterior = null;
				// Checks once a second and stops when the steps thread ends.
				for (int vezes = 0; passos.isAlive(); Thread.sleep(1000)) {
					String id = caixaAberta(0);
					vezes = id != null && id.equals(anterior) ? vezes + 1 : 0;
					anterior = id;
					// The same box seen on 10 checks in a row is answered once with Return. The
					// failure recorded here replaces any earlier one.
					if (vezes == 10) {
						falha = new AssertionError("mensagem inesperada ficou sem resposta");
						xdotool("windowfocus " + id + " key Return");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// As a daemon, the watcher never keeps the JVM alive.
		vigia.setDaemon(true);
		vigia.start();
	}

	/** Esc na janela nativa que deve estar aberta (mensagem, escolha de pasta ou de arquivo): fecha sem escolher. */
	public static void cancelar() throws Exception {
		String id = caixaAberta(15);
		if (id == null)
			throw new AssertionError("nenhuma janela nativa foi mostrada");
		xdotool("windowfocus " + id + " key Escape");
		for (int i = 0; i < 50 && id.equals(caixaAberta(0)); i++)
			Thread.sleep(100);
	}

	/** Janela aberta cujo título contém o texto, fora as dadas (outras telas com o mesmo título). */
	public static Shell janela(String titulo, Shell... exceto) throws Exception {
		List<Shell> outras = java.util.Arrays.asList(exceto);
		for (int i = 0; i < 200; i++) {
			Shell shell = naTela(() -> {
				for (Shell s : Display.getDefault().getShells())
					if (!s.isDisposed() && s.isVisible() && s.getText().contains(titulo) && !outras.contains(s))
						return s;
				return null;
			});
			if (shell != null)
				return shell;
			Thread.sleep(100);
		}
		throw new AssertionError("janela não abriu: " + titulo);
	}

	/** As janelas abertas agora: janela(titulo, abertas()) espera depois a nova de mesmo título. */
	public static Shell[] abertas() throws Exception {
		return naTela(() -> Display.getDefault().getShells());
	}

	/** Escreve no campo de texto criado logo depois do rótulo dado. */
	public static void preencher(Composite pai, String rotulo, String texto) throws Exception {
		org.eclipse.swt.widgets.Text campo = campo(pai, rotulo, org.eclipse.swt.widgets.Text.class);
		naTela(() -> campo.setText(texto));
	}

	/** Clique num botão de barra de ferramentas pelo texto (sem '&'), sem esperar. */
	public static void ferramenta(Composite pai, String texto) throws Exception {
		List<org.eclipse.swt.widgets.ToolBar> barras = controles(pai, org.eclipse.swt.widgets.ToolBar.class);
		org.eclipse.swt.widgets.ToolItem item = naTela(() -> {
			for (org.eclipse.swt.widgets.ToolBar barra : barras)
				for (org.eclipse.swt.widgets.ToolItem i : barra.getItems())
					if (i.getText().replace("&", "").trim().equalsIgnoreCase(texto))
						return i;
			return null;
		});
		if (item == null)
			throw new AssertionError("ferramenta não encontrada: " + texto);
		// a barra não desenha o item que não cabe inteiro na sua largura
		Rectangle area = naTela(() -> {
			Rectangle r = item.getBounds();
			Point barra = item.getParent().getLocation();
			// An item that does not fit gets an empty area, so naJanela fails for it. Otherwise
			// the item's bounds move into the coordinates of the toolbar's parent.
			return r.x + r.width <= item.getParent().getClientArea().width ? new Rectangle(r.x + barra.x, r.y + barra.y, r.width, r.height) : new Rectangle(0, 0, 0, 0);
		});
		naJanela(naTela(item::getParent), area, texto);
		Display.getDefault().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
	}

	/** Espera até 20 s pela condição, lida na thread da tela (o efeito de um clique ou de uma resposta). */
	public static void esperar(Callable<Boolean> condicao) throws Exception {
		// The condition is checked once more after the 20 s, so one that turns true on the last
		// wait still passes.
		for (int i = 0; i < 200 && !naTela(condicao); i++)
			Thread.sleep(100);
		if (!naTela(condicao))
			throw new AssertionError("a tela não chegou ao estado esperado");
	}

	/** Escolhe o arquivo na caixa de seleção de arquivos nativa aberta com esse título. */
	public static void escolherArquivo(String titulo, String caminho) throws Exception {
		String id = "";
		for (int i = 0; i < 150 && id.isEmpty(); i++) {
			Thread.sleep(100);
			id = janelaNativa(titulo);
		}
		if (id.isEmpty())
			throw new AssertionError("seleção de arquivo não abriu: " + titulo);
		// Waits up to 15 s for the chooser. Ctrl+L opens the GTK location field, where the path is
		// typed.
		xdotool("windowfocus --sync " + id + " key ctrl+l");
		Thread.sleep(300);
		xdotool("type --delay 20 '" + caminho + "'");
		// o Enter só vale depois que o campo do caminho termina de completar o nome
		for (int i = 0; i < 20 && !janelaNativa(titulo).isEmpty(); i++) {
			Thread.sleep(500);
			// Return is tried every 0.5 s, up to 20 times, until the chooser is gone.
			xdotool("windowfocus --sync " + id + " key Return");
		}
		if (!janelaNativa(titulo).isEmpty())
			throw new AssertionError("seleção de arquivo não fechou: " + titulo);
	}

	private static String janelaNativa(String titulo) throws Exception {
		Process p = new ProcessBuilder("xdotool", "search", "--onlyvisible", "--name", titulo).start();
		String id = new String(p.getInputStream().readAllBytes()).trim();
		p.waitFor();
		// xdotool may list several windows; the first id is used.
		return id.isEmpty() ? "" : id.split("\\s+")[0];
	}

	/** Escolhe a pasta no diálogo de pastas nativo que deve estar aberto (sem título): digita o caminho e confirma. */
	public static void escolherPasta(String pasta) throws Exception {
		String id = caixaAberta(15);
		if (id == null)
			throw new AssertionError("nenhum diálogo de pastas foi mostrado");
		// The trailing "/" enters the folder; the wait before typing lets the dialog take focus.
		xdotool("windowfocus " + id + " sleep 0.5 type --delay 50 '" + pasta + "/'");
		// nos recentes o primeiro Enter só entra na pasta
		for (int vez = 0; vez < 2 && id.equals(caixaAberta(0)); vez++) {
			// Up to two Returns, each followed by a wait of up to 2 s for the dialog to close.
			xdotool("windowfocus " + id + " key Return");
			for (int i = 0; i < 20 && id.equals(caixaAberta(0)); i++)
				Thread.sleep(100);
		}
	}
}
