/*
 * Builds promissory notes for a list of receivable accounts on a background thread. run loads the
 * establishment and its city, then reads each account with its customer and the customer's city
 * through one reused prepared statement. The columns go into a SimpleDataSource together with the
 * amount written out by Extenso. The establishment data becomes the report parameters of a
 * RelatorioSimples, which is started on yet another thread.
 */
package elneRix.impressos;

import elneRix.modelo.Cidade;
import elneRix.modelo.Estabelecimento;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;
import elneRix.uteis.SimpleDataSource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

/* Uma nota promissória por conta a receber: o cliente é o emitente e o estabelecimento o credor */
public class NotaPromissoria extends Thread {
	private List<Integer> codigosContas;

	public NotaPromissoria(List<Integer> codigosContas) {
		this.codigosContas = codigosContas;
	}

	public void run() {
		try {
			Estabelecimento estab = new Estabelecimento().localizarEstabelecimento();
			// A failure here falls into the catch below, which only prints the stack trace, so no
			// report opens; a null establishment fails this way.
			Cidade cidade = new Cidade().localizarCidade(estab.getCidade(), false);

			SimpleDataSource sds = new SimpleDataSource("numero", "parcela", "emissao", "vencimento", "valor", "valorExtenso", "emitente",
					"cnpjCpf", "endereco", "bairro", "cidade", "uf");

			PreparedStatement ps = Gerente.getPreparedStatement("select cr.cnumero, cr.cparcela, cr.demissao, cr.dvencimento, cr.nvalor, "
					+ "c.cfantasia, c.ccnpj, c.cendereco, c.cbairro, cd.cnome, cd.cuf from conta_receber cr "
					+ "join cliente c on c.ncodigo = cr.ncliente left join cidade cd on cd.ncodigo = c.ncidade where cr.ncodigo = ?");

			// Codes with no matching account are skipped. Each result set is closed before the
			// statement is reused for the next code.
			for (Integer codigo : codigosContas) {
				ps.setInt(1, codigo);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					sds.set("numero", rs.getString("cnumero"));
					sds.set("parcela", rs.getString("cparcela"));
					sds.set("emissao", ConverteDatas.changeDateDbUser(rs.getString("demissao")));
					sds.set("vencimento", ConverteDatas.changeDateDbUser(rs.getString("dvencimento")));
					sds.set("valor", ConverteValores.changeValDbUser(rs.getString("nvalor")));
					// The raw BigDecimal is read again for Extenso, while valor above goes through
					// ConverteValores for display.
					sds.set("valorExtenso", new Extenso(rs.getBigDecimal("nvalor")).toString());
					sds.set("emitente", rs.getString("cfantasia"));
					sds.set("cnpjCpf", rs.getString("ccnpj"));
					sds.set("endereco", rs.getString("cendereco"));
					sds.set("bairro", rs.getString("cbairro"));
					sds.set("cidade", rs.getString("cnome"));
					sds.set("uf", rs.getString("cuf"));
				}
				rs.close();
			}
			ps.close();

			Map<String, Object> pm = new HashMap<String, Object>();
			pm.put("razaoEmpresa", estab.getRazaoSocial());
			pm.put("cnpjEmpresa", estab.getCnpj());
			pm.put("enderecoEmpresa", estab.getEndereco());
			pm.put("cidadeEmpresa", cidade.getNome() + "/" + cidade.getUf());

			RelatorioSimples rel = new RelatorioSimples();
			rel.setPai(Principal.getSShell());
			rel.setNomeArquivoJasper("notapromissoria.jasper");
			rel.setParametros(pm);
			rel.setTituloJanela("Notas promissórias");
			rel.setSimpleDataSource(sds);
			// start, not run, so the report fills and shows off this thread, and this thread ends
			// right after.
			rel.start();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
}
