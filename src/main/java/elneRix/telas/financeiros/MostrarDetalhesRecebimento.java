/*
 * Opens a dialog listing the receivable records tied to one payment code. The constructor builds
 * the window through createSShell, which builds the table through createTable. It then adds one
 * table row per result-set record, converting dates and amounts from database format to display
 * format, and opens the shell. Any exception is only printed.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.ContaReceber;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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

public class MostrarDetalhesRecebimento {

    private Shell sShell = null;
    private Button button = null;
    private Shell pai;
    private CLabel cLabel = null;
    private Table table = null;

    /**
     * The parent must be stored before createSShell, because the new shell is created as its
     * child. The table must exist before the loop adds rows to it.
     */
    public MostrarDetalhesRecebimento(Shell Pai, String codigoPagamento) {
        try {
            pai = Pai;
            createSShell();
            ResultSet rs = new ContaReceber(pai).mostrarContasRecebidas(codigoPagamento);
            while(rs.next()){
                TableItem item = new TableItem(table, SWT.NONE);
                // Each setText index matches the column created in the same position by
                // createTable, from 0 for Docto to 5 for Valor baixado.
                item.setText(0, rs.getString("cnumero"));
                item.setText(1, rs.getString("cparcela"));
                item.setText(2, ConverteDatas.changeDateDbUser(rs.getString("demissao")));
                item.setText(3, ConverteDatas.changeDateDbUser(rs.getString("dvencimento")));
                item.setText(4, ConverteValores.changeValDbUser(rs.getString("nvalor_original")));
                item.setText(5, ConverteValores.changeValDbUser(rs.getString("nvalor_baixado")));
            }
            // The shell is opened only after every row has been added.
            sShell.open();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    private void createSShell() {
        sShell = new Shell(pai, SWT.DIALOG_TRIM);
        Uteis.liberarRecursosAoFechar(sShell);
        sShell.setText("Ficha do cliente");
        sShell.setSize(new Point(604, 300));
        // Centres the dialog using the screen size reported by AWT. For example, a 1366x768 screen
        // and a 604x300 shell give x=(1366-604)/2=381 and y=(768-300)/2=234.
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo = sShell.getBounds();
        sShell.setBounds(((sS.width - retangulo.width) / 2), ((sS.height - retangulo.height) / 2), retangulo.width, retangulo.height);
        button = new Button(sShell, SWT.NONE);
        button.setLocation(new Point(515, 240));
        button.setText("&Sair");
        button.setSize(new Point(77, 23));
        button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // Closing the shell is the only action of the Sair button.
                sShell.close();
            }
        });
        cLabel = new CLabel(sShell, SWT.NONE);
        cLabel.setText(" Detalhes do recebimento");
        cLabel.setLocation(new Point(0, 0));
        cLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        cLabel.setSize(new Point(598, 45));
        // Must run after sShell is assigned, since the table is created inside it.
        createTable();
    }

    private void createTable() {
        table = new Table(sShell, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        // Starts at y=55, just below the 45-pixel header label. With a height of 179 it ends at
        // y=234, above the button at y=240.
        table.setBounds(new Rectangle(6, 55, 585, 179));
        // Five columns of 100 pixels and one of 80 would exceed the 585-pixel table width; here
        // two are 80, totalling 560.
        TableColumn tableColumn = new TableColumn(table, SWT.NONE);
        tableColumn.setWidth(80);
        tableColumn.setText("Docto");
        tableColumn.setAlignment(SWT.CENTER);
        TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
        tableColumn1.setWidth(80);
        tableColumn1.setText("Parcela");
        tableColumn1.setAlignment(SWT.CENTER);
        TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
        tableColumn2.setWidth(100);
        tableColumn2.setText("Emissão");
        tableColumn2.setAlignment(SWT.CENTER);
        TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
        tableColumn3.setWidth(100);
        tableColumn3.setText("Vencimento");
        tableColumn3.setAlignment(SWT.CENTER);
        TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
        tableColumn4.setWidth(100);
        tableColumn4.setText("Valor original");
        tableColumn4.setAlignment(SWT.CENTER);
        TableColumn tableColumn5 = new TableColumn(table, SWT.NONE);
        tableColumn5.setWidth(100);
        tableColumn5.setText("Valor baixado");
        tableColumn5.setAlignment(SWT.CENTER);
    }
}
