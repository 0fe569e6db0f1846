/*
 * Shows a dialog that creates or edits a user with a read-only code, a name and a masked password.
 * Both constructors build the widgets, set inclusao and fill the fields before opening the shell.
 * In insert mode the next code comes from Gerente.mostrarProximoCodigo for the usuario table's
 * codigo column, while edit mode loads the record through Usuario.carregar. On Save, a fresh
 * Usuario is filled from the fields, and either cadastrar or alterar is called depending on
 * inclusao. A successful insert resets the form, while a successful update closes the dialog.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Usuario;
import elneRix.uteis.Gerente;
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

public class CadastrarUsuario {

	private Shell sShell = null;
	private Label label = null;
	private Label label1 = null;
	private Text text = null;
	private Text text1 = null;
	private Button button = null;
	private Button button1 = null;
	/**
	 * True for a new user, false for an edit; set after createSShell and read only when Save is
	 * clicked.
	 */
	private boolean inclusao;

	private Shell pai;
	private Label label2 = null;
	private Text text2 = null;
	private CLabel cLabel = null;
	private Group group = null;
	/**
	 * Key listener instance shared by the name and password fields.
	 */
	private TratarTeclas ouvinte=new TratarTeclas();
	
	/**
	 * Insert mode: the code field is filled from Gerente.mostrarProximoCodigo before the dialog
	 * opens.
	 */
	public CadastrarUsuario(Shell Pai){
		pai = Pai;
		createSShell();
		inclusao = true;
		text.setText(Gerente.mostrarProximoCodigo("usuario","codigo"));
		sShell.open();
	}
	
	/**
	 * Edit mode: mostrarDados fills all three fields from the stored user, and only then is the
	 * dialog opened.
	 */
	public CadastrarUsuario(Shell Pai,Integer codigoUsuario){
		pai = Pai;
		createSShell();
		inclusao = false;
		mostrarDados(codigoUsuario);
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai,SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText(" Cadastros");
		sShell.setSize(new Point(314, 209));

		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		// Centres the 314x209 shell on the screen; on 1024x768, x = (1024-314)/2 = 355 and y =
		// (768-209)/2 = 279 with integer division.
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);

		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(14, 84, 38, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Nome");
		
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(6, 109, 46, 16));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Senha");
		text=new Text(sShell,SWT.BORDER);
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setLocation(new Point(55, 55));
		text.setSize(new Point(63, 24));
		// Disabled code field; Save reads it back with Integer.parseInt, so it must hold a decimal
		// integer.
		text.setEnabled(false);
		
		text1 = new Text(sShell, SWT.BORDER);
		text1.setSize(new Point(245, 24));
		text1.setTextLimit(50);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text1.setLocation(new Point(55, 80));
		text1.addKeyListener(ouvinte);
		
		// SWT.PASSWORD masks typed characters; the field still returns the plain text through
		// getText.
		text2 = new Text(sShell, SWT.BORDER|SWT.PASSWORD);
		text2.setSize(new Point(245, 24));
		text2.setTextLimit(50);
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

				// Unlike the other dialogs, Usuario is built without a shell, and a new instance
				// is made on every click.
				Usuario u = new Usuario();
				
				u.setCodigo(Integer.parseInt(text.getText()));
				u.setNome(text1.getText());
				u.setSenha(text2.getText());
				if(inclusao)
				{
					// Only a successful cadastrar clears the form and fetches the next code; a
					// failed insert keeps the typed values.
					if(u.cadastrar()){
						limparCampos();
					}
				} else{
					// The update path calls alterar directly with no permission check in this
					// handler; the dialog closes only on success.
					if(u.alterar()){
						sShell.close();
					}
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
		cLabel.setText(" Usuário");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setSize(new Point(308, 50));
		
		createGroup();
		// Starts with the cursor in the name field.
		text1.forceFocus();
	}
	/**
	 * Blanks name and password, requests the next code from Gerente and refocuses the name field;
	 * any exception is printed and the form stays as it was.
	 */
	private void limparCampos() {
		try {
			text1.setText("");
			text2.setText("");
			text.setText(Gerente.mostrarProximoCodigo("usuario","codigo"));
			text1.forceFocus();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	/**
	 * Loads the user via carregar and copies code, name and password into the fields, where the
	 * password appears masked.
	 */
	private void mostrarDados(Integer idUsuario) {
		Usuario u=new Usuario().carregar(idUsuario);
		text.setText(u.getCodigo().toString());
		text1.setText(u.getNome());
		text2.setText(u.getSenha());
	}
	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		// An empty 9-pixel-high group box beneath the password field acts as a divider above the
		// buttons.
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(55, 132));
		group.setSize(new Point(247, 9));
	}
}
