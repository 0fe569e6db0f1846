/*
 * Lists payment methods in a ConsultaCadastro window, with columns for code and name. The combo
 * chooses between an exact code search and a case-insensitive search on part of the name, and the
 * name search is sorted by name. Editing opens CadastrarFormaPagamento with the selected code as
 * text. Deleting checks Permissao, deletes by that code and reloads the list.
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

public final class ConsultarFormaPagamento extends ConsultaCadastro {

    public ConsultarFormaPagamento(Shell pai) {
        super(pai, true);
        cLabel.setText(" Formas de pagto.");
        dadosCombo();
        TableColumn c1 = new TableColumn(table, SWT.NULL);
        c1.setWidth(100);
        c1.setText("Código");
        c1.setAlignment(SWT.CENTER);
        TableColumn c2 = new TableColumn(table, SWT.NULL);
        c2.setWidth(400);
        c2.setText("Nome");
        sShell.open();
    }

    @Override
    public void alterarRegistro() {
        TableItem ti = null;
        try {
            // Checking for a selection first means that clicking edit with no row chosen does
            // nothing, and no exception is raised.
            if (table.getSelectionIndex() >= 0) {
                ti = table.getItem(table.getSelectionIndex());
                new CadastrarFormaPagamento(sShell, ti.getText(0));
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(5, 3)) {
            return;
        }
        TableItem ti = table.getItem(table.getSelectionIndex());
        Gerente.executaSQL("delete from forma_pagamento where "
                + "ncodigo = " + ti.getText(0));
        mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            String filtro;
            ResultSet rs;
            table.removeAll();
            filtro = "";
            // Combo index 0 is the code and index 1 the name, following dadosCombo. In code mode,
            // non-integer text throws in parseInt, and the catch leaves the table empty.
            switch (combo.getSelectionIndex()) {
                case 0:
                    filtro = "select ncodigo,cnome from forma_pagamento "
                            + "where ncodigo = " + Integer.parseInt(text.getText().trim());
                    break;
                case 1:
                    filtro = "select ncodigo,cnome from forma_pagamento "
                            + "where UPPER(cnome) like UPPER('%" + text.getText().replace("'", "''")
                            + "%') order by cnome";
                    break;
            }
            rs = Gerente.selecionaSQL(filtro);

            while (rs.next()) {
                TableItem itm = new TableItem(table, SWT.NULL);
                itm.setText(0, rs.getString("NCODIGO"));
                itm.setText(1, rs.getString("CNOME"));
            }
            rs.close();
        } catch (Exception exe) {
            System.out.println(exe.getMessage());
        }
    }

    private void dadosCombo() {
        combo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                label2.setText(combo.getText());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        combo.add("Código");
        combo.add("Nome");
        // The name search is the default. label2 is filled by hand because select fires no
        // selection event.
        combo.select(1);
        label2.setText(combo.getText());
    }
}
