/*
 * Shows accounts payable in an SWT dialog, filtered by a due-date range and by substrings of the
 * supplier's fantasia and razão names, with a total and a row count beside the list. The
 * constructor builds every widget, puts the server date into both date fields and loads the table.
 * mostrarDados is static and reads only static widget fields, so it can be called without an
 * instance and always works on the widgets of the most recently built window. Each row keeps its
 * account code in a hidden column 8. The Alterar, Ver baixas and Excluir actions read that column,
 * and Baixar passes the whole table on. The check state of a row drives Baixar and Excluir, while
 * the selected row drives Alterar and Ver baixas.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.ContaPagar;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Permissao;
import elneRix.uteis.Relatorio;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ConsultarContasPagar {

	private Shell shell;
	private CLabel cLabel = null;
	/**
	 * Static so that mostrarDados can reach it; building another window replaces it.
	 */
	private static Table table = null;
	private Group grpResumo = null;
	private Label lblTotal = null;
	private Label lblTitulos = null;
	private Group grpOpcoes = null;
	private ToolBar toolBar = null;
	private Group grpPeriodo;
	private Label lblDe = null;
	/**
	 * The four filter fields are static because mostrarDados and the print query read them.
	 */
	private static Text txtDataInicial = null;
	/**
	 * Written by mostrarDados with the sum of the ntotal column; lblQuantidade receives the row
	 * count.
	 */
	private static Label lblDebitos = null;
	private static Label lblQuantidade = null;
	private Button button = null;
	private Group grpRodape = null;
	private Shell pai;
	private ToolBar toolBarPeriodo = null;
	private static Text txtDataFinal = null;
	private Label lblAte = null;
	private static Text txtFantasia = null;
	private static Text txtRazao = null;
	private Group grpFornecedor = null;
	private Label lblFantasia = null;
	private Label lblRazao = null;

	/**
	 * The steps run in a fixed order: pai must be read before createSShell parents the dialog to
	 * it, and every static widget must exist before mostrarDados reads the filters and fills the
	 * table.
	 */
	public ConsultarContasPagar() {
		pai = Principal.getSShell();
		this.createSShell();
		txtDataInicial.setText(Uteis.getDataFormatadaServidor());
		// Both fields hold the same date, so the first load covers a single day of due dates.
		txtDataFinal.setText(txtDataInicial.getText());
		mostrarDados();
		txtDataInicial.forceFocus();
		shell.open();
	}

	private void createSShell() {
		shell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(shell);
		shell.setText("Financeiros");
		shell.setSize(new Point(1082, 556));
		Interface.centralizarShell(shell);
		
		cLabel = new CLabel(shell, SWT.NONE);
		cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setText(" Contas a pagar");
		cLabel.setBounds(new Rectangle(0, 0, 1076, 45));
		// The creation order matters: createGroup2 creates the date fields and createGroup4
		// creates the supplier fields, and all of them must exist before the constructor calls
		// mostrarDados.
		createTable();
		createGroup();
		createGroup1();
		createGroup2();
		createGroup4();
		button = new Button(shell, SWT.NONE);
		button.setLocation(new Point(879, 494));
		button.setText("&Sair");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		
		createGroup3();
		
	}

	private void createTable() {
		// SWT.CHECK adds a checkbox to column 0 of each row; Baixar and Excluir act on checked
		// rows, not on the highlighted one.
		table = new Table(shell, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(5, 133, 951, 341));
		
		// Column 0 only carries the checkbox, and mostrarDados never writes text at index 0.
		TableColumn colSelecao = new TableColumn(table, SWT.NONE);
		colSelecao.setWidth(30);
		colSelecao.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/select_next.gif")));
		colSelecao.setText("");
		
		TableColumn colFantasia = new TableColumn(table, SWT.NONE);
		// clicar no cabeçalho inverte a marcação de todas as linhas
		colSelecao.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				
				// Each row is flipped on its own, so mixed states are inverted rather than
				// unified; for example, with three rows of which only the first is checked, the
				// first becomes unchecked and the other two become checked.
				for( int i = 0; i < table.getItemCount(); i++ )
					table.getItem( i ).setChecked( ! table.getItem( i ).getChecked() );
				
				
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
		});
		colFantasia.setWidth(316);
		colFantasia.setText("Fantasia");
		
		TableColumn colVencimento = new TableColumn(table, SWT.NONE);
		colVencimento.setWidth(102);
		colVencimento.setText("Vencimento");
		colVencimento.setAlignment(SWT.CENTER);
		
		TableColumn colValorOriginal = new TableColumn(table, SWT.NONE);
		colValorOriginal.setWidth(106);
		colValorOriginal.setText("Valor Original");
		colValorOriginal.setAlignment(SWT.CENTER);
		
		TableColumn colValorPago = new TableColumn(table, SWT.NONE);
		colValorPago.setWidth(94);
		colValorPago.setText("Valor Pago");
		colValorPago.setAlignment(SWT.CENTER);
		
		TableColumn colTotal = new TableColumn(table, SWT.NONE);
		colTotal.setWidth(86);
		colTotal.setText("Total");
		colTotal.setAlignment(SWT.CENTER);
		
		TableColumn colDocto = new TableColumn(table, SWT.NONE);
		colDocto.setWidth(70);
		colDocto.setText("Docto");
		colDocto.setAlignment(SWT.CENTER);
		
		TableColumn colObs = new TableColumn(table, SWT.NONE);
		colObs.setWidth(80);
		colObs.setText("Obs");
		
		// coluna oculta com o código da conta
		TableColumn colCodigo = new TableColumn(table, SWT.NONE);
		// A width of 0 hides the column, while index 8 still holds the code that the toolbar
		// actions pass to ContaPagar and the other dialogs.
		colCodigo.setWidth(0);
	}

	private void createGroup() {
		grpResumo = new Group(shell,SWT.NONE);
		grpResumo.setText("Resumo");
		grpResumo.setBounds(new Rectangle(881, 47, 186, 80));
		
		lblTotal = new Label(grpResumo, SWT.NONE);
		lblTotal.setBounds(new Rectangle(26, 20, 57, 16));
		lblTotal.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblTotal.setText("Total:");
		
		lblTitulos = new Label(grpResumo, SWT.NONE);
		lblTitulos.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblTitulos.setSize(new Point(58, 16));
		lblTitulos.setLocation(new Point(26, 36));
		lblTitulos.setText("Títulos:");
		
		lblDebitos = new Label(grpResumo, SWT.NONE);
		lblDebitos.setBounds(new Rectangle(85, 20, 91, 16));
		lblDebitos.setText("Débitos");
		lblDebitos.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA));
		lblDebitos.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		lblQuantidade = new Label(grpResumo, SWT.NONE);
		lblQuantidade.setBounds(new Rectangle(85, 36, 86, 16));
		lblQuantidade.setText("Débitos");
		lblQuantidade.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA));
		lblQuantidade.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
	}

	private void createGroup1() {
		grpOpcoes = new Group(shell,SWT.NONE);
		grpOpcoes.setText("Opções");
		createToolBar();
		grpOpcoes.setBounds(new Rectangle(453, 47, 424, 80));
	}

	private void createToolBar() {
		
		toolBar = new ToolBar(grpOpcoes, SWT.FLAT);
		toolBar.setBounds(new Rectangle(7, 17, 415, 40));
		
		ToolItem itemIncluir = new ToolItem(toolBar,SWT.PUSH);
		itemIncluir.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		itemIncluir.setText("&Incluir");
		itemIncluir.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				// Every action checks permission group 18 with a second argument of its own: 0
				// here, 1 for Alterar and Baixar, 3 for Excluir.
				if( Permissao.possuiPermissao(18, 0) == false )
					return;
				new LancarContasPagar();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
		});
		
		
		
		ToolItem itemExcluir = new ToolItem(toolBar,SWT.PUSH);
		itemExcluir.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Excluir2.ico")));
		itemExcluir.setText("&Excluir");
		
		ToolItem itemAlterar = new ToolItem(toolBar,SWT.PUSH);
		itemAlterar.setText("&Alterar");
		itemAlterar.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Refresh.ico")));
		itemAlterar.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				
				try{
					
					if( Permissao.possuiPermissao(18, 1) == false )
						return;
						
					// With no row selected, getSelectionIndex returns -1, and SWT's getItem throws
					// IllegalArgumentException for it. The catch below prints that exception, and
					// no dialog opens.
					new LancarContasPagar( 	new ContaPagar().carregarContaPagar( table.getItem(table.getSelectionIndex()).getText(8) ) ); 
						

				
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
		});
		
		
		
		
		ToolItem itemBaixar = new ToolItem(toolBar,SWT.PUSH);
		itemBaixar.setText("&Baixar");
		itemBaixar.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/select_next.gif")));
		
		ToolItem itemVerBaixas = new ToolItem(toolBar,SWT.PUSH);
		itemVerBaixas.setText("&Ver baixas");
		itemVerBaixas.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		itemVerBaixas.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				try{
				 	// Uses the hidden code of the selected row; the list is reloaded only when the
				 	// dialog reports through getRealizouAlteracao that something changed.
				 	if( new MostrarBaixasConta(table.getItem(table.getSelectionIndex()).getText(8)).getRealizouAlteracao() == true )
						mostrarDados();

				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
		});
		itemBaixar.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				
				try{
					
					if( Permissao.possuiPermissao(18, 1) == false )
						return;
					
					boolean selecionouAlgumaParcela = false;
					
					// Only the presence of a checked row matters here, so the loop stops at the
					// first one found.
					for( int i = 0; i < table.getItemCount(); i++ )
						if( table.getItem(i).getChecked() == true ){
							selecionouAlgumaParcela = true;
							break;
						}
					
					
					if( selecionouAlgumaParcela == true )
						new BaixarContasPagar( shell, table );
					else
						Uteis.exibirMensagem( table, "Marque pelo menos uma parcela!" );
					
					
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
		});
		itemExcluir.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				try{
					
					if( Permissao.possuiPermissao(18, 3) == false )
						return;
					
					if( Confirmacao.getConfirmacao() == true ){
						
						// Deletes each checked row by its hidden code, one call per row, and then
						// reloads the list once. An exception from any deletion ends the loop and
						// skips the reload, but the deletions already made stay in place.
						for( int i = 0; i < table.getItemCount(); i++ )
							if( table.getItem(i).getChecked() == true )
								ContaPagar.excluirConta( table.getItem(i).getText(8) );
						
						mostrarDados();
						
					}
						
						
					
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
		});
		
		ToolItem itemImprimir = new ToolItem(toolBar,SWT.PUSH);
		itemImprimir.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/printer.png")));
		itemImprimir.setText("Im&primir");
		itemImprimir.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				
				
				try{
					
					
					
					try{
						
						// Any failure while building or showing the report is printed and leaves
						// the dialog open.
						Relatorio rel = new Relatorio();
						rel.setNomeRel("contasapagar.jasper");
						rel.setPai( shell );
						// Applies the same four filters as mostrarDados. The dates are converted
						// to database format first, and every value passes through literalSql; for
						// example, a fantasia of Bar d'Or becomes like upper('%Bar d''Or%').
						rel.setSql("select * from procedure_conta_pagar where dvencimento between '"+literalSql(ConverteDatas.changeDateUserDb(txtDataInicial.getText()))+"' and '"+literalSql(ConverteDatas.changeDateUserDb(txtDataFinal.getText()))+"'  and upper(cfantasia) like upper('%"+literalSql(txtFantasia.getText())+"%') and upper(crazao) like upper('%"+literalSql(txtRazao.getText())+"%') order by dvencimento");
						rel.setTituloDaJanela("Contas a pagar");
						
						
						Map<String, Object> p = new HashMap<String, Object>();
				        // The report parameters keep the dates exactly as typed, unlike the query,
				        // which receives the converted dates.
				        p.put("dataInicial", txtDataInicial.getText()); 
				        p.put("dataFinal", txtDataFinal.getText()); 
				        
				        
				        rel.setParameters(p);
						
						
						rel.ativarRelatorio();
						
						
					}catch(Exception ex){
						ex.printStackTrace();
					}
					

					
					
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
				
			}
			
		});
		
	}

	/**
	 * Makes text fit inside a single-quoted SQL literal by doubling backslashes and single quotes;
	 * for example, a\b'c becomes a\\b''c. A null value turns into an empty string, which the like
	 * patterns treat as match-all.
	 */
	private static String literalSql(String valor) {
		if( valor == null )
			return "";
		return valor.replace("\\", "\\\\").replace("'", "''");
	}

	private void createGroup2() {
		
		grpPeriodo = new Group(shell,SWT.NONE);
		grpPeriodo.setText("Período");
		grpPeriodo.setBounds(new Rectangle(7, 47, 205, 80));
		
		lblDe = new Label(grpPeriodo, SWT.RIGHT);
		lblDe.setBounds(new Rectangle(19, 17, 32, 15));
		lblDe.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblDe.setText("De");
		
		txtDataInicial = new Text(grpPeriodo, SWT.BORDER);
		txtDataInicial.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtDataInicial.setSize(new Point(100, 21));
		txtDataInicial.setLocation(new Point(57, 14));
		txtDataInicial.addKeyListener( new TratarTeclas() );
		
		createToolBar1();
		
		txtDataFinal = new Text(grpPeriodo, SWT.BORDER);
		txtDataFinal.setBounds(new Rectangle(57, 38, 100, 21));
		txtDataFinal.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtDataFinal.addKeyListener( new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				// Enter in the final date only moves focus to the search button; the search itself
				// still needs that button to be pressed.
				if( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR )
					toolBarPeriodo.forceFocus();
				
			}
		});
		
		lblAte = new Label(grpPeriodo, SWT.RIGHT);
		lblAte.setBounds(new Rectangle(21, 41, 30, 15));
		lblAte.setText("Até");
		lblAte.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		
		txtDataInicial.addFocusListener(MascaraDatas.getFormatarDatas());
		txtDataFinal.addFocusListener(MascaraDatas.getFormatarDatas());
		
	}

	private void createGroup4() {
		grpFornecedor = new Group(shell,SWT.NONE);
		grpFornecedor.setText("Fornecedor");
		grpFornecedor.setBounds(new Rectangle(7, 47, 205, 65));
		// In each pair of setBounds calls in this method, the later call is the one that takes
		// effect.
		grpFornecedor.setBounds(218, 47, 231, 80);
		
		lblFantasia = new Label(grpFornecedor, SWT.RIGHT);
		lblFantasia.setText("Fantasia");
		lblFantasia.setBounds(new Rectangle(19, 14, 32, 18));
		lblFantasia.setBounds(9, 17, 51, 15);
		
		txtFantasia = new Text(grpFornecedor, SWT.BORDER);
		txtFantasia.setBounds(65, 14, 160, 21);
		
		
		txtRazao = new Text(grpFornecedor, SWT.BORDER);
		txtRazao.setBounds(new Rectangle(57, 36, 100, 24));
		txtRazao.setBounds(65, 38, 160, 21);
		
		
		
		lblRazao = new Label(grpFornecedor, SWT.RIGHT);
		lblRazao.setText("Razão");
		lblRazao.setBounds(new Rectangle(21, 40, 30, 16));
		lblRazao.setBounds(6, 41, 54, 15);
	}

	private void createGroup3() {
		grpRodape = new Group(shell,SWT.NONE);
		grpRodape.setLocation(new Point(5, 477));
		grpRodape.setSize(new Point(951, 9));
	}
	
	private void createToolBar1() {
		toolBarPeriodo = new ToolBar(grpPeriodo, SWT.FLAT);
		toolBarPeriodo.setLocation(new Point(164, 26));
		toolBarPeriodo.setSize(new Point(35, 23));
		
		// Two listeners are registered on this item and run in the order they were added. The
		// first reloads the data, which ends by focusing the table, and the second then moves
		// focus back to the initial date.
		ToolItem itemPesquisar = new ToolItem(toolBarPeriodo,SWT.PUSH);
		itemPesquisar.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/accept.png")));
		itemPesquisar.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				mostrarDados();
				
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
		});
		itemPesquisar.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				
				txtDataInicial.forceFocus();
				
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
		});
		
	}
	
	/**
	 * Remembers the selected index, clears the table, refills it from ContaPagar with the current
	 * filters, totals ntotal and restores the selection by position. The same index may now point
	 * to a different account, and when it is -1 or past the new row count, SWT's select ignores
	 * it.
	 */
	public static void mostrarDados(){
		try{
			
			int indice = table.getSelectionIndex();
			
			table.removeAll();
			
			ResultSet rs = ContaPagar.localizarContaPagarFornecedor( txtDataInicial.getText(), txtDataFinal.getText(), txtFantasia.getText(), txtRazao.getText() );
			
			double debito = 0;
			
			TableItem item = null;
			while( rs.next() ){
				
				item = new TableItem(table, SWT.NONE);
				
				// Starts at column 1 because column 0 holds only the checkbox.
				item.setText(1, rs.getString("cfantasia"));
				item.setText(2, ConverteDatas.changeDateDbUser(rs.getString("dvencimento")));
				item.setText(3, ConverteValores.changeValDbUser(rs.getString("nvalor")));
				item.setText(4, ConverteValores.changeValDbUser(rs.getString("nvalor_pago")));
				item.setText(5, ConverteValores.changeValDbUser(rs.getString("ntotal")));
				// A null document number or null observation is shown as an empty cell.
				item.setText(6, java.util.Objects.toString(rs.getString("cnumero"), ""));
				item.setText(7, java.util.Objects.toString(rs.getString("cobs"), ""));
				item.setText( 8 , rs.getString("ncodigo"));
				
				// The sum uses double arithmetic; for example, rows of 10.50 and 20.25 give 30.75
				// before formatting.
				debito += rs.getDouble("ntotal");
			}
			
			rs.close();
			
			// Formatting runs through two ConverteNumeros conversions of the double's string form
			// before the text reaches the label.
			lblDebitos.setText(ConverteNumeros.changeNumberVal( ConverteNumeros.changeNumberDbUser(String.valueOf( debito )) ));
			// The count reflects the rows added by this load, because removeAll cleared the
			// earlier ones.
			lblQuantidade.setText( String.valueOf( table.getItemCount() ) );
			
			table.setFocus();
			table.select( indice );
			
		}catch(Exception ex){
			// If a failure happens mid-load, the rows added so far remain, and both summary labels
			// keep their values from the previous load.
			ex.printStackTrace();
		}
	}

}
