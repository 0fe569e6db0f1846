/*
 * Read-only dialog listing the products linked to one supplier, showing code, name, date and
 * price. The constructor builds the shell and table, fills them once through
 * Produto.localizarProdutosPorFornecedor with the given supplier id, centres the shell with
 * Interface.centralizarShell and opens it. It runs no event loop of its own. The only action is
 * the Sair button, which closes the shell.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Produto;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ConsultarProdutosFornecedor {

    private Shell sShell = null;
    private Table table = null;
    private Button button = null;
    /**
     * Parent used when the shell is created. Null gives a top-level window.
     */
    private Shell janelaPai = null;

    public ConsultarProdutosFornecedor(String idFornecedor, Shell pai) {

        this.janelaPai = pai;

        createSShell();
        mostrarDados(idFornecedor);
        Interface.centralizarShell(sShell);
        this.sShell.open();
    }

    private void createSShell() {

        // A null parent creates a standalone shell. Otherwise the shell is a dialog-trimmed child
        // of the parent.
        if (this.janelaPai == null) {
            this.sShell = new Shell();
        } else {
            this.sShell = new Shell(janelaPai, SWT.DIALOG_TRIM);
        }
        Uteis.liberarRecursosAoFechar(this.sShell);

        this.sShell.setText("Produtos do fornecedor");
        this.sShell.setSize(new Point(611, 376));
        // A null layout means each widget is placed only by the explicit bounds set below.
        this.sShell.setLayout(null);
        this.table = new Table(this.sShell, SWT.FULL_SELECTION
                | SWT.BORDER);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        this.table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        this.table.setBounds(new Rectangle(6, 9, 591, 300));
        this.button = new Button(this.sShell, SWT.NONE);
        this.button.setLocation(new Point(520, 315));
        this.button.setText("&Sair");
        this.button.setSize(new Point(77, 23));

        // Sair closes this shell.
        this.button.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                ConsultarProdutosFornecedor.this.sShell.close();
            }
        });

        TableColumn tableColumn = new TableColumn(this.table, SWT.NONE);
        tableColumn.setWidth(60);
        tableColumn.setText("Código");

        TableColumn tableColumn1 = new TableColumn(this.table, SWT.NONE);
        tableColumn1.setWidth(300);
        tableColumn1.setText("Produto");

        // Created third, so Data is index 2 and Preço is index 3 despite the variable names.
        // mostrarDados relies on this creation order.
        TableColumn tableColumn3 = new TableColumn(this.table, SWT.NONE);
        tableColumn3.setWidth(100);
        tableColumn3.setText("Data");
        tableColumn3.setAlignment(SWT.CENTER);

        TableColumn tableColumn2 = new TableColumn(this.table, SWT.NONE);
        tableColumn2.setWidth(100);
        tableColumn2.setText("Preço");
        tableColumn2.setAlignment(SWT.CENTER);
    }

    private void mostrarDados(String idFornecedor) {

        try {
            // Rows come from Produto for this supplier id. The columns read below must exist in
            // that result.
            ResultSet rs = new Produto().localizarProdutosPorFornecedor(idFornecedor);

            while (rs.next()) {
                TableItem i = new TableItem(this.table, SWT.NONE);
                i.setText(0, rs.getString("ncodigo"));
                i.setText(1, rs.getString("cnome"));
                // Date and price strings go through the ConverteDatas and ConverteValores helpers
                // before display.
                i.setText(2, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
                i.setText(3, ConverteValores.changeValDbUser(rs.getString("npreco")));
            }

            // An exception while reading is printed, and the rows already added stay in the table.
            rs.close();

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
