/*
 * Modal SWT window that lists the configuracao rows flagged nmostrar_usuario = 1 and lets the user
 * edit one value at a time. The constructor builds the widgets, fills the table from the database,
 * centers and opens the shell, and then passes it to Interface.manterJanelaModal. Choosing a row
 * by double-click or Enter copies its three columns into the text fields and moves focus to the
 * value field. Pressing Enter there writes the value back through Gerente.executaSQL, reloads the
 * table and clears the fields. A separate main method runs a one-off JDBC update.
 */
package elneRix.telas.comum;

import elneRix.uteis.Gerente;
import elneRix.uteis.Uteis;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class CadastrarConfiguracao {

	/**
	 * The window built by createSShell; every widget below is created as its child.
	 */
	private Shell sShell;

	/**
	 * Owner shell handed to the Shell constructor, so this window belongs to it.
	 */
	private Shell pai;

	private Table table = null;

	/**
	 * Disabled field holding the cnome of the chosen row; its text is the WHERE key of the update
	 * and decides which value column is written.
	 */
	private Text campoCodigo = null;

	private Text campoDescricao = null;

	private Text campoValor = null;

	private Button botaoSair = null;

	private Label rotuloCodigo = null;

	private Label rotuloDescricao = null;

	private Label rotuloValor = null;

	public CadastrarConfiguracao(Shell pai) {

		this.pai = pai;
		// The widgets must exist before mostrarDados fills the table, and the table must exist
		// before it takes focus.
		createSShell();
		mostrarDados();
		Interface.centralizarShell(sShell);
		// Focus goes to the table before the window opens, so Enter and the arrow keys act on the
		// list at once.
		table.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	private void createSShell() {

		GridData dadosRotuloValor = new GridData();
		dadosRotuloValor.horizontalAlignment = GridData.END;
		dadosRotuloValor.verticalAlignment = GridData.CENTER;
		GridData dadosRotuloDescricao = new GridData();
		dadosRotuloDescricao.horizontalAlignment = GridData.END;
		dadosRotuloDescricao.verticalAlignment = GridData.CENTER;
		GridData dadosRotuloCodigo = new GridData();
		dadosRotuloCodigo.horizontalAlignment = GridData.END;
		dadosRotuloCodigo.verticalAlignment = GridData.CENTER;
		GridData dadosCampoValor = new GridData();
		dadosCampoValor.horizontalAlignment = GridData.FILL;
		dadosCampoValor.grabExcessHorizontalSpace = true;
		dadosCampoValor.verticalAlignment = GridData.CENTER;
		GridData dadosCampoDescricao = new GridData();
		dadosCampoDescricao.horizontalAlignment = GridData.FILL;
		dadosCampoDescricao.grabExcessHorizontalSpace = true;
		dadosCampoDescricao.verticalAlignment = GridData.CENTER;
		GridLayout layoutPrincipal = new GridLayout();
		// Two grid columns: each label takes the first cell of a row and its field the second,
		// while the table and the exit button fill later rows.
		layoutPrincipal.numColumns = 2;
		layoutPrincipal.horizontalSpacing = 2;
		layoutPrincipal.verticalSpacing = 3;
		GridData dadosCampoCodigo = new GridData();
		dadosCampoCodigo.horizontalAlignment = GridData.FILL;
		dadosCampoCodigo.grabExcessHorizontalSpace = false;
		dadosCampoCodigo.verticalAlignment = GridData.CENTER;
		// SHELL_TRIM gives a title bar, close box and resizable border, and the table grows with
		// the window.
		sShell = new Shell(pai, SWT.SHELL_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Controle de configurações");
		sShell.setLayout(layoutPrincipal);
		sShell.setSize(new Point(736, 488));
		rotuloCodigo = new Label(sShell, SWT.NONE);
		rotuloCodigo.setText("Código");
		rotuloCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, 0));
		rotuloCodigo.setLayoutData(dadosRotuloCodigo);
		campoCodigo = new Text(sShell, SWT.BORDER);
		rotuloDescricao = new Label(sShell, SWT.NONE);
		rotuloDescricao.setText("Descrição");
		rotuloDescricao.setFont(new Font(Display.getDefault(), "Arial", 10, 0));
		rotuloDescricao.setLayoutData(dadosRotuloDescricao);
		campoDescricao = new Text(sShell, SWT.BORDER);
		rotuloValor = new Label(sShell, SWT.NONE);
		rotuloValor.setText("Valor");
		rotuloValor.setFont(new Font(Display.getDefault(), "Arial", 10, 0));
		rotuloValor.setLayoutData(dadosRotuloValor);
		campoValor = new Text(sShell, SWT.BORDER);
		campoValor.setFont(new Font(Display.getDefault(), "Arial", 10, 0));
		campoValor.setLayoutData(dadosCampoValor);
		// Created after campoValor, so in grid order the table comes after the three label and
		// field rows; setting layout data on the earlier fields later does not change their
		// position.
		createTable();
		campoCodigo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		campoCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, 0));
		campoCodigo.setLayoutData(dadosCampoCodigo);
		// Code and description are disabled so only the value can be typed; the code still drives
		// the update.
		campoCodigo.setEnabled(false);
		campoDescricao.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		campoDescricao.setFont(new Font(Display.getDefault(), "Arial", 10, 0));
		campoDescricao.setLayoutData(dadosCampoDescricao);
		campoDescricao.setEnabled(false);
		// Empty filler label takes the first cell so the exit button lands in the second column,
		// right-aligned.
		new Label(sShell, SWT.NONE);
		GridData dadosBotaoSair = new GridData();
		dadosBotaoSair.horizontalAlignment = GridData.END;
		dadosBotaoSair.grabExcessHorizontalSpace = false;
		dadosBotaoSair.verticalAlignment = GridData.CENTER;
		botaoSair = new Button(sShell, SWT.NONE);
		botaoSair.setText("         &Sair         ");
		botaoSair.setLayoutData(dadosBotaoSair);
		botaoSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				sShell.close();
			}
		});
		campoValor.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				// Both the main Enter key and the keypad Enter save.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					// apostrophes are doubled so the values stay inside the SQL literals
					if (campoCodigo.getText().equals("SAT2")) {
						Gerente.executaSQL("update configuracao set bvalor = '" + campoValor.getText().replace("'", "''") + "' where cnome = '" + campoCodigo.getText().replace("'", "''") + "'");
					} else {
						Gerente.executaSQL("update configuracao set cvalor = '" + campoValor.getText().replace("'", "''") + "' where cnome = '" + campoCodigo.getText().replace("'", "''") + "'");
					}
					// Reload first so the table shows the stored value, then empty the fields so
					// the next edit starts from a fresh selection.
					mostrarDados();
					limparCampos();
				}
			}
		});
	}

	private void createTable() {

		GridData dadosTabela = new GridData();
		// Spans both grid columns and takes all extra width and height, so resizing the window
		// enlarges only the list.
		dadosTabela.horizontalSpan = 2;
		dadosTabela.verticalAlignment = GridData.FILL;
		dadosTabela.grabExcessHorizontalSpace = true;
		dadosTabela.grabExcessVerticalSpace = true;
		dadosTabela.horizontalAlignment = GridData.FILL;
		table = new Table(sShell, SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(dadosTabela);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, 0));
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {

				selecionarConfiguracao();
			}
		});
		table.addKeyListener(new KeyAdapter() {
			// Reacts on key release, so the Enter is not delivered to campoValor after
			// selecionarConfiguracao moves focus there.
			public void keyReleased(KeyEvent e) {

				try {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						selecionarConfiguracao();
					}
				} catch (Exception exe) {
					exe.printStackTrace();
					exe.printStackTrace();
				}
			}
		});
		// Column order 0 = parameter, 1 = description, 2 = value is relied on by
		// selecionarConfiguracao and mostrarDados.
		TableColumn colunaParametro = new TableColumn(table, SWT.NONE);
		colunaParametro.setWidth(80);
		colunaParametro.setText("Parâmetro");
		TableColumn colunaDescricao = new TableColumn(table, SWT.NONE);
		colunaDescricao.setWidth(480);
		colunaDescricao.setText("Descrição");
		TableColumn colunaValor = new TableColumn(table, SWT.NONE);
		colunaValor.setWidth(90);
		colunaValor.setText("Valor");
	}

	private void selecionarConfiguracao() {

		// getSelectionIndex returns -1 when no row is selected; returning here keeps getItem from
		// being called with an invalid index.
		if (table.getSelectionIndex() < 0) {
			return;
		}
		campoCodigo.setText(table.getItem(table.getSelectionIndex()).getText(0));
		campoDescricao.setText(table.getItem(table.getSelectionIndex()).getText(1));
		campoValor.setText(table.getItem(table.getSelectionIndex()).getText(2));
		// Focusing and selecting the whole value means typing replaces the old value, and Enter
		// then saves it.
		campoValor.forceFocus();
		campoValor.selectAll();
	}

	private void limparCampos() {

		campoCodigo.setText("");
		campoDescricao.setText("");
		campoValor.setText("");
	}

	private void mostrarDados() {

		try {
			// Clearing first keeps a reload from adding the rows a second time.
			table.removeAll();
			TableItem item;
			ResultSet rs = Gerente.selecionaSQL("select * from configuracao where nmostrar_usuario = 1 order by cnome");
			while (rs.next()) {
				item = new TableItem(table, SWT.NONE);
				item.setText(0, rs.getString("cnome"));
				item.setText(1, rs.getString("cdescricao"));
				// Shows bvalor when it is set, otherwise cvalor. For example, a row with bvalor
				// null and cvalor "S" shows "S".
				item.setText(2, rs.getString("bvalor") != null ? rs.getString("bvalor") : rs.getString("cvalor"));
			}
			rs.close();
		} catch (Exception exe) {
			// Errors are only printed, so the table may be left partly filled or empty.
			exe.printStackTrace();
		}
	}

	/**
	 * Standalone entry point: loads the Firebird JDBC driver, connects, rewrites cdescricao for
	 * the row whose cnome is APC, and prints how many rows changed.
	 */
	public static void main(String[] args) {

		try {
			Class.forName("org.firebirdsql.jdbc.FBDriver");
			Connection cnn = DriverManager.getConnection("jdbc:firebirdsql:localhost:/home/programacao/Desktop/workcopy/elnerix/dados/banco.fdb", "SYSDBA", "<senha>");
			// With auto-commit on, the update is saved without an explicit commit.
			cnn.setAutoCommit(true);
			PreparedStatement ps = cnn.prepareStatement("update configuracao set cdescricao = ? where cnome = ?;");
			ps.setString(1, "Atualizar o preço de custo do produto com base no preço da última compra");
			ps.setString(2, "APC");
			int i = ps.executeUpdate();
			// Prints 0 when no row has cnome APC, and 1 when that row is found once.
			System.out.println(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
