/*
 * Builds an SWT dialog for one service order or quote. The constructor lays out the widgets, fills
 * the header from the order and from the client's database summary, then loads the order's
 * devices. The device grid, the service and part grids for the selected device, the three totals,
 * the type checkbox and the order itself are static fields, so the static loaders can refresh them
 * without an instance; selecting a device reloads the other two grids, and each grid reload ends
 * by recomputing the order total. Gravar copies the total and validity date into the order, can
 * send payment through a cash or term closing screen, closes the order and offers printing, while
 * closing a new, unsaved order offers to delete it.
 */
package elneRix.telas.movimentacao;

import elneRix.impressos.ComprovanteOrdem;
import elneRix.impressos.NotaPromissoria;
import elneRix.modelo.AparelhoDaOrdem;
import elneRix.modelo.Cliente;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.Ordem;
import elneRix.modelo.Produto;
import elneRix.modelo.ProdutoAparelhoOrdem;
import elneRix.modelo.ServicoAparelhoOrdem;
import elneRix.telas.comum.CondicaoPagamentoSelecionada;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class CadastrarOrdemServico 
{
	/**
	 * Device grid. Like every static field below, it is shared by all instances: each new dialog
	 * replaces it with its own widget, so the static loaders act on the most recently built
	 * dialog.
	 */
	private static Table table = null;
	/**
	 * Service grid for the device selected in table; column 0 holds the hidden service-line code.
	 */
	private static Table table1 = null;
	/**
	 * Order being edited. The constructor writes it through this.ordem, which still targets this
	 * static field; Gravar, the checkbox and the close listener change this object in place.
	 */
	private static Ordem ordem; 
	/**
	 * Parts grid for the device selected in table; column 0 holds the hidden part-line code.
	 */
	private static Table table2 = null;
	/**
	 * Services total of the selected device only, written by mostrarServico.
	 */
	private static Text text5 = null;
	/**
	 * Parts total of the selected device only, written by mostrarProduto.
	 */
	private static Text text6 = null;
	/**
	 * Whole-order total. It is editable, and Gravar parses whatever it holds as the order value.
	 */
	private static Text text4 = null;
	/**
	 * Checked means the type "Ordem", unchecked means "Orçamento"; calcularTotalOrdem forces it
	 * checked whenever the order type is "Ordem".
	 */
	private static Button checkBox = null;
	private Shell      sShell = null;  
	private Group group_1;
	private Label label = null;
	private Text text = null;
	private Label label1 = null;
	private Text text1 = null;
	private Label label2 = null;
	private Text text2 = null;
	private Group group1 = null;
	private Label label3 = null;
	private Label label4 = null;
	private Label label5 = null;
	private Label label6 = null;
	private Label label7 = null;
	private Label label8 = null;
	private Label label9 = null;
	private Label label10 = null;
	private Label label11 = null;
	private Label label12 = null;
	private CLabel cLabel = null;
	private TabFolder tabFolder = null;
	private Composite composite = null;
	private Composite composite1 = null;
	private Composite composite2 = null;
	private Button button = null;
	private Button button1 = null;
	private Button button2 = null;
	/**
	 * Parent shell passed in by the caller and used as the owner of sShell.
	 */
	private Shell pai;
	private Button button3 = null;
	private Button button4 = null;
	private Button button5 = null;
	private Button button6 = null;
	private Button button7 = null;
	private Button button8 = null;
	private Button button9 = null;
	private Button button10 = null;
	/**
	 * When true, verificarOrdem allows every edit without a permission check, and closing the
	 * dialog without saving offers to delete the order.
	 */
	private boolean inclusao;
	/**
	 * Set only after fecharOrdem returns, so the close listener stops offering to delete the
	 * order.
	 */
	private boolean concluiuOrdem;
	private Label label13 = null;
	private Label label14 = null;
	private Label label15 = null;
	private Label label21 = null;
	private Text text21 = null;
	/**
	 * Size in pixels of the photo area; mostrarFoto scales the client picture to exactly these
	 * dimensions.
	 */
	private final int COMPOSITE_X = 125;
	private final int COMPOSITE_Y = 125;
	private Composite compositeFoto;		

	/**
	 * Order of steps matters: createSShell must run first because every field filled below, and
	 * the three grids used by mostrarAparelho, are created there.
	 */
	public CadastrarOrdemServico(Shell Pai,Ordem ordem,boolean inclusao) 
	{
		pai = Pai;
		this.inclusao = inclusao;
		this.ordem = ordem;
		createSShell();
		text2.setText(ordem.getCodigo().toString());
		text1.setText(ordem.getObs());
		// The guarantee date is shown as user text; Gravar later parses this same field back as
		// the validity date.
		text21.setText(ConverteDatas.convDateBeanUser(ordem.getGarantia()));
		// Any type other than "Ordem" leaves the checkbox unchecked, so the dialog treats the
		// order as a quote.
		if(ordem.getTipo().equals("Ordem")){
			checkBox.setSelection(true);
		}
		// Also loads the client photo, so compositeFoto must already exist.
		mostrarDadosCliente();
		mostrarAparelho(ordem.getCodigo());
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell()
	{
		// DIALOG_TRIM gives a title bar and close box; the size is fixed below at 733 by 548.
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Ordem de serviço");
		createGroup();
		createGroup1();
		sShell.setSize(new Point(733, 548));
		Dimension tamanhoTela = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		// Centers on the screen: with a 1366 by 768 screen, x = (1366 - 733) / 2 = 316 and y =
		// (768 - 548) / 2 = 110.
		sShell.setBounds((tamanhoTela.width - retangulo.width) / 2,
				(tamanhoTela.height - retangulo.height) / 2, retangulo.width,
				retangulo.height);
		cLabel = new CLabel(sShell, SWT.NONE);
		cLabel.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		cLabel.setFont(new Font(Display.getDefault(), "Arial",18,SWT.BOLD));
		cLabel.setText(" Ordem de serviço");
		cLabel.setBounds(new Rectangle(0, 0, 727, 45));
		
		createTabFolder();
		// Runs on every close: the title-bar close box, Cancelar, and the close inside Gravar,
		// where concluiuOrdem is already true so nothing is asked.
		sShell.addShellListener(new org.eclipse.swt.events.ShellAdapter() {
			public void shellClosed(org.eclipse.swt.events.ShellEvent e) 
			{
				if(inclusao && !concluiuOrdem)
				{
					// Only a new order that was not concluded is asked about; an existing order
					// closes without prompting.
					if(Confirmacao.getConfirmacao("Deseja cancelar essa ordem?"))
					{
						ordem.excluirOrdem();
					}
					else
					{
						// Vetoing the event keeps the dialog open with the order untouched.
						e.doit = false;
					}
				}
			}
		});
		
		button3 = new Button(sShell, SWT.NONE);
		button3.setLocation(new Point(641, 486));
		button3.setText("&Gravar");
		button3.setSize(new Point(77, 23));
		button3.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					// Records that the term closing screen was used, so the promissory-note prompt
					// is offered only in that case.
					boolean selecionouFecharOrdemComPrazo = false;
					// An unparseable validity date stops Gravar here, before the order object is
					// changed.
					if(ConverteDatas.convDateUserBean(text21.getText()) == null) 
					{
						Saida.exibirMensagem(text21, "Verifique a data de validade!");
						return;
					}
					String tipo;
					if (checkBox.getSelection()) 
					{
						tipo = "Ordem";
					} 
					else 
					{
						tipo = "Orçamento";
					}
					// The total is converted from user format before parsing; text that does not
					// parse throws NumberFormatException, the catch below prints it, and the order
					// is not closed.
					Float valor = Float.parseFloat(ConverteValores.changeValUserDb(text4.getText()));
					// From here on the order object holds the new value, type and guarantee, even
					// if a later step returns without calling fecharOrdem.
					ordem.setValor(valor);
					ordem.setTipo(tipo);
					ordem.setGarantia(ConverteDatas.convertDateUserBean(text21.getText()));
					// Declining payment skips straight to fecharOrdem with the value taken from
					// text4.
					if (Confirmacao.getConfirmacao("Deseja registrar o pagamento dessa(e) "+ tipo+ " agora?")) 
					{
						if (valor > 0) 
						{
							CondicaoPagamentoSelecionada cps = new MostraCondicoesPagamento(sShell, valor).getCondicaoSelecionada();
							// A null condition means no choice was made; returning leaves the
							// dialog open and the order not closed.
							if (cps == null)
							{
								return;
							}
							float valorDeFechamento; 
							// Condition code 1 is routed to FechamentoVendaVista; every other code
							// goes to FechamentoVendaPrazo, which also receives the raw text of
							// text4.
							if (cps.getCodigoDaCondicao() == 1) 
							{
								valorDeFechamento = new FechamentoVendaVista(sShell,
										ordem.getCliente(),
										String.valueOf(ordem.getNumero()),
										"01/01", cps.getValorSelecionado(),
										ordem.getData(), Uteis.getDataServidor(),
										"", ordem.getHora(), null).getValorFechamento();
							} 
							else 
							{
								valorDeFechamento = new FechamentoVendaPrazo(
										sShell,
										text4.getText(),
										cps.getCodigoDaCondicao(), ordem.getData(),
										cps.getValorSelecionado(),
										ordem.getCliente(), ordem.getHora(),
										String.valueOf(ordem.getNumero()), null).getValorFechamento();
								selecionouFecharOrdemComPrazo = true; 
							}
							// Only a positive closing value replaces the order value; zero or less
							// aborts Gravar and leaves the dialog open.
							if (valorDeFechamento > 0) 
							{
								ordem.setValor(valorDeFechamento);
							} 
							else 
							{
								return;
							}
						} 
						else 
						{
							// Only a message: execution falls through to fecharOrdem, so an order
							// with a zero value is still closed without payment.
							Uteis.exibirMensagem(button3,"Para que o pagamento possa ser registrado o valor da ordem de serviço ou do orçamento deve ser maior do que zero!");
						}
					}
					ordem.fecharOrdem();
					// Set before close so the shell listener does not offer to delete an order
					// that was just closed.
					concluiuOrdem = true;
					sShell.close();
					// Printing is offered after the shell has closed; the static ordem still
					// refers to the closed order.
					if (Confirmacao.getConfirmacao("Deseja imprimir essa ordem de serviço?"))
					{
						new ComprovanteOrdem(ordem).start();
					}
					if(selecionouFecharOrdemComPrazo)
					{
						pedirConfirmacaoNotaPromissoria();
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
		button4 = new Button(sShell, SWT.NONE);
		button4.setBounds(new Rectangle(563, 486, 77, 23));
		button4.setText("&Cancelar");
		checkBox = new Button(sShell, SWT.CHECK);
		checkBox.setBounds(new Rectangle(439, 488, 118, 16));
		checkBox.setText("Ordem de serviço");
		checkBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try 
				{
					// The order switches type first because calcularTotalOrdem picks its source of
					// the total from ordem.getTipo().
					if (checkBox.getSelection()) 
					{
						ordem.alterarParaOrdem();
					}
					else 
					{
						ordem.alterarParaOrcamento();
					}
					calcularTotalOrdem();
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		}); 
		button4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) 
			{

				sShell.close();

			}
		});
	}
	/**
	 * This method initializes group
	 * 
	 */
	private void createGroup() 
	{
		group_1 = new Group(sShell, SWT.NONE);
		group_1.setBounds(new Rectangle(4, 52, 473, 143));
		
		// Empty bordered area; mostrarFoto fills it by setting a background image.
		compositeFoto = new Composite(group_1, SWT.BORDER);
		compositeFoto.setBounds(5, 13, COMPOSITE_X, COMPOSITE_Y);
		
		label = new Label(group_1, SWT.RIGHT);
		label.setBounds(new Rectangle(147, 51, 53, 16));
		label.setText("Nome");
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Read-only and disabled; only the constructor and mostrarDadosCliente write these fields.
		text = new Text(group_1, SWT.READ_ONLY|SWT.BORDER);
		text.setBounds(new Rectangle(204, 47, 263, 24));
		text.setEnabled(false);
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label1 = new Label(group_1, SWT.RIGHT);
		label1.setBounds(new Rectangle(169, 77, 31, 16));
		label1.setText("Obs");
		label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1 = new Text(group_1, SWT.READ_ONLY|SWT.BORDER);
		text1.setLocation(new Point(204, 73));
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		text1.setEnabled(false);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setSize(new Point(263, 24));
		label2 = new Label(group_1, SWT.RIGHT);
		label2.setBounds(new Rectangle(160, 26, 40, 16));
		label2.setText("Código");
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2 = new Text(group_1, SWT.READ_ONLY|SWT.BORDER);
		text2.setLocation(new Point(204, 22));
		text2.setBackground(Display.getCurrent()
				.getSystemColor(SWT.COLOR_WHITE));
		text2.setEnabled(false);
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setSize(new Point(76, 24));
		
		label21 = new Label(group_1, SWT.RIGHT);
		label21.setBounds(new Rectangle(147, 102, 53, 16));
		label21.setText("Validade");
		label21.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// The one editable field in this group; Gravar requires it to hold a valid date.
		text21 = new Text(group_1, SWT.BORDER);
		text21.setBounds(new Rectangle(204, 99, 99, 22));
		text21.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text21.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
	}

	/**
	 * This method initializes group1
	 * 
	 */
	private void createGroup1() 
	{
		group1 = new Group(sShell, SWT.NONE);
		group1.setBounds(new Rectangle(483, 52, 235, 143));
		// Captions are right-aligned at x = 10 and values left-aligned at x = 130; the "Débito
		// atual" text on every value label is replaced by mostrarDadosCliente.
		label3 = new Label(group1, SWT.RIGHT);
		label3.setLocation(new Point(10, 30));
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label3.setText("Débito atual:");
		label3.setSize(new Point(119, 15));
		label4 = new Label(group1, SWT.RIGHT);
		label4.setBounds(new Rectangle(10, 47, 119, 15));
		label4.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label4.setText("Limite:");
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label5 = new Label(group1, SWT.RIGHT);
		label5.setBounds(new Rectangle(10, 64, 119, 15));
		label5.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label5.setText("Atrasado:");
		label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label6 = new Label(group1, SWT.RIGHT);
		label6.setBounds(new Rectangle(10, 80, 119, 15));
		label6.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label6.setText("Ultimo atendimento:");
		label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label7 = new Label(group1, SWT.LEFT);
		label7.setBounds(new Rectangle(130, 30, 96, 15));
		label7.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label7.setText("Débito atual");
		label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label8 = new Label(group1, SWT.LEFT);
		label8.setBounds(new Rectangle(130, 47, 96, 15));
		label8.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label8.setText("Débito atual");
		label8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label9 = new Label(group1, SWT.LEFT);
		label9.setBounds(new Rectangle(130, 64, 96, 15));
		label9.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label9.setText("Débito atual");
		label9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label10 = new Label(group1, SWT.LEFT);
		label10.setBounds(new Rectangle(130, 80, 96, 15));
		label10.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label10.setText("Débito atual");
		label10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label11 = new Label(group1, SWT.RIGHT);
		label11.setLocation(new Point(10, 97));
		label11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label11.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label11.setText("Número:");
		label11.setSize(new Point(119, 15));
		// Value label for the order number, written by mostrarDadosCliente from ordem.getNumero().
		label12 = new Label(group1, SWT.LEFT);
		label12.setBounds(new Rectangle(130, 97, 96, 15));
		label12.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		label12.setText("Débito atual");
		label12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
	}

	/**
	 * This method initializes tabFolder
	 * 
	 */
	private void createTabFolder() 
	{
		// Tab indexes 0, 1 and 2 follow the order of the TabItems below and are used by the
		// arrow-key handlers of the grids.
		tabFolder = new TabFolder(sShell, SWT.NONE);
		tabFolder.setFont(new Font(Display.getDefault(), "Arial", 10,
				SWT.NORMAL));
		// The composites must exist before the TabItems, because setControl attaches them.
		createComposite();
		createComposite1();
		createComposite2();
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Aparelhos");
		tabItem.setControl(composite);
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText("Serviços realizados no aparelho");
		tabItem1.setControl(composite1);
		TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText("Peças utilizadas no conserto do aparelho");
		tabItem2.setControl(composite2);
		tabFolder.setBounds(new Rectangle(4, 205, 714, 273));
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createComposite() 
	{
		composite = new Composite(tabFolder, SWT.NONE);
		createTable();
		button = new Button(composite, SWT.NONE);
		button.setLocation(new Point(5, 216));
		button.setText("&Incluir");
		button.setSize(new Point(77, 23));
		button.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				// A new device is tied to the order code, so no grid row needs to be selected.
				if (verificarOrdem()) 
				{
					new CadastrarAparelhoOrdem(sShell, ordem.getCodigo());
				}
			}
		});
		button1 = new Button(composite, SWT.NONE);
		button1.setBounds(new Rectangle(83, 216, 77, 23));
		button1.setText("&Alterar");
		button1.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					if (verificarOrdem()) 
					{
						// The hidden column 0 gives the device code; with no row selected
						// getSelectionIndex returns -1, getItem throws, and the catch prints it.
						new CadastrarAparelhoOrdem(
								sShell,
								new AparelhoDaOrdem()
										.localizarAparelhoOrdem(table.getItem(
												table.getSelectionIndex())
												.getText(0)));
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
		button2 = new Button(composite, SWT.NONE);
		button2.setBounds(new Rectangle(160, 216, 77, 23));
		button2.setText("&Excluir");
		label13 = new Label(composite, SWT.RIGHT);
		label13.setBounds(new Rectangle(453, 222, 121, 17));
		label13.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label13.setText("Total da ordem");
		// Editable and not read-only, so a typed value overrides the computed total until the next
		// recalculation.
		text4 = new Text(composite, SWT.BORDER);
		text4.setLocation(new Point(580, 218));
		text4.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_YELLOW));
		text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
		text4.setSize(new Point(119, 24));
		button2.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					if (Confirmacao.getConfirmacao()) 
					{
						if (verificarOrdem()) 
						{
							// After deleting, the whole device list is reloaded, which reselects
							// the first device and refreshes the child grids and totals.
							AparelhoDaOrdem.excluirAparelho(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0)));
							mostrarAparelho(ordem.getCodigo());
						}
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
	}

	/**
	 * This method initializes composite1
	 * 
	 */
	private void createComposite1() 
	{
		composite1 = new Composite(tabFolder, SWT.NONE);
		createTable1();
		button5 = new Button(composite1, SWT.NONE);
		button5.setText("&Incluir");
		button5.setBounds(new Rectangle(5, 216, 77, 23));
		button5.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					if (verificarOrdem()) 
					{
						// The new service is attached to the device selected in table, not to a
						// row of table1, so a device must be selected first.
						new CadastrarServicoOrdem(sShell, Integer.valueOf(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0))));
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
		button6 = new Button(composite1, SWT.NONE);
		button6.setBounds(new Rectangle(82, 216, 77, 23));
		button6.setText("&Alterar");
		button6.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					if (verificarOrdem()) 
					{
						// Editing uses the service-line code from the hidden column 0 of table1.
						new CadastrarServicoOrdem(
								sShell,
								new ServicoAparelhoOrdem()
										.localizarServicoAparelhoOrdem(table1
												.getItem(
														table1.getSelectionIndex())
												.getText(0)));
					}
				} 
				catch (Exception exe)
				{
					exe.printStackTrace();
				}
			}
		});
		button7 = new Button(composite1, SWT.NONE);
		button7.setBounds(new Rectangle(160, 216, 77, 23));
		button7.setText("&Excluir");
		text5 = new Text(composite1, SWT.BORDER);
		text5.setBounds(new Rectangle(580, 218, 119, 24));
		text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label14 = new Label(composite1, SWT.RIGHT);
		label14.setBounds(new Rectangle(444, 222, 130, 17));
		label14.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label14.setText("Total dos serviços");
		button7.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					if (Confirmacao.getConfirmacao()) 
					{
						if (verificarOrdem())
						{
							// Deletes by the service-line code as text, then reloads only the
							// services of the current device.
							AparelhoDaOrdem.excluirServicoAparelho(table1.getItem(table1.getSelectionIndex()).getText(0));
							mostrarServico();
						}
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
	}

	/**
	 * This method initializes composite2
	 * 
	 */
	private void createComposite2() 
	{
		composite2 = new Composite(tabFolder, SWT.NONE);
		createTable2();
		button8 = new Button(composite2, SWT.NONE);
		button8.setBounds(new Rectangle(5, 216, 77, 23));
		button8.setText("&Incluir");
		button8.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					if (verificarOrdem()) 
					{
						// The new part is attached to the device selected in table, using its
						// hidden code column.
						new CadastrarProdutoAparelhoOrdem(sShell,Integer.valueOf(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0))));
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
		button9 = new Button(composite2, SWT.NONE);
		button9.setBounds(new Rectangle(82, 216, 77, 23));
		button9.setText("&Alterar");
		button9.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					if (verificarOrdem()) 
					{
						// Looks up the part line by the hidden code in column 0 of table2, then
						// opens it for editing.
						ProdutoAparelhoOrdem pao = new ProdutoAparelhoOrdem().localizarProdutoAparelhoOrdem(table2.getItem(table2.getSelectionIndex()).getText(0));
						new CadastrarProdutoAparelhoOrdem(sShell, pao);
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
		button10 = new Button(composite2, SWT.NONE);
		button10.setBounds(new Rectangle(159, 216, 77, 23));
		button10.setText("&Excluir");
		text6 = new Text(composite2, SWT.BORDER);
		text6.setBounds(new Rectangle(580, 218, 119, 24));
		text6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label15 = new Label(composite2, SWT.RIGHT);
		label15.setBounds(new Rectangle(438, 222, 138, 17));
		label15.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label15.setText("Total das peças");
		button10.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				try 
				{
					if (Confirmacao.getConfirmacao()) 
					{
						if (verificarOrdem()) 
						{
							// Deletes by the part-line code as text, then reloads only the parts
							// of the current device.
							AparelhoDaOrdem.excluirProdutoAparelho(table2.getItem(table2.getSelectionIndex()).getText(0));
							mostrarProduto();
						}
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
	}

	/**
	 * This method initializes table
	 * 
	 */
	private void createTable() {
		table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setBounds(new Rectangle(4, 7, 695, 205));
		// Selecting a device reloads both child grids and their totals for that device.
		table.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) 
			{
				mostrarServico();
				mostrarProduto();
			}
		});
		table.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) 
			{
				try 
				{
					// Right arrow moves to the services tab and selects its first row; left arrow
					// is not handled on this grid.
					if (e.keyCode == SWT.ARROW_RIGHT) 
					{
						tabFolder.setSelection(1);
						table1.forceFocus();
						table1.select(0);
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		// Width 0 hides the code column while getText(0) can still read it.
		tableColumn.setWidth(0);
		tableColumn.setText("Codigo");
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(230);
		tableColumn1.setText("Aparelho");
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(220);
		tableColumn2.setText("Modelo");
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
		tableColumn3.setWidth(220);
		tableColumn3.setText("Defeito");
	}

	/**
	 * This method initializes table1
	 * 
	 */
	private void createTable1() {
		table1 = new Table(composite1, SWT.BORDER | SWT.FULL_SELECTION);
		table1.setHeaderVisible(true);
		table1.setLinesVisible(true);
		table1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table1.setBounds(new Rectangle(4, 7, 695, 205));
		table1.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) 
			{
				try 
				{
					// Right arrow moves on to the parts tab and left arrow back to the devices
					// tab, each time selecting the first row.
					if (e.keyCode == SWT.ARROW_RIGHT) 
					{
						tabFolder.setSelection(2);
						table2.forceFocus();
						table2.select(0);
					}
					else if(e.keyCode ==  SWT.ARROW_LEFT)
					{
						tabFolder.setSelection(0);
						table.forceFocus();
						table.select(0);
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
		TableColumn tableColumn4 = new TableColumn(table1, SWT.NONE);
		tableColumn4.setWidth(0);
		tableColumn4.setText("Codigo");
		TableColumn tableColumn5 = new TableColumn(table1, SWT.NONE);
		tableColumn5.setWidth(400);
		tableColumn5.setText("Serviço");
		TableColumn tableColumn6 = new TableColumn(table1, SWT.NONE);
		tableColumn6.setWidth(80);
		tableColumn6.setText("Qtde");
		tableColumn6.setAlignment(SWT.CENTER);
		TableColumn tableColumn7 = new TableColumn(table1, SWT.NONE);
		tableColumn7.setWidth(80);
		tableColumn7.setText("Preço");
		tableColumn7.setAlignment(SWT.CENTER);
		TableColumn tableColumn8 = new TableColumn(table1, SWT.NONE);
		tableColumn8.setWidth(80);
		tableColumn8.setText("Total");
		tableColumn8.setAlignment(SWT.CENTER);
	}

	/* Mostra o dados do cliente na tela */
	private void mostrarDadosCliente() 
	{
		try 
		{
			// The client code is joined into the SQL text; only the first row is read, and if
			// there is none the getString call throws SQLException, which is caught below.
			ResultSet rs = Gerente.selecionaSQL("select * from procedure_informacoes_cliente(" + ordem.getCliente() + ")");
			rs.next();
			text.setText(rs.getString("cliente"));
			// A null debt, limit or overdue amount is shown as a formatted zero instead of being
			// passed to the value formatter.
			if (rs.getString("debito_atual") == null) 
			{
				label7.setText(ConverteNumeros.changeNumberVal("0"));
			} 
			else 
			{
				label7.setText(ConverteValores.changeValDbUser(rs.getString("debito_atual")));
			}
			if (rs.getString("limite") == null) 
			{
				label8.setText(ConverteNumeros.changeNumberVal("0"));
			} 
			else 
			{
				label8.setText(ConverteValores.changeValDbUser(rs.getString("limite")));
			}
			if (rs.getString("atrasado") == null) 
			{
				label9.setText(ConverteNumeros.changeNumberVal("0"));
			} 
			else 
			{
				label9.setText(ConverteValores.changeValDbUser(rs.getString("atrasado")));
			}
			if (rs.getString("ultima_compra") == null) 
			{
				// A null last-purchase date is shown as "Não constam".
				label10.setText("Não constam");
			} 
			else 
			{
				label10.setText(ConverteDatas.changeDateDbUser(rs.getString("ultima_compra")));
			}
			label12.setText(ordem.getNumero().toString());
			rs.close();
			// The photo is loaded only when the client has a non-null, non-empty file name, joined
			// to the configured photo folder with "/".
			Cliente cliente = new Cliente().localizarCliente(ordem.getCliente());
			if(cliente.getFoto() != null && !cliente.getFoto().equals(""))
			{
				mostrarFoto(ConfigSistema.getLocalFotos()+"/"+cliente.getFoto());
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}

	/* Traz os aparelhos que estão na ordem para a tela*/
	public static void mostrarAparelho(Integer codigo) 
	{
		try 
		{

			// The grid is cleared first so a reload never leaves duplicate rows.
			table.removeAll();
			ResultSet rs = Ordem.mostrarAparelhos(codigo);
			TableItem item = null;
			while (rs.next()) 
			{
				item = new TableItem(table, SWT.NONE);
				item.setText(0, rs.getString("ncodigo"));
				item.setText(1, rs.getString("caparelho"));
				item.setText(2, rs.getString("cmodelo"));
				item.setText(3, rs.getString("cdefeito"));
			}
			// The child grids are cleared before reselection so they cannot show rows of a device
			// that no longer matches.
			table1.removeAll();
			table2.removeAll();
			// Selects the first device; with no devices the selection is empty, so mostrarServico
			// and mostrarProduto fail on getItem(-1), print it, and still show zero totals through
			// their finally blocks.
			table.select(0);
			mostrarServico();
			mostrarProduto();
		} 
		catch (Exception exe) 
		{
			exe.printStackTrace();
		}
	}

	/* Traz a lista de servicos que estão no aparelho */
	public static float mostrarServico() 
	{
		// Sum of the ntotal column for the selected device's services.
		float total = 0F;
		try 
		{
			table1.removeAll();
			// Reads the services of the device whose hidden code is in the selected row of table.
			ResultSet rs = AparelhoDaOrdem.mostrarServicoAparelho(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0)));
			TableItem item = null;
			while (rs.next()) 
			{
				item = new TableItem(table1, SWT.NONE);
				item.setText(0, rs.getString("ncodigo"));
				item.setText(1, rs.getString("cservico"));
				item.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
				item.setText(3, ConverteValores.changeValDbUser(rs.getString("npreco")));
				item.setText(4, ConverteValores.changeValDbUser(rs.getString("ntotal")));
				// Accumulated as float: rows of 30.00 and 20.50 give 50.5.
				total += rs.getFloat("ntotal");
			}
			rs.close();
			return total;
		} 
		catch (Exception exe) 
		{
			exe.printStackTrace();
		} 
		finally 
		{
			// The finally block runs both on success, before the value is returned, and after a
			// failure, when text5 shows whatever had been summed so far; both paths end by
			// recomputing the order total.
			text5.setText(ConverteValores.changeValDbUser(total));
			calcularTotalOrdem();
		}
		// Reached only after an exception, so callers get 0 even though text5 may show a partial
		// sum.
		return 0;
	}

	/* Traz a lista de produtos que estão no aparelho */
	public static float mostrarProduto() 
	{
		float total = 0F;
		try 
		{
			table2.removeAll();
			// Reads the parts of the device whose hidden code is in the selected row of table.
			ResultSet rs = AparelhoDaOrdem.mostrarProdutoAparelho(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0)));
			TableItem item = null;
			Produto produto = new Produto();
			while (rs.next()) 
			{
				item = new TableItem(table2, SWT.NONE);
				item.setText(0, rs.getString("ncodigo"));
				// The part name comes from a separate Produto lookup for each row, using the
				// nproduto column.
				item.setText(1, produto.localizarProduto(rs.getInt("nproduto")).getNome());
				item.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
				item.setText(3, ConverteValores.changeValDbUser(rs.getString("npreco")));
				item.setText(4, ConverteValores.changeValDbUser(rs.getString("ntotal")));
				total += rs.getFloat("ntotal");
			}
			rs.close();
			return total;
		} 
		catch (Exception exe) 
		{
			exe.printStackTrace();
		} 
		finally 
		{
			// As in mostrarServico, this runs on both success and failure and then recomputes the
			// order total.
			text6.setText(ConverteValores.changeValDbUser(total));
			calcularTotalOrdem();
		}
		return 0;
	}

	/**
	 * This method initializes table2
	 * 
	 */
	private void createTable2() 
	{
		table2 = new Table(composite2, SWT.BORDER | SWT.FULL_SELECTION);
		table2.setHeaderVisible(true);
		table2.setLinesVisible(true);
		table2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table2.setBounds(new Rectangle(4, 7, 695, 205));
		table2.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) 
			{
				try 
				{
					if (e.keyCode == SWT.ARROW_LEFT) 
					{
						tabFolder.setSelection(1);
						table1.forceFocus();
						table1.select(0);
					
					}
				} 
				catch (Exception exe) 
				{
					exe.printStackTrace();
				}
			}
		});
		TableColumn tableColumn9 = new TableColumn(table2, SWT.NONE);
		tableColumn9.setWidth(0);
		tableColumn9.setText("Codigo");
		TableColumn tableColumn10 = new TableColumn(table2, SWT.NONE);
		tableColumn10.setWidth(420);
		tableColumn10.setText("Produto");
		TableColumn tableColumn11 = new TableColumn(table2, SWT.NONE);
		tableColumn11.setWidth(80);
		tableColumn11.setText("Qtde");
		tableColumn11.setAlignment(SWT.CENTER);
		TableColumn tableColumn12 = new TableColumn(table2, SWT.NONE);
		tableColumn12.setWidth(80);
		tableColumn12.setText("Preço");
		tableColumn12.setAlignment(SWT.CENTER);
		TableColumn tableColumn13 = new TableColumn(table2, SWT.NONE);
		tableColumn13.setWidth(80);
		tableColumn13.setText("Total");
		tableColumn13.setAlignment(SWT.CENTER);
	}

	/**
	 * Computes the whole-order total shown in text4; for an order it sums the database rows of
	 * every device of the order, not just the grids on screen.
	 */
	private static void calcularTotalOrdem() 
	{
		try 
		{
			if (ordem.getTipo().equals("Ordem")) 
			{
				// Sums service totals across all devices whose aparelho_ordem row points at this
				// order code.
				ResultSet rs = Gerente.selecionaSQL("select sum(ntotal) as total from servico_aparelho_ordem s,aparelho_ordem a where s.naparelho_ordem = a.ncodigo and a.nordem = "+ ordem.getCodigo());
				rs.next();
				// SUM over no rows yields null, which is read as 0 instead of calling getFloat.
				float servico = rs.getString("total") == null ? 0F : rs.getFloat("total");
				rs.close();
				rs = Gerente.selecionaSQL("select sum(ntotal) as total from produto_aparelho_ordem p,aparelho_ordem a where p.naparelho_ordem = a.ncodigo and a.nordem = " + ordem.getCodigo());
				rs.next();
				float produto = rs.getString("total") == null ? 0F : rs.getFloat("total");
				rs.close();
				// Services and parts are added: 120.00 in services and 45.50 in parts show 165.5
				// formatted for the user.
				text4.setText(ConverteValores.changeValDbUser(servico + produto));
				// Keeps the checkbox in line with an order type of "Ordem".
				checkBox.setSelection(true);
			} 
			else 
			{
				// A quote shows its stored quote value, ignoring the service and part rows.
				text4.setText(ConverteValores.changeValDbUser(ordem.getValorOrcamento().floatValue()));
			}
		} 
		catch (Exception exe) 
		{
			exe.printStackTrace();
		}
	}

	/**
	 * New orders always pass; an existing order passes only when the permission check with the
	 * arguments 15 and 1 succeeds, and no message is shown here on refusal.
	 */
	public boolean verificarOrdem() 
	{
		if (!inclusao && !Permissao.possuiPermissao(15, 1)) 
		{
			return false;
		} 
		else 
		{
			return true;
		}
	}
	
	/**
	 * Called only after a term closing, once the order has been closed.
	 */
	private void pedirConfirmacaoNotaPromissoria()
	{
		if(Confirmacao.getConfirmacao("Deseja imprimir as notas promissórias?"))
		{
			try 
			{
				List<Integer> codigos = new ArrayList<Integer>();
				// Receivables are matched by the order's client, date, time and number; their
				// codes are collected in result order, and no match gives an empty list to
				// NotaPromissoria.
				ResultSet rs = new ContaReceber().localizarContaReceber(ordem.getCliente(),ordem.getData(),ordem.getHora(),ordem.getNumero());
				while(rs.next()) 
				{
					codigos.add(rs.getInt("ncodigo"));
				}
				new NotaPromissoria(codigos).start();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads the picture from path and stretches it to 125 by 125 without keeping the aspect ratio:
	 * a 250 by 500 image is scaled by 0.5 across and 0.25 down. A load failure is printed and the
	 * area stays blank.
	 */
	private void mostrarFoto(String path)
	{
		try 
		{
			Image imagemOriginal = new Image(Display.getCurrent(),path);
			Image imagemRedimensionada = new Image(Display.getCurrent(),imagemOriginal.getImageData().scaledTo(COMPOSITE_X,COMPOSITE_Y)); 
			compositeFoto.setBackgroundImage(imagemRedimensionada);
		} 
		catch (Exception exe) 
		{
			exe.printStackTrace();
		}
	}

}
