/*
 * Opens a modeless window, centred on the screen, where the user enters a client code and then
 * opens that client's record. The code can be typed and confirmed with Enter, or chosen from a
 * lookup through the configured lookup key or the magnifier icon. Each of these routes goes
 * through carregarCliente, which writes the code field and the read-only name field. Aceitar opens
 * FichaCliente only when both fields hold text, and Sair closes the window.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.Cliente;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SelecionarCliente  {

	private Shell sShell = null;
	private Label label = null;
	private Text text = null;
	private Text text1 = null;
	private Label label1 = null;
	private Group group = null;
	private Button button1 = null;
	private Button button2 = null;
	/**
	 * Parent shell that owns the dialog created in createSShell.
	 */
	private Shell pai = null;
	private CLabel cLabel = null;

	/**
	 * Builds every widget and then opens the shell, so constructing the object shows the window;
	 * it does not wait for the window to close.
	 */
	public SelecionarCliente(Shell Pai) {
		super();
		this.pai = Pai;
		createSShell();
		sShell.open();
	}

	private void createSShell() {
		sShell = new Shell(pai, SWT.BORDER | SWT.TITLE | SWT.MODELESS
				| SWT.CLOSE);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText(" Financeiros");
		sShell.setSize(new Point(395, 180));
		sShell.setLayout(null);

		// Centres the window on the AWT screen; for example, on a 1366x768 screen the 395x180
		// shell is placed at x=(1366-395)/2=485 and y=(768-180)/2=294.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2,
				(sS.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);
		label = new Label(sShell, SWT.NONE);
		label.setText("Cliente");
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		label.setBounds(new Rectangle(17, 59, 43, 17));
		text = new Text(sShell, SWT.BORDER);
		text.setLocation(new Point(61, 55));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		text.setSize(new Point(64, 24));
		// The shared key handler is registered before the listener below.
		text.addKeyListener(new TratarTeclas());
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				try {
					// Enter or keypad Enter
					if (e.keyCode == 13 || e.keyCode == 16777296) {
						// Empty or non-numeric text makes parseInt throw; the catch below only
						// prints the error, and both fields keep their previous contents.
						carregarCliente(Integer.parseInt(text.getText()));
					} else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
						// A null result from the lookup leaves the fields unchanged.
						Integer codigo = new Consulta(sShell, "CLIENTES")
								.getCodigoSelecionado();
						if (codigo != null) {
							carregarCliente(codigo);
						}
					}
				} catch (NumberFormatException e1) {

					e1.printStackTrace();
				}

			}
		});

		text1 = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
		text1.setBounds(new Rectangle(126, 55, 230, 24));
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
		// Disabled and read-only, so only carregarCliente fills it; Aceitar uses its non-empty
		// text as the sign that a lookup found a client.
		text1.setEnabled(false);
		text1.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_CYAN));
		label1 = new Label(sShell, SWT.WRAP);
		label1.setBounds(new Rectangle(15, 12, 364, 36));
		label1
				.setText("Informe no campo abaixo o código do cliente e clique em aceitar para visualizar sua ficha");
		createGroup();
		
	
		sShell.addShellListener(new ShellAdapter() {
			
			// Each time the window is activated, focus returns to the code field with its text
			// selected, so typing replaces the old code.
			public void shellActivated(ShellEvent e) {
				text.forceFocus();
				text.selectAll();
			}
		});
		

		button1 = new Button(sShell, SWT.NONE);
		button1.setLocation(new Point(303, 115));
		button1.setText("&Aceitar");
		button1.setSize(new Point(77, 23));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Both fields must be non-empty; text1 gains text only through a successful
				// carregarCliente.
				if (text.getText().length() > 0 && text1.getText().length() > 0) {
					new FichaCliente(sShell, Integer
							.parseInt(text.getText()));
				} else {
					Uteis.exibirMensagem(text, "Informe o cliente!");
				}

			}
		});
		button2 = new Button(sShell, SWT.NONE);
		button2.setLocation(new Point(225, 115));
		button2.setText("&Sair");
		button2.setSize(new Point(77, 23));
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setImage(new Image(Display.getCurrent(), getClass()
				.getResourceAsStream("/elneRix/icones/procura.png")));
		cLabel.setText("");
		cLabel.setBounds(new Rectangle(359, 56, 22, 22));
		cLabel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Integer codigo = new Consulta(sShell, "CLIENTES")
						.getCodigoSelecionado();
				if (codigo != null) {
					carregarCliente(codigo);
				}
				
			}
			
			
		});
		button2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();

			}
		});
	}

	/**
	 * The group has no children; at 9 pixels high, only its border shows above the buttons.
	 */
	private void createGroup() {
		GridLayout gridLayout = new GridLayout();
		group = new Group(sShell, SWT.NONE);
		group.setLayout(gridLayout);
		group.setLocation(new Point(60, 95));
		group.setSize(new Point(320, 9));
	}

	/**
	 * A null id does nothing. A found client rewrites the code field with the stored code and
	 * fills the name with the client's fantasia. An unknown id shows a message and leaves both
	 * fields as they were. Any exception is only printed.
	 */
	private void carregarCliente(Integer id) {
		Cliente c;
		try {
			if (id != null) {
				
				c = new Cliente().localizarCliente(id);
				if (c != null) {
					text.setText(c.getCodigo().toString());
					text1.setText(c.getFantasia());
				}else{
					Uteis.exibirMensagem(text, "Cliente não localizado!");
				}
				
				
			} 
		} catch (Exception exe) {
			exe.printStackTrace();
		}

	}

}
