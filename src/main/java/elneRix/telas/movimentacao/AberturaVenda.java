/*
 * Shows an SWT dialog that collects the client, seller, note number, date, hour and observation of
 * a sale, either to open a new Venda or to change an existing one. The one-argument constructor
 * prepares a new sale and prefills defaults through limpaTela. The two-argument constructor takes
 * an existing Venda and fills the form through mostrarDados. Client and seller are resolved by
 * code on Enter, by the configured lookup key or by clicking the search icons, and every path goes
 * through carregarCliente or carregarVendedor, which store the found objects in the cliente and
 * vendedor fields. The accept button requires both objects plus a valid date, then opens or
 * updates the sale and hands it to ProdutosDaVenda.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Cliente;
import elneRix.modelo.Venda;
import elneRix.modelo.Vendedor;
import elneRix.telas.comum.Consulta;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Global;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

import limasoftware.conversao.ConverteDatas;
import limasoftware.mascara.MascaraDatas;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AberturaVenda {
	private Shell sShell = null; // @jve:decl-index=0:visual-constraint="11,1"
	private Label lblCliente = null;
	private Text txtCodigoCliente = null;
	private Text txtNomeCliente = null;
	private Button btnAceitar = null;
	private Button btnSair = null;
	private Shell pai;
	private CLabel lblTitulo = null;
	private Text txtData = null;
	private Text txtHora = null;
	private Label lblData = null;
	private Label lblHora = null;
	private Text txtCodigo = null;
	private Label lblCodigo = null;
	private Text txtObs = null;
	private Label lblObs = null;
	/**
	 * The sale this dialog works on: built for the parent shell when a new sale is opened, or the
	 * instance received when one is edited; limpaTela, mostrarDados and the accept handler all
	 * read it.
	 */
	private Venda novaVenda = null;
	/**
	 * One TratarTeclas instance shared as key listener by several text fields.
	 */
	private TratarTeclas ouvinte = new TratarTeclas();
	private CLabel lblProcuraCliente = null;
	/**
	 * Result of the last client lookup; null until a lookup succeeds and set to null again when
	 * one fails, which keeps the accept button from proceeding.
	 */
	private Cliente cliente = null;
	private Label lblNota = null;
	private Text txtNota = null;
	private Text txtCodigoVendedor = null;
	private Text txtNomeVendedor = null;
	private CLabel lblProcuraVendedor = null;
	private Label lblVendedor = null;
	/**
	 * Seller counterpart of cliente, written only by carregarVendedor and also required non-null
	 * by the accept handler.
	 */
	private Vendedor vendedor = null;
	/**
	 * True when the one-argument constructor ran; the accept handler uses it to choose between
	 * abrirVenda and alterarVenda.
	 */
	private boolean inclusao;

	/**
	 * Abrir nova venda
	 * 
	 * @param Pai
	 */
	public AberturaVenda(Shell Pai) {
		this.pai = Pai;
		this.inclusao = true;
		// Global flag set to true here for a new sale; the edit constructor sets it to false.
		Global.setAbrirNovaVenda(true);
		novaVenda = new Venda(this.sShell);
		createSShell();
		novaVenda = new Venda(pai);
		sShell.open();
		// limpaTela must run after novaVenda is assigned, because it asks that object for the next
		// sale code.
		limpaTela();
	}

	/**
	 * Alterarar dados de uma venda existente
	 * 
	 * @param Pai
	 * @param v
	 */
	public AberturaVenda(Shell Pai, Venda v) {
		this.inclusao = false;
		this.pai = Pai;
		// The widgets must exist before mostrarDados writes into them, so the shell is built first
		// and novaVenda is assigned right before the form is filled.
		createSShell();
		Global.setAbrirNovaVenda(false);
		this.novaVenda = v;
		mostrarDados();
		sShell.open();
	}

	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Processos");
		sShell.setSize(new Point(394, 313));
		sShell.setLayout(null);

		// Centralizar shell
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering uses the AWT screen size; for example, a 1366x768 screen and this 394x313
		// shell give x = (1366 - 394) / 2 = 486 and y = (768 - 313) / 2 = 227.
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);

		lblCliente = new Label(sShell, SWT.RIGHT);
		lblCliente.setText("Cliente");
		lblCliente.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblCliente.setBounds(new Rectangle(28, 80, 43, 16));

		txtCodigoCliente = new Text(sShell, SWT.BORDER);
		txtCodigoCliente.setLocation(new Point(74, 76));
		txtCodigoCliente.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtCodigoCliente.setSize(new Point(64, 24));
		txtCodigoCliente.setToolTipText(ConfigSistema.getToolTipTextConsulta());
		// Enter parses the typed code, and text that is not an integer throws
		// NumberFormatException, which the catch turns into a cleared name field. The configured
		// lookup key opens a Consulta over CLIENTES and loads the code picked there.
		txtCodigoCliente.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				try {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						carregarCliente(Integer.parseInt(txtCodigoCliente.getText()));
					} else {
						if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
							carregarCliente(new Consulta(sShell, "CLIENTES").getCodigoSelecionado());
						}
					}
				} catch (Exception exe) {
					exe.printStackTrace();
					txtNomeCliente.setText("");
				}
			}
		});

		txtCodigoVendedor = new Text(sShell, SWT.BORDER);
		// This field receives the shared listener and also its own handler, which follows the same
		// Enter and lookup-key pattern as the client code, using VENDEDORES.
		txtCodigoVendedor.addKeyListener(ouvinte);
		txtCodigoVendedor.setSize(new Point(64, 24));
		txtCodigoVendedor.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtCodigoVendedor.setLocation(new Point(74, 101));
		txtCodigoVendedor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				try {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						carregarVendedor(Integer.parseInt(txtCodigoVendedor.getText()));
					} else {
						if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
							carregarVendedor(new Consulta(sShell, "VENDEDORES").getCodigoSelecionado());
						}
					}
				} catch (Exception exe) {
					exe.printStackTrace();
					txtNomeVendedor.setText("");
				}
			}
		});

		txtNota = new Text(sShell, SWT.BORDER);
		txtNota.setTextLimit(50);
		txtNota.setSize(new Point(106, 24));
		txtNota.setLocation(new Point(74, 127));
		txtNota.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtNota.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		txtNota.addKeyListener(ouvinte);
		// Selecting all on focus lets typing replace the default note number, which limpaTela
		// copies from the sale code.
		txtNota.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				txtNota.selectAll();
			}
		});

		txtData = new Text(sShell, SWT.BORDER);
		txtData.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtData.setSize(new Point(106, 24));
		txtData.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		txtData.setLocation(new Point(74, 152));
		txtData.addKeyListener(ouvinte);
		// Date text is masked through a focus listener; when the configuration disables the field,
		// the server date placed by limpaTela cannot be changed.
		txtData.addFocusListener(MascaraDatas.getFormatarDatas());
		txtData.setEnabled(ConfigSistema.isHabilitarDataAberturaVenda());

		txtNomeCliente = new Text(sShell, SWT.BORDER);
		txtNomeCliente.setBounds(new Rectangle(139, 76, 221, 24));
		txtNomeCliente.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Name fields are disabled and only show what the lookups found.
		txtNomeCliente.setEnabled(false);
		txtNomeCliente.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		txtNomeCliente.addKeyListener(ouvinte);

		txtObs = new Text(sShell, SWT.BORDER);
		txtObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtObs.setLocation(new Point(74, 203));
		txtObs.setSize(new Point(286, 24));
		txtObs.addKeyListener(ouvinte);

		btnAceitar = new Button(sShell, SWT.NONE);
		btnAceitar.setLocation(new Point(283, 250));
		btnAceitar.setText("&Aceitar");
		btnAceitar.setSize(new Point(77, 23));
		btnAceitar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Both lookups must have produced objects and the date text must pass
					// isUserDate; otherwise a message is shown and nothing is saved.
					if (cliente != null && vendedor != null && ConverteDatas.isUserDate(txtData.getText())) {
						/*
						 * Verificando se o usuario está abrindo uma nova venda ou se esta alterando uma venda existente
						 */
						if (inclusao) {
							// New sale: the dialog closes and the products screen opens only when
							// abrirVenda returns true; on false the dialog stays open.
							if (novaVenda.abrirVenda(cliente.getCodigo(), ConverteDatas.convDateUserBean(txtData.getText()), txtHora.getText(), txtObs.getText(), vendedor.getCodigo())) {
								sShell.close();
								new ProdutosDaVenda(pai, novaVenda, true);
							}
						} else {
							// Edit: the form values are copied into the existing Venda, the dialog
							// is closed, and the products screen opens under the main window only
							// when alterarVenda returns "ok".
							novaVenda.setCliente(cliente.getCodigo());
							novaVenda.setVendedor(vendedor.getCodigo());
							novaVenda.setNumero(txtNota.getText());
							novaVenda.setData(ConverteDatas.convertDateUserBean(txtData.getText()));
							novaVenda.setObs(txtObs.getText());
							novaVenda.setHora(txtHora.getText());
							sShell.close();
							if (novaVenda.alterarVenda().equals("ok")) {
								new ProdutosDaVenda(Principal.getSShell(), novaVenda, false);
							}
						}
					} else {
						Uteis.exibirMensagem(btnAceitar, "Verifique se o cliente, o vendedor e a data foram informados corretamente!");
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		btnSair = new Button(sShell, SWT.NONE);
		btnSair.setLocation(new Point(205, 250));
		btnSair.setText("&Sair");
		btnSair.setSize(new Point(77, 23));
		btnSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					sShell.close();
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		lblTitulo = new CLabel(sShell, SWT.NONE);
		lblTitulo.setText(" Vendas");
		lblTitulo.setLocation(new Point(0, 0));
		lblTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		lblTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		lblTitulo.setSize(new Point(388, 45));
		txtHora = new Text(sShell, SWT.BORDER);
		// Hour is read-only: it comes from server time for a new sale or from the stored sale when
		// editing.
		txtHora.setEnabled(false);
		txtHora.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtHora.setSize(new Point(106, 24));
		txtHora.setLocation(new Point(74, 178));
		txtHora.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		txtHora.addKeyListener(ouvinte);

		lblData = new Label(sShell, SWT.RIGHT);
		lblData.setBounds(new Rectangle(44, 156, 27, 16));
		lblData.setText("Data");
		lblData.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

		lblHora = new Label(sShell, SWT.RIGHT);
		lblHora.setBounds(new Rectangle(30, 182, 41, 16));
		lblHora.setText("Hora");
		lblHora.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

		txtCodigo = new Text(sShell, SWT.BORDER);
		// The sale code is shown only; a new sale takes it from mostrarProximoCodigo.
		txtCodigo.setEnabled(false);
		txtCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtCodigo.setSize(new Point(106, 24));
		txtCodigo.setLocation(new Point(74, 51));
		txtCodigo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));

		lblCodigo = new Label(sShell, SWT.RIGHT);
		lblCodigo.setBounds(new Rectangle(31, 55, 40, 16));
		lblCodigo.setText("Código");
		lblCodigo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));

		lblObs = new Label(sShell, SWT.RIGHT);
		lblObs.setBounds(new Rectangle(30, 208, 41, 16));
		lblObs.setText("Obs");
		lblObs.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblProcuraCliente = new CLabel(sShell, SWT.NONE);
		// The search icon is read from the classpath; clicking it, set up further down, runs the
		// same client lookup as the lookup key.
		lblProcuraCliente.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		lblProcuraCliente.setText("");
		lblProcuraCliente.setBounds(new Rectangle(360, 77, 22, 22));

		lblNota = new Label(sShell, SWT.RIGHT);
		lblNota.setBounds(new Rectangle(44, 131, 27, 16));
		lblNota.setText("Nota");
		lblNota.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		txtNomeVendedor = new Text(sShell, SWT.BORDER);
		txtNomeVendedor.setBounds(new Rectangle(139, 101, 221, 24));
		txtNomeVendedor.setEnabled(false);
		txtNomeVendedor.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		txtNomeVendedor.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblProcuraVendedor = new CLabel(sShell, SWT.NONE);
		lblProcuraVendedor.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		lblProcuraVendedor.setText("");
		lblProcuraVendedor.setBounds(new Rectangle(360, 102, 22, 22));
		// Clicking the seller icon runs the same lookup as the configured key in the seller code
		// field.
		lblProcuraVendedor.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				try {
					carregarVendedor(new Consulta(sShell, "VENDEDORES").getCodigoSelecionado());
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});

		lblVendedor = new Label(sShell, SWT.RIGHT);
		lblVendedor.setBounds(new Rectangle(5, 105, 66, 16));
		lblVendedor.setText("Vendedor");
		lblVendedor.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblProcuraCliente.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				try {
					carregarCliente(new Consulta(sShell, "CLIENTES").getCodigoSelecionado());
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
	}

	/**
	 * Limpa a tela
	 */
	private void limpaTela() {
		try {
			// The next code is written first so the note number can copy it; for example, code
			// "15" makes the default note "15" too. Any exception is only printed, leaving the
			// fields filled up to that point.
			txtCodigo.setText(novaVenda.mostrarProximoCodigo());
			txtNota.setText(txtCodigo.getText());
			txtData.setText(Uteis.getDataFormatadaServidor());
			txtHora.setText(Uteis.getHoraFormatadaServidor());
			txtCodigoCliente.setText("");
			txtObs.setText("");
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Localizar Cliente
	 * 
	 * @param codigoCliente
	 */
	private void carregarCliente(Integer codigoCliente) {
		try {
			// A null code clears cliente without touching the text fields or showing a message.
			if (codigoCliente != null) {
				// The field takes the lookup result directly, so a code that is not found also
				// leaves cliente null.
				cliente = new Cliente(sShell).localizarCliente(codigoCliente);
				if (cliente != null) {
					txtCodigoCliente.setText(cliente.getCodigo().toString());
					txtNomeCliente.setText(cliente.getFantasia());
					// After a found client, focus moves to the seller code, and carregarVendedor
					// then moves it to the note, giving the entry order client, seller, note.
					txtCodigoVendedor.forceFocus();
				} else {
					txtNomeCliente.setText("");
					Uteis.exibirMensagem(txtCodigoCliente, "Cliente não localizado!");
				}
			} else {
				cliente = null;
			}

		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Localizar vendedor
	 * 
	 * @param id
	 */
	private void carregarVendedor(Integer id) {
		try {
			// Unlike carregarCliente, the id goes to localizarVendedor without a null check,
			// together with a false flag.
			vendedor = new Vendedor(sShell).localizarVendedor(id, false);
			if (vendedor != null) {
				txtCodigoVendedor.setText(vendedor.getCodigo().toString());
				txtNomeVendedor.setText(vendedor.getNome());
				txtNota.forceFocus();
			} else {
				txtNomeVendedor.setText("");
				Uteis.exibirMensagem(txtCodigoCliente, "Vendedor não localizado!");
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Mostrar dados da venda para alteração
	 */
	private void mostrarDados() {
		try {
			txtCodigo.setText(novaVenda.getCodigo().toString());
			// Re-running both lookups fills cliente and vendedor, which the accept check needs; if
			// a stored code is no longer found, accepting is refused until a valid one is entered.
			carregarCliente(novaVenda.getCliente());
			carregarVendedor(novaVenda.getVendedor());
			txtNota.setText(novaVenda.getNumero());
			txtData.setText(ConverteDatas.convDateBeanUser(novaVenda.getData()));
			txtHora.setText(novaVenda.getHora());
			txtObs.setText(novaVenda.getObs());
		}

		catch (Exception exe) {
			exe.printStackTrace();
		}
	}

} // @jve:decl-index=0:visual-constraint="70,240"
