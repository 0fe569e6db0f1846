/*
 * Edits stock adjustment records in a modal window, either entering a series of new ones or
 * changing one existing record. The product is chosen by code through Enter, focus loss or the
 * lookup dialog. Each of these goes through carregarProduto, which sets the produto field and
 * shows the name and current stock. gravar checks permission for changes, then the product, the
 * date and a positive quantity, and can refuse a result below zero stock using efeitoNoEstoque. It
 * then builds a new AjusteEstoque and calls incluirAjusteEstoque or atualizarAjusteEstoque. After
 * an inclusion limparCampos clears the form for the next entry, while a change closes the window.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.AjusteEstoque;
import elneRix.modelo.Produto;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.util.Date;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.mascara.MascaraDatas;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Tela para incluir ou alterar um ajuste de estoque.
 * O estoque do produto é movimentado pelo banco ao gravar o ajuste.
 */
public class CadastrarAjusteEstoque {
	private Shell sShell = null;
	private CLabel cLabelTitulo = null;
	private CLabel cLabelProcura = null;
	private Label labelCodigo = null;
	private Text textCodigo = null;
	private Label labelProduto = null;
	private Text textProduto = null;
	private Text textNomeProduto = null;
	private Label labelEstoque = null;
	private Text textEstoque = null;
	private Label labelData = null;
	private Text textData = null;
	private Label labelTipo = null;
	private Combo comboTipo = null;
	private Label labelQtde = null;
	private Text textQtde = null;
	private Label labelMotivo = null;
	private Text textMotivo = null;
	private Group group = null;
	private Button buttonGravar = null;
	private Button buttonSair = null;
	/**
	 * Parent of the dialog. It is set before createSShell creates the Shell under it.
	 */
	private Shell pai;
	/**
	 * True for the one-argument constructor. In gravar it switches the permission check, the
	 * product reload, the stock base and the save call.
	 */
	private boolean inclusao;
	/**
	 * Last product found by carregarProduto, or null when the typed code did not match. gravar
	 * refuses to save while it is null.
	 */
	private Produto produto = null;
	private AjusteEstoque ajusteOriginal = null; //Ajuste como estava gravado, na alteração
	private TratarTeclas ouvinte = new TratarTeclas();

	/**
	 * Construtor para inclusão.
	 * @param Pai Janela mãe que instanciou esta.
	 */
	public CadastrarAjusteEstoque(Shell Pai) {
		pai = Pai;
		inclusao = true;
		createSShell();
		// The code shown comes from AjusteEstoque.mostrarProximoCodigo, and gravar parses it back
		// into the record.
		textCodigo.setText(new AjusteEstoque().mostrarProximoCodigo());
		textData.setText(Uteis.getDataFormatadaServidor());
		textProduto.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * Construtor para alteração.
	 * @param Pai Janela mãe que instanciou esta.
	 * @param codigoAjuste Código do ajuste a ser alterado.
	 */
	public CadastrarAjusteEstoque(Shell Pai, String codigoAjuste) {
		pai = Pai;
		inclusao = false;
		createSShell();
		mostrarDados(codigoAjuste);
		// mostrarDados has disabled the product field, so focus starts on the date.
		textData.forceFocus();
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Movimentação");
		sShell.setSize(new Point(489, 316));
		// With no layout, every widget keeps the absolute bounds set below.
		sShell.setLayout(null);
		Interface.centralizarShell(sShell);
		cLabelTitulo = new CLabel(sShell, SWT.NONE);
		cLabelTitulo.setText(" Ajuste de estoque");
		cLabelTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabelTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabelTitulo.setBounds(new Rectangle(0, 0, 483, 45));
		labelCodigo = new Label(sShell, SWT.RIGHT);
		labelCodigo.setBounds(new Rectangle(20, 59, 62, 17));
		labelCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCodigo.setText("Código");
		textCodigo = new Text(sShell, SWT.BORDER);
		textCodigo.setBounds(new Rectangle(86, 55, 76, 24));
		textCodigo.setEnabled(false);
		textCodigo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelProduto = new Label(sShell, SWT.RIGHT);
		labelProduto.setBounds(new Rectangle(20, 84, 62, 17));
		labelProduto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelProduto.setText("Produto");
		textProduto = new Text(sShell, SWT.BORDER);
		textProduto.setBounds(new Rectangle(86, 80, 62, 24));
		textProduto.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textProduto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textProduto.setToolTipText(ConfigSistema.getToolTipTextConsulta());
		textProduto.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter loads the product and moves on to the date only when one was found,
				// otherwise focus stays here. The configured lookup key opens the product search
				// instead.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					carregarProduto(textProduto.getText());
					if (produto != null) textData.forceFocus();
				} else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
					consultarProduto();
				}
			}
		});
		// Leaving the field also loads the product, so an unmatched or empty code clears name and
		// stock and resets produto to null.
		textProduto.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				carregarProduto(textProduto.getText());
			}
		});
		textNomeProduto = new Text(sShell, SWT.BORDER);
		textNomeProduto.setBounds(new Rectangle(149, 80, 300, 24));
		textNomeProduto.setEnabled(false);
		textNomeProduto.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textNomeProduto.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		cLabelProcura = new CLabel(sShell, SWT.CENTER);
		cLabelProcura.setText("");
		cLabelProcura.setImage(new Image(Display.getCurrent(),
				CadastrarAjusteEstoque.class.getResourceAsStream("/elneRix/icones/procura.png")));
		cLabelProcura.setBounds(new Rectangle(452, 80, 22, 24));
		// Clicking the search icon works only while the product field is enabled, so the product
		// of an existing adjustment cannot be swapped this way.
		cLabelProcura.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (textProduto.getEnabled()) consultarProduto();
			}
		});
		labelEstoque = new Label(sShell, SWT.RIGHT);
		labelEstoque.setBounds(new Rectangle(250, 109, 95, 17));
		labelEstoque.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelEstoque.setText("Estoque atual");
		// Display only, filled and cleared by carregarProduto.
		textEstoque = new Text(sShell, SWT.BORDER | SWT.RIGHT);
		textEstoque.setBounds(new Rectangle(349, 105, 100, 24));
		textEstoque.setEnabled(false);
		textEstoque.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textEstoque.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelData = new Label(sShell, SWT.RIGHT);
		labelData.setBounds(new Rectangle(20, 109, 62, 17));
		labelData.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelData.setText("Data");
		textData = new Text(sShell, SWT.BORDER);
		textData.setBounds(new Rectangle(86, 105, 100, 24));
		textData.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textData.addFocusListener(MascaraDatas.getFormatarDatas());
		textData.addKeyListener(ouvinte);
		labelTipo = new Label(sShell, SWT.RIGHT);
		labelTipo.setBounds(new Rectangle(20, 134, 62, 17));
		labelTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelTipo.setText("Tipo");
		comboTipo = new Combo(sShell, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboTipo.setBounds(new Rectangle(86, 130, 100, 24));
		comboTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		//O índice é o valor gravado em ntipo: 0 entrada, 1 saída
		comboTipo.add("Entrada");
		comboTipo.add("Saída");
		comboTipo.select(0);
		comboTipo.addKeyListener(ouvinte);
		labelQtde = new Label(sShell, SWT.RIGHT);
		labelQtde.setBounds(new Rectangle(20, 159, 62, 17));
		labelQtde.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelQtde.setText("Qtde");
		textQtde = new Text(sShell, SWT.BORDER | SWT.RIGHT);
		textQtde.setBounds(new Rectangle(86, 155, 100, 24));
		textQtde.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		textQtde.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Selecting on focus gain lets a new quantity overwrite the old one.
		textQtde.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				textQtde.selectAll();
			}
		});
		textQtde.addKeyListener(ouvinte);
		labelMotivo = new Label(sShell, SWT.RIGHT);
		labelMotivo.setBounds(new Rectangle(20, 184, 62, 17));
		labelMotivo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelMotivo.setText("Motivo");
		textMotivo = new Text(sShell, SWT.BORDER);
		textMotivo.setBounds(new Rectangle(86, 180, 363, 24));
		textMotivo.setTextLimit(200);
		textMotivo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Enter in the motive field moves focus to Gravar instead of going through the shared key
		// listener.
		textMotivo.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					buttonGravar.forceFocus();
				}
			}
		});
		// The empty group, only 9 pixels high, draws a thin frame above the buttons.
		group = new Group(sShell, SWT.NONE);
		group.setBounds(new Rectangle(86, 212, 363, 9));
		buttonGravar = new Button(sShell, SWT.NONE);
		buttonGravar.setText("&Gravar");
		buttonGravar.setBounds(new Rectangle(372, 228, 77, 23));
		buttonGravar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				gravar();
			}
		});
		buttonSair = new Button(sShell, SWT.NONE);
		buttonSair.setText("&Sair");
		buttonSair.setBounds(new Rectangle(295, 228, 77, 23));
		buttonSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
	}

	/**
	 * Abre a consulta de produtos e mostra o escolhido.
	 */
	private void consultarProduto() {
		Integer codigo = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
		// A null code leaves the current product and fields unchanged.
		if (codigo != null) {
			carregarProduto(codigo.toString());
			if (produto != null) textData.forceFocus();
		}
	}

	/**
	 * Localiza o produto digitado e mostra o nome e o estoque atual.
	 */
	private void carregarProduto(String codigo) {
		try {
			// For example, " 007" is trimmed and parsed to 7. Empty or non-numeric text throws
			// NumberFormatException and is treated as not found.
			produto = new Produto(sShell).localizarProduto(Integer.valueOf(Integer.parseInt(codigo.trim())));
		} catch (NumberFormatException exe) {
			produto = null;
		}
		if (produto != null) {
			// The field is rewritten with the product's own code, so " 007" becomes "7".
			textProduto.setText(produto.getCodigo().toString());
			textNomeProduto.setText(produto.getNome());
			textEstoque.setText(ConverteNumeros.changeNumberDbUser(produto.getQtdeAtual().floatValue()));
		} else {
			textNomeProduto.setText("");
			textEstoque.setText("");
		}
	}

	/**
	 * Mostra o ajuste para alteração. O produto não muda na alteração.
	 * @param codigoAjuste Código do ajuste.
	 */
	private void mostrarDados(String codigoAjuste) {
		// The stored record is kept in ajusteOriginal so gravar can take its effect out of the
		// stock check.
		ajusteOriginal = new AjusteEstoque().localizarAjuste(codigoAjuste);
		textCodigo.setText(ajusteOriginal.getCodigo().toString());
		carregarProduto(ajusteOriginal.getProduto().toString());
		// Disabling the product field also disables the search icon, keeping the adjustment tied
		// to its product.
		textProduto.setEnabled(false);
		textData.setText(ConverteDatas.convDateBeanUser(ajusteOriginal.getData()));
		comboTipo.select(ajusteOriginal.getTipo().intValue());
		textQtde.setText(ConverteNumeros.changeNumberDbUser(ajusteOriginal.getQtde().floatValue()));
		textMotivo.setText(ajusteOriginal.getMotivo());
	}

	/**
	 * Valida e grava o ajuste.
	 */
	private void gravar() {
		try {
			// Changing an existing adjustment needs Permissao.possuiPermissao(14, 1). Without it,
			// gravar returns with nothing saved.
			if (!inclusao && !Permissao.possuiPermissao(14, 1)) return;

			// On inclusion the typed code is loaded again, so a code edited without Enter or focus
			// loss is still used. On a change, the product loaded by mostrarDados is kept.
			if (inclusao) carregarProduto(textProduto.getText());
			if (produto == null) {
				Uteis.exibirMensagem(textProduto, "Selecione o produto!");
				return;
			}
			Date data = ConverteDatas.convDateUserBean(textData.getText());
			if (data == null) {
				Uteis.exibirMensagem(textData, "Verifique a data informada!");
				return;
			}
			// A failed conversion (null) and a zero or negative amount are rejected alike. The
			// direction comes from the type, not from the sign.
			Float qtde = ConverteNumeros.convFloatUserBean(textQtde.getText());
			if (qtde == null || qtde.floatValue() <= 0) {
				Uteis.exibirMensagem(textQtde, "A quantidade tem que ser maior do que zero!");
				return;
			}
			int tipo = comboTipo.getSelectionIndex();
			// The check runs only when the setting equals "false", ignoring case. Any other value
			// lets the stock go negative.
			if ("false".equalsIgnoreCase(ConfigSistema.getPermitirAjusteDeEstoqueNegativo())) {
				//Estoque sem este ajuste: na alteração desfaz o efeito do ajuste gravado
				float estoque = produto.getQtdeAtual().floatValue();
				if (!inclusao) {
					// Worked example: stock 10 with an original exit of 4 gives 10 - (-4) = 14
					// without it. A new exit of 15 then gives -1 and is refused, while an exit of
					// 14 gives 0 and passes.
					estoque -= efeitoNoEstoque(ajusteOriginal.getTipo().intValue(), ajusteOriginal.getQtde().floatValue());
				}
				// On inclusion the current stock is used as is. Stock 3 with an exit of 5 gives -2
				// and is refused, while an entry of 5 gives 8.
				if (estoque + efeitoNoEstoque(tipo, qtde.floatValue()) < 0) {
					Uteis.exibirMensagem(textQtde, "O ajuste deixaria o estoque do produto negativo!");
					return;
				}
			}

			// A fresh object is filled each time instead of reusing ajusteOriginal. Its code comes
			// from the disabled code field.
			AjusteEstoque ajuste = new AjusteEstoque();
			ajuste.setCodigo(Integer.valueOf(Integer.parseInt(textCodigo.getText())));
			ajuste.setProduto(produto.getCodigo());
			ajuste.setData(data);
			ajuste.setTipo(Integer.valueOf(tipo));
			ajuste.setQtde(qtde);
			ajuste.setMotivo(textMotivo.getText());

			if (inclusao) {
				// After a successful inclusion the window stays open and is cleared for the next
				// adjustment. A failed one keeps the fields as typed.
				if (ajuste.incluirAjusteEstoque()) limparCampos();
			} else {
				// A successful change closes the window. On failure it stays open.
				if (ajuste.atualizarAjusteEstoque()) sShell.close();
			}
		} catch (Exception exe) {
			// Exceptions, including an unparseable code, are printed and leave the window open.
			exe.printStackTrace();
		}
	}

	/**
	 * Quanto o ajuste soma ao estoque: entrada soma, saída subtrai.
	 */
	private static float efeitoNoEstoque(int tipo, float qtde) {
		// Only 0 counts as an entry, and any other type index subtracts. For example, (0, 3) gives
		// 3 and (1, 3) gives -3.
		return tipo == 0 ? qtde : -qtde;
	}

	/**
	 * Limpa os campos para incluir outro ajuste.
	 */
	private void limparCampos() {
		produto = null;
		// The code is fetched again from mostrarProximoCodigo instead of being reused. The date is
		// kept for the next adjustment, while the type returns to Entrada.
		textCodigo.setText(new AjusteEstoque().mostrarProximoCodigo());
		textProduto.setText("");
		textNomeProduto.setText("");
		textEstoque.setText("");
		textQtde.setText("");
		textMotivo.setText("");
		comboTipo.select(0);
		textProduto.forceFocus();
	}

}
