/*
 * Dialog for creating or editing a payment method, made of a code, a name and a SAT value chosen
 * from a fixed combo list. The constructor that is called sets inclusao. Insert mode shows the
 * next code from FormaPagamento.mostrarNovoCodigo, while edit mode loads the stored record into
 * the fields. Gravar builds a FormaPagamento from the three fields. In insert mode a successful
 * incluirFormaPagamento clears the form for another entry and keeps the dialog open. In edit mode
 * it checks permission (5, 1), and a successful alterarFormaPagamento closes the dialog.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.FormaPagamento;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;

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

public class CadastrarFormaPagamento {

	private Shell sShell = null;
	private Label labelNome;
	private Text textCod;
	private Text textNome;
	private Button buttonGravar = null;
	private Button buttonSair = null;
	private boolean inclusao;
	private Shell pai;
	private Label labelCod;
	private CLabel cLabelTitulo = null;
	private Group group = null;
	private Combo comboSat;
	
	/**
	 * Chama a caixa como se fosse uma inclusão
	 */
	public CadastrarFormaPagamento(Shell Pai){
		pai = Pai;
		createSShell();
		// inclusao is set after createSShell. This order is harmless because the Gravar listener
		// reads the flag only when the button is clicked.
		inclusao = true;
		textCod.setText(new FormaPagamento(sShell).mostrarNovoCodigo());
		sShell.open();
	}

	/**
	 * Chama a caixa como se fosse uma alteração
	 */
	public CadastrarFormaPagamento(Shell Pai, String codigoDaFormaPagamento) {
		pai = Pai;
		createSShell();
		inclusao = false;
		
		// The code arrives as a String and must parse as an int, or the constructor throws before
		// the dialog opens.
		mostrarDados(Integer.parseInt(codigoDaFormaPagamento));
		sShell.open();
	}
	
	private void createSShell() {
		
		//----------------------------------------
		// SHELL PRINCIPAL
		//----------------------------------------
		
		sShell = new Shell(pai, SWT.DIALOG_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Cadastros");
		sShell.setSize(new Point(385, 252));
		
		Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle retangulo = sShell.getBounds();
		sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2, retangulo.width, retangulo.height);
		
		//----------------------------------------
		// LABELS E CAMPOS
		//----------------------------------------

		labelCod = new Label(sShell, SWT.RIGHT);
		labelCod.setBounds(new Rectangle(6, 64, 47, 16));
		labelCod.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelCod.setText("Código");
		
		textCod = new Text(sShell, SWT.BORDER);
		textCod.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// The code field is disabled, so the code saved is always the one this dialog put there:
		// the new code in insert mode, or the loaded code in edit mode.
		textCod.setEnabled(false);
		textCod.setLocation(new Point(56, 60));
		textCod.setSize(new Point(63, 24));
		textCod.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textCod.setEditable(true);
		
		labelNome = new Label(sShell, SWT.RIGHT);
		labelNome.setBounds(new Rectangle(12, 91, 41, 16));
		labelNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		labelNome.setText("Nome");
		
		textNome = new Text(sShell, SWT.BORDER);
		textNome.setSize(new Point(311, 24));
		textNome.setTextLimit(50);
		textNome.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		textNome.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textNome.setLocation(new Point(56, 85));
		textNome.addKeyListener(new TratarTeclas());
		textNome.forceFocus();
		
		// Label SAT
		Label labelSat = new Label (sShell, SWT.RIGHT);
		labelSat.setText("SAT");
		labelSat.setFont(new Font(null, "Arial", 10, SWT.NORMAL));
		labelSat.setBounds(new Rectangle(12, 91, 41, 16));
		labelSat.setBounds(12, 118, 41, 16);
		
		// Combobox SAT
		comboSat = new Combo(sShell, SWT.NONE);
		comboSat.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		// Created without SWT.READ_ONLY, so the combo is editable. The user may type a value that
		// is not in the list, and Gravar saves it unchanged.
		comboSat.setBounds(56, 112, 189, 29);
		
		
		group = new Group(sShell, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLocation(new Point(56, 147));
		group.setSize(new Point(311, 9));
		
		//----------------------------------------
		// BOTÕES
		//----------------------------------------
		
		buttonGravar = new Button(sShell, SWT.NONE);
		buttonGravar.setLocation(new Point(290, 190));
		buttonGravar.setText("&Gravar");
		buttonGravar.setSize(new Point(77, 23));
		buttonGravar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FormaPagamento novaFormaPagamento = new FormaPagamento(sShell);
				novaFormaPagamento.setCodigo	(Integer.parseInt(textCod.getText()));
				novaFormaPagamento.setNome		(textNome.getText());
				// The whole combo text is stored, for example "03 - Cartão de Crédito", not just
				// its two-digit prefix.
				novaFormaPagamento.setCondpagsat(comboSat.getText());
				
				if (inclusao){

					// After a successful insert the dialog stays open. limparCampos fetches the
					// next code, so several payment methods can be entered in one go.
					if (novaFormaPagamento.incluirFormaPagamento()){
						limparCampos();
					}
					
				} else {
					
					// Permission is checked only for edits. Inserts go straight to
					// incluirFormaPagamento.
					if (!Permissao.possuiPermissao(5, 1)){
						return;
					}

					if (novaFormaPagamento.alterarFormaPagamento()){
						sShell.close();
					}
				}
			}
		});
		
		buttonSair = new Button(sShell, SWT.NONE);
		buttonSair.setLocation(new Point(212, 190));
		buttonSair.setText("&Sair");
		buttonSair.setSize(new Point(77, 23));
		buttonSair.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});
		
		cLabelTitulo = new CLabel(sShell, SWT.NONE);
		cLabelTitulo.setText(" Forma de pagto.");
		cLabelTitulo.setLocation(new Point(0, 0));
		cLabelTitulo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cLabelTitulo.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
		cLabelTitulo.setSize(new Point(379, 50));
		
		// The combo must be filled here, inside createSShell. Both constructors call createSShell
		// before mostrarDados, which can only match the stored value against items that already
		// exist.
		carregarCombo();

	}
	
	private void limparCampos(){
		try {
			textNome.setText("");
			textCod.setText			(new FormaPagamento(sShell).mostrarNovoCodigo());
			textNome.forceFocus();
			// Clears the selection left over from the entry that was just saved, so the next entry
			// starts with no SAT value chosen.
			comboSat.deselect		(comboSat.getSelectionIndex());

		} catch (Exception exe){
			exe.printStackTrace();
		}
	}

	private void mostrarDados(int codigoDaFormaPagamento){
		FormaPagamento FormaPagamentoLocalizada = new FormaPagamento(sShell).localizarFormaPagamento(codigoDaFormaPagamento, false);
		textCod.setText			(			FormaPagamentoLocalizada.getCodigo().toString());
		textNome.setText		(			FormaPagamentoLocalizada.getNome());
		// Every item that starts with the stored value is written into the combo, so a later match
		// replaces an earlier one. For example, a stored "03" selects "03 - Cartão de Crédito". A
		// null or empty stored value leaves the combo blank.
		for (String meio : comboSat.getItems())
			if (FormaPagamentoLocalizada.getCondpagsat() != null && !FormaPagamentoLocalizada.getCondpagsat().isEmpty()
					&& meio.startsWith(FormaPagamentoLocalizada.getCondpagsat())) comboSat.setText(meio);
	}
	
	/**
	 * Each item begins with a two-digit code followed by " - ", and that code is the prefix
	 * mostrarDados matches against.
	 */
	private void carregarCombo(){
		comboSat.add ("01 - Dinheiro");
		comboSat.add ("02 - Cheque");
		comboSat.add ("03 - Cartão de Crédito");
		comboSat.add ("04 - Cartão de Débito");
		comboSat.add ("05 - Crédito Loja");
		comboSat.add ("10 - Vale Alimentação");
		comboSat.add ("11 - Vale Refeição");
		comboSat.add ("12 - Vale Presente");
		comboSat.add ("13 - Vale Combustível");
		comboSat.add ("99 - Outros");
	}
}
