package elneRix.impressos;

import elneRix.modelo.Venda;
import elneRix.pdv.SelecionarTipoComprovanteVenda;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.sat.GerarExtratoSAT;
import elneRix.uteis.sat.SatUtil;
import elneRix.uteis.sat.SatXMLGerador;

import java.sql.ResultSet;

import limasoftware.uteis.Saida;

import org.eclipse.swt.widgets.Shell;

/**
 * Imprime os documentos de uma venda: o cupom fiscal eletrônico (SAT) ou o
 * comprovante não fiscal (impressora de tinta ou formulário matricial) e,
 * na venda a prazo, os vencimentos.
 */
public class ImpressosVenda {

	public ImpressosVenda(Venda venda) {
		String tipo = new SelecionarTipoComprovanteVenda(venda.getPai()).getTipo();
		// A null type means no receipt was chosen, so nothing is printed, not even the due dates.
		if (tipo == null) {
			return;
		}
		boolean imprimiu;
		if (tipo.equals(SelecionarTipoComprovanteVenda.TIPO_CFE)) {
			imprimiu = imprimirCupomFiscal(venda, venda.getPai());
		} else {
			int vias = ConfigSistema.getQuantidadeViasComprovanteVendas();
			if ("Matricial".equalsIgnoreCase(ConfigSistema.getTipoImpressaoComprovanteVenda())) {
				new ComprovanteVendaMatricialContinuo(venda, vias).start();
			} else {
				new ComprovanteVendaTinta(venda, vias).start();
			}
			// The non-fiscal receipt counts as printed once its job is started; the job's outcome
			// is not awaited.
			imprimiu = true;
		}
		// Due dates print only after a receipt was produced, and never for condition 1.
		if (imprimiu && !venda.getCondicao().equals(1)) {
			new Vencimentos(venda).start();
		}
	}

	/**
	 * Emite o CF-e da venda no SAT, guarda o retorno do SAT na venda e imprime
	 * o extrato. Se o CF-e da venda já foi emitido, apenas reimprime o extrato.
	 *
	 * @return true quando o extrato foi gerado
	 */
	public static boolean imprimirCupomFiscal(Venda venda, Shell pai) {
		try {
			// A sale that already has a CF-e only reloads its stored SAT return, so a reprint
			// never sends the sale to the SAT again.
			if (venda.possuiSAT(venda.getCodigo())) {
				ResultSet rs = Gerente.selecionaSQL("select bretorno_venda_sat from venda where ncodigo = " + venda.getCodigo());
				rs.next();
				venda.setRetornoVendaSAT(rs.getString("bretorno_venda_sat"));
				rs.close();
			} else {
				SatXMLGerador gerador = new SatXMLGerador();
				// Any exception from here to the extract is shown to the operator and makes the
				// method return false.
				gerador.validarPreRequisitosEmissao(venda);
				SatUtil satUtil = new SatUtil();
				if (!satUtil.isSatOperacional()) {
					Saida.exibirMensagem(pai, "O SAT n\u00E3o est\u00E1 operacional! Verifique o equipamento e tente novamente.");
					return false;
				}
				String retorno = satUtil.enviarDadosVenda(gerador.gerarXMlVenda(venda));
				if (!SatUtil.isVendaRealizadaComSucesso(retorno)) {
					Saida.exibirMensagem(pai, "O SAT n\u00E3o emitiu o cupom fiscal: " + retorno);
					return false;
				}
				// Quotes are doubled so the return fits inside the SQL literal. The coupon is
				// already issued at this point, so a failed save only warns and the extract still
				// prints.
				if (!Gerente.executaSQL("update venda set bretorno_venda_sat = '" + retorno.replace("'", "''") + "' where ncodigo = " + venda.getCodigo())) {
					Saida.exibirMensagem(pai, "O cupom fiscal foi emitido pelo SAT, mas n\u00E3o foi poss\u00EDvel gravar o retorno na venda. N\u00E3o emita o cupom desta venda novamente.");
				}
				venda.setRetornoVendaSAT(retorno);
			}
			new GerarExtratoSAT(venda, null).gerarExtrato();
			return true;
		} catch (Exception exe) {
			exe.printStackTrace();
			Saida.exibirMensagem(pai, "N\u00E3o foi poss\u00EDvel emitir o cupom fiscal: " + exe.getMessage());
			return false;
		}
	}
}
