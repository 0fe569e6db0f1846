package elneRix.telas.cadastros;

import elneRix.modelo.Cidade;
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
 * Formulário de cadastro de Cidades Este formulário pode abrir tanto em função
 * da necessidade de incluir uma nova cidade, como para alterar os atributos de
 * uma já preenchida
 * 
 * 
 */
public class CadastrarCidade {

    private Shell sShell = null; // @jve:decl-index=0:visual-constraint="87,22"

    private Label label = null;

    private Label label1 = null;

    private Text text = null;

    private Text text1 = null; // @jve:decl-index=0:

    private Button button = null;

    private Button button1 = null;

    // Se for true, está incluindo. Se for false, está alterando
    private boolean inclusao;

    // Variável para guardar o formulário mãe
    private Shell pai;

    private Label label2 = null;

    private Text text2 = null;

    private CLabel cLabel = null;

    private Group group = null;

    private TratarTeclas ouvinte = new TratarTeclas();

    /**
     * Construtor para quando for cadastrar
     */
    public CadastrarCidade(Shell Pai) {

	// Guar o formulário pai
	pai = Pai;
	// createSShell has to run after pai is set, because the shell is created as a child of pai. It
	// also has to run before any setText, because it creates the text fields.
	createSShell();

	// Vai lançar o próximo código
	inclusao = true;
	// The code field is disabled, so the code shown here is the one saved when Gravar is pressed.
	text.setText(new Cidade(sShell).mostrarNovoCodigo());

	// Mostrar form
	sShell.open();
    }

    /**
     * Construtor parar quando for alterar
     */
    public CadastrarCidade(Shell Pai, Integer codigoDaCidade) {

	// Guarda o form pai
	pai = Pai;
	createSShell();

	// The Gravar listener reads inclusao when it is clicked, so this only has to be set before the
	// form opens.
	inclusao = false;
	mostrarDados(codigoDaCidade);

	// Mostrar form
	sShell.open();
    }

    /**
     * This method initializes sShell
     */
    private void createSShell() {

	sShell = new Shell(pai, SWT.BORDER | SWT.CLOSE | SWT.TITLE);
	Uteis.liberarRecursosAoFechar(sShell);

	sShell.setText(" Cadastros");
	// The size must be set before getBounds below, because the centering uses it.
	sShell.setSize(new Point(314, 209));

	// Faz o shell abrir centralizado na tela
	Dimension sS = Toolkit.getDefaultToolkit()
		.getScreenSize();
	// Centers on the AWT screen size. For a 1280x1024 screen and this 314x209 shell, the origin is
	// ((1280-314)/2, (1024-209)/2) = (483, 407).
	Rectangle retangulo = sShell.getBounds();
	sShell.setBounds((sS.width - retangulo.width) / 2,
		(sS.height - retangulo.height) / 2, retangulo.width,
		retangulo.height);

	label = new Label(sShell, SWT.RIGHT);
	label.setBounds(new Rectangle(14, 84, 38, 16));
	label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	label.setText("Nome");

	label1 = new Label(sShell, SWT.RIGHT);
	label1.setBounds(new Rectangle(18, 109, 34, 16));
	label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	label1.setText("UF");

	text = new Text(sShell, SWT.BORDER);
	text.setBackground(Display.getCurrent().getSystemColor(
		SWT.COLOR_WHITE));
	text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	text.setLocation(new Point(55, 55));
	text.setSize(new Point(63, 24));
	// Disabled so the user cannot type a code. The code is only filled from mostrarNovoCodigo or
	// from the loaded city.
	text.setEnabled(false);

	text1 = new Text(sShell, SWT.BORDER);
	text1.setSize(new Point(247, 24));
	// Names longer than 50 characters cannot be typed.
	text1.setTextLimit(50);
	text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
	text1.setLocation(new Point(55, 80));
	// The same TratarTeclas instance serves both the name and UF fields.
	text1.addKeyListener(ouvinte);

	text2 = new Text(sShell, SWT.BORDER);
	text2.setSize(new Point(63, 24));
	// UF accepts at most 2 characters.
	text2.setTextLimit(2);
	text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
	text2.setLocation(new Point(55, 105));
	text2.addKeyListener(ouvinte);

	button = new Button(sShell, SWT.NONE);
	button.setLocation(new Point(225, 149));
	button.setText("&Gravar");
	button.setSize(new Point(77, 23));
	button.addSelectionListener(new SelectionAdapter() {
	    public void widgetSelected(SelectionEvent e) {

		// Cria o objeto da cidade
		Cidade novaCidade = new Cidade(sShell);

		// Guarda as informações no objeto
		novaCidade.setCodigo(Integer.parseInt(text.getText()));
		novaCidade.setNome(text1.getText());
		novaCidade.setUf(text2.getText());

		// Enviar para o BD
		if (inclusao) {
		    // Incluir cidade
		    if (novaCidade.incluirCidade()) {
			// After a successful inclusion the form stays open and is cleared for the next city.
			// Only a successful alteration closes it, and only the alteration path checks
			// permission.
			limparCampos();
		    }
		} else {
		    // Verifica permissão
		    if (Permissao.possuiPermissao(4, 1) == false)
			return;

		    // Alterar cidade
		    if (novaCidade.alterarCidade())
			sShell.close();
		}
	    }
	});

	button1 = new Button(sShell, SWT.NONE);
	button1.setLocation(new Point(148, 149));
	button1.setText("&Sair");
	button1.setSize(new Point(77, 23));
	button1.addSelectionListener(new SelectionAdapter() {
	    public void widgetSelected(SelectionEvent e) {
		sShell.close();
	    }
	});

	label2 = new Label(sShell, SWT.RIGHT);
	label2.setBounds(new Rectangle(11, 59, 41, 16));
	label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	label2.setText("Código");

	cLabel = new CLabel(sShell, SWT.NONE);
	cLabel.setText(" Cidade");
	cLabel.setLocation(new Point(0, 0));
	cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
	cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	cLabel.setSize(new Point(308, 45));

	createGroup();
	// The code field is disabled, so the cursor starts in the name field.
	text1.forceFocus();
    }

    /**
     * Clears name and UF and loads a fresh code after each inclusion. Any exception is only
     * printed, so the fields may be left partly cleared.
     */
    private void limparCampos() {
	try {
	    // limpa o campo
	    text1.setText("");
	    text2.setText("");
	    text.setText(new Cidade(sShell).mostrarNovoCodigo());
	    text1.forceFocus();
	} catch (Exception exe) {
	    exe.printStackTrace();
	}
    }

    /**
     * Mostra os dados da cidade selecionada pelo usuário
     * 
     * @param codigoCidade
     *            Código da cidade selecionada pelo usuário pela operação de
     *            alterar
     */
    private void mostrarDados(Integer codigoCidade) {
	// The code field is disabled, so the code loaded here is the key that alterarCidade receives.
	Cidade cidadeLocalizada = new Cidade(sShell).localizarCidade(
		codigoCidade, false);

	text.setText(cidadeLocalizada.getCodigo().toString());
	text1.setText(cidadeLocalizada.getNome());
	text2.setText(cidadeLocalizada.getUf());
    }

    /**
     * This method initializes group
     */
    private void createGroup() {
	// An empty group only 9 pixels high, drawn between the UF field and the buttons, serves as a
	// dividing line.
	group = new Group(sShell, SWT.NONE);
	group.setLayout(new GridLayout());
	group.setLocation(new Point(55, 132));
	group.setSize(new Point(247, 9));
    }
}
