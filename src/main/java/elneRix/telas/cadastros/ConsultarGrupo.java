/*
 * Group search window on ConsultaCadastro with two modes, by code or by name, and two columns.
 * mostraDados builds its query from the combo index and the inherited text field, then fills in
 * code and name. The edit and delete actions take the group code from the selected row's first
 * column, and a delete reloads the list afterward.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarGrupo extends ConsultaCadastro {

    public ConsultarGrupo(final Shell pai) {
        super(pai, true);

        this.cLabel.setText(" Grupos");

        // criar os dados dentro do combo
        this.dadosCombo();

        // Code and name columns, created in the order mostraDados fills indices 0 and 1.
        TableColumn tableColumn = new TableColumn(this.table, SWT.NONE);
        tableColumn.setWidth(100);
        tableColumn.setText("C\u00f3digo");
        tableColumn.setAlignment(SWT.CENTER);

        TableColumn tableColumn1 = new TableColumn(this.table, SWT.NONE);
        tableColumn1.setWidth(400);
        tableColumn1.setText("Nome");

        this.sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {

            // Without a selection, getItem(-1) throws and the catch prints it. Integer.parseInt
            // turns the code cell into the number CadastrarGrupo takes.
            TableItem item = this.table.getItem(this.table.getSelectionIndex());

            new CadastrarGrupo(this.sShell,
                    Integer.parseInt(item.getText(0)));

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {

        // Stops unless the permission check with these arguments passes.
        if (!Permissao.possuiPermissao(7, 3)) {
            return;
        }

        // Expects a selected row. Its first-column code is the key in the delete statement, and
        // the list is reloaded afterward.
        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        String sql = "delete from grupo where ncodigo = " + item.getText(0);
        Gerente.executaSQL(sql);
        this.mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            this.table.removeAll();

            String sql = "";

            switch (this.combo.getSelectionIndex()) {
                // A code search matches a single row, so there is no ordering. Non-numeric text
                // makes parseLong throw, only the message is printed, and the table stays empty.
                case 0:
                    sql = "select ncodigo,cnome from grupo where ncodigo = "
                            + Long.parseLong(this.text.getText().trim());
                    break;
                // Quotes are doubled and both sides upper-cased, giving a case-insensitive
                // substring match sorted by name.
                case 1:
                    sql = "select ncodigo,cnome from grupo where UPPER(cnome) like UPPER('%"
                            + this.text.getText().replace("'", "''") + "%') order by cnome";
                    break;
                default:
                    break;
            }

            ResultSet rs = Gerente.selecionaSQL(sql);

            while (rs.next()) {
                TableItem itm = new TableItem(this.table, SWT.NONE);
                itm.setText(0, rs.getString("NCODIGO"));
                itm.setText(1, rs.getString("CNOME"));
            }

            rs.close();
        } catch (Exception exe) {
            System.out.println(exe.getMessage());
        }
    }

    /**
     * The item order defines the indices mostraDados switches on: 0 code, 1 name. Name is
     * preselected, and label2 is set directly because select raises no event.
     */
    private void dadosCombo() {

        this.combo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                ConsultarGrupo.this.label2.setText(ConsultarGrupo.this.combo.getText());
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
