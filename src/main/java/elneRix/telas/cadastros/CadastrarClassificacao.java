package elneRix.telas.cadastros;

import elneRix.modelo.Classificao;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Formulário de cadastro de Classificação de contas a pagar/receber Este
 * formulário pode abrir tanto em função da necessidade de incluir uma nova
 * classificação, como para alterar os atributos de uma já preenchida
 * 
 * 
 */
public class CadastrarClassificacao {

	private Shell sShell = null; // @jve:decl-index=0:visual-constraint="87,22"

	private Label label = null;

	private Text text = null;

	private Text text1 = null; // @jve:decl-index=0:

	private Button button = null;

	private Button button1 = null;

	// Se for true, está incluindo. Se for false, está alterando
	private boolean inclusao;

	private Label label2 = null;

	private CLabel cLabel = null;

	private Group group = null;

	/**
	 * Construtor para quando for cadastrar uma classificação
	 * 
	 */
	public CadastrarClassificacao() {

		// createSShell creates the fields, so it must run before the code is shown.
		createSShell();

		// Vai lançar o próximo código
		inclusao = true;
		// The next code comes from a static call on Classificao. The disabled code field keeps it
		// until Gravar is pressed.
		text.setText(String.valueOf(Classificao.mostrarProximoCodigo()));

		// Mostrar form
		sShell.open();
	}

	/**
	 * Construtor parar quando for alterar uma classificação
	 * 
	 * @param codigoDaClassificacao
	 *            Código da classificação que será alterada
	 */
	public CadastrarClassificacao(Integer codigoDaClassificacao) {

		createSShell();

		// The Gravar listener reads this flag when it is clicked to choose between inclusion and
		// alteration.
		inclusao = false;
		mostrarDados(codigoDaClassificacao);

		// Mostrar form
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {

		// This form is always owned by the main window's shell. It is not given a parent.
		sShell = new Shell(Principal.getSShell(), SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		Uteis.liberarRecursosAoFechar(sShell);

		sShell.setText("Cadastros");
		sShell.setSize(new Point(299, 189));

		// Faz o shell abrir centralizado na tela
		Dimension sS = Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Centering uses integer division. For a 1024x768 screen and this 299x189 shell, the
		// origin is (362, 289).
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2,
				(sS.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);

		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(12, 91, 41, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Nome");

		text = new Text(sShell, SWT.BORDER);
		text.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		// Disabled, so the code is only set by the program, never typed.
		text.setEnabled(false);
		text.setLocation(new Point(56, 60));
		text.setSize(new Point(63, 24));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setEditable(true);

		text1 = new Text(sShell, SWT.BORDER);
		text1.setSize(new Point(228, 24));
		// Names longer than 50 characters cannot be typed.
		text1.setTextLimit(50);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1
				.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_CYAN));
		text1.setLocation(new Point(56, 85));
		text1.addKeyListener(new TratarTeclas());

		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(207, 126));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Any exception, including a code that does not parse, is printed and nothing is
				// saved.
				try {
					// Cria o objeto da classificação
					Classificao c = new Classificao();

					// Guarda as informações no objeto
					c.setCodigo(Integer.parseInt(text.getText()));
					c.setNome(text1.getText());

					// Enviar para o BD
					if (inclusao) {
						// Incluir classificação
						if (c.incluirClassificacao()) {
							// A successful inclusion keeps the form open with a new code. Only a
							// successful alteration closes it, and only that path checks
							// permission.
							limparCampos();
						}
					} else {
						// Verifica permissão
						if (Permissao.possuiPermissao(10, 1) == false)
							return;

						// Alterar classificação
						if (c.alterarClassificacao())
							sShell.close();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});

		button1 = new Button(sShell, SWT.NONE);
		button1.setLocation(new Point(130, 126));
		button1.setText("&Sair");
		button1.setSize(new Point(77, 23));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});

		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(6, 64, 47, 16));
		label2
				.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Código");

		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Classificação de gastos");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setBackground(org.eclipse.swt.widgets.Display.getCurrent()
				.getSystemColor(org.eclipse.swt.SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setSize(new Point(293, 50));

		createGroup();
		text1.forceFocus();
	}

	/**
	 * Empties the name and shows the next code after each inclusion. Errors are only printed.
	 */
	private void limparCampos() {
		try {
			// Apaga o conteúdo
			text1.setText("");

			text.setText(String.valueOf(Classificao.mostrarProximoCodigo()));
			text1.forceFocus();

		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Mostra os dados da classificação que o usuário selecionou
	 * 
	 * @param codigoDaClassificacao
	 *            código da classificação selecionada pelo usuário
	 */
	private void mostrarDados(Integer codigoDaClassificacao) {
		// The code field is disabled, so the code loaded here is the one alterarClassificacao
		// receives.
		Classificao c = new Classificao()
				.carregarClassificacao(codigoDaClassificacao);

		// Mostra no campo de Código
		text.setText(String.valueOf(c.getCodigo()));

		// Mostra no campo de Nome
		text1.setText(c.getNome());
	}

	/**
	 * An empty 9-pixel group between the name field and the buttons, used as a divider.
	 */
	private void createGroup() {
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(56, 109));
		group.setSize(new Point(228, 9));
	}
}
