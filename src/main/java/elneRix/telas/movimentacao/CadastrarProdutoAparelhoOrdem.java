/*
 * Shows a modal SWT dialog for adding or editing one part (product) line, a ProdutoAparelhoOrdem,
 * on a device of a service order. One constructor opens it in inclusion mode for a device code,
 * and the other opens it in edit mode filled from an existing record. The user enters a product
 * code, or picks one from a search, and carregarProduto fills the name, price and total. Leaving
 * the quantity or price field recomputes the total. Gravar copies the fields into pao, inserts or
 * updates it according to inclusao, and refreshes the parts list through
 * CadastrarOrdemServico.mostrarProduto.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Produto;
import elneRix.modelo.ProdutoAparelhoOrdem;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CadastrarProdutoAparelhoOrdem {

	private Shell sShell = null;
	private Label label = null;
	private Label label1 = null;
	private Label label2 = null;
	private Label label3 = null;
	private Text text = null;
	private Text text1 = null;
	private Text text2 = null;
	private Group group = null;
	private Button button = null;
	private Button button1 = null;
	
	private Shell pai;
	/**
	 * Chooses the save path: true calls incluirProdutoAparelhoOrdem, false calls
	 * atualizarProdutoAparelhoOrdem.
	 */
	private boolean inclusao;
	/**
	 * Bean that the save button fills from the fields; in edit mode it is replaced by the record
	 * passed in.
	 */
	private ProdutoAparelhoOrdem pao = new ProdutoAparelhoOrdem(); 
	/**
	 * A single TratarTeclas instance is shared as the key listener of the quantity, price and
	 * total fields.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();
	private Text text3 = null;
	private Text text4 = null;
	private CLabel cLabel = null;
	/**
	 * Product found by the last lookup in carregarProduto; it is set to null when that lookup gets
	 * a null code.
	 */
	private Produto produto = null;
	
	/**
	 * Inclusion mode: the device code goes on pao before the widgets exist, and createSShell must
	 * run before text3 is focused because text3 is created there.
	 */
	public CadastrarProdutoAparelhoOrdem(Shell Pai, Integer codigoAparelhoDaOrdem){
		
		pai = Pai;
		pao.setAparelhoOrdem(codigoAparelhoDaOrdem);
		this.inclusao = true;
		
		createSShell();
		text3.forceFocus();
		sShell.open();
		
	}
	 
	/**
	 * Edit mode: createSShell must run first because the text fields stay null until it builds
	 * them; the quantity, price and total values are then converted from the database format for
	 * display.
	 */
	public CadastrarProdutoAparelhoOrdem(Shell Pai,ProdutoAparelhoOrdem pao) {

		pai = Pai;
		createSShell();
		
		this.pao = pao;
		this.text.setText(ConverteNumeros.changeNumberDbUser(pao.getQtde().floatValue()));
		this.text1.setText(ConverteValores.changeValDbUser(pao.getPreco().floatValue()));
		this.text2.setText(ConverteValores.changeValDbUser(pao.getTotal().floatValue()));
		
		this.text3.setText(pao.getProduto().toString());
		// Only the product code is kept on pao, so the name is looked up again from that code.
		this.text4.setText(new Produto().localizarProduto(pao.getProduto()).getNome()); 
		inclusao = false;

		sShell.open();
		
	}

	private void createSShell() {
		sShell = new Shell(pai,SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Serviços ");
		sShell.setSize(new Point(330, 233));
		// Centres the dialog using the AWT screen size; on a 1280x1024 screen, the 330x233 shell
		// is placed at x=(1280-330)/2=475 and y=(1024-233)/2=395.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
        sShell.setBounds((sS.width - retangulo.width) / 2,(sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
		
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(6, 55, 59, 17));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Peça");
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(6, 105, 59, 17));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Preço");
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(31, 80, 34, 16));
		label2.setText("Qtde");
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3 = new Label(sShell, SWT.RIGHT);
		label3.setBounds(new Rectangle(31, 130, 34, 16));
		label3.setText("Total");
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text = new Text(sShell, SWT.BORDER);
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setLocation(new Point(68, 76));
		text.setSize(new Point(86, 24));
		text.addKeyListener(this.ouvinte);
		// Leaving the quantity field recomputes the total from quantity times price.
		text.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				calcularTotal();
			}
		});
		text1 = new Text(sShell, SWT.BORDER);
		text1.setBounds(new Rectangle(68, 101, 86, 24));
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.addKeyListener(this.ouvinte);
		// The price switches to an editable plain number on focus gain and back to the display
		// format on focus loss, and then the total is recomputed.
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
		text2.setBounds(new Rectangle(68, 126, 86, 24));
		text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.addKeyListener(this.ouvinte);
		// On focus loss the total field is reformatted, but calcularTotal then overwrites it with
		// quantity times price whenever both parse.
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
		button.setLocation(new Point(219, 168));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){			
				// A product code that is not numeric throws NumberFormatException; it is printed
				// and nothing is saved.
				try {
					pao.setProduto(Integer.parseInt(text3.getText()));
					pao.setPreco(ConverteValores.convFloatUserBean(text1.getText()));
					pao.setQtde(ConverteValores.convFloatUserBean(text.getText()));
					pao.setTotal(ConverteValores.convFloatUserBean(text2.getText()));
					
					// After an insert, the dialog stays open with cleared fields so that another
					// part can be added; after an update, it closes.
					if(inclusao){
						if(pao.incluirProdutoAparelhoOrdem()){
							CadastrarOrdemServico.mostrarProduto();
							limparCampos();
						}
					}else{
						if(pao.atualizarProdutoAparelhoOrdem()){
							CadastrarOrdemServico.mostrarProduto();
							limparCampos();
							sShell.close();	
						}
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			}
		});
		button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(new Rectangle(141, 168, 77, 23));
		button1.setText("&Sair");
		text3 = new Text(sShell, SWT.BORDER);
		text3.setBounds(new Rectangle(68, 51, 62, 24));
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text3.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				try {
					// Enter, or the other key code checked here, loads the product typed in the
					// field; the system's configured search key opens the product search instead.
					if((e.keyCode == 13)||(e.keyCode == 16777296)){
						carregarProduto(Integer.parseInt(text3.getText()));
					}else if(e.keyCode == ConfigSistema.getTeclaDeConsulta()){
						// The search may return no code; carregarProduto then only resets produto.
						carregarProduto(new Consulta(sShell,"PRODUTOS").getCodigoSelecionado());
					}
				} catch (NumberFormatException e1) {
				
					e1.printStackTrace();
				}
			}
		});
		text4 = new Text(sShell, SWT.BORDER);
		text4.setSize(new Point(167, 24));
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text4.setLocation(new Point(131, 51));
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		cLabel.setText("");
		cLabel.setBounds(new Rectangle(300, 52, 22, 22));
		label4 = new CLabel(sShell,SWT.NONE);
		label4.setBounds(new Rectangle(0, 0, 322, 45));
		label4.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		label4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label4.setText("Peças");
		
		// Clicking the magnifier icon opens the same product search as the search key.
		cLabel.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e){
				carregarProduto(new Consulta(sShell,"PRODUTOS").getCodigoSelecionado());
			}
		});
		
		button1.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				sShell.close();
			}
		});
	}

	/**
	 * Adds an empty group 9 pixels high between the Total field and the buttons.
	 */
	private void createGroup() {
		group = new Group(sShell, SWT.NONE);
		group.setLocation(new Point(68, 152));
		group.setSize(new Point(228, 9));
	}
	
	/**
	 * Converts the quantity and price from the user format to the database format, multiplies them
	 * and writes the total back in user format; for example, 2 × 15.50 gives 31.00. An empty or
	 * unparsable field throws, the exception is printed and the total keeps its old text.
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
	 * Resets the entry fields after a save and returns the focus to the product code.
	 */
	private void limparCampos(){
		text4.setText("");
		text3.setText("");
		text.setText("");
		text2.setText("");
		text3.setText("");
		text3.forceFocus();
		
	}
	/**
	 * A null code leaves the fields as they are. A product that is found fills the code and name,
	 * clears the quantity, and sets both price and total to its sale price. A code with no match
	 * clears every field.
	 */
	private void carregarProduto(Integer codigoProduto){
		
		if(codigoProduto != null){
			
			produto = new Produto().localizarProduto(codigoProduto);
		
			if(produto != null){
							
				text.forceFocus();
			
				text3.setText(produto.getCodigo().toString());
				text4.setText(produto.getNome());
				
				text.setText("");
				text1.setText(ConverteValores.changeValDbUser(produto.getPrecoVenda().floatValue()));
				text2.setText(ConverteValores.changeValDbUser(produto.getPrecoVenda().floatValue()));
				
						
			}else{
				
				text4.setText("");	
				text.setText("");
				text3.setText("");
				text1.setText("");	
				text2.setText("");	
					
			}
			
		}else{
			produto = null;
		
		}
		
	}

	private CLabel label4;

}
