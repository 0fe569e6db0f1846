/*
 * Provides the shared search window that concrete search screens extend. It lays out a field
 * chooser, a search box, a results table and accept and exit buttons. Loading, editing and
 * deleting are left to the overridable mostraDados, alterarRegistro and excluirRegistro, which do
 * nothing here. The constructor only builds the shell, so opening it and running the event loop
 * fall to the caller or subclass. The chamadaCadastro flag chooses the mode. When true, accept,
 * Enter and double-click edit the selected record, and accept then reloads. When false, accept
 * stores the selected row's first column as a string code and closes.
 */
package elneRix.telas.comum;

import elneRix.uteis.Confirmacao;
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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public abstract class ConsultaCadastro {

	public Shell sShell = null;

	public Table table = null;

	public Combo combo = null;

	public Text text = null;

	public Label label1 = null;

	public Label label2 = null;

	public Button button3 = null;

	public Button button4 = null;

	public Shell pai = null;

	public Group group = null;

	public CLabel cLabel = null;

	/**
	 * Starts as an empty string and stays so if the window is closed with Sair or no row is
	 * accepted.
	 */
	private String codigoSelecionado = "";

	private boolean chamadaDoCadastro;
	
	public ConsultaCadastro(Shell Pai, boolean chamadaCadastro) {
		super();
		pai = Pai;
		createSShell();
		// Assigned after createSShell, which works because the listeners read this field only when
		// events fire, after construction.
		this.chamadaDoCadastro = chamadaCadastro;
	}

	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText(" Pesquisa");
		sShell.setSize(new Point(677, 475));
		// Centres with integer division. For example, a 677x475 shell on a 1366x768 screen lands
		// at x = 344 and y = 146.
		Dimension sS = Toolkit.getDefaultToolkit()
				.getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2,
				(sS.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);

		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(27, 63, 44, 16));
		label1.setVisible(true);
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Campo");

		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(18, 89, 53, 16));
		label2.setVisible(true);
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Pesquisa");

		combo = new Combo(sShell, SWT.READ_ONLY);
		combo.setVisible(true);
		combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		combo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		combo.setBounds(new Rectangle(76, 59, 588, 27));
		combo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
			    // Choosing the Data field prefills the box with the server's formatted date and
			    // selects it, so typing replaces it.
			    if (combo.getText().equals("Data")) {
				    text.forceFocus();
					text.setText(Uteis.getDataFormatadaServidor());
					text.selectAll();
				}
			}
		});

		text = new Text(sShell, SWT.BORDER);
		text.setBackground(Display.getCurrent()
				.getSystemColor(SWT.COLOR_CYAN));
		text.setSize(new Point(588, 24));
		text.setLocation(new Point(76, 85));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR))
					mostraDados();
			}

		});


        createCombo();
		createTable();

		button3 = new Button(sShell, SWT.NONE);
		button3.setText("&Aceitar");
		button3.setLocation(new Point(587, 413));
		button3.setSize(new Point(77, 23));
		button3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Edit mode reloads the table after editing so changes show up.
				if (chamadaDoCadastro) {
					alterarRegistro();
					
					mostraDados();
				} else	{
									    
					// With no selection, the -1 index makes getItem throw. The trace is printed,
					// and the window stays open with the code unchanged.
					try{
						codigoSelecionado = table.getItem(table.getSelectionIndex()).getText(0);

						sShell.close();
					} catch(Exception exe){
					    exe.printStackTrace();
					}
				}
			}
		});


		button4 = new Button(sShell, SWT.NONE);
		button4.setText("&Sair");
		button4.setSize(new Point(77, 23));
		button4.setLocation(new Point(509, 413));
		

		createGroup();

		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Pesquisa");
		cLabel.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		cLabel.setLocation(new Point(0, 0));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setSize(new Point(671, 45));

		button4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {sShell.close();}
		});

	}

	/**
	 * Hooks for subclasses. These empty defaults leave accept, Enter and Delete with no effect on
	 * data.
	 */
	public void alterarRegistro(){}
	
   public void excluirRegistro(){}
   
   public void mostraDados(){}


	private void createTable() {
		table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(7, 116, 657, 285));
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Delete asks for confirmation before checking the selection. excluirRegistro runs
				// only when the user confirms and a row is selected, and no reload follows here.
				if (e.keyCode == SWT.DEL) {
		           if(Confirmacao.getConfirmacao()){
		             int i = table.getSelectionIndex();
		            if(i != -1) excluirRegistro();
		           }
                  
				} else if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {

					// Outside edit mode, Enter and double-click in the table do nothing, and only
					// the accept button picks a row.
					if (chamadaDoCadastro)
						alterarRegistro();
				}
			}
		});

       table.addMouseListener(new MouseAdapter(){
         public void mouseDoubleClick(MouseEvent e){
          if(chamadaDoCadastro)  alterarRegistro();
         }
       });

	}

	private void createCombo() {

	}

	private void createGroup() {
		group = new Group(sShell, SWT.NONE);
		group.setLocation(new Point(7, 402));
		group.setSize(new Point(657, 6));

	}

	public String getCodigoSelecionado() {return codigoSelecionado; }
}
