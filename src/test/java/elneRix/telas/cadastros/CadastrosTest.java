/*
 * Covers the supporting registrations reached from the Cadastros menu: cities, payment forms and
 * terms, groups, tax situations, expense classifications, products, product compositions and
 * users. Each test saves through the form and checks the stored columns with SQL. It then finds
 * the row in the search window and changes it through the form opened from there. Last, it deletes
 * the row, or expects the delete to be refused while another row uses it. Some tests also check
 * that a new record is offered in another form's combo. Helpers reach controls mostly by their
 * position, and the user screens sit behind an Acesso restrito password window.
 */
package elneRix.telas.cadastros;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.modelo.Usuario;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Os cadastros de apoio pelos menus de Cadastros: cada um grava pela sua tela, é achado pela pesquisa,
 * alterado pela tela aberta da pesquisa e excluído (ou recusado por estar em uso).
 */
class CadastrosTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	/** Os passos na janela principal, com as mensagens vigiadas. */
	private static void naJanelaPrincipal(Passos passos) throws Exception {
		naPrincipal(() -> {
			vigiarMensagens();
			passos.executar();
		});
	}

	/** Grava pela tela aberta do menu com os textos dados nos campos de texto depois do código, e a fecha. */
	private static void cadastrar(String cadastro, String... textos) throws Exception {
		menu("Cadastros", cadastro, "Cadastrar");
		Shell tela = janela("Cadastros");
		// Text 0 is the code, so the given texts fill the fields from text 1 on, in order.
		List<Text> campos = controles(tela, Text.class);
		naTela(() -> {
			for (int i = 0; i < textos.length; i++)
				campos.get(i + 1).setText(textos[i]);
		});
		clicar(botao(tela, "Gravar"));
		assertEquals("", naTela(() -> campos.get(1).getText()), "tela limpa depois de gravar");
		clicar(botao(tela, "Sair"));
		fechou(tela);
	}

	/** Abre pela tela de pesquisa a primeira linha achada para alterar. */
	private static Shell alterar(Shell pesquisa, String titulo) throws Exception {
		Table tabela = controles(pesquisa, Table.class).get(0);
		naTela(() -> tabela.setSelection(0));
		teclar(tabela, SWT.CR);
		// The title is a parameter because the composition form opens as Composição, not
		// Cadastros.
		return janela(titulo);
	}

	private static Shell alterar(Shell pesquisa) throws Exception {
		return alterar(pesquisa, "Cadastros");
	}

	/** Exclui pela tela de pesquisa a primeira linha achada, confirmando. */
	private static void excluir(Shell pesquisa) throws Exception {
		// Selects row 0, presses Del and answers yes. When the row is in use, the caller adds an
		// ok() for the refusal message.
		Table tabela = controles(pesquisa, Table.class).get(0);
		naTela(() -> tabela.setSelection(0));
		teclar(tabela, SWT.DEL);
		responder(true);
	}

	/**
	 * Sets Text number campo, saves, and requires the form to close, as it does after an
	 * alteration.
	 */
	private static void gravarAlteracao(Shell tela, int campo, String texto) throws Exception {
		naTela(() -> controles(tela, Text.class).get(campo).setText(texto));
		clicar(botao(tela, "Gravar"));
		fechou(tela);
	}

	/** Linhas da tabela da janela, colunas separadas por " | ". */
	private static List<String> linhas(Shell janela) throws Exception {
		Table tabela = controles(janela, Table.class).get(0);
		// Each row is turned into text on the UI thread, and only the first four columns are
		// joined, matching the supplier, name, date and price layout checked below.
		return naTela(() -> Arrays.stream(tabela.getItems()).map(i -> String.join(" | ", i.getText(0), i.getText(1), i.getText(2), i.getText(3))).toList());
	}

	private static void clicarRotulo(Shell janela, String texto) throws Exception {
		// The event is fired through asyncExec so the test thread goes on while whatever the click
		// opens runs on the UI thread. Every CLabel with this text receives the event.
		for (CLabel rotulo : controles(janela, CLabel.class))
			if (texto.equals(naTela(rotulo::getText)))
				Display.getDefault().asyncExec(() -> rotulo.notifyListeners(SWT.MouseDown, new Event()));
	}

	/** Grava um produto pelo cadastro de produtos aberto do menu (grupo GERAL, 4 LT em estoque). */
	private static void cadastrarProduto(String nomeDoProduto, String tipoDoProduto, String precoCusto, String precoVenda) throws Exception {
		menu("Cadastros", "Produtos", "Cadastrar");
		Shell tela = janela("Cadastros");
		Combo grupo = campo(tela, "Grupo", Combo.class), tipo = campo(tela, "Tipo", Combo.class), situacao = campo(tela, "Sit. tributária", Combo.class);
		Text nome = campo(tela, "Nome", Text.class), unidade = campo(tela, "Unidade", Text.class);
		Text custo = campo(tela, "Preço de custo", Text.class), venda = campo(tela, "Preço de venda", Text.class);
		Text qtde = campo(tela, "Qtde atual", Text.class), minima = campo(tela, "Qtde mínima", Text.class);
		naTela(() -> {
			// The combos are set by their text. The fixed 4 in stock gives the 4.000 stored
			// quantity checked in the product test.
			grupo.setText("GERAL");
			nome.setText(nomeDoProduto);
			unidade.setText("LT");
			custo.setText(precoCusto);
			venda.setText(precoVenda);
			qtde.setText("4");
			minima.setText("1");
			tipo.setText(tipoDoProduto);
			situacao.setText("TRIBUTADO");
		});
		clicar(botao(tela, "Gravar"));
		assertEquals("", naTela(() -> nome.getText()));
		// The form is closed directly after the save instead of with Sair.
		naTela(tela::close);
	}

	/** Escolhe o item do menu de Usuários e informa a senha administrativa pedida antes. */
	private static void menuDeUsuarios(String item) throws Exception {
		// Both Cadastrar and Pesquisar pass through the Acesso restrito window before the user
		// screens open.
		menu("Cadastros", "Usuários", item);
		Shell senha = janela("Acesso restrito");
		Text campo = controles(senha, Text.class).get(0);
		naTela(() -> campo.setText("admin"));
		clicar(botao(senha, "Ok"));
		fechou(senha);
	}

	@Test
	void cidadeSemNomeRecusadaCadastradaAlteradaExcluidaEEmUsoRecusada() throws Exception {
		naJanelaPrincipal(() -> {
			// An empty save is refused with one message and leaves the count unchanged.
			String cidades = valor("select count(*) from cidade");
			menu("Cadastros", "Cidades", "Cadastrar");
			Shell tela = janela("Cadastros");
			clicar(botao(tela, "Gravar"));
			ok();
			clicar(botao(tela, "Sair"));
			fechou(tela);
			assertEquals(cidades, valor("select count(*) from cidade"));

			// The city name and the state fill texts 1 and 2.
			cadastrar("Cidades", "Itapecerica", "SP");
			String codigo = valor("select ncodigo from cidade where cnome = 'Itapecerica' and cuf = 'SP'");

			menu("Cadastros", "Cidades", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			// The lowercase term itapec finds Itapecerica.
			assertEquals(List.of(codigo + " | Itapecerica | SP"), pesquisar(pesquisa, "itapec"));
			// The alteration replaces the name in text 1. The same search then shows the new name
			// under the same code.
			gravarAlteracao(alterar(pesquisa), 1, "Itapecerica da Serra");
			assertEquals(List.of(codigo + " | Itapecerica da Serra | SP"), pesquisar(pesquisa, "itapec"));
			excluir(pesquisa);
			assertEquals(List.of(), pesquisar(pesquisa, "itapec"));

			// a cidade do estabelecimento está em uso
			pesquisar(pesquisa, "SAO PAULO");
			excluir(pesquisa);
			ok();
			assertEquals("1", valor("select count(*) from cidade where ncodigo = 1"));
			naTela(pesquisa::close);
		});
	}

	@Test
	void formaDePagamentoCadastradaComOMeioDoSatAlteradaEExcluida() throws Exception {
		naJanelaPrincipal(() -> {
			menu("Cadastros", "Formas de pagamento", "Cadastrar");
			Shell tela = janela("Cadastros");
			naTela(() -> {
				controles(tela, Text.class).get(1).setText("Cartão loja");
				// Combo index 4 is stored in cmeiopagsat as '05', as the lookup by name below
				// checks.
				controles(tela, Combo.class).get(0).select(4);
			});
			clicar(botao(tela, "Gravar"));
			assertEquals("", naTela(() -> controles(tela, Text.class).get(1).getText()));
			naTela(tela::close);
			String codigo = valor("select ncodigo from forma_pagamento where cnome = 'Cartão loja' and cmeiopagsat = '05'");

			menu("Cadastros", "Formas de pagamento", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			assertEquals(List.of(codigo + " | Cartão loja"), pesquisar(pesquisa, "loja"));
			gravarAlteracao(alterar(pesquisa), 1, "Crediário loja");
			// Renaming the payment form keeps its cmeiopagsat value.
			assertEquals("05", valor("select cmeiopagsat from forma_pagamento where cnome = 'Crediário loja'"));
			// The search is repeated after the alteration so that row 0 is the renamed form when
			// it is deleted.
			pesquisar(pesquisa, "loja");
			excluir(pesquisa);
			assertEquals(List.of(), pesquisar(pesquisa, "loja"));
			naTela(pesquisa::close);
		});
	}

	@Test
	void condicaoDePagamentoMontadaPelosDiasAlteradaEExcluida() throws Exception {
		naJanelaPrincipal(() -> {
			menu("Cadastros", "Condições de pagamento", "Cadastrar");
			Shell tela = janela("Cadastros");
			List<Text> campos = controles(tela, Text.class); // código, correção, dias, condição, parcelas
			naTela(() -> campos.get(1).setText("2"));
			// Each day is typed and confirmed with Enter. Day 0 is listed as Entrada, giving
			// Entrada - 15 - 45.
			for (String dias : Arrays.asList("0", "15", "45")) {
				naTela(() -> campos.get(2).setText(dias));
				teclar(campos.get(2), SWT.CR);
			}
			assertEquals("Entrada - 15 - 45", naTela(() -> campos.get(3).getText()));
			clicar(botao(tela, "Gravar"));
			// Text 3, the assembled description, empties once the term is saved.
			assertEquals("", naTela(() -> campos.get(3).getText()));
			naTela(tela::close);
			// ncorrecao 2.00 comes from text 1, and nparcela 3 from the three days entered.
			assertEquals("2.00 3", valor("select ncorrecao || ' ' || nparcela from condicao_pagamento where cdescricao = 'Entrada - 15 - 45'"));

			menu("Cadastros", "Condições de pagamento", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			assertEquals(1, pesquisar(pesquisa, "15 - 45").size());
			// Text 1, the correction, goes from 2 to 3.
			gravarAlteracao(alterar(pesquisa), 1, "3");
			assertEquals("3.00", valor("select ncorrecao from condicao_pagamento where cdescricao = 'Entrada - 15 - 45'"));
			// The search is repeated so that row 0 is this term when it is deleted.
			pesquisar(pesquisa, "15 - 45");
			excluir(pesquisa);
			assertEquals("0", valor("select count(*) from condicao_pagamento where cdescricao = 'Entrada - 15 - 45'"));
			naTela(pesquisa::close);
		});
	}

	@Test
	void grupoESituacaoTributariaCadastradosAparecemNoCadastroDeProdutoEAlteradosEExcluidos() throws Exception {
		naJanelaPrincipal(() -> {
			// Two groups are saved, one with an apostrophe, then a tax situation with a name and a
			// parameter.
			cadastrar("Grupos", "Pincéis");
			cadastrar("Grupos", "Tintas d'água");
			// The apostrophe reaches the table intact. The SQL literal here doubles it.
			assertEquals("1", valor("select count(*) from grupo where cnome = 'Tintas d''água'"));
			cadastrar("Situações Tributárias", "Imune", "I");
			// The codes are read by name so they can be compared with the search rows.
			String grupo = valor("select ncodigo from grupo where cnome = 'Pincéis'");
			String situacao = valor("select ncodigo from situacao_tributaria where cnome = 'Imune' and cparametro = 'I'");

			menu("Cadastros", "Produtos", "Cadastrar");
			Shell produto = janela("Cadastros");
			Combo grupos = campo(produto, "Grupo", Combo.class), situacoes = campo(produto, "Sit. tributária", Combo.class);
			assertTrue(naTela(() -> Arrays.asList(grupos.getItems()).contains("Pincéis")));
			// Both new names must be offered in the Grupo and Sit. tributária combos of the
			// product form.
			assertTrue(naTela(() -> Arrays.asList(situacoes.getItems()).contains("Imune")));
			naTela(produto::close);

			menu("Cadastros", "Grupos", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			assertEquals(List.of(grupo + " | Pincéis"), pesquisar(pesquisa, "pinc"));
			gravarAlteracao(alterar(pesquisa), 1, "Pincéis e rolos");
			assertEquals(List.of(grupo + " | Pincéis e rolos"), pesquisar(pesquisa, "pinc"));
			excluir(pesquisa);
			assertEquals(List.of(), pesquisar(pesquisa, "pinc"));
			naTela(pesquisa::close);

			menu("Cadastros", "Situações Tributárias", "Pesquisar");
			pesquisa = janela("Pesquisa");
			assertEquals(List.of(situacao + " | Imune"), pesquisar(pesquisa, "imun"));
			gravarAlteracao(alterar(pesquisa), 2, "N");
			assertEquals("N", valor("select cparametro from situacao_tributaria where ncodigo = " + situacao));
			excluir(pesquisa);
			assertEquals(List.of(), pesquisar(pesquisa, "imun"));
			naTela(pesquisa::close);
		});
	}

	@Test
	void classificacaoDeGastosCadastradaApareceNoCadastroDeFornecedorEAlteradaEExcluida() throws Exception {
		naJanelaPrincipal(() -> {
			// Only a name is filled after the code on the classification form.
			cadastrar("Classificação de gastos", "Fretes e carretos");
			String codigo = valor("select ncodigo from classificacao where cnome = 'Fretes e carretos'");

			menu("Cadastros", "Fornecedores", "Cadastrar");
			Shell fornecedor = janela("Cadastros");
			// Any combo of the supplier form may hold the classification. Only that it is present
			// is checked.
			assertTrue(naTela(() -> controles(fornecedor, Combo.class).stream().anyMatch(c -> Arrays.asList(c.getItems()).contains("Fretes e carretos"))));
			naTela(fornecedor::close);

			menu("Cadastros", "Classificação de gastos", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			assertEquals(List.of(codigo + " | Fretes e carretos"), pesquisar(pesquisa, "carret"));
			gravarAlteracao(alterar(pesquisa), 1, "Fretes e carretos urbanos");
			assertEquals(List.of(codigo + " | Fretes e carretos urbanos"), pesquisar(pesquisa, "carret"));
			excluir(pesquisa);
			assertEquals(List.of(), pesquisar(pesquisa, "carret"));
			naTela(pesquisa::close);
		});
	}

	@Test
	void produtoCadastradoPesquisadoComFornecedoresEPrecosAlteradoEEmUsoRecusado() throws Exception {
		naJanelaPrincipal(() -> {
			cadastrarProduto("Verniz fosco", "Produto final", "10,00", "15,00");
			String codigo = valor("select ncodigo from produto where cnome = 'Verniz fosco'");
			// Expected: unit LT, cost 10.00, sale price 15.00, stock 4.000, then 1 in ngrupo,
			// nsituacao_tributaria and produtoativo.
			assertEquals("LT 10.00 15.00 4.000 1 1 1", valor("select cunidade || ' ' || npreco_custo || ' ' || npreco_venda || ' ' || nqtde_atual"
					+ " || ' ' || ngrupo || ' ' || nsituacao_tributaria || ' ' || produtoativo from produto where ncodigo = " + codigo));

			// uma compra do produto, para a consulta dos fornecedores e preços
			executar("insert into fornecedor (ncodigo, cfantasia) select coalesce(max(ncodigo), 0) + 1, 'Atacado de Tintas' from fornecedor");
			// Each insert takes max + 1 as its code. The purchase points at the supplier just
			// inserted, and the item total is 6 x 9.5 = 57.
			executar("insert into compra (ncodigo, nfornecedor, ddata) select coalesce(max(ncodigo), 0) + 1,"
					+ " (select ncodigo from fornecedor where cfantasia = 'Atacado de Tintas'), date '2024-03-05' from compra");
			executar("insert into item_da_compra (ncodigo, ncompra, nproduto, nqtde, npreco, ntotal) select coalesce(max(ncodigo), 0) + 1,"
					+ " (select max(ncodigo) from compra), " + codigo + ", 6, 9.5, 57 from item_da_compra");

			menu("Cadastros", "Produtos", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			assertEquals(List.of(codigo + " | Verniz fosco | GERAL | 10"), pesquisar(pesquisa, "verniz"));
			Shell alteracao = alterar(pesquisa);
			// Ultimas compras opens the Fornecedores do produto window with the supplier, the date
			// and the price 9,50 of the inserted purchase.
			clicarRotulo(alteracao, "Ultimas compras");
			Shell fornecedores = janela("Fornecedores do produto");
			String fornecedor = valor("select ncodigo from fornecedor where cfantasia = 'Atacado de Tintas'");
			assertEquals(List.of(fornecedor + " | Atacado de Tintas | 05/03/2024 | 9,50"), linhas(fornecedores));
			naTela(fornecedores::close);
			Text novaVenda = campo(alteracao, "Preço de venda", Text.class);
			naTela(() -> novaVenda.setText("16,50"));
			clicar(botao(alteracao, "Gravar"));
			fechou(alteracao);
			assertEquals("16.50", valor("select npreco_venda from produto where ncodigo = " + codigo));

			// comprado: em uso
			excluir(pesquisa);
			ok();
			// After the refused delete, the product is still listed unchanged.
			assertEquals(List.of(codigo + " | Verniz fosco | GERAL | 10"), pesquisar(pesquisa, "verniz"));
			naTela(pesquisa::close);
		});
	}

	@Test
	void composicaoCadastradaDaOCustoDoProdutoEAlteradaEExcluida() throws Exception {
		naJanelaPrincipal(() -> {
			cadastrarProduto("Massa corrida", "Produto industrializado", "0,00", "20,00");
			cadastrarProduto("Gesso em pó", "Matéria prima", "4,00", "6,00");
			// Produto industrializado is stored as ntipo 3.
			String produto = valor("select ncodigo from produto where cnome = 'Massa corrida' and ntipo = 3");
			menu("Cadastros", "Composição de produtos", "Cadastrar");
			Shell tela = janela("Composição");
			List<Combo> produtos = controles(tela, Combo.class); // produto industrializado, matéria prima
			Text qtde = controles(tela, Text.class).get(0);
			naTela(() -> {
				produtos.get(0).setText("Massa corrida");
				produtos.get(1).setText("Gesso em pó");
				// Quantity 2 of the raw material Gesso em pó goes into the composition of Massa
				// corrida.
				qtde.setText("2");
			});
			clicar(botao(tela, "Gravar"));
			// The quantity field empties once the composition is saved.
			assertEquals("", naTela(() -> qtde.getText()));
			naTela(tela::close);
			String codigo = valor("select ncodigo from composicao where nproduto_final = " + produto + " and nqtde = 2");

			// o cadastro do produto calcula o custo pela composição
			menu("Cadastros", "Produtos", "Pesquisar");
			Shell consulta = janela("Pesquisa");
			pesquisar(consulta, "massa corrida");
			// The product form is opened from the search to use its Calcular custo label.
			Shell cadastro = alterar(consulta);
			Text custo = campo(cadastro, "Preço de custo", Text.class);
			clicarRotulo(cadastro, "Calcular custo");
			// 8,00 = quantity 2 x the cost 4,00 of Gesso em pó.
			assertEquals("8,00", naTela(() -> custo.getText()));
			naTela(consulta::close);

			menu("Cadastros", "Composição de produtos", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			List<String> achadas = pesquisar(pesquisa, "massa corrida");
			assertEquals(1, achadas.size());
			// The row is matched only by its leading columns. The rest is not checked.
			assertTrue(achadas.get(0).startsWith(codigo + " | Massa corrida | Gesso em pó | "), achadas.get(0));
			Shell alteracao = alterar(pesquisa, "Composição");
			Text novaQtde = controles(alteracao, Text.class).get(0);
			naTela(() -> novaQtde.setText("3"));
			clicar(botao(alteracao, "Gravar"));
			fechou(alteracao);
			// The quantity 3 is stored with three decimals.
			assertEquals("3.000", valor("select nqtde from composicao where ncodigo = " + codigo));
			excluir(pesquisa);
			assertEquals(List.of(), pesquisar(pesquisa, "massa corrida"));
			naTela(pesquisa::close);
		});
	}

	@Test
	void usuarioCadastradoAtrasDaSenhaAdministrativaEntraComASenhaAlteradaEExcluido() throws Exception {
		naJanelaPrincipal(() -> {
			menu("Cadastros", "Usuários", "Cadastrar");
			Shell senha = janela("Acesso restrito");
			Text campo = controles(senha, Text.class).get(0);
			naTela(() -> campo.setText("errada"));
			clicar(botao(senha, "Ok"));
			// A wrong password is answered with a message. After Cancelar, no Cadastros window may
			// be open.
			ok();
			clicar(botao(senha, "Cancelar"));
			fechou(senha);
			assertFalse(naTela(() -> Arrays.stream(Display.getDefault().getShells()).anyMatch(j -> j.getText().contains("Cadastros"))));

			menuDeUsuarios("Cadastrar");
			Shell tela = janela("Cadastros");
			List<Text> campos = controles(tela, Text.class); // código, nome, senha
			naTela(() -> {
				campos.get(1).setText("CONFERENTE");
				campos.get(2).setText("1234");
			});
			clicar(botao(tela, "Gravar"));
			assertEquals("", naTela(() -> campos.get(1).getText()));
			naTela(tela::close);
			// The code column of usuario is codigo, not ncodigo as in the other tables.
			String codigo = valor("select codigo from usuario where nome = 'CONFERENTE'");
			// The new user gets 25 usuario_modulo rows, each with incluir, alterar, consultar and
			// excluir at 0.
			assertEquals("25", valor("select count(*) from usuario_modulo where usuario = " + codigo
					+ " and incluir + alterar + consultar + excluir = 0"));
			// The lowercase login still finds the user stored as CONFERENTE.
			assertEquals(codigo, new Usuario().carregar("conferente", "1234").getCodigo().toString());

			menuDeUsuarios("Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			// The user search lists the code and the name.
			assertEquals(List.of(codigo + " | CONFERENTE"), pesquisar(pesquisa, "confer"));
			// Text 2 is the password. After the change, only the new password loads the user.
			gravarAlteracao(alterar(pesquisa), 2, "4321");
			// carregar returns null for the old password.
			assertNull(new Usuario().carregar("CONFERENTE", "1234"));
			assertEquals(codigo, new Usuario().carregar("CONFERENTE", "4321").getCodigo().toString());
			excluir(pesquisa);
			assertEquals(List.of(), pesquisar(pesquisa, "confer"));
			// Deleting the user also removes its usuario_modulo rows.
			assertEquals("0", valor("select count(*) from usuario_modulo where usuario = " + codigo));
			naTela(pesquisa::close);
		});
	}
}
