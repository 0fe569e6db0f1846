/*
 * Shows a supplier search window built on ConsultaCadastro. The constructor fills the inherited
 * combo with three search modes, adds five table columns, then sizes, centres and opens the shell.
 * mostraDados clears the table and runs one of three supplier-and-city join queries, chosen by the
 * combo index, with the inherited text field as the search value. alterarRegistro and
 * excluirRegistro both act on the selected row and read the supplier code from its first column. A
 * deletion reloads the table with the same search.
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

public final class ConsultarFornecedores extends ConsultaCadastro {

    public ConsultarFornecedores(final Shell pai) {
        super(pai, true);

        this.cLabel.setText(" Fornecedores");

        // criar os dados dentro do combo
        this.dadosCombo();

        // Columns are indexed in creation order, so these five must stay in the order mostraDados
        // fills them: code, name, city, address, phone.
        TableColumn tableColumn = new TableColumn(this.table, SWT.NONE);
        tableColumn.setWidth(60);
        tableColumn.setText("C\u00f3digo");
        tableColumn.setAlignment(SWT.CENTER);

        TableColumn tableColumn1 = new TableColumn(this.table, SWT.NONE);
        tableColumn1.setWidth(200);
        tableColumn1.setText("Nome");

        TableColumn tableColumn2 = new TableColumn(this.table, SWT.NONE);
        tableColumn2.setWidth(150);
        tableColumn2.setText("Cidade");

        TableColumn tableColumn3 = new TableColumn(this.table, SWT.NONE);
        tableColumn3.setWidth(200);
        tableColumn3.setText("Endere\u00e7o");

        TableColumn tableColumn4 = new TableColumn(this.table, SWT.NONE);
        tableColumn4.setWidth(110);
        tableColumn4.setText("Fone");

        this.sShell.setSize(new Point(763, 513));

        // Centres the shell on the screen size that AWT reports. With a 1366x768 screen and the
        // 763x513 shell, x = (1366-763)/2 = 301 and y = (768-513)/2 = 127 by integer division.
        final Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        final Rectangle retangulo = this.sShell.getBounds();
        this.sShell.setBounds((sS.width - retangulo.width) / 2,
                (sS.height - retangulo.height) / 2, retangulo.width,
                retangulo.height);
        this.table.setBounds(new Rectangle(7, 116, 742, 322));
        this.group.setBounds(7, 440, 742, 6);
        this.cLabel.setBounds(0, 0, this.sShell.getSize().x, 45);
        this.combo.setBounds(76, 59, 673, 21);
        this.text.setSize(673, 24);
        this.button3.setLocation(672, 451);
        this.button4.setLocation(594, 451);

        this.sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {

            // With no row selected the index is -1 and getItem throws. The catch only prints the
            // trace, so no edit window opens.
            TableItem item = this.table.getItem(this.table.getSelectionIndex());
            new CadastrarFornecedor(this.sShell, item.getText(0));

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {

        // Returns without deleting unless Permissao grants the check for these arguments.
        if (!Permissao.possuiPermissao(2, 3)) {
            return;
        }

        // Expects a selected row. The code in its first column becomes the key in the delete
        // statement.
        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        String sql = "delete from fornecedor where ncodigo = "
                + item.getText(0);
        Gerente.executaSQL(sql);
        // Reloads with the current combo mode and text, so the deleted supplier drops out of the
        // list.
        this.mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            // The table is cleared first, so any exception below, such as a non-numeric code,
            // leaves it empty.
            this.table.removeAll();

            String sql = "";

            // The index follows the order of the items added in dadosCombo: 0 code, 1 name, 2
            // city.
            switch (this.combo.getSelectionIndex()) {
                // Trimming lets " 12 " match code 12. Text that is not a number makes
                // Long.parseLong throw NumberFormatException before any query runs, and the catch
                // below handles it.
                case 0:
                    sql = "select fornecedor.ncodigo,fornecedor.cfantasia,cidade.cnome as cidade,"
                            + "fornecedor.cfone,cendereco "
                            + "from fornecedor,cidade "
                            + "where ncidade = cidade.ncodigo "
                            + "and fornecedor.ncodigo = "
                            + Long.parseLong(this.text.getText().trim()) + " order by fornecedor.ncodigo";
                    break;
                // Doubling single quotes keeps the typed text inside the string literal, and UPPER
                // on both sides makes the match case-insensitive. Typing d'Ouro gives like
                // UPPER('%d''Ouro%'). Empty text gives '%%', which matches every non-null name.
                case 1:
                    sql = "select fornecedor.ncodigo,fornecedor.cfantasia,cidade.cnome as cidade,"
                            + "fornecedor.cfone,cendereco "
                            + "from fornecedor,cidade "
                            + "where ncidade = cidade.ncodigo "
                            + "and UPPER(fornecedor.cfantasia) like UPPER('%"
                            + this.text.getText().replace("'", "''") + "%') order by fornecedor.ncodigo";
                    break;

                // Same pattern as the name search, but applied to the joined city name.
                case 2:
                    sql = "select fornecedor.ncodigo,fornecedor.cfantasia,cidade.cnome as cidade,"
                            + "fornecedor.cfone,cendereco "
                            + "from fornecedor,cidade "
                            + "where ncidade = cidade.ncodigo "
                            + "and UPPER(cidade.cnome) like UPPER('%"
                            + this.text.getText().replace("'", "''") + "%') order by fornecedor.ncodigo";
                    break;
                default:
                    break;
            }

            ResultSet rs = Gerente.selecionaSQL(sql);

            while (rs.next()) {
                TableItem itm = new TableItem(this.table, SWT.NONE);
                // Result columns are read by upper-case name. Address and phone go to indices 3
                // and 4 to match the header order.
                itm.setText(0, rs.getString("NCODIGO"));
                itm.setText(1, rs.getString("CFANTASIA"));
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
     * Must run before mostraDados is used, because the query choice depends on these items. Index
     * 1 makes name search the default. label2 is set directly because select does not fire the
     * selection listener.
     */
    private void dadosCombo() {

        this.combo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                ConsultarFornecedores.this.label2.setText(ConsultarFornecedores.this.combo.getText());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        this.combo.add("C\u00f3digo");
        this.combo.add("Nome");
        this.combo.add("Cidade");
        this.combo.select(1);
        this.label2.setText(this.combo.getText());
    }
}
