/*
 * Asks for a date range in a small dialog and blocks inside its constructor until the window is
 * disposed. Both fields start with the server's formatted date. The Aceitar handler converts each
 * field with ConverteDatas.changeDateUserDb and accepts only when both results are non-empty. It
 * then sets realizouOperacao, stores the converted values and closes the window. Callers construct
 * the object and read isRealizouOperacao and the two getters afterwards; leaving through Sair or
 * the window frame keeps the flag false and both dates as empty strings.
 */
package elneRix.telas.comum;

import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import limasoftware.conversao.ConverteDatas;
import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SelecionarDatas {

	private Shell sShell = null;
	private Button button1 = null;
	private Shell pai;
	private TratarTeclas ouvinte = new TratarTeclas();
	private Label label = null;
	private Text text = null;
	private Label label1 = null;
	private Text text1 = null;
	private Group group = null;
	private Button button = null;
	private String dataInicial = "";
	private String dataFinal = "";
	/**
	 * The only way to tell an accepted range from a cancel; the two date fields above stay empty
	 * strings until Aceitar succeeds.
	 */
	private boolean realizouOperacao = false;

	public SelecionarDatas(Shell Pai){
		pai = Pai;
		this.createSShell();
		// Prefilling must come after createSShell, because the Text widgets do not exist before it
		// runs.
		text.setText(Uteis.getDataFormatadaServidor());
		text1.setText(Uteis.getDataFormatadaServidor());
		// Selecting the prefilled text lets the user overwrite the first date by simply typing.
		text.selectAll();
		sShell.open();
		// mantém a janela aberta até que seja fechada
		Display display = sShell.getDisplay();
		// This loop keeps the constructor running while the dialog is open, so results are read
		// only after `new SelecionarDatas(...)` returns.
		while (!sShell.isDisposed()){
		  if (!display.readAndDispatch())
		   display.sleep();
		}
	  }

	  private void createSShell(){
	   sShell = new Shell(pai, 2144);
	   Uteis.liberarRecursosAoFechar(sShell);
	   sShell.setText("Selecione o per\u00edodo");
	   sShell.setSize(new Point(216,134));

	   // centraliza a janela na tela
	   Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
	   Rectangle retangulo = sShell.getBounds();
	   // Centering example: a 1920x1080 screen and a 216x134 window give x = (1920-216)/2 = 852
	   // and y = (1080-134)/2 = 473.
	   sShell.setBounds((sS.width-retangulo.width)/2,(sS.height-retangulo.height)/2,retangulo.width,retangulo.height);

	   label = new Label(sShell, SWT.RIGHT);
	   label.setBounds(new Rectangle(31,10,71,17));
	   label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	   label.setText("Data inicial");
	   		   
	   text = new Text(sShell,SWT.BORDER);
	   text.setBounds(new Rectangle(106,7,95,23));
	   text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	   // Both date fields share the single TratarTeclas instance held in ouvinte.
	   text.addKeyListener(ouvinte);
	   text.addFocusListener(MascaraDatas.getFormatarDatas());
	   
	   label1 = new Label(sShell, SWT.RIGHT);
	   label1.setBounds(new Rectangle(32,36,71,17));
	   label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	   label1.setText("Data final");
	   
	   text1 = new Text(sShell,SWT.BORDER);
	   text1.setBounds(new Rectangle(106,33,95,23));
	   text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	   text1.addKeyListener(ouvinte);
	   text1.addFocusListener(MascaraDatas.getFormatarDatas());
	   
	   button = new Button(sShell, SWT.NONE);
	   button.setBounds(new Rectangle(126,74,77,23));
	   button.setText("&Aceitar");
	   button.addSelectionListener(new SelectionAdapter() {
		   public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
			   // An empty conversion result for either field counts as invalid input. In that case
			   // nothing is stored and the dialog stays open with a message anchored on the first
			   // field.
			   if (ConverteDatas.changeDateUserDb(text.getText()).length() > 0 && ConverteDatas.changeDateUserDb(text1.getText()).length() > 0) {
				   realizouOperacao = true;
				   // The setters re-read the Text widgets, so they must run before sShell.close(),
				   // which disposes the shell and its children.
				   setDataInicial();
				   setDataFinal();
				   sShell.close();
			   } else {
				   Uteis.exibirMensagem(text, "Verifique as datas informadas!");
			   }
	   }
	   });
	   	
	   button1 = new Button(sShell,SWT.NONE);
	   button1.setLocation(new Point(48,74));
	   button1.setText("&Sair");
	   button1.setSize(new Point(77,23));
	   button1.addSelectionListener(new SelectionAdapter() {
		   public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
			   sShell.close();
	   }
	   });
	   this.createGroup();
	  }
	  
	  private void createGroup(){
		  	// A 9-pixel-high group spanning the dialog width, placed between the date fields and
		  	// the buttons as a divider line.
		  	group = new Group(sShell,SWT.NONE);
		  	group.setLocation(new Point(14,59));
		  	group.setSize(new Point(189,9));

	  }

	public String getDataInicial() {
		return dataInicial;
	}

	public String getDataFinal() {
		return dataFinal;
	}

	/**
	 * Takes no argument. It recomputes the value from the widget, so it only works while the
	 * dialog's widgets are alive.
	 */
	public void setDataInicial() {
		dataInicial = ConverteDatas.changeDateUserDb(text.getText());
	}
	
	public void setDataFinal() {
		dataFinal = ConverteDatas.changeDateUserDb(text1.getText());
	}
	
	public boolean isRealizouOperacao() {
		return realizouOperacao;
	}
	
	
}
