/*
 * Searches products by code or by part of the name and shows each one's group, current quantity
 * and sale price. The constructor builds the columns, centers and opens the window, hides button3,
 * then runs its own event loop, so it does not return until the window is disposed. mostraDados
 * picks one of two queries from the filter combo that dadosCombo fills, clears the table and adds
 * a row per result. Quantity and price pass through the limasoftware conversion helpers before
 * display.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PesquisarPrecoProduto extends ConsultaCadastro {

  /**
   * Contrutor da classe.
   * @param pai Janela pai.
   */
  public PesquisarPrecoProduto(final Shell pai) {
    super(pai, false);
    cLabel.setText(" Produtos");
    dadosCombo();
    final TableColumn colCodigo = new TableColumn(table, SWT.NONE);
    colCodigo.setWidth(70);
    colCodigo.setText("Código");
    colCodigo.setAlignment(SWT.CENTER);
    final TableColumn colNome = new TableColumn(table, SWT.NONE);
    colNome.setWidth(250);
    colNome.setText("Nome");
    final TableColumn colGrupo = new TableColumn(table, SWT.NONE);
    colGrupo.setWidth(200);
    colGrupo.setText("Grupo");
    final TableColumn colQtde = new TableColumn(table, SWT.NONE);
    colQtde.setWidth(100);
    colQtde.setText("Qtde Atual");
    colQtde.setAlignment(SWT.CENTER);
    final TableColumn colPreco = new TableColumn(table, SWT.NONE);
    colPreco.setWidth(100);
    colPreco.setText("Preço");
    colPreco.setAlignment(SWT.CENTER);
    // Same 763x513 size and centering as the salesperson query: the spare screen space is split in
    // half on each axis.
    sShell.setSize(new Point(763, 513));
    final Dimension tamanhoTela = Toolkit.getDefaultToolkit()
        .getScreenSize();
    final Rectangle retangulo = sShell.getBounds();
    sShell.setBounds((tamanhoTela.width - retangulo.width) / 2,
        (tamanhoTela.height - retangulo.height) / 2, retangulo.width,
        retangulo.height);
    table.setBounds(new Rectangle(7, 116, 742, 322));
    cLabel.setBounds(0, 0, sShell.getSize().x, 45);
    group.setBounds(7, 440, 742, 6);
    combo.setBounds(76, 59, 673, 21);
    text.setSize(673, 24);
    // button3 is hidden and button4 moves to x 672, the right-hand spot.
    button3.setVisible(false);
    button4.setLocation(672, 451);
    sShell.open();
    // Local event loop: reads and dispatches events until the shell is disposed, sleeping when the
    // queue is empty, so the caller waits here until the window closes.
    final Display display = sShell.getDisplay();
    while (!sShell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  /**
   * Auxilia no preenchimento da tabela.
   */
  @Override
  public void mostraDados() {
    try {
      // Cleared first, so a failed query leaves an empty table.
      table.removeAll();
      String sql = "";
      // Index 0 matches the exact code with no ordering, index 1 matches part of the name
      // case-insensitively and sorts by name; any other index leaves sql empty.
      switch (combo.getSelectionIndex()) {
        case 0:
          // Blank or non-numeric text makes parseLong throw NumberFormatException; the catch
          // prints it and the table stays empty.
          sql = "select p.ncodigo,p.cnome as produto,g.cnome,"
              + "p.nqtde_atual,npreco_venda "
              + "from produto p,grupo g "
              + "where g.ncodigo = p.ngrupo and p.ncodigo = "
              + Long.parseLong(text.getText().trim());
          break;
        // For the text cafe the condition becomes UPPER(p.cnome) like UPPER('%cafe%'), matching
        // the name anywhere; an empty text lists every product that has a group row.
        case 1:
          // Aspas simples duplicadas para uso seguro dentro do literal SQL
          sql = "select p.ncodigo,p.cnome as produto,g.cnome,"
              + "p.nqtde_atual,npreco_venda "
              + "from produto p,grupo g "
              + "where g.ncodigo = p.ngrupo and "
              + "UPPER(p.cnome) like UPPER('%"
              + text.getText().replace("'", "''") + "%') "
              + "order by p.cnome";
          break;
        default:
          break;
      }
      final ResultSet rs = Gerente.selecionaSQL(sql);
      TableItem itm = null;
      while (rs.next()) {
        itm = new TableItem(table, SWT.NONE);
        itm.setText(0, rs.getString("NCODIGO"));
        itm.setText(1, rs.getString("PRODUTO"));
        itm.setText(2, rs.getString("CNOME"));
        // Quantity and price come back as database strings and are shown in columns 3 and 4 in the
        // form the converters return.
        itm.setText(3, ConverteNumeros
            .changeNumberDbUser(rs.getString("nqtde_atual")));
        itm.setText(4, ConverteValores
            .changeValDbUser(rs.getString("npreco_venda")));
      }
      rs.close();
    } catch (Exception exe) {
      exe.printStackTrace();
    }
  }

  /**
   * Preenche o combo de filtros.
   */
  private void dadosCombo() {
    combo.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        label2.setText(combo.getText());
      }

      @Override
      public void widgetDefaultSelected(final SelectionEvent e) { }
    });
    // Only two entries here, so there is no city filter; their order fixes the indexes mostraDados
    // switches on.
    combo.add("Código");
    combo.add("Nome");
    combo.select(1);
    // Set directly because a select() from code sends no selection event.
    label2.setText(combo.getText());
  }
}
