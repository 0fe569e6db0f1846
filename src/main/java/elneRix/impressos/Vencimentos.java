/*
 * Builds and opens the due-dates report for one sale on its own thread: run looks up the sale's
 * client, selects that sale's unpaid receivable rows, passes the client's trade name as the
 * Cliente parameter and activates the report.
 */
package elneRix.impressos;

import elneRix.modelo.Cliente;
import elneRix.modelo.Venda;
import elneRix.uteis.Relatorio;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class Vencimentos extends Thread {
	private Venda venda;

	public Vencimentos(Venda venda) {
		this.venda = venda;
	}

	public void run() {
		try {
			Cliente cliente = new Cliente().localizarCliente(venda
					.getCliente());
			Relatorio rel = new Relatorio();
			Map<String, Object> pm = new HashMap<String, Object>();
			rel.setNomeRel("vencimentos.jasper");
			// npago = 0 keeps only unpaid installments, and ordering by ncodigo lists them in
			// record order.
			rel.setSql("select * from conta_receber where nvenda = "
					+ venda.getCodigo() + " and ncliente = "
					+ venda.getCliente() + " and npago = 0 order by ncodigo");
			pm.put("Cliente", cliente.getFantasia());
			rel.setParameters(pm);
			rel.setTituloDaJanela("Vencimentos");
			rel.ativarRelatorio();
		} catch (Exception exe) {
			exe.printStackTrace();
			exe.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Ocorreu um erro na emissão de vencimentos: "
							+ exe.getMessage());
		}
	}
}
