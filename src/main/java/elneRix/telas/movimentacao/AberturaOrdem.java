/*
 * Opens a window for starting a new order of type "Orçamento". The constructor builds every
 * widget, fills the fields with defaults from ConfigSistema and the server date and time, and then
 * shows the shell. The user picks a client by typing a code and pressing Enter, by pressing the
 * configured lookup key or F12, or by clicking the search icon. Each of these paths stores the
 * client in the shared cliente field, and Gravar refuses to save while that field is null. On a
 * successful save, the window closes and CadastrarOrdemServico opens for the new Ordem.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Cliente;
import elneRix.modelo.Ordem;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Date;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;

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

public class AberturaOrdem {

	private Shell sShell = null; //  @jve:decl-index=0:visual-constraint="463,162"
	private Label labelCliente = null;
	private Text textNumero = null;
	private Text textNomeCliente = null;
	private Label labelData = null;
	private Label labelHora = null;
	private Label labelAtendente = null;
	private Label labelNumero = null;
	private Text textCliente = null;
	private Text textData = null;
	private Text textHora = null;
	private Text textAtendente = null;
	private Text textObs = null;
	private Label labelObs = null;
	private Group group = null;
	private Button buttonGravar = null;
	private Button buttonCancelar = null;
	private Shell pai;
	/**
	 * Holds the client currently chosen. It is set by carregarCliente and by the F12 listener.
	 * Null means no client is chosen, and in that case Gravar only shows a message.
	 */
	private Cliente cliente = null;
	/**
	 * One TratarTeclas instance is shared as a key listener by the number, date, time, attendant,
	 * validity, scheduled, observation and price fields.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();
	private Text textValidade = null;
	private Label labelValidade = null;
	private CLabel labelTitulo;
	private CLabel labelProcura = null;
	private Text textPrecoOrcamento = null;
	private Label labelPrecoOrcamento = null;
	private Text textAgendado = null;
	private Label labelAgendado = null;

	/**
	 * Widgets must exist before inicializarCampos writes into them. The shell is opened last so it
	 * appears with its defaults already filled in.
	 */
	public AberturaOrdem(Shell Pai) {
		pai = Pai;
		createSShell();
		inicializarCampos();
		sShell.open();
	}

	/**
     * This method initializes sShell
     */
    private void createSShell() {
        sShell = new Shell(pai, SWT.DIALOG_TRIM);
        Uteis.liberarRecursosAoFechar(sShell);
        sShell.setText("Orçamento");
        sShell.setSize(new Point(412, 365));
        
        // Centres the shell on the screen using the AWT screen size and the 412x365 size set just
        // above. For example, on a 1280x1024 screen, x is (1280-412)/2 = 434 and y is (1024-365)/2
        // = 329.
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        final Rectangle retangulo = sShell.getBounds();
        sShell.setBounds((sS.width-retangulo.width)/2, (sS.height-retangulo.height)/2, retangulo.width, retangulo.height);
        
        labelCliente = new Label(sShell, SWT.RIGHT);
        labelCliente.setBounds(new Rectangle(31, 84, 53, 17));
        labelCliente.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        labelCliente.setText("Cliente");
        textNumero = new Text(sShell, SWT.BORDER);
        textNumero.setLocation(new Point(88, 55));
        textNumero.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textNumero.setSize(new Point(76, 24));
        textNumero.addKeyListener(ouvinte);
        labelData = new Label(sShell, SWT.RIGHT);
        labelData.setBounds(new Rectangle(44, 109, 40, 16));
        labelData.setText("Data");
        labelData.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        labelHora = new Label(sShell, SWT.RIGHT);
        labelHora.setBounds(new Rectangle(44, 134, 40, 16));
        labelHora.setText("Hora");
        labelHora.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        labelAtendente = new Label(sShell, SWT.RIGHT);
        labelAtendente.setBounds(new Rectangle(24, 159, 60, 16));
        labelAtendente.setText("Atendente");
        labelAtendente.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        labelNumero = new Label(sShell, SWT.RIGHT);
        labelNumero.setBounds(new Rectangle(32, 59, 52, 16));
        labelNumero.setText("Número");
        labelNumero.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textCliente = new Text(sShell, SWT.BORDER);
        textCliente.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textCliente.setLocation(new Point(88, 80));
        textCliente.setSize(new Point(76, 24));
        // On Enter, the typed text is parsed as an int. Non-numeric or empty text throws
        // NumberFormatException, which is caught and printed, and cliente stays unchanged. The
        // configured lookup key opens the CLIENTES Consulta instead. If that Consulta returns
        // null, carregarCliente clears cliente.
        textCliente.addKeyListener(new KeyAdapter(){

			public void keyPressed(KeyEvent e) {
			    try{
			        if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
					carregarCliente(Integer.parseInt(textCliente.getText()));
			        } else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
			        	Consulta consulta = new Consulta(sShell, "CLIENTES");
			        	carregarCliente(consulta.getCodigoSelecionado());
			        }
			    }catch(Exception ex){ex.printStackTrace();}
			}//caso o usuario digite o cod cliente
        });
        // This second listener also receives every key press and handles only F12. Unlike
        // carregarCliente, it keeps the previous cliente when the Consulta returns null, and it
        // does not move focus.
        textCliente.addKeyListener(new KeyAdapter(){
        	public void keyPressed(KeyEvent ke) {
        		if (ke.keyCode == SWT.F12) {
        			Consulta consulta = new Consulta(sShell, "CLIENTES");
    				Integer codigo = consulta.getCodigoSelecionado();
    				if (codigo != null)  {
    					cliente = new Cliente().localizarCliente(codigo);
    					textCliente.setText(cliente.getCodigo().toString());
    					textNomeCliente.setText(cliente.getFantasia());
    				}
        		}
        	}
        });
        textNomeCliente = new Text(sShell, SWT.BORDER);
        textNomeCliente.setBounds(new Rectangle(165, 80, 218, 24));
        textNomeCliente.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        // The client name is display-only: it is filled from the chosen client's fantasia and
        // cannot be edited.
        textNomeCliente.setEnabled(false);
        textNomeCliente.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textData = new Text(sShell, SWT.BORDER);
        textData.setBounds(new Rectangle(88, 105, 76, 24));
        textData.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textData.addKeyListener(ouvinte);
        textData.addFocusListener(MascaraDatas.getFormatarDatas());
        textHora = new Text(sShell, SWT.BORDER);
        textHora.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textHora.setLocation(new Point(88, 130));
        textHora.setEnabled(true);
        textHora.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        textHora.setSize(new Point(76, 24));
        textHora.addKeyListener(ouvinte);
        textHora.addFocusListener(new FocusAdapter(){
        	public void focusGained(FocusEvent e) {
        		textHora.selectAll();
        	}
        });
        textAtendente = new Text(sShell, SWT.BORDER);
        textAtendente.setBounds(new Rectangle(88, 155, 295, 24));
        textAtendente.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textAtendente.addKeyListener(ouvinte);
        textValidade = new Text(sShell, SWT.BORDER);
        textValidade.setSize(new Point(76, 23));
        textValidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textValidade.addKeyListener(ouvinte);
        textValidade.setLocation(new Point(88, 180));
        textValidade.addFocusListener(MascaraDatas.getFormatarDatas());
        textAgendado = new Text(sShell, SWT.BORDER);
        textAgendado.setBounds(new Rectangle(88, 204, 76, 23));
        textAgendado.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textAgendado.addKeyListener(ouvinte);
        textAgendado.addFocusListener(MascaraDatas.getFormatarDatas());
        textObs = new Text(sShell, SWT.BORDER|SWT.SINGLE|SWT.WRAP|SWT.V_SCROLL);
        textObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textObs.setLocation(new Point(88, 229));
        textObs.setSize(new Point(296, 24));
        textObs.addKeyListener(ouvinte);
        textPrecoOrcamento = new Text(sShell, SWT.BORDER);
        textPrecoOrcamento.setEnabled(true);
        textPrecoOrcamento.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        textPrecoOrcamento.setSize(new Point(76, 24));
        textPrecoOrcamento.setLocation(new Point(88, 254));
        textPrecoOrcamento.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
        // The price field switches between two forms. When focus is gained, the shown value is
        // converted with changeValNumber and fully selected for retyping. When focus is lost, it
        // is converted back with changeNumberVal.
        textPrecoOrcamento.addFocusListener(new FocusAdapter(){
        	public void focusLost(FocusEvent e) {
        		textPrecoOrcamento.setText(ConverteNumeros.changeNumberVal(textPrecoOrcamento.getText()));
        	}
        	public void focusGained(FocusEvent e) {
        		textPrecoOrcamento.setText(ConverteValores.changeValNumber(textPrecoOrcamento.getText()));
        		textPrecoOrcamento.selectAll();
        	}
        });
        textPrecoOrcamento.addKeyListener(ouvinte);
        labelObs = new Label(sShell, SWT.RIGHT);
        labelObs.setBounds(new Rectangle(37, 233, 48, 16));
        labelObs.setText("Obs");
        labelObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        // The group is placed as a thin 296x9 strip between the observation and price fields and
        // the buttons.
        createGroup();
        buttonGravar = new Button(sShell, SWT.NONE);
        buttonGravar.setLocation(new Point(308, 302));
        buttonGravar.setText("&Gravar");
        buttonGravar.setSize(new Point(77, 23));
        buttonGravar.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e) {
        		try{
        			// Saving requires a chosen client. All other fields are read as typed, with no
        			// check beyond the conversions below.
        			if (cliente != null) {
    					Ordem ordem = new Ordem();
    					ordem.setAtendente(textAtendente.getText());
    					ordem.setCliente(cliente.getCodigo());
    					// A non-numeric order number throws NumberFormatException. It is caught at
    					// the end of this handler and printed, so nothing is saved and the window
    					// stays open. Exceptions of other types are not caught here.
    					ordem.setNumero(Integer.parseInt(textNumero.getText()));
    					ordem.setData(ConverteDatas.convertDateUserBean(textData.getText()));
    					ordem.setHora(textHora.getText());
    					ordem.setGarantia(ConverteDatas.convertDateUserBean(textValidade.getText()));
    					ordem.setObs(textObs.getText());
    					// The type is fixed to "Orçamento" whatever the user entered.
    					ordem.setTipo("Orçamento");
    					ordem.setValorOrcamento(ConverteValores.convFloatUserBean(textPrecoOrcamento.getText()));
    					ordem.setRetirada(ConverteDatas.convertDateUserBean(textAgendado.getText()));
    					// abrirOrdem reports success as a boolean. On false the window stays open
    					// with its values, so the user can retry. On true this shell is closed
    					// first, and the next screen is opened with pai as its parent, so it does
    					// not depend on the shell that was just closed.
    					if(ordem.abrirOrdem()){
    						sShell.close();
    						new CadastrarOrdemServico(pai,ordem,true);
    					}
        			} else {
        				Uteis.exibirMensagem(sShell, "Informe o cliente!");
        			}
        		}catch(NumberFormatException ne){ne.printStackTrace();}
        	}
        });
        buttonCancelar = new Button(sShell, SWT.NONE);
        buttonCancelar.setBounds(new Rectangle(230, 302, 77, 23));
        buttonCancelar.setText("&Cancelar");
        buttonCancelar.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e) {
        		// Closing here saves nothing, and the chosen client is simply dropped with the
        		// window.
        		sShell.close();
        	}
        });
        labelValidade = new Label(sShell, SWT.RIGHT);
        labelValidade.setBounds(new Rectangle(22, 183, 62, 16));
        labelValidade.setText("Validade");
        labelValidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        labelTitulo = new CLabel(sShell, SWT.NONE);
        labelTitulo.setBounds(new Rectangle(0, 0, 405, 45));
        labelTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        labelTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        labelTitulo.setText(" Ordem de serviço");
        
        labelProcura = new CLabel(sShell, SWT.NONE);
        // The search icon is loaded from the classpath resource next to the application's other
        // icons and shown as a small clickable label beside the client name.
        labelProcura.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/elneRix/icones/procura.png")));
        labelProcura.setText("");
        labelProcura.setBounds(new Rectangle(383, 81, 22, 22));
        
        labelPrecoOrcamento = new Label(sShell, SWT.RIGHT);
        labelPrecoOrcamento.setBounds(new Rectangle(3, 258, 82, 16));
        labelPrecoOrcamento.setText("Preço orçto");
        labelPrecoOrcamento.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        labelAgendado = new Label(sShell, SWT.RIGHT);
        labelAgendado.setBounds(new Rectangle(12, 207, 72, 16));
        labelAgendado.setText("Agendado");
        labelAgendado.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        // Clicking the icon follows the same path as the lookup key: it opens the CLIENTES
        // Consulta and hands the selected code to carregarCliente.
        labelProcura.addMouseListener(new MouseAdapter(){
        	public void mouseDown(MouseEvent e) {
        		carregarCliente(new Consulta(sShell,"CLIENTES").getCodigoSelecionado());
        	}
        });
    }

	/**
     * This method initializes group	
     *
     */
    private void createGroup() {
        group = new Group(sShell, SWT.NONE);
        group.setLocation(new Point(90, 284));
        group.setSize(new Point(296, 9));
    }
    
    /**
     * Fills each field with a default, and every one of them can be edited before saving.
     */
    private void inicializarCampos() {
    	// The suggested number comes from Ordem and is selected, so typing replaces it.
    	textNumero.setText(Ordem.mostrarProximoNumero());
    	textNumero.selectAll();
    	// Date and time are taken from the server, while the validity and scheduled dates below
    	// are counted from the local new Date().
    	textData.setText(Uteis.getDataFormatadaServidor());
    	textHora.setText(Uteis.getHoraFormatadaServidor());
		// The validity date is the local date plus the configured number of days. For example,
		// with a configured period of 15 and today being day 1, the field shows day 16.
		textValidade.setText(ConverteDatas.increaseDay(new Date(), ConfigSistema.getPrazoValidade()));
		// The default price is read from the configuration and converted with changeValDbUser
		// before it is shown.
		textPrecoOrcamento.setText(ConverteValores.changeValDbUser(ConfigSistema.getValorDoOrcamento()));
		// The scheduled date uses the same rule as validity, but counts with the configured
		// retirada period instead.
		textAgendado.setText(ConverteDatas.increaseDay(new Date(), ConfigSistema.getPrazoRetirada()));
		textObs.setText(ConfigSistema.getObservaoOrcamento());
    }
    
    /**
     * Handles the code coming from Enter, the lookup key or the icon click. A null code, such as a
     * Consulta closed without a choice, clears cliente but leaves the code and name fields as they
     * were. An unknown code shows "Cliente não localizado!" and also leaves cliente null, because
     * the lookup result is assigned before it is checked.
     */
    private void carregarCliente(Integer codigo) {
    	if(codigo != null) {
			cliente = new Cliente().localizarCliente(codigo);
			if (cliente != null) {
				textCliente.setText(cliente.getCodigo().toString());
				textNomeCliente.setText(cliente.getFantasia());
			    // On success, focus jumps to the attendant field so the user can continue typing.
			    textAtendente.forceFocus();
			} else {
				Uteis.exibirMensagem(textCliente, "Cliente não localizado!");
			}
    	} else {
    		cliente = null;
    	}
    }
}
