/*
 * Lays out the SAT sale-cancellation window without filling or showing it. It has a header group
 * for sale code, customer, seller, date and time, a four-column product table, and a closing group
 * for condition, payment form, value and final value. Confirmar and Cancelar buttons sit below.
 * All value labels and the table are protected fields left empty, and the buttons get no listeners
 * here, so a subclass must fill them, wire the buttons and open the shell once this constructor
 * has run. Widgets are placed by absolute bounds on a null layout.
 */
package elneRix.telas.movimentacao;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public abstract class MostrarVendaCancelarSAT {

	protected Shell shlCancelamentoSat;
	
//	Vendas
	protected Table table;
	protected Label labelcodigo;
	protected Label labelhora;
	protected Label labeldata;
	protected Label labelvendedor;
	protected Label labelcliente;
	protected Label lblHora;
	protected Label lblData;
	
//	Total da venda
	protected Label labelfinal;
	protected Label labelvalor;
	protected Label labelformadepagamento;
	protected Label labelcondicao;
	
//	Botoes
	protected Button btnGravar;
	protected Button btnCancelar;
	
	/**
	 * Create the shell.
	 * @param shell
	 */
	public MostrarVendaCancelarSAT(Shell shell) {
		// The field holds the caller's shell only so createContents can use it as parent;
		// createContents then overwrites it with the new dialog shell, so after construction it no
		// longer refers to the caller's shell.
		shlCancelamentoSat = shell;
		createContents();
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
	    // Resizable, closable and application-modal; the shell is created here but not opened.
	    shlCancelamentoSat = new Shell(shlCancelamentoSat, SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shlCancelamentoSat.setSize(653, 644);
		shlCancelamentoSat.setText("Cancelamento SAT");
		// With a null layout each child keeps exactly the bounds set below, so resizing the window
		// neither moves nor stretches anything.
		shlCancelamentoSat.setLayout(null);
		
		Group groupvenda = new Group(shlCancelamentoSat, SWT.NONE);
		groupvenda.setText("Abertura da venda");
		groupvenda.setBounds(10, 10, 623, 159);
		
		// Captions are right-aligned in a 65-pixel column starting at x 10, so they end just
		// before the value labels that start at x 81.
		Label lblCodigo = new Label(groupvenda, SWT.NONE);
		lblCodigo.setAlignment(SWT.RIGHT);
		lblCodigo.setBounds(10, 25, 65, 17);
		lblCodigo.setText("Codigo:");
		
		Label lblCliente = new Label(groupvenda, SWT.NONE);
		lblCliente.setAlignment(SWT.RIGHT);
		lblCliente.setBounds(10, 48, 65, 17);
		lblCliente.setText("Cliente:");
		
		Label lblVendedor = new Label(groupvenda, SWT.NONE);
		lblVendedor.setAlignment(SWT.RIGHT);
		lblVendedor.setBounds(10, 71, 65, 17);
		lblVendedor.setText("Vendedor:");
		
		lblData = new Label(groupvenda, SWT.NONE);
		lblData.setAlignment(SWT.RIGHT);
		lblData.setBounds(10, 94, 65, 17);
		lblData.setText("Data:");
		
		lblHora = new Label(groupvenda, SWT.NONE);
		lblHora.setAlignment(SWT.RIGHT);
		lblHora.setBounds(10, 117, 65, 17);
		lblHora.setText("Hora:");
		
		// Blue value labels are created without text; subclasses fill them through the protected
		// fields.
		labelcodigo = new Label(groupvenda, SWT.NONE);
		// Display.getCurrent() is non-null only on the UI thread, so this construction must run
		// there.
		labelcodigo.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelcodigo.setBounds(81, 25, 156, 17);
		
		labelcliente = new Label(groupvenda, SWT.NONE);
		labelcliente.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelcliente.setBounds(81, 48, 156, 17);
		
		labelvendedor = new Label(groupvenda, SWT.NONE);
		labelvendedor.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelvendedor.setBounds(81, 71, 156, 17);
		
		labeldata = new Label(groupvenda, SWT.NONE);
		labeldata.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labeldata.setBounds(81, 94, 156, 17);
		
		labelhora = new Label(groupvenda, SWT.NONE);
		labelhora.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelhora.setBounds(81, 117, 156, 17);
		
		Group groupproduto = new Group(shlCancelamentoSat, SWT.NONE);
		groupproduto.setText("Produtos da venda");
		groupproduto.setBounds(10, 175, 623, 213);
		
		// Columns are created in the order Nome, Quantidade, Unitario, Total, so subclasses fill
		// TableItem text indexes 0 to 3 in that order.
		table = new Table(groupproduto, SWT.BORDER | SWT.FULL_SELECTION);
		table.setBounds(10, 22, 603, 181);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableColumn tblclmnNome = new TableColumn(table, SWT.NONE);
		tblclmnNome.setWidth(276);
		tblclmnNome.setText("Nome");
		
		TableColumn tblclmnQuantidade = new TableColumn(table, SWT.CENTER);
		tblclmnQuantidade.setWidth(100);
		tblclmnQuantidade.setText("Quantidade");
		
		TableColumn tblclmnUnitario = new TableColumn(table, SWT.CENTER);
		tblclmnUnitario.setWidth(100);
		tblclmnUnitario.setText("Unitario");
		
		TableColumn tblclmnTotal = new TableColumn(table, SWT.CENTER);
		tblclmnTotal.setWidth(100);
		tblclmnTotal.setText("Total");
		
		Group groupabela = new Group(shlCancelamentoSat, SWT.NONE);
		groupabela.setText("Fechamento da venda");
		groupabela.setBounds(10, 394, 623, 137);
		
		// Captions in this group are right-aligned to end at x 153, and Forma de pagamento starts
		// at x 10 to fit its longer text. Values start at x 159.
		Label lblCondio = new Label(groupabela, SWT.NONE);
		lblCondio.setAlignment(SWT.RIGHT);
		lblCondio.setBounds(88, 26, 65, 17);
		lblCondio.setText("Condição:");
		
		Label lblFormaDePagamento = new Label(groupabela, SWT.NONE);
		lblFormaDePagamento.setAlignment(SWT.RIGHT);
		lblFormaDePagamento.setBounds(10, 49, 143, 17);
		lblFormaDePagamento.setText("Forma de pagamento:");
		
		Label lblValor = new Label(groupabela, SWT.NONE);
		lblValor.setAlignment(SWT.RIGHT);
		lblValor.setBounds(88, 72, 65, 17);
		lblValor.setText("Valor:");
		
		Label lblFinal = new Label(groupabela, SWT.NONE);
		lblFinal.setAlignment(SWT.RIGHT);
		lblFinal.setBounds(88, 95, 65, 17);
		lblFinal.setText("Final:");
		
		labelcondicao = new Label(groupabela, SWT.NONE);
		labelcondicao.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelcondicao.setBounds(159, 26, 156, 17);
		
		labelformadepagamento = new Label(groupabela, SWT.NONE);
		labelformadepagamento.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelformadepagamento.setBounds(159, 49, 156, 17);
		
		labelvalor = new Label(groupabela, SWT.NONE);
		labelvalor.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelvalor.setBounds(159, 72, 156, 17);
		
		labelfinal = new Label(groupabela, SWT.NONE);
		labelfinal.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelfinal.setBounds(159, 95, 156, 17);
		
		// Both buttons are only created here; their actions are attached by a subclass through
		// btnGravar and btnCancelar.
		btnGravar = new Button(shlCancelamentoSat, SWT.NONE);
		btnGravar.setBounds(537, 537, 96, 29);
		btnGravar.setText("Confirmar");
		
		btnCancelar = new Button(shlCancelamentoSat, SWT.NONE);
		btnCancelar.setBounds(537, 572, 96, 29);
		btnCancelar.setText("Cancelar");

	}
	
}
