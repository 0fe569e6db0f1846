/*
 * Lists purchases with the supplier's trade name, date, time and value, and lets the user search
 * by code, supplier or date. The constructor fills the combo and builds five columns. It adds a
 * key listener that prints the selected purchase, then centres and opens the shell. mostraDados
 * chooses a query by combo index and refills the table. Edit, delete and print all take the
 * purchase code from column 0 of the selected row, and delete reloads the list.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Compra;
import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarCompra extends ConsultaCadastro {

    public ConsultarCompra(Shell pai) {
        super(pai, true);
        cLabel.setText(" Compras");

        dadosCombo();


        //Coluna código
        TableColumn colCodigo = new TableColumn(table, SWT.NONE);
        colCodigo.setWidth(60);
        colCodigo.setText("Código");
        colCodigo.setAlignment(SWT.CENTER);

        // Coluna fornecedor
        TableColumn colFornecedor = new TableColumn(table, SWT.NONE);
        colFornecedor.setWidth(420);
        colFornecedor.setText("Fornecedor");

        // Coluna data
        TableColumn colData = new TableColumn(table, SWT.NONE);
        colData.setWidth(80);
        colData.setText("Data");
        colData.setAlignment(SWT.CENTER);

        // Coluna hora
        TableColumn colHora = new TableColumn(table, SWT.NONE);
        colHora.setWidth(80);
        colHora.setText("Hora");
        colHora.setAlignment(SWT.CENTER);


        // Coluna valor
        TableColumn colValor = new TableColumn(table, SWT.NONE);
        colValor.setWidth(80);
        colValor.setText("Valor");
        colValor.setAlignment(SWT.CENTER);

//      Evento do teclado, ao apertar a tecla P chama o impresso da compra selecionada
        table.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // 112 is the character code of lowercase p, which SWT reports as keyCode for that
                // letter key; the prompt comes first, so declining does nothing.
                if (e.keyCode == 112) {
                    try {
                        if (Confirmacao.getConfirmacao("Deseja imprimir essa compra?")) {
                            // The row is read only after confirmation; with no selection getItem
                            // throws and the exception is caught below.
                            TableItem item = table.getItem(table.getSelectionIndex());
                            Compra.getChamarImpressoCompra(Integer.parseInt(item.getText(0)));
                        }
                    } catch (Exception exe) {
                        exe.printStackTrace();
                        exe.printStackTrace();
                    }
                }
            }
        });

        // Size is set before reading bounds so centring uses 763x513; on a 1920x1080 screen,
        // integer division gives x = 578, y = 283.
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
            // Loads the purchase by the column 0 code through Compra.localizarCompra and shows it
            // in ProdutosDaCompra; any error, including no selection, is only printed.
            TableItem item = table.getItem(table.getSelectionIndex());
            new ProdutosDaCompra(Compra.localizarCompra(item.getText(0)), false);

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        // Returns silently without the permission. After that the code is parsed as an int, so the
        // row text must be numeric.
        if (!Permissao.possuiPermissao(13, 3)) {
            return;
        }
        TableItem itm = table.getItem(table.getSelectionIndex());
        Compra.excluirCompra(Integer.parseInt(itm.getText(0)));
        // Reloads so the removed purchase disappears.
        mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            // The table is emptied first, so a failed query leaves it blank.
            table.removeAll();
            String sql = "";

            // Cases follow the combo order set in dadosCombo: 0 Código, 1 Fornecedor, 2 Data. All
            // results are ordered by date, then time.
            switch (combo.getSelectionIndex()) {
                case 0:
                    // Código parses the trimmed text, so a non-numeric entry throws
                    // NumberFormatException and no query runs.
                    sql = "select nvalor,thora,cfantasia,"
                            + "compra.ncodigo,compra.ddata from  compra,fornecedor where compra.ncodigo = "
                            + Integer.parseInt(text.getText().trim()) + " and "
                            + "fornecedor.ncodigo = compra.nfornecedor order by ddata,thora";
                    break;
                case 1:
                    // aspas simples duplicadas para não quebrar a consulta
                    sql = "select nvalor,thora,cfantasia,"
                            + "compra.ncodigo,compra.ddata from  compra,fornecedor where UPPER(CFANTASIA) like UPPER('%" + text.getText().replace("'", "''") + "%')"
                            + " and fornecedor.ncodigo = compra.nfornecedor order by ddata,thora";
                    break;
                case 2:
                    // Date search compares ddata with the text converted by
                    // ConverteDatas.changeDateUserDb.
                    sql = "select nvalor,thora,cfantasia,"
                            + "compra.ncodigo,compra.ddata from  compra,fornecedor where ddata = '"
                            + ConverteDatas.changeDateUserDb(text.getText()).replace("'", "''") + "'"
                            + " and fornecedor.ncodigo = compra.nfornecedor order by ddata,thora";
            }

            ResultSet rs = Gerente.selecionaSQL(sql);

            // Columns are filled in creation order. Date and value go through ConverteDatas and
            // ConverteValores, and the time is shown as stored.
            while (rs.next()) {
                TableItem itm = new TableItem(table, SWT.NONE);
                itm.setText(0, rs.getString("ncodigo"));
                itm.setText(1, rs.getString("cfantasia"));
                itm.setText(2, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
                itm.setText(3, rs.getString("thora"));
                itm.setText(4, ConverteValores.changeValDbUser(rs.getString("nvalor")));
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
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
        combo.add("Fornecedor");
        combo.add("Data");
        // Fornecedor is the default; select fires no selection event, so label2 is updated by hand
        // below.
        combo.select(1);
        label2.setText(combo.getText());
    }
}
