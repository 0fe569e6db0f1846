/*
 * Builds and opens a dialog for starting a purchase. The constructor creates the widgets, fills
 * the fields with the next code and the server date and time, then opens the shell. The supplier
 * code field and the search icon both route through carregarFornecedor. That method stores the
 * located Fornecedor in a field and shows its trade name beside the code. Gravar reads that stored
 * supplier together with the date, time, invoice number and notes into a new Compra. When
 * abrirCompra reports success, the dialog closes and a ProdutosDaCompra screen opens for the same
 * Compra.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Compra;
import elneRix.modelo.Fornecedor;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import limasoftware.conversao.ConverteDatas;
import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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

public class AberturaCompra {

  /**
   * Dialog shell, created as a child of pai in createSShell; every widget below is placed on it
   * with absolute coordinates.
   */
  private   Shell sShell = null;
	private   CLabel lblCompra;
	private  Label label1 = null;
	private  Text text1 = null;
	private  Label label2 = null;
	private  Text text2 = null;
	private  Label label3 = null;
	private  Label label4 = null;
	private   Text text4 = null;
	private   Label label5 = null;
	private  Text text5 = null;
	private   Text text6 = null;
	private   Label label7 = null;
	private  Text text7 = null;
	private   Group group = null;
	private   Button button = null;
	private   Button button1 = null;
	private  Shell pai;	
	/**
	 * Supplier located by carregarFornecedor. Gravar refuses to build a Compra while this is null,
	 * and it is reset to null when a lookup yields no code or no supplier.
	 */
	private   Fornecedor fornecedor = null;
  /**
   * One key handler instance shared by the date, time, invoice number and notes fields.
   */
  private  TratarTeclas ouvinte = new TratarTeclas();
	/**
	 * Disabled box that shows the located supplier's trade name; it is emptied when handling a key
	 * in the code field throws.
	 */
	private  Text text8 = null;
	private  CLabel cLabel = null;
	

	/**
	 * Order matters: inicializarCampos writes into widgets that createSShell creates, and the
	 * shell is opened only after both have run.
	 */
	public AberturaCompra(Shell Pai   ){
		pai = Pai;		
		createSShell();		
		inicializarCampos();
		sShell.open();
	}
  			

	  private void createSShell() {
	    sShell = new Shell(pai, SWT.DIALOG_TRIM);
	    Uteis.liberarRecursosAoFechar(sShell);
	    sShell.setText("Movimentos");
	    sShell.setSize(new Point(391, 293));
	    // Centres the dialog from the AWT screen size and the shell's current bounds, using
	    // integer division; for a 1366x768 screen and the 391x293 shell the origin becomes (487,
	    // 237).
	    Dimension sS=Toolkit.getDefaultToolkit().getScreenSize(); Rectangle retangulo=sShell.getBounds(); sShell.setBounds((sS.width-retangulo.width)/2,(sS.height-retangulo.height)/2,retangulo.width,retangulo.height);
	    lblCompra = new CLabel(sShell, SWT.NONE);
	    lblCompra.setBounds(new Rectangle(0, 0, 385, 45));
	    lblCompra.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
	    lblCompra.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	    lblCompra.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
	    lblCompra.setText(" Compra");
	    label1 = new Label(sShell, SWT.RIGHT);
	    label1.setBounds(new Rectangle(38, 60, 39, 17));
	    label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label1.setText("Código");
	    text1 = new Text(sShell, SWT.BORDER);
	    text1.setBounds(new Rectangle(80, 56, 81, 24));
	    // Disabled so the code shown by inicializarCampos cannot be edited here.
	    text1.setEnabled(false);
	    text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	    text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label2 = new Label(sShell, SWT.RIGHT);
	    label2.setBounds(new Rectangle(8, 85, 69, 17));
	    label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label2.setText("Fornecedor");
	    text2 = new Text(sShell, SWT.BORDER);
	    text2.setBounds(new Rectangle(80, 81, 81, 24));
	    text2.setText("");
	    text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text2.addKeyListener(new KeyAdapter()
	    {
	    	public void keyPressed(KeyEvent e){    	  
	   	    try{
	   	      // Key code 13 or the second listed code submits the typed text; Integer.parseInt
	   	      // throws on empty or non-numeric text, which lands in the catch below.
	   	      if ((e.keyCode == 13) || e.keyCode == 16777296)
	    	    {
	   	        carregarFornecedor(Integer.parseInt(text2.getText()));
	    	    }
	   	      else if (e.keyCode == ConfigSistema.getTeclaDeConsulta())
	    	    {
	   	        carregarFornecedor(new Consulta(sShell,"FORNECEDORES").getCodigoSelecionado());		  	         	   	    
	    	    }
    	    }
	   	    catch (Exception exe){
	   	      // On any failure the stack trace is printed and the name box is emptied, so no
	   	      // supplier name stays beside the bad input.
	   	      exe.printStackTrace();
	   	      text8.setText("");
	   	    }
	    	}
	    	});
	    label3 = new Label(sShell, SWT.RIGHT);
	    label3.setBounds(new Rectangle(15, 110, 62, 17));
	    label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label3.setText("Data");
	    label4 = new Label(sShell, SWT.RIGHT);
	    label4.setBounds(new Rectangle(15, 135, 62, 17));
	    label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label4.setText("Hora");
	    text4 = new Text(sShell, SWT.BORDER);
	    text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text4.setLocation(new Point(80, 106));
	    text4.setSize(new Point(81, 24));
	    text4.addKeyListener(ouvinte);
	    // The date field also gets the date-formatting focus listener, in addition to the shared
	    // key handler.
	    text4.addFocusListener(MascaraDatas.getFormatarDatas());
	    label5 = new Label(sShell, SWT.RIGHT);
	    label5.setBounds(new Rectangle(15, 160, 62, 17));
	    label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label5.setText("Número nota");
	    text5 = new Text(sShell, SWT.BORDER);
	    text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text5.setLocation(new Point(80, 131));
	    text5.setSize(new Point(81, 24));
	    text5.addKeyListener(ouvinte);
	    text6 = new Text(sShell, SWT.BORDER);
	    text6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text6.setLocation(new Point(80, 156));
	    text6.setSize(new Point(81, 24));
	    text6.addKeyListener(ouvinte);
	    label7 = new Label(sShell, SWT.RIGHT);
	    label7.setBounds(new Rectangle(15, 185, 62, 17));
	    label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label7.setText("Obs");
	    text7 = new Text(sShell, SWT.BORDER);
	    text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text7.setLocation(new Point(80, 181));
	    text7.setSize(new Point(280, 24));
	    text7.addKeyListener(ouvinte);
	    createGroup();
	    button = new Button(sShell, SWT.NONE);
	    button.setLocation(new Point(284, 228));
	    button.setText("&Gravar");
	    button.setSize(new Point(77, 23));
	    button.addSelectionListener(new SelectionAdapter()
	    {
	    	public void widgetSelected(SelectionEvent e){			    		
	    	  // Nothing is saved without a located supplier; the warning is shown against the
	    	  // supplier code field instead.
	    	  if (fornecedor != null) {
	      	  Compra compra = new Compra();
	      	  compra.setFornecedor(fornecedor.getCodigo());
	      	  // The typed date is converted by ConverteDatas before being set, while the time,
	      	  // invoice number and notes go in as raw text.
	      	  compra.setData(ConverteDatas.convertDateUserBean(text4.getText()));
	      	  compra.setHora(text5.getText());
	      	  compra.setNumeroNota(text6.getText());
	      	  compra.setObs(text7.getText());
	      	  // Only when abrirCompra returns true is this dialog closed and the product-entry
	      	  // screen opened for the same Compra; on false the dialog stays open with its values.
	      	  if (compra.abrirCompra())
	      	  {
	      	    sShell.close();
	      	    new ProdutosDaCompra(compra,true);
	      	  }	    	    	          
					} 
	   	    else
	          Uteis.exibirMensagem( text2, "Verifique se o fornecedor foi informado corretamente!");
        }
	    	});
	    button1 = new Button(sShell, SWT.NONE);
	    button1.setLocation(new Point(207, 228));
	    button1.setText("&Sair");
	    button1.setSize(new Point(77, 23));
	    text8 = new Text(sShell, SWT.BORDER);
	    text8.setBounds(new Rectangle(162, 81, 199, 24));
	    text8.setText("");
	    text8.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
	    text8.setEnabled(false);
	    text8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    cLabel = new CLabel(sShell, SWT.NONE);
	    cLabel.setText("");
	    // Search icon loaded from the classpath; clicking it runs the same supplier lookup as the
	    // lookup key in the code field.
	    cLabel.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
	    cLabel.setBounds(new Rectangle(361, 82, 22, 22));
	    cLabel.addMouseListener(new MouseAdapter(){
	    	public void mouseDown(MouseEvent e) {
	    	  carregarFornecedor(new Consulta(sShell,"FORNECEDORES").getCodigoSelecionado());		  	         	   	    
	    	}
	    });
	    button1.addSelectionListener(new SelectionAdapter()
	    {
	    	public void widgetSelected(SelectionEvent e){
	    		sShell.close();
	    	}
	    });
    }
	  /**
	   * This method initializes group	
	   *
	   */
    private void createGroup() {
    	group = new Group(sShell, SWT.NONE);
    	// A 9-pixel-high group with no children or listeners, placed between the notes field and
    	// the buttons as a visual divider.
    	group.setLocation(new Point(80, 210));
    	group.setSize(new Point(280, 9));
    }
  
    
    private void inicializarCampos(){
      // The code shown is whatever Compra.mostrarProximoCodigo returns, and the date and time
      // fields start with values formatted by Uteis from the server.
      text1.setText(Compra.mostrarProximoCodigo());
      text2.setText("");
			text8.setText("");
      text4.setText(Uteis.getDataFormatadaServidor());
      text5.setText(Uteis.getHoraFormatadaServidor() );
      text6.setText("");
      text7.setText("");            
    }
  
  	private void carregarFornecedor(Integer  codigoFornecedor){
			// A null code, as from a search closed without a choice, clears the stored supplier
			// without touching the text fields.
			if (codigoFornecedor != null) {
		  	fornecedor = new Fornecedor(sShell).localizarFornecedor(codigoFornecedor);
		  	// When found, the code field is rewritten from the record and focus jumps to the date
		  	// field; an unknown code leaves fornecedor null and the fields as typed.
		  	if (fornecedor != null) {
					text8.setText(fornecedor.getFantasia()) ;
		    	text2.setText(fornecedor.getCodigo().toString()) ;
		      text4.forceFocus();
		  	} else fornecedor = null;
		  }else fornecedor = null;			
		}


}
