/*
 * Searches clients in a ConsultaCadastro window that this class enlarges to 763x513 and centres on
 * the screen. Each query joins cliente with cidade, so the table can show the city name next to
 * the client's code, trade name, address and phone. The combo offers five search modes (code,
 * name, city, notes, address), and mostraDados builds the matching query and refills the table.
 * Editing opens CadastrarCliente for the code in the selected row's first column. Deleting checks
 * Permissao first, then deletes by that code and reloads the list.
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

public final class ConsultarCliente extends ConsultaCadastro {

    /**
     * Contrutor
     *
     * @param pai
     *            Janela pai.
     */
    public ConsultarCliente(Shell pai) {
        super(pai, true);
        dadosCombo();
        TableColumn c1 = new TableColumn(table, SWT.NULL);
        c1.setWidth(60);
        c1.setText("Código");
        c1.setAlignment(SWT.CENTER);
        TableColumn c2 = new TableColumn(table, SWT.NULL);
        c2.setWidth(200);
        c2.setText("Nome");
        TableColumn c3 = new TableColumn(table, SWT.NULL);
        c3.setWidth(150);
        c3.setText("Cidade");
        // The address column is created before the phone column, so the visible order is code,
        // name, city, address, phone, matching item indices 0 to 4 in mostraDados.
        TableColumn c10 = new TableColumn(table, SWT.NULL);
        c10.setWidth(200);
        c10.setText("Endereço");
        TableColumn c4 = new TableColumn(table, SWT.NULL);
        c4.setWidth(110);
        c4.setText("Fone");
        sShell.setSize(new Point(763, 513));
        Dimension tamanhoTela = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo = sShell.getBounds();
        // Centres the window using the screen size from AWT. On a 1366x768 screen with this
        // 763x513 shell, x = (1366-763)/2 = 301 and y = (768-513)/2 = 127, with integer division
        // dropping the half pixel.
        sShell.setBounds((tamanhoTela.width - retangulo.width) / 2, (tamanhoTela.height - retangulo.height) / 2, retangulo.width, retangulo.height);
        // The inherited widgets are resized and moved to fill the wider window: the header spans
        // the full shell width, and the buttons are placed at the lower right under the table.
        cLabel.setBounds(0, 0, sShell.getBounds().width, 45);
        cLabel.setText("Clientes");
        table.setBounds(new Rectangle(7, 116, 742, 322));
        group.setBounds(7, 440, 742, 6);
        combo.setBounds(76, 59, 673, 21);
        text.setSize(new Point(673, 24));
        button3.setLocation(672, 451);
        button4.setLocation(594, 451);
        sShell.open();
        // Focus goes to the search box after opening, so the user can type a filter straight away.
        text.forceFocus();
    }

    /**
     * Permite alterar o registro que esteja selecionado.
     */
    @Override
    public void alterarRegistro() {
        try {
            // If no row is selected, or the code cannot be parsed, the exception is caught and
            // printed and the client form does not open.
            TableItem ti = table.getItem(table.getSelectionIndex());
            new CadastrarCliente(sShell, Integer.valueOf(Integer.parseInt(ti.getText(0))));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Exclui o registro que estiver selecionado.
     */
    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(1, 3)) {
            return;
        }
        TableItem ti = table.getItem(table.getSelectionIndex());
        Gerente.executaSQL("delete from cliente where ncodigo = " + ti.getText(0));
        mostraDados();
    }

    /**
     * Mostra os dados conforme filtro informado.
     */
    @Override
    public void mostraDados() {
        try {
            String filtro;
            ResultSet rs;
            table.removeAll();
            filtro = "";
            // Indices follow the add order in dadosCombo. Because the tables are joined on ncidade
            // = cidade.ncodigo, a client with no matching city row never appears in any mode.
            // Every mode sorts by client code.
            switch (combo.getSelectionIndex()) {
                case 0:
                    // Exact code search: non-numeric text makes parseInt throw, and the catch
                    // leaves the table empty.
                    filtro = "select cliente.ncodigo,cliente.cfantasia,cidade.cnome as cidade,cliente.cfone,cendereco " + "from cliente,cidade where ncidade = cidade.ncodigo and cliente.ncodigo = " + Integer.parseInt(text.getText().trim()) + " order by cliente.ncodigo";
                    break;
                case 1:
                    filtro = "select cliente.ncodigo,cliente.cfantasia,cidade.cnome as cidade,cliente.cfone,cendereco "
                            + "from cliente,cidade where ncidade = cidade.ncodigo "
                            + "and UPPER(cliente.cfantasia) like UPPER('%" + text.getText().replace("'", "''")
                            + "%') order by cliente.ncodigo";
                    break;
                case 2:
                    filtro = "select cliente.ncodigo,cliente.cfantasia,cidade.cnome as cidade,cliente.cfone,cendereco from cliente,cidade where ncidade = cidade.ncodigo and UPPER(cidade.cnome) like UPPER('%" + text.getText().replace("'", "''") + "%') order by cliente.ncodigo";
                    break;
                case 3:
                    // Notes mode filters on cobs, a column that is not shown in the table.
                    filtro = "select cliente.ncodigo,cliente.cfantasia,cidade.cnome as cidade,cliente.cfone,cendereco from cliente,cidade where ncidade = cidade.ncodigo and UPPER(cliente.cobs) like UPPER('%" + text.getText().replace("'", "''") + "%') order by cliente.ncodigo";
                    break;
                case 4:
                    filtro = "select cliente.ncodigo,cliente.cfantasia,cidade.cnome as cidade,cliente.cfone,cendereco from cliente,cidade where ncidade = cidade.ncodigo and UPPER(cliente.cendereco) like UPPER('%" + text.getText().replace("'", "''") + "%') order by cliente.ncodigo";
                    break;
            }
            rs = Gerente.selecionaSQL(filtro);

            while (rs.next()) {
                TableItem itm = new TableItem(table, SWT.NULL);
                itm.setText(0, rs.getString("NCODIGO"));
                itm.setText(1, rs.getString("CFANTASIA"));
                itm.setText(2, rs.getString("CIDADE"));
                // Objects.toString supplies an empty string when the address or phone is NULL in
                // the database, because SWT's setText does not accept null.
                itm.setText(3, java.util.Objects.toString(rs.getString("CENDERECO"), ""));
                itm.setText(4, java.util.Objects.toString(rs.getString("CFONE"), ""));
            }
            rs.close();
        } catch (Exception exe) {
            System.out.println(exe.getMessage());
        }
    }

    /**
     * Popula a combo com os dados a serem filtrados na consulta de dados.
     */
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
        combo.add("Cidade");
        combo.add("Observações");
        combo.add("Endereço");
        // The default mode is the name search. label2 is set by hand because select does not raise
        // a selection event.
        combo.select(1);
        label2.setText(combo.getText());
    }
}
