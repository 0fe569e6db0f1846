/*
 * Shows a modal lookup dialog that searches one of several database tables, chosen by a type
 * string, and lets the user pick a row. The caller then reads that row's numeric code. The
 * constructor builds the widgets, opens the window and runs the SWT event loop itself, so it
 * returns only after the dialog closes, and only then is getCodigoSelecionado meaningful.
 * mostrarDados turns the typed text into a LIKE query and fills the table with the rows it
 * returns. Enter, double-click or the accept button parse the first column into codigoSelecionado
 * and close the window. A client code preset in ConfigSistema fills the table at once and is
 * cleared on every construction.
 */
package elneRix.telas.comum;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class Consulta {
  private Shell sShell = null;
  private Table table = null;
  private Text text = null;
  private Label label = null;
  private Button button = null;
  private Button button1 = null;
  private Shell pai;
  private String tipo;
  /**
   * Null until a row is accepted, and still null if the window is closed with Sair. It becomes 0
   * when accepting fails, so callers must check for both.
   */
  private Integer codigoSelecionado;
  private Group group = null;
  private CLabel cLabel = null;

 public Integer getCodigoSelecionado() {
	return codigoSelecionado;
}
public Consulta(Shell Pai,String tipoDaConsulta) {
    pai = Pai;
    tipo = tipoDaConsulta;
    createSShell();
    sShell.open();
    // A preset client code lets the ORCAMENTO query run without user input, so the table is filled
    // at once and the search field and its hint are hidden. Any other type with a preset code
    // still runs its LIKE query with empty text, and '%%' matches every non-null name.
    if (ConfigSistema.getCodigoCliente() != null) {
      mostrarDados();
      text.setVisible(false);
      label.setVisible(false);
    } else {
      text.setVisible(true);
      label.setVisible(true);
    }
    // Cleared only after mostrarDados has read it, so the ORCAMENTO query still sees the code, and
    // a later dialog does not inherit it.
    ConfigSistema.setCodigoCliente(null);

    Display display = sShell.getDisplay();

    // The constructor blocks here until close disposes the shell, so the caller resumes with
    // codigoSelecionado already set.
    while (!sShell.isDisposed() ) {if (!display.readAndDispatch()) display.sleep();}

  }

 private void createSShell() {
    sShell = new Shell(pai, SWT.DIALOG_TRIM);
    Uteis.liberarRecursosAoFechar(sShell);
    sShell.setText("Consultas");
    sShell.setSize(new Point(652, 446));
    // Centres on the AWT screen size using integer division. For example, on a 1920x1080 screen
    // the 652x446 shell goes to x = (1920-652)/2 = 634 and y = (1080-446)/2 = 317.
    Dimension sS = Toolkit.getDefaultToolkit()
            .getScreenSize();
    Rectangle retangulo = sShell.getBounds();
    sShell.setBounds((sS.width - retangulo.width) / 2,
            (sS.height - retangulo.height) / 2, retangulo.width,
            retangulo.height);
    this.createTable();
    text = new Text(sShell, SWT.BORDER);
    text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text.setSize(new Point(635, 25));
    text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
    text.setLocation(new Point(5, 65));
    text.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Enter reruns the search. When rows come back, focus moves to the table with the first
        // row selected, so a second Enter accepts it through the table's own key listener.
        if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
          mostrarDados();
          if (table.getItemCount() > 0) {
            table.forceFocus();
            table.select(0);
          }
        }
      }
    });
    label = new Label(sShell, SWT.NONE);
    label.setText("Digite as iniciais da palavra e pressione enter...");
    label.setLocation(new Point(5, 46));
    label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label.setSize(new Point(375, 17));
    button = new Button(sShell, SWT.NONE);
    button.setLocation(new Point(563, 386));
    button.setText("&Aceitar");
    button.setSize(new Point(77, 23));
    button.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        setCodigoSelecionado();
      }
    });
    button1 = new Button(sShell, SWT.NONE);
    button1.setText("&Sair");
    button1.setSize(new Point(77, 23));
    button1.setLocation(new Point(485, 386));
    this.createGroup();
    cLabel = new CLabel(sShell, SWT.NONE);
    cLabel.setText(" Consultas");
    cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
    cLabel.setLocation(new Point(0, 0));
    cLabel.setSize(new Point(646, 45));
    // Sair closes the window without touching codigoSelecionado.
    button1.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        sShell.close();
      }
    });
    text.forceFocus();
  }

  private void createTable() {
       table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    table.setBounds(new Rectangle(5, 93, 635, 277));
    table.addMouseListener(new MouseAdapter() {
      public void mouseDoubleClick(MouseEvent e) {
        setCodigoSelecionado();
      }
    });
    table.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
           setCodigoSelecionado();
        }
      }
    });
    // Two columns fill 60 + 550 of the 635-pixel table. The product and ORCAMENTO layouts narrow
    // Nome to 300 and add two columns: 60 + 300 + 150 + 100 = 610. The column count must match the
    // indexes mostrarDados writes, 0 to 1 for plain types and 0 to 3 for these.
    TableColumn tableColumn = new TableColumn(table, SWT.NONE);
    tableColumn.setWidth(60);
    tableColumn.setText("Código");
    TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
    tableColumn1.setWidth(550);
    tableColumn1.setText("Nome");
    if (tipo.equals("PRODUTOS_VENDA") || tipo.equals("PRODUTOS")) {
      tableColumn1.setWidth(300);
      TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
      tableColumn2.setWidth(150);
      tableColumn2.setText("Preço");
      TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
      tableColumn3.setWidth(100);
      tableColumn3.setText("Estoque");
    }
   if (tipo.equals("ORCAMENTO")) {
	      tableColumn1.setWidth(300);
	      TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
	      tableColumn2.setWidth(150);
	      tableColumn2.setText("Preço");
	      TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
	      tableColumn3.setWidth(100);
	      tableColumn3.setText("Data");
	    }


  }
  /**
   * Clears the table and refills it for the current type and search text. Each row takes its code
   * and name from the first two result columns. Product rows also get price and stock, and
   * ORCAMENTO rows get price and date, each converted from database format to display format. An
   * error prints its trace and leaves whatever rows were added before it.
   */
  private void mostrarDados() {
    ResultSet rs;
    TableItem item;
    String sql = null;
    // aspas simples duplicadas para não quebrar o literal SQL
    String pesquisa = text.getText().replace("'", "''");
    table.removeAll();
    // Case-insensitive substring match: typing ana for CIDADE gives like upper('%ana%'), which
    // matches any name containing ANA in any case, sorted by name.
    if (tipo.equals("CIDADE")) {
      sql = "select ncodigo,cnome from cidade where upper(cnome) like upper('%"
              + pesquisa + "%') order by cnome";
    } else if (tipo.equals("CLIENTES")) {
      sql = "select ncodigo,cfantasia from cliente where upper(cfantasia) like upper('%"
              + pesquisa + "%') order by cfantasia";
    } else if (tipo.equals("CONDICOES")) {
      sql = "select ncodigo,cdescricao from condicao_pagamento where upper(cdescricao) like upper ('%"
              + pesquisa + "%')";
    } else if (tipo.equals("PRODUTOS") || tipo.equals("PRODUTOS_VENDA")) {
      // Only rows with produtoativo = 1 are listed, for both product types.
      sql = "select ncodigo,cnome,npreco_venda,nqtde_atual from produto where upper(cnome) like upper ('%"
              + pesquisa + "%') and produtoativo = 1 order by cnome";
    } else if (tipo.equals("FORNECEDORES")) {
      sql = "select ncodigo,cfantasia from fornecedor where upper(cfantasia) like upper('%"
              + pesquisa + "%') order by cfantasia";
    } else if (tipo.equals("VENDEDORES")) {
      sql = "select ncodigo,cnome from vendedor where upper(cnome) like upper('%"
              + pesquisa + "%') order by cnome";
    } else if (tipo.equals("GRUPOS")) {
      sql = "select ncodigo,cnome from grupo where upper(cnome) like upper('%"
              + pesquisa + "%') order by cnome";
    } else if (tipo.equals("ORCAMENTO")) {
        // Ignores the search text and lists the quotes of the ConfigSistema client, ordered by
        // date and then time. The second table column shows the client's cfantasia.
        sql = "select orcamento.ncodigo, cliente.cfantasia, npreco_venda,thora,ddata from orcamento,cliente where ncliente = "
                + ConfigSistema.getCodigoCliente()
                + " and cliente.ncodigo = ncliente order by ddata,thora";
      } 
    try {
      rs = Gerente.selecionaSQL(sql);
      while (rs.next()) {
        item = new TableItem(table, SWT.NONE);
        item.setText(0, rs.getString(1));
        item.setText(1, rs.getString(2));
        if (tipo.equals("PRODUTOS_VENDA") || tipo.equals("PRODUTOS")) {
          item.setText(2, ConverteValores.changeValDbUser(rs.getString("npreco_venda")));
          item.setText(3, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde_atual")));
        }
       if (tipo.equals("ORCAMENTO")) {
          item.setText(2, ConverteValores.changeValDbUser(rs.getString("npreco_venda")));
          item.setText(3, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
        }
      }
      rs.close();
    } catch (Exception exe) {
      exe.printStackTrace();
    }
  }


  /**
   * Takes the selected row's first column as the code and closes the window. With no selection,
   * getSelectionIndex returns -1 and getItem throws, as parseInt does on a non-numeric code. In
   * either case the trace is printed, the code becomes 0 and the window stays open.
   */
  public  void setCodigoSelecionado() {
   try{
    TableItem item = table.getItem(table.getSelectionIndex());
    codigoSelecionado = Integer.parseInt(item.getText(0));
    sShell.close();
   }catch(Exception exe){
     exe.printStackTrace();
     codigoSelecionado = 0;
   }
  }

  /**
   * A flat 9-pixel-high group used as a separator between the table and the buttons.
   */
  private void createGroup() {
    group = new Group(sShell, SWT.NONE);
    group.setLocation(new Point(5, 371));
    group.setSize(new Point(635, 9));
  }


  }
