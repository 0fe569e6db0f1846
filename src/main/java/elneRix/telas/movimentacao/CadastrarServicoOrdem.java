/*
 * Shows a modal SWT dialog for adding or editing one service line, a ServicoAparelhoOrdem, on a
 * device of a service order. The service is chosen in a combo filled with the names returned by
 * Produto.mostrarServicos. Picking a name looks up the product by name and presets quantity 1 with
 * its sale price as price and total. Quantity and price edits recompute the total. Gravar stores
 * the combo text and the numbers into sao, inserts or updates it according to inclusao, and
 * refreshes the list through CadastrarOrdemServico.mostrarServico.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Produto;
import elneRix.modelo.ServicoAparelhoOrdem;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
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
import org.eclipse.swt.widgets.Text;

public class CadastrarServicoOrdem {

	private Shell sShell = null;
	private Label label = null;
	private Label label1 = null;
	private Label label2 = null;
	private Text text = null;
	private Text text1 = null;
	private Text text2 = null;
	private Group group = null;
	private Button button = null;
	private Button button1 = null;
	
	private Shell pai;
	/**
	 * True routes saving to incluirServicoAparelhoOrdem, false to atualizarServicoAparelhoOrdem.
	 */
	private boolean inclusao;
	/**
	 * Filled from the fields on save; the edit constructor replaces it with the record passed in.
	 */
	private ServicoAparelhoOrdem sao = new ServicoAparelhoOrdem(); 
	private TratarTeclas ouvinte = new TratarTeclas();
	private Label label3 = null;
	private Combo combo = null;
	
	/**
	 * Inclusion mode: the device code is set on sao, and the combo starts on its blank first
	 * entry.
	 */
	public CadastrarServicoOrdem(Shell Pai,Integer codigoAparelhoDaOrdem){
		
		pai = Pai;
		sao.setAparelhoOrdem(codigoAparelhoDaOrdem);
		this.inclusao = true;
		
		createSShell();
		
		sShell.open();
		
	}
	 
	/**
	 * Edit mode: widgets must exist before they are filled, so createSShell runs first; the
	 * service name is put into the combo text even if it is not one of the listed entries.
	 */
	public CadastrarServicoOrdem(Shell Pai,ServicoAparelhoOrdem sao) {

		pai = Pai;
		createSShell();
		
		this.sao = sao;
		this.combo.setText(sao.getServico());
		this.text.setText(ConverteNumeros.changeNumberDbUser(sao.getQtde().floatValue()));
		this.text1.setText(ConverteValores.changeValDbUser(sao.getPreco().floatValue()));
		this.text2.setText(ConverteValores.changeValDbUser(sao.getTotal().floatValue()));
		
		inclusao = false;
		
		sShell.open();
		
	}

	private void createSShell() {
		sShell = new Shell(pai,SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Serviços ");
		sShell.setSize(new Point(297, 236));
		// Centres the 297x236 shell on the screen; on a 1280x1024 screen it goes to x=491, y=394.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
        sShell.setBounds((sS.width - retangulo.width) / 2,(sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
		
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(13, 57, 59, 17));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Serviço");
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(13, 107, 59, 17));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Preço");
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(38, 82, 34, 16));
		label2.setText("Qtde");
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3 = new Label(sShell, SWT.RIGHT);
		label3.setBounds(new Rectangle(38, 132, 34, 16));
		label3.setText("Total");
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		this.createCombo();
		text = new Text(sShell, SWT.BORDER);
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setLocation(new Point(75, 78));
		text.setSize(new Point(86, 24));
		text.addKeyListener(this.ouvinte);
		// Both gaining and losing focus on the quantity recompute the total; gaining focus also
		// selects the text for overwriting.
		text.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				calcularTotal();
			}
			public void focusGained(FocusEvent e){
				text.selectAll();			
				calcularTotal();
			}
		});
		text1 = new Text(sShell, SWT.BORDER);
		text1.setBounds(new Rectangle(75, 103, 86, 24));
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.addKeyListener(this.ouvinte);
		// The price switches to a plain number while edited and back to the display format
		// afterwards, then the total is recomputed.
		text1.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				text1.setText(ConverteNumeros.changeNumberVal(text1.getText()));
				calcularTotal();
			}
			public void focusGained(FocusEvent e){
				text1.setText(ConverteValores.changeValNumber(text1.getText()));
				text1.selectAll();
			}
		});
		text2 = new Text(sShell, SWT.BORDER);
		text2.setBounds(new Rectangle(75, 128, 86, 24));
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.addKeyListener(this.ouvinte);
		// The total field can be edited, but on focus loss calcularTotal replaces it with quantity
		// times price whenever both parse.
		text2.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				text2.setText(ConverteNumeros.changeNumberVal(text2.getText()));
				calcularTotal();
			}
			public void focusGained(FocusEvent e){
				text2.setText(ConverteValores.changeValNumber(text2.getText()));
				text2.selectAll();
			}
		});
		this.createGroup();
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(203, 171));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){			
				// Any exception while converting or saving is printed, and the dialog stays as it
				// is.
				try {
					sao.setServico(combo.getText());
					sao.setPreco(ConverteValores.convFloatUserBean(text1.getText()));
					sao.setQtde(ConverteValores.convFloatUserBean(text.getText()));
					sao.setTotal(ConverteValores.convFloatUserBean(text2.getText()));
					
					// After an insert the fields are cleared for the next service; after an update
					// the dialog closes.
					if(inclusao){
						if(sao.incluirServicoAparelhoOrdem()){
							CadastrarOrdemServico.mostrarServico();
							limparCampos();
						}
					}else{
						if(sao.atualizarServicoAparelhoOrdem()){
							CadastrarOrdemServico.mostrarServico();
							limparCampos();
							sShell.close();	
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(new Rectangle(125, 171, 77, 23));
		button1.setText("&Sair");
		label4 = new CLabel(sShell,SWT.NONE);
		label4.setBounds(new Rectangle(0, 0, 291, 45));
		label4.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		label4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label4.setText(" Serviço");
		button1.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				sShell.close();
			}
		});
	}

	/**
	 * Builds the service combo; it must exist before the quantity and price fields are used, since
	 * its listener writes into them.
	 */
	private void createCombo() {
		combo = new Combo(sShell, SWT.NONE);
		combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		combo.setBounds(new Rectangle(75, 53, 205, 24));
		combo.addKeyListener(this.ouvinte);
		// A name that matches a product sets quantity 1 and price equal to total at its sale
		// price. An exception sets quantity 1 and zero price and total. A null result from the
		// lookup leaves the fields unchanged.
		combo.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e){
				try {
					Produto p = new Produto(sShell).localizarProduto(combo.getText());
					if(p != null){
						text.setText("1");
						text1.setText(ConverteValores.changeValDbUser(p.getPrecoVenda().floatValue()));
						text2.setText(ConverteValores.changeValDbUser(p.getPrecoVenda().floatValue()));
					}
				} catch (Exception exe) {
					exe.printStackTrace();
					text.setText("1");
					text1.setText(ConverteNumeros.changeNumberVal("0"));
					text2.setText(ConverteNumeros.changeNumberVal("0"));
				}
			}
			public void widgetDefaultSelected(SelectionEvent e){
				
			}
		});
		
		// A blank entry goes in at index 0 before the service names, so select(0) shows an empty
		// choice; a failure while reading is printed and leaves the entries added so far.
		try {
			ResultSet rs = Produto.mostrarServicos();
			combo.add("");
			while(rs.next()){
				combo.add(rs.getString("cnome"));
			}
			rs.close();
			combo.select(0);
			
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		
	}
	
	/**
	 * Adds an empty group 9 pixels high between the Total field and the buttons.
	 */
	private void createGroup() {
		group = new Group(sShell, SWT.NONE);
		group.setLocation(new Point(75, 154));
		group.setSize(new Point(205, 9));
		
	}

	/**
	 * Quantity and price are converted to the database format and multiplied; for example, 3 ×
	 * 20.00 gives 60.00 in user format. If either does not parse, the total keeps its old text.
	 */
	private void calcularTotal(){
		
		try {
			float qtde 	 = Float.parseFloat(ConverteNumeros.changeNumberUserDb(text.getText()));
			float preco  = Float.parseFloat(ConverteValores.changeValUserDb(text1.getText()));
			
			text2.setText(ConverteValores.changeValDbUser(qtde*preco));
			
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		
	}

	/**
	 * Resets the form for the next entry, with the combo back on its blank first entry and holding
	 * the focus.
	 */
	private void limparCampos(){
		text.setText("");
		text1.setText("");
		text2.setText("");
		combo.select(0);
		combo.forceFocus();
		
	}

	private CLabel label4;

}
