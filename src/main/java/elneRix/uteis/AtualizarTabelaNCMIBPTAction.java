/*
 * Adds behaviour to the NCM-IBPT dialog: the constructor wires the three buttons, then centres,
 * opens and keeps the shell modal. The browse button stores the chosen path, and the update button
 * replaces every row of tabelancmibpt with the data lines of that semicolon-separated file in one
 * transaction. Any failure rolls the transaction back and shows the error text.
 */
package elneRix.uteis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;

import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class AtualizarTabelaNCMIBPTAction extends AtualizarTabelaNCMIBPT {

	/**
	 * Only the file dialog sets this, and atualizarArquivo reads it; text typed straight into the
	 * box is not copied here.
	 */
	private String arquivo;
	
	public AtualizarTabelaNCMIBPTAction(Shell janelaPai) {
		super(janelaPai);
		adicionarEventosButton();
		Interface.addJumpEnter(shellAtualizarTabela);
		Interface.centralizarShell(shellAtualizarTabela);
		shellAtualizarTabela.open();
		Interface.manterJanelaModal(shellAtualizarTabela);
	}

	private void adicionarEventosButton() {
		buttonCarregar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				carregarArquivo();
			}
		});
		
		buttonSair.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				shellAtualizarTabela.close();
			}
		});
		
		buttonAtualizar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				atualizarArquivo();
			}
		});
	}
	
	private void carregarArquivo() {
		try {
			FileDialog fileDialog = new FileDialog(shellAtualizarTabela, SWT.OPEN);
			String[] filterNames = new String[] {"Arquivos .csv"};
			String[] filterExtensions = new String[] {"*.csv"};
			fileDialog.setFilterNames(filterNames);
			fileDialog.setFilterExtensions(filterExtensions);
			fileDialog.setText("Selecione o arquivo...");
			String caminhoArquivo = fileDialog.open();
			// A cancelled dialog returns null, so the previously chosen path stays in place.
			if (caminhoArquivo != null && caminhoArquivo.trim().length() > 0) {
				textCarregarArquivo.setText(caminhoArquivo);
				arquivo = caminhoArquivo;
			}
			
		} catch (Exception ex) {
			Saida.exibirMensagem(shellAtualizarTabela, "Ocorreu um erro: " + ex.getMessage());
		}
	}

	private void atualizarArquivo() {
		Connection con = null;
		try {
			// The import runs only when the Interface check on the shell's fields passes;
			// otherwise nothing happens here.
			if (Interface.verificarPreenchimentoCampos(shellAtualizarTabela)) {
				con = Gerente.getConnection();
				BufferedReader bufferedReader = new BufferedReader(new FileReader(arquivo));
				// Auto-commit is off so the delete and all inserts commit together; if any line
				// fails, the rollback below keeps the old table contents.
				con.setAutoCommit(false);
				con.createStatement().execute("DELETE FROM tabelancmibpt");
				String sql = "INSERT INTO tabelancmibpt VALUES (?,?,?,?,?,?)";
				PreparedStatement ps = con.prepareStatement(sql);
				// Row ids are numbered 1, 2, 3... in file order rather than taken from the file.
				int id = 1;
				String linha = null;
				// Ignora a linha de cabeçalho do arquivo
				bufferedReader.readLine();
				while ((linha = bufferedReader.readLine()) != null) {
					// Only columns 0, 1, 4, 6 and 7 are used, so a line with fewer than eight
					// fields throws and rolls back the whole import. BigDecimal needs a dot as the
					// decimal separator: "13.45" parses, but "13,45" throws NumberFormatException.
					String[] colunas = linha.split(";");
					ps.clearParameters();
					ps.setInt(1, id);
					ps.setBigDecimal(2, new BigDecimal(colunas[4]));
					ps.setBigDecimal(3, new BigDecimal(colunas[6]));
					ps.setBigDecimal(4, new BigDecimal(colunas[7]));
					ps.setString(5, colunas[0]);
					ps.setString(6, colunas[1]);
					ps.execute();
					id++;
				}
				bufferedReader.close();
				con.commit();
				con.setAutoCommit(true);
				Saida.exibirMensagem(shellAtualizarTabela, "Atualização realizada com sucesso!");
				shellAtualizarTabela.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (con != null) {
				try {
					// Auto-commit is restored even after a failed import, because the connection
					// comes from Gerente.
					con.rollback();
					con.setAutoCommit(true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			Saida.exibirMensagem(shellAtualizarTabela, "Ocorreu um erro: " + e.getMessage());
		}
	}
}
