package elneRix.telas.cadastros;

import elneRix.modelo.ComposicaoProduto;
import elneRix.modelo.Produto;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.ParseException;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Formulário para fazer a composição de uma determinada produto final. Nesta
 * mesma janela, o usuário pode fazer updates.
 */
public class CadastrarComposicaoProduto {

	private Shell sShell = null; // @jve:decl-index=0:visual-constraint="87,22"

	private CLabel lblComposioDoProduto;

	private Combo combo = null;

	private Combo combo1 = null;

	private Text text1 = null;

	private Group group = null;

	private Button button = null;

	private Button button1 = null;

	// Labels
	private Label label1 = null;

	private Label label11 = null;

	private Label label12 = null;

	private TratarTeclas ouvinte = new TratarTeclas();

	// Este código vazio, indica o estado de INCLUSÃO. Com o código preenchido,
	// indica o estado de ALTERAÇÃO
	private Integer codigo = null;

	// Formatador de números
	private NumberFormat nf = NumberFormat.getNumberInstance();

	/**
	 * Construtor do formulário de composição inicializado para cadastrar novos
	 * composições
	 * 
	 */
	public CadastrarComposicaoProduto() {
		createSShell();

		// Exibe o formato correto nos campos
		inicializarNumberFormat();

		sShell.open();
	}

	/**
	 * Construtor do formulário de composição inicializado para alterar uma
	 * produto já preenchida
	 * 
	 * @param codigo
	 *            Código do PROD_COMPOSICAO
	 */
	public CadastrarComposicaoProduto(Integer codigo) {

		// Monta a janela
		createSShell();

		// Must be set before the form opens. The Gravar listener treats null as inclusion and any
		// other value as alteration.
		this.codigo = codigo;

		// Exibe o formato correto nos campos
		inicializarNumberFormat();

		// mostrarDados formats the quantity with nf, so inicializarNumberFormat has to run first.
		mostrarDados(codigo);

		sShell.open();
	}

	/**
	 * Inicializa o formatador de números para exibir sempre quatro casas
	 * decimais.
	 * 
	 */
	private void inicializarNumberFormat() {
		// Both limits are 4, so in a pt-BR default locale 2,5 is shown as 2,5000. Separators
		// always follow the default locale of getNumberInstance.
		nf.setMaximumFractionDigits(4);
		nf.setMinimumFractionDigits(4);
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {

		sShell = new Shell(Principal.getSShell(), SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		Uteis.liberarRecursosAoFechar(sShell);

		sShell.setText("Cadastros");

		sShell.setSize(new Point(343, 228));
		sShell.setText("Composição");
		// With no layout, every widget is placed only by its own bounds.
		sShell.setLayout(null);

		Interface.centralizarShell(sShell);

		lblComposioDoProduto = new CLabel(sShell, SWT.NONE);
		lblComposioDoProduto.setBounds(new Rectangle(0, 0, 337, 45));
		lblComposioDoProduto.setFont(new Font(Display.getDefault(), "Arial",
				18, SWT.BOLD));
		lblComposioDoProduto.setText(" Composição do produto");
		lblComposioDoProduto.setBackground(Display.getCurrent()
				.getSystemColor(SWT.COLOR_WHITE));

		createCombo();
		createCombo1();

		text1 = new Text(sShell, SWT.BORDER);
		text1.setBounds(new Rectangle(89, 107, 125, 24));
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.addKeyListener(ouvinte);
		text1.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event) {
				// NumberFormat.parse reads only the leading number, so "3abc" becomes 3 and is
				// shown with four decimals. Text with no leading number throws, and the field is
				// emptied.
				try {
					// Formata o número antes de inserir
					String conteudo = nf.format(nf.parse(text1.getText()));
					// Aplica a máscara
					text1.setText(conteudo);
				} catch (Exception e) {
					// Apaga o conteúdo
					text1.setText("");
				}
			}
		});

		createGroup();

		button = new Button(sShell, SWT.NONE);
		button.setLocation(new Point(247, 160));
		button.setText("&Gravar");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// The blank entry at index 0 means no product was chosen. The quantity must also
				// pass isUserNumber before anything is saved.
				try {
					// Ve se os campos foram preenchidos normalmente
					if (combo.getText().equals("")
							|| combo1.getText().equals("")
							|| !ConverteNumeros.isUserNumber(text1.getText())) {
						Uteis
								.exibirMensagem(combo,
										"Verifique se os campos foram preenchidos corretamente!");
						return;
					}

					// Recupera o código do produto final e base (aspas
					// duplicadas para o SQL)
					ResultSet rs = Gerente
							.selecionaSQL("select ncodigo from produto where cnome='"
									+ combo.getText().replace("'", "''") + "'");
					// Single quotes are doubled so the name stays inside the SQL literal. Only the
					// first matching row supplies the code.
					rs.next();
					Integer produtoFinal = rs.getInt("ncodigo");
					rs.close();

					rs = Gerente
							.selecionaSQL("select ncodigo from produto where cnome='"
									+ combo1.getText().replace("'", "''") + "'");
					rs.next();
					Integer produtoBase = rs.getInt("ncodigo");
					rs.close();

					// Preenche os dados da composição
					ComposicaoProduto c = new ComposicaoProduto();
					c.setCodigo(codigo);
					c.setProdutoFinal(produtoFinal);
					c.setProdutoBase(produtoBase);
					// Stored as a Float, which holds about seven significant digits, so 1234,5678
					// may not come back exactly.
					c.setQtde(formatarNumeroUserDb(text1.getText()));

					// INCLUIR OU ALTERAR
					if (codigo == null) {
						// Incluir
						if (c.cadastrarComposicao()) {
							// limpar campos...
							limparCampos();
						}
					} else {

						// Only alteration checks permission. Inclusion saves without this check.
						if (Permissao.possuiPermissao(11, 1) == false)
							return;

						if (c.alterarComposicao()) {
							// Fechar form
							sShell.close();
						}
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});

		button1 = new Button(sShell, SWT.NONE);
		button1.setLocation(new Point(170, 160));
		button1.setText("&Cancelar");
		button1.setSize(new Point(77, 23));
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});

		label1 = new Label(sShell, SWT.RIGHT);
		label1.setBounds(new Rectangle(9, 59, 77, 16));
		label1
				.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label1.setText("Produto Ind.");

		label11 = new Label(sShell, SWT.RIGHT);
		label11.setBounds(new Rectangle(1, 85, 85, 16));
		label11.setText("Matéria prima");
		label11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

		label12 = new Label(sShell, SWT.RIGHT);
		label12.setBounds(new Rectangle(25, 111, 61, 16));
		label12.setText("Qtde");
		label12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

	}

	/**
	 * Converte uma String com um número (digitada pelo usuário de acordo com a
	 * configuração local) para Float (sem formatações ou máscaras)
	 * 
	 * @param numero
	 *            número digitado pelo usuário
	 * @return o número convertido
	 * @throws ParseException
	 */
	private Float formatarNumeroUserDb(String numero) throws ParseException {
		// Parses with the same locale and formatter as the display, so text shown as 1.234,5000 in
		// pt-BR becomes 1234.5.
		return nf.parse(numero).floatValue();
	}

	/**
	 * This method initializes combo
	 */
	private void createCombo() {
		combo = new Combo(sShell, SWT.READ_ONLY);
		combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		combo.setBounds(new Rectangle(89, 55, 235, 24));
		combo.addKeyListener(ouvinte);
		// This blank first entry lets select(0) start with no product chosen. It is also what the
		// Gravar check rejects.
		combo.add("");

		// Lança todos os produtos industrializados
		try {
			ResultSet rs = Produto.mostrarProdutosIndustrializados();
			while (rs.next())
				combo.add(rs.getString("cnome"));
			rs.close();
		} catch (Exception exe) {
			// If the query fails, the list keeps only the blank entry.
			exe.printStackTrace();
		}

		combo.select(0);
	}

	/**
	 * This method initializes combo1
	 */
	private void createCombo1() {
		combo1 = new Combo(sShell, SWT.READ_ONLY);
		combo1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		combo1.setBounds(new Rectangle(89, 81, 235, 24));
		combo1.addKeyListener(ouvinte);
		combo1.add("");

		// Lança todos os produtos do tipo matéria prima
		try {
			ResultSet rs = Produto.mostrarMateriaPrima();
			while (rs.next())
				combo1.add(rs.getString("cnome"));
			rs.close();
		} catch (Exception exe) {
			exe.printStackTrace();
		}
		combo1.select(0);
	}

	/**
	 * This method initializes group
	 */
	private void createGroup() {
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(89, 140));
		group.setSize(new Point(235, 9));
	}

	/**
	 * Limpa os campos para uma nova composição
	 * 
	 * 
	 */
	private void limparCampos() {
		// Matéria-prima
		combo1.select(0);

		// Limpa a quantidade
		text1.setText("");

		// The finished product stays selected, so several raw materials can be added to it in a
		// row.
		combo.forceFocus();
	}

	/**
	 * Recupera os dados da presente composição e mostra
	 * 
	 * 
	 */
	private void mostrarDados(Integer codigo) {
		// Products are shown by name. Gravar later looks each name up again to get its code.
		try {
			// Recupera os dados da composição
			ComposicaoProduto c = ComposicaoProduto.carregar(codigo);

			// Localiza o produto final
			combo.setText(new Produto().localizarProduto(
					c.getProdutoFinal().intValue()).getNome());

			// Localiza a matéria-prima
			combo1.setText(new Produto().localizarProduto(
					c.getProdutoBase().intValue()).getNome());

			// Mostra a qtde
			text1.setText(nf.format(c.getQtde()));
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}
}
