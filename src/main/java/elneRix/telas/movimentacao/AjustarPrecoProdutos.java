package elneRix.telas.movimentacao;

import elneRix.modelo.Grupo;
import elneRix.modelo.Produto;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;

import limasoftware.conversao.ConverteNumeros;
import limasoftware.teclas.Enter;
import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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

public class AjustarPrecoProdutos {
	private Shell sShell = null;
	private Label lblGrupo = null;
	private Label lblTipo = null;
	private Label lblIndice = null;
	private Combo cmbGrupo = null;
	private Combo cmbTipo = null;
	private Text txtIndice = null;
	private Group grupo = null;
	private Button btnReajustar = null;
	private Button btnCancelar = null;
	private Shell pai;
	private CLabel lblTitulo = null;
	private Label lblPorcentagem = null;

	/**
	 * Centering runs after createSShell so the final size is known, and before open.
	 */
	public AjustarPrecoProdutos(Shell pai) {
		this.pai = pai;
		createSShell();
		Interface.centralizarShell(sShell);
		sShell.open();
	}

	private void createSShell() {
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Processos");
		sShell.setSize(new Point(319, 210));
		sShell.setLayout(null);
		lblGrupo = new Label(sShell, SWT.RIGHT);
		lblGrupo.setBounds(new Rectangle(29, 58, 41, 17));
		lblGrupo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblGrupo.setText("Grupo");
		lblTipo = new Label(sShell, SWT.RIGHT);
		lblTipo.setBounds(new Rectangle(28, 84, 42, 17));
		lblTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblTipo.setText("Tipo");
		lblIndice = new Label(sShell, SWT.RIGHT);
		lblIndice.setBounds(new Rectangle(28, 110, 42, 17));
		lblIndice.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblIndice.setText("Índice");
		createCombo();
		createCombo1();
		txtIndice = new Text(sShell, SWT.BORDER);
		txtIndice.setBounds(new Rectangle(75, 106, 76, 24));
		txtIndice.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		createGroup();
		btnReajustar = new Button(sShell, SWT.NONE);
		btnReajustar.setText("&Reajustar");
		btnReajustar.setSize(new Point(77, 23));
		btnReajustar.setLocation(new Point(224, 151));
		btnReajustar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// The typed index passes through changeNumberUserDb before Float.parseFloat; a
					// value that parseFloat rejects is reported by the NumberFormatException
					// handler instead of being printed.
					float indice = Float.parseFloat(ConverteNumeros.changeNumberUserDb(txtIndice.getText()));
					String resultado;
					Produto produto = new Produto();
					if (cmbGrupo.getSelectionIndex() == 0) {
						if (cmbTipo.getSelectionIndex() == 0) {
							resultado = produto.reajustarAcrescimoGeral(indice);
						} else {
							resultado = produto.reajustarDescontoGeral(indice);
						}
					} else { // O usuário selecionou grupo específico
						if (cmbTipo.getSelectionIndex() == 0) {
							// A specific group is passed by its displayed name, the cnome value
							// loaded in createCombo.
							resultado = produto.reajustarAcrescimoGrupo(cmbGrupo.getText(), indice);
						} else {
							resultado = produto.reajustarDescontoGrupo(cmbGrupo.getText(), indice);
						}
					}
					if (resultado.equals("ok")) {
						Uteis.exibirMensagem(cmbGrupo, "Ok! O reajuste foi realizado com sucesso!");
						// On success the form is reset so another adjustment can start from the
						// defaults.
						txtIndice.setText("");
						cmbGrupo.select(0);
						cmbTipo.select(0);
					} else {
						Uteis.exibirMensagem(btnReajustar, "Não foi possivel realizar o reajuste de preço! " + resultado);
					}
				} catch (NumberFormatException exe) {
					Uteis.exibirMensagem(txtIndice, "Verifique o índice de reajuste informado!");
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		});
		btnCancelar = new Button(sShell, SWT.NONE);
		btnCancelar.setBounds(new Rectangle(147, 151, 77, 23));
		btnCancelar.setText("&Cancelar");
		lblTitulo = new CLabel(sShell, SWT.NONE);
		lblTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		lblTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		lblTitulo.setText(" Reajuste de preço");
		lblTitulo.setBounds(new Rectangle(0, 0, 313, 45));
		lblPorcentagem = new Label(sShell, SWT.NONE);
		lblPorcentagem.setBounds(new Rectangle(153, 110, 25, 17));
		lblPorcentagem.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		lblPorcentagem.setText("%");
		btnCancelar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		// Enter handling is attached last because the combos only exist after createCombo and
		// createCombo1 have run.
		cmbGrupo.addKeyListener(Enter.getTratarEnter());
		cmbTipo.addKeyListener(Enter.getTratarEnter());
		txtIndice.addKeyListener(Enter.getTratarEnter());
	}

	/**
	 * Carregar grupos de produto
	 */
	private void createCombo() {
		cmbGrupo = new Combo(sShell, SWT.READ_ONLY);
		cmbGrupo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		cmbGrupo.setBounds(new Rectangle(75, 54, 228, 24));
		try {
			ResultSet rs = new Grupo(sShell).recuperarGrupos();
			cmbGrupo.add("Todos");
			while (rs.next()) {
				cmbGrupo.add(rs.getString("cnome"));
			}
			rs.close();
			cmbGrupo.select(0);
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * create combo
	 */
	private void createCombo1() {
		cmbTipo = new Combo(sShell, SWT.READ_ONLY);
		cmbTipo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		cmbTipo.setBounds(new Rectangle(75, 80, 228, 24));
		// Item order matters: the accept handler treats index 0 as an increase and any other index
		// as a discount.
		cmbTipo.add("Acréscimo");
		cmbTipo.add("Desconto");
		cmbTipo.select(0);
	}

	/**
	 * create group
	 */
	private void createGroup() {
		// An empty 9-pixel-tall frame drawn between the index field and the buttons.
		grupo = new Group(sShell, SWT.NONE);
		grupo.setLayout(new GridLayout());
		grupo.setBounds(new Rectangle(75, 136, 228, 9));
	}
} // @jve:decl-index=0:visual-constraint="12,4"
