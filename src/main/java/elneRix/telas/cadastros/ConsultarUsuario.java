/*
 * User search window on ConsultaCadastro with code and name modes over the usuario table's codigo
 * and nome columns. Edit opens CadastrarUsuario for the selected code. Delete passes that code to
 * Usuario.excluir and then reloads the list. The delete statement is not built in this class but
 * by the Usuario model.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Usuario;
import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;

import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarUsuario extends ConsultaCadastro {

    public ConsultarUsuario(final Shell pai) {
        super(pai, true);

        this.cLabel.setText(" Usu\u00e1rios");

        // criar os dados dentro do combo
        this.dadosCombo();

        // Columns are created in the order mostraDados fills them: code at 0, name at 1.
        TableColumn tableColumn = new TableColumn(this.table, SWT.NONE);
        tableColumn.setWidth(50);
        tableColumn.setText("C\u00f3digo");
        tableColumn.setAlignment(SWT.CENTER);

        TableColumn tableColumn1 = new TableColumn(this.table, SWT.NONE);
        tableColumn1.setWidth(450);
        tableColumn1.setText("Nome");

        this.sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {

            // Integer.parseInt turns the first cell into the number CadastrarUsuario takes. A
            // missing selection makes getItem throw, and the catch only prints it.
            TableItem item = this.table.getItem(this.table.getSelectionIndex());

            new CadastrarUsuario(this.sShell,
                    Integer.parseInt(item.getText(0)));

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {

        // The Usuario model deletes by the integer code in the selected row's first column, so a
        // row must be selected.
        Usuario user = new Usuario();
        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        user.excluir(Integer.parseInt(item.getText(0)));
        // Reloads with the current search so the removed user drops out.
        this.mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            this.table.removeAll();

            String sql = "";

            switch (this.combo.getSelectionIndex()) {
                // Trimmed text is parsed as a long. Anything else throws before the query runs,
                // leaving the cleared table empty.
                case 0:
                    sql = "select codigo,nome"
                            + " from usuario where codigo = "
                            + Long.parseLong(this.text.getText().trim());
                    break;
                // Case-insensitive substring match on nome with single quotes doubled, ordered by
                // name.
                case 1:
                    sql = "select codigo,nome"
                            + " from usuario where UPPER(nome) like UPPER('%"
                            + this.text.getText().replace("'", "''") + "%') order by nome";
                    break;
                default:
                    break;
            }

            ResultSet rs = Gerente.selecionaSQL(sql);

            while (rs.next()) {
                TableItem itm = new TableItem(this.table, SWT.NONE);
                // This table's columns are codigo and nome, read here by upper-case name.
                itm.setText(0, rs.getString("CODIGO"));
                itm.setText(1, rs.getString("NOME"));
            }

            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * The item order gives the indices mostraDados switches on, 0 code and 1 name. Name is
     * preselected, and label2 is set directly because select raises no event.
     */
    private void dadosCombo() {

        this.combo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                ConsultarUsuario.this.label2.setText(ConsultarUsuario.this.combo.getText());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        this.combo.add("C\u00f3digo");
        this.combo.add("Nome");
        this.combo.select(1);
        this.label2.setText(this.combo.getText());
    }
}
