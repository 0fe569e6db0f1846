/*
 * Modal dialog that asks whether a sale receipt is printed as an electronic fiscal coupon or as a
 * non-fiscal receipt. The constructor builds the controls, preselects one option from the
 * configuration, centres and opens the shell, then passes it to Interface.manterJanelaModal.
 * Imprimir stores TIPO_CFE or TIPO_CNF in tipo and closes the dialog. Fechar closes without
 * touching tipo, so a null value tells the caller that nothing was chosen.
 */
package elneRix.pdv;

import elneRix.uteis.ConfigSistema;

import limasoftware.uteis.Interface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class SelecionarTipoComprovanteVenda {

	private Shell shellSelecionarTipo;
	/**
	 * Stays null unless Imprimir is pressed.
	 */
	private String tipo = null;
	public static final String TIPO_CFE = "cfe";
	public static final String TIPO_CNF = "cnf";
	private Button radioCFE;
	private Button radioCNF;
	private Button btnNewButton;

	public SelecionarTipoComprovanteVenda(Shell pai) {
		createContents(pai);

		// The SAT setting decides the preselected radio, so one of the two options is already
		// selected when the dialog opens.
		if (ConfigSistema.isTornarSatPadraoImpressos()) {
			radioCFE.setSelection(true);
		} else {
			radioCNF.setSelection(true);
		}

		btnNewButton.forceFocus();

		Interface.centralizarShell(shellSelecionarTipo);
		Interface.addJumpEnter(shellSelecionarTipo);
		shellSelecionarTipo.open();
		Interface.manterJanelaModal(shellSelecionarTipo);
	}

	private void createContents(Shell pai) {

		shellSelecionarTipo = new Shell(pai, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shellSelecionarTipo.setSize(271, 188);
		shellSelecionarTipo.setText("Selecionar tipo de comprovante");

		Group grpImprimir = new Group(shellSelecionarTipo, SWT.NONE);
		grpImprimir.setText("Imprimir");
		grpImprimir.setBounds(10, 10, 245, 82);
		grpImprimir.setLayout(null);

		radioCFE = new Button(grpImprimir, SWT.RADIO);
		radioCFE.setBounds(22, 26, 213, 16);
		radioCFE.setText("Cupom Fiscal Eletr\u00F4nico");

		radioCNF = new Button(grpImprimir, SWT.RADIO);
		radioCNF.setBounds(22, 48, 198, 16);
		radioCNF.setText("Comprovante n\u00E3o fiscal");

		btnNewButton = new Button(shellSelecionarTipo, SWT.NONE);
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// With the two radios in one group, any state other than CFE selected is stored as
				// CNF.
				if (radioCFE.getSelection()) {
					tipo = TIPO_CFE;
				} else {
					tipo = TIPO_CNF;
				}

				shellSelecionarTipo.close();
			}
		});
		btnNewButton.setBounds(180, 98, 75, 25);
		btnNewButton.setText("Imprimir");

		Button btnNewButton_1 = new Button(shellSelecionarTipo, SWT.NONE);
		btnNewButton_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shellSelecionarTipo.close();
			}
		});
		btnNewButton_1.setBounds(180, 125, 75, 25);
		btnNewButton_1.setText("&Fechar");
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
