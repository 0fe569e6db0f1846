/*
 * Lists cities in the table of the shared ConsultaCadastro screen, searching by code, name prefix
 * or UF according to the combo choice, and either opens CadastrarCidade on the selected row or
 * deletes it. The constructor sets the title, fills the combo, and adds the columns code, name and
 * UF in that order; mostraDados fills these column indexes, and the edit and delete methods read
 * the code from column 0.
 */
package elneRix.telas.cadastros;

import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Tela de consulta do cadastro de cidades
 */
public final class ConsultarCidade extends ConsultaCadastro {

	/**
	 * Mostra os dados para digitar a pesquisa
	 * 
	 * @param pai
	 *            Form pai
	 */
	public ConsultarCidade(Shell pai) {

		super(pai, true);

		cLabel.setText(" Cidades");

		dadosCombo();

		TableColumn colunaCodigo = new TableColumn(table, SWT.NULL);
		colunaCodigo.setWidth(50);
		colunaCodigo.setText("C\u00f3digo");
		colunaCodigo.setAlignment(SWT.CENTER);

		TableColumn colunaNome = new TableColumn(table, SWT.NULL);
		colunaNome.setWidth(350);
		colunaNome.setText("Nome");

		TableColumn colunaUf = new TableColumn(table, SWT.NULL);
		colunaUf.setWidth(100);
		colunaUf.setText("UF");

		sShell.open();
	}

	/**
	 * Altera o registro selecionado
	 */
	@Override
	public void alterarRegistro() {

		try {

			// With no row selected the index is -1 and getItem throws; the catch below only prints
			// the stack trace.
			TableItem item = table.getItem(table.getSelectionIndex());

			new CadastrarCidade(sShell, Integer.valueOf(Integer
					.parseInt(item.getText(0))));

		} catch (Exception exe) {

			exe.printStackTrace();

		}

	}
	
	/**
	 * Exclui o registro solicitado
	 */
	@Override
	public void excluirRegistro() {
		
        // Deletion requires this permission; without it the method returns and nothing is removed.
        if (!Permissao.possuiPermissao(4, 3))
        		return;
    
		TableItem item = table.getItem(table.getSelectionIndex());
		
		// Column 0 holds the city code, which identifies the row to delete; the table is reloaded
		// afterwards.
		Gerente.executaSQL("delete from cidade where ncodigo = "
				+ item.getText(0));
		
		mostraDados();
		
	}
	/**
	 * Metodo que mostra os dados na table
	 */
	@Override
	public void mostraDados() {

		try {

			table.removeAll();

			String sql = "";

			// Each case matches the combo item added at the same index in dadosCombo: code, name,
			// UF.
			switch (combo.getSelectionIndex()) {

				case 0:
					// Non-digits are stripped, so "12a3" becomes 123.
					sql = "select ncodigo,cnome,cuf from cidade where ncodigo = "
							+ text.getText().replaceAll("\\D", "");
					break;

				case 1:
					// Single quotes are doubled, so D'Oeste becomes D''Oeste; the name must match
					// as a prefix, while the UF search below matches anywhere.
					sql = "select ncodigo,cnome,cuf from cidade where UPPER(cnome) like UPPER('"
							+ text.getText().replace("'", "''") + "%') order by cnome";
					break;

				case 2:
					sql = "select ncodigo,cnome,cuf from cidade where UPPER(cuf) like UPPER('%"
							+ text.getText().replace("'", "''") + "%') order by cuf";
					break;

			}

			ResultSet resultado = Gerente.selecionaSQL(sql);

			while (resultado.next()) {

				TableItem novoItem = new TableItem(table, SWT.NONE);

				novoItem.setText(0, resultado.getString("NCODIGO"));

				novoItem.setText(1, resultado.getString("CNOME"));

				novoItem.setText(2, resultado.getString("CUF"));

			}

			resultado.close();

		} catch (Exception exe) {

			System.out.println(exe.getMessage());

		}

	}

	/**
	 * Coloca os dados no combo
	 * 
	 */
	private void dadosCombo() {

		combo.addSelectionListener(new SelectionListener() {

					/**
					 * Atualiza a label com o tipo de busca
					 */
					public void widgetSelected(SelectionEvent e) {

						label2.setText(combo.getText());

					}

					public void widgetDefaultSelected(SelectionEvent e) {

					}

				});

		combo.add("C\u00f3digo");

		combo.add("Nome");

		combo.add("UF");

		// Name is the default search; label2 is set directly because the listener runs only when
		// the user changes the selection.
		combo.select(1);

		label2.setText(combo.getText());

	}

}
