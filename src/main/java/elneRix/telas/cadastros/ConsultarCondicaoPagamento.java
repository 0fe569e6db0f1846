/*
 * Lists payment terms in a ConsultaCadastro window, with columns for code, description and
 * correction percentage. The combo chooses between an exact code search and a case-insensitive
 * description search. mostraDados builds the query and refills the table. Editing opens
 * CadastrarCondicaoPagamento with the selected code, passed as text. Deleting checks Permissao,
 * deletes by that code and reloads the list.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarCondicaoPagamento extends ConsultaCadastro {

    public ConsultarCondicaoPagamento(Shell pai) {
        super(pai, true);
        cLabel.setText(" Condições de pagto.");
        dadosCombo();
        TableColumn c1 = new TableColumn(table, SWT.NULL);
        c1.setWidth(50);
        c1.setText("Código");
        c1.setAlignment(SWT.CENTER);
        TableColumn c2 = new TableColumn(table, SWT.NULL);
        c2.setWidth(350);
        c2.setText("Descrição");
        TableColumn c3 = new TableColumn(table, SWT.NULL);
        c3.setWidth(100);
        c3.setText("Correção");
        sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {
            TableItem ti = table.getItem(table.getSelectionIndex());
            // Unlike the other searches, the code is passed as the raw cell text, without parsing;
            // a missing selection is still caught and printed.
            new CadastrarCondicaoPagamento(sShell, ti.getText(0));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(6, 3)) {
            return;
        }
        TableItem ti = table.getItem(table.getSelectionIndex());
        Gerente.executaSQL("delete from condicao_pagamento where "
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
            // Index 0 is the code and 1 the description, following dadosCombo. In code mode,
            // non-numeric text throws in parseInt and leaves the table empty.
            switch (combo.getSelectionIndex()) {
                case 0:
                    filtro = "select * from condicao_pagamento where "
                            + "ncodigo = " + Integer.parseInt(text.getText().trim());
                    break;
                case 1:
                    filtro = "select * from condicao_pagamento where "
                            + "UPPER(cdescricao) like UPPER('%" + text.getText().replace("'", "''")
                            + "%') order by ncodigo";
                    break;
            }
            rs = Gerente.selecionaSQL(filtro);

            while (rs.next()) {
                TableItem itm = new TableItem(table, SWT.NULL);
                itm.setText(0, rs.getString("NCODIGO"));
                itm.setText(1, rs.getString("CDESCRICAO"));
                // A NULL correction reads as 0 through getDouble and shows as 0 %. A fresh
                // default-locale formatter is created for each row; 2.5, for example, shows as 2.5
                // % in an English locale.
                itm.setText(2, NumberFormat.getNumberInstance().format(rs.getDouble("NCORRECAO")) + " %");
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
        // The description search is the default, and label2 is set by hand because select raises
        // no event.
        combo.select(1);
        label2.setText(combo.getText());
    }
}
