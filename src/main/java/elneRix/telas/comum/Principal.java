/*
 * Main window of the application: it builds a maximized SWT shell with a menu bar, a toolbar, a
 * "print directly" checkbox and a label that can show an image. Almost every menu or toolbar entry
 * first checks Permissao and then either opens another screen or fills a Relatorio with a template
 * name, a SQL query built by string concatenation and a parameter map, then activates it. The
 * constructor works in a fixed order: build widgets, load the optional image, open the shell,
 * start a background access-sync thread, queue a check for cheques due today, and finally call
 * Interface.manterJanelaModal. The static shell is shared by every listener and exposed through
 * getSShell. The static imprimirDireto flag, and the fields retorno, relPeriodoRes and sqlSat,
 * carry state between handlers.
 */
package elneRix.telas.comum;

import elneRix.impressos.RelatorioSimples;
import elneRix.modelo.Grupo;
import elneRix.modelo.Venda;
import elneRix.telas.cadastros.CadastrarCidade;
import elneRix.telas.cadastros.CadastrarClassificacao;
import elneRix.telas.cadastros.CadastrarCliente;
import elneRix.telas.cadastros.CadastrarComposicaoProduto;
import elneRix.telas.cadastros.CadastrarCondicaoPagamento;
import elneRix.telas.cadastros.CadastrarEstabelecimento;
import elneRix.telas.cadastros.CadastrarFormaPagamento;
import elneRix.telas.cadastros.CadastrarFornecedor;
import elneRix.telas.cadastros.CadastrarGrupo;
import elneRix.telas.cadastros.CadastrarProduto;
import elneRix.telas.cadastros.CadastrarSituacaoTributaria;
import elneRix.telas.cadastros.CadastrarUsuario;
import elneRix.telas.cadastros.CadastrarVendedor;
import elneRix.telas.cadastros.ConsultarCidade;
import elneRix.telas.cadastros.ConsultarClassificacao;
import elneRix.telas.cadastros.ConsultarCliente;
import elneRix.telas.cadastros.ConsultarComposicao;
import elneRix.telas.cadastros.ConsultarCondicaoPagamento;
import elneRix.telas.cadastros.ConsultarFormaPagamento;
import elneRix.telas.cadastros.ConsultarFornecedores;
import elneRix.telas.cadastros.ConsultarGrupo;
import elneRix.telas.cadastros.ConsultarProduto;
import elneRix.telas.cadastros.ConsultarSituacaoTributaria;
import elneRix.telas.cadastros.ConsultarUsuario;
import elneRix.telas.cadastros.ConsultarVendedor;
import elneRix.telas.cadastros.PesquisarPrecoProduto;
import elneRix.telas.financeiros.ConsultarCaixa;
import elneRix.telas.financeiros.ConsultarContasPagar;
import elneRix.telas.financeiros.ConsultarContasPagas;
import elneRix.telas.financeiros.PesquisarChequeCliente;
import elneRix.telas.financeiros.SelecionarCliente;
import elneRix.telas.financeiros.TelaEmitirRecibo;
import elneRix.telas.movimentacao.AberturaCompra;
import elneRix.telas.movimentacao.AberturaOrcamento;
import elneRix.telas.movimentacao.AberturaOrdem;
import elneRix.telas.movimentacao.AberturaVenda;
import elneRix.telas.movimentacao.AjustarPrecoProdutos;
import elneRix.telas.movimentacao.CadastrarAjusteEstoque;
import elneRix.telas.movimentacao.ConsultarAjusteEstoque;
import elneRix.telas.movimentacao.ConsultarCompra;
import elneRix.telas.movimentacao.ConsultarOrcamento;
import elneRix.telas.movimentacao.ConsultarOrdem;
import elneRix.telas.movimentacao.ConsultarVenda;
import elneRix.telas.movimentacao.MostrarVendaCancelarSATAction;
import elneRix.telas.relatorios.RelVendaPorPeriodoDetalhadoAction;
import elneRix.telas.relatorios.RelVendaPorPeriodoResumidoAction;
import elneRix.uteis.AtualizarTabelaNCMIBPTAction;
import elneRix.uteis.ControleAcesso;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Permissao;
import elneRix.uteis.Relatorio;
import elneRix.uteis.SimpleDataSource;
import elneRix.uteis.sat.GerarExtratoSAT;
import elneRix.uteis.sat.SatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class Principal {

	/**
	 * Static so that getSShell and every anonymous listener reach the same window; creating a
	 * second Principal replaces this reference, because createSShell assigns a new Shell to it.
	 */
	private static Shell sShell = null;
	private Menu menuBar = null;
	private Menu submenu = null;
	private Menu submenu1 = null;
	private Menu submenu2 = null;
	private Menu submenu3 = null;
	private Menu submenu4 = null;
	private Menu submenu5 = null;
	private Menu submenu6 = null;
	private Menu submenu7 = null;
	private Menu submenu9 = null;
	private Menu submenu11 = null;
	private Menu submenu12 = null;
	private Menu submenu13 = null;
	private CLabel cLabel = null;
	private Menu submenu14 = null;
	private Menu submenu15 = null;
	private ToolBar toolBar = null;
	private Menu submenu16 = null;
	private Menu submenu17 = null;
	private Menu submenu18 = null;
	private Menu submenu19 = null;
	private Menu submenu10 = null;
	private Menu submenu20 = null;
	private Menu submenu21 = null;
	private Menu submenu22 = null;
	private Menu submenu23 = null;
	private Menu submenu24 = null;
	private Menu submenu25 = null;
	private Menu submenu26 = null;
	private Menu submenu27 = null;
	private Menu submenu28 = null;
	/**
	 * Holds the code picked in the last Consulta dialog by the "contas recebidas por cliente"
	 * handler, imprimirComissao and chamarRelContasApagarPorFornecedor; it is null when the user
	 * closes the dialog without choosing, and each of those handlers stops in that case. The group
	 * extract handler declares its own local variable with the same name instead.
	 */
	private Integer retorno;
	private Menu submenu29 = null;
	private CLabel cLabel1 = null;
	/**
	 * Its checked state is copied into the static imprimirDireto flag on mouse release.
	 */
	private Button imprimirDiretoCheck = null;
	/**
	 * Recreated by both sales-by-period handlers each time their date dialog reports a completed
	 * operation; its getOpcao value decides which SAT filter goes into sqlSat.
	 */
	private RelVendaPorPeriodoResumidoAction relPeriodoRes;
	private RelVendaPorPeriodoDetalhadoAction relPeriodoDet;

	private String sqlSat = null;
	private Relatorio rel;
	/**
	 * Shown in the window title as "elneRix - versão " followed by this value.
	 */
	public static String versao = "0.492";
	/**
	 * Public and static, so code outside this class can read the checkbox state without holding a
	 * Principal instance; it starts false because the checkbox starts unchecked.
	 */
	public static boolean imprimirDireto = false;
	private MenuItem push84;

	/**
	 * Builds and shows the main window; the order of the steps below matters, as noted at each
	 * one.
	 */
	public Principal() {

		// Must run first: it creates cLabel1 and sShell, which the image load, open() and the
		// queued cheque check all use.
		this.createSShell();

		try {

			// The image is optional and is looked up under "configuracao" in the process working
			// directory; when the file does not exist the label simply stays empty.
			File file = new File(System.getProperty("user.dir") + "/configuracao/imagem.bmp");

			if (file.exists()) {
				cLabel1.setImage(new Image(Display.getCurrent(), new FileInputStream(file)));
			}

		} catch (Exception exe) {

			// Any failure while reading or decoding the image is printed and ignored, so startup
			// continues with an empty label.
			exe.printStackTrace();

		}

		// Opened before the sync thread starts and before the cheque check is queued, so the user
		// sees the window while that work happens.
		sShell.open();

		// Runs on its own thread so that database and server connections made during sync do not
		// block the SWT UI thread.
		dispararSincronizadorServidorAcesso();

		// asyncExec queues the runnable on the UI thread instead of running it now, so the cheque
		// query and any dialog it opens happen after the constructor has finished showing the
		// window.
		sShell.getDisplay().asyncExec(new Runnable() {

			public void run() {

				try {

					// The shell may already be closed by the time the queued runnable runs; in
					// that case the query is skipped.
					if (!sShell.isDisposed()) {

						// Counts cheques whose expected date is today and whose status is exactly
						// "A compensar"; both values are bound as parameters.
						String sql = "select count(*) from cheque where ddata_prevista = ? and csituacao_cheque = ?";

						PreparedStatement statement = Gerente.getPreparedStatement(sql);

						// Today's date is taken from the current time and wrapped in java.sql.Date
						// so the driver compares it as a date column value.
						statement.setDate(1, new Date(new java.util.Date().getTime()));
						statement.setString(2, "A compensar");

						ResultSet rs = statement.executeQuery();

						// A count(*) without GROUP BY always returns exactly one row, so next() is
						// called without checking its result.
						rs.next();

						// The column is read by the label "count", the name the database gives the
						// unaliased aggregate. If 3 cheques are due today the cheque search window
						// opens automatically; if the count is 0 nothing is shown.
						if (rs.getInt("count") > 0) {
							new PesquisarChequeCliente(sShell);
						}

						rs.close();

					}

				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		});

		// Called last, once the shell is built, opened, the sync thread started and the cheque
		// check queued.
		Interface.manterJanelaModal(sShell);

	}

	/**
	 * Starts realizarSincronizacaoServidorAcesso on a new thread and returns at once; the caller
	 * does not wait for the sync to finish.
	 */
	private void dispararSincronizadorServidorAcesso() {

		// Any exception from the sync is caught and printed inside this thread, so a failed sync
		// ends only this thread and never reaches the UI.
		Thread sincronizador = new Thread() {

			@Override
			public void run() {

				try {

					realizarSincronizacaoServidorAcesso();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		sincronizador.start();

	}

	/**
	 * Always opens the local connection and adds one to the client access count; the server
	 * connection is opened only when isPrecisaSincronizar says a sync is needed, so on most starts
	 * only the local database is touched.
	 */
	private void realizarSincronizacaoServidorAcesso() throws Exception {

		Connection cnnServidor = null;
		Connection cnnLocal = null;

		try {

			ControleAcesso controleAcesso = new ControleAcesso();

			cnnLocal = controleAcesso.getConexaoLocal();

			// The access count is increased before the sync check, so the increment from this
			// start is already stored when isPrecisaSincronizar reads the local data.
			controleAcesso.somaQuantidadeAcessosCliente(cnnLocal);

			if (controleAcesso.isPrecisaSincronizar(cnnLocal)) {

				// Opened only inside this branch; when no sync is needed cnnServidor stays null
				// and the finally block skips closing it.
				cnnServidor = controleAcesso.getConexaoServidor();

				controleAcesso.sincronizarServidor(cnnLocal, cnnServidor);

			}

		} catch (Exception e) {

			// The exception is rethrown as is; the thread in dispararSincronizadorServidorAcesso
			// catches it and prints it.
			throw e;
		} finally {

			// Both connections are closed whether the sync succeeded or failed; the null checks
			// cover a failure before a connection was opened.
			if (cnnLocal != null) {
				cnnLocal.close();
			}

			if (cnnServidor != null) {
				cnnServidor.close();
			}

		}

	}

	/**
	 * Builds the whole window. The six top-level menus are created first in their final order,
	 * then each submenu is filled and attached, then the menu bar is set on the shell, and only
	 * after that are the toolbar, checkbox and image label added to the two-column grid.
	 */
	private void createSShell() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 1;
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		// Two columns: the toolbar and the checkbox share the first row, and the image label below
		// spans both columns.
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 3;
		sShell = new Shell();
		// The explicit size is the restore size; setMaximized then shows the window maximized.
		sShell.setSize(742, 607);
		sShell.setText("elneRix - versão " + versao);
		sShell.setMaximized(true);
		sShell.setLayout(gridLayout);
		// The items created on this bar appear left to right in creation order: Cadastros,
		// Processos, Financeiros, Consultas, Relatórios, Configurações.
		menuBar = new Menu(sShell, SWT.BAR);
		MenuItem submenuItem = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem.setText("Cadastros");
		MenuItem submenuItem1 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem1.setText("Processos");
		MenuItem submenuItem2 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem2.setText("Financeiros");
		MenuItem submenuItem3 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem3.setText("Consultas");
		MenuItem submenuItem4 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem4.setText("Relatórios");
		MenuItem submenuItem5 = new MenuItem(menuBar, SWT.CASCADE);
		submenuItem5.setText("Configurações");
		// Configurações submenu: Parâmetros and Permissões ask for the administrative password
		// first, the others open directly.
		submenu5 = new Menu(submenuItem5);
		MenuItem push15 = new MenuItem(submenu5, SWT.PUSH);
		push15.setText("Parâmetros");
		MenuItem push56 = new MenuItem(submenu5, SWT.PUSH);
		push56.setText("Permissões");
		MenuItem push59 = new MenuItem(submenu5, SWT.PUSH);
		push59.setText("Alterar senha de administração");
		MenuItem push75 = new MenuItem(submenu5, SWT.PUSH);
		push75.setText("Garbage collection");
		// Created with SWT.NONE; SWT treats a menu item with no kind style as a push item, so it
		// behaves like its neighbours.
		MenuItem push84 = new MenuItem(submenu5, SWT.NONE);
		push84.setText("Atualizar tabela NCM - IBPT");
		submenuItem5.setMenu(submenu5);

		// Only asks the JVM to run garbage collection; it does not wait for or report any result.
		push75.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				System.gc();
			}
		});

		push84.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				new AtualizarTabelaNCMIBPTAction(sShell);

			}

		});

		// Opens the administrative password change dialog with no prior password or permission
		// check.
		push59.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				new AlterarSenhaAdm(sShell);
			}
		});
		push56.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The password dialog runs to completion inside its constructor; the permission
				// screen opens only when it reports that the password was accepted.
				if (new SolicitarSenhaAdministrativa(sShell).getPossuiPermissao()) {
					new ConfigurarPermissao(sShell);
				}
			}
		});
		push15.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (new SolicitarSenhaAdministrativa(sShell).getPossuiPermissao()) {
					new CadastrarConfiguracao(sShell);
				}
			}
		});
		// Relatórios submenu: cascades for receivables, received accounts, sales, registers,
		// purchases and stock, then direct entries for expenses and receipts, plus the SAT export
		// items added further down.
		submenu4 = new Menu(submenuItem4);
		MenuItem submenuItem18 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem18.setText("Contas a receber");
		MenuItem submenuItem28 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem28.setText("Contas recebidas");
		MenuItem submenuItem19 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem19.setText("Vendas");
		// Separators divide the cascades into a financial/sales block and a
		// registers/purchases/stock block.
		new MenuItem(submenu4, SWT.SEPARATOR);
		MenuItem submenuItem10 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem10.setText("Cadastros");
		MenuItem submenuItem21 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem21.setText("Compras");
		MenuItem submenuItem26 = new MenuItem(submenu4, SWT.CASCADE);
		submenuItem26.setText("Estoque");
		new MenuItem(submenu4, SWT.SEPARATOR);
		MenuItem push47 = new MenuItem(submenu4, SWT.PUSH);
		push47.setText("Relatório de despesas");
		MenuItem push80 = new MenuItem(submenu4, SWT.PUSH);
		push80.setText("Emitir recibo");

		// Opens the receipt issuing screen directly, without a permission check.
		push80.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				new TelaEmitirRecibo(sShell);
			}
		});

		// Received-accounts reports: by period, by client, with discount and without late payment.
		submenu28 = new Menu(submenuItem28);
		submenuItem28.setMenu(submenu28);
		MenuItem push60 = new MenuItem(submenu28, SWT.PUSH);
		push60.setText("Por período");
		MenuItem push61 = new MenuItem(submenu28, SWT.PUSH);
		push61.setText("Por cliente");

		MenuItem mntmContasRecebidaCom = new MenuItem(submenu28, SWT.PUSH);
		mntmContasRecebidaCom.setText("Contas recebidas com desconto");

		// The discount and no-delay entries delegate to private methods so that their longer logic
		// stays out of createSShell.
		mntmContasRecebidaCom.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent arg0) {

				chamarRelatorioContasRecebidasDesconto();

			}
		});

		MenuItem push82 = new MenuItem(submenu28, SWT.PUSH);
		push82.setText("Contas recebidas sem atraso do pagamento");

		push82.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				chamarRelatorioContasRecebidasSemAtraso();

			}
		});

		// Report of what one client has paid: check permission, ask for a client in Consulta
		// "CLIENTES", then list every receipt linked to that client's receivables. Nothing happens
		// if the client dialog is closed without a choice.
		push61.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					// The report entries in these menus pass the pair (21, 2) to
					// Permissao.possuiPermissao; returning early leaves no dialog open.
					if (!Permissao.possuiPermissao(21, 2)) return;

					// Stored in the shared field rather than a local, so the value stays there
					// after the handler ends.
					retorno = new Consulta(sShell, "CLIENTES").getCodigoSelecionado();

					if (retorno != null) {

						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);

						rel.setNomeRel("contasrecebidasporcliente.jasper");
						// The code is concatenated into the query: for client 15 the clause reads
						// "where c.ncodigo = 15". The four-table join yields one row per receipt
						// of each receivable, ordered by receipt date and then due date.
						rel.setSql("select c.cfantasia,cr.cnumero,cr.cparcela,cr.dvencimento,r.ddata,rcr.nvalor "
								+ "from cliente c,conta_receber cr,recebimento_conta_receber rcr,recebimento r "
								+ "where c.ncodigo = " + retorno + " and c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber "
								+ "and rcr.nrecebimento = r.ncodigo order by ddata,dvencimento");

						// An empty map is passed, so this report gets no extra parameters such as
						// a period caption.
						rel.setParameters(pm);

						rel.setTituloDaJanela("Contas recebidas por cliente");

						rel.ativarRelatorio();

					}

				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}
		});

		// Same template as the by-client report, but filtered by receipt date instead of by
		// client, and with a "periodo" caption added.
		push60.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);

					// Both date strings must be non-empty; if either is empty no report is built
					// and the handler just returns.
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);
						rel.setNomeRel("contasrecebidasporcliente.jasper");
						// The dates are placed in the SQL exactly as SelecionarDatas returns them,
						// inside single quotes, so they must already be in the database date
						// format; ConverteDatas.changeDateDbUser is used only for the caption
						// text.
						rel.setSql("select c.cfantasia, cr.cnumero, cr.cparcela, cr.dvencimento, r.ddata,rcr.nvalor "
								+ "from cliente c, conta_receber cr, recebimento_conta_receber rcr, recebimento r "
								+ "where ddata between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' "
								+ "and c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber and rcr.nrecebimento = "
								+ "r.ncodigo order by ddata, dvencimento, cfantasia");

						// The caption reads "Período de X a Y", with both dates converted to the
						// user display format.
						pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
								+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

						rel.setParameters(pm);

						rel.setTituloDaJanela("Contas recebidas por período");

						rel.ativarRelatorio();
					}

				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}

		});

		// Stock reports: adjustments, full extract, extract for one group, and products at minimum
		// quantity.
		submenu26 = new Menu(submenuItem26);
		MenuItem push42 = new MenuItem(submenu26, SWT.PUSH);
		push42.setText("Ajustes");
		MenuItem push53 = new MenuItem(submenu26, SWT.PUSH);
		push53.setText("Extrato");

		MenuItem push70 = new MenuItem(submenu26, SWT.PUSH);
		push70.setText("Extrato por grupo");

		MenuItem push72 = new MenuItem(submenu26, SWT.PUSH);

		push72.setText("Produtos em qtde mínima");

		// No date or record selection is needed; the report runs over the current product table.
		push72.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Relatorio rel = new Relatorio();
					rel.setPai(sShell);
					rel.setNomeRel("produtosemquantidademinima.jasper");

					// A product is listed when its current quantity is at or below its minimum and
					// the minimum is above zero, with ntipo 0 or 2, flagged for reports and
					// active. Example: minimum 5 and current 5 is listed; minimum 0 is never
					// listed, whatever the current quantity.
					rel.setSql("select p.*,g.cnome as grupo from produto p,grupo g where p.ngrupo = g.ncodigo and nqtde_atual <= nqtde_minima and nqtde_minima >0 and (ntipo = 0 or ntipo = 2) and relatoriossimnao = 1 and produtoativo = 1 order by g.cnome,p.cnome");

					rel.setTituloDaJanela("Produtos em qtde mínima");

					rel.ativarRelatorio();
				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}
		});

		// Extract of one product group, using the same template as the full stock extract.
		push70.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					// This handler keeps the selected code in a local variable, so the shared
					// retorno field is not changed.
					Integer retorno = new Consulta(sShell, "GRUPOS").getCodigoSelecionado();

					if (retorno != null) {

						Map<String, Object> h = new HashMap<String, Object>();

						// The group is loaded only to get its name for the report heading.
						Grupo g = new Grupo(sShell).localizarGrupo(retorno, false);

						h.put("grupo", "GRUPO: " + g.getNome().toUpperCase());

						Relatorio rel = new Relatorio();
						rel.setPai(sShell);
						rel.setNomeRel("extratoestoque.jasper");

						// Only products of the chosen group that are flagged for reports and
						// active, ordered by name.
						rel.setSql("select * from produto where ngrupo = " + retorno + " and relatoriossimnao = 1 and produtoativo = 1 order by cnome");

						rel.setParameters(h);

						rel.setTituloDaJanela("Extrato do estoque");

						rel.ativarRelatorio();

					}
				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}
		});

		// Full stock extract over all active products flagged for reports.
		push53.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Relatorio rel = new Relatorio();
					Map<String, Object> map = new HashMap<String, Object>();
					// Only this full extract sets precoCusto to true; the group extract sends just
					// the "grupo" heading to the same template.
					map.put("precoCusto", true);

					rel.setPai(sShell);
					rel.setNomeRel("extratoestoque.jasper");

					rel.setSql("select * from produto where relatoriossimnao = 1 and produtoativo = 1 order by cnome");

					rel.setParameters(map);

					rel.setTituloDaJanela("Extrato do estoque");

					rel.ativarRelatorio();

				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		submenuItem26.setMenu(submenu26);
		// Expense report: asks for a period and totals the supplier payments of that period by the
		// classification of each supplier.
		push47.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);

					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						Relatorio rel = new Relatorio();

						Map<String, Object> pm = new HashMap<String, Object>();

						rel.setPai(sShell);

						rel.setNomeRel("relatoriodegastos.jasper");

						// Chain: classification → supplier → payable → payment link → payment,
						// filtered on payment date and grouped by classification name. Example:
						// two payments of 100 and 50 to suppliers of the same classification give
						// one row with 150.
						rel.setSql("select c.cnome,sum(pcp.nvalor) "
								+ "from classificacao c,fornecedor f,conta_pagar cp,pagamento_conta_pagar pcp,pagamento p "
								+ "where p.ddata between '" + sd.getDataInicial() + "' "
								+ "and '" + sd.getDataFinal() + "' "
								+ "and c.ncodigo = f.nclassificacao and f.ncodigo = cp.nfornecedor "
								+ "and cp.ncodigo = pcp.nconta_pagar and pcp.npagamento = p.ncodigo "
								+ "group by c.cnome order by c.cnome ");

						pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
						pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));

						rel.setParameters(pm);

						rel.setTituloDaJanela("Relatório de gastos");

						rel.ativarRelatorio();

					}

				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}
		});

		// Stock adjustments within a period for active products.
		push42.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);

					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						Relatorio rel = new Relatorio();

						Map<String, Object> pm = new HashMap<String, Object>();

						rel.setPai(sShell);

						rel.setNomeRel("ajustesdeestoque.jasper");

						// The cost and sale columns multiply the adjusted quantity by the
						// product's current prices from the produto table. Example: 3 units with
						// npreco_custo 2.50 give custo 7.50.
						rel.setSql("select a.ncodigo,a.cmotivo,a.ddata,a.nqtde,p.cnome,a.nqtde * p.npreco_custo as custo,"
								+ "a.nqtde * p.npreco_venda as venda,a.ntipo " + "from ajuste_estoque a,produto p "
								+ "where p.ncodigo = a.nproduto and ddata between '" + sd.getDataInicial() + "' "
								+ "and '" + sd.getDataFinal() + "' and produtoativo = 1 order by ddata");

						pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
						pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));

						rel.setParameters(pm);

						rel.setTituloDaJanela("Ajustes de estoque");

						rel.ativarRelatorio();

					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}

		});

		// Purchase reports: by period, suppliers of one product, products of one supplier, and
		// payables of one supplier.
		submenu21 = new Menu(submenuItem21);
		MenuItem push39 = new MenuItem(submenu21, SWT.PUSH);
		push39.setText("Por período");

		MenuItem push68 = new MenuItem(submenu21, SWT.PUSH);
		push68.setText("Fornecedores por produto");

		MenuItem push69 = new MenuItem(submenu21, SWT.PUSH);
		push69.setText("Produtos por fornecedor");

		new MenuItem(submenu21, SWT.SEPARATOR);

		MenuItem push79 = new MenuItem(submenu21, SWT.PUSH);
		push79.setText("Contas a pagar por fornecedor");

		push79.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				chamarRelContasApagarPorFornecedor();
			}
		});

		// Lists every purchase item bought from the chosen supplier, ordered by date and product
		// name.
		push69.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Integer codigoFornecedor = new Consulta(sShell, "FORNECEDORES").getCodigoSelecionado();

					if (codigoFornecedor != null) {

						Relatorio r = new Relatorio();

						r.setNomeRel("produtosporfornecedores.jasper");
						r.setPai(sShell);

						r.setSql("select cnome as produto,p.ncodigo as codproduto,f.ncodigo,cfantasia,nqtde,npreco,ntotal,ddata "
								+ "from fornecedor f,compra c,item_da_compra ic,produto p where f.ncodigo "
								+ "= c.nfornecedor and c.ncodigo = ic.ncompra and nproduto = p.ncodigo "
								+ "and f.ncodigo = " + codigoFornecedor + " order by ddata,cnome");

						r.ativarRelatorio();

					}
				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}
		});

		// Mirror of the previous report: same columns and joins, but filtered on one product and
		// ordered by date and supplier name.
		push68.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Integer codigoProduto = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();

					if (codigoProduto != null) {

						Relatorio r = new Relatorio();

						r.setNomeRel("fornecedoresporproduto.jasper");
						r.setPai(sShell);

						r.setSql("select cnome as produto,p.ncodigo as codproduto,f.ncodigo,cfantasia,nqtde,npreco,ntotal,ddata "
								+ "from fornecedor f,compra c,item_da_compra ic,produto p where f.ncodigo "
								+ "= c.nfornecedor and c.ncodigo = ic.ncompra and nproduto = p.ncodigo "
								+ "and p.ncodigo = " + codigoProduto + " order by ddata,cfantasia");

						r.ativarRelatorio();

					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}
		});

		// Purchases whose date lies in the chosen period, with supplier name and total value.
		push39.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);

					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						// criando um objeto Relatorio

						Relatorio rel = new Relatorio();

						Map<String, Object> pm = new HashMap<String, Object>();

						rel.setPai(sShell);

						rel.setNomeRel("comprasporperiodo.jasper");

						rel.setSql("select c.ncodigo,c.cnumero,c.ddata,f.cfantasia,c.nvalor from compra c,"
								+ "fornecedor f where f.ncodigo = c.nfornecedor and ddata between '"
								+ sd.getDataInicial() + "' " + "and '" + sd.getDataFinal() + "' order by ddata");

						pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
						pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));

						rel.setParameters(pm);

						rel.setTituloDaJanela("Compras por período");

						rel.ativarRelatorio();

					}

				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}

		});

		submenuItem21.setMenu(submenu21);
		// Register listings: products, clients, suppliers and clients by city.
		submenu10 = new Menu(submenuItem10);
		MenuItem push10 = new MenuItem(submenu10, SWT.PUSH);
		push10.setText("Lista de produtos");

		// Products joined to their group, active and flagged for reports, ordered by group and
		// then product name.
		push10.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Relatorio rel = new Relatorio();
					rel.setPai(sShell);
					rel.setNomeRel("listagemdeprodutos.jasper");

					rel.setSql("select produto.ncodigo,grupo.cnome as grupo,produto.cnome, produto.cunidade, produto.npreco_venda "
							+ "from produto,grupo where ngrupo = grupo.ncodigo and relatoriossimnao = 1 and produtoativo = 1 order by grupo.cnome,produto.cnome");

					rel.setParameters(new HashMap<String, Object>());
					rel.setTituloDaJanela("Listagem de produtos");
					rel.ativarRelatorio();

				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}
		});

		MenuItem push32 = new MenuItem(submenu10, SWT.PUSH);
		push32.setText("Clientes cadastrados");

		MenuItem push77 = new MenuItem(submenu10, SWT.PUSH);
		push77.setText("Fornecedores cadastrados");
		MenuItem push83 = new MenuItem(submenu10, SWT.PUSH);
		push83.setText("Clientes por cidade");

		// All clients joined to their city and ordered by city name; setParameters is not called
		// for this report.
		push83.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Relatorio rel = new Relatorio();
					rel.setPai(sShell);
					rel.setNomeRel("clientesporcidade.jasper");

					rel.setSql("select * from cliente, cidade where cliente.ncidade = cidade.ncodigo order by cidade.cnome");

					rel.setTituloDaJanela("Clientes por cidade");
					rel.ativarRelatorio();

				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}

		});

		// Suppliers joined to their city; the inner join means a supplier whose ncidade matches no
		// city row does not appear.
		push77.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Relatorio rel = new Relatorio();

					rel.setPai(sShell);

					rel.setNomeRel("fornecedorescadastrados.jasper");

					// Column list for the supplier template; the same join rule as above applies.
					rel.setSql("select f.ncodigo,f.cfantasia,f.crazao,f.ccnpj,f.cie,f.cfone,f.ccep,f.cfone,"
							+ "f.cfax,f.cemail,f.cendereco,f.cbairro,f.nfisica_juridica,f.cobs,f.ccontato,"
							+ "f.ccelular, cd.cnome from fornecedor f, cidade cd where cd.ncodigo = f.ncidade"
							+ " order by cfantasia");

					rel.setParameters(new HashMap<String, Object>());

					rel.setTituloDaJanela("Fornecedores cadastrados");

					rel.ativarRelatorio();

				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}
		});

		// Clients joined to their city, including birth date, ordered by trade name; clients
		// without a matching city row are left out by the join.
		push32.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Relatorio rel = new Relatorio();

					rel.setPai(sShell);

					rel.setNomeRel("clientescadastrados.jasper");

					rel.setSql("select c.ncodigo,c.cfantasia,c.crazao,c.ccnpj,c.cie,c.cfone,c.ccep,c.cfone,c.cfax,"
							+ "c.cemail,c.cendereco,c.cbairro,c.nfisica_juridica, c.cobs,c.ccontato,c.ccelular,"
							+ "c.dnascimento, cd.cnome from cliente c, cidade cd "
							+ "where cd.ncodigo = c.ncidade order by cfantasia");

					rel.setParameters(new HashMap<String, Object>());

					rel.setTituloDaJanela("Clientes cadastrados");

					rel.ativarRelatorio();

				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}
		});

		submenuItem10.setMenu(submenu10);
		// Sales reports: two by-period variants, by product, by group, clients per product,
		// products per client, commission, and two summaries.
		submenu19 = new Menu(submenuItem19);
		MenuItem push36 = new MenuItem(submenu19, SWT.PUSH);
		push36.setText("Por período (Resumido)");
		// Summarised sales by period. Order of steps: dates, then the SAT option dialog, then the
		// SAT filter, two totals for cash and deferred sales, and the main list with a cost column
		// per sale.
		push36.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);

					// The SAT option dialog is created only when the date dialog reports that the
					// user completed it.
					if (sd.isRealizouOperacao()) {
						relPeriodoRes = new RelVendaPorPeriodoResumidoAction(sShell);
					}

					// The report is built only when both dates are filled and the option dialog
					// also reports a completed operation.
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						if (relPeriodoRes.isRealizouOperacao()) {

							if (relPeriodoRes.getOpcao().equals(RelVendaPorPeriodoResumidoAction.Opcao.TODOS)) {
								sqlSat = "";
							} else if (relPeriodoRes.getOpcao().equals(RelVendaPorPeriodoResumidoAction.Opcao.SAT_SIM)) {
								sqlSat = "and v.bretorno_venda_sat is not null and v.bretorno_cancelamento_sat is null ";
							} else if (relPeriodoRes.getOpcao().equals(RelVendaPorPeriodoResumidoAction.Opcao.SAT_NAO)) {
								sqlSat = "and v.bretorno_venda_sat is null and v.bretorno_cancelamento_sat is null ";
							} else if (relPeriodoRes.getOpcao().equals(RelVendaPorPeriodoResumidoAction.Opcao.CANCELADOS)) {
								sqlSat = "and v.bretorno_venda_sat is not null and v.bretorno_cancelamento_sat is not null ";
							}

							Relatorio rel = new Relatorio();

							Map<String, Object> pm = new HashMap<String, Object>();

							rel.setPai(sShell);

							rel.setNomeRel("vendas.jasper");

							// Two separate aggregate queries feed the header totals: sales with
							// condition 1 go to vendasVista and all other conditions to
							// vendasPrazo.
							ResultSet rs = null;

							// Example: cash sales with corrected values 100 and 40 in the period
							// give "140" for vendasVista, converted to user format by
							// ConverteValores.changeValDbUser.
							rs = Gerente.selecionaSQL("select sum(nvalor_corrigido) from venda v where ddata between '"
									+ sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' " + sqlSat + " and ncondicao = 1");
							rs.next();
							pm.put("vendasVista", ConverteValores.changeValDbUser(rs.getString("sum")));
							rs.close();

							rs = Gerente.selecionaSQL("select sum(nvalor_corrigido) from venda v where ddata between '"
									+ sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' " + sqlSat + " and ncondicao <> 1");
							rs.next();
							pm.put("vendasPrazo", ConverteValores.changeValDbUser(rs.getString("sum")));
							rs.close();

							// The correlated subquery computes each sale's cost from its items.
							// Example: 2 units at cost 3 and 1 unit at cost 5 give custo 11; the
							// join to produto only restricts the items to existing products.
							rel.setSql("select c.ncodigo,c.cfantasia,v.cnumero,v.ncodigo as codvenda,v.nvalor,"
									+ "v.ddata,thora,v.nvalor_corrigido," + "(select sum(nqtde * item_venda.npreco_custo) "
									+ "from item_venda, produto where nproduto = produto.ncodigo and nvenda =v.ncodigo) as custo "
									+ "from cliente c,venda v where c.ncodigo = v.ncliente " + sqlSat + "and v.ddata between '"
									+ sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' order by ddata,thora ");

							pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
									+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

							rel.setParameters(pm);

							rel.setTituloDaJanela("Vendas por período");

							rel.ativarRelatorio();

						}
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}

		});

		MenuItem push37 = new MenuItem(submenu19, SWT.PUSH);
		push37.setText("Por período (Detalhado)");
		// Detailed variant: uses the same SAT option dialog and filter as the summarised report,
		// adds the count and overall total of sales, and lists one row per sale item.
		push37.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					// Same gating as the summarised report: option dialog only after a completed
					// date dialog, report only with both dates filled.
					SelecionarDatas sd = new SelecionarDatas(sShell);

					if (sd.isRealizouOperacao()) {
						relPeriodoRes = new RelVendaPorPeriodoResumidoAction(sShell);
					}

					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						if (relPeriodoRes.isRealizouOperacao()) {

							if (relPeriodoRes.getOpcao().equals(RelVendaPorPeriodoResumidoAction.Opcao.TODOS)) {

								sqlSat = "";
							} else if (relPeriodoRes.getOpcao().equals(RelVendaPorPeriodoResumidoAction.Opcao.SAT_SIM)) {

								sqlSat = "and v.bretorno_venda_sat is not null and v.bretorno_cancelamento_sat is null ";
							} else if (relPeriodoRes.getOpcao().equals(RelVendaPorPeriodoResumidoAction.Opcao.SAT_NAO)) {

								sqlSat = "and v.bretorno_venda_sat is null and v.bretorno_cancelamento_sat is null ";
							} else if (relPeriodoRes.getOpcao().equals(RelVendaPorPeriodoResumidoAction.Opcao.CANCELADOS)) {

								sqlSat = "and v.bretorno_venda_sat is not null and v.bretorno_cancelamento_sat is not null ";
							}

							Relatorio rel = new Relatorio();

							Map<String, Object> pm = new HashMap<String, Object>();

							ResultSet rs = null;

							rs = Gerente.selecionaSQL("select sum(nvalor_corrigido) "
									+ "from venda v " + "where ddata between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' " + sqlSat + " and ncondicao = 1");
							rs.next();
							pm.put("vendasVista", ConverteValores.changeValDbUser(rs.getString("sum")));
							rs.close();

							rs = Gerente.selecionaSQL("select sum(nvalor_corrigido) " + "from venda v " + "where ddata between '"
									+ sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' " + sqlSat + " and ncondicao <> 1");
							rs.next();
							pm.put("vendasPrazo", ConverteValores.changeValDbUser(rs.getString("sum")));
							rs.close();

							// Third aggregate over all conditions: count(*) and the sum of
							// corrected values with the same SAT filter, passed as qtdeVendas and
							// totalVendas.
							rs = Gerente.selecionaSQL("select sum(nvalor_corrigido),count(*) "
									+ "from venda v " + "where ddata between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal() + "'" + sqlSat);

							rs.next();
							pm.put("qtdeVendas", ConverteNumeros.changeNumberDbUser(rs.getString("count")));
							pm.put("totalVendas", ConverteValores.changeValDbUser(rs.getString("sum")));

							rs.close();

							rel.setPai(sShell);

							rel.setNomeRel("vendasdetalhadas.jasper");

							// Joins client, sale, item, product, seller and payment condition, so
							// a sale with 3 items appears as 3 rows; sales whose seller or
							// condition has no matching row are left out by the joins.
							rel.setSql("select c.ncodigo,c.cfantasia,v.cnumero,v.ncodigo as codvenda,v.nvalor,"
									+ "v.ddata,thora,nvalor,cdescricao,v.nvalor_corrigido,p.cnome,"
									+ "iv.nqtde," + "iv.nunitario," + "iv.ntotal, "
									+ "vendedor.cnome as vendedor "
									+ "from cliente c," + "venda v," + "item_venda iv," + "produto p," + "vendedor,condicao_pagamento cp "
									+ "where c.ncodigo = v.ncliente and cp.ncodigo = v.ncondicao and v.ncodigo = iv.nvenda and iv.nproduto = "
									+ "p.ncodigo and v.nvendedor = vendedor.ncodigo " + sqlSat + "and v.ddata between '"
									+ sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' order by ddata,thora");

							pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
									+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

							rel.setParameters(pm);

							rel.setTituloDaJanela("Vendas por período");

							rel.ativarRelatorio();

						}
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}

		});

		MenuItem push48 = new MenuItem(submenu19, SWT.PUSH);
		push48.setText("Por produto");

		MenuItem push81 = new MenuItem(submenu19, SWT.PUSH);
		push81.setText("Por grupo");

		// Delegates to chamarRelatorioDeVendasPorGrupo, which asks for the group before the dates.
		push81.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				chamarRelatorioDeVendasPorGrupo();
			}
		});

		MenuItem push66 = new MenuItem(submenu19, SWT.PUSH);
		push66.setText("Clientes por produto");
		MenuItem push67 = new MenuItem(submenu19, SWT.PUSH);
		push67.setText("Produtos por cliente");
		new MenuItem(submenu19, SWT.SEPARATOR);
		MenuItem push78 = new MenuItem(submenu19, SWT.PUSH);
		push78.setText("Comissão por vendedor");

		// Delegates to imprimirComissao, which asks for the dates before the seller.
		push78.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				imprimirComissao();
			}
		});
		MenuItem push73 = new MenuItem(submenu19, SWT.PUSH);
		push73.setText("Resumo de vendas por vendedor");
		MenuItem push76 = new MenuItem(submenu19, SWT.PUSH);

		push76.setText("Resumo de vendas por forma de pagamento");

		// Totals by payment form: sums of received amounts grouped by payment form for sales dated
		// in the period, plus the open receivables of those sales.
		push76.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						// criando um objeto Relatorio

						BigDecimal vendasReceber = BigDecimal.ZERO;

						Relatorio rel = new Relatorio();

						Map<String, Object> pm = new HashMap<String, Object>();

						rel.setPai(sShell);

						rel.setNomeRel("resumodevendasporvedendor.jasper");

						// Chain: sale → receivable → receipt link → receipt → payment form. It
						// groups on the sale date, not on the receipt date.
						rel.setSql("select f.cnome,sum(rcr.nvalor) as total from venda v,conta_receber cr,"
								+ "recebimento_conta_receber rcr,recebimento r,forma_pagamento f where v.ddata between '"
								+ sd.getDataInicial() + "' " + "and '" + sd.getDataFinal() + "' and v.ncodigo = cr.nvenda and cr.ncodigo = rcr.nconta_receber "
								+ "and rcr.nrecebimento = r.ncodigo and r.nforma_pagto = f.ncodigo " + "group by f.cnome");

						// Sums receivables still marked unpaid (npago = 0) for sales dated in the
						// same period; the result is passed as vendasReceber.
						String sql = "select sum(cr.nvalor) from conta_receber cr, venda v where cr.nvenda = v.ncodigo and cr.npago = 0 and " + " v.ddata between '" + sd.getDataInicial()
								+ "'"
								+ " and '" + sd.getDataFinal() + "'";

						ResultSet rs = Gerente.selecionaSQL(sql);
						rs.next();

						vendasReceber = rs.getBigDecimal("sum");
						rs.close();

						pm.put("vendasReceber", vendasReceber);
						pm.put("periodo", "Período de "
								+ ConverteDatas.changeDateDbUser(sd.getDataInicial()) + " a "
								+ ConverteDatas.changeDateDbUser(sd.getDataFinal()));

						rel.setParameters(pm);

						rel.setTituloDaJanela("Resumo de vendas por vendedor");

						// The only report in this class activated with the boolean argument.
						rel.ativarRelatorio(true);
					}

				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}
		});

		// Per seller, the sum of corrected sale values in the period and the seller's commission
		// rate, grouped by seller; seller names are upper-cased in the query.
		push73.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);
					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						// criando um objeto Relatorio

						Relatorio rel = new Relatorio();
						Map<String, Object> pm = new HashMap<String, Object>();
						rel.setPai(sShell);

						rel.setNomeRel("resumodevendasporvendedorperiodo.jasper");

						rel.setSql("select v.ncodigo,upper(v.cnome) as cnome,sum(nvalor_corrigido),ncomissao "
								+ "from vendedor v,venda vd where v.ncodigo = vd.nvendedor "
								+ "and vd.ddata between '" + sd.getDataInicial() + "' " + "and '" + sd.getDataFinal() + "' "
								+ "group by v.ncodigo,v.cnome,ncomissao");

						pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
								+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

						rel.setParameters(pm);

						rel.setTituloDaJanela("Resumo de vendas por vendedor");

						rel.ativarRelatorio();

					}

				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}
		});

		// Every item the chosen client bought, ordered by date and product name.
		push67.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Integer codigoCliente = new Consulta(sShell, "CLIENTES").getCodigoSelecionado();

					if (codigoCliente != null) {

						Relatorio r = new Relatorio();

						r.setNomeRel("produtosporcliente.jasper");
						r.setPai(sShell);

						r.setSql("select cnome as produto,p.ncodigo as codproduto,c.ncodigo,cfantasia,"
								+ "nqtde,nunitario,ntotal,ddata from cliente c,venda v,"
								+ "item_venda iv, produto p where c.ncodigo = v.ncliente and "
								+ "v.ncodigo = iv.nvenda and nproduto = p.ncodigo " + "and c.ncodigo = " + codigoCliente + " order by ddata,p.cnome");

						r.ativarRelatorio();

					}
				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}
		});

		// Every client who bought the chosen product, ordered by date and client name.
		push66.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					Integer codigoProduto = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();

					if (codigoProduto != null) {

						Relatorio r = new Relatorio();

						r.setNomeRel("clientesporproduto.jasper");
						r.setPai(sShell);

						r.setSql("select cnome as produto,p.ncodigo as codproduto,c.ncodigo,cfantasia,"
								+ "nqtde,nunitario,ntotal,ddata from cliente c,venda v,"
								+ "item_venda iv, produto p where c.ncodigo = v.ncliente and "
								+ "v.ncodigo = iv.nvenda and nproduto = p.ncodigo " + "and p.ncodigo = " + codigoProduto + " order by ddata,c.cfantasia");

						r.ativarRelatorio();

					}
				} catch (Exception exe) {

					exe.printStackTrace();
				}

			}
		});

		// Sales by product in a period: quantities and totals summed per product.
		push48.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);

					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						Relatorio rel = new Relatorio();

						Map<String, Object> pm = new HashMap<String, Object>();

						rel.setPai(sShell);

						rel.setNomeRel("vendasporproduto.jasper");

						// Example: two items of the same product, quantity 2 total 20 and quantity
						// 1 total 10, give one row with qtde 3 and total 30.
						rel.setSql("select p.ncodigo,p.cnome,sum(i.nqtde) as qtde,sum(i.ntotal) as total "
								+ "from produto p,item_venda i,venda v where v.ncodigo "
								+ "= i.nvenda and i.nproduto = p.ncodigo and ddata between '" + sd.getDataInicial() + "' " + "and '" + sd.getDataFinal()
								+ "' " + "group by p.ncodigo,p.cnome order by p.cnome");

						pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
						pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));

						rel.setParameters(pm);

						rel.setTituloDaJanela("Vendas por produto");

						rel.ativarRelatorio();

					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}
		});

		submenuItem19.setMenu(submenu19);

		// Receivables reports, all read from procedure_conta_receber.
		submenu18 = new Menu(submenuItem18);

		MenuItem push34 = new MenuItem(submenu18, SWT.PUSH);

		push34.setText("Por período (sem juros)");

		// Receivables whose due date falls in the period, without interest, ordered by due date
		// and client.
		push34.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(21, 2)) return;

				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

					// criando um objeto Relatorio

					Relatorio rel = new Relatorio();

					Map<String, Object> pm = new HashMap<String, Object>();

					rel.setPai(sShell);

					rel.setNomeRel("contasareceber.jasper");

					// Same date handling as the other period reports: raw strings in the SQL,
					// converted strings in the caption.
					rel.setSql("select * from procedure_conta_receber " + "where dvencimento between '" + sd.getDataInicial() + "' " + "and '"
							+ sd.getDataFinal() + "' order by dvencimento,cfantasia");

					pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
							+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

					rel.setParameters(pm);

					rel.setTituloDaJanela("Contas a receber por período");

					rel.ativarRelatorio();
				}
			}
		});

		MenuItem push35 = new MenuItem(submenu18, SWT.PUSH);
		push35.setText("Por período (com juros)");
		MenuItem push33 = new MenuItem(submenu18, SWT.PUSH);
		push33.setText("Geral sem juros");

		MenuItem push54 = new MenuItem(submenu18, SWT.PUSH);
		push54.setText("Agrupado por clientes");

		MenuItem push55 = new MenuItem(submenu18, SWT.PUSH);
		push55.setText("Por data de emissão");

		MenuItem push62 = new MenuItem(submenu18, SWT.PUSH);
		push62.setText("Totalizado por cliente");

		MenuItem push71 = new MenuItem(submenu18, SWT.PUSH);
		push71.setText("Acumulado por clientes");

		// Accumulated receivables per client up to the final date.
		push71.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(21, 2)) return;

				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

					// criando um objeto Relatorio

					Relatorio rel = new Relatorio();

					Map<String, Object> pm = new HashMap<String, Object>();

					rel.setPai(sShell);

					rel.setNomeRel("contasareceberporperiodoacumuladoporclientes.jasper");

					// Keeps every entry due up to the final date, groups by client, and drops a
					// whole client when their earliest issue date is before the initial date.
					// Example: a client whose oldest open entry was issued before the start
					// disappears even if later entries fall inside the period. Rows are ordered by
					// each client's latest due date.
					rel.setSql("select sum(nvalor - nvalor_pago) as total_sem_juros,sum(njuros) "
							+ "as juros,sum(ntotal) total ,max(dvencimento),min(demissao),ncliente,cfantasia from procedure_conta_receber "
							+ "where dvencimento <= '" + sd.getDataFinal() + "' " + "group by ncliente,cfantasia having min(demissao) >= '" + sd.getDataInicial() + "' " + "order by max(dvencimento)");

					pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
							+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

					rel.setParameters(pm);

					rel.setTituloDaJanela("Contas a receber por período");

					rel.ativarRelatorio();

				}
			}
		});

		// Count and open balance per client for entries due in the period.
		push62.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				try {

					if (!Permissao.possuiPermissao(21, 2)) return;

					SelecionarDatas sd = new SelecionarDatas(sShell);

					if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

						// criando um objeto Relatorio

						Relatorio rel = new Relatorio();

						Map<String, Object> pm = new HashMap<String, Object>();

						rel.setPai(sShell);

						rel.setNomeRel("contasarecebertotalizadoporcliente.jasper");

						// The balance is nvalor minus nvalor_pago summed per client. Example:
						// entries of 100 with 30 paid and of 50 with nothing paid give count 2 and
						// 120.
						rel.setSql("select ncliente,cfantasia,count(*),sum(nvalor - nvalor_pago) "
								+ "from procedure_conta_receber where dvencimento between '" + sd.getDataInicial() + "' " + "and '" + sd.getDataFinal() + "' "
								+ "group by ncliente,cfantasia order by cfantasia");

						pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
								+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

						rel.setParameters(pm);

						rel.setTituloDaJanela("Contas a receber totalizado por cliente");

						rel.ativarRelatorio();

					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}

			}
		});

		// Same template as the due-date report, but filtered and ordered by issue date.
		push55.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(21, 2)) return;

				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

					// criando um objeto Relatorio

					Relatorio rel = new Relatorio();

					Map<String, Object> pm = new HashMap<String, Object>();

					rel.setPai(sShell);

					rel.setNomeRel("contasareceber.jasper");

					rel.setSql("select * from procedure_conta_receber " + "where demissao between '" + sd.getDataInicial() + "' " + "and '"
							+ sd.getDataFinal() + "' order by demissao");

					pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
							+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

					rel.setParameters(pm);

					rel.setTituloDaJanela("Contas a receber por período");

					rel.ativarRelatorio();

				}
			}
		});

		// Due-date filter as in the plain period report, ordered by client and then due date, so
		// the template can group by client.
		push54.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(21, 2)) return;

				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

					// criando um objeto Relatorio

					Relatorio rel = new Relatorio();

					Map<String, Object> pm = new HashMap<String, Object>();

					rel.setPai(sShell);

					rel.setNomeRel("contasareceberagrupadoporclientes.jasper");

					rel.setSql("select * from procedure_conta_receber " + "where dvencimento between '" + sd.getDataInicial() + "' " + "and '"
							+ sd.getDataFinal() + "' order by ncliente,dvencimento");

					pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
							+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

					rel.setParameters(pm);

					rel.setTituloDaJanela("Contas a receber agrupado por clientes");

					rel.ativarRelatorio();

				}
			}
		});

		// No date dialog: lists every row of procedure_conta_receber ordered by due date, with a
		// fixed caption.
		push33.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(21, 2)) return;

				Relatorio rel = new Relatorio();

				Map<String, Object> pm = new HashMap<String, Object>();

				rel.setPai(sShell);

				rel.setNomeRel("contasareceber.jasper");

				rel.setSql("select * from procedure_conta_receber " + "order by dvencimento ");

				pm.put("periodo", "Perído geral");

				rel.setParameters(pm);

				rel.setTituloDaJanela("Contas a receber em geral");

				rel.ativarRelatorio();

			}
		});

		// Same query as the period report without interest, sent to the template that shows
		// interest.
		push35.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(21, 2)) return;

				SelecionarDatas sd = new SelecionarDatas(sShell);
				if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

					// criando um objeto Relatorio

					Relatorio rel = new Relatorio();

					Map<String, Object> pm = new HashMap<String, Object>();

					rel.setPai(sShell);

					rel.setNomeRel("contasareceberporperiodocomjuros.jasper");

					rel.setSql("select * from procedure_conta_receber " + "where dvencimento between '" + sd.getDataInicial() + "' " + "and '"
							+ sd.getDataFinal() + "' order by dvencimento ");

					pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
							+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

					rel.setParameters(pm);

					rel.setTituloDaJanela("Contas a receber por período");

					rel.ativarRelatorio();
				}
			}
		});
		// The receivables cascade and the Relatórios submenu are attached here; the SAT export
		// items below are still added to the already attached submenu.
		submenuItem18.setMenu(submenu18);
		submenuItem4.setMenu(submenu4);
		new MenuItem(submenu4, SWT.SEPARATOR);

		// Exports the SAT XML of each sale in a chosen period into a chosen folder; see
		// exportarSatXML.
		MenuItem mntmExportarSatsEmXml = new MenuItem(submenu4, SWT.NONE);
		mntmExportarSatsEmXml.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				exportarSatXML();

			}
		});
		mntmExportarSatsEmXml.setText("Exportar SATs em XML");

		// Same flow as the XML export, but writes one PDF receipt per sale.
		MenuItem mntmExportarSatsEmPdf = new MenuItem(submenu4, SWT.NONE);
		mntmExportarSatsEmPdf.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				exportarSatPDF();

			}
		});
		mntmExportarSatsEmPdf.setText("Exportar SATs em PDF");
		submenu3 = new Menu(submenuItem3);
		MenuItem push31 = new MenuItem(submenu3, SWT.PUSH);
		push31.setText("Produtos");

		// Price lookup for products, checked with the pair (20, 2).
		push31.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(20, 2)) return;

				new PesquisarPrecoProduto(sShell);
			}
		});

		submenuItem3.setMenu(submenu3);
		// Financeiros submenu. Each item's label includes its shortcut text spaced by hand, and
		// the real shortcut is set separately with setAccelerator.
		submenu2 = new Menu(submenuItem2);
		MenuItem push5 = new MenuItem(submenu2, SWT.PUSH);
		push5.setText("&Ficha do cliente" + "     " + "Ctrl+F");
		// SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS, so the "Ctrl+" text in the
		// label is only accurate on the first two.
		push5.setAccelerator(SWT.MOD1 + 'F');
		MenuItem push9 = new MenuItem(submenu2, SWT.PUSH);
		push9.setText("&Caixa" + "    " + "Ctrl+X");
		push9.setAccelerator(SWT.MOD1 + 'X');
		new MenuItem(submenu2, SWT.SEPARATOR);
		MenuItem push43 = new MenuItem(submenu2, SWT.PUSH);
		push43.setText("Cont&as a pagar" + "     " + "Ctrl+P");
		push43.setAccelerator(SWT.MOD1 + 'P');
		MenuItem push44 = new MenuItem(submenu2, SWT.PUSH);
		push44.setText("Contas &pagas" + "     " + "Ctrl+S");
		push44.setAccelerator(SWT.MOD1 + 'S');
		new MenuItem(submenu2, SWT.SEPARATOR);
		MenuItem submenuItem30 = new MenuItem(submenu2, SWT.CASCADE);
		submenuItem30.setText("Cheque pré datado de clientes");

		// Opens the same cheque search as the "Cheques" toolbar button, through
		// pesquisarChequePreDatado.
		submenuItem30.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				pesquisarChequePreDatado();
			}

		});

		// Paid and payable account screens are opened without a parent shell, unlike the screens
		// around them.
		push44.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(19, 2)) return;

				new ConsultarContasPagas();

			}
		});

		push43.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(18, 2)) return;

				new ConsultarContasPagar();

			}
		});

		push9.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(17, 2)) return;

				new ConsultarCaixa(sShell);

			}
		});

		push5.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(16, 2)) return;

				new SelecionarCliente(sShell);

			}
		});

		submenuItem2.setMenu(submenu2);
		// Processos submenu: cascades for sales, purchases, quotes, service orders and stock
		// adjustment, then price adjustment and SAT cancellation.
		submenu1 = new Menu(submenuItem1);
		MenuItem submenuItem13 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem13.setText("&Vendas");
		MenuItem submenuItem20 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem20.setText("&Compras");
		MenuItem submenuItem29 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem29.setText("Orçamentos");

		new MenuItem(submenu1, SWT.SEPARATOR);

		MenuItem submenuItem25 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem25.setText("&Ordem de serviço");

		new MenuItem(submenu1, SWT.SEPARATOR);

		MenuItem submenuItem22 = new MenuItem(submenu1, SWT.CASCADE);
		submenuItem22.setText("&Ajuste de estoque");

		MenuItem push63 = new MenuItem(submenu1, SWT.PUSH);
		push63.setText("Reajuste de preço");

		// The Incluir/Pesquisar pairs in these submenus share one pattern: Incluir passes 0 as the
		// second Permissao argument and Pesquisar passes 2, with the same first argument.
		submenu29 = new Menu(submenuItem29);
		submenuItem29.setMenu(submenu29);
		MenuItem push64 = new MenuItem(submenu29, SWT.PUSH);
		push64.setText("Incluir");
		// Icons are loaded as classpath resources under /elneRix/icones, so they must be packaged
		// with the application.
		push64.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		MenuItem push65 = new MenuItem(submenu29, SWT.PUSH);
		push65.setText("Pesquisar");
		push65.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));

		push65.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(22, 2)) return;

				new ConsultarOrcamento(sShell);

			}
		});

		// Quotes use the first argument 22, the same for both entries of the pair.
		push64.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(22, 0)) return;

				new AberturaOrcamento(sShell);

			}
		});

		push63.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				new AjustarPrecoProdutos(sShell);

			}
		});

		// Service orders, first argument 15; the Incluir entry also has the Ctrl+O shortcut.
		submenu25 = new Menu(submenuItem25);
		submenuItem25.setMenu(submenu25);
		MenuItem push51 = new MenuItem(submenu25, SWT.PUSH);
		push51.setText("&Incluir Ctrl+O");
		push51.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push51.setAccelerator(SWT.MOD1 + 'O');

		push51.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(15, 0)) return;

				new AberturaOrdem(sShell);
			}
		});

		MenuItem push52 = new MenuItem(submenu25, SWT.PUSH);
		push52.setText("&Pesquisar");
		push52.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));

		push52.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(15, 2)) return;

				new ConsultarOrdem(sShell);
			}
		});

		// Stock adjustments, first argument 14.
		submenu22 = new Menu(submenuItem22);
		MenuItem push40 = new MenuItem(submenu22, SWT.PUSH);
		push40.setText("&Incluir Ctrl+A");
		push40.setAccelerator(SWT.MOD1 + 'A');
		push40.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));

		push40.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(14, 0)) return;

				new CadastrarAjusteEstoque(sShell);
			}
		});

		MenuItem push41 = new MenuItem(submenu22, SWT.PUSH);
		push41.setText("&Pesquisar");
		push41.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));

		push41.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(14, 2)) return;

				new ConsultarAjusteEstoque(sShell);
			}
		});

		submenuItem22.setMenu(submenu22);
		// Purchases, first argument 13.
		submenu20 = new Menu(submenuItem20);
		MenuItem push26 = new MenuItem(submenu20, SWT.PUSH);
		push26.setText("&Incluir Ctrl+M");
		push26.setAccelerator(SWT.MOD1 + 'M');
		push26.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));

		push26.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(13, 0)) return;

				new AberturaCompra(sShell);
			}
		});

		MenuItem push38 = new MenuItem(submenu20, SWT.PUSH);
		push38.setText("&Pesquisar");
		push38.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));

		push38.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(13, 2)) return;

				new ConsultarCompra(sShell);
			}
		});

		submenuItem20.setMenu(submenu20);
		// Sales, first argument 12; the toolbar "Vendas" button uses the same check.
		submenu13 = new Menu(submenuItem13);
		MenuItem push16 = new MenuItem(submenu13, SWT.PUSH);
		push16.setText("&Incluir Ctrl+V");
		push16.setAccelerator(SWT.MOD1 + 'V');
		push16.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));

		push16.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(12, 0)) return;

				new AberturaVenda(sShell);

			}
		});

		MenuItem push17 = new MenuItem(submenu13, SWT.PUSH);
		push17.setText("&Pesquisar");
		push17.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push17.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(12, 2)) return;

				new ConsultarVenda(sShell);

			}
		});

		submenuItem13.setMenu(submenu13);
		submenuItem1.setMenu(submenu1);

		new MenuItem(submenu1, SWT.SEPARATOR);
		MenuItem submenuItemCancelarCupomFiscal = new MenuItem(submenu1, SWT.NONE);
		submenuItemCancelarCupomFiscal.setText("Cancelar cupom fiscal eletrônico - SAT");
		// Cancels a SAT electronic receipt; only the sale returned by getUltimaVendaSAT is
		// offered.
		submenuItemCancelarCupomFiscal.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Checked with the pair (24, 3), the only item in this class that uses 3 as the
				// second argument.
				if (!Permissao.possuiPermissao(24, 3)) return;

				Venda ultimaVenda = new Venda();
				// getUltimaVendaSAT is called on a fresh Venda and its result replaces the
				// variable; a null result means there is no receipt to cancel and a message is
				// shown instead.
				ultimaVenda = ultimaVenda.getUltimaVendaSAT();

				if (ultimaVenda != null) {
					new MostrarVendaCancelarSATAction(sShell, ultimaVenda);
				} else {
					new MostrarMensagem(sShell, "Não existe nenhum cupom fiscal eletrônico que possa ser cancelado!");
				}

			}

		});

		// Cadastros submenu, built last although it is the first menu on the bar.
		submenu = new Menu(submenuItem);
		MenuItem push = new MenuItem(submenu, SWT.PUSH);
		push.setText("&Estabelecimento");
		// Passing 0 removes any shortcut from this item.
		push.setAccelerator(0);

		new MenuItem(submenu, SWT.SEPARATOR);

		push.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(0, 2)) return;

				new CadastrarEstabelecimento(sShell);
			}
		});

		MenuItem submenuItem6 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem6.setText("&Clientes");

		MenuItem submenuItem17 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem17.setText("&Fornecedores");
		MenuItem submenuItem16 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem16.setText("&Vendedores");

		new MenuItem(submenu, SWT.SEPARATOR);

		MenuItem submenuItem7 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem7.setText("Ci&dades");

		new MenuItem(submenu, SWT.SEPARATOR);

		MenuItem submenuItem9 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem9.setText("F&ormas de pagamento");
		MenuItem submenuItem12 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem12.setText("Condiçõe&s de pagamento");

		new MenuItem(submenu, SWT.SEPARATOR);

		MenuItem submenuItem15 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem15.setText("&Grupos");
		MenuItem submenuItem11 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem11.setText("&Produtos");
		MenuItem submenuItem24 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem24.setText("Co&mposição de produtos");

		new MenuItem(submenu, SWT.SEPARATOR);

		MenuItem submenuItem14 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem14.setText("Situações &Tributárias");
		MenuItem submenuItem23 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem23.setText("Classi&ficação de gastos");

		new MenuItem(submenu, SWT.SEPARATOR);

		MenuItem submenuItem27 = new MenuItem(submenu, SWT.CASCADE);
		submenuItem27.setText("Usuários");

		// Users are guarded by the administrative password dialog instead of Permissao, in both
		// entries.
		submenu27 = new Menu(submenuItem27);
		MenuItem push57 = new MenuItem(submenu27, SWT.PUSH);
		push57.setText("Cadastrar");
		push57.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Incluir.ico")));

		// The registration screen opens only when the password dialog reports permission.
		push57.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (new SolicitarSenhaAdministrativa(sShell).getPossuiPermissao()) {
					new CadastrarUsuario(sShell);
				}
			}
		});

		MenuItem push58 = new MenuItem(submenu27, SWT.PUSH);
		push58.setText("Pesquisar");
		push58.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));

		push58.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (new SolicitarSenhaAdministrativa(sShell).getPossuiPermissao()) {
					new ConsultarUsuario(sShell);
				}
			}
		});

		submenuItem27.setMenu(submenu27);

		submenu24 = new Menu(submenuItem24);
		submenuItem24.setMenu(submenu24);
		MenuItem push49 = new MenuItem(submenu24, SWT.PUSH);
		push49.setText("&Cadastrar");
		push49.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));

		// Product composition, first argument 11; this registration screen is opened without a
		// parent shell.
		push49.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(11, 0)) return;

				new CadastrarComposicaoProduto();
			}
		});

		MenuItem push50 = new MenuItem(submenu24, SWT.PUSH);
		push50.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push50.setText("&Pesquisar");
		push50.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(11, 2)) return;

				new ConsultarComposicao(sShell);
			}
		});

		submenu23 = new Menu(submenuItem23);
		MenuItem push45 = new MenuItem(submenu23, SWT.PUSH);
		push45.setText("&Cadastrar");
		push45.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));

		// Expense classification, first argument 10; also opened without a parent shell.
		push45.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(10, 0)) return;

				new CadastrarClassificacao();
			}
		});

		MenuItem push46 = new MenuItem(submenu23, SWT.PUSH);
		push46.setText("&Pesquisar");
		push46.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));

		push46.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(10, 2)) return;

				new ConsultarClassificacao(sShell);
			}
		});

		submenuItem23.setMenu(submenu23);
		// Suppliers, first argument 2, the same check the toolbar "Fornecedores" button uses.
		submenu17 = new Menu(submenuItem17);
		MenuItem push29 = new MenuItem(submenu17, SWT.PUSH);
		push29.setText("&Cadastrar");
		push29.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));

		push29.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(2, 0)) return;

				new CadastrarFornecedor(sShell);
			}
		});

		MenuItem push30 = new MenuItem(submenu17, SWT.PUSH);
		push30.setText("&Pesquisar");
		push30.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push30.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(2, 2)) return;

				new ConsultarFornecedores(sShell);
			}
		});

		submenuItem17.setMenu(submenu17);
		submenu16 = new Menu(submenuItem16);
		MenuItem push27 = new MenuItem(submenu16, SWT.PUSH);
		push27.setText("&Cadastrar");
		push27.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push27.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(3, 0)) return;

				new CadastrarVendedor(sShell);
			}
		});

		MenuItem push28 = new MenuItem(submenu16, SWT.PUSH);
		push28.setText("&Pesquisar");
		push28.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));

		push28.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(3, 2)) return;

				new ConsultarVendedor(sShell);
			}
		});

		submenuItem16.setMenu(submenu16);
		submenu15 = new Menu(submenuItem15);
		MenuItem push24 = new MenuItem(submenu15, SWT.PUSH);
		push24.setText("&Cadastrar");
		push24.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push24.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(7, 0)) return;

				new CadastrarGrupo(sShell);
			}
		});

		MenuItem push25 = new MenuItem(submenu15, SWT.PUSH);
		push25.setText("&Pesquisar");
		push25.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));

		push25.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(7, 2)) return;

				new ConsultarGrupo(sShell);
			}
		});

		submenuItem15.setMenu(submenu15);
		submenu14 = new Menu(submenuItem14);
		MenuItem push20 = new MenuItem(submenu14, SWT.PUSH);
		push20.setText("&Cadastrar");
		push20.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push20.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(9, 0)) return;

				new CadastrarSituacaoTributaria(sShell);
			}
		});

		MenuItem push21 = new MenuItem(submenu14, SWT.PUSH);
		push21.setText("&Pesquisar");
		push21.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push21.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(9, 2)) return;

				new ConsultarSituacaoTributaria(sShell);
			}
		});

		submenuItem14.setMenu(submenu14);

		submenu12 = new Menu(submenuItem12);
		submenuItem12.setMenu(submenu12);
		MenuItem push13 = new MenuItem(submenu12, SWT.PUSH);
		push13.setText("&Cadastrar");
		push13.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push13.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(6, 0)) return;

				new CadastrarCondicaoPagamento(sShell);
			}
		});

		MenuItem push14 = new MenuItem(submenu12, SWT.PUSH);
		push14.setText("&Pesquisar");
		push14.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push14.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(6, 2)) return;

				new ConsultarCondicaoPagamento(sShell);
			}
		});

		// Products, first argument 8; the Incluir entry has Ctrl+P, and the Pesquisar entry passes
		// true to ConsultarProduto.
		submenu11 = new Menu(submenuItem11);
		MenuItem push11 = new MenuItem(submenu11, SWT.PUSH);
		push11.setText("&Cadastrar" + " Ctrl+P");
		push11.setAccelerator(SWT.MOD1 + 'P');
		push11.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push11.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(8, 0)) return;

				new CadastrarProduto(sShell);
			}
		});

		MenuItem push12 = new MenuItem(submenu11, SWT.PUSH);
		push12.setText("&Pesquisar");
		push12.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push12.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(8, 2)) return;

				new ConsultarProduto(sShell, true);
			}
		});

		submenuItem11.setMenu(submenu11);
		submenu9 = new Menu(submenuItem9);
		MenuItem push7 = new MenuItem(submenu9, SWT.PUSH);
		push7.setText("&Cadastrar");
		push7.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push7.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(5, 0)) return;

				new CadastrarFormaPagamento(sShell);
			}
		});

		MenuItem push8 = new MenuItem(submenu9, SWT.PUSH);
		push8.setText("&Pesquisar");
		push8.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push8.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(5, 2)) return;

				new ConsultarFormaPagamento(sShell);
			}
		});

		submenuItem9.setMenu(submenu9);

		submenu7 = new Menu(submenuItem7);
		submenuItem7.setMenu(submenu7);
		MenuItem push3 = new MenuItem(submenu7, SWT.PUSH);
		push3.setText("&Cadastrar");
		push3.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		push3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(4, 0)) return;

				new CadastrarCidade(sShell);
			}
		});

		MenuItem push4 = new MenuItem(submenu7, SWT.PUSH);
		push4.setText("&Pesquisar");
		push4.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(4, 2)) return;

				new ConsultarCidade(sShell);
			}
		});

		// Clients, first argument 1; Incluir has Ctrl+C.
		submenu6 = new Menu(submenuItem6);
		MenuItem push1 = new MenuItem(submenu6, SWT.PUSH);
		push1.setText("&Cadastrar" + " Ctrl+C");
		push1.setAccelerator(SWT.MOD1 + 'C');
		push1.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));

		push1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(1, 0)) return;

				new CadastrarCliente(sShell);
			}
		});

		MenuItem push2 = new MenuItem(submenu6, SWT.PUSH);
		push2.setText("&Pesquisar");
		push2.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.gif")));
		push2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(1, 2)) return;

				new ConsultarCliente(sShell);
			}
		});

		submenuItem6.setMenu(submenu6);
		submenuItem.setMenu(submenu);
		// Set only after all menus are filled, so the bar is complete when it is installed.
		sShell.setMenuBar(menuBar);
		// The toolbar must be created before the checkbox and label, because GridLayout places
		// children in creation order: toolbar in column one, checkbox in column two.
		createToolBar();
		// END alignment and horizontal grab push the checkbox to the right edge of the first row,
		// beside the toolbar.
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = false;
		// CHECK style makes this a checkbox; RIGHT aligns its text.
		imprimirDiretoCheck = new Button(sShell, SWT.CHECK | SWT.RIGHT);
		imprimirDiretoCheck.setText("Imprimir diretamente");
		imprimirDiretoCheck.setLayoutData(gridData3);
		// The static flag is refreshed on mouse release, after SWT has already toggled the
		// selection, so getSelection returns the new state.
		imprimirDiretoCheck.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent arg0) {

				Principal.imprimirDireto = imprimirDiretoCheck.getSelection();

			}

		});
		// Fills both columns and all leftover space below the first row.
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.horizontalSpan = 2;
		cLabel1 = new CLabel(sShell, SWT.CENTER | SWT.SHADOW_IN);
		cLabel1.setText("");
		cLabel1.setLayoutData(gridData2);
	}

	/**
	 * Shortcut buttons for actions that are also in the menus; each uses the same Permissao pair
	 * as its menu entry, so changing a check means changing both places.
	 */
	private void createToolBar() {
		toolBar = new ToolBar(sShell, SWT.FLAT);
		ToolItem toolItem4 = new ToolItem(toolBar, SWT.PUSH);
		toolItem4.setText("Empresa");
		toolItem4.setImage(new Image(Display.getCurrent(),
				getClass().getResourceAsStream("/elneRix/icones/Estabelecimento.ico")));
		toolItem4.setToolTipText("Cadastro do estabelecimento");
		toolItem4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(0, 2)) return;

				new CadastrarEstabelecimento(sShell);
			}
		});

		ToolItem tltmClientes = new ToolItem(toolBar, SWT.PUSH);
		tltmClientes.setText("Clientes");
		tltmClientes.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/20.gif")));
		tltmClientes.setToolTipText("Cadastro de clientes");
		tltmClientes.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(1, 0)) return;

				new CadastrarCliente(sShell);
			}
		});

		ToolItem toolItem1 = new ToolItem(toolBar, SWT.PUSH);
		toolItem1.setText("Fornecedores");
		toolItem1.setImage(new Image(Display.getCurrent(),
				getClass().getResourceAsStream("/elneRix/icones/fornecedores.gif")));
		toolItem1.setToolTipText("Cadastro de fornecedores");
		toolItem1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(2, 0)) return;

				new CadastrarFornecedor(sShell);
			}
		});

		ToolItem toolItem5 = new ToolItem(toolBar, SWT.PUSH);
		toolItem5.setText("Produtos");
		toolItem5.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/produtos.ico")));
		toolItem5.setToolTipText("Cadastro de produtos");
		toolItem5.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(8, 0)) return;

				new CadastrarProduto(sShell);
			}
		});

		ToolItem toolItem3 = new ToolItem(toolBar, SWT.PUSH);
		toolItem3.setText("Cidades");
		toolItem3.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/ENTIRNET.ICO")));
		toolItem3.setToolTipText("Cadastro de cidades");
		toolItem3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(4, 0)) return;

				new CadastrarCidade(sShell);
			}
		});

		ToolItem toolItem2 = new ToolItem(toolBar, SWT.PUSH);
		toolItem2.setText("Condições");
		toolItem2.setImage(new Image(Display.getCurrent(),
				getClass().getResourceAsStream("/elneRix/icones/condicoes de pagamento.ico")));
		toolItem2.setToolTipText("Cadastro de condições de pagamento");
		toolItem2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(6, 0)) return;

				new CadastrarCondicaoPagamento(sShell);
			}
		});

		// Separators split the buttons into registers, movements and finance.
		ToolItem toolItem = new ToolItem(toolBar, SWT.SEPARATOR);
		toolItem.setText("New Item");
		ToolItem toolItem8 = new ToolItem(toolBar, SWT.PUSH);
		toolItem8.setText("Vendas");
		toolItem8.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/vendas.ico")));
		toolItem8.setToolTipText("Vendas");
		toolItem8.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(12, 0)) return;

				new AberturaVenda(sShell);

			}
		});

		ToolItem toolItem13 = new ToolItem(toolBar, SWT.PUSH);
		toolItem13.setText("Compras");
		toolItem13.setImage(new Image(Display.getCurrent(),
				getClass().getResourceAsStream("/elneRix/icones/icone_shopping.gif")));
		toolItem13.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(13, 0)) return;

				new AberturaCompra(sShell);
			}
		});

		ToolItem toolItem_1 = new ToolItem(toolBar, SWT.SEPARATOR);
		toolItem_1.setText("New Item");
		ToolItem toolItem9 = new ToolItem(toolBar, SWT.PUSH);
		toolItem9.setText("Ficha cliente");
		toolItem9.setImage(new Image(Display.getCurrent(),
				getClass().getResourceAsStream("/elneRix/icones/stock_edit-bookmark.png")));
		toolItem9.setToolTipText("Ficha do cliente");
		toolItem9.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(16, 2)) return;

				new SelecionarCliente(sShell);

			}
		});

		ToolItem toolItem6 = new ToolItem(toolBar, SWT.PUSH);
		toolItem6.setText("Cheques");
		toolItem6.setImage(new Image(Display.getCurrent(),
				getClass().getResourceAsStream("/elneRix/icones/forma_pagamento.ICO")));
		toolItem6.setToolTipText("Cheques");
		// Calls the same helper as the Financeiros menu item, with no permission check at this
		// point.
		toolItem6.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				pesquisarChequePreDatado();
			}
		});

		ToolItem toolItem11 = new ToolItem(toolBar, SWT.PUSH);
		toolItem11.setText("Caixa");
		toolItem11.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/finance.ico")));

		toolItem11.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!Permissao.possuiPermissao(17, 2)) return;

				new ConsultarCaixa(sShell);
			}
		});
	}

	/**
	 * Entry point: constructing Principal builds, shows and runs the main window.
	 */
	public static void main(String[] args) {

		new Principal();

	}

	/**
	 * Returns null until the first Principal has built its shell.
	 */
	public static Shell getSShell() {
		return sShell;
	}

	/**
	 * Shared by the Financeiros menu item and the "Cheques" toolbar button.
	 */
	private void pesquisarChequePreDatado() {
		new PesquisarChequeCliente(sShell);
	}

	/**
	 * Commission report for one seller: dates first, then the seller, then sales of that seller in
	 * the period with client and corrected value. Public, unlike the other report helpers.
	 */
	public void imprimirComissao() {

		try {

			if (!Permissao.possuiPermissao(21, 2)) return;

			SelecionarDatas sd = new SelecionarDatas(sShell);
			// If either date is empty the seller dialog is not shown at all.
			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

				// Uses the shared retorno field; null means no seller was chosen and nothing
				// happens.
				retorno = new Consulta(sShell, "VENDEDORES").getCodigoSelecionado();
				if (retorno != null) {

					// criando um objeto Relatorio

					Relatorio rel = new Relatorio();

					Map<String, Object> pm = new HashMap<String, Object>();

					rel.setPai(sShell);

					rel.setNomeRel("comissao.jasper");

					pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
							+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

					// The seller code goes into the SQL as a number, for example "and
					// vendedor.ncodigo = 4" for seller 4.
					rel.setSql("select vendedor.ncomissao, vendedor.cnome, cliente.cfantasia, venda.nvalor_corrigido from vendedor, cliente, venda "
							+ "where venda.nvendedor = vendedor.ncodigo and cliente.ncodigo = venda.ncliente and venda.ddata between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal() + "'"
							+ " and vendedor.ncodigo = " + retorno);

					pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
					pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));
					// The seller code is also passed to the template as a parameter, next to the
					// converted period dates.
					pm.put("codigoVendedor", retorno);

					rel.setParameters(pm);

					rel.setTituloDaJanela("Comissão");

					rel.ativarRelatorio();

				}
			}

		} catch (Exception exe) {
			exe.printStackTrace();
		}

	}

	/**
	 * Payables of one supplier within a due-date range: dates first, then supplier, then rows from
	 * procedure_conta_pagar.
	 */
	private void chamarRelContasApagarPorFornecedor() {

		try {

			if (!Permissao.possuiPermissao(21, 2)) return;

			SelecionarDatas sd = new SelecionarDatas(sShell);

			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

				// Uses the shared retorno field; closing the supplier dialog without a choice ends
				// the method.
				retorno = new Consulta(sShell, "FORNECEDORES").getCodigoSelecionado();

				if (retorno != null) {

					Relatorio rel = new Relatorio();

					rel.setNomeRel("contasapagarporfornecedor.jasper");

					rel.setPai(sShell);

					rel.setSql("select * from procedure_conta_pagar where nfornecedor = " + retorno + " "
							+ "and  dvencimento between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal() + "' " + "order by dvencimento");

					rel.setTituloDaJanela("Contas a pagar por fornecedor");

					Map<String, Object> p = new HashMap<String, Object>();

					// These two parameters receive the dates in database format, without the
					// ConverteDatas conversion used by the other reports.
					p.put("dataInicial", sd.getDataInicial());
					p.put("dataFinal", sd.getDataFinal());

					rel.setParameters(p);

					rel.ativarRelatorio();
				}

			}

		} catch (Exception exe) {
			exe.printStackTrace();
		}

	}

	/**
	 * Sales by group with product cost. It has no try/catch, and the group is chosen before the
	 * dates.
	 */
	private void chamarRelatorioDeVendasPorGrupo() {

		if (!Permissao.possuiPermissao(21, 2)) return;

		// Returns without a report when no group is chosen.
		Integer codigoGrupo = new Consulta(sShell, "GRUPOS").getCodigoSelecionado();

		if (codigoGrupo != null) {

			Grupo g = new Grupo(sShell).localizarGrupo(codigoGrupo, false);

			String nomeDoGrupo = g.getNome().toUpperCase();

			// The date dialog appears only after a group was picked and its name loaded.
			SelecionarDatas sd = new SelecionarDatas(sShell);

			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

				// criando um objeto Relatorio

				Relatorio rel = new Relatorio();

				Map<String, Object> pm = new HashMap<String, Object>();

				rel.setPai(sShell);

				rel.setNomeRel("vendasporgrupo.jasper");

				// Per product of the group: quantity, sale total and cost from each item's own
				// npreco_custo. Example: 4 units at cost 2.50 give custodavenda 10.
				rel.setSql("select p.ncodigo,p.cnome,sum(i.nqtde) as qtde,sum(i.ntotal) as total, "
						+ "sum(i.npreco_custo * i.nqtde) as custodavenda from produto p,item_venda i,venda v "
						+ "where v.ncodigo = i.nvenda and i.nproduto = p.ncodigo and ddata between '" + sd.getDataInicial() + "' " + "and '" + sd.getDataFinal() + "' " + "and ngrupo = " + codigoGrupo
						+ " "
						+ "group by p.ncodigo,p.cnome order by p.cnome");

				pm.put("nomeDoGrupo", nomeDoGrupo);
				pm.put("dataInicial", ConverteDatas.changeDateDbUser(sd.getDataInicial()));
				pm.put("dataFinal", ConverteDatas.changeDateDbUser(sd.getDataFinal()));

				rel.setParameters(pm);

				rel.setTituloDaJanela("Vendas por grupo");

				rel.ativarRelatorio();

			}

		}

	}

	/**
	 * Lists receivables settled with a "Total" receipt in the period but paid for less than their
	 * value, built row by row into a SimpleDataSource instead of through a single SQL query.
	 */
	private void chamarRelatorioContasRecebidasDesconto() {

		try {

			if (!Permissao.possuiPermissao(21, 2)) return;

			SelecionarDatas sd = new SelecionarDatas(sShell);

			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

				// First pass: one row per receipt link of type 'Total' with a receipt date in the
				// period; only the receivable code is used.
				String sql = "select rcr.nconta_receber from recebimento_conta_receber rcr, recebimento r "
						+ "where rcr.nrecebimento = r.ncodigo and rcr.ctipo = 'Total' "
						+ "and r.ddata between '" + sd.getDataInicial() + "' and '" + sd.getDataFinal() + "'";

				ResultSet rs = Gerente.selecionaSQL(sql);

				// Field names of the data source; the set calls below use the same names, so both
				// lists must match the template fields.
				List<String> listRel = new ArrayList<String>();

				listRel.add("cliente");
				listRel.add("vencimento");
				listRel.add("pagamento");
				listRel.add("dcto");
				listRel.add("parcela");
				listRel.add("valorCompra");
				listRel.add("valorPago");

				// Filled inside the loop and handed to RelatorioSimples after it.
				SimpleDataSource sds = new SimpleDataSource(listRel);

				// One extra query per receivable found in the first pass.
				while (rs.next()) {

					sql = "select c.cfantasia, cr.ncliente, cr.dvencimento, cr.nvalor, cr.cparcela, cr.cnumero , r.ddata , rcr.nvalor as "
							+ "recebido from cliente c, conta_receber cr, recebimento_conta_receber rcr, recebimento r "
							+ "where cr.ncodigo = " + rs.getInt("nconta_receber") + " and c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber "
							+ "and rcr.nrecebimento = r.ncodigo";

					ResultSet rs1 = Gerente.selecionaSQL(sql);

					// Both start at zero, so a receivable whose second query returns no rows gives
					// 0 against 0 and is skipped by the comparison below.
					BigDecimal soma = BigDecimal.ZERO;
					BigDecimal valor = BigDecimal.ZERO;

					// valor is the receivable value, repeated on every row, so the last row's copy
					// is kept; soma adds every amount received for that receivable.
					while (rs1.next()) {

						valor = rs1.getBigDecimal("nvalor");
						soma = soma.add(rs1.getBigDecimal("recebido"));

					}

					// BigDecimal.compareTo returns exactly 1 when valor is larger. Example: value
					// 100 with receipts of 60 and 30 gives soma 90, so the entry is listed;
					// receipts adding up to 100 or more are not listed.
					if (valor.compareTo(soma) == 1) {

						// The query is run again because the previous result set has already been
						// read to the end; the first row supplies the client, dates, document and
						// instalment.
						rs1 = Gerente.selecionaSQL(sql);
						rs1.next();

						sds.set("cliente", rs1.getString("cfantasia"));
						sds.set("vencimento", ConverteDatas.changeDateDbUser(String.valueOf(rs1.getDate("dvencimento"))));
						sds.set("dcto", rs1.getString("cnumero"));
						sds.set("parcela", rs1.getString("cparcela"));
						sds.set("pagamento", ConverteDatas.changeDateDbUser(String.valueOf(rs1.getDate("ddata"))));
						// Both amounts are converted to float before being stored in the data
						// source.
						sds.set("valorCompra", valor.floatValue());
						sds.set("valorPago", soma.floatValue());

					}

				}

				// Uses RelatorioSimples with the SimpleDataSource instead of Relatorio with SQL;
				// start() launches it once all rows are collected.
				RelatorioSimples rel = new RelatorioSimples();

				Map<String, Object> pm = new HashMap<String, Object>();

				rel.setPai(sShell);

				pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
						+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

				rel.setParametros(pm);

				rel.setTituloJanela("Relatório de contas recebidas com desconto");

				rel.setNomeArquivoJasper("contasrecebidasdesconto.jasper");

				rel.setSimpleDataSource(sds);

				rel.start();

			}

		} catch (Exception exe) {

			exe.printStackTrace();
		}

	}

	/**
	 * Receipts whose receipt date and the receivable's due date both fall inside the chosen
	 * period.
	 */
	private void chamarRelatorioContasRecebidasSemAtraso() {

		try {

			if (!Permissao.possuiPermissao(21, 2)) return;

			SelecionarDatas sd = new SelecionarDatas(sShell);

			if ((sd.getDataInicial().length() > 0) && (sd.getDataFinal().length() > 0)) {

				// criando um objeto Relatorio

				Relatorio rel = new Relatorio();

				Map<String, Object> pm = new HashMap<String, Object>();

				rel.setPai(sShell);

				rel.setNomeRel("contasrecebidassematraso.jasper");

				// Example: an instalment due and paid within the period is listed; one due before
				// the period but paid within it is not.
				rel.setSql("select c.cfantasia,cr.cnumero,cr.cparcela,cr.dvencimento,r.ddata,rcr.nvalor "
						+ "from cliente c,conta_receber cr,recebimento_conta_receber rcr,recebimento r where "
						+ "ddata between '" + sd.getDataInicial() + "' " + "and '" + sd.getDataFinal() + "' "
						+ "and cr.dvencimento between '" + sd.getDataInicial() + "' " + "and '" + sd.getDataFinal() + "' "
						+ "and c.ncodigo = cr.ncliente and cr.ncodigo = rcr.nconta_receber and rcr.nrecebimento"
						+ " = r.ncodigo order by ddata,dvencimento,cfantasia");

				pm.put("periodo", "Período de " + ConverteDatas.changeDateDbUser(sd.getDataInicial())
						+ " a " + ConverteDatas.changeDateDbUser(sd.getDataFinal()));

				rel.setParameters(pm);

				rel.setTituloDaJanela("Contas recebidas sem atraso do pagamento");

				rel.ativarRelatorio();

			}

		} catch (Exception exe) {
			exe.printStackTrace();
		}

	}

	/**
	 * Order: choose a folder, then a period, then write one XML file per sale of that period.
	 */
	private void exportarSatXML() {

		try {

			// If the folder dialog is cancelled, open() returns null and nothing else happens, not
			// even the date dialog.
			DirectoryDialog dd = new DirectoryDialog(sShell);

			String resultado = dd.open();

			// The date dialog is shown only after a folder was chosen.
			if (resultado != null) {

				SelecionarDatas sd = new SelecionarDatas(sShell);

				// The date dialog object itself is passed to getVendasPorPeriodo, which reads the
				// period from it.
				List<Venda> vendas = new Venda().getVendasPorPeriodo(sd);

				// An exception on any sale stops the loop: files already written stay, and the
				// success message is not shown.
				for (Venda venda : vendas) {

					exportarXml(venda, resultado + File.separator);

				}

				Saida.exibirMensagem(sShell, "Exportação realizada com sucesso!");

			}

		} catch (Exception exe) {
			exe.printStackTrace();
		}

	}

	/**
	 * Writes the XML of one sale's SAT return into the given folder path, which must already end
	 * with a separator.
	 */
	private void exportarXml(Venda venda, String pasta) throws Exception {

		// The file is named after the CFe key taken from the same SAT return, plus ".xml".
		String nomeArquivo = SatUtil.getChaveCFe(venda.getRetornoVendaSAT()) + ".xml";

		byte[] xml = SatUtil.getXML(venda.getRetornoVendaSAT());

		// FileOutputStream replaces an existing file of the same name, so exporting the same
		// period twice overwrites the earlier files.
		FileOutputStream fos = new FileOutputStream(new File(pasta + nomeArquivo));

		fos.write(xml);

		fos.close();

	}

	/**
	 * Same flow as exportarSatXML, but produces one PDF receipt per sale through GerarExtratoSAT.
	 */
	private void exportarSatPDF() {

		try {

			DirectoryDialog dd = new DirectoryDialog(sShell);

			Venda vendaSat = new Venda();

			String resultado = dd.open();

			int contador = 1;

			if (resultado != null) {

				SelecionarDatas sd = new SelecionarDatas(sShell);

				// The same Venda instance that was created before the folder dialog is used here
				// to load the sales of the chosen period.
				List<Venda> vendas = vendaSat.getVendasPorPeriodo(sd);

				for (Venda venda : vendas) {

					String nomeArquivo = SatUtil.getChaveCFe(venda.getRetornoVendaSAT()) + ".pdf";

					// The PDF path is folder, separator and CFe key plus ".pdf"; the same key
					// makes the PDF and XML exports of one sale share a base name.
					new GerarExtratoSAT(venda, resultado + File.separator + nomeArquivo).gerarExtrato();

					contador++;

				}

				Saida.exibirMensagem(sShell, "Exportação realizada com sucesso!");

			}

		} catch (Exception exe) {
			exe.printStackTrace();
		}

	}

}
