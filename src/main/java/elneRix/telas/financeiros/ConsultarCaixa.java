/*
 * Shows a dialog that lists cash-register entries between two typed dates, for every register or a
 * single one, with totals for debits, credits, previous balance and balance. The constructor
 * builds the widgets, fills both dates with the server date and calls mostrarDados. mostrarDados
 * runs again after each search, register change, inclusion and deletion, and refills the table and
 * summary labels from Caixa.mostrarCaixa. The toolbar opens LancamentoCaixa to add an entry,
 * deletes the selected entry by its hidden code column, or fills a Relatorio with SQL for the
 * period plus totals taken from the summary labels and from sales and receipt sums. The combo's
 * selection index doubles as the register number passed to those queries.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.Caixa;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Relatorio;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.teclas.Enter;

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
import org.eclipse.swt.widgets.Combo;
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

/**
 * Widgets are placed with absolute bounds inside a fixed-size dialog, and the groups that get a
 * layout get null, so moving a control means editing its rectangle or point.
 */
public class ConsultarCaixa {
    private Shell sShell = null;

    private CLabel cLabel = null;
    private Table table = null;
    private Group group = null;
    private Label label1 = null;
    private Label label2 = null;
    private Label label3 = null;
    private Group group1 = null;
    private ToolBar toolBar = null;
    private Group group2 = null;
    private Label label = null;
    private Text text1 = null;
    private Label label4 = null;
    private Label label5 = null;
    private Label label6 = null;
    private Button button = null;

    /**
     * Parent of the dialog, assigned before createSShell runs because the new Shell is created as
     * its child.
     */
    private Shell pai = null;
    private ToolBar toolBar1 = null;
    /**
     * Holds the result set of the latest mostrarDados query, which closes it after the loop on a
     * successful pass.
     */
    private ResultSet rs;
    private Text text11 = null;
    private Label label7 = null;
    private Group group4 = null;
    private Combo combo = null;
    private Label label31 = null;
    private Label label61 = null;

    /**
     * Order matters here. The widgets must exist before the dates are written, and both dates must
     * be filled and the combo set to index 0 before mostrarDados reads them. The shell opens only
     * after that first load, so it appears with the table and totals already filled.
     */
    public ConsultarCaixa(Shell Pai)
    {
     pai = Pai;
     createSShell();
     text1.setText(Uteis.getDataFormatadaServidor());
     text11.setText(Uteis.getDataFormatadaServidor());
     mostrarDados();
     text1.forceFocus();
     sShell.open();
    }

    /**
     * This method initializes sShell
     */
    private void createSShell() {
        sShell = new Shell(pai,SWT.DIALOG_TRIM);
        Uteis.liberarRecursosAoFechar(sShell);
        sShell.setText("Financeiros");
        sShell.setSize(new Point(760, 547));
		// Centres the shell on the primary screen, for example on a 1366x768 screen with the
		// 760x547 size: x = (1366-760)/2 = 303 and y = (768-547)/2 = 110.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2,
		retangulo.width, retangulo.height);
        cLabel = new CLabel(sShell, SWT.NONE);
        cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(),"Arial",18,SWT.BOLD));
        cLabel.setText(" Caixa ");
        cLabel.setBounds(new Rectangle(0, 0, 754, 45));
        createTable();
        createGroup();
        createGroup1();
        createGroup2();
        button = new Button(sShell, SWT.NONE);
        button.setLocation(new Point(648, 485));
        button.setText("&Sair");
        button.setSize(new Point(77, 23));
        button.addSelectionListener(new SelectionAdapter()
               {
                public void widgetSelected(SelectionEvent e)
                {
                sShell.close();
                }

               }
                );
        // Although this group is created last, it still exists before the constructor's first
        // mostrarDados call, which reads the combo's selection index.
        createGroup4();

    }
    /**
     * This method initializes table
     */
    private void createTable() {
        table = new Table(sShell, SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        table.setBounds(new Rectangle(5, 149, 720, 332));
        // The zero width hides the code column but keeps its text, which the Excluir handler reads
        // from column 0 to identify the entry to delete.
        TableColumn tableColumn5 = new TableColumn(table, SWT.NONE);
        tableColumn5.setWidth(0);
        tableColumn5.setText("Codigo");
        TableColumn tableColumn = new TableColumn(table, SWT.NONE);
        tableColumn.setWidth(80);
        tableColumn.setText("Data");
        tableColumn.setAlignment(SWT.CENTER);
        TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
        tableColumn1.setWidth(70);
        tableColumn1.setText("Hora");
        tableColumn1.setAlignment(SWT.CENTER);
        TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
        tableColumn2.setWidth(300);
        tableColumn2.setText("Histórico");
        TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
        tableColumn3.setWidth(100);
        tableColumn3.setText("Valor");
        tableColumn3.setAlignment(SWT.CENTER);
        TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
        tableColumn4.setWidth(60);
        tableColumn4.setText("Tipo");
        tableColumn4.setAlignment(SWT.CENTER);

    }
    /**
     * This method initializes group
     */
    private void createGroup() {
        group = new Group(sShell, SWT.NONE);
        group.setText("Resumo");
        group.setLayout(null);
        group.setBounds(new Rectangle(533, 47, 211, 96));
        label1 = new Label(group, SWT.NONE);
        label1.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        label1.setBounds(new Rectangle(50, 11, 44, 16));
        label1.setText("Débitos");
        label4 = new Label(group, SWT.NONE);
        label2 = new Label(group, SWT.NONE);
        label2.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        label2.setBounds(new Rectangle(50, 27, 48, 16));
        label2.setText("Créditos");
        label5 = new Label(group, SWT.NONE);
        
        label31 = new Label(group, SWT.NONE);
        label61 = new Label(group, SWT.NONE);
        label3 = new Label(group, SWT.NONE);
        label3.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        label3.setBounds(new Rectangle(50, 59, 33, 16));
        label3.setText("Saldo");
        // label4, label5, label6 and label61 hold the debit, credit, balance and previous-balance
        // values. mostrarDados overwrites these placeholder texts.
        label4.setText("val debitos");
        label4.setBounds(new Rectangle(103, 11, 95, 16));
        label4.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        label5.setText("val credito");
        label5.setBounds(new Rectangle(103, 27, 95, 16));
        label5.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        label6 = new Label(group, SWT.NONE);
        label6.setText("val saldo");
        label6.setBounds(new Rectangle(103, 59, 95, 16));
        label6.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        
        label31.setText("Anterior");
        label31.setBounds(new Rectangle(50, 43, 45, 16));
        label31.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        label61.setText("val anteriior");
        label61.setBounds(new Rectangle(103, 43, 95, 16));
        label61.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
    }
    /**
     * This method initializes group1
     */
    private void createGroup1() {
        group1 = new Group(sShell, SWT.NONE);
        group1.setText("Opções");
        group1.setLocation(new Point(219, 47));
        group1.setSize(new Point(213, 96));
        createToolBar();
    }
    /**
     * This method initializes toolBar
     */
    private void createToolBar() {
        toolBar = new ToolBar(group1, SWT.FLAT);
        toolBar.setBounds(new Rectangle(7, 24, 204, 40));
        ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
        toolItem.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
        toolItem.setText("&Incluir");
        toolItem.addSelectionListener(new SelectionListener()
                {



                    public void widgetSelected(SelectionEvent e) {
                        // The permission check comes first. When it fails, the handler returns
                        // without opening the form or refreshing.
                        if(!Permissao.possuiPermissao(17,0))
                        {
                          return;
                        }
                        int codigoCaixa=0;
                        // "Todos" lança no caixa 1
                        if(combo.getSelectionIndex()==0)
                        {
                            codigoCaixa=1;
                        }
                        else
                        {
                            // Combo index i holds the item "Caixa i", so the index is the register
                            // number; for example, index 2 opens the form for register 2.
                            codigoCaixa=combo.getSelectionIndex();
                        }
                        new LancamentoCaixa(sShell,codigoCaixa);
                        // The list and totals are recomputed from the database once the
                        // LancamentoCaixa constructor returns.
                        mostrarDados();
                    }

                    public void widgetDefaultSelected(SelectionEvent e) {

                    }

                }
                );
        ToolItem toolItem1 = new ToolItem(toolBar, SWT.PUSH);
        toolItem1.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/Excluir2.ico")));
        toolItem1.setText("&Excluir");
        toolItem1.addSelectionListener(new SelectionListener()
                {



                    public void widgetSelected(SelectionEvent e) {
                        try
                        {
                            // Deletion needs both the permission and the user's confirmation.
                            // Either refusal leaves the table as it is.
                            if(!Permissao.possuiPermissao(17,3))
                            {
                              return;
                            }
                            if(Confirmacao.getConfirmacao())
                            {
                                // The code comes from hidden column 0 of the selected row. With no
                                // row selected, getSelectionIndex returns -1 and getItem throws,
                                // and the catch below only prints the trace.
                                Caixa.exluirLancamentoCaixa(table.getItem(table.getSelectionIndex()).getText(0));
                                mostrarDados();
                            }
                        }
                        catch(Exception exe)
                        {
                            exe.printStackTrace();
                        }
                    }

                    public void widgetDefaultSelected(SelectionEvent e) {

                    }

                }
                );
        ToolItem toolItem2 = new ToolItem(toolBar, SWT.PUSH);
        toolItem2.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/printer.png")));
        toolItem2.setText("&Imprimir");
        toolItem2.addSelectionListener(new SelectionListener()
                {



                    public void widgetSelected(SelectionEvent e) {
                        try
                        {
                            Relatorio rel = new Relatorio();
                            Map<String,Object> pm = new HashMap<String,Object>();
                            rel.setPai(sShell);
                            rel.setNomeRel("relatoriocaixa.jasper");
                            // Both dates are converted to database form and quote-escaped by
                            // literalData before being placed between single quotes in the SQL
                            // text.
                            String dataInicial = literalData(text1.getText());
                            String dataFinal = literalData(text11.getText());
                            if(combo.getSelectionIndex()==0)
                            {
                            rel.setSql(new StringBuilder("SELECT * FROM CAIXA WHERE DDATA BETWEEN '").append(dataInicial).append("' AND '")
                                    .append(dataFinal).append("' ORDER BY DDATA,THORA").toString());
                            }
                            else
                            {
                                rel.setSql(new StringBuilder("SELECT * FROM CAIXA WHERE DDATA BETWEEN '").append(dataInicial).append("' AND '")
                                        .append(dataFinal).append("' AND NCODIGO_CAIXA = ").append(combo.getSelectionIndex())
                                        .append(" ORDER BY DDATA,THORA").toString());
                            }
                            pm.put("periodo", new StringBuilder("De ").append(text1.getText()).append(" até ").append(text11.getText()).append(" - ")
                                    .append(combo.getText()).toString());
                            // Debit, credit and balance are copied as already-formatted text from
                            // the summary labels. They therefore reflect the last mostrarDados
                            // run, not a fresh sum for the dates now typed.
                            pm.put("debitos",label4.getText());
                            pm.put("creditos",label5.getText());
                            pm.put("saldo",label6.getText());
                            ResultSet rs = null ;
                            // The sales and receipt sums filter only by date, not by the selected
                            // register. Each query yields one aggregate row, so a single next()
                            // reaches it, and the value is read by the column label "sum".
                            rs = Gerente.selecionaSQL(new StringBuilder("select sum(nvalor_corrigido) from venda where ddata between '").append(dataInicial).append("' and '")
                            		.append(dataFinal).append("' and ncondicao = 1").toString());
                            rs.next();
                            pm.put("vendasVista",ConverteValores.changeValDbUser(rs.getString("sum")));
                            // ncondicao equal to 1 and different from 1 split sales into two
                            // disjoint sums, stored under vendasVista and vendasPrazo.
                            rs = Gerente.selecionaSQL(new StringBuilder("select sum(nvalor_corrigido) from venda where ddata between '").append(dataInicial).append("' and '")
                            		.append(dataFinal).append("' and  ncondicao <> 1").toString());
                            rs.next();
                            pm.put("vendasPrazo",ConverteValores.changeValDbUser(rs.getString("sum")));
                            rs = Gerente.selecionaSQL(new StringBuilder("select sum(r.nvalor) from recebimento r where ddata between '").append(dataInicial).append("' and '")
                            		.append(dataFinal).append("'").toString());
                            rs.next();
                            pm.put("recebimentos",ConverteValores.changeValDbUser(rs.getString("sum")));
                            rs.close();
                            rel.setParameters(pm);
                            rel.setTituloDaJanela("Relatório do caixa");
                            // Runs only after the name, parent, SQL, parameters and window title
                            // have all been set on the same Relatorio.
                            rel.ativarRelatorio();
                        }
                        catch(Exception exe)
                        {
                            exe.printStackTrace();
                        }
                    }

                    public void widgetDefaultSelected(SelectionEvent e) {

                    }

                }
                );
    }
    /**
     * This method initializes group2
     */
    private void createGroup2() {
        group2 = new Group(sShell, SWT.NONE);
        group2.setText("Pesquisa");
        group2.setBounds(new Rectangle(7, 47, 209, 96));
        label = new Label(group2, SWT.RIGHT);
        label.setBounds(new Rectangle(20, 22, 32, 16));
        label.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        label.setText("De");
        text1 = new Text(group2, SWT.BORDER);
        text1.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        text1.setSize(new Point(100, 24));
        text1.setLocation(new Point(55, 18));
        // The start date uses the shared Enter key listener, while the end date below gets its own
        // handler.
        text1.addFocusListener(MascaraDatas.getFormatarDatas());
        text1.addKeyListener(Enter.getTratarEnter());
        text11 = new Text(group2, SWT.BORDER);
        text11.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        text11.setLocation(new Point(55, 44));
        text11.setSize(new Point(100, 24));
        text11.addFocusListener(MascaraDatas.getFormatarDatas());
        text11.addKeyListener(new KeyAdapter()
                {
                    public void keyPressed(KeyEvent e)
                        {
                            // Both the main and the keypad Enter key move focus from the end date
                            // to the search toolbar.
                            if((e.keyCode==SWT.CR) || (e.keyCode == SWT.KEYPAD_CR))
                            {
                                toolBar1.forceFocus();
                            }
                        }
                }
                );
        createToolBar1();
        label7 = new Label(group2, SWT.RIGHT);
        label7.setBounds(new Rectangle(20, 48, 32, 16));
        label7.setText("Até");
        label7.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
    }
    /**
     * This method initializes toolBar1
     */
    private void createToolBar1() {
        toolBar1 = new ToolBar(group2, SWT.FLAT);
        toolBar1.setLocation(new Point(161, 34));
        toolBar1.setSize(new Point(41, 23));
        // The single search button shows only an image and has no text.
        ToolItem toolItem3 = new ToolItem(toolBar1, SWT.PUSH);

        toolItem3.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/elneRix/icones/accept.png")));
        toolItem3.addSelectionListener(new SelectionListener()
               {



                public void widgetSelected(SelectionEvent e) {
                    mostrarDados();
                }

                public void widgetDefaultSelected(SelectionEvent e) {

                }

               }
                );
        // A second listener on the same item puts focus back on the start date after a search,
        // ready for typing a new period.
        toolItem3.addSelectionListener(new SelectionListener()
                {



                 public void widgetSelected(SelectionEvent e) {
                     text1.forceFocus();
                 }

                 public void widgetDefaultSelected(SelectionEvent e) {

                 }

                }
                 );
    }
   /**
    * Converts a user-typed date to database form and doubles every single quote so the value can
    * sit between quotes in SQL. Going through String.valueOf(Object) turns a null conversion
    * result into the text "null" instead of throwing.
    */
   private static String literalData(String textoData)
   {
       return String.valueOf((Object) ConverteDatas.changeDateUserDb(textoData)).replace("'", "''");
   }
   /**
    * Clears the table and loads the entries for the typed period and the combo's register index,
    * where 0 means all. It adds one row per entry and sums the values by type. For example, rows C
    * 100.00, D 30.00 and C 20.00 give credito 120 and debito 30, and the balance shows 90.
    */
   private void mostrarDados()
   {
       try
       {
           String tipo ="";
           // Clearing first makes each refresh replace the rows instead of appending to them.
           table.removeAll();
           rs = Caixa.mostrarCaixa(sShell,ConverteDatas.changeDateUserDb(text1.getText()),ConverteDatas.changeDateUserDb(text11.getText()),combo.getSelectionIndex());
           double credito=0;
           double debito=0;
           TableItem item = null;
           while(rs.next())
           {
               item = new TableItem(table,SWT.NONE); 
               item.setText(0,rs.getString("ncodigo"));
               item.setText(1,ConverteDatas.changeDateDbUser(rs.getString("ddata")));
               item.setText(2,rs.getString("thora"));
               item.setText(3,rs.getString("chistorico"));
               item.setText(4,ConverteValores.changeValDbUser(rs.getString("nvalor")));
               tipo = rs.getString("ctipo");
               // Any type other than exactly "C", including lower case, is shown and summed as a
               // debit. A null ctipo throws here and ends the pass in the catch.
               if(tipo.equals("C"))
               {
                   item.setText(5,"Crédito");
                   credito=credito+rs.getDouble("nvalor");
               }
               else
               {
                   item.setText(5,"Débito");
                   debito=debito+rs.getDouble("nvalor");
               }
           }
           rs.close();
           label4.setText(ConverteNumeros.changeNumberVal(ConverteNumeros.changeNumberDbUser(String.valueOf(debito))));
           label5.setText(ConverteNumeros.changeNumberVal(ConverteNumeros.changeNumberDbUser(String.valueOf(credito))));
           // When carrying balances is enabled, the previous balance for the start date and the
           // same register is added. With 50.00 carried in, the example above shows 140 as balance
           // and 50 as previous. Otherwise previous shows zero and the balance covers only the
           // period.
           if(ConfigSistema.isAcumularSaldoDoCaixa())
           {
               // Caixa.mostrarSaldoAnterior is called once for the balance and again for the
               // previous-balance label below, each time converted with floatValue.
               label6.setText(ConverteNumeros.changeNumberVal(ConverteNumeros.changeNumberDbUser(String.valueOf(credito-debito+Caixa.mostrarSaldoAnterior(ConverteDatas.convDateUserBean(text1.getText()),combo.getSelectionIndex()).floatValue()))));
               label61.setText(ConverteValores.changeValDbUser(Caixa.mostrarSaldoAnterior(ConverteDatas.convDateUserBean(text1.getText()),combo.getSelectionIndex()).floatValue()));
           }
           else
           {
               label6.setText(ConverteNumeros.changeNumberVal(ConverteNumeros.changeNumberDbUser(String.valueOf(credito-debito))));
               label61.setText(ConverteValores.convFloatBeanUser(0f));
           }
       }
       catch(Exception exe)
       {
           // Any exception is only printed. The table stays cleared by removeAll, and labels keep
           // their earlier text if the failure happens before they are set.
           exe.printStackTrace();
       }
   }
    /**
     * This method initializes group4
     */
    private void createGroup4() {
        group4 = new Group(sShell, SWT.NONE);
        group4.setLayout(null);
        group4.setText("Caixa");
        createCombo();
        group4.setBounds(new Rectangle(436, 47, 92, 96));
    }
    /**
     * This method initializes combo
     */
    private void createCombo() {
        // READ_ONLY allows only the listed items, which keeps the selection index equal to the
        // register number that the queries expect.
        combo = new Combo(group4, SWT.READ_ONLY);
        combo.setFont(new Font(Display.getDefault(),"Arial",10,SWT.NORMAL));
        combo.setBounds(new Rectangle(6, 32, 80, 24));
        combo.addSelectionListener(new SelectionListener()
                {



                    public void widgetSelected(SelectionEvent e) {
                        // Changing the register reloads the table and totals for the same dates.
                        mostrarDados();
                    }

                    public void widgetDefaultSelected(SelectionEvent e) {

                    }

                }
                );
        combo.add("Todos");
        for(int i = 1;i<=ConfigSistema.getQuantidadeDeCaixas();i++)
        {
            combo.add("Caixa "+i);
        }
        // A programmatic select does not fire the selection listener in SWT, so no query runs
        // here. The constructor performs the first load after setting the dates.
        combo.select(0);
    }

}
