package elneRix.telas.relatorios;

import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/* Filtro das vendas por período: todas, com SAT emitido, sem SAT ou com o SAT cancelado */
public class RelVendaPorPeriodoResumidoAction {

	/**
	 * One value per radio button, in the same order.
	 */
	public enum Opcao {
		TODOS, SAT_SIM, SAT_NAO, CANCELADOS
	}

	private Shell sShell;
	private Button radioTodos;
	private Button radioSatSim;
	private Button radioSatNao;
	private Button radioCancelados;
	private Button buttonAceitar;
	private Opcao opcao = Opcao.TODOS;
	/**
	 * Set only by Aceitar, so a confirmed choice can be told apart from a dismissed dialog.
	 */
	private boolean realizouOperacao = false;

	public RelVendaPorPeriodoResumidoAction(Shell pai) {
		createContents(pai);
		buttonAceitar.forceFocus();
		Interface.centralizarShell(sShell);
		sShell.open();
		Interface.manterJanelaModal(sShell);
	}

	private void createContents(Shell pai) {
		sShell = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		sShell.setSize(271, 226);
		sShell.setText("Vendas por per\u00edodo");

		Group grpVendas = new Group(sShell, SWT.NONE);
		grpVendas.setText("Vendas");
		grpVendas.setBounds(10, 10, 245, 140);
		// No layout manager, so the radio buttons keep the absolute bounds given below.
		grpVendas.setLayout(null);

		radioTodos = new Button(grpVendas, SWT.RADIO);
		radioTodos.setSelection(true);
		radioTodos.setBounds(22, 20, 213, 22);
		radioTodos.setText("Todas as vendas");

		radioSatSim = new Button(grpVendas, SWT.RADIO);
		radioSatSim.setBounds(22, 45, 213, 22);
		radioSatSim.setText("Com SAT emitido");

		radioSatNao = new Button(grpVendas, SWT.RADIO);
		radioSatNao.setBounds(22, 70, 213, 22);
		radioSatNao.setText("Sem SAT");

		radioCancelados = new Button(grpVendas, SWT.RADIO);
		radioCancelados.setBounds(22, 95, 213, 22);
		radioCancelados.setText("SAT cancelados");

		buttonAceitar = new Button(sShell, SWT.NONE);
		buttonAceitar.setBounds(178, 158, 77, 25);
		buttonAceitar.setText("&Aceitar");
		buttonAceitar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (radioSatSim.getSelection()) {
					opcao = Opcao.SAT_SIM;
				} else if (radioSatNao.getSelection()) {
					opcao = Opcao.SAT_NAO;
				} else if (radioCancelados.getSelection()) {
					opcao = Opcao.CANCELADOS;
				} else {
					opcao = Opcao.TODOS;
				}
				realizouOperacao = true;
				sShell.close();
			}
		});

		Button buttonSair = new Button(sShell, SWT.NONE);
		buttonSair.setBounds(100, 158, 77, 25);
		buttonSair.setText("&Sair");
		buttonSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closes without touching opcao or the flag.
				sShell.close();
			}
		});
	}

	public boolean isRealizouOperacao() {
		return realizouOperacao;
	}

	public Opcao getOpcao() {
		return opcao;
	}
}
