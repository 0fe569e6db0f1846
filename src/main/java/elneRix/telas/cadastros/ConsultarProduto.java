/*
 * Product search window on ConsultaCadastro that passes its chamadaCadastro flag to the base
 * constructor. After opening the shell, the constructor runs the display's event loop, so it does
 * not return until the shell is disposed. mostraDados joins product with group, filtered by code
 * or by name according to the combo, and shows code, product name, group name and current
 * quantity. Edit and delete act on the code in the selected row's first column.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarProduto extends ConsultaCadastro {

    public ConsultarProduto(final Shell pai, final boolean chamadaCadastro) {
        super(pai, chamadaCadastro);

        this.cLabel.setText(" Produtos");

        // criar os dados dentro do combo
        this.dadosCombo();

        // Four columns, indexed in creation order: code, name, group, current quantity.
        TableColumn tableColumn = new TableColumn(this.table, SWT.NONE);
        tableColumn.setWidth(70);
        tableColumn.setText("C\u00f3digo");
        tableColumn.setAlignment(SWT.CENTER);

        TableColumn tableColumn1 = new TableColumn(this.table, SWT.NONE);
        tableColumn1.setWidth(300);
        tableColumn1.setText("Nome");

        TableColumn tableColumn2 = new TableColumn(this.table, SWT.NONE);
        tableColumn2.setWidth(250);
        tableColumn2.setText("Grupo");

        TableColumn tableColumn3 = new TableColumn(this.table, SWT.NONE);
        tableColumn3.setWidth(100);
        tableColumn3.setText("Qtde Atual");
        tableColumn3.setAlignment(SWT.CENTER);

        this.sShell.setSize(new Point(763, 513));

        // Centres the shell on half the leftover screen width and height, using integer division.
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
        // Blocks the caller: events are dispatched here until the shell is disposed, and the
        // thread sleeps whenever none are queued.
        final Display display = this.sShell.getDisplay();
        while (!this.sShell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    @Override
    public void alterarRegistro() {
        try {

            // The code is passed as text. A missing selection makes getItem throw, and the
            // exception is only printed.
            TableItem item = this.table.getItem(this.table.getSelectionIndex());
            new CadastrarProduto(this.sShell, item.getText(0));

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {

        // Deletion proceeds only when this permission check passes.
        if (!Permissao.possuiPermissao(8, 3)) {
            return;
        }

        TableItem item = this.table.getItem(this.table.getSelectionIndex());
        String sql = "delete from Produto where ncodigo = " + item.getText(0);
        Gerente.executaSQL(sql);
        // Refreshes with the current search, so the removed product disappears.
        this.mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            this.table.removeAll();

            String sql = "";

            switch (this.combo.getSelectionIndex()) {
                // The trimmed text is parsed as a long. Anything else throws before the query
                // runs, and the cleared table stays empty.
                case 0:
                    sql = "select p.ncodigo,p.cnome as produto,g.cnome,p.nqtde_atual,npreco_venda "
                            + "from produto p,grupo g "
                            + "where g.ncodigo = p.ngrupo "
                            + "and p.ncodigo = "
                            + Long.parseLong(this.text.getText().trim());
                    break;
                // Case-insensitive substring match on the product name with single quotes doubled,
                // ordered by name.
                case 1:
                    sql = "select p.ncodigo,p.cnome as produto,g.cnome,p.nqtde_atual,npreco_venda "
                            + "from produto p,grupo g "
                            + "where g.ncodigo = p.ngrupo "
                            + "and UPPER(p.cnome) like UPPER('%"
                            + this.text.getText().replace("'", "''") + "%') order by p.cnome";
                    break;
                default:
                    break;
            }

            ResultSet rs = Gerente.selecionaSQL(sql);

            while (rs.next()) {
                TableItem itm = new TableItem(this.table, SWT.NONE);
                itm.setText(0, rs.getString("NCODIGO"));
                // The product name is read through the alias produto because both joined tables
                // have a cnome column, so the unaliased CNOME read next is the group name.
                itm.setText(1, rs.getString("PRODUTO"));
                itm.setText(2, rs.getString("CNOME"));
                // The quantity text goes through ConverteNumeros.changeNumberDbUser before it is
                // shown.
                itm.setText(3, ConverteNumeros.changeNumberDbUser(rs.getString("NQTDE_ATUAL")));
            }

            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Only the code and name modes are added here, matching the two cases in mostraDados. Name is
     * preselected, and label2 is set directly because select raises no event.
     */
    private void dadosCombo() {

        this.combo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                ConsultarProduto.this.label2.setText(ConsultarProduto.this.combo.getText());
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
