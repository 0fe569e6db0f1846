/*
 * Prints a sales receipt on a continuous-form dot-matrix printer from a background thread,
 * stacking the requested number of copies one below another on a single form. The run method loads
 * the establishment, its city, the customer and the seller, and counts the sale's items to size
 * the form. For each copy it builds CampoDoFormulario fields for the header, the customer block,
 * the item table, up to three installments, the totals and a signature line. One running line
 * counter is shared by all copies, so line numbers are absolute on the whole form. After every
 * copy is added, the form is converted and printed once, and any exception is only written to the
 * stack trace.
 */
package elneRix.impressos;

import elneRix.modelo.Cidade;
import elneRix.modelo.Cliente;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.Estabelecimento;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Venda;
import elneRix.modelo.Vendedor;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.NumberFormat;

import limasoftware.conversao.ConverteDatas;

/**
 * Extending Thread lets callers start the print in the background; the constructor only stores the
 * sale and the copy count, and every database read happens in run.
 */
public class ComprovanteVendaMatricialContinuo extends Thread {

	private Venda venda;

	/**
	 * Number of copies; each copy repeats the whole receipt on the same form.
	 */
	private int qntVias;

	public ComprovanteVendaMatricialContinuo(Venda venda, int vias) {

		this.venda = venda;

		qntVias = vias;
	}

	@Override
	public void run() {

		try {
			// Running line counter, 1-based because the first field takes ++i; it is not reset
			// between copies, so each copy continues below the previous one.
			int i = 0;

			String separador = "-------------------------------------------------------------------------------------------------------------------------";

			Estabelecimento e = new Estabelecimento().localizarEstabelecimento();

			Cidade cidade = new Cidade().localizarCidade(e.getCidade(), false);

			Cliente c = new Cliente().localizarCliente(venda.getCliente());

			Vendedor vendedor = new Vendedor(null).localizarVendedor(venda.getVendedor(), false);

			Integer qnt = 0;

			// The count aggregate returns a row even when the sale has no items, so the rs.next()
			// below is not checked.
			String sql = "select count(item_venda.ncodigo) as qnt FROM item_venda where item_venda.nvenda = " + venda.getCodigo();

			ResultSet rs = Gerente.selecionaSQL(sql);

			rs.next();

			qnt = rs.getInt("qnt");

			rs.close();

			// Uses the default locale with exactly two decimals, so 12.5 prints as 12.50 with that
			// locale's separators.
			NumberFormat nf = NumberFormat.getNumberInstance();

			nf.setMinimumFractionDigits(2);

			nf.setMaximumFractionDigits(2);

			// linhas fixas de cada via mais uma linha por item, e 7 linhas de espaco entre as vias
			int quantidadeLinhasTotal = (24 + qnt) * qntVias;

			// Example: 3 items and 2 copies give (24 + 3) * 2 = 54 lines, plus 7 for the single
			// gap, so 61.
			quantidadeLinhasTotal += ((qntVias - 1) * 7);

			// Built once before the loop, so all copies go onto this one form and one print job.
			FormularioImpressoraMatricial f = new FormularioImpressoraMatricial(ConfigSistema.getPortaImpressoraMatricial(), 7 , 19, quantidadeLinhasTotal);

			for (int via = 0; via < qntVias; via++) {

				CampoDoFormulario compVenda = new CampoDoFormulario();

				compVenda.setColuna(1);

				compVenda.setLinha(++i);

				compVenda.setTamanho(18);

				compVenda.setTexto("COMPROVANTE DE VENDA");

				CampoDoFormulario linha = new CampoDoFormulario();

				linha.setColuna(1);

				linha.setLinha(++i);

				linha.setTamanho(18);

				linha.setTexto(separador);

				CampoDoFormulario nomeEmpresa = new CampoDoFormulario();

				nomeEmpresa.setTexto(e.getFantasia());

				nomeEmpresa.setLinha(++i);

				nomeEmpresa.setColuna(1);

				nomeEmpresa.setTamanho(17);

				CampoDoFormulario endEmpresa = new CampoDoFormulario();

				endEmpresa.setTexto(e.getEndereco());

				endEmpresa.setColuna(1);

				endEmpresa.setLinha(++i);

				endEmpresa.setTamanho(17);

				CampoDoFormulario cidadeEmpresa = new CampoDoFormulario();

				cidadeEmpresa.setTexto(cidade.getNome());

				cidadeEmpresa.setColuna(1);

				cidadeEmpresa.setLinha(++i);

				cidadeEmpresa.setTamanho(17);

				CampoDoFormulario telEmpresa = new CampoDoFormulario();

				telEmpresa.setColuna(1);

				telEmpresa.setLinha(++i);

				telEmpresa.setTamanho(17);

				telEmpresa.setTexto(e.getFone());

				CampoDoFormulario linha0 = new CampoDoFormulario();

				linha0.setColuna(1);

				linha0.setLinha(++i);

				linha0.setTamanho(18);

				linha0.setTexto(separador);

				CampoDoFormulario dataVenda = new CampoDoFormulario();

				dataVenda.setColuna(1);

				dataVenda.setLinha(++i);

				dataVenda.setTamanho(6);

				dataVenda.setTexto("Data: " + ConverteDatas.convDateBeanUser(venda.getData()));

				CampoDoFormulario endCliente = new CampoDoFormulario();

				endCliente.setColuna(8);

				// Right-hand customer fields reuse i without incrementing, so they sit on the same
				// line as the left-hand field, starting at column 8.
				endCliente.setLinha(i);

				endCliente.setTamanho(10);

				endCliente.setTexto("Endereco: " + c.getEndereco());

				CampoDoFormulario horaVenda = new CampoDoFormulario();

				horaVenda.setColuna(1);

				horaVenda.setLinha(++i);

				horaVenda.setTamanho(6);

				horaVenda.setTexto("Hora: " + venda.getHora());

				String sql1 = "";

				String ccidade = "";


				// Runs once per copy; if no city row matches, ccidade stays empty and only
				// "Cidade: " is printed.
				sql1 = "select cidade.cnome from cidade where ncodigo = " + c.getCidade();

				ResultSet rsAux = Gerente.selecionaSQL(sql1);

				if (rsAux.next()) {

					ccidade = rsAux.getString("cnome");
				}

				rsAux.close();

				CampoDoFormulario cidCliente = new CampoDoFormulario();

				cidCliente.setColuna(8);

				cidCliente.setLinha(i);

				cidCliente.setTamanho(10);

				cidCliente.setTexto("Cidade: " + ccidade);

				CampoDoFormulario numVenda = new CampoDoFormulario();

				numVenda.setColuna(1);

				numVenda.setLinha(++i);

				numVenda.setTamanho(6);

				numVenda.setTexto("Numero: " + venda.getNumero());

				CampoDoFormulario bairroCLiente = new CampoDoFormulario();

				bairroCLiente.setColuna(8);

				bairroCLiente.setLinha(i);

				bairroCLiente.setTamanho(10);

				bairroCLiente.setTexto("Bairro: " + c.getBairro());

				CampoDoFormulario vend = new CampoDoFormulario();

				vend.setColuna(1);

				vend.setLinha(++i);

				vend.setTamanho(6);

				vend.setTexto("Vendedor: " + vendedor.getNome());

				CampoDoFormulario foneCliente = new CampoDoFormulario();

				foneCliente.setColuna(8);

				foneCliente.setLinha(i);

				foneCliente.setTamanho(10);

				foneCliente.setTexto("Fone: " + c.getFone());

				CampoDoFormulario cliente = new CampoDoFormulario();

				cliente.setColuna(1);

				cliente.setLinha(++i);

				cliente.setTamanho(6);

				cliente.setTexto("Cliente: " + c.getFantasia());

				CampoDoFormulario cpfCliente = new CampoDoFormulario();

				cpfCliente.setColuna(8);

				cpfCliente.setLinha(i);

				cpfCliente.setTamanho(10);

				cpfCliente.setTexto("CPF: " + c.getCnpjCpf());

				CampoDoFormulario linha1 = new CampoDoFormulario();

				linha1.setColuna(1);

				linha1.setLinha(++i);

				linha1.setTamanho(18);

				linha1.setTexto(separador);

				CampoDoFormulario item = new CampoDoFormulario();

				item.setColuna(1);

				item.setLinha(++i);

				item.setTamanho(9);

				item.setTexto("ITEM");

				CampoDoFormulario qtde = new CampoDoFormulario();

				qtde.setColuna(10);

				qtde.setLinha(i);

				qtde.setTamanho(2);

				qtde.setTexto("QTDE.");

				CampoDoFormulario und = new CampoDoFormulario();

				und.setColuna(12);

				und.setLinha(i);

				und.setTamanho(2);

				und.setTexto("UND.");

				CampoDoFormulario preco = new CampoDoFormulario();

				preco.setColuna(14);

				preco.setLinha(i);

				preco.setTamanho(2);

				preco.setTexto("PRECO");

				CampoDoFormulario total = new CampoDoFormulario();

				total.setColuna(16);

				total.setLinha(i);

				total.setTamanho(2);

				total.setTexto("TOTAL");

				ResultSet rs2 = ItemDaVenda.mostrarItensDaVenda(venda.getCodigo());

				// Moves past the column header to the first item line; each loop pass fills one
				// line and then advances i.
				++i;

				while (rs2.next()) {

					CampoDoFormulario codItem = new CampoDoFormulario();

					codItem.setColuna(1);

					codItem.setLinha(i);

					codItem.setTamanho(1);

					// Six fields share line i per item; unit price and total are read as strings,
					// parsed to float and formatted with nf.
					codItem.setTexto(rs2.getString("ncodigo"));

					CampoDoFormulario nomeItem = new CampoDoFormulario();

					nomeItem.setColuna(2);

					nomeItem.setLinha(i);

					nomeItem.setTamanho(8);

					nomeItem.setTexto(rs2.getString("cnome").toUpperCase());

					CampoDoFormulario qtdeItem = new CampoDoFormulario();

					qtdeItem.setColuna(10);

					qtdeItem.setLinha(i);

					qtdeItem.setTamanho(2);

					qtdeItem.setTexto(rs2.getInt("nqtde") + "");

					CampoDoFormulario undItem = new CampoDoFormulario();

					undItem.setColuna(12);

					undItem.setLinha(i);

					undItem.setTamanho(2);

					undItem.setTexto(rs2.getString("cunidade").toUpperCase());

					CampoDoFormulario precoItem = new CampoDoFormulario();

					precoItem.setColuna(14);

					precoItem.setLinha(i);

					precoItem.setTamanho(2);

					precoItem.setTexto(nf.format(Float.parseFloat(rs2.getString("nunitario"))));

					CampoDoFormulario totalItem = new CampoDoFormulario();

					totalItem.setColuna(16);

					totalItem.setLinha(i);

					totalItem.setTamanho(2);

					totalItem.setTexto(nf.format(Float.parseFloat(rs2.getString("ntotal"))));

					++i;

					f.add(codItem);

					f.add(nomeItem);

					f.add(qtdeItem);

					f.add(undItem);

					f.add(precoItem);

					f.add(totalItem);
				}

				rs2.close();

				CampoDoFormulario linha2 = new CampoDoFormulario();

				linha2.setColuna(1);

				// i already points to the line after the last item, so the separator goes there
				// with no extra increment.
				linha2.setLinha(i);

				linha2.setTamanho(18);

				linha2.setTexto(separador);

				// j marks the first line under the separator; the right-hand summary column counts
				// down from j while the installments count down from i on the left, so the two
				// blocks run side by side.
				int j = i + 1;

				CampoDoFormulario campVencimento = new CampoDoFormulario();

				campVencimento.setColuna(1);

				campVencimento.setLinha(++i);

				campVencimento.setTamanho(3);

				campVencimento.setTexto("Vencimentos: ");

				f.add(campVencimento);

				// Installments are found by customer, date, time and the sale number as an int, or
				// the internal code when the number is empty; a non-numeric number throws
				// NumberFormatException, which the outer catch reports, and then nothing is
				// printed.
				rs = new ContaReceber(venda.getPai()).localizarContaReceber(venda.getCliente(), venda.getData(), venda.getHora(), venda.getNumero().equals("") ? venda.getCodigo() : Integer.parseInt(venda.getNumero()));

				String vencimentos = "";

				int quantidadeParcelas = 0;

				// imprime no maximo tres parcelas
				while (rs.next() && quantidadeParcelas < 3) {

					// Each installment takes its own line as parcel - due date - value; because
					// rs.next() is evaluated before the count check, a fourth row is advanced past
					// but not printed.
					vencimentos = rs.getString("cparcela") + " - " + ConverteDatas.changeDateDbUser(rs.getString("dvencimento")) + " - " + nf.format(Float.parseFloat(rs.getString("nvalor")));

					CampoDoFormulario vencimento = new CampoDoFormulario();

					vencimento.setColuna(1);

					vencimento.setLinha(++i);

					vencimento.setTamanho(4);

					vencimento.setTexto(vencimentos.trim());

					f.add(vencimento);

					quantidadeParcelas++;
				}

				rs.close();

				CampoDoFormulario subTotal = new CampoDoFormulario();

				subTotal.setColuna(13);

				subTotal.setLinha(j);

				subTotal.setTamanho(5);

				subTotal.setTexto("SUB. TOTAL: " + nf.format(venda.getValor()));

				BigDecimal valorCorrigidoBigdecimal = BigDecimal.ZERO;

				BigDecimal valorOriginalBigDecimal = BigDecimal.ZERO;

				BigDecimal valorDescontoBigdecimal = BigDecimal.ZERO;

				String percentagemDoDesconto = "0";

				// Both values pass through floatValue before becoming BigDecimal, so the
				// comparison and the subtraction work on float precision.
				valorCorrigidoBigdecimal = new BigDecimal(venda.getValor_corrigido().floatValue());

				valorOriginalBigDecimal = new BigDecimal(venda.getValor().floatValue());
				
				// A discount is shown only when the corrected value is below the original: with
				// 100.00 and 90.00 the discount value prints as 10.00; otherwise the text stays
				// "0%" and 0.00.
				if (valorCorrigidoBigdecimal.compareTo(valorOriginalBigDecimal) < 0) {
					
					percentagemDoDesconto = Venda.getPercentagemDeDescontoVenda(venda.getValor_corrigido(),
							venda.getValor());
					valorDescontoBigdecimal = valorOriginalBigDecimal.subtract(valorCorrigidoBigdecimal);
				}

				CampoDoFormulario desconto = new CampoDoFormulario();
				desconto.setColuna(13);
				desconto.setLinha(++j);
				desconto.setTamanho(5);
				desconto.setTexto("DESCONTO: " + percentagemDoDesconto + "%");

				CampoDoFormulario valDesconto = new CampoDoFormulario();
				valDesconto.setColuna(13);
				valDesconto.setLinha(++j);
				valDesconto.setTamanho(5);

				valDesconto.setTexto("VALOR DO DESCONTO: " + nf.format(valorDescontoBigdecimal));

				CampoDoFormulario totalVenda = new CampoDoFormulario();

				totalVenda.setColuna(13);

				totalVenda.setLinha(++j);

				totalVenda.setTamanho(5);

				totalVenda.setTexto("TOTAL DA VENDA: " + nf.format(venda.getValor_corrigido()));

			
				CampoDoFormulario assiLinha = new CampoDoFormulario();

				// The signature goes three lines below the last installment line, or below the
				// label when there are none. Example: with 3 items and 3 installments, the first
				// copy has items on 15-17, the separator on 18, installments on 19-22, the
				// signature on 25 and its caption on 26.
				assiLinha.setLinha(i += 3);

				assiLinha.setTamanho(4);

				assiLinha.setTexto("_____________________________");

				CampoDoFormulario assiCliente = new CampoDoFormulario();

				assiCliente.setLinha(++i);

				assiCliente.setTamanho(4);

				assiCliente.setTexto("Assinatura do cliente");

				// Header, customer and column-title fields are added only now, after the item and
				// installment fields that were added inside their loops; the line and column of
				// each field are already set.
				f.addCentralizado(compVenda);

				f.add(linha);

				f.add(nomeEmpresa);

				f.add(endEmpresa);

				f.add(cidadeEmpresa);

				f.add(telEmpresa);

				f.add(linha0);

				f.add(dataVenda);

				f.add(horaVenda);

				f.add(cidCliente);

				f.add(numVenda);

				f.add(vend);

				f.add(cliente);

				f.add(foneCliente);

				f.add(bairroCLiente);

				f.add(endCliente);

				f.add(cpfCliente);

				f.add(linha1);

				f.add(item);

				f.add(und);

				f.add(qtde);

				f.add(preco);

				f.add(linha2);

				f.add(total);

				f.add(subTotal);

				f.add(desconto);

				f.add(valDesconto);

				f.add(totalVenda);

				f.addCentralizado(assiLinha);

				f.addCentralizado(assiCliente);

				// The 7-line gap is added only between copies, matching the (qntVias - 1) * 7 used
				// when the form was sized.
				if (via + 1 < qntVias) {

					i = i + 7;
				}
			}

			// These two passes run once, after every field of every copy has been added and before
			// imprimir.
			f.converterMaiusculo();

			f.retirarAcentuacao();

			f.imprimir();

		} catch (Exception exe) {

			// Failures are only printed; nothing is retried, and if the failure comes before
			// imprimir, no copy is printed.
			exe.printStackTrace();
		}

	}
}
