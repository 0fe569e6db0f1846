/*
 * Search screen for service orders, built on the shared ConsultaCadastro layout. The combo picks
 * whether the text box is matched against order number, date or client name, and mostraDados fills
 * the table from a join of ordem and cliente. Each row keeps the order code in a zero-width first
 * column. The print, edit and delete actions all read that hidden value from the selected row to
 * find the record. Pressing P prints a receipt after confirmation, editing opens
 * CadastrarOrdemServico, and deleting needs a permission before it removes the row and reloads the
 * list.
 */
package elneRix.telas.movimentacao;

import elneRix.impressos.ComprovanteOrdem;
import elneRix.modelo.Ordem;
import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarOrdem extends ConsultaCadastro {

  public ConsultarOrdem(Shell pai) {
    super(pai, true);
    cLabel.setText(" Ordem");
    dadosCombo();
    // Código da ordem (coluna oculta).
    TableColumn colCodigo = new TableColumn(table, SWT.NONE);
    // Width 0 hides the column, but its text still holds the code that the print, edit and delete
    // actions read from column 0.
    colCodigo.setWidth(0);
    colCodigo.setText("Código");
    colCodigo.setAlignment(SWT.CENTER);
    // Número da ordem.
    TableColumn colNumero = new TableColumn(table, SWT.NONE);
    colNumero.setWidth(100);
    colNumero.setText("Número");
    colNumero.setAlignment(SWT.CENTER);
    // Cliente da ordem.
    TableColumn colCliente = new TableColumn(table, SWT.NONE);
    colCliente.setWidth(300);
    colCliente.setText("Cliente");
    // Data da ordem.
    TableColumn colData = new TableColumn(table, SWT.NONE);
    colData.setWidth(80);
    colData.setText("Data");
    colData.setAlignment(SWT.CENTER);
    // Tipo da ordem.
    TableColumn colTipo = new TableColumn(table, SWT.NONE);
    colTipo.setWidth(80);
    colTipo.setText("Tipo");
    colTipo.setAlignment(SWT.CENTER);
    // Valor da ordem.
    TableColumn colValor = new TableColumn(table, SWT.NONE);
    colValor.setWidth(150);
    colValor.setText("Valor");
    colValor.setAlignment(SWT.CENTER);
    table.addKeyListener(new KeyAdapter() {      
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.keyCode == 'p') {
          try {
            // With no row selected, getSelectionIndex returns -1 and getItem throws. The catch
            // below only logs the exception, so nothing is printed.
            TableItem item = table.getItem(table.getSelectionIndex());
            if(Confirmacao.getConfirmacao("Deseja imprimir a ordem de serviço?")){
              new ComprovanteOrdem(new Ordem().localizarOrdem(Integer.parseInt(item.getText(0)))).start();
            }
          }
          catch (Exception exe) {
            exe.printStackTrace();
          }
        }
      }
    });
    sShell.setSize(new Point(763, 513));
    Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle retangulo = sShell.getBounds();
    // Centres the window on screen: on a 1366x768 display the 763x513 shell lands at x =
    // (1366-763)/2 = 301 and y = (768-513)/2 = 127. The size is set first because getBounds must
    // return the final width and height.
    sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
    table.setBounds(new Rectangle(7, 116, 742, 322));
    group.setBounds(7, 440, 742, 6);
    cLabel.setSize(sShell.getSize().x, 45);
    combo.setBounds(76, 59, 673, 21);
    text.setSize(673, 24);
    button3.setLocation(672, 451);
    button4.setLocation(594, 451);
    combo.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Index 1 is Data in dadosCombo, so choosing a date search fills in the server's current
        // date and selects it, and typing then replaces it.
        if (combo.getSelectionIndex() == 1) {
          text.forceFocus();
          text.setText(Uteis.getDataFormatadaServidor());
          text.selectAll();
        }
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
    sShell.open();
  }
	@Override
	public void alterarRegistro() {
		try {			
			// The order is looked up by the hidden code in column 0 before the form opens. With no
			// selection, getItem throws and the catch only logs it.
			Ordem ordem = new Ordem().localizarOrdem(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0)));
			new CadastrarOrdemServico(sShell,ordem,false);
		}
		catch (Exception exe) {
			exe.printStackTrace();
			exe.printStackTrace();
		}
	}
	
  @Override
	public void excluirRegistro() {
    // Permission 15, 3 is checked before anything else; without it the method returns silently.
    if (!Permissao.possuiPermissao(15, 3)) {
      return;
    }
    TableItem item = table.getItem(table.getSelectionIndex());
    // getText() with no index reads column 0, the hidden order code, so the delete targets the
    // ncodigo of the selected row. The table is then reloaded.
    Gerente.executaSQL("delete from ordem where ncodigo = " + item.getText());
    mostraDados();
  }

  @Override
	public void mostraDados() {
    try {
      // Old rows are cleared first, so if the query fails the table stays empty rather than
      // showing stale results.
      table.removeAll();
      String sql = "";
      // Aspas simples duplicadas para não quebrar o literal SQL
      String filtro = text.getText().replace("'", "''");
      // The cases follow the order in which dadosCombo adds its items: 0 number, 1 date, 2 client
      // name. Number and date must match exactly, while the name is a case-insensitive substring
      // match, so 'ana' finds 'Mariana'.
      switch (combo.getSelectionIndex()) {
        case 0:
          sql = "select o.*,cfantasia from cliente c,ordem o where ncliente = c.ncodigo and nnumero = '" + filtro + "' order by o.ncodigo";
          break;
        case 1:
          // The date text is converted from the user format to the database format rather than
          // going through the quote-escaped filter.
          sql = "select o.*,cfantasia from cliente c,ordem o where ncliente = c.ncodigo and ddata = '" + ConverteDatas.changeDateUserDb(text.getText()) + "' order by ddata";
          break;
        case 2:
          sql = "select o.*,cfantasia from cliente c,ordem o where ncliente = c.ncodigo and upper(cfantasia) like upper('%" + filtro + "%') order by cfantasia";
          break;
      }
      ResultSet rs = Gerente.selecionaSQL(sql);
      while (rs.next()) {
        TableItem itm = new TableItem(table, SWT.NONE);
        // Cell indices must match the column order built in the constructor, with the code in
        // hidden column 0.
        itm.setText(0, rs.getString("ncodigo"));
        itm.setText(1, rs.getString("nnumero"));
        itm.setText(2, rs.getString("cfantasia"));
        itm.setText(3, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
        itm.setText(4, rs.getString("ctipo"));
        itm.setText(5, ConverteValores.changeValDbUser(rs.getString("nvalor")));
      }
      rs.close();
    }
    catch (Exception exe) {
      exe.printStackTrace();
    }
  }

  /**
   * Adds the search options and keeps label2 showing the chosen one. This listener is registered
   * before the date-prefill listener in the constructor, and both run on each selection.
   */
  private void dadosCombo() {
    combo.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        label2.setText(combo.getText());
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
    combo.add("Número");
    combo.add("Data");
    combo.add("Cliente");
    combo.select(0);
    label2.setText(combo.getText());
  }
}
