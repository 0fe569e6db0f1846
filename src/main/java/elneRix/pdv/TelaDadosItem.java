/*
 * Modal dialog for editing the quantity, unit price and total of one item_venda row, chosen by its
 * ncodigo. The constructor builds the grid, loads the row into the fields, selects the quantity
 * text, then opens the shell and passes it to Interface.manterJanelaModal. Leaving the quantity or
 * price field recomputes the read-only total as quantity times price. Confirmar validates the
 * three fields, writes them back with one UPDATE, sets realizouAlteracao and closes the dialog.
 * Cancelar closes without writing, so the caller tells the two outcomes apart through
 * isRealizouAlteracao.
 */
package elneRix.pdv;

import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraValores;
import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TelaDadosItem {

	private Shell sShell = null;
	private Label label = null;
	private Label label1 = null;
	private Text text = null;
	private Text text1 = null;
	private Label label2 = null;
	private Text text2 = null;
	private Button button = null;
	private Button button1 = null;

	private Shell shell;
	/**
	 * Key of the item_venda row that is both read and updated.
	 */
	private Integer idItemVenda;
	/**
	 * Becomes true only after the UPDATE has run; it stays false on cancel, on a window close or
	 * on any failure.
	 */
	private boolean realizouAlteracao;

	public TelaDadosItem(Shell shell, Integer idItem) {
		this.shell = shell;
		idItemVenda = idItem;
		createSShell();

		Interface.addJumpEnter(sShell);
		mostrarDados();
		Interface.centralizarShell(sShell);
		// Selecting the loaded quantity lets the user replace it by typing at once.
		text.selectAll();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	private void createSShell() {
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.END;
		gridData7.verticalAlignment = GridData.CENTER;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.END;
		gridData6.verticalAlignment = GridData.CENTER;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.verticalAlignment = GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.widthHint = 80;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.END;
		GridData gridData3 = new GridData();
		gridData3.widthHint = 80;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.END;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		// Two columns: a right-aligned label on the left and its field filling the right.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 3;
		sShell = new Shell(shell, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Altera\u00E7\u00E3o");
		sShell.setLayout(gridLayout);
		sShell.setSize(new Point(176, 161));
		label = new Label(sShell, SWT.NONE);
		label.setText("Qtde");
		label.setLayoutData(gridData5);
		text = new Text(sShell, SWT.BORDER);
		text.setBackground(Display.getCurrent().getSystemColor(
		        SWT.COLOR_CYAN));
		text.setLayoutData(gridData2);
		text.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
			public void focusLost(org.eclipse.swt.events.FocusEvent e) {

				calcularTotal();
			}
		});
		label1 = new Label(sShell, SWT.NONE);
		label1.setText("Pre\u00E7o");
		label1.setLayoutData(gridData6);
		text1 = new Text(sShell, SWT.BORDER);
		text1.setBackground(Display.getCurrent().getSystemColor(
		        SWT.COLOR_CYAN));
		text1.setLayoutData(gridData1);
		// The value formatter is added before the recalculation listener, so on focus loss it runs
		// first and calcularTotal reads the already formatted price.
		text1.addFocusListener(MascaraValores.getFormatarValores());
		text1.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
			public void focusLost(org.eclipse.swt.events.FocusEvent e) {
				calcularTotal();
			}
		});
		label2 = new Label(sShell, SWT.NONE);
		label2.setText("Total");
		label2.setLayoutData(gridData7);
		text2 = new Text(sShell, SWT.BORDER);
		text2.setBackground(Display.getCurrent().getSystemColor(
		        SWT.COLOR_YELLOW));
		// The total cannot be typed into; it is filled only from the database row or by
		// calcularTotal.
		text2.setEditable(false);
		text2.setFont(new Font(Display.getDefault(), "Tahoma", 8, SWT.BOLD));
		text2.setLayoutData(gridData);
		text2.addFocusListener(MascaraValores.getFormatarValores());
		// An empty label fills the left column so that each button lands in the right column.
		new Label(sShell, SWT.NONE);
		button = new Button(sShell, SWT.NONE);
		button.setText("&Confirmar");
		button.setLayoutData(gridData3);
		button.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				confirmarAlteracao();
			}
		});
		new Label(sShell, SWT.NONE);
		button1 = new Button(sShell, SWT.NONE);
		button1.setText("Cancelar");
		button1.setLayoutData(gridData4);
		button1.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				sShell.close();

			}
		});
	}

	/**
	 * Loads the row through a prepared statement; if no row matches, the three fields stay empty.
	 */
	private void mostrarDados() {
		try {
			PreparedStatement p = Gerente
			        .getConnection()
			        .prepareStatement(
			                "select * from item_venda where ncodigo = ?");
			p.setInt(1, idItemVenda);
			ResultSet rs = p.executeQuery();
			if (rs.next()) {
				// Formatar para exibicao
				text.setText(ConverteNumeros.convFloatBeanUser(rs
				        .getFloat("nqtde")));
				text1.setText(ConverteValores.convFloatBeanUser(rs
				        .getFloat("nunitario")));
				text2.setText(ConverteValores.convFloatBeanUser(rs
				        .getFloat("ntotal")));
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Multiplies the parsed quantity by the parsed price and shows the result formatted in the
	 * total field, e.g. 2 × 3.50 = 7.00. The values pass through float, so the product carries
	 * float precision. If a converter returns null, floatValue throws, the exception is printed
	 * and the total keeps its previous text.
	 */
	private void calcularTotal() {
		try {
			BigDecimal quantidade = new BigDecimal(ConverteNumeros
			        .convFloatUserBean(text.getText()).floatValue());
			BigDecimal preco = new BigDecimal(ConverteValores
			        .convFloatUserBean(text1.getText()).floatValue());
			text2.setText(ConverteValores.convFloatBeanUser(quantidade
			        .multiply(preco).floatValue()));
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Checks that each of the three fields converts to a number, stopping at the first one that
	 * does not and pointing the message at that field.
	 */
	private boolean validarDadosInterface() {
		if (ConverteNumeros.convFloatUserBean(text.getText()) == null) {
			Saida.exibirMensagem(text, "Verifique a quantidade informada!");
			return false;
		}
		if (ConverteValores.convFloatUserBean(text1.getText()) == null) {
			Saida.exibirMensagem(text1, "Verifique o pre\u00E7o informado!");
			return false;
		}
		if (ConverteValores.convFloatUserBean(text2.getText()) == null) {
			Saida.exibirMensagem(text2, "Verifique o total!");
			return false;
		}
		return true;
	}

	/**
	 * Writes all three values, with the total exactly as shown on screen, back to the row. The
	 * flag is set and the shell closed only after execute succeeds, so on an error the dialog
	 * stays open.
	 */
	private void confirmarAlteracao() {
		try {
			if (validarDadosInterface()) {
				String sql = "update item_venda set nqtde = ?, nunitario = ? , ntotal = ? where ncodigo = ? ";
				PreparedStatement p = Gerente.getConnection()
				        .prepareStatement(sql);
				p.setFloat(1, ConverteNumeros.convFloatUserBean(text
				        .getText()));
				p.setFloat(2, ConverteValores.convFloatUserBean(text1
				        .getText()));
				p.setFloat(3, ConverteValores.convFloatUserBean(text2
				        .getText()));
				p.setInt(4, idItemVenda);
				p.execute();
				setRealizouAlteracao(true);
				sShell.close();
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	public boolean isRealizouAlteracao() {
		return realizouAlteracao;
	}

	public void setRealizouAlteracao(boolean realizouAlteracao) {
		this.realizouAlteracao = realizouAlteracao;
	}
}
