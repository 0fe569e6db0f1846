/*
 * Lists stock adjustments with their product names in a search window built on ConsultaCadastro.
 * The constructor fills the search combo, adds four columns, then sizes, centres and opens the
 * shell. mostraDados picks one query by combo index, filters by the text field and refills the
 * table. Edit and delete both read the adjustment code from column 0 of the selected row, and
 * delete reloads the list through mostraDados.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.AjusteEstoque;
import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarAjusteEstoque extends ConsultaCadastro {

    public ConsultarAjusteEstoque(Shell pai) {
        super(pai, true);
        cLabel.setText(" Ajuste de estoque");

        dadosCombo();

        //Coluna codigo
        TableColumn colCodigo = new TableColumn(table, SWT.NONE);
        colCodigo.setWidth(60);
        colCodigo.setText("Código");
        colCodigo.setAlignment(SWT.CENTER);

        // Coluna produto
        TableColumn colProduto = new TableColumn(table, SWT.NONE);
        colProduto.setWidth(290);
        colProduto.setText("Produto");

        // Coluna motivo
        TableColumn colMotivo = new TableColumn(table, SWT.NONE);
        colMotivo.setWidth(290);
        colMotivo.setText("Motivo");

        // Coluna data
        TableColumn colData = new TableColumn(table, SWT.NONE);
        colData.setWidth(80);
        colData.setText("Data");
        colData.setAlignment(SWT.CENTER);

        // Size is set before reading bounds so centring uses 763x513; on a 1366x768 screen,
        // integer division gives x = 301, y = 127.
        sShell.setSize(new Point(763, 513));
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo = sShell.getBounds();
        sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2,
                retangulo.width, retangulo.height);

        table.setBounds(new Rectangle(7, 116, 742, 322));
        group.setBounds(7, 440, 742, 6);
        cLabel.setSize(sShell.getSize().x, 45);

        combo.setBounds(76, 59, 673, 21);
        text.setSize(673, 24);

        button3.setLocation(672, 451);
        button4.setLocation(594, 451);

        // Opened last so the window first appears with its final layout.
        sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {
            // Opens the edit screen with the code from column 0; with no selection
            // getSelectionIndex is -1, getItem throws, and the exception is only printed.
            new CadastrarAjusteEstoque(sShell, table.getItem(table.getSelectionIndex()).getText(0));
        } catch (Exception exe) {
            exe.printStackTrace();
        }

    }

    @Override
    public void excluirRegistro() {
        // Without the permission the method returns silently and nothing is deleted.
        if (!Permissao.possuiPermissao(14, 3)) {
            return;
        }
        AjusteEstoque.excluirAjusteEstoque(table.getItem(table.getSelectionIndex()).getText(0));
        // Reloads with the current combo and text so the deleted row disappears.
        mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            // Clearing first means a failure below leaves the table empty rather than showing
            // stale rows.
            table.removeAll();
            String sql = "";
            // aspas simples duplicadas para não quebrar a consulta
            String filtro = text.getText().replace("'", "''");

            // Cases follow the combo order from dadosCombo: 0 Código, 1 Produto, 2 Motivo, 3 Data.
            // The quote doubling turns O'Brien into O''Brien inside the like pattern.
            switch (combo.getSelectionIndex()) {
                case 0:
                    // Código parses the trimmed text, so " 15 " becomes a.ncodigo = 15. Text such
                    // as abc throws NumberFormatException, which is caught below and leaves the
                    // table empty.
                    sql = "select a.ncodigo,a.cmotivo,p.cnome,"
                            + "a.ddata,a.ntipo from ajuste_estoque a,produto p where p.ncodigo = a.nproduto and "
                            + "a.ncodigo = " + Integer.parseInt(text.getText().trim()) + " order by ddata";
                    break;
                case 1:
                    sql = "select a.ncodigo,a.cmotivo,p.cnome,"
                            + "a.ddata,a.ntipo from ajuste_estoque a,produto p where p.ncodigo = a.nproduto and "
                            + "UPPER(p.cnome) like UPPER('%" + filtro + "%') order by ddata";
                    break;
                case 2:
                    sql = "select a.ncodigo,a.cmotivo,p.cnome,"
                            + "a.ddata,a.ntipo from ajuste_estoque a,produto p where p.ncodigo = a.nproduto and "
                            + "UPPER(cmotivo) like UPPER('%" + filtro + "%') order by ddata";
                    break;
                case 3:
                    // Date search compares ddata with the text converted by
                    // ConverteDatas.changeDateUserDb, after doubling any quotes.
                    sql = "select a.ncodigo,a.cmotivo,p.cnome,"
                            + "a.ddata,a.ntipo from ajuste_estoque a,produto p where p.ncodigo = a.nproduto and "
                            + "ddata = '" + ConverteDatas.changeDateUserDb(text.getText()).replace("'", "''") + "' "
                            + "order by ddata";
            }

            ResultSet rs = Gerente.selecionaSQL(sql);

            // Each row fills the columns in creation order: code, product name, reason, then the
            // date converted back with changeDateDbUser.
            while (rs.next()) {
                TableItem itm = new TableItem(table, SWT.NONE);
                itm.setText(0, rs.getString("ncodigo"));
                itm.setText(1, rs.getString("cnome"));
                itm.setText(2, rs.getString("cmotivo"));
                itm.setText(3, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
            }
            rs.close();
        } catch (Exception exe) {
            System.out.println(exe.getMessage());
        }

    }

    private void dadosCombo() {
        combo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                label2.setText(combo.getText());
            }
        });
        combo.add("Código");
        combo.add("Produto");
        combo.add("Motivo");
        combo.add("Data");
        // Produto, index 1, is the default; select fires no selection event, so label2 is set
        // directly.
        combo.select(1);
        label2.setText(combo.getText());
    }
}
