/*
 * Prints a receipt for one receipt record on its own thread. run builds a Relatorio with the
 * compiled report name, a query that joins the receipt to its payment form, its settled
 * installments and the customer, a Brazilian Portuguese locale and a window title, then hands
 * control to ativarRelatorio.
 */
package elneRix.impressos;

import elneRix.uteis.Relatorio;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRParameter;

public class ComprovanteRecebimento extends Thread {
	private String codigoRecebimento;

	/**
	 * The code is placed into the query text exactly as given, so it must be a numeric receipt
	 * code.
	 */
	public ComprovanteRecebimento(String codigoRecebimento) {
		this.codigoRecebimento = codigoRecebimento;
	}

	public void run() {
		Relatorio rel = new Relatorio();
		Map<String, Object> pm = new HashMap<String, Object>();
		rel.setNomeRel("comprovanterecebimento.jasper");
		// uma linha por parcela baixada nesse recebimento
		rel.setSql("select r.ncodigo as nrecebimento, r.ddata, r.thora, r.nvalor as nvalor_recebimento, f.cnome as formapagamento, "
				+ "c.ncodigo as ncliente, c.cfantasia, cr.cnumero, cr.cparcela, cr.demissao, cr.dvencimento, cr.nvalor as nvalor_conta, "
				+ "rcr.ctipo, rcr.nvalor as nvalor_baixado "
				+ "from recebimento r, forma_pagamento f, recebimento_conta_receber rcr, conta_receber cr, cliente c "
				+ "where f.ncodigo = r.nforma_pagto and rcr.nrecebimento = r.ncodigo and cr.ncodigo = rcr.nconta_receber "
				+ "and c.ncodigo = cr.ncliente and r.ncodigo = " + codigoRecebimento + " order by cr.dvencimento, cr.cparcela");
		pm.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
		rel.setParameters(pm);
		rel.setTituloDaJanela("Comprovante de recebimento");
		rel.ativarRelatorio();
	}
}
