/*
 * Shows a window for searching a client's post-dated cheques and acting on the results. The search
 * can run by client, compensation date, situation or cheque number, and it opens on today's server
 * date. mostrarDados checks the inputs with validarDadosInterface and runs the matching Cheque
 * query. It fills the table and the quantity and total labels, and the table is the shared state
 * that every other action reads. Adding, editing and deleting go through CadastrarChequeCliente or
 * Cheque and then reload the table. Printing sends the rows as shown in the table to a Jasper
 * report.
 */
package elneRix.telas.financeiros;

import elneRix.impressos.RelatorioSimples;
import elneRix.modelo.Cheque;
import elneRix.modelo.Cliente;
import elneRix.telas.comum.Consulta;
import elneRix.uteis.SimpleDataSource;
import elneRix.uteis.Uteis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.teclas.Enter;
import limasoftware.uteis.Confirmacao;
import limasoftware.uteis.Interface;
import limasoftware.uteis.Saida;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The radio buttons in group pick which input field mostrarDados and validarDadosInterface read.
 * The list field holds the last query result.
 */
public class PesquisarChequeCliente {

	private Shell sShell = null;  //  @jve:decl-index=0:visual-constraint="45,15"
	private Group group = null;
	private Button radioButton = null;
	private Button radioButton1 = null;
	private Button radioButton2 = null;
	private Button radioButton3 = null;
	private Group group1 = null;
	private Label label = null;
	private Text text = null;
	private Text text1 = null;
	private Label label1 = null;
	private Label label2 = null;
	private Text text2 = null;
	private Label label3 = null;
	private Combo combo = null;
	private Label label4 = null;
	private Text text3 = null;
	private Group group11 = null;
	private ToolBar toolBar = null;
	private Table table = null;
	private Shell pai = null;  //  @jve:decl-index=0:
	private Label label5 = null;
	private Label label51 = null;
	private Label label52 = null;
	private Label label521 = null;
	private Button button = null;
	private List<Cheque> list = null;  //  @jve:decl-index=0:
	
	/**
	 * text2 only exists after createSShell, so the server date is written after the widgets are
	 * built. mostrarDados then runs with the default "Data de comp." radio, so the window opens
	 * listing cheques that compensate today.
	 */
	public PesquisarChequeCliente(Shell pai) {
		
		this.pai = pai;
		createSShell();
		text2.setText(Uteis.getDataFormatadaServidor());
		mostrarDados();
		Interface.centralizarShell(sShell);
		sShell.open();
	
	}

	private void createSShell() {
		
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData10.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData12 = new GridData();
		gridData12.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.grabExcessVerticalSpace = true;
		gridData12.horizontalSpan = 4;
		gridData12.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 4;
		
		// The shell's four-column grid takes group, group1 (span 2) and group11 as its first row.
		// The table, spanning all four columns, is the second row.
		sShell = new Shell(pai,SWT.SHELL_TRIM);
		Uteis.liberarRecursosAoFechar(sShell);
		sShell.setText("Cheque pré datados de clientes");
		sShell.setLayout(gridLayout2);
		createGroup();
		createGroup1();
		sShell.setSize(new Point(916, 540));
		createGroup11();
		table = new Table(sShell, SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		table.setLayoutData(gridData12);
		table.setLinesVisible(true);
		// From the table, Enter edits the selected cheque and Delete removes it. A double-click
		// also edits.
		table.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				if (Enter.isTeclaEnter(e.keyCode))
					alterarCheque();
				else
					if(e.keyCode == SWT.DEL)
						excluirCheque();
			}
		});
		table.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			public void mouseDoubleClick(org.eclipse.swt.events.MouseEvent e) {
				alterarCheque();
			}
		});
		// Three empty labels fill the first three grid columns, so the Sair button falls in the
		// fourth column, aligned to the right edge.
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		button = new Button(sShell, SWT.NONE);
		button.setText("       &Sair       ");
		button.setLayoutData(gridData10);
		button.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				sShell.close();
			}
		});
		// The zero-width "Id" column keeps the cheque code hidden from view. alterarCheque and
		// excluirCheque parse it back from text index 0 to find the record.
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(0);
		tableColumn.setText("Id");
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setWidth(180);
		tableColumn1.setText("Cliente");
		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setWidth(100);
		tableColumn2.setText("Emitente");
		TableColumn tableColumn3 = new TableColumn(table, SWT.NONE | SWT.CENTER);
		tableColumn3.setWidth(100);
		tableColumn3.setText("Recebimento");
		TableColumn tableColumn4 = new TableColumn(table, SWT.NONE | SWT.CENTER);
		tableColumn4.setWidth(100);
		tableColumn4.setText("Compensação");
		TableColumn tableColumn5 = new TableColumn(table, SWT.NONE | SWT.CENTER);
		tableColumn5.setWidth(90);
		tableColumn5.setText("Situação");
		TableColumn tableColumn6 = new TableColumn(table, SWT.NONE | SWT.CENTER);
		tableColumn6.setWidth(90);
		tableColumn6.setText("Valor");
		TableColumn tableColumn33 = new TableColumn(table, SWT.NONE | SWT.CENTER);
		tableColumn33.setWidth(80);
		tableColumn33.setText("Número");
	}

	private void createGroup() {
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		gridData8.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 9;
		
		group = new Group(sShell, SWT.NONE);
		group.setText("Pesquisar por");
		group.setLayoutData(gridData8);
		group.setLayout(gridLayout);
		
		radioButton = new Button(group, SWT.RADIO);
		radioButton.setText("Cliente");
		radioButton.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		// Each radio listener clears all inputs, the table and the counters through limparCampos,
		// then moves focus to the field that belongs to its search mode.
		radioButton.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				limparCampos();
				text.forceFocus();
			}
		});
		
		radioButton1 = new Button(group, SWT.RADIO);
		radioButton1.setText("Data de comp.");
		// This is the default mode, which matches the date the constructor writes into text2.
		radioButton1.setSelection(true);
		radioButton1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		radioButton1.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				limparCampos();
				text2.forceFocus();
				// The date is reset to the server date and fully selected, so typing a new date
				// replaces it.
				text2.setText(Uteis.getDataFormatadaServidor());
				text2.selectAll();
			}
		});
		
		radioButton2 = new Button(group, SWT.RADIO);
		radioButton2.setText("Situação");
		radioButton2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		radioButton2.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				limparCampos();
				combo.forceFocus();
			}
		});
		
		radioButton3 = new Button(group, SWT.RADIO);
		radioButton3.setText("Número do cheque");
		radioButton3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		radioButton3.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				limparCampos();
				text3.forceFocus();
			}
		});
	}

	private void createGroup1() {
		GridData gridData21 = new GridData();
		gridData21.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.horizontalSpan = 2;
		gridData21.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData6.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData5.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData4.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 4;
		gridLayout1.horizontalSpacing = 3;
		gridLayout1.verticalSpacing = 2;
		
		// group1 is a four-column grid. Row one is the client label, the code field, the name
		// field and the lookup icon. Row two is the date with two filler labels. Row three is the
		// situation combo spanning two columns plus a filler. Row four is the cheque number.
		group1 = new Group(sShell, SWT.NONE);
		group1.setText("Dados da pesquisa");
		group1.setLayoutData(gridData21);
		group1.setLayout(gridLayout1);
		
		label = new Label(group1, SWT.NONE);
		label.setText("Cliente");
		label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label.setLayoutData(gridData3);
		
		text = new Text(group1, SWT.BORDER);
		text.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text.setLayoutData(gridData);
		// Enter in the code field looks up the client. Text that is not an integer only prints the
		// NumberFormatException, so both fields stay as they are.
		text.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				try {
					if (Enter.isTeclaEnter(e.keyCode))
						carregarCliente(Integer.parseInt(text.getText()));
				}
				catch(NumberFormatException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		// text1 is filled only by carregarCliente, from a client that was found.
		// validarDadosInterface requires it to be non-empty, so a typed code must be confirmed
		// with Enter or the lookup before a client search runs.
		text1 = new Text(group1, SWT.BORDER);
		text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
		text1.setLayoutData(gridData7);
		
		label1 = new Label(group1, SWT.NONE);
		label1.setText("Label");
		label1.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
		label1.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				try {
					// The lookup window is opened on the "CLIENTES" table, and its selected code
					// is passed to carregarCliente.
					Integer retorno = new Consulta(sShell, "CLIENTES").getCodigoSelecionado();
					if(!retorno.equals(""))
						carregarCliente(retorno);
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		
		label2 = new Label(group1, SWT.NONE);
		label2.setText("Data");
		label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label2.setLayoutData(gridData4);
		
		text2 = new Text(group1, SWT.BORDER);
		text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text2.setLayoutData(gridData1);
		text2.addFocusListener(MascaraDatas.getFormatarDatas());
		
		new Label(group1, SWT.NONE);
		new Label(group1, SWT.NONE);
		
		label3 = new Label(group1, SWT.NONE);
		label3.setText("Situação");
		label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label3.setLayoutData(gridData5);
		
		createCombo();
		new Label(group1, SWT.NONE);
		
		label4 = new Label(group1, SWT.NONE);
		label4.setText("Número");
		label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		label4.setLayoutData(gridData6);
		
		text3 = new Text(group1, SWT.BORDER);
		text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		text3.setLayoutData(gridData2);
	}

	private void createCombo() {
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData11.horizontalSpan = 2;
		gridData11.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		
		combo = new Combo(group1, SWT.READ_ONLY);
		combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
		combo.setLayoutData(gridData11);
		// The empty first entry stands for "no situation". limparCampos selects it, and
		// validarDadosInterface rejects it. The other four texts are passed unchanged to
		// pesquisarPorSituacao.
		combo.add("");
		combo.add("A compensar");
		combo.add("Compensado");
		combo.add("Devolvido");
		combo.add("Sustado");
	}

	private void createGroup11() {
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData9.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		
		group11 = new Group(sShell, SWT.NONE);
		group11.setText("Geral");
		createToolBar();
		group11.setLayoutData(gridData9);
		// With a null layout, the children of group11 are placed by the absolute bounds given to
		// each one.
		group11.setLayout(null);
		
		label5 = new Label(group11, SWT.RIGHT);
		label5.setText("Qtde de cheques:");
		label5.setBounds(new Rectangle(20, 67, 117, 17));
		
		label51 = new Label(group11, SWT.RIGHT);
		label51.setText("Total dos cheques:");
		label51.setBounds(new Rectangle(16, 85, 121, 17));
		
		label52 = new Label(group11, SWT.NONE);
		label52.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
		label52.setBounds(new Rectangle(141, 68, 56, 17));
		// The placeholder texts of label52 and label521 are overwritten by the constructor's first
		// call to mostrarDados.
		label52.setText("Quantidade");
		
		label521 = new Label(group11, SWT.NONE);
		label521.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
		label521.setBounds(new Rectangle(141, 85, 80, 17));
		label521.setText("QuantidadeTotal");
	}

	private void createToolBar() {
		
		toolBar = new ToolBar(group11, SWT.FLAT);
		toolBar.setLocation(new Point(6, 18));
		toolBar.setSize(new Point(349, 43));
		
		ToolItem toolItem4 = new ToolItem(toolBar, SWT.PUSH);
		toolItem4.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/accept.png")));
		toolItem4.setText("&Pesquisar");
		toolItem4.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
			}
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				mostrarDados();
			}
		});
		
		ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
		toolItem.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Novo.ico")));
		toolItem.setText("&Incluir");
		toolItem.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
			}
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				incluirCheque();
			}
		});
		
		ToolItem toolItem3 = new ToolItem(toolBar, SWT.PUSH);
		toolItem3.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Refresh.ico")));
		toolItem3.setText("Alterar");
		toolItem3.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
			}
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				alterarCheque();
			}
		});
		
		ToolItem toolItem1 = new ToolItem(toolBar, SWT.PUSH);
		toolItem1.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/Excluir2.ico")));
		toolItem1.setText("&Excluir");
		
		ToolItem toolItem2 = new ToolItem(toolBar, SWT.PUSH);
		toolItem2.setText("Imprimir");
		toolItem2.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/printer.png")));
		toolItem2.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
			}
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				imprimirCheque();
			}
		});
		
		// The Excluir listener is attached here, after the Imprimir item was created. This only
		// changes the order of the code, not which button calls which action.
		toolItem1.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
			}
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				excluirCheque();
			}
		});
	}
	
	/**
	 * Reloads the table for the selected search mode and refreshes the count and total. Cheques
	 * whose client cannot be found are skipped and are not counted. For example, two listed
	 * cheques of 150.0 and 49.5 with existing clients give 2 and the formatted sum 199.5.
	 */
	public void mostrarDados() {
		int qtdeCheques = 0;
		Float totalCheques = Float.valueOf("0");
		try {
			if(validarDadosInterface()) {
				// The selected row index is taken before clearing and restored after refilling.
				// This keeps the cursor in place after an edit or delete. SWT ignores the index
				// when it is -1 or past the new row count.
				int index = table.getSelectionIndex();
				table.removeAll();
				Cheque dao = new Cheque();
				if(radioButton.getSelection())
					list = dao.pesquisarPorCliente(Integer.parseInt(text.getText()));
				else if(radioButton1.getSelection())
					list = dao.pesquisarPorDataPrevista(ConverteDatas.convDateUserBean(text2.getText()));
				else if(radioButton2.getSelection())
					list = dao.pesquisarPorSituacao(combo.getText());
				else if(radioButton3.getSelection())
					list = dao.pesquisarPorNumeroCheque(text3.getText());
				for (int i = 0; i < list.size(); i++) {
					Cliente cliente = new Cliente().localizarCliente(list.get(i).getCliente());
					if(cliente != null) {
						TableItem item = new TableItem (table, SWT.NONE);
						item.setText(0, list.get(i).getCodigo().toString());
						item.setText(1, cliente.getFantasia());
						item.setText(2, list.get(i).getEmitente());
						// A cheque without a receipt date leaves column 3 empty instead of
						// formatting a null date.
						if(list.get(i).getDataRecebimento() != null) {
							item.setText(3, ConverteDatas.convDateBeanUser(list.get(i).getDataRecebimento()));
						}
						item.setText(4, ConverteDatas.convDateBeanUser(list.get(i).getDataPrevista()));
						item.setText(5, list.get(i).getSituacaoCheque());
						item.setText(6, ConverteValores.convFloatBeanUser(list.get(i).getValor()));
						item.setText(7, list.get(i).getNumeroCheque());
						qtdeCheques = qtdeCheques + 1;
						totalCheques = totalCheques + list.get(i).getValor();
					}
				}
				table.forceFocus();
				table.setSelection(index);
			}
		}
		catch (Exception exe) {
			exe.printStackTrace();
		}
		finally {
			// The finally block always writes the accumulated values. So a failed validation or a
			// query exception sets the counters to 0 and a formatted zero total.
			label52.setText(String.valueOf(qtdeCheques));
			label521.setText(ConverteValores.convFloatBeanUser(totalCheques));
		}
	}
	
	/**
	 * Returns true only when the field of the selected mode holds usable input, and shows a
	 * message next to the offending widget otherwise. Any exception during the checks also yields
	 * false with a generic message.
	 */
	private boolean validarDadosInterface() {
		try {
			
			// Pesquisa por cliente
			if(radioButton.getSelection()) {
				if(!text.getText().equals("") && !text1.getText().equals(""))
					return true;
				else {
					Saida.exibirMensagem(text, "Informe o cliente!");
					return false;
				}
			}
			// Pesquisa por data de compensação do cheque
			else if(radioButton1.getSelection()) {
				// A null result from the date conversion is taken to mean the typed date could not
				// be parsed.
				if(ConverteDatas.convDateUserBean(text2.getText()) == null) {
					Saida.exibirMensagem(text2, "Verifique a data de compensação informada!");
					return false;
				}
				else
					return true;
			}
			// Pesquisa por situação do cheque
			else if(radioButton2.getSelection()) {
				if(combo.getText().equals("")) {
					Saida.exibirMensagem(combo, "Selecione a situação do cheque!");
					return false;
				}
				else
					return true;
			}
			// Pesquisa por número
			else if(radioButton3.getSelection()) {
				if(text3.getText().equals("")) {
					Saida.exibirMensagem(text3, "Informe o número do cheque");
					return false;
				}
				else
					return true;
			}
			else
				return true;
		}
		catch (Exception exe) {
			exe.printStackTrace();
			Saida.exibirMensagem(text, "Verifique os dados informados!");
			return false;
		}
	}
	
	/**
	 * Fills the code and name fields from a found client. If no client is found, both fields are
	 * emptied, which makes a later client search fail validation.
	 */
	private void carregarCliente(Integer codigoCliente) {
		try {
			Cliente cliente = new Cliente().localizarCliente(codigoCliente);
			if(cliente != null) {
				text.setText(cliente.getCodigo().toString());
				text1.setText(cliente.getFantasia());
			}
			else {
				text.setText("");
				text1.setText("");
			}
		}
		catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	
	/**
	 * The confirmation flag is read right after the form is constructed, and the table is reloaded
	 * only when the operation was confirmed.
	 */
	private void incluirCheque() {
		CadastrarChequeCliente cadastrarChequeCliente = new CadastrarChequeCliente(sShell);
		if(cadastrarChequeCliente.getConfirmouOperacao()) {
			mostrarDados();
		}
	}
	
	private void alterarCheque() {
		try {
			int index = table.getSelectionIndex();
			if(index >= 0) {
				// The id comes from the hidden column 0 of the selected row. The cheque is
				// reloaded through Cheque.carregar, so the form gets the stored record rather than
				// the table text.
				Integer id = Integer.parseInt(table.getItem(index).getText(0));
				Cheque cheque = new Cheque().carregar(id);
				CadastrarChequeCliente cadastrarChequeCliente = new CadastrarChequeCliente(sShell, cheque);
				if(cadastrarChequeCliente.getConfirmouOperacao()) {
					mostrarDados();
				}
			}
		}
		catch(Exception exe) {
			exe.printStackTrace();
		}
	}
	
	private void excluirCheque() {
		try {
			int index = table.getSelectionIndex();
			if(index >= 0) {
				// Only a confirmed deletion calls Cheque.excluir. The string "ok" means success
				// and triggers a reload. Any other returned text is shown to the user as the
				// error.
				if(Confirmacao.getConfirmacao(table, "Deseja realmente excluir esse cheque?")) {
					String retorno = new Cheque().excluir(Integer.parseInt(table.getItem(index).getText(0)));
					if(retorno.equals("ok"))
						mostrarDados();
					else
						Saida.exibirMensagem(table,retorno);
				}
			}
		}
		catch (Exception exe) {
			exe.printStackTrace();
		}
	}
	
	/**
	 * Puts the counters back to zero, empties the table, resets the combo to its blank entry and
	 * clears every input. This is why each radio switch starts from an empty result.
	 */
	private void limparCampos() {
		label52.setText("0");
		label521.setText(ConverteValores.convFloatBeanUser(Float.valueOf("0")));
		table.removeAll();
		text.setText("");
		text2.setText("");
		text1.setText("");
		combo.select(0);
		text3.setText("");
	}
	
	/**
	 * Builds the report from the rows currently in the table, not from list, so it prints exactly
	 * what is displayed. A cheque without a receipt date therefore prints a blank. Nothing happens
	 * when the table is empty.
	 */
	private void imprimirCheque() {
		try {
			if(table.getItemCount() > 0) {
				// These names are the data source fields that the report expects. Each row's cells
				// are copied into them by column index, matching the order used in mostrarDados.
				List<String> listRel = new ArrayList<String>();
				listRel.add("fantasia");
				listRel.add("emitente");
				listRel.add("dataRecebimento");
				listRel.add("dataPrevista");
				listRel.add("valor");
				listRel.add("numeroCheque");
				listRel.add("situacao");
				SimpleDataSource sds = new SimpleDataSource(listRel);
				for (int i = 0; i < table.getItemCount(); i++) {
					sds.set("fantasia", table.getItem(i).getText(1));
					sds.set("emitente", table.getItem(i).getText(2));
					sds.set("dataRecebimento", table.getItem(i).getText(3));
					sds.set("dataPrevista", table.getItem(i).getText(4));
					sds.set("situacao", table.getItem(i).getText(5));
					sds.set("valor", table.getItem(i).getText(6));
					sds.set("numeroCheque", table.getItem(i).getText(7));
				}
				RelatorioSimples rel = new RelatorioSimples();
				Map<String, Object> map = new HashMap<String, Object>();
				// The totals are passed as the already formatted label texts, so the report
				// receives the same strings the window shows.
				map.put("quantidadeTotal", label52.getText());
				map.put("valorTotal", label521.getText());
				rel.setParametros(map);
				rel.setPai(sShell);
				rel.setTituloJanela("Cheques de clientes");
				rel.setNomeArquivoJasper("chequesdeclientes.jasper");
				rel.setSimpleDataSource(sds);
				rel.start();
			}
		}
		catch (Exception exe) {
			exe.printStackTrace();
		}
	}
}
