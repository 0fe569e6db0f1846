/*
 * Builds a dialog for choosing a file and updating the NCM-IBPT table, as a child shell of the
 * given parent window. The constructor creates all widgets: a path text box and a browse button
 * inside a group, plus update and cancel buttons. Nothing here attaches listeners or opens the
 * shell, so a subclass must wire the protected fields and show the window.
 */
package elneRix.uteis;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AtualizarTabelaNCMIBPT {
	
	protected Shell shellAtualizarTabela;
	protected Shell pai;
	protected Text textCarregarArquivo;
	protected Button buttonCarregar;
	protected Button buttonAtualizar;
	protected Button buttonSair;

	public AtualizarTabelaNCMIBPT(Shell janelaPai) {
		pai = janelaPai;
		// Runs from the constructor, so an override in a subclass executes before that subclass's
		// own field initializers.
		createContents();
	}

	protected void createContents() {
		shellAtualizarTabela = new Shell(pai, SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.RESIZE);
		shellAtualizarTabela.setSize(333, 184);
		shellAtualizarTabela.setText("Atualizar tabela NCM - IBPT");
		// With no layout, every setBounds value is an absolute pixel position, and resizing the
		// window does not reflow the widgets.
		shellAtualizarTabela.setLayout(null);
		
		Group grpCarregarArquivo = new Group(shellAtualizarTabela, SWT.NONE);
		grpCarregarArquivo.setText("Selecionar arquivo");
		grpCarregarArquivo.setBounds(10, 10, 309, 72);
		
		textCarregarArquivo = new Text(grpCarregarArquivo, SWT.BORDER);
		textCarregarArquivo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		textCarregarArquivo.setBounds(10, 25, 234, 19);
		
		buttonCarregar = new Button(grpCarregarArquivo, SWT.NONE);
		buttonCarregar.setBounds(250, 24, 53, 23);
		buttonCarregar.setText("...");
		
		buttonAtualizar = new Button(shellAtualizarTabela, SWT.NONE);
		buttonAtualizar.setBounds(235, 88, 80, 23);
		// The ampersand makes A the keyboard mnemonic, as C is for Cancelar.
		buttonAtualizar.setText("&Atualizar");
		
		buttonSair = new Button(shellAtualizarTabela, SWT.NONE);
		buttonSair.setBounds(235, 117, 80, 23);
		buttonSair.setText("&Cancelar");
	}
}
