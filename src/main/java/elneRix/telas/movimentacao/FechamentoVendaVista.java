/*
 * A modal SWT dialog that closes a cash sale. The constructor fills a receivable (conta) from its
 * arguments, seeds the amount fields, then runs its own event loop, so the caller is blocked until
 * the dialog is disposed. Surcharge and discount edits recompute the amount due, and the received
 * amount recomputes the change. On Gravar the code runs these steps in order: it validates the
 * fields, reverses and deletes the sale's earlier receivables, inserts the new one, registers a
 * receipt, settles the receivable, posts the receipt to the cash register and stores the amount
 * due in valorFechamento. Any failing step stops the chain and leaves the dialog open.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Caixa;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.Recebimento;
import elneRix.telas.financeiros.CadastrarChequeCliente;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Gerente;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

public class FechamentoVendaVista {
	private Shell sShell = null; //  @jve:decl-index=0:visual-constraint="10,10"
	private CLabel cLabel = null;
	private Label label = null;
	private Text text = null;
	private Label label1 = null;
	private Label label2 = null;
	private Label label3 = null;
	private Text text1 = null;
	private Text text2 = null;
	private Text text3 = null;
	private Combo combo = null;
	private Label label4 = null;
	private Text text4 = null;
	private Label label5 = null;
	private Button button = null;
	private Button button1 = null;
	private Shell pai;
	/**
	 * Holds the payment-method query only while createCombo reads it.
	 */
	private ResultSet rs;
	private Text text11 = null;
	private Label label41 = null;
	/**
	 * One key listener instance is shared by the combo and every text field.
	 */
	private TratarTeclas ouvinte=new TratarTeclas(); 
	private Group group1 = null;
	/**
	 * Filled by the constructor; its value is later replaced by the Total field on Gravar.
	 */
	private ContaReceber conta=new ContaReceber(pai);
	/**
	 * Amount due, parsed from the A receber field after a complete Gravar. It stays 0 if the
	 * dialog is closed any other way. Callers read it through the getter once the blocking
	 * constructor returns.
	 */
	private float valorFechamento;
	
	

	public float getValorFechamento() {
		return valorFechamento;
	}

	public void setValorFechamento(float valorFechamento) {
		this.valorFechamento = valorFechamento;
	}

	/**
	 * Does not return until the shell is disposed, either by Sair, by the window close, or by a
	 * complete Gravar.
	 */
	public FechamentoVendaVista(Shell Pai,Integer codigoDoCliente,String numeroDocumento,String parcela,Float valor,Date vencimento,
			Date emissao,String obs,String horaLancamento,Integer codigoVenda){
		super();
		pai=Pai;
		// Must come first, because the setText calls below need the widgets it creates.
		createSShell();
		
		conta.setCliente(codigoDoCliente);
		conta.setNumero(numeroDocumento);
		conta.setParcela(parcela);
		conta.setValor(valor);
		conta.setPago(1);
		conta.setVencimento(vencimento);
		conta.setEmissao(emissao);		
		conta.setObs(obs);
		conta.setHoraDoLancamento(horaLancamento);
		conta.setVenda(codigoVenda);
		text.setText(ConverteValores.convFloatBeanUser(conta.getValor()));
		text1.setText(ConverteNumeros.changeNumberVal("0"));
		text2.setText(ConverteNumeros.changeNumberVal("0"));
		// A receber and Recebido both start at the total, so Gravar passes validation at once when
		// nothing is edited (received equals due, change 0).
		text3.setText(text.getText());
		text4.setText(text.getText());
		text11.setText(ConverteNumeros.changeNumberVal("0"));
		sShell.open();
		Display display=sShell.getDisplay();
		// Local event loop that makes the dialog behave as a blocking call for the caller.
		while(!sShell.isDisposed()){
			if(!display.readAndDispatch()){
				display.sleep();
			}
		}
	}	
	
	/**
	 * Builds every widget at fixed pixel positions and wires the focus handlers that keep the
	 * amounts in step.
	 */
	private void createSShell() {
		sShell = new Shell(pai,SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Fechamento da venda");
		sShell.setSize(new Point(365, 301));
		Dimension sS=Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo=sShell.getBounds();
		// Centres the shell on the screen. For a 1366x768 screen and a 365x301 shell, x =
		// (1366-365)/2 = 500 and y = (768-301)/2 = 233 (integer division).
		sShell.setBounds((sS.width-retangulo.width)/2,(sS.height-retangulo.height)/2,retangulo.width,retangulo.height);
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Fechamento");
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setLocation(new Point(0, 0));
		cLabel.setSize(new Point(359, 45));
		label = new Label(sShell, SWT.RIGHT);
		label.setBounds(new Rectangle(64, 83, 36, 16));
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setText("Total");
		// Called before any text field exists, so the combo is the first focusable child, and
		// SWT's default tab order follows child order.
		createCombo();

		text = new Text(sShell, SWT.BORDER);
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text.setLocation(new Point(105, 80));
		text.setSize(new Point(121, 23));
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.addKeyListener(ouvinte);
		// Total cannot be edited; the amount due changes only through surcharge and discount.
		text.setEnabled(false);
		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(32, 155, 69, 16));
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("A receber");
		label2 = new Label(sShell, SWT.RIGHT);
		label2.setBounds(new Rectangle(22, 107, 78, 16));
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setText("Acréscimos");
		label3 = new Label(sShell, SWT.RIGHT);
		label3.setBounds(new Rectangle(40, 131, 61, 16));
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setText("Desconto");
		text1 = new Text(sShell, SWT.BORDER);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setLocation(new Point(105, 104));
		text1.setSize(new Point(121, 23));
		text1.addKeyListener(ouvinte);
		// On focus loss the text is reformatted first, because calcularValorReceber parses this
		// field's text right after.
		text1.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				text1.setText(ConverteNumeros.changeNumberVal(text1.getText()));
				calcularValorReceber();
			}
		});
		// A separate listener reverses that formatting on focus gain and selects the text, so
		// typing replaces the whole value.
		text1.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				text1.setText(ConverteValores.changeValNumber(text1.getText()));
				text1.selectAll();
			}
		});
		text2 = new Text(sShell, SWT.BORDER);
		text2.setSize(new Point(121, 23));
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setLocation(new Point(105, 128));
		text2.addKeyListener(ouvinte);
		text2.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				text2.setText(ConverteNumeros.changeNumberVal(text2.getText()));
				calcularValorReceber();
			}
		});
		text2.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				text2.setText(ConverteValores.changeValNumber(text2.getText()));
				text2.selectAll();
			}
		});		
		text3 = new Text(sShell, SWT.BORDER|SWT.READ_ONLY);
		text3.setSize(new Point(121, 23));
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		text3.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text3.setLocation(new Point(105, 152));
		text3.addKeyListener(ouvinte);
		// Read-only, but it still receives focus, so it gets the same round-trip conversion to
		// keep its shown format after the user tabs through it.
		text3.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				text3.setText(ConverteNumeros.changeNumberVal(text3.getText()));
			}
		});
		text3.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				text3.setText(ConverteValores.changeValNumber(text3.getText()));
				text3.selectAll();
			}
		});		
		label4 = new Label(sShell, SWT.RIGHT);
		label4.setBounds(new Rectangle(34, 179, 67, 16));
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4.setText("Recebido");
		text4 = new Text(sShell, SWT.BORDER);
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text4.setLocation(new Point(105, 176));
		text4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text4.setSize(new Point(121, 23));
		text4.addKeyListener(ouvinte);
		// No reformat here; calcularTroco reformats this field itself before computing.
		text4.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				calcularTroco();
			}
		});
		text4.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				text4.setText(ConverteValores.changeValNumber(text4.getText()));
				text4.selectAll();
			}
		});		
		// The change field is only written by calcularTroco and is never reformatted on focus.
		text11 = new Text(sShell, SWT.BORDER|SWT.READ_ONLY);
		text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		text11.setLocation(new Point(105, 200));
		text11.setEnabled(true);
		text11.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		text11.setSize(new Point(121, 22));
		text11.addKeyListener(ouvinte);
		text11.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				text11.selectAll();
			}
		});
		label5 = new Label(sShell, SWT.RIGHT);
		label5.setBounds(new Rectangle(12, 58, 88, 16));
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label5.setText("Forma de pgto");
		button = new Button(sShell, SWT.NONE);
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.setLocation(new Point(273, 241));
		button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if(validarDados()){
					try{
						// The receivable keeps the original total; the surcharge and discount only
						// show up in the amount settled below.
						conta.setValor(ConverteValores.convFloatUserBean(text.getText()));
						// Reverses and deletes whatever an earlier close of this same sale left
						// behind. A false result skips the rest and keeps the dialog open.
						if(removerContasFinanceiro(conta.getVenda())){
							String codigoContaReceber=conta.incluir();
							String descricaoFormaPagamento = combo.getText();
							// An empty code means the insert produced no receivable, so nothing is
							// registered.
							if(codigoContaReceber.length()>0)
							{
							 	/****************** Registrando o Recebimento da Conta a Receber
								 ********************************************************/
								
								Recebimento	rec = new Recebimento(sShell);
								// The receipt gets the amount due and the amount received, both as
								// shown on screen, plus the payment-method name.
								String codigoRecebimento=rec.registrarRecebimento(text3.getText(), 
										descricaoFormaPagamento, 
										conta.getEmissao(), 
										Uteis.getHoraFormatadaServidor(), 
										(text4.getText())							
										);
						 
						 		// Returning here leaves the receivable just inserted in place,
						 		// unsettled, with the dialog still open.
						 		if(codigoRecebimento.equals("")) return;
						 		/**************************************************************************/
						 		/***Baixando conta a receber***/
						 		if(!conta.baixarContaReceber(codigoContaReceber, 
						 				codigoRecebimento, 
						 				"Total", 
						 				ConverteValores.changeValUserDb(text3.getText()))) return;
						 		
						 		/***Baixando no caixa***/
						 		Caixa cx=new Caixa(sShell);
						 		cx.registrarRecebimentoNoCaixa(codigoRecebimento);
						 		
						 		// Set only after the receivable is settled and the cash posting
						 		// call has been made, so a caller seeing a non-zero value knows
						 		// those steps ran.
						 		valorFechamento=Float.parseFloat(ConverteValores.changeValUserDb(text3.getText()));
								// The payment method counts as a cheque when its name contains
								// CHEQUE in any letter case, e.g. "Cheque pré".
								if(descricaoFormaPagamento.toUpperCase().contains("CHEQUE"))
								{
									if(Confirmacao.getConfirmacao("Deseja cadastrar esse cheque?"))
									{
										// Opens the cheque form before this dialog closes, using
										// the amount due as the cheque value.
										new CadastrarChequeCliente(pai,conta.getCliente(),conta.getEmissao(), text3.getText());	
									}
								}
						 		sShell.close();      
							}
						}					
					}catch (Exception exe) {exe.printStackTrace();}
				}
				else
				{
					Uteis.exibirMensagem(combo, "Verifique se os campos foram preenchidos corretamente!");
				}
			}
		});	
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("&Sair");
		button1.setSize(new Point(77, 23));
		button1.setLocation(new Point(196, 241));
		button1.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				sShell.close();
			}
		});
		label41 = new Label(sShell, SWT.RIGHT);
		label41.setBounds(new Rectangle(47, 203, 54, 16));
		label41.setText("Troco");
		label41.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		createGroup1();
	}

	/**
	 * Lists the cnome of every forma_pagamento row. If the query fails or returns no rows, the
	 * combo stays empty, and validarDados then rejects Gravar on the empty combo text.
	 */
	private void createCombo() {
		combo = new Combo(sShell, SWT.READ_ONLY);
		combo.setLocation(new Point(105, 54));
		combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		combo.setSize(new Point(245, 24));
		combo.addKeyListener(ouvinte);
		try {
			rs = Gerente.selecionaSQL("select * from forma_pagamento");
			while (rs.next()) {
				combo.add(rs.getString("cnome"));
			}
			rs.close();
			// On an empty list SWT ignores index 0, so nothing is selected.
			combo.select(0);
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	
	/**
	 * Amount due = total + surcharge - discount; e.g. 100 + 5 - 10 = 95.
	 */
	private void calcularValorReceber()
	{
		try {
			float total=Float.parseFloat(ConverteValores.changeValUserDb(text.getText()));
			float acrescimo=Float.parseFloat(ConverteValores.changeValUserDb(text1.getText()));
			float desconto=Float.parseFloat(ConverteValores.changeValUserDb(text2.getText()));
			total+=acrescimo; total-=desconto;
			text3.setText(ConverteValores.changeValDbUser(String.valueOf(total)));
			// Recebido is reset to the new amount due, which discards any received amount typed
			// earlier. Troco is not recomputed here; it changes only when Recebido loses focus.
			text4.setText(text3.getText());
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	
	/**
	 * Accepts only when the four amounts and the combo are non-empty and the amount received
	 * covers the amount due. With 95 due, 90 received fails and 100 received passes.
	 */
	private boolean validarDados()
	{
		if(ConverteValores.changeValUserDb(text1.getText()).length()==0) return false;
		if(ConverteValores.changeValUserDb(text2.getText()).length()==0) return false;
		if(ConverteValores.changeValUserDb(text3.getText()).length()==0) return false;
		if(ConverteValores.changeValUserDb(text4.getText()).length()==0) return false;
		if(combo.getText().length()==0)											return false;
		// The emptiness checks above run first, so this comparison never parses an empty string.
		if(Float.parseFloat(ConverteValores.changeValUserDb(text4.getText()))
				<Float.parseFloat(ConverteValores.changeValUserDb(text3.getText()))) return false;
		return true;
	}
	
	/**
	 * Change = received - due when positive, else zero. With 95 due, 100 received gives 5; 90
	 * received gives 0.
	 */
	private void calcularTroco()
	{
		try{
			// Reformats the received field first, so the parse below reads the same shown format
			// as A receber.
			text4.setText(ConverteNumeros.changeNumberVal(text4.getText()));
			float a=Float.parseFloat(ConverteValores.changeValUserDb(text3.getText()));
			float b=Float.parseFloat(ConverteValores.changeValUserDb(text4.getText()));
			if(b>a)
			text11.setText(ConverteValores.changeValDbUser(String.valueOf(b-a)));
			else
			text11.setText(ConverteNumeros.changeNumberVal("0"));
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Draws an empty 9-pixel-high group under the change field, with the combo's left edge and
	 * width.
	 */
	private void createGroup1() {
		group1 = new Group(sShell, SWT.NONE);
		group1.setLocation(new Point(105, 223));
		group1.setSize(new Point(245, 9));
	}
	/**
	 * Returns true without touching the database when no sale code is given. Otherwise it reverses
	 * every distinct receipt linked to this sale's receivables, then deletes those receivables.
	 * Any exception returns false, which stops Gravar.
	 */
	public boolean removerContasFinanceiro(Integer codigoVenda) {
		try {
			if (codigoVenda != null) {
				String sql = "select distinct nrecebimento from conta_receber, recebimento_conta_receber"
						+ "  where conta_receber.nvenda = "
						+ codigoVenda
						+ " and conta_receber.ncodigo = recebimento_conta_receber.nconta_receber";
				ResultSet rs = Gerente.selecionaSQL(sql);
				while (rs.next()) {
					// Receipts must be reversed before the delete, because the query reaches them
					// only through the receivables being removed.
					new Recebimento(pai).estornarRecebimento(rs
							.getString("nrecebimento"));
				}
				rs.close();
				Gerente.executaSQL("delete from conta_receber where nvenda = "
						+ codigoVenda);
			}
			return true;
		} catch (Exception exe) {
			exe.printStackTrace();
			return false;
		}
	}
}
