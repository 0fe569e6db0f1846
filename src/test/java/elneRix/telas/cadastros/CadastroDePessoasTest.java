/*
 * Walks the customer, supplier, salesperson and establishment registrations from the main window
 * menus. Each record is saved through its form, found in the search window and changed through the
 * form opened from there. It is then deleted, or the delete is refused while an orcamento or
 * purchase row uses it. Refusal tests press Gravar with one required value missing or invalid at a
 * time, then check that the row count or the stored values did not change. Many fields are reached
 * by their position through texto, so adding or reordering Text controls on a form shifts these
 * indexes.
 */
package elneRix.telas.cadastros;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import elneRix.uteis.ConfigSistema;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Os cadastros de pessoas pelos menus de Cadastros: clientes, fornecedores (com os últimos produtos comprados
 * deles), vendedores e a empresa. Cada um grava pela sua tela e é achado pela pesquisa, alterado pela tela
 * aberta dela; as recusas que o código confere ficam juntas por cadastro.
 */
class CadastroDePessoasTest {

	@BeforeAll
	static void abrir() throws Exception {
		preparar();
	}

	/**
	 * Message watching is switched on before the steps run in the main window.
	 */
	private static void naJanelaPrincipal(Passos passos) throws Exception {
		naPrincipal(() -> {
			vigiarMensagens();
			passos.executar();
		});
	}

	/** Campo de texto da tela pela ordem em que ela os cria. */
	private static Text texto(Shell tela, int ordem) throws Exception {
		// The index counts every Text of the window, so it means something different on each form.
		// Index 0 is the code on the supplier and salesperson forms but the trade name on the
		// establishment form.
		return controles(tela, Text.class).get(ordem);
	}

	private static String lido(Text campo) throws Exception {
		return naTela(() -> campo.getText());
	}

	private static void preencher(Text campo, String valor) throws Exception {
		naTela(() -> campo.setText(valor));
	}

	private static void gravarRecusado(Shell tela) throws Exception {
		clicar(botao(tela, "Gravar"));
		// Each refusal shows one message, and ok() dismisses it so the next step can go on with
		// the same form.
		ok();
	}

	/** Grava a inclusão, que limpa a tela para a próxima, e a fecha. */
	private static void gravarInclusao(Shell tela, Text nome) throws Exception {
		clicar(botao(tela, "Gravar"));
		assertEquals("", lido(nome));
		clicar(botao(tela, "Sair"));
		fechou(tela);
	}

	/** A primeira linha achada na pesquisa, aberta para alterar. */
	private static Shell alterar(Shell pesquisa) throws Exception {
		Table tabela = controles(pesquisa, Table.class).get(0);
		naTela(() -> tabela.setSelection(0));
		teclar(tabela, SWT.CR);
		return janela("Cadastros");
	}

	/** Tecla Del na primeira linha achada na pesquisa, confirmando a exclusão. */
	private static void excluir(Shell pesquisa) throws Exception {
		Table tabela = controles(pesquisa, Table.class).get(0);
		naTela(() -> tabela.setSelection(0));
		teclar(tabela, SWT.DEL);
		responder(true);
	}

	/** Um orçamento do cliente e vendedor dados, que os põe em uso. */
	private static void orcamento(String cliente, String vendedor) throws Exception {
		// The code is max + 1, and coalesce gives 1 on an empty table. The arguments are
		// concatenated into the SQL, so a caller passes the word null to leave the customer or
		// salesperson empty.
		executar("insert into orcamento (ncodigo, ncliente, nvendedor, ddata) values ((select coalesce(max(ncodigo), 0) + 1 from orcamento), "
				+ cliente + ", " + vendedor + ", current_date)");
	}

	@Test
	void clienteGravadoAchadoAlteradoPelaPesquisaEExcluido() throws Exception {
		naJanelaPrincipal(() -> {
			menu("Cadastros", "Clientes", "Cadastrar");
			Shell tela = janela("Cadastros");
			// The code the form proposes is read before saving and used afterwards to find the
			// stored row.
			String codigo = lido(campo(tela, "Código", Text.class));
			Text nome = campo(tela, "Nome", Text.class);
			preencher(nome, "JOSÉ D'ÁVILA");
			preencher(campo(tela, "Cpf", Text.class), "529.982.247-25");
			preencher(campo(tela, "Cidade", Text.class), "1");
			preencher(campo(tela, "Fone", Text.class), "(11) 5555-1234");
			gravarInclusao(tela, nome);
			// Expected, in order: the name, 0 in nfisica_juridica with the natureza left
			// unchanged, the CPF as typed, city 1, the phone, and nsituacao 0.
			assertEquals("JOSÉ D'ÁVILA|0|529.982.247-25|1|(11) 5555-1234|0",
					valor("select cfantasia || '|' || nfisica_juridica || '|' || ccnpj || '|' || ncidade || '|' || cfone || '|' || nsituacao from cliente where ncodigo = " + codigo));

			menu("Cadastros", "Clientes", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			// The search term holds an apostrophe and an accented letter. City 1 is listed by
			// name, and an empty fourth column comes before the phone.
			assertEquals(List.of(codigo + " | JOSÉ D'ÁVILA | SAO PAULO |  | (11) 5555-1234"), pesquisar(pesquisa, "D'ÁVILA"));
			Shell alteracao = alterar(pesquisa);
			assertEquals("529.982.247-25", lido(campo(alteracao, "Cpf", Text.class)));
			// Text 9 of the opened form shows the name of city 1.
			assertEquals("SAO PAULO", lido(texto(alteracao, 9)));
			preencher(campo(alteracao, "Fone", Text.class), "(11) 4444-0000");
			clicar(botao(alteracao, "Gravar"));
			fechou(alteracao);
			assertEquals("(11) 4444-0000", valor("select cfone from cliente where ncodigo = " + codigo));

			// The search window stays open during the change, so the same window deletes the row
			// and then finds nothing.
			excluir(pesquisa);
			assertEquals(List.of(), pesquisar(pesquisa, "D'ÁVILA"));
			assertNull(valor("select ncodigo from cliente where ncodigo = " + codigo));
			naTela(pesquisa::close);
		});
	}

	@Test
	void clienteSemNomeSemCidadeComCpfOuCnpjInvalidoEEmUsoRecusado() throws Exception {
		// CPF validation is forced on, and the previous setting is restored in finally so other
		// tests keep theirs.
		String validar = ConfigSistema.getDeveValidarCpf();
		ConfigSistema.setDeveValidarCpf("true");
		try {
			naJanelaPrincipal(() -> {
				String clientes = valor("select count(*) from cliente");
				menu("Cadastros", "Clientes", "Cadastrar");
				Shell tela = janela("Cadastros");
				Text nome = campo(tela, "Nome", Text.class), documento = campo(tela, "Cpf", Text.class);
				Combo natureza = campo(tela, "Natureza", Combo.class);
				// Refusals in order: nothing filled, then a name without a city, then a CPF that
				// differs from the accepted one only in its last digit.
				gravarRecusado(tela);
				preencher(nome, "MERCADO BOM PREÇO");
				gravarRecusado(tela);
				preencher(campo(tela, "Cidade", Text.class), "1");
				preencher(documento, "529.982.247-24");
				gravarRecusado(tela);
				naTela(() -> {
					// A programmatic select does not fire Selection in SWT, so the listener is
					// notified by hand before the CNPJ is typed.
					natureza.select(1);
					natureza.notifyListeners(SWT.Selection, new Event());
				});
				preencher(documento, "11.222.333/0001-80");
				gravarRecusado(tela);
				// After four refusals the count is still the starting one.
				assertEquals(clientes, valor("select count(*) from cliente"));
				preencher(documento, "11.222.333/0001-81");
				gravarInclusao(tela, nome);
				String codigo = valor("select ncodigo from cliente where cfantasia = 'MERCADO BOM PREÇO'");
				// The orcamento puts the customer in use. Its delete below is refused with a
				// message, and the row is still found, with an empty phone.
				orcamento(codigo, "null");

				menu("Cadastros", "Clientes", "Pesquisar");
				Shell pesquisa = janela("Pesquisa");
				pesquisar(pesquisa, "BOM PREÇO");
				excluir(pesquisa);
				ok();
				assertEquals(List.of(codigo + " | MERCADO BOM PREÇO | SAO PAULO |  | "), pesquisar(pesquisa, "BOM PREÇO"));
				naTela(pesquisa::close);
			});
		} finally {
			ConfigSistema.setDeveValidarCpf(validar);
		}
	}

	@Test
	void fornecedorGravadoAchadoAlteradoComOsUltimosProdutosCompradosEEmUsoNaoExcluido() throws Exception {
		naJanelaPrincipal(() -> {
			menu("Cadastros", "Fornecedores", "Cadastrar");
			Shell tela = janela("Cadastros");
			String codigo = lido(texto(tela, 0));
			Text fantasia = texto(tela, 1);
			preencher(fantasia, "DISTRIBUIDORA NORTE");
			// Text 3 takes the CNPJ and text 7 the city code. The stored row gets nfisica_juridica
			// 1.
			preencher(texto(tela, 3), "11.222.333/0001-81");
			preencher(texto(tela, 7), "1");
			gravarInclusao(tela, fantasia);
			assertEquals("DISTRIBUIDORA NORTE|1|11.222.333/0001-81|1",
					valor("select cfantasia || '|' || nfisica_juridica || '|' || ccnpj || '|' || ncidade from fornecedor where ncodigo = " + codigo));

			String produto = valor("select coalesce(max(ncodigo), 0) + 1 from produto");
			executar("insert into produto (ncodigo, cnome, ngrupo) values (" + produto + ", 'ARRUELA 8MM', 1)");
			String compra = valor("select coalesce(max(ncodigo), 0) + 1 from compra");
			executar("insert into compra (ncodigo, nfornecedor, ddata) values (" + compra + ", " + codigo + ", '2024-02-10')");
			// The values go by column position: code, purchase, product, quantity 10, price 12.5
			// and total 125 (10 x 12.5).
			executar("insert into item_da_compra values ((select coalesce(max(ncodigo), 0) + 1 from item_da_compra), " + compra + ", " + produto + ", 10, 12.5, 125)");

			menu("Cadastros", "Fornecedores", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			// The lowercase term norte finds the uppercase name.
			assertEquals(List.of(codigo + " | DISTRIBUIDORA NORTE | SAO PAULO |  | "), pesquisar(pesquisa, "norte"));
			Shell alteracao = alterar(pesquisa);
			clicar(botao(alteracao, "Visualizar os últimos produtos deste fornecedor"));
			Shell produtos = janela("Produtos do fornecedor");
			Table tabela = controles(produtos, Table.class).get(0);
			// The window lists the product code, the name, the purchase date as dd/MM/yyyy and the
			// unit price 12,50.
			assertEquals(produto + " | ARRUELA 8MM | 10/02/2024 | 12,50",
					naTela(() -> String.join(" | ", tabela.getItem(0).getText(0), tabela.getItem(0).getText(1), tabela.getItem(0).getText(2), tabela.getItem(0).getText(3))));
			clicar(botao(produtos, "Sair"));
			fechou(produtos);
			preencher(texto(alteracao, 12), "(21) 3333-2222");
			clicar(botao(alteracao, "Gravar"));
			fechou(alteracao);
			assertEquals("(21) 3333-2222", valor("select cfone from fornecedor where ncodigo = " + codigo));

			// The purchase keeps the supplier in use, so the delete is answered with a message and
			// the row stays.
			excluir(pesquisa);
			ok();
			assertEquals(codigo, valor("select ncodigo from fornecedor where ncodigo = " + codigo));
			naTela(pesquisa::close);
		});
	}

	@Test
	void fornecedorSemNomeOuSemCidadeRecusado() throws Exception {
		naJanelaPrincipal(() -> {
			String fornecedores = valor("select count(*) from fornecedor");
			menu("Cadastros", "Fornecedores", "Cadastrar");
			Shell tela = janela("Cadastros");
			// A city without a name is refused, then a name without a city, with text 7 cleared
			// back.
			preencher(texto(tela, 7), "1");
			gravarRecusado(tela);
			preencher(texto(tela, 7), "");
			preencher(texto(tela, 1), "ATACADO SUL");
			gravarRecusado(tela);
			clicar(botao(tela, "Sair"));
			fechou(tela);
			assertEquals(fornecedores, valor("select count(*) from fornecedor"));
		});
	}

	@Test
	void vendedorGravadoAchadoEAlteradoPelaPesquisa() throws Exception {
		naJanelaPrincipal(() -> {
			menu("Cadastros", "Vendedores", "Cadastrar");
			Shell tela = janela("Cadastros");
			String codigo = lido(texto(tela, 0));
			Text nome = texto(tela, 1);
			preencher(nome, "ANA VENDAS");
			// Text 5 is typed as dd/MM/yyyy and stored as yyyy-MM-dd. Text 7, the commission, is
			// typed as 2,5 and stored as 2.50.
			preencher(texto(tela, 5), "15/03/1985");
			preencher(visivel(texto(tela, 7), "Comissão"), "2,5");
			preencher(texto(tela, 8), "1");
			preencher(texto(tela, 13), "(11) 2222-3333");
			TabFolder abas = controles(tela, TabFolder.class).get(0);
			// Text 16 is on the second tab, so that tab is selected before the field is filled.
			naTela(() -> abas.setSelection(1));
			preencher(visivel(texto(tela, 16), "E-mail"), "ana@loja.com.br");
			gravarInclusao(tela, nome);
			assertEquals("ANA VENDAS|1985-03-15|2.50|1|ana@loja.com.br",
					valor("select cnome || '|' || dnascimento || '|' || ncomissao || '|' || ncidade || '|' || cemail from vendedor where ncodigo = " + codigo));

			menu("Cadastros", "Vendedores", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			assertEquals(List.of(codigo + " | ANA VENDAS | SAO PAULO |  | (11) 2222-3333"), pesquisar(pesquisa, "ana vend"));
			Shell alteracao = alterar(pesquisa);
			assertEquals("15/03/1985", lido(texto(alteracao, 5)));
			preencher(texto(alteracao, 7), "3,75");
			clicar(botao(alteracao, "Gravar"));
			fechou(alteracao);
			assertEquals("3.75", valor("select ncomissao from vendedor where ncodigo = " + codigo));
			naTela(pesquisa::close);
		});
	}

	@Test
	void vendedorSemNomeSemComissaoSemCidadeEEmUsoRecusado() throws Exception {
		naJanelaPrincipal(() -> {
			String vendedores = valor("select count(*) from vendedor");
			menu("Cadastros", "Vendedores", "Cadastrar");
			Shell tela = janela("Cadastros");
			Text nome = texto(tela, 1);
			// Refused in turn: no name, then no commission (text 7), then no city (text 8).
			preencher(texto(tela, 7), "1");
			preencher(texto(tela, 8), "1");
			gravarRecusado(tela);
			preencher(nome, "RUI BALCÃO");
			preencher(texto(tela, 7), "");
			gravarRecusado(tela);
			preencher(texto(tela, 7), "1");
			preencher(texto(tela, 8), "");
			gravarRecusado(tela);
			assertEquals(vendedores, valor("select count(*) from vendedor"));
			preencher(texto(tela, 8), "1");
			gravarInclusao(tela, nome);
			String codigo = valor("select ncodigo from vendedor where cnome = 'RUI BALCÃO'");
			// An orcamento for customer 1 with this salesperson puts the salesperson in use, so
			// the delete below is refused.
			orcamento("1", codigo);

			menu("Cadastros", "Vendedores", "Pesquisar");
			Shell pesquisa = janela("Pesquisa");
			pesquisar(pesquisa, "RUI BALC");
			excluir(pesquisa);
			ok();
			assertEquals(codigo, valor("select ncodigo from vendedor where ncodigo = " + codigo));
			naTela(pesquisa::close);
		});
	}

	@Test
	void empresaAlteradaEMostradaAoReabrir() throws Exception {
		// The trade name and CNPJ are read before the change and written back in finally, so the
		// establishment row is left as the other tests find it.
		String antes = valor("select cfantasia || '|' || ccnpj from estabelecimento");
		try {
			naJanelaPrincipal(() -> {
				menu("Cadastros", "Estabelecimento");
				Shell tela = janela("Cadastros");
				// Text 0 is the trade name and text 9 the CNPJ. Text 3 shows the name of the city.
				assertEquals(antes, naTela(() -> texto(tela, 0).getText() + "|" + texto(tela, 9).getText()));
				assertEquals("SAO PAULO", lido(texto(tela, 3)));
				preencher(texto(tela, 0), "LOJA D'OURO");
				preencher(texto(tela, 9), "11.222.333/0001-81");
				clicar(botao(tela, "Gravar"));
				fechou(tela);
				assertEquals("LOJA D'OURO|11.222.333/0001-81", valor("select cfantasia || '|' || ccnpj from estabelecimento"));

				menu("Cadastros", "Estabelecimento");
				Shell reaberta = janela("Cadastros");
				assertEquals("LOJA D'OURO", lido(texto(reaberta, 0)));
				clicar(botao(reaberta, "Sair"));
				fechou(reaberta);
			});
		} finally {
			String[] valores = antes.split("\\|");
			executar("update estabelecimento set cfantasia = '" + valores[0] + "', ccnpj = '" + valores[1] + "'");
		}
	}

	@Test
	void empresaSemNomeSemCidadeOuSemCnpjRecusada() throws Exception {
		String antes = valor("select cfantasia || '|' || ncidade || '|' || ccnpj from estabelecimento");
		naJanelaPrincipal(() -> {
			menu("Cadastros", "Estabelecimento");
			Shell tela = janela("Cadastros");
			String fantasia = lido(texto(tela, 0));
			preencher(texto(tela, 0), "");
			gravarRecusado(tela);
			preencher(texto(tela, 0), fantasia);
			// Refused in turn: an empty trade name, then city code 999 with the name restored,
			// then an empty CNPJ with city 1 put back.
			preencher(texto(tela, 2), "999");
			gravarRecusado(tela);
			preencher(texto(tela, 2), "1");
			preencher(texto(tela, 9), "");
			gravarRecusado(tela);
			clicar(botao(tela, "Sair"));
			fechou(tela);
		});
		// Checked after the window steps end: none of the three refusals changed the stored row.
		assertEquals(antes, valor("select cfantasia || '|' || ncidade || '|' || ccnpj from estabelecimento"));
	}
}
