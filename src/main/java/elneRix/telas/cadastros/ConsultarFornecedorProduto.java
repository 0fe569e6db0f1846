/*
 * Shows, in a fixed-layout window, the suppliers linked to one product, with each supplier's code,
 * trade name, date and price. The window is built on its own rather than on ConsultaCadastro. The
 * constructor builds the shell, table and exit button, then fills the rows once from
 * Fornecedor.localizarFornecedorPorProduto, centres the shell and opens it. There is no filter or
 * refresh; the list is read only at creation.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.Fornecedor;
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

/**
 * Tela de consulta de fornecedores que possuem determinado produto.
 * 
 *
 */
public class ConsultarFornecedorProduto {

	private Shell sShell = null;

	private Table table = null;

	private Button button = null;

	/**
	 * Janela pai.
	 */
	private Shell janelaPai;

	/**
	 * Order matters: the table columns have to exist before mostrarDados adds items to them. The
	 * shell is opened only after it is filled and centred.
	 */
	public ConsultarFornecedorProduto(Integer idProduto, Shell pai) {
		janelaPai = pai;
		createSShell();
		mostrarDados(idProduto);
		Interface.centralizarShell(sShell);
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		// With no parent, the window is a top-level shell. With a parent, it becomes a
		// dialog-trimmed child of that window.
		if (janelaPai == null) {
			sShell = new Shell();
		}
		else {
			sShell = new Shell(janelaPai, SWT.DIALOG_TRIM);
		}
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Fornecedores do produto");
		sShell.setSize(new Point(611, 376));
		sShell.setLayout(null);
		table = new Table(sShell, SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(6, 9, 591, 300));
		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(520, 315));
		// The ampersand makes S the mnemonic, so Alt+S triggers the button, which closes the
		// window.
		button.setText("&Sair");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		TableColumn c1 = new TableColumn(table, SWT.NULL);
		c1.setWidth(60);
		c1.setText("Código");
		TableColumn c2 = new TableColumn(table, SWT.NULL);
		c2.setWidth(300);
		c2.setText("Fornecedor");
		TableColumn c3 = new TableColumn(table, SWT.NULL);
		c3.setWidth(100);
		c3.setText("Data");
		c3.setAlignment(SWT.CENTER);
		TableColumn c4 = new TableColumn(table, SWT.NULL);
		c4.setWidth(100);
		c4.setText("Preço");
		c4.setAlignment(SWT.CENTER);
	}

	/**
	 * Mostra na tabela os fornecedores do produto informado.
	 * 
	 * @param idProduto
	 *            Id do produto a ser pesquisado.
	 */
	private void mostrarDados(Integer idProduto) {
		try {
			// The result set is read by the column names ncodigo, cfantasia, ddata and npreco. Any
			// exception is printed, and the table keeps the rows added so far.
			ResultSet rs = new Fornecedor(sShell).localizarFornecedorPorProduto(idProduto);
			while (rs.next()) {
				TableItem item = new TableItem(table, SWT.NULL);
				item.setText(0, rs.getString("ncodigo"));
				item.setText(1, rs.getString("cfantasia"));
				// Date and price are turned into display text by the ConverteDatas and
				// ConverteValores helpers. A NULL price reads as 0 through getFloat.
				item.setText(2, ConverteDatas.convDateBeanUser(rs.getDate("ddata")));
				item.setText(3, ConverteValores.convFloatBeanUser(rs.getFloat("npreco")));
			}
			rs.close();
		}
		catch (Exception exe) {
			exe.printStackTrace();
		}
	}
}
