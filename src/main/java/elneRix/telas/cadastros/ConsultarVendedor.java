/*
 * Lists salesperson records in a table filtered by code, name or city, and lets the user open or
 * delete the selected one. The constructor builds five columns, sizes, centers and opens the
 * window. mostraDados turns the filter chosen in the combo and the typed text into one query,
 * clears the table and adds a row per result. dadosCombo fills that combo, and its entry order
 * fixes the indexes mostraDados switches on. alterarRegistro and excluirRegistro both read the
 * record code from column 0 of the selected row, so that column must stay first.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Concrete query screen; the table, combo, text, labels, group, buttons and shell used below are
 * inherited from ConsultaCadastro.
 */
public final class ConsultarVendedor extends ConsultaCadastro {

  /**
   * Construtor da classe.
   * @param pai Janela pai
   */
  public ConsultarVendedor(final Shell pai) {
    // Builds the inherited shell and widgets, which every following line configures.
    super(pai, true);
    cLabel.setText(" Vendedores");
    dadosCombo();
    final TableColumn colCodigo = new TableColumn(table, SWT.NONE);
    colCodigo.setWidth(60);
    colCodigo.setText("Código");
    colCodigo.setAlignment(SWT.CENTER);
    final TableColumn colNome = new TableColumn(table, SWT.NONE);
    colNome.setWidth(200);
    colNome.setText("Nome");
    final TableColumn colCidade = new TableColumn(table, SWT.NONE);
    colCidade.setWidth(150);
    colCidade.setText("Cidade");
    final TableColumn colEndereco = new TableColumn(table, SWT.NONE);
    colEndereco.setWidth(200);
    colEndereco.setText("Endereço");
    final TableColumn colFone = new TableColumn(table, SWT.NONE);
    colFone.setWidth(110);
    colFone.setText("Fone");
    sShell.setSize(new Point(763, 513));
    // Centers the window by halving the spare screen space on each axis: a 1366x768 screen and a
    // 763x513 window give x = (1366 - 763) / 2 = 301 and y = (768 - 513) / 2 = 127, with integer
    // division dropping the half pixel.
    final Dimension tamanhoTela = Toolkit.getDefaultToolkit()
        .getScreenSize();
    final Rectangle retangulo = sShell.getBounds();
    sShell.setBounds((tamanhoTela.width - retangulo.width) / 2,
        (tamanhoTela.height - retangulo.height) / 2, retangulo.width,
        retangulo.height);
    // Fixed pixel layout: the table fills the middle, the 6-pixel group sits just below it as a
    // divider, and the two buttons sit under that at the right.
    table.setBounds(new Rectangle(7, 116, 742, 322));
    group.setBounds(7, 440, 742, 6);
    cLabel.setBounds(0, 0, sShell.getSize().x, 45);
    combo.setBounds(76, 59, 673, 21);
    text.setSize(673, 24);
    button3.setLocation(672, 451);
    button4.setLocation(594, 451);
    // Opens without running an event loop, so the constructor returns while the window is still
    // showing.
    sShell.open();
  }

  /**
   * Chama a tela de cadastro com os dados do item selecionado.
   */
  @Override
  public void alterarRegistro() {
    try {
      // getSelectionIndex gives -1 when no row is selected, which makes getItem throw; the catch
      // below then prints the trace and no edit screen opens.
      final TableItem item = table.getItem(table.getSelectionIndex());
      // Column 0 holds the code as text; it is parsed and boxed before being handed to the edit
      // screen.
      new CadastrarVendedor(sShell,
          Integer.valueOf(Integer.parseInt(item.getText(0))));
    } catch (Exception exe) {
      exe.printStackTrace();
    }
  }

  /**
   * Deleta o registro do banco de dados.
   */
  @Override
  public void excluirRegistro() {
    // Returns without deleting when the check fails; what the two arguments select is defined
    // inside Permissao.
    if (!Permissao.possuiPermissao(3, 3)) {
      return;
    }
    // Needs a selected row: without one getItem throws, and with no catch here the exception
    // leaves this method.
    final TableItem item = table.getItem(table.getSelectionIndex());
    Gerente.executaSQL("delete from vendedor where ncodigo = "
        + item.getText(0));
    // Reloads the table with the current filter so the deleted row disappears.
    mostraDados();
  }

  /**
   * Auxilia no preenchimento da tabela.
   */
  @Override
  public void mostraDados() {
    try {
      // Cleared first, so if building or running the query fails the table is left empty rather
      // than showing stale rows.
      table.removeAll();
      String sql = "";
      // Aspas simples duplicadas para uso seguro dentro do literal SQL
      final String filtro = text.getText().replace("'", "''");
      // Index 0 matches the exact code, 1 part of the salesperson name and 2 part of the city
      // name, the last two case-insensitive through UPPER on both sides; any other index leaves
      // sql empty.
      switch (combo.getSelectionIndex()) {
        case 0:
          // Only this case uses the raw text, trimmed and parsed as a long, so blank or
          // non-numeric text throws NumberFormatException, which is caught below with the table
          // left empty.
          sql = "select vendedor.ncodigo,vendedor.cnome,cidade.cnome "
            + "as cidade,vendedor.cfone,cendereco from vendedor,cidade "
            + "where ncidade = cidade.ncodigo and vendedor.ncodigo = "
            + Long.parseLong(text.getText().trim())
            + " order by vendedor.ncodigo";
          break;
        case 1:
          // For the text ana the condition becomes UPPER(vendedor.cnome) like UPPER('%ana%'),
          // matching the name anywhere; an empty filter gives '%%' and lists every salesperson
          // whose city row exists.
          sql = "select vendedor.ncodigo,vendedor.cnome,cidade.cnome "
            + "as cidade,vendedor.cfone,cendereco from vendedor,cidade "
            + "where ncidade = cidade.ncodigo and "
            + "UPPER(vendedor.cnome) like UPPER('%"
            + filtro + "%') order by vendedor.ncodigo";
          break;
        case 2:
          sql = "select vendedor.ncodigo,vendedor.cnome,cidade.cnome "
            + "as cidade,vendedor.cfone,cendereco from vendedor,cidade "
            + "where ncidade = cidade.ncodigo and "
            + "UPPER(cidade.cnome) like UPPER('%"
            + filtro + "%') order by vendedor.ncodigo";
          break;
        default:
          break;
      }
      final ResultSet rs = Gerente.selecionaSQL(sql);
      TableItem itm = null;
      while (rs.next()) {
        itm = new TableItem(table, SWT.NONE);
        // Columns are read by name, so the select order (phone before address) need not match the
        // table order (address before phone).
        itm.setText(0, rs.getString("NCODIGO"));
        itm.setText(1, rs.getString("CNOME"));
        // The city name is aliased CIDADE so that CNOME reads the salesperson's name and not the
        // city's.
        itm.setText(2, rs.getString("CIDADE"));
        itm.setText(3, rs.getString("CENDERECO"));
        itm.setText(4, rs.getString("CFONE"));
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
    // Keeps label2 showing the chosen filter whenever the user picks another entry.
    combo.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        label2.setText(combo.getText());
      }

      @Override
      public void widgetDefaultSelected(final SelectionEvent e) { }
    });
    combo.add("Código");
    combo.add("Nome");
    combo.add("Cidade");
    // Nome is the default filter.
    combo.select(1);
    // Set here as well because a select() from code does not fire the selection listener.
    label2.setText(combo.getText());
  }
}
