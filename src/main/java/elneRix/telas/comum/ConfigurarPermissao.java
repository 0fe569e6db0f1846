/*
 * Dialog showing, for the user picked in a combo box, each module permission with its include,
 * alter, query and delete flags as Sim or Não. createCombo fills the combo from Usuario.consultar
 * and selects the first name. mostrarPermissoes then loads that user's rows by joining modulo,
 * usuario_modulo and usuario on the user name. Changing the combo reloads the table. Double-click,
 * Enter or the Alterar button open AlterarPermissao for the selected row and then reload. Widgets
 * are placed with absolute bounds because the shell has no layout.
 */
package elneRix.telas.comum;

import elneRix.modelo.Usuario;
import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ConfigurarPermissao {

    private Shell sShell = null;

    private Table table = null;

    private Combo combo = null;

    private Shell janelaPai;

    private Button botaoSair = null;

    private Button botaoAlterar = null;

    public ConfigurarPermissao(Shell pai) {

        janelaPai = pai;
        createSShell();
        Interface.centralizarShell(sShell);
        // Runs after createSShell so the combo already holds a selected user name for the query.
        mostrarPermissoes();
        sShell.open();
    }

    /**
     * This method initializes sShell
     */
    private void createSShell() {

        sShell = new Shell(janelaPai, SWT.DIALOG_TRIM);
        Uteis.liberarRecursosAoFechar(sShell);
        sShell.setText("Permissões");
        sShell.setSize(new Point(750, 502));
        // With no layout, each widget keeps the position and size given by its setBounds or
        // setLocation call.
        sShell.setLayout(null);
        table = new Table(sShell, SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setFont(new Font(Display.getDefault(), "Arial", 10, 0));
        table.setBounds(new Rectangle(7, 39, 728, 393));
        table.addMouseListener(new MouseAdapter() {

            public void mouseDoubleClick(MouseEvent e) {

                alterarItem();
            }
        });
        table.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {

                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    alterarItem();
                }
            }
        });
        TableColumn colunaCodigo = new TableColumn(table, SWT.NONE);
        // Zero width hides the usuario_modulo code but keeps it in column 0, where alterarItem
        // reads it.
        colunaCodigo.setWidth(0);
        colunaCodigo.setText("Codigo");
        TableColumn colunaMenu = new TableColumn(table, SWT.NONE);
        colunaMenu.setWidth(150);
        colunaMenu.setText("Menu");
        TableColumn colunaModulo = new TableColumn(table, SWT.NONE);
        colunaModulo.setWidth(250);
        colunaModulo.setText("Módulo");
        TableColumn colunaIncluir = new TableColumn(table, SWT.NONE);
        colunaIncluir.setWidth(70);
        colunaIncluir.setText("Incluir");
        colunaIncluir.setAlignment(SWT.CENTER);
        TableColumn colunaAlterar = new TableColumn(table, SWT.NONE);
        colunaAlterar.setWidth(70);
        colunaAlterar.setText("Alterar");
        colunaAlterar.setAlignment(SWT.CENTER);
        TableColumn colunaConsultar = new TableColumn(table, SWT.NONE);
        colunaConsultar.setWidth(70);
        colunaConsultar.setText("Consultar");
        colunaConsultar.setAlignment(SWT.CENTER);
        TableColumn colunaExcluir = new TableColumn(table, SWT.NONE);
        colunaExcluir.setWidth(70);
        colunaExcluir.setText("Excluir");
        colunaExcluir.setAlignment(SWT.CENTER);
        // The combo is created here because it needs sShell; its list of names is loaded at the
        // same time.
        createCombo();
        botaoSair = new Button(sShell, SWT.NONE);
        botaoSair.setLocation(new Point(659, 439));
        botaoSair.setText("&Sair");
        botaoSair.setSize(new Point(77, 23));
        botaoAlterar = new Button(sShell, SWT.NONE);
        botaoAlterar.setBounds(new Rectangle(582, 439, 77, 23));
        botaoAlterar.setText("&Alterar");
        botaoAlterar.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                alterarItem();
            }
        });
        botaoSair.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                sShell.close();
            }
        });
    }

    /**
     * This method initializes combo
     */
    private void createCombo() {

        combo = new Combo(sShell, SWT.READ_ONLY);
        combo.setBounds(new Rectangle(7, 11, 728, 21));
        // Only a change of selection reloads; the default-selection event does nothing.
        combo.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {

                mostrarPermissoes();
            }

            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });
        try {
            ResultSet rs = new Usuario().consultar();
            while (rs.next()) {
                combo.add(rs.getString("nome"));
            }
            rs.close();
            // If no user was added, index 0 is out of range and is ignored, so the combo stays
            // empty and mostrarPermissoes queries with an empty name.
            combo.select(0);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    public void mostrarPermissoes() {

        try {
            // The selected index is saved before removeAll so the same row position can be
            // selected again after the reload.
            int indice = table.getSelectionIndex();
            table.removeAll();
            TableItem i;
            // apostrophes are doubled so the user name stays inside the SQL literal
            ResultSet rs = Gerente.selecionaSQL("select um.codigo,m.menu,m.nome,um.incluir,um.alterar,um.consultar,um.excluir from modulo m,usuario_modulo um,usuario u where m.codigo = um.modulo and um.usuario = u.codigo and u.nome = '" + combo.getText().replace("'", "''") + "' order by menu,m.codigo");
            while (rs.next()) {
                i = new TableItem(table, SWT.NONE);
                i.setText(0, rs.getString("codigo"));
                i.setText(1, rs.getString("menu"));
                i.setText(2, rs.getString("nome"));
                i.setText(3, converterSinal(rs.getInt("incluir")));
                i.setText(4, converterSinal(rs.getInt("alterar")));
                i.setText(5, converterSinal(rs.getInt("consultar")));
                i.setText(6, converterSinal(rs.getInt("excluir")));
                // getRow counts from 1, so the 2nd, 4th and every other even row get a cyan
                // background, which stripes the list.
                if (rs.getRow() % 2 == 0) {
                    i.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
                }
                // Runs after each added row, so the saved index is selected once that row exists;
                // an index of -1 or past the last row selects nothing.
                table.forceFocus();
                table.setSelection(indice);
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Turns a stored flag into display text: 0 gives "Não" and any other value, such as 1, gives
     * "Sim".
     */
    private String converterSinal(int sinal) {

        if (sinal == 0) {
            return "Não";
        }
        return "Sim";
    }

    private void alterarItem() {

        try {
            // With no selection the index is -1 and getItem throws; the catch below only prints
            // the error.
            TableItem i = table.getItem(table.getSelectionIndex());
            // Passes the module name from column 2 and the hidden usuario_modulo code from column
            // 0.
            new AlterarPermissao(sShell, i.getText(2), i.getText(0));
            // Reloads the table, keeping the same row position selected.
            mostrarPermissoes();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
