/*
 * Shows a small dialog that creates a new group or edits an existing one, with a read-only code
 * field, a name field and Save/Exit buttons. Each constructor builds the widgets through
 * createSShell, sets inclusao, fills the fields and then opens the shell. Those fields are filled
 * either with the next code from Grupo or with a stored record. The Save handler reads inclusao at
 * click time to choose insert or update. A successful insert resets the form for another entry,
 * while a successful update closes the dialog.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Grupo;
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

public class CadastrarGrupo {

	private Shell sShell = null; //  @jve:decl-index=0:visual-constraint="10,10"
	private Label label = null;
	private Text text = null;
	private Text text1 = null;
	private Button button = null;
	private Button button1 = null;
	/**
	 * True when creating a record and false when editing one; it is set after createSShell, and
	 * nothing reads it before Save is clicked.
	 */
	private boolean inclusao;

	private Shell pai;
	private Label label2 = null;
	private CLabel cLabel = null;
	private Group group = null;
	/**
	 * One key listener instance shared by the editable text fields.
	 */
	private TratarTeclas ouvinte=new TratarTeclas();
	
	
	/**
	 * New-record mode: the code field shows whatever Grupo.mostrarNovoCodigo returns.
	 */
	public CadastrarGrupo(Shell Pai){
		
		pai = Pai;
		createSShell();
		inclusao = true;
		text.setText(new Grupo(sShell).mostrarNovoCodigo());
		sShell.open();
	}
	
	/**
	 * Edit mode: the fields are filled from the stored group before the shell is opened.
	 */
	public CadastrarGrupo(Shell Pai,Integer codigoDoGrupo){
		
		pai = Pai;
		createSShell();
		inclusao = false;
		mostrarDados(codigoDoGrupo);
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai,SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Cadastros");
		sShell.setSize(new Point(318, 190));

		// Centres the dialog on the screen; for a 1024x768 screen and the 318x190 shell, x =
		// (1024-318)/2 = 353 and y = (768-190)/2 = 289.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);

		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(12, 81, 41, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Nome");
		text = new Text(sShell, SWT.BORDER);
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Disabled, so the code only ever holds what the constructors or limparCampos put there,
		// and Save parses it back.
		text.setEnabled(false);
		text.setLocation(new Point(56, 52));
		text.setSize(new Point(63, 24));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setEditable(true);
		text1 = new Text(sShell, SWT.BORDER);
		text1.setSize(new Point(244, 24));
		text1.setTextLimit(50);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text1.setLocation(new Point(56, 77));
		text1.addKeyListener(ouvinte);
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(223, 128));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				Grupo novoGrupo = new Grupo(sShell);
				
				// The code text must be a decimal integer, or parseInt throws
				// NumberFormatException and nothing is saved.
				novoGrupo.setCodigo(Integer.parseInt(text.getText()));
				novoGrupo.setNome(text1.getText());
				if(inclusao)
				{
					// After a successful insert the form is cleared and a fresh code is fetched;
					// if the insert fails, the typed name stays so it can be corrected.
					if(novoGrupo.incluirGrupo()){
						limparCampos();
					}
				} else{
					// Updating requires Permissao.possuiPermissao(7,1); a false result ends the
					// click and leaves the dialog open and unchanged.
					if(!Permissao.possuiPermissao(7,1)){
						return;
					}
					if(novoGrupo.alterarGrupo()){
						sShell.close();
					}
				}
			}
		});

		button1 = new Button(sShell, SWT.NONE);
		button1.setLocation(new Point(146, 128));
		button1.setText("&Sair");
		button1.setSize(new Point(77, 23));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(6, 56, 47, 16));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Código");
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Grupos");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setSize(new Point(312, 45));
		
		createGroup();
		// Places the cursor in the name field when the dialog appears.
		text1.forceFocus();
	}
	/**
	 * Prepares the next insert by blanking the name, asking Grupo for a new code and refocusing
	 * the name field; any exception is only printed.
	 */
	private void limparCampos() {
		try {
			text1.setText("");
			text.setText(new Grupo(sShell).mostrarNovoCodigo());
			text1.forceFocus();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	/**
	 * Fetches the group through localizarGrupo and copies its code and name into the two fields.
	 */
	private void mostrarDados(Integer codigoDoGrupo) {
		Grupo grupoLocalizado = new Grupo(sShell).localizarGrupo(codigoDoGrupo,false);
		text.setText(grupoLocalizado.getCodigo().toString());
		text1.setText(grupoLocalizado.getNome());
	}
	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		// An empty 9-pixel-high group box between the name field and the buttons serves as a
		// divider line.
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(56, 107));
		group.setSize(new Point(244, 9));
	}
}
