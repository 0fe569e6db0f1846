/*
 * Fills the database with February 2001 movement through the system's model classes, then requests
 * each report the way a user would. Each report must come out on one page that contains an
 * expected name. The @BeforeAll fixture keeps the generated codes in static fields. It creates a
 * client, supplier, seller and product, a sale with two receivables of which the first is settled,
 * a purchase, a stock adjustment, and two payables of which one is paid.
 * relatorioDoMenuSaiPreenchido runs once per row of relatorios and turns a compact step string
 * into dialog answers through responderDialogo. pelaPrincipal wraps the steps and returns the
 * report that was opened.
 */
package elneRix.telas.relatorios;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.Roteiro.Passos;
import elneRix.impressos.ComprovanteVendaTinta;
import elneRix.impressos.Vencimentos;
import elneRix.modelo.AjusteEstoque;
import elneRix.modelo.Caixa;
import elneRix.modelo.Compra;
import elneRix.modelo.ContaPagar;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.ItemDaCompra;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Pagamento;
import elneRix.modelo.Recebimento;
import elneRix.modelo.Venda;
import elneRix.uteis.Gerente;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Os relatórios do menu Relatórios, pedidos como o usuário os pede (item do menu, período, consulta, filtro
 * das vendas), preenchidos com o movimento de fevereiro de 2001 registrado pelas classes do sistema.
 */
class RelatoriosTest {

	/**
	 * These distinct names are what the reports must print; each check looks for one of them.
	 */
	static final String CLIENTE = "CLIENTE RELATORIO", PRODUTO = "PRODUTO RELATORIO", FORNECEDOR = "FORNECEDOR RELATORIO",
			VENDEDOR = "VENDEDOR RELATORIO", GRUPO = "GRUPO RELATORIO", CLASSE = "CLASSE RELATORIO", FORMA = "FORMA RELATORIO";

	/**
	 * Filled by the fixture with each table's next free code and shared by all tests and helpers.
	 */
	static int cliente, produto, fornecedor, vendedor, venda, compra;

	@BeforeAll
	static void registrarMovimento() throws Exception {
		preparar();
		// Gerente supplies each table's next code, so these plain inserts do not collide with rows
		// already present.
		int grupo = codigo("grupo"), classe = codigo("classificacao"), forma = codigo("forma_pagamento");
		executar("insert into grupo (ncodigo, cnome) values (" + grupo + ", '" + GRUPO + "')");
		executar("insert into classificacao (ncodigo, cnome) values (" + classe + ", '" + CLASSE + "')");
		executar("insert into forma_pagamento (ncodigo, cnome, cmeiopagsat) values (" + forma + ", '" + FORMA + "', '01')");
		executar("insert into cliente (ncodigo, cfantasia, crazao, nfisica_juridica, ccnpj, cie, ccontato, ccelular, ncidade, cendereco, cbairro, "
				+ "ccep, cfone, cfax, cemail, cobs, cfoto) values (" + (cliente = codigo("cliente")) + ", '" + CLIENTE + "', '" + CLIENTE
				+ " LTDA', 0, '', '', '', '', 1, 'RUA UM, 1', 'CENTRO', '', '1133334444', '', '', '', '')");
		executar("insert into fornecedor (ncodigo, cfantasia, crazao, nfisica_juridica, ncidade, nclassificacao) values ("
				+ (fornecedor = codigo("fornecedor")) + ", '" + FORNECEDOR + "', '" + FORNECEDOR + " LTDA', 1, 1, " + classe + ")");
		executar("insert into vendedor (ncodigo, cnome, ncidade, ncomissao) values (" + (vendedor = codigo("vendedor")) + ", '" + VENDEDOR + "', 1, 5)");
		executar("insert into produto (ncodigo, cnome, cunidade, npreco_custo, npreco_venda, nqtde_minima, ngrupo, nsituacao_tributaria) values ("
				+ (produto = codigo("produto")) + ", '" + PRODUTO + "', 'UN', 6, 10, 100, " + grupo + ", 1)");

		// venda de 2 x 10,00 em duas parcelas: a primeira baixada com desconto, a segunda em aberto
		Venda v = new Venda();
		assertTrue(v.abrirVenda(cliente, dia(5), "10:00:00", "", vendedor));
		venda = v.getCodigo();
		assertTrue(new ItemDaVenda(null, venda, produto, 2F, 10F, 6F).incluirItemVenda());
		v.setValor(20F);
		v.setDesconto(0F);
		v.setAcrescimo(0F);
		v.setValor_corrigido(20F);
		v.setCondicao(1);
		assertTrue(v.confirmarVenda());
		// contaReceber returns the new receivable's code, kept so the first instalment can be
		// settled.
		String parcela1 = contaReceber("1/2", dia(10));
		contaReceber("2/2", dia(20));
		// Receiving 9,00 on 8 February against a 10,00 instalment gives the discounted receipt
		// that the "com desconto" row expects.
		int recebimento = Integer.parseInt(new Recebimento(null).registrarRecebimento("9,00", FORMA, dia(8), "11:00:00", "9,00"));
		new ContaReceber().baixarContaReceber(parcela1, "" + recebimento, "Total", "9.0");
		new Caixa().registrarRecebimentoNoCaixa("" + recebimento);

		Compra c = new Compra();
		c.setFornecedor(fornecedor);
		c.setData(dia(6));
		c.setHora("09:00:00");
		c.setNumeroNota("NF1");
		c.setObs("");
		// The purchase is 3 units at 7 = 21.
		assertTrue(c.abrirCompra());
		compra = c.getCodigo();
		ItemDaCompra ic = new ItemDaCompra();
		ic.setCompra(compra);
		ic.setProduto(produto);
		ic.setQtde(3F);
		ic.setPreco(7F);
		ic.setTotal(21F);
		assertTrue(ic.incluirItemNaCompra());

		AjusteEstoque a = new AjusteEstoque();
		a.setProduto(produto);
		a.setData(dia(7));
		a.setMotivo("INVENTARIO RELATORIO");
		a.setTipo(0);
		a.setQtde(1F);
		assertTrue(a.incluirAjusteEstoque());

		// duas contas ao fornecedor: uma paga no mês, outra em aberto
		String paga = contaPagar("1/2", dia(15));
		contaPagar("2/2", dia(25));
		// The payment date goes in as a dd/MM/yyyy string, while the payables use java.sql.Date.
		String pagamento = new Pagamento().registrarPagamento("50,00", FORMA, "15/02/2001", "12:00:00");
		new ContaPagar().baixarContaPagar(paga, pagamento, "Total", "50.0");
	}

	static Stream<Arguments> relatorios() {
		// Each row gives the menu path under Relatórios, the step string and the text the report
		// must contain.
		return Stream.of(
				Arguments.of("Contas a receber/Por período (sem juros)", "D", CLIENTE),
				Arguments.of("Contas a receber/Por período (com juros)", "D", CLIENTE),
				Arguments.of("Contas a receber/Geral sem juros", "", CLIENTE),
				Arguments.of("Contas a receber/Agrupado por clientes", "D", CLIENTE),
				Arguments.of("Contas a receber/Por data de emissão", "D", CLIENTE),
				Arguments.of("Contas a receber/Totalizado por cliente", "D", CLIENTE),
				Arguments.of("Contas a receber/Acumulado por clientes", "D", CLIENTE),
				Arguments.of("Contas recebidas/Por período", "D", CLIENTE),
				Arguments.of("Contas recebidas/Por cliente", "C" + CLIENTE, CLIENTE),
				Arguments.of("Contas recebidas/Contas recebidas com desconto", "D", CLIENTE),
				Arguments.of("Contas recebidas/Contas recebidas sem atraso do pagamento", "D", CLIENTE),
				Arguments.of("Vendas/Por período (Resumido)", "D VSem SAT", CLIENTE),
				Arguments.of("Vendas/Por período (Detalhado)", "D VTodas as vendas", PRODUTO),
				Arguments.of("Vendas/Por produto", "D", PRODUTO),
				Arguments.of("Vendas/Por grupo", "C" + GRUPO + " D", PRODUTO),
				Arguments.of("Vendas/Clientes por produto", "C" + PRODUTO, CLIENTE),
				Arguments.of("Vendas/Produtos por cliente", "C" + CLIENTE, PRODUTO),
				Arguments.of("Vendas/Comissão por vendedor", "D C" + VENDEDOR, CLIENTE),
				Arguments.of("Vendas/Resumo de vendas por vendedor", "D", VENDEDOR),
				Arguments.of("Vendas/Resumo de vendas por forma de pagamento", "D", FORMA),
				Arguments.of("Cadastros/Lista de produtos", "", PRODUTO),
				Arguments.of("Cadastros/Clientes cadastrados", "", CLIENTE),
				Arguments.of("Cadastros/Fornecedores cadastrados", "", FORNECEDOR),
				Arguments.of("Cadastros/Clientes por cidade", "", CLIENTE),
				Arguments.of("Compras/Por período", "D", FORNECEDOR),
				Arguments.of("Compras/Fornecedores por produto", "C" + PRODUTO, FORNECEDOR),
				Arguments.of("Compras/Produtos por fornecedor", "C" + FORNECEDOR, PRODUTO),
				Arguments.of("Compras/Contas a pagar por fornecedor", "D C" + FORNECEDOR, FORNECEDOR),
				Arguments.of("Estoque/Ajustes", "D", "INVENTARIO RELATORIO"),
				Arguments.of("Estoque/Extrato", "", PRODUTO),
				Arguments.of("Estoque/Extrato por grupo", "C" + GRUPO, PRODUTO),
				Arguments.of("Estoque/Produtos em qtde mínima", "", PRODUTO),
				Arguments.of("Relatório de despesas", "D", CLASSE));
	}

	/** Passos: D = período de fevereiro de 2001, C<texto> = escolhe na consulta, V<opção> = filtro das vendas. */
	@ParameterizedTest(name = "{0}")
	@MethodSource("relatorios")
	void relatorioDoMenuSaiPreenchido(String caminho, String passos, String esperado) throws Exception {
		JasperPrint impresso = pelaPrincipal(() -> {
			menu(("Relatórios/" + caminho).split("/"));
			// Steps split on a space followed by D, C or V. "D C" + VENDEDOR yields "D" and
			// "CVENDEDOR RELATORIO", while "D VTodas as vendas" keeps its lowercase words
			// together. An empty string yields one empty step, which responderDialogo ignores.
			for (String passo : passos.split(" (?=[DCV])"))
				responderDialogo(passo);
		});
		assertEquals(1, impresso.getPages().size());
		assertTrue(textos(impresso).contains(esperado), textos(impresso));
	}

	@Test
	void telasFinanceirasImprimemOPeriodo() throws Exception {
		String[][] casos = { { "Caixa", CLIENTE }, { "Contas a pagar", FORNECEDOR }, { "Contas pagas", FORNECEDOR } };
		for (String[] caso : casos) {
			JasperPrint impresso = pelaPrincipal(() -> {
				menu("Financeiros", caso[0]);
				Shell tela = janela("Financeiros");
				List<Text> datas = new ArrayList<Text>();
				// Date fields are found by their dd/MM/yyyy content rather than by index; the
				// first two get the month bounds.
				for (Text campo : controles(tela, Text.class))
					if (naTela(() -> campo.getText()).matches("\\d\\d/\\d\\d/\\d{4}"))
						datas.add(campo);
				naTela(() -> {
					datas.get(0).setText("01/02/2001");
					datas.get(1).setText("28/02/2001");
				});
				ferramenta(tela, "Imprimir");
			});
			assertEquals(1, impresso.getPages().size(), caso[0]);
			assertTrue(textos(impresso).contains(caso[1]), textos(impresso));
		}
	}

	@Test
	void fichaDoClienteImprimeAsContasDoPeriodo() throws Exception {
		JasperPrint impresso = pelaPrincipal(() -> {
			menu("Financeiros", "Ficha do cliente");
			Shell selecao = janela(" Financeiros");
			Text codigo = controles(selecao, Text.class).get(0);
			naTela(() -> codigo.setText("" + cliente));
			teclar(codigo, SWT.CR);
			// The shells open before Aceitar are captured, so the window sought next can be told
			// apart from those already open.
			Shell[] antes = abertas();
			clicar(botao(selecao, "Aceitar"));
			ferramenta(janela("Financeiros", antes), "");
			responderDialogo("D");
		});
		assertEquals(1, impresso.getPages().size());
		// 2/2 is the second instalment, still open.
		assertTrue(textos(impresso).contains("2/2"), textos(impresso));
	}

	@Test
	void chequesDoClienteImpressosDaPesquisa() throws Exception {
		// The cheque is inserted directly with its own code and a February receipt date.
		executar("insert into cheque (ncodigo, ncliente, cemitente, cnumero_cheque, csituacao_cheque, nvalor, ddata_recebimento, ddata_prevista) "
				+ "values (" + codigo("cheque") + ", " + cliente + ", 'EMITENTE RELATORIO', '000123', 'A compensar', 30, '2001-02-05', '2001-03-05')");
		JasperPrint impresso = pelaPrincipal(() -> {
			menu("Financeiros", "Cheque pré datado de clientes");
			Shell tela = janela("Cheque pr");
			clicar(botao(tela, "Cliente"));
			Text codigo = controles(tela, Text.class).get(0);
			naTela(() -> codigo.setText("" + cliente));
			teclar(codigo, SWT.CR);
			ferramenta(tela, "Pesquisar");
			ferramenta(tela, "Imprimir");
		});
		assertEquals(1, impresso.getPages().size());
		assertTrue(textos(impresso).contains("EMITENTE RELATORIO"), textos(impresso));
	}

	@Test
	void vencimentosEComprovanteDaVenda() throws Exception {
		Venda v = new Venda().localizarVenda(venda, false);
		Object[][] casos = { { new Vencimentos(v), "Vencimentos", "2/2" }, { new ComprovanteVendaTinta(v, 1), "Comprovante de venda", PRODUTO } };
		for (Object[] caso : casos) {
			((Thread) caso[0]).start();
			JasperPrint impresso = relatorio((String) caso[1]);
			assertEquals(1, impresso.getPages().size());
			assertTrue(textos(impresso).contains((String) caso[2]), textos(impresso));
		}
	}

	/** Abre a janela principal, executa os passos do usuário e devolve o relatório aberto no visualizador. */
	static JasperPrint pelaPrincipal(Passos passos) throws Exception {
		// A one-element array lets the lambda hand the report out, since locals captured by a
		// lambda must be effectively final.
		JasperPrint[] impresso = new JasperPrint[1];
		naPrincipal(() -> {
			vigiarMensagens();
			passos.executar();
			impresso[0] = relatorio("");
		});
		return impresso[0];
	}

	/**
	 * D fills the February period. C types the text, presses Enter and waits for a selected row. V
	 * clicks the button labelled with the rest of the step. Any other step does nothing.
	 */
	static void responderDialogo(String passo) throws Exception {
		if (passo.equals("D")) {
			Shell datas = janela("Selecione o per");
			List<Text> campos = controles(datas, Text.class);
			naTela(() -> {
				campos.get(0).setText("01/02/2001");
				campos.get(1).setText("28/02/2001");
			});
			clicar(botao(datas, "Aceitar"));
		} else if (passo.startsWith("C")) {
			Shell consulta = janela("Consultas");
			Text pesquisa = controles(consulta, Text.class).get(0);
			naTela(() -> pesquisa.setText(passo.substring(1)));
			teclar(pesquisa, SWT.CR);
			Table tabela = controles(consulta, Table.class).get(0);
			// getSelectionIndex is -1 while nothing is selected. The loop stops once the search
			// selects a row; otherwise, after 100 × 100 ms, Aceitar is clicked anyway.
			for (int i = 0; i < 100 && naTela(tabela::getSelectionIndex) < 0; i++)
				Thread.sleep(100);
			clicar(botao(consulta, "Aceitar"));
		} else if (passo.startsWith("V")) {
			Shell filtro = janela("Vendas por per");
			clicar(botao(filtro, passo.substring(1)));
			clicar(botao(filtro, "Aceitar"));
		}
	}

	static Date dia(int dia) {
		// Pads the day to two digits: dia(5) gives 2001-02-05 and dia(20) gives 2001-02-20.
		return Date.valueOf("2001-02-" + (dia < 10 ? "0" : "") + dia);
	}

	static int codigo(String tabela) {
		// The next code comes back as a String; a non-numeric value throws NumberFormatException.
		return Integer.parseInt(Gerente.mostrarProximoCodigo(tabela));
	}

	private static String contaReceber(String parcela, Date vencimento) {
		// Each instalment is 10,00, numbered with the sale code, issued on 5 February and linked
		// to the sale.
		ContaReceber cr = new ContaReceber();
		cr.setCliente(cliente);
		cr.setNumero("" + venda);
		cr.setParcela(parcela);
		cr.setValor(10F);
		cr.setPago(0);
		cr.setVencimento(vencimento);
		cr.setEmissao(dia(5));
		cr.setObs("");
		cr.setHoraDoLancamento("10:00:00");
		cr.setVenda(venda);
		return cr.incluir();
	}

	private static String contaPagar(String parcela, Date vencimento) {
		ContaPagar cp = new ContaPagar();
		cp.setFornecedor(fornecedor);
		cp.setNumero("NF1");
		cp.setParcela(parcela);
		cp.setValor(50F);
		cp.setPago(0);
		cp.setVencimento(vencimento);
		cp.setEmissao(dia(6));
		cp.setObs("");
		cp.setHoraDoLancamento("09:00:00");
		// The code is read before incluir, whose return value is only checked for being non-empty.
		String codigo = Gerente.mostrarProximoCodigo("conta_pagar");
		assertTrue(cp.incluir().length() > 0);
		return codigo;
	}
}
