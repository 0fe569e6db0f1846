/*
 * Search screen for sales, built on the ConsultaCadastro layout. It lists code, client, date,
 * time, amount, payment condition and SAT status from a join of venda, cliente and
 * condicao_pagamento. The screen opens on a date search filled with the server date, and
 * mostraDados rebuilds the table for whichever option the combo holds. The selected row's first
 * column supplies the sale code for every action. P reprints the receipt, and editing opens one of
 * two screens depending on whether the sale has a SAT record. Deleting is refused for SAT sales;
 * otherwise it removes the sale along with its receivables and their payment records.
 */
package elneRix.telas.movimentacao;

import elneRix.impressos.ImpressosVenda;
import elneRix.modelo.Venda;
import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Global;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Saida;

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

public final class ConsultarVenda extends ConsultaCadastro {
  public ConsultarVenda(Shell pai) {
    super(pai, true);
    cLabel.setText(" Vendas");
    dadosCombo();
    // Código da venda.
    TableColumn colCodigo = new TableColumn(table, SWT.NONE);
    colCodigo.setWidth(60);
    colCodigo.setText("Código");
    colCodigo.setAlignment(SWT.CENTER);
    // Cliente da venda.
    TableColumn colCliente = new TableColumn(table, SWT.NONE);
    colCliente.setWidth(200);
    colCliente.setText("Cliente");
    // Data da venda.
    TableColumn colData = new TableColumn(table, SWT.NONE);
    colData.setWidth(80);
    colData.setText("Data");
    colData.setAlignment(SWT.CENTER);
    // Hora da Venda.
    TableColumn colHora = new TableColumn(table, SWT.NONE);
    colHora.setWidth(80);
    colHora.setText("Hora");
    colHora.setAlignment(SWT.CENTER);
    // Valor da Venda.
    TableColumn colValor = new TableColumn(table, SWT.NONE);
    colValor.setWidth(80);
    colValor.setText("Valor");
    colValor.setAlignment(SWT.CENTER);
    // Condição de pagamento.
    TableColumn colCondicao = new TableColumn(table, SWT.NONE);
    colCondicao.setWidth(120);
    colCondicao.setText("Condição");
    // Situação da venda no SAT.
    TableColumn colSat = new TableColumn(table, SWT.NONE);
    colSat.setWidth(100);
    colSat.setText("SAT");
    
    table.addKeyListener(new KeyAdapter() {      
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.keyCode == 'p') {
          try {
            // Clears the global AbrirNovaVenda flag before the receipt is built, so the print path
            // runs with it off.
            Global.setAbrirNovaVenda(false);
            TableItem item = table.getItem(table.getSelectionIndex());
            // Looks the sale up by the code in column 0 and hands it to ImpressosVenda. A missing
            // selection or a failed lookup ends in the catch below.
            new ImpressosVenda(new Venda(sShell).localizarVenda(Integer.parseInt(item.getText(0)),false));
          }
          catch (Exception exe) {
            exe.printStackTrace();
          }
        }
      }
    });
    sShell.setSize(new Point(763, 513));
    Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle retangulo = sShell.getBounds();
    sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
    table.setBounds(new Rectangle(7, 116, 742, 322));
    group.setBounds(7, 440, 742, 6);
    cLabel.setSize(sShell.getSize().x, 45);
    combo.setBounds(76, 59, 673, 21);
    text.setSize(673, 24);
    button3.setLocation(672, 451);
    button4.setLocation(594, 451);
    table.setToolTipText("Para reimprimir o comprovante aperte a tela 'P' sobre a venda selecionada...");
    // dadosCombo has already selected Data (index 2), so the box starts with the server date and a
    // date search is ready to run.
    text.setText(Uteis.getDataFormatadaServidor());
    text.selectAll();
    sShell.open();
  }
	@Override
	public void alterarRegistro() {
		try {
			int index = table.getSelectionIndex();
			// -1 means no row is selected; returning here keeps getItem from throwing.
			if (index == -1) {
				return;
			}
			TableItem item = table.getItem(index);
			Venda v = new Venda(pai).localizarVenda(Integer.parseInt(item.getText(0)),false);
			// A sale with a SAT record opens ProdutosDaVenda; one without is reopened through
			// AberturaVenda.
			if (v.possuiSAT(v.getCodigo())) {
				new ProdutosDaVenda(pai, v,false);
			}
			else {
				new AberturaVenda(pai, v);
			}
		}
		catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	@Override
	public void excluirRegistro() {
		// Permission 12, 3 is required; without it nothing happens.
		if (!Permissao.possuiPermissao(12, 3)) {
			return;
		}
		try {
			int index = table.getSelectionIndex();
			if (index == -1) {
				return;
			}
			TableItem item = table.getItem(index);
			// Sales with a SAT record cannot be deleted: the user is told and nothing is removed.
			if ( new Venda().possuiSAT(Integer.parseInt(item.getText(0)))){
				Saida.exibirMensagem(table, "Essa venda não pode ser excluída porque o CF-e SAT já foi emitido!");
				return;
			}
			// Finds the recebimento codes linked to this sale's receivables. This has to run
			// before conta_receber is deleted, because the join goes through conta_receber rows
			// and would find nothing afterwards.
			String sql = "select nrecebimento from recebimento_conta_receber, conta_receber where conta_receber.nvenda = " + item.getText()
						+ " and " + "conta_receber.ncodigo = recebimento_conta_receber.nconta_receber";
			ResultSet rs = Gerente.selecionaSQL(sql);
			while (rs.next()){
				Integer codigoRecebimento = rs.getInt("nrecebimento");
				// Each linked payment is deleted one at a time. For example, a sale with two
				// receivables, each paid once, deletes two recebimento rows.
				Gerente.executaSQL("delete from recebimento where ncodigo = " + codigoRecebimento);
			}
			rs.close();
			// The sale row is deleted first and then its receivables. item.getText() with no index
			// reads column 0, the sale code.
			Gerente.executaSQL("delete from venda where ncodigo = " + item.getText());
			Gerente.executaSQL("delete from conta_receber where nvenda = " + item.getText());
			mostraDados();
		}
		catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	@Override
	public void mostraDados() {
		try {
			// Clearing first means a failed query, such as non-numeric text in a code search,
			// leaves the table empty.
			table.removeAll();
			String sql = "";
			switch (combo.getSelectionIndex()) {
				case 0:
					// A code search parses the trimmed text as an integer, so ' 42 ' finds sale
					// 42. Letters throw NumberFormatException, which goes to the catch.
					sql = "select nvalor_corrigido,thora,cdescricao,cliente.cfantasia,venda.ncodigo,venda.ddata, bretorno_venda_sat, bretorno_cancelamento_sat"
							+ " from venda,cliente,condicao_pagamento"
							+ " where venda.ncodigo = " + Integer.parseInt(text.getText().trim())
							+ " and condicao_pagamento.ncodigo = venda.ncondicao"
							+ " and cliente.ncodigo = venda.ncliente order by ddata,thora";
					break;
				case 1:
					// A client search is a case-insensitive substring match. Single quotes are
					// doubled so that a name like D'Avila stays inside the SQL literal.
					sql = "select nvalor_corrigido,thora,cdescricao,cliente.cfantasia,venda.ncodigo,venda.ddata, bretorno_venda_sat, bretorno_cancelamento_sat" 
							+ " from venda,cliente,condicao_pagamento" + 
							" where condicao_pagamento.ncodigo = venda.ncondicao" +
							" and cliente.ncodigo = venda.ncliente and UPPER(CFANTASIA) like UPPER('%" + text.getText().replace("'", "''") + "%')" +
							" order by ddata,thora";
					break;
				case 2:
					// A date search converts the typed date to the database format before
					// comparing it with venda.ddata.
					sql = "select nvalor_corrigido,thora,cdescricao,cliente.cfantasia,venda.ncodigo,venda.ddata, bretorno_venda_sat, bretorno_cancelamento_sat"
								+ " from venda,cliente,condicao_pagamento" + " where condicao_pagamento.ncodigo = venda.ncondicao" 
								+ " and cliente.ncodigo = venda.ncliente" + " and venda.ddata = " + "'" + ConverteDatas.changeDateUserDb(text.getText()) + "' order by ddata,thora";
					break;
			}
			ResultSet rs = Gerente.selecionaSQL(sql);
			while (rs.next()) {
				TableItem itm = new TableItem(table, SWT.NONE);
				// Cell indices follow the column order built in the constructor.
				itm.setText(0, rs.getString("ncodigo"));
				itm.setText(1, rs.getString("cfantasia"));
				itm.setText(2, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
				itm.setText(3, rs.getString("thora"));
				itm.setText(4, ConverteValores.changeValDbUser(rs.getString("nvalor_corrigido")));
				itm.setText(5, rs.getString("cdescricao"));
				// The SAT column is derived from the two blobs. No sale return gives Não, a sale
				// return without a cancellation return gives Sim, and both give Cancelado. A
				// cancellation return with no sale return matches no branch and leaves the cell
				// blank.
				if (rs.getBlob("bretorno_venda_sat") == null  ){
					itm.setText(6, "Não");
				}
				else if (rs.getBlob("bretorno_venda_sat") != null && rs.getBlob("bretorno_cancelamento_sat") == null){
					itm.setText(6, "Sim");
				}
				else if (rs.getBlob("bretorno_venda_sat") != null && rs.getBlob("bretorno_cancelamento_sat") != null){
					itm.setText(6, "Cancelado");
				}
			}
			rs.close();
		}
		catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	private void dadosCombo() {
		combo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				label2.setText(combo.getText());
			}
	
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// The item order fixes the indices that mostraDados switches on: 0 code, 1 client, 2 date.
		// Data is selected by default, and label2 mirrors the choice.
		combo.add("Código");
		combo.add("Cliente");
		combo.add("Data");
		combo.select(2);
		label2.setText(combo.getText());
	}
}
