/*
 * Fills and runs the SAT cancellation window for one sale. The constructor loads the customer,
 * seller, payment form, payment condition and items from the database, copies them into the
 * inherited labels and table, attaches the button actions, then centres and opens the shell. The
 * order matters: mostrarDados reads the objects that carregarDados replaced, and the widgets exist
 * only after the superclass constructor. Confirmar sends a cancellation XML for the sale's CF-e
 * key through SatUtil. Only when the returned text counts as a completed cancellation does it
 * store that return on the sale, persist it and print the cancellation extract.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Cliente;
import elneRix.modelo.CondicaoDePagamento;
import elneRix.modelo.FormaPagamento;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Produto;
import elneRix.modelo.Venda;
import elneRix.modelo.Vendedor;
import elneRix.uteis.Gerente;
import elneRix.uteis.sat.GerarExtratoCancelamentoSAT;
import elneRix.uteis.sat.SatUtil;
import elneRix.uteis.sat.SatXMLCancelamento;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import limasoftware.conversao.BigDecimalConverter;
import limasoftware.conversao.ConverteDatas;
import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class MostrarVendaCancelarSATAction extends MostrarVendaCancelarSAT {

	private Venda venda;
	/**
	 * These start as empty instances only so their lookup methods can be called; the results
	 * replace them, and produto is reassigned once per item row.
	 */
	private Produto produto = new Produto();
	private Cliente cliente = new Cliente();
	private Vendedor vendedor = new Vendedor();
	private FormaPagamento formaPagamento = new FormaPagamento();
	private CondicaoDePagamento condicaoPagto = new CondicaoDePagamento();
	private List<ItemDaVenda> itemsDaVenda = new ArrayList<ItemDaVenda>();
	
	public MostrarVendaCancelarSATAction(Shell shell, Venda venda) {
		super(shell);
		this.venda = venda;
		carregarDados();
		mostrarDados();
		adicionarEventosBotao();
		iniciarTela();
	}
	
	private void iniciarTela() {
        Interface.centralizarShell(shlCancelamentoSat);
        shlCancelamentoSat.open();
        Interface.manterJanelaModal(shlCancelamentoSat);
	}
	
	public void carregarDados(){
		try {
			cliente = cliente.localizarCliente(venda.getCliente());
			vendedor = vendedor.localizarVendedor(venda.getVendedor(), true);
			// Follows the sale's receivables to their receipts to find the payment form. Only the
			// first row is used, and a sale with no receipt leaves formaPagamento null, which
			// mostrarDados shows as an empty label.
			ResultSet rsForma = Gerente.selecionaSQL("select recebimento.nforma_pagto from conta_receber, recebimento_conta_receber, recebimento "
					+ "where conta_receber.nvenda = " + venda.getCodigo()
					+ " and conta_receber.ncodigo = recebimento_conta_receber.nconta_receber "
					+ "and recebimento_conta_receber.nrecebimento = recebimento.ncodigo");
			Integer codigoForma = rsForma.next() ? rsForma.getInt("nforma_pagto") : null;
			rsForma.close();
			formaPagamento = codigoForma == null ? null : formaPagamento.localizarFormaPagto(codigoForma);
			condicaoPagto = condicaoPagto.localizarCondicaoPagamento(venda.getCondicao().intValue(), true);

			// Each row is copied column by column into a new ItemDaVenda and kept in itemsDaVenda
			// for mostrarTabela.
			ResultSet rs = ItemDaVenda.mostrarItensDaVenda(venda.getCodigo());
			while (rs.next()) {
				ItemDaVenda itemDaVenda = new ItemDaVenda();
				itemDaVenda.setCodigoVenda(rs.getInt("NVENDA"));
				itemDaVenda.setProduto(rs.getInt("NPRODUTO"));
				itemDaVenda.setQtde(rs.getFloat("NQTDE"));
				itemDaVenda.setUnitario(rs.getFloat("NUNITARIO"));
				itemDaVenda.setDesconto(rs.getFloat("NDESCONTO"));
				itemDaVenda.setAcrescimo(rs.getFloat("NACRESCIMO"));
				itemDaVenda.setTotal(rs.getFloat("NTOTAL"));
				itemDaVenda.setPrecoCusto(rs.getFloat("NPRECO_CUSTO"));
				itemsDaVenda.add(itemDaVenda);
			}
			rs.close();			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Any exception while filling is printed and stops at that point, so a failure on an earlier
	 * label leaves the later labels and the whole table empty.
	 */
	public void mostrarDados(){
		try{
			labelcodigo.setText(venda.getCodigo().toString());
			labelcliente.setText(cliente.getFantasia());
			labelvendedor.setText(vendedor.getNome());
			labeldata.setText(ConverteDatas.convDateBeanUser(venda.getData()));
			labelhora.setText(venda.getHora());
			labelcondicao.setText(condicaoPagto.getDescricao());
			labelformadepagamento.setText(formaPagamento == null ? "" : formaPagamento.getNome());
			// new BigDecimal(float) widens to double and keeps the float's exact binary value
			// before formatting.
			labelvalor.setText(BigDecimalConverter.BigDecimalToCurrency(new BigDecimal(venda.getValor().floatValue())));
			labelfinal.setText(BigDecimalConverter.BigDecimalToCurrency(new BigDecimal(venda.getValor_corrigido().floatValue())));
			mostrarTabela(itemsDaVenda);
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Appends one row per item, looking each product up by its code for the name. Calling it again
	 * adds duplicate rows rather than replacing them.
	 */
	public void mostrarTabela(List<ItemDaVenda> lista){
		for (ItemDaVenda iv : lista){
			produto = produto.localizarProduto(iv.getProduto().intValue());
			TableItem item = new TableItem(table,SWT.NONE);
			item.setText(0,produto.getNome());
			item.setText(1,BigDecimalConverter.BigDecimalToNumber(new BigDecimal(iv.getQtde().floatValue())));
			item.setText(2,BigDecimalConverter.BigDecimalToCurrency(new BigDecimal(iv.getUnitario().floatValue())));
			item.setText(3,BigDecimalConverter.BigDecimalToCurrency(new BigDecimal(iv.getTotal().floatValue())));
		}
	}
	
	public void adicionarEventosBotao(){
		btnGravar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {	
				cancelarVendaSat();
			}
		});
		btnCancelar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				 shlCancelamentoSat.close();
			}
		});
	}
	
	/**
	 * Nothing on the sale or in the database changes unless isCancelamentoRealizado accepts the
	 * return; otherwise a message is shown and the window stays open.
	 */
	private void cancelarVendaSat(){
		try {
			String xml = new SatXMLCancelamento(venda).gerarXMLCancelamento();
			
//			Inicia o SATUtil
			SatUtil satUtil = new SatUtil();
			String chave = SatUtil.getChaveCFe(venda.getRetornoVendaSAT());
			String retorno = satUtil.cancelarUltimaVenda(xml, chave);
			
			if (!SatUtil.isCancelamentoRealizado(retorno)){
				Saida.exibirMensagem(shlCancelamentoSat, "Não é possível cancelar o cupom fiscal. É possível que já tenha expirado o tempo de 30 minutos ou já tenha sido cancelada.");
				return;				
			}
			venda.setRetornoCancelamentoSAT(retorno);
			
			// Single quotes in the SAT return are doubled so it can be embedded in the SQL string
			// literal.
			Gerente.executaSQL("update venda set bretorno_cancelamento_sat = '"+String.valueOf(retorno).replace("'", "''")+"' where ncodigo = " + venda.getCodigo());
			
			Saida.exibirMensagem(shlCancelamentoSat, "O cupom fiscal foi cancelado com sucesso!");
			
			// The extract is printed after the update has run. An exception here shows the error
			// message even though the cancellation is already stored, and it leaves the window
			// open.
			new GerarExtratoCancelamentoSAT(venda).gerarExtrato();
			shlCancelamentoSat.close();
			
		}catch (Exception e){
			e.printStackTrace();
			Saida.exibirMensagem(shlCancelamentoSat, "Ocorreu um erro durante o cancelamento do cupom fiscal: " + e.getMessage());
		}
	}
}
