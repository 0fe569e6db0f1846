/*
 * Shows a small dialog that edits the four yes/no access flags incluir, alterar, consultar and
 * excluir of one usuario_modulo row, chosen by codigoPermissao. The constructor builds the
 * widgets, loads the stored flags into four read-only combos through mostrarDados, centers and
 * opens the shell and hands it to Interface.manterJanelaModal. Each combo lists Não at index 0 and
 * Sim at index 1, and that index is both read from and written back to the table as the flag
 * value. Gravar runs one update with all four indexes and closes the dialog; Cancelar closes
 * without saving.
 */
package elneRix.telas.comum;

import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.teclas.Enter;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AlterarPermissao {

  private Shell sShell = null;
  private Label label = null;
  private Label label1 = null;
  private Label label2 = null;
  private Label label3 = null;
  private Combo combo = null;
  private Combo combo1 = null;
  private Combo combo2 = null;
  private Combo combo3 = null;
  private Button button = null;
  private Button button1 = null;
  /**
   * Owner of the dialog shell created in createSShell.
   */
  private Shell janelaPai;
  private Group group = null;
  /**
   * Key of the usuario_modulo row, parsed as a long both when loading and when saving.
   */
  private String codigoPermissao;

  /**
   * Construtor da classe.
   * @param pai Janela pai.
   * @param nomeModulo Nome do módulo referente a permissão a ser alterada.
   * @param codigoPermissao Código da permissão a ser alterada.
   */
  public AlterarPermissao(final Shell pai, final String nomeModulo,
      final String codigoPermissao) {
    // Both fields are set before createSShell and mostrarDados, which read them.
    this.codigoPermissao = codigoPermissao;
      janelaPai = pai;
      // Widgets must exist before mostrarDados selects values in the combos.
      createSShell();
      mostrarDados();
      Interface.centralizarShell(sShell);
      sShell.open();
      Interface.manterJanelaModal(sShell);
  }

  /**
   * This method initializes sShell.
   */
  private void createSShell() {
    // Fixed-size dialog owned by the parent, with a title and close box.
    sShell = new Shell(janelaPai, SWT.CLOSE | SWT.TITLE | SWT.BORDER);
    Uteis.liberarRecursosAoFechar(sShell);
    sShell.setText("Alteração de permissão");
    sShell.setSize(new Point(238, 205));
    // Null layout: every widget below is placed by absolute pixel bounds.
    sShell.setLayout(null);
    // The labels at y 10, 37, 64 and 91 line up with the combos at y 6, 33, 60 and 87, each label
    // 4 pixels lower.
    label = new Label(sShell, SWT.RIGHT);
    label.setBounds(new Rectangle(29, 10, 88, 16));
    label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label.setText("Incluir");
    label1 = new Label(sShell, SWT.RIGHT);
    label1.setBounds(new Rectangle(29, 37, 88, 16));
    label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label1.setText("Alterar");
    label2 = new Label(sShell, SWT.RIGHT);
    label2.setBounds(new Rectangle(29, 64, 88, 16));
    label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label2.setText("Consultar");
    label3 = new Label(sShell, SWT.RIGHT);
    label3.setBounds(new Rectangle(29, 91, 88, 16));
    label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label3.setText("Excluir");
    createCombo();
    createCombo1();
    createCombo2();
    createCombo3();
    button = new Button(sShell, SWT.NONE);
    button.setText("&Gravar");
    button.setSize(new Point(77, 23));
    button.setLocation(new Point(140, 138));
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        try {
          // Each selection index goes straight into the statement, so Não is stored as 0 and Sim
          // as 1; Sim, Não, Sim, Não for code 12 gives incluir = 1, alterar = 0, consultar = 1,
          // excluir = 0 where codigo = 12.
          final String sql = "update usuario_modulo set incluir = "
              + combo.getSelectionIndex()
              + ", alterar = "
              + combo1.getSelectionIndex()
              + ",consultar ="
              + combo2.getSelectionIndex()
              + ",excluir = "
              + combo3.getSelectionIndex()
              + " where codigo = "
              + Long.parseLong(codigoPermissao.trim());
          Gerente.executaSQL(sql);
          // Reached only after the update call returns; an exception before this point, such as a
          // non-numeric code, prints the trace and leaves the dialog open.
          sShell.close();
        } catch (Exception exe) {
          exe.printStackTrace();
        }
      }
    });
    button1 = new Button(sShell, SWT.NONE);
    // Cancelar sits just left of Gravar, spanning x 62 to 139 with Gravar starting at 140.
    button1.setBounds(new Rectangle(62, 138, 77, 23));
    button1.setText("&Cancelar");
    button1.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        sShell.close();
      }
    });
    createGroup();
  }

  /**
   * This method initializes combo.
   */
  private void createCombo() {
    // Read-only, so the user can only pick one of the two entries and the index stays at 0 or 1.
    combo = new Combo(sShell, SWT.READ_ONLY);
    combo.setFont(new Font(Display.getDefault(), "Arial", 10,
        SWT.NORMAL));
    combo.setBounds(new Rectangle(124, 6, 93, 21));
    combo.add("Não");
    combo.add("Sim");
    // Shows Não until mostrarDados loads the stored value.
    combo.select(0);
    combo.addKeyListener(Enter.getTratarEnter());
  }

  /**
   * This method initializes combo1.
   */
  private void createCombo1() {
    combo1 = new Combo(sShell, SWT.READ_ONLY);
    combo1.setFont(new Font(Display.getDefault(), "Arial", 10,
        SWT.NORMAL));
    combo1.setLocation(new Point(124, 33));
    combo1.setSize(new Point(93, 21));
    combo1.add("Não");
    combo1.add("Sim");
    combo1.select(0);
    combo1.addKeyListener(Enter.getTratarEnter());
  }

  /**
   * This method initializes combo2.
   */
  private void createCombo2() {
    combo2 = new Combo(sShell, SWT.READ_ONLY);
    combo2.setFont(new Font(Display.getDefault(), "Arial", 10,
        SWT.NORMAL));
    combo2.setLocation(new Point(124, 60));
    combo2.setSize(new Point(93, 21));
    combo2.add("Não");
    combo2.add("Sim");
    combo2.select(0);
    combo2.addKeyListener(Enter.getTratarEnter());
  }

  /**
   * This method initializes combo3.
   */
  private void createCombo3() {
    combo3 = new Combo(sShell, SWT.READ_ONLY);
    combo3.setFont(new Font(Display.getDefault(), "Arial", 10,
        SWT.NORMAL));
    combo3.setLocation(new Point(124, 87));
    combo3.setSize(new Point(93, 21));
    combo3.add("Não");
    combo3.add("Sim");
    combo3.select(0);
    combo3.addKeyListener(Enter.getTratarEnter());
  }

  /**
   * Preenche os combos com as permissões gravadas.
   */
  private void mostrarDados() {
    try {
      final String sql = "select * from usuario_modulo "
            + "where codigo = " + Long.parseLong(codigoPermissao.trim());
      ResultSet rs = Gerente.selecionaSQL(sql);
      // With no matching row next() returns false and the getInt below throws SQLException; the
      // catch prints it and all four combos keep Não.
      rs.next();
      // The stored number is used as the combo index: 0 shows Não, 1 shows Sim, and SWT ignores an
      // index outside the list, leaving the previous choice.
      combo.select(rs.getInt("incluir"));
      combo1.select(rs.getInt("alterar"));
      combo2.select(rs.getInt("consultar"));
      combo3.select(rs.getInt("excluir"));
      rs.close();
    } catch (Exception exe) {
      exe.printStackTrace();
    }
  }

  /**
   * This method initializes group.
   */
  private void createGroup() {
    // Thin 9-pixel-high group between the combos and the buttons, serving as a divider line.
    group = new Group(sShell, SWT.NONE);
    group.setLayout(new GridLayout());
    group.setLocation(new Point(43, 118));
    group.setSize(new Point(174, 9));
  }
}
