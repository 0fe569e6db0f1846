/*
 * Builds the license-lock window without opening it or attaching any listener. It is a
 * dialog-trimmed, application-modal shell on a two-column grid. The first row holds an icon and a
 * notice, followed by two full-width groups describing on-line and off-line unlocking, then the
 * Desbloquear and Cancelar buttons. The fields are protected, and TelaBloqueioAction adds the
 * button handlers and reads the release-code text field.
 */
package elneRix.telas.comum;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TelaBloqueio {

	protected Shell sShell;
	protected Button btnaceitar;
	protected Button btncancelar;
	protected CLabel label;
	protected CLabel lblOPrazoDe;
	protected Group grpDesbloqueioOnline;
	protected Group grpDesbloqueioOffline;
	protected Label lblSeVocEntrou;
	protected Text text;
	protected Label lblCdigoDeLiberao;

	/**
	 * Widgets are built here, before any subclass constructor body runs, so subclasses can attach
	 * listeners to them right away.
	 */
	public TelaBloqueio() {
		this.createContents();
	}

	protected void createContents() {
		sShell = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		sShell.setSize(588, 473);
		sShell.setText("Controle de acesso");
		// GridLayout fills cells row by row, so the creation order below decides where each widget
		// lands.
		sShell.setLayout(new GridLayout(2, false));
		
		label = new CLabel(sShell, SWT.NONE);
		// The icon is read from the classpath. A missing resource makes getResourceAsStream return
		// null, which the SWT Image constructor rejects.
		label.setImage(new Image(null, TelaBloqueio.class.getResourceAsStream("/elneRix/icones/horarios.gif")));
		label.setText("");
		
		lblOPrazoDe = new CLabel(sShell, SWT.NONE);
		lblOPrazoDe.setText("O prazo de uso do software venceu...");
		
		grpDesbloqueioOnline = new Group(sShell, SWT.NONE);
		grpDesbloqueioOnline.setText("Desbloqueio on-line");
		grpDesbloqueioOnline.setLayout(new GridLayout(1, false));
		// Spanning both columns and grabbing vertical space lets the two groups share any extra
		// height when the window is resized.
		grpDesbloqueioOnline.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		Label lblSeVocJ = new Label(grpDesbloqueioOnline, SWT.WRAP);
		lblSeVocJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		lblSeVocJ.setText("Se você já entrou em contato com o nosso suporte e recebeu a orientação para tentar acessar o sistema novamente e possui uma conexão ativa com a internet, basta clicar no botão Desbloquear para o sistema ser desbloqueado. Caso você ainda não tenha entrado em contato com o nosso suporte, por favor entre em contato pelo site www.suporte-loja.example ou pelo fone (00) 0000-0000. O nosso horário de atendimento é das 08:00 às 11:00 e das 13:00 às 18:00 de segunda a sexta feira.");
		
		grpDesbloqueioOffline = new Group(sShell, SWT.NONE);
		// The off-line group has its own two-column grid: the explanation spans both columns, then
		// the right-aligned caption sits beside a text field that fills the rest.
		grpDesbloqueioOffline.setLayout(new GridLayout(2, false));
		grpDesbloqueioOffline.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		grpDesbloqueioOffline.setText("Desbloqueio off-line");
		
		lblSeVocEntrou = new Label(grpDesbloqueioOffline, SWT.WRAP);
		lblSeVocEntrou.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		lblSeVocEntrou.setText("Se você entrou em contato com o nosso suporte e já possui o código de liberação, basta informá-lo no campo abaixo e em seguida clicar no botão Desbloquear. Esta opção é destinada apenas quando a empresa não possui uma conexão ativa com a internet e já entrou em contato com o nosso suporte tendo recebido o código de liberação off-line.");
		
		lblCdigoDeLiberao = new Label(grpDesbloqueioOffline, SWT.NONE);
		lblCdigoDeLiberao.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCdigoDeLiberao.setText("Código de liberação");
		
		text = new Text(grpDesbloqueioOffline, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// An empty label fills the left column so that Desbloquear lands in the right column. The
		// same trick at the next placeholder stacks Cancelar beneath it.
		new Label(sShell, SWT.NONE);
		
		btnaceitar = new Button(sShell, SWT.NONE);
		GridData gd_btnaceitar = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		// Both buttons get the same 110-pixel width hint so they line up in the right column.
		gd_btnaceitar.widthHint = 110;
		btnaceitar.setLayoutData(gd_btnaceitar);
		btnaceitar.setText("&Desbloquear");
		new Label(sShell, SWT.NONE);
		
		btncancelar = new Button(sShell, SWT.NONE);
		GridData gd_btncancelar = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_btncancelar.widthHint = 110;
		btncancelar.setLayoutData(gd_btncancelar);
		btncancelar.setText("&Cancelar");

	}

}
