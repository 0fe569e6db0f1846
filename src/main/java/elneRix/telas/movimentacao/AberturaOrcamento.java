/*
 * Builds and opens a dialog for starting a quote that needs both a client and a salesperson. The
 * client code field and its search icon go through carregarCliente, and the salesperson field and
 * its icon through carregarVendedor. Each of these stores the located record in a field, fills a
 * read-only name box and moves focus onward, from client to salesperson to validity. Date and time
 * are filled from the server and disabled, and validity starts from the configured quote term.
 * Gravar copies both records and the field texts into a new Orcamento and, if abrirOrcamento
 * succeeds, closes the dialog and opens ProdutosDoOrcamento for it.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Cliente;
import elneRix.modelo.Orcamento;
import elneRix.modelo.Vendedor;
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

public class AberturaOrcamento {
  	
  private   Shell sShell = null;
	private   CLabel lblOramento;
	private  Label label1 = null;
	private  Text text1 = null;
	private  Label label2 = null;
	private  Text text2 = null;
	private  Label label3 = null;
	private  Label label4 = null;
	private   Text text4 = null;
	private   Text text5 = null;
	private   Label label7 = null;
	private  Text text7 = null;
	private   Group group = null;
	private   Button button = null;
	private   Button button1 = null;
	private  Shell pai;	
	/**
	 * Client located by carregarCliente; set to null when the typed code is not a number or the
	 * load throws.
	 */
	private   Cliente cliente = null;
  private  TratarTeclas ouvinte = new TratarTeclas();
	private  Text text8 = null;
	private  CLabel cLabel = null;
	/**
	 * Validity field, prefilled from ConfigSistema.getPrazoDoOrcamento and passed to setValidade
	 * as text.
	 */
	private   Text text51 = null;
	private  Label label31 = null;

	/**
	 * Salesperson code field; its keys and the second search icon feed carregarVendedor.
	 */
	private  Text text21 = null;
  private   Label label32 = null;
  /**
   * Disabled box for the located salesperson's name, emptied when the lookup returns nothing.
   */
  private   Text text81 = null;
  private   CLabel cLabel1 = null;
  /**
   * Salesperson located by carregarVendedor; Gravar needs both this and cliente to be non-null.
   */
  private  Vendedor vendedor = null;



	/**
	 * Widgets must exist before inicializarCampos fills and disables them, and the shell opens
	 * last.
	 */
	public AberturaOrcamento(Shell Pai   ){
		pai = Pai;		
		createSShell();		
		inicializarCampos();
		sShell.open();
	}
  			

	  private void createSShell() {
	    sShell = new Shell(pai, SWT.DIALOG_TRIM);
	    Uteis.liberarRecursosAoFechar(sShell);
	    sShell.setText("Movimentos");
	    sShell.setSize(new Point(393, 318));
	    // Centres the dialog with integer division; a 1366x768 screen and the 393x318 shell give
	    // an origin of (486, 225).
	    Dimension sS=Toolkit.getDefaultToolkit().getScreenSize(); Rectangle retangulo=sShell.getBounds(); sShell.setBounds((sS.width-retangulo.width)/2,(sS.height-retangulo.height)/2,retangulo.width,retangulo.height);
	    lblOramento = new CLabel(sShell, SWT.NONE);
	    lblOramento.setBounds(new Rectangle(0, 0, 387, 45));
	    lblOramento.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
	    lblOramento.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	    lblOramento.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
	    lblOramento.setText(" Orçamento");
	    label1 = new Label(sShell, SWT.RIGHT);
	    label1.setBounds(new Rectangle(38, 60, 39, 17));
	    label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label1.setText("Código");
	    text1 = new Text(sShell, SWT.BORDER);
	    text1.setBounds(new Rectangle(80, 56, 81, 24));
	    text1.setEnabled(false);
	    text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	    text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label2 = new Label(sShell, SWT.RIGHT);
	    label2.setBounds(new Rectangle(8, 85, 69, 17));
	    label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label2.setText("Cliente");
	    text2 = new Text(sShell, SWT.BORDER);
	    text2.setBounds(new Rectangle(80, 81, 81, 24));
	    text2.setText("");
	    text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text2.addKeyListener(new KeyAdapter()
	    {
	    	public void keyPressed(KeyEvent e){    	  
	   	    try{
	   	      // The typed text is passed on as a string, so a non-numeric code is caught inside
	   	      // carregarCliente rather than here.
	   	      if ((e.keyCode == 13) || e.keyCode == 16777296)
	    	    {
	   	        carregarCliente(text2.getText());
	    	    }
	   	      else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()){
	   	        Integer codigo = new Consulta(sShell,"CLIENTES").getCodigoSelecionado();
	   	        // A search closed without a choice returns null, and the current client is then
	   	        // left unchanged.
	   	        if (codigo != null)
	   	        	carregarCliente(codigo.toString());
	    	    }
    	    }
	   	    catch (Exception exe){
	   	      // Errors from the search or the load are printed and the client name box is emptied.
	   	      exe.printStackTrace();
	   	      text8.setText("");
	   	    }
	    	}
	    });
		    text21 = new Text(sShell, SWT.BORDER);
		    text21.setText("");
		    text21.setSize(new Point(81, 24));
		    text21.setLocation(new Point(80, 106));
		    text21.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		    text21.addKeyListener(new KeyAdapter()
			    {
			    	public void keyPressed(KeyEvent e){    	 
			    		try{
			   	      // Here Integer.parseInt runs before carregarVendedor, so empty or
			   	      // non-numeric text fails in this handler and is only printed.
			   	      if ((e.keyCode == 13) || e.keyCode == 16777296){
			    	    	carregarVendedor(Integer.parseInt(text21.getText()));			    	    
			    	    }
			   	      else if (e.keyCode == ConfigSistema.getTeclaDeConsulta())
			    	    {
			   	        // The search result is handed straight to carregarVendedor, null included.
			   	        carregarVendedor(new Consulta(sShell,"VENDEDORES").getCodigoSelecionado());		  	         	   	    
			    	    }
		    	    }
			   	    catch (Exception exe){
			   	      exe.printStackTrace();
			   	    }		    		
			    	}	    
	    });
	    text51 = new Text(sShell, SWT.BORDER);
	    text51.setBounds(new Rectangle(80, 181, 81, 24));
	    text51.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text51.addKeyListener(ouvinte);
	    text7 = new Text(sShell, SWT.BORDER);
	    text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text7.setLocation(new Point(80, 206));
	    text7.setSize(new Point(280, 24));
	    text7.addKeyListener(ouvinte);
	    button = new Button(sShell, SWT.NONE);
	    button.setLocation(new Point(285, 252));
	    button.setText("&Gravar");
	    button.setSize(new Point(77, 23));
	    button.addSelectionListener(new SelectionAdapter()
	    {
	    	public void widgetSelected(SelectionEvent e){			    		
	    	  // A client and a salesperson must both be located; otherwise the warning is anchored
	    	  // to the client code field.
	    	  if (cliente != null && vendedor != null) {
	      	  Orcamento o = new Orcamento();
	      	  o.setCliente(cliente.getCodigo());
	      	  // Only the date is converted; time, notes and validity are stored as the raw field
	      	  // text, and the two codes come from the located records.
	      	  o.setData(ConverteDatas.convertDateUserBean(text4.getText()));
	      	  o.setHora(text5.getText());
	      	  o.setObs(text7.getText());
	      	  o.setValidade(text51.getText());
	      	  o.setVendedor(vendedor.getCodigo());
	      	  // Only a true result from abrirOrcamento closes this dialog and opens the product
	      	  // screen with the same Orcamento; otherwise the dialog stays open.
	      	  if (o.abrirOrcamento()) {
	      	    sShell.close();
	      	    new ProdutosDoOrcamento(o,true);	    	    	          
					} 
					} else
	          Uteis.exibirMensagem( text2, "Verifique se o cliente e o vendedor foram informados corretamente!");
					
        }
	    });
	    button1 = new Button(sShell, SWT.NONE);
	    button1.setLocation(new Point(208, 252));
	    button1.setText("&Sair");
	    button1.setSize(new Point(77, 23));
	    button1.addSelectionListener(new SelectionAdapter()
	    {
	    	public void widgetSelected(SelectionEvent e){
	    		sShell.close();
	    	}
	    });
	    label3 = new Label(sShell, SWT.RIGHT);
	    label3.setBounds(new Rectangle(15, 135, 62, 17));
	    label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label3.setText("Data");
	    label4 = new Label(sShell, SWT.RIGHT);
	    label4.setBounds(new Rectangle(15, 160, 62, 17));
	    label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label4.setText("Hora");
	    text4 = new Text(sShell, SWT.BORDER);
	    text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text4.setLocation(new Point(80, 131));
	    text4.setSize(new Point(81, 24));
	    text4.addKeyListener(ouvinte);
	    text4.addFocusListener(MascaraDatas.getFormatarDatas());
	    text5 = new Text(sShell, SWT.BORDER);
	    text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    text5.setLocation(new Point(80, 156));
	    text5.setSize(new Point(81, 24));
	    text5.addKeyListener(ouvinte);
	    label7 = new Label(sShell, SWT.RIGHT);
	    label7.setBounds(new Rectangle(15, 209, 62, 17));
	    label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    label7.setText("Obs");
	    createGroup();
	    text8 = new Text(sShell, SWT.BORDER);
	    text8.setBounds(new Rectangle(162, 81, 199, 24));
	    text8.setText("");
	    text8.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
	    text8.setEnabled(false);
	    text8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	    cLabel = new CLabel(sShell, SWT.NONE);
	    cLabel.setText("");
	    // Client search icon; its mouse listener is added at the end of this method, after the
	    // salesperson widgets.
	    cLabel.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
	    cLabel.setBounds(new Rectangle(361, 82, 22, 22));

		    label31 = new Label(sShell, SWT.RIGHT);
		    label31.setBounds(new Rectangle(15, 185, 62, 16));
		    label31.setText("Validade");
		    label31.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		    label32 = new Label(sShell, SWT.RIGHT);
		    label32.setBounds(new Rectangle(15, 109, 62, 16));
		    label32.setText("Vendedor");
		    label32.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		    text81 = new Text(sShell, SWT.BORDER);
		    text81.setBounds(new Rectangle(162, 106, 199, 24));
		    text81.setEnabled(false);
		    text81.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		    text81.setText("");
		    text81.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		    cLabel1 = new CLabel(sShell, SWT.NONE);
		    cLabel1.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		    cLabel1.setText("");
		    cLabel1.setBounds(new Rectangle(361, 107, 22, 22));
		    // Clicking the salesperson search icon does the same as the lookup key in the
		    // salesperson code field.
		    cLabel1.addMouseListener(new MouseAdapter(){
			    	public void mouseDown(MouseEvent e) {
			    		carregarVendedor(new Consulta(sShell,"VENDEDORES").getCodigoSelecionado());		  	         	   	    
			    	}
	    });

	    
	    // Same null check as the lookup key in the client field, so dismissing the search changes
	    // nothing.
	    cLabel.addMouseListener(new MouseAdapter(){
	    	public void mouseDown(MouseEvent e) {
	    		Integer codigo = new Consulta(sShell,"CLIENTES").getCodigoSelecionado();
		   	        if (codigo != null)
		   	        	carregarCliente(codigo.toString());
	    	}
	    });

    }
	  /**
	   * This method initializes group	
	   *
	   */
    private void createGroup() {
    	// A 9-pixel-high group with no children or listeners, placed between the notes field and
    	// the buttons as a visual divider.
    	group = new Group(sShell, SWT.NONE);
    	group.setLocation(new Point(82, 234));
    	group.setSize(new Point(280, 9));
    }
  
    
    private void inicializarCampos(){
      // The next code comes from nextID on a fresh Orcamento.
      text1.setText(new Orcamento().nextID());
      text2.setText("");
			text8.setText("");
      text4.setText(Uteis.getDataFormatadaServidor());
      // Date and time keep the server values because both fields are disabled right after being
      // filled.
      text4.setEnabled(false);
      text5.setText(Uteis.getHoraFormatadaServidor());
      text5.setEnabled(false);
      text7.setText("");   
      // Validity starts at the configured quote term and stays editable.
      text51.setText(ConfigSistema.getPrazoDoOrcamento());
    }
  
  	private void carregarCliente(String  idCliente){
  	  try {  
  	    // parseInt throws NumberFormatException for text such as "" or "12a", and the catch then
  	    // clears cliente but leaves the text fields as typed.
  	    Integer codigoCliente = Integer.parseInt(idCliente);
				cliente = new Cliente().localizarCliente(codigoCliente);
		  	// An unknown code makes localizarCliente return null, so cliente becomes null and the
		  	// fields keep what was typed.
		  	if (cliente != null) {
		    	text2.setText(cliente.getCodigo().toString()) ;
					text8.setText(cliente.getFantasia()) ;
					// Focus moves to the salesperson code so entry continues in order.
					text21.forceFocus();
		  	} 		
				}
  	  catch (Exception exe) {
  	    cliente = null;
  	  }
		}
  	
		private void carregarVendedor(Integer idVendedor) {
	    try {  
	      vendedor = new Vendedor(sShell).localizarVendedor(idVendedor,true) ;
	      // On success the code is rewritten from the record, the name is shown and focus moves to
	      // the validity field.
	      if (vendedor != null){
			    text21.setText(vendedor.getCodigo().toString()) ;
					text81.setText(vendedor.getNome()) ;
			    text51.forceFocus();
	      }
	      else {
	        // Not found: both salesperson boxes are emptied so no stale name remains once vendedor
	        // is null.
	        text21.setText("") ;
	        text81.setText("") ;
	      }	      
	    }
	    catch (Exception exe){
	      // An exception is printed and clears vendedor, but the text fields keep their contents.
	      exe.printStackTrace();
	      vendedor = null;
	    }
		}

}
