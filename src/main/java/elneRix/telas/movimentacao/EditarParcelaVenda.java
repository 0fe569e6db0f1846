/*
 * Modal dialog that edits the number, due date and value of one installment. The constructor fills
 * the fields from the given Parcela and then runs its own event loop, so it returns only after the
 * window closes. Gravar pushes the three fields through the Parcela setters and closes the dialog
 * only when all of them accept their values. Cancelar closes without writing anything. The object
 * edited is the one passed in, so once the constructor returns the caller can read the changes
 * from that object or from getParcela.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Parcela;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Janela para edição das parcelas de um conta a receber.
 */
public class EditarParcelaVenda {
  private Shell sShell = null;
  private Label label = null;
  private Label label1 = null;
  private Label label2 = null;
  private Text text = null;
  private Text text1 = null;
  private Text text2 = null;
  private CLabel cLabel = null;
  private Group group = null;
  private Button button = null;
  private Button button1 = null;
  private Shell pai = null;
  /**
   * After the constructor runs, this refers to the caller's Parcela, so saving changes that object
   * directly.
   */
  private Parcela parcelaEditada;
  /**
   * One key handler is shared by all three text fields.
   */
  private TratarTeclas ouvinte = new TratarTeclas();

  /**
   * Monta a janela para edição da parcela passada por parâmetro.
   * @param shellPai
   * Janela de onde a parcela foi invocada.
   * @param parcela
   * A parcela que será editada.
   */
  public EditarParcelaVenda(Shell shellPai, Parcela parcela) {
    pai = shellPai;
    createSShell();
    parcelaEditada = new Parcela(sShell);
    text.setText(parcela.getParcela());
    text1.setText(parcela.getVencimento());
    text2.setText(parcela.getValor());
    // Replaces the freshly built Parcela with the caller's object; from here on, setParcela writes
    // into the object that was passed in.
    parcelaEditada = parcela;
    text.selectAll();
    sShell.open();
    Display display = sShell.getDisplay();
    // Local event loop: it keeps dispatching events until the shell is disposed. This blocks the
    // constructor until Gravar or Cancelar closes the dialog.
    while (!(sShell.isDisposed())) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  /**
   * This method initializes sShell
   */
  private void createSShell() {
    // APPLICATION_MODAL blocks input to the application's other windows while the installment is
    // being edited.
    sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    Uteis.liberarRecursosAoFechar(sShell);
    sShell.setText("Editar parcela");
    sShell.setSize(new Point(292, 203));
    sShell.setLayout(null);
    Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle retangulo = sShell.getBounds();
    // Centres the 292x203 dialog: on a 1280x1024 screen it goes to x = (1280-292)/2 = 494 and y =
    // (1024-203)/2 = 410, with integer division dropping the half pixel.
    sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
    label = new Label(sShell, SWT.RIGHT);
    label.setBounds(new Rectangle(50, 55, 56, 15));
    label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label.setText("Parcela");
    label1 = new Label(sShell, SWT.RIGHT);
    label1.setBounds(new Rectangle(35, 79, 71, 15));
    label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label1.setText("Vencimento");
    label2 = new Label(sShell, SWT.RIGHT);
    label2.setBounds(new Rectangle(38, 103, 68, 15));
    label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    label2.setText("Valor");
    // The installment number is read-only; only the due date and the value can be changed.
    text = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
    text.setLocation(new Point(111, 51));
    text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    text.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    text.setSize(new Point(99, 23));
    text.addKeyListener(ouvinte);
    text1 = new Text(sShell, SWT.BORDER);
    text1.setBounds(new Rectangle(111, 75, 99, 23));
    text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    // The shared date mask formats the due date when focus changes.
    text1.addFocusListener(MascaraDatas.getFormatarDatas());
    text1.addKeyListener(ouvinte);
    text2 = new Text(sShell, SWT.BORDER);
    text2.setBounds(new Rectangle(111, 99, 99, 23));
    text2.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
    text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    // The value is shown in display format while the field is idle. On focus it is converted to a
    // plain number for typing and selected, and on leaving it is converted back.
    text2.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        text2.setText(ConverteNumeros.changeNumberVal(text2.getText()));
      }

      @Override
      public void focusGained(FocusEvent e) {
        text2.setText(ConverteValores.changeValNumber(text2.getText()));
        text2.selectAll();
      }
    });
    text2.addKeyListener(ouvinte);
    cLabel = new CLabel(sShell, SWT.NONE);
    cLabel.setText(" Parcela");
    cLabel.setLocation(new Point(0, 0));
    cLabel.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
    cLabel.setSize(new Point(286, 45));
    createGroup();
    button = new Button(sShell, SWT.NONE);
    button.setText("&Gravar");
    button.setSize(new Point(77, 23));
    button.setLocation(new Point(198, 143));
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The dialog stays open when any setter rejects its field.
        if (setParcela()) {
          sShell.close();
        }
      }
    });
    button1 = new Button(sShell, SWT.NONE);
    button1.setText("&Cancelar");
    button1.setSize(new Point(77, 23));
    button1.setLocation(new Point(121, 143));
    button1.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        sShell.close();
      }
    });
  }

  /**
   * This method initializes group
   */
  private void createGroup() {
    group = new Group(sShell, SWT.NONE);
    group.setLayout(new GridLayout());
    // A group only 9 pixels high draws a separator line between the fields and the buttons.
    group.setLocation(new Point(20, 127));
    group.setSize(new Point(253, 9));
  }

  /*
   * Coleta a parcela editada.
   */
  public Parcela getParcela() {
    // Passes each field back through its own setter and returns the same object the dialog edited
    // in place.
    parcelaEditada.setParcela(parcelaEditada.getParcela());
    parcelaEditada.setVencimento(parcelaEditada.getVencimento());
    parcelaEditada.setValor(parcelaEditada.getValor());
    return parcelaEditada;
  }

  /*
   * Salva os atributos digitados no objeto parcelaEditada
   */
  private boolean setParcela() {
    // The setters run in order and stop at the first one that rejects its value. Fields set before
    // that keep their new values, so a rejected value still leaves a valid new due date in the
    // object.
    if (!parcelaEditada.setParcela(text.getText())) {
      return false;
    }
    if (!parcelaEditada.setVencimento(text1.getText())) {
      return false;
    }
    if (!parcelaEditada.setValor(text2.getText())) {
      return false;
    }
    return true;
  }
}
