/*
 * Shows a dialog that creates or edits a tax situation record with a read-only code, a name and a
 * two-character parameter. The constructors call createSShell first, then set inclusao. After that
 * they fill the fields, either with the next code from SituacaoTributaria or with a stored record,
 * and only then open the shell. On Save, a new SituacaoTributaria is built from the three fields
 * and inclusao decides between insert and update. A successful insert clears the form for the next
 * entry, while a successful update closes the dialog.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.SituacaoTributaria;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CadastrarSituacaoTributaria {

	private Shell sShell = null;
	private Label label = null;
	private Label label1 = null;
	private Text text = null;
	private Text text1 = null;
	private Button button = null;
	private Button button1 = null;
	/**
	 * Chooses the Save path: true for insert, false for update; it is read only inside the Save
	 * handler.
	 */
	private boolean inclusao;

	private Shell pai;
	private Label label2 = null;
	private Text text2 = null;
	private CLabel cLabel = null;
	private Group group = null;
	/**
	 * A single key listener shared by the name and parameter fields.
	 */
	private TratarTeclas ouvinte=new TratarTeclas();

	
	/**
	 * Insert mode starts with the code proposed by SituacaoTributaria.mostrarNovoCodigo.
	 */
	public CadastrarSituacaoTributaria(Shell Pai){
		
		pai = Pai;
		createSShell();
		inclusao = true;
		text.setText(new SituacaoTributaria(sShell).mostrarNovoCodigo());
		sShell.open();
	}
	
	/**
	 * Edit mode passes the received code to mostrarDados, which loads the record before the dialog
	 * is shown.
	 */
	public CadastrarSituacaoTributaria(Shell Pai,Integer codigoDaCidade){
		
		pai = Pai;
		createSShell();
		inclusao = false;
		mostrarDados(codigoDaCidade);
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai,SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText(" Cadastros");
		sShell.setSize(new Point(296, 220));

		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		// Centres the dialog on the screen; a 296x220 shell on a 1024x768 screen lands at x =
		// (1024-296)/2 = 364 and y = (768-220)/2 = 274.
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);

		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(45, 89, 41, 17));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Nome");
		
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(15, 115, 71, 17));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Parâmetro");
		
		text = new Text(sShell, SWT.BORDER);
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text.setLocation(new Point(91, 60));
		text.setSize(new Point(63, 24));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Disabled, so the user cannot change the code that Save later parses with
		// Integer.parseInt.
		text.setEnabled(false);
		
		text1 = new Text(sShell, SWT.BORDER);
		text1.setSize(new Point(190, 24));
		text1.setTextLimit(50);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text1.setLocation(new Point(91, 85));
		text1.addKeyListener(ouvinte);
		
		text2=new Text(sShell,SWT.BORDER);
		text2.setSize(new Point(63, 24));
		// The parameter field accepts at most two characters.
		text2.setTextLimit(2);
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text2.setLocation(new Point(91, 111));
		text2.addKeyListener(ouvinte);
		
		
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(204, 160));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// A new model object is built on every click from the current contents of all
				// three fields.
				SituacaoTributaria st=new SituacaoTributaria(sShell);
				
				st.setCodigo(Integer.parseInt(text.getText()));
				st.setNome(text1.getText());
				st.setParametro(text2.getText());
				if(inclusao)
				{
					// The form is cleared and renumbered only when the insert reports success;
					// after a failure, the entered values stay in place.
					if(st.incluirSituacaoTributaria()){
						limparCampos();
					}
				} else{
					// Editing needs Permissao.possuiPermissao(9,1); without it the handler returns
					// and nothing is saved or closed.
					if(!Permissao.possuiPermissao(9,1)){
						return;
					}
					// The dialog closes only when alterarSituacaoTributaria reports success.
					if(st.alterarSituacaoTributaria()){
						sShell.close();
					}
				}
			}
		});

		button1 = new Button(sShell, SWT.NONE);
		button1.setLocation(new Point(127, 160));
		button1.setText("&Sair");
		button1.setSize(new Point(77, 23));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(45, 64, 41, 17));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Código");
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Sit. Tributária");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setSize(new Point(290, 50));
		
		createGroup();
		// Focuses the name field so typing can start at once.
		text1.forceFocus();
	}
	/**
	 * Blanks name and parameter, fetches a new code and refocuses the name field for the next
	 * insert; exceptions are printed and otherwise ignored.
	 */
	private void limparCampos() {
		try {
			text1.setText("");
			text2.setText("");
			text.setText(new SituacaoTributaria(sShell).mostrarNovoCodigo());
			text1.forceFocus();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	/**
	 * Loads the record through localizarSituacaoTributaria and copies its code, name and parameter
	 * into the fields.
	 */
	private void mostrarDados(Integer codigoSituacao) {
		SituacaoTributaria stLocalizada=new SituacaoTributaria(sShell).localizarSituacaoTributaria(codigoSituacao,false);
		text.setText(stLocalizada.getCodigo().toString());
		text1.setText(stLocalizada.getNome());
		text2.setText(stLocalizada.getParametro());
	}
	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		// An empty, 9-pixel-high group box below the parameter field draws a separator above the
		// buttons.
		group = new Group(sShell, SWT.NONE);
		group.setLocation(new Point(20, 141));
		group.setSize(new Point(261, 9));
	}
}
