/*
 * Prints a non-fiscal sale receipt by writing plain text lines straight to the configured
 * dot-matrix printer port. run() opens a Firebird connection and prints, in order, the
 * establishment header, the customer, the sale's items grouped by product, and the totals. The
 * received amount and change are printed as given to the constructor. Failures are only printed to
 * the error stream, and the connection is closed in finally.
 */
package elneRix.pdv;

import elneRix.modelo.Venda;
import elneRix.uteis.ConfigSistema;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

/**
 * Esta classe imprime na impressora matricial o comprovante da venda.
 */
public class ComprovanteVendaLinha extends Thread {

	private Venda ven;
	/**
	 * Received amount and change arrive as ready-made text and are printed unchanged at the foot
	 * of the receipt.
	 */
	private String valorRecebido;
	private String troco;

	public ComprovanteVendaLinha(Venda venda, String valorRecebido, String troco) {
		this.ven = venda;
		this.valorRecebido = valorRecebido;
		this.troco = troco;
	}

	/**
	 * Puts the same run of qtdeEspaco + 1 spaces on both sides of the text to centre it in about
	 * 40 columns. A 10-character text gives 19 - 5 = 14, so 15 spaces, and 15 + 10 + 15 = 40
	 * characters; odd lengths come out one wider. At 40 or more characters qtdeEspaco is negative
	 * and no padding is added.
	 */
	private String center(String texto) {
		int qtdeEspaco = 19 - texto.length() / 2;
		String espacos = "";

		for (int i = 0; i <= qtdeEspaco; i++) {
			espacos += " ";
		}
		return espacos + texto + espacos;
	}

	/**
	 * Builds a rule of 40 dashes, since i runs from 0 through 39, matching the width that center
	 * aims at.
	 */
	private String linha() {
		String tracos = "";
		for (int i = 0; i <= 39; i++) {
			tracos += "-";
		}
		return tracos;
	}

	public void run() {
		Connection conexao = null;

		try {
			conexao = DriverManager.getConnection("jdbc:firebirdsql:"
			        + ConfigSistema.getCaminhoDB(), "SYSDBA", "<DB_PASSWORD>");
			conexao.setAutoCommit(true);

			FileOutputStream fos = new FileOutputStream(
			        ConfigSistema.getPortaImpressoraMatricial());
			PrintStream ps = new PrintStream(fos);

			// esp is a left margin of one space per configured column, prefixed to the receipt
			// lines so the whole receipt can be shifted right on the paper.
			String esp = "";

			for (int i = 0; i < ConfigSistema.getQtdeColunaComprovanteVenda(); i++) {
				esp += " ";
			}
			ResultSet rs = conexao.createStatement().executeQuery(
			        "select * from estabelecimento");
			// Only the first establishment row is used; if the table is empty, the getString calls
			// below throw and the catch block ends the print.
			rs.next();

			ps.println(esp + center(rs.getString("cfantasia")).toUpperCase());
			ps.println(esp + center(rs.getString("cendereco")).toUpperCase());
			ps.println(esp
			        + center("Fone" + rs.getString("cfone")).toUpperCase());
			ps.println(esp + linha());
			ps.println(esp + center("CUMPOM NAO FISCAL"));
			ps.println(esp + linha());

			rs.close();
			rs = conexao.createStatement().executeQuery(
			        "select * from cliente where ncodigo = " + ven.getCliente());
			rs.next();
			String fantasia = rs.getString("cfantasia");
			// Customer name and address are cut to 30 characters so that, after the 10-character
			// labels, each line stays within 40 columns.
			if (fantasia.length() > 30)
				fantasia = fantasia.substring(0, 30);
			ps.println(esp + "CLIENTE.: " + fantasia.toUpperCase());
			String endereco = rs.getString("cendereco");
			if (endereco.length() > 30)
				endereco = endereco.substring(0, 30);
			ps.println(esp + "ENDERECO: " + endereco);
			ps.println(esp + "DATA....: "
			        + ConverteDatas.convDateBeanUser(ven.getData()) + "   "
			        + ven.getHora());
			ps.println(esp + "NUMERO..: " + ven.getCodigo());
			ps.println(esp + linha());

			// Items are grouped by product name, so a product sold on several lines of the sale
			// prints once, with summed quantity and total and the average unit price, in name
			// order.
			rs = conexao
			        .createStatement()
			        .executeQuery(
			                "select p.cnome,sum(iv.nqtde) as nqtde,avg(iv.nunitario) as nunitario,sum(ntotal) as ntotal from venda,item_venda iv,produto p where nvenda = venda.ncodigo and nproduto = p.ncodigo and venda.ncodigo =  "
			                        + ven.getCodigo()
			                        + " group by p.cnome order by p.cnome");
			String produto = null;
			String qtde = null;
			String preco = null;
			String total = null;

			ps.println("");

			while (rs.next()) {

				produto = "PRODUTO: "
				        + rs.getString("cnome").toUpperCase();
				if (produto.length() > 40)
					produto = produto.substring(0, 40);
				qtde = "QTDE   : "
				        + ConverteNumeros.changeNumberDbUser(rs
				                .getString("nqtde"));
				if (qtde.length() > 40)
					qtde = qtde.substring(0, 40);
				preco = "PRECO  : "
				        + ConverteNumeros.changeNumberDbUser(rs
				                .getString("nunitario"));
				if (preco.length() > 40)
					preco = preco.substring(0, 6);
				total = "TOTAL  : "
				        + ConverteNumeros.changeNumberDbUser(rs
				                .getString("ntotal"));
				if (total.length() > 40)
					total = total.substring(0, 40);

				ps.println(esp + produto);
				ps.println(esp + qtde);
				ps.println(esp + preco);
				ps.println(esp + total);
				ps.println("");
			}

			BigDecimal valorBruto = BigDecimal.ZERO;
			BigDecimal valorCorrigido = BigDecimal.ZERO;
			BigDecimal desconto = BigDecimal.ZERO;

			// Amounts are copied into BigDecimal through their string form, so the subtraction
			// works on the decimal digits rather than on float values; for example 100.00 - 90.00
			// gives a discount of 10.00.
			valorBruto = new BigDecimal(ven.getValor().toString());
			valorCorrigido = new BigDecimal(ven.getValor_corrigido().toString());
			desconto = valorBruto.subtract(valorCorrigido);

			ps.println(esp + linha());
			// Leading spaces right-align the summary labels so that every colon falls in column
			// 30.
			ps.println(esp + "                    SUB TOTAL: "
			        + ConverteValores.changeValDbUser(ven.getValor()
			                .floatValue()));
			ps.println(esp + "                     DESCONTO: "
			        + ConverteValores.changeValDbUser(desconto.floatValue()));
			ps.println(esp + "                        TOTAL: "
			        + ConverteValores.changeValDbUser(ven.getValor_corrigido()
			                .floatValue()));
			ps.println(esp + "                     RECEBIDO: " + valorRecebido);
			ps.println(esp + "                        TROCO: " + troco);
			ps.println(esp);
			ps.println(esp + center("DECLARO ESTAR CIENTE."));
			ps.println(esp);
			ps.println(esp);
			ps.println(esp + center("----------------"));
			ps.println(esp + center("ASSINATURA"));
			for (int i = 0; i < ConfigSistema
			        .getQtdeLinhasFinalComprovanteVenda(); i++) {
				ps.println(esp + " ");
			}

			rs.close();
			fos.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		} finally {
			try {
				if (conexao != null)
					conexao.close();
			} catch (Exception exe) {
				exe.printStackTrace();
			}
		}
	}
}
