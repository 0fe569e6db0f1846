/*
 * Shows, in a modal dialog, the payments recorded against one account payable and lets the user
 * reverse a selected one. The constructor builds the widgets, fills the table through
 * mostrarDados, opens the shell and blocks in its own event loop until the dialog is closed.
 * Excluir checks permission, asks for confirmation and reverses the payment whose code sits in the
 * hidden first column, then reloads the table. It also raises realizouAlteracao, which the caller
 * can read after the constructor returns to decide whether to refresh its own view.
 */
package elneRix.telas.financeiros;

import elneRix.modelo.ContaPagar;
import elneRix.modelo.Pagamento;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Permissao;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class MostrarBaixasConta {

	private Shell sShell = null;
	private Button button = null;
	private CLabel cLabel = null;
	private Table table = null;
	private Button button1 = null;
	/**
	 * Account key passed to mostrarBaixasDaConta; it is kept so the table can be reloaded after a
	 * reversal.
	 */
	private String codigoPagamento;
	private Group group = null;
	/**
	 * Becomes true after at least one successful reversal and is never reset by this class.
	 */
	private boolean realizouAlteracao = false;

	public boolean getRealizouAlteracao() {
		return realizouAlteracao;
	}

	public void setRealizouAlteracao(boolean realizouAlteracao) {
		this.realizouAlteracao = realizouAlteracao;
	}

	public MostrarBaixasConta(String codigoPagamento) {
		this.codigoPagamento = codigoPagamento;
		createSShell();
		mostrarDados();
		sShell.open();
		Display display = sShell.getDisplay();
		while (!sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	private void createSShell() {
		sShell = new Shell(Principal.getSShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Ficha do cliente");
		sShell.setSize(new Point(604, 308));
		// Centering uses the AWT screen size; for example, a 1920x1080 screen and the 604x308
		// shell give x = (1920-604)/2 = 658 and y = (1080-308)/2 = 386.
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2,
				(sS.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(515, 249));
		button.setText("&Sair");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setText(" Baixas da parcela");
		cLabel.setLocation(new Point(0, 0));
		cLabel.setBackground(Display.getCurrent()
				.getSystemColor(SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabel.setSize(new Point(598, 45));
		createTable();
		button1 = new Button(sShell, SWT.NONE);
		button1.setBounds(new Rectangle(437, 249, 77, 23));
		button1.setText("&Excluir");
		createGroup();
		button1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Without the permission the handler returns silently before asking for
					// confirmation.
					if (!Permissao.possuiPermissao(18, 3)) {
						return;
					}
					if (Confirmacao.getConfirmacao()) {
						// With no row selected, getSelectionIndex returns -1 and getItem throws;
						// the catch prints it and nothing is reversed. Column 0 holds the payment
						// code.
						Pagamento.estornarPagamento(table.getItem(
								table.getSelectionIndex()).getText(0));
						mostrarDados();
						setRealizouAlteracao(true);
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});

	}

	private void createTable() {
		table = new Table(sShell, SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(6, 55, 586, 179));
		// The zero-width first column keeps each payment's ncodigo out of sight, while Excluir can
		// still read it; column indices 0 to 7 match the setText calls in mostrarDados.
		TableColumn tableColumn7 = new TableColumn(table, SWT.NONE);
		tableColumn7.setWidth(0);
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(60);
		tableColumn.setText("Docto");
		tableColumn.setAlignment(SWT.CENTER);
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(60);
		tableColumn1.setText("Parcela");
		tableColumn1.setAlignment(SWT.CENTER);
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(80);
		tableColumn2.setText("Vencto");
		tableColumn2.setAlignment(SWT.CENTER);
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(80);
		tableColumn3.setText("Data pagto");
		tableColumn3.setAlignment(SWT.CENTER);
		TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
		tableColumn4.setWidth(80);
		tableColumn4.setText("Valor");
		tableColumn4.setAlignment(SWT.CENTER);
		TableColumn tableColumn5 = new TableColumn(table, SWT.NONE);
		tableColumn5.setWidth(80);
		tableColumn5.setText("Tipo");
		tableColumn5.setAlignment(SWT.CENTER);
		TableColumn tableColumn6 = new TableColumn(table, SWT.NONE);
		tableColumn6.setWidth(100);
		tableColumn6.setText("Forma");
		tableColumn6.setAlignment(SWT.CENTER);
	}

	/**
	 * Clears and refills the table with one row per payment, converting dates and value from
	 * database to display form. Any exception is only printed, which can leave the table partly
	 * filled.
	 */
	private void mostrarDados() {
		try {
			table.removeAll();
			TableItem item;
			ResultSet rs;
			rs = new ContaPagar().mostrarBaixasDaConta(codigoPagamento);
			while (rs.next()) {
				item = new TableItem(table, SWT.NONE);
				item.setText(0, rs.getString("ncodigo"));
				item.setText(1, rs.getString("cnumero"));
				item.setText(2, rs.getString("cparcela"));
				item.setText(3, ConverteDatas.changeDateDbUser(rs
						.getString("dvencimento")));
				item.setText(4, ConverteDatas.changeDateDbUser(rs
						.getString("ddata")));
				item.setText(5, ConverteValores.changeValDbUser(rs
						.getString("nvalor")));
				item.setText(6, rs.getString("ctipo"));
				item.setText(7, rs.getString("cnome"));
			}
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	private void createGroup() {
		// An empty 9-pixel-high group placed between the table and the buttons.
		group = new Group(sShell, SWT.NONE);
		group.setLocation(new Point(6, 235));
		group.setSize(new Point(585, 9));
	}

}
