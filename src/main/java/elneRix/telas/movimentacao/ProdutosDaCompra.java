/*
 * Shows and edits the line items of one purchase in an SWT dialog. The constructor builds the
 * widgets, fills the read-only header from the purchase and its supplier, loads the saved items
 * with their totals, and opens the dialog. Each item is typed as a product code, a quantity and a
 * price; the total is worked out when focus leaves those fields, and confirming saves the item at
 * once and reloads the table. The shared field produto holds the product currently loaded for
 * entry. pedirConfirmacao decides whether closing the dialog asks to cancel the purchase and then
 * deletes it. verificarPermissao guards each write on a purchase that is not new.
 */
package elneRix.telas.movimentacao;

import elneRix.modelo.Compra;
import elneRix.modelo.Fornecedor;
import elneRix.modelo.ItemDaCompra;
import elneRix.modelo.Produto;
import elneRix.telas.cadastros.CadastrarProduto;
import elneRix.telas.comum.Consulta;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Essa tela serve para registrar os produtos de uma compra
 */
public class ProdutosDaCompra {
    /**
     * Created in createSShell, which the constructor calls first because every text field filled
     * there is created inside it.
     */
    private Shell sShell = null;
    private CLabel lblItensDaCompra;
    private Group group = null;
    private Label label1 = null;
    private Text text1 = null;
    private Label label2 = null;
    private Text text2 = null;
    private Text text4 = null;
    private Text text5 = null;
    private Text text6 = null;
    private Label label4 = null;
    private Label label5 = null;
    private Label label6 = null;
    private Group group1 = null;
    private Text text7 = null;
    private Text text8 = null;
    private Text text9 = null;
    private Text text10 = null;
    private Table table = null;
    private Label label7 = null;
    private Label label8 = null;
    private Label label9 = null;
    private Label label10 = null;
    private Label label11 = null;
    private Text text11 = null;
    private Label label12 = null;
    private Text text12 = null;
    private Button button = null;
    private Button button1 = null;
    /**
     * Product currently loaded into the entry fields; it is null after limparCampos or after a
     * failed load, and validarItem refuses the item while it is null.
     */
    private Produto produto;
    private Compra compra;
    private TratarTeclas ouvinte = new TratarTeclas();
    /**
     * True for a new purchase: verificarPermissao then always passes, and Gravar opens a new
     * AberturaCompra after closing.
     */
    private boolean inclusao;
    private Button button2 = null;
    private Button button3 = null;
    private Button button4 = null;
    private Text text13 = null;
    private CLabel cLabel11 = null;
    /**
     * While true, any close of the shell asks whether to cancel and, if confirmed, deletes the
     * purchase; it starts equal to inclusao and Gravar clears it just before closing.
     */
    private boolean pedirConfirmacao;

    public ProdutosDaCompra(Compra compra, boolean inclusao) {
        createSShell();
        this.inclusao = inclusao;
        this.compra = compra;
        pedirConfirmacao = inclusao; // Só deve pedir confirmanção de saida caso está seja uma compra nova;
        // Preencher os campos superiores da tela
        text1.setText(compra.getCodigo().toString());
        // The supplier is looked up by the code stored on the purchase, and its fantasia name is
        // shown.
        text2.setText(new Fornecedor(sShell).localizarFornecedor(compra.getFornecedor()).getFantasia());
        text4.setText(ConverteDatas.convDateBeanUser(compra.getData()));
        text5.setText(compra.getNumeroNota());
        text6.setText(compra.getObs());
        // Loading the items before open means an existing purchase shows its saved items and
        // totals at once.
        mostrarProdutos();
        sShell.open(); // Abrir a tela
    }

    /**
     * This method initializes sShell
     */
    private void createSShell() {
        // DIALOG_TRIM child of the main shell, so it stays with the main window.
        sShell = new Shell(Principal.getSShell(), SWT.DIALOG_TRIM);
        Uteis.liberarRecursosAoFechar(sShell);
        sShell.setText("Movimentação");
        sShell.setSize(new Point(776, 528));
        // Centers the dialog using the AWT screen size, for example a 1366x768 screen and the
        // 776x528 size give x=(1366-776)/2=295 and y=(768-528)/2=120.
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo = sShell.getBounds();
        sShell.setBounds(((sS.width - retangulo.width) / 2), ((sS.height - retangulo.height) / 2), retangulo.width,
                retangulo.height);
        lblItensDaCompra = new CLabel(sShell, SWT.NONE);
        lblItensDaCompra.setBounds(new Rectangle(0, 0, 770, 45));
        lblItensDaCompra.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        lblItensDaCompra.setFont(new Font(Display.getDefault(), "Arial", 18, SWT.BOLD));
        lblItensDaCompra.setText(" Itens da compra");
        createGroup();
        createGroup1();
        sShell.addShellListener(new org.eclipse.swt.events.ShellAdapter() {
            public void shellClosed(org.eclipse.swt.events.ShellEvent e) {
                // Runs for every close, whether from the title bar, from button1 or from the
                // sShell.close() in Gravar; Gravar turns the flag off first so a registered
                // purchase is not offered for deletion.
                if (pedirConfirmacao) { // Se existir uma compra em aberto
                    if (Confirmacao.getConfirmacao("Deseja realmente cancelar esta compra?")) {
                        // Deletar compra, pois não foi fechada, realizou-se a saida da tela sem confirmar;
                        Compra.excluirCompra(compra.getCodigo());
                    } else {
                        // Setting doit to false vetoes the close, so the dialog stays open with
                        // the purchase and its items untouched.
                        e.doit = false; // Não fechar a tela, pois escolheu cancelar;
                    }
                }
            }
        });
        button = new Button(sShell, SWT.NONE);
        button.setLocation(new Point(687, 473));
        button.setText("&Gravar");
        button.setSize(new Point(77, 23));
        button.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                // Items are already saved one by one in confirmarItem, so Gravar only checks
                // permission, reports success, offers printing and closes.
                if (verificarPermissao()) {
                    Uteis.exibirMensagem(button, "OK! A compra foi registrada com sucesso!");
                    if (Confirmacao.getConfirmacao("Deseja imprimir essa compra?")) {
                        Compra.getChamarImpressoCompra(compra.getCodigo());
                    }
                    // Must come before close(), or shellClosed would ask to cancel and could
                    // delete the purchase just registered.
                    pedirConfirmacao = false; // Fechar a tela sem pedir confirmação
                    sShell.close(); // Fechar a tela após confirmar
                    if (inclusao) {
                        new AberturaCompra(Principal.getSShell());
                    }
                }
            }
        });
        button1 = new Button(sShell, SWT.NONE);
        button1.setText("&Cancelar");
        button1.setLocation(new Point(609, 473));
        button1.setSize(new Point(77, 23));
        button1.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                // Only closes; the shellClosed listener decides whether the purchase is deleted.
                sShell.close(); /* Fechar a tela */
            }
        });
    }

    /**
     * This method initializes group
     */
    private void createGroup() {
        group = new Group(sShell, SWT.NONE);
        group.setLocation(new Point(4, 50));
        group.setSize(new Point(760, 98));
        label1 = new Label(group, SWT.RIGHT);
        label1.setBounds(new Rectangle(33, 18, 49, 17));
        label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label1.setText("Código");
        text1 = new Text(group, SWT.BORDER);
        text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text1.setSize(new Point(76, 24));
        text1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        text1.setEnabled(false);
        text1.setLocation(new Point(87, 14));
        label2 = new Label(group, SWT.RIGHT);
        label2.setBounds(new Rectangle(10, 43, 72, 16));
        label2.setText("Fornecedor");
        label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text2 = new Text(group, SWT.BORDER);
        text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text2.setLocation(new Point(87, 39));
        text2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        text2.setEnabled(false);
        text2.setSize(new Point(270, 24));
        text4 = new Text(group, SWT.BORDER);
        text4.setBounds(new Rectangle(474, 39, 94, 24));
        text4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        text4.setEnabled(false);
        text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text5 = new Text(group, SWT.BORDER);
        text5.setBounds(new Rectangle(474, 64, 94, 24));
        text5.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        text5.setEnabled(false);
        text5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text6 = new Text(group, SWT.BORDER);
        text6.setBounds(new Rectangle(87, 64, 270, 24));
        text6.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        text6.setEnabled(false);
        text6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label4 = new Label(group, SWT.RIGHT);
        label4.setBounds(new Rectangle(429, 43, 40, 16));
        label4.setText("Data");
        label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label5 = new Label(group, SWT.RIGHT);
        label5.setBounds(new Rectangle(404, 68, 65, 16));
        label5.setText("Numero nota");
        label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label6 = new Label(group, SWT.RIGHT);
        label6.setBounds(new Rectangle(28, 68, 54, 16));
        label6.setText("Obs");
        label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
    }

    /**
     * This method initializes group1
     */
    private void createGroup1() {
        group1 = new Group(sShell, SWT.NONE);
        group1.setLocation(new Point(4, 143));
        group1.setSize(new Point(760, 326));
        text7 = new Text(group1, SWT.BORDER);
        text7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text7.setSize(new Point(101, 24));
        text7.setLocation(new Point(8, 29));
        // Enter with non-blank text loads the typed code. The consult key set in ConfigSistema
        // opens a PRODUTOS search and loads the chosen code, if any. F6 opens product registration
        // without loading anything afterwards.
        text7.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
            public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
                if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
                    if (text7.getText().trim().length() > 0) {
                        carregarProduto(text7.getText());
                    }
                } else if (e.keyCode == ConfigSistema.getTeclaDeConsulta()) {
                    Integer codigoSelecionado = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
                    if (codigoSelecionado != null) {
                        carregarProduto(codigoSelecionado.toString());
                    }
                } else if (e.keyCode == SWT.F6) {
                    new CadastrarProduto(sShell);
                }
            }
        });
        text8 = new Text(group1, SWT.BORDER);
        text8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text8.setLocation(new Point(478, 29));
        text8.setSize(new Point(90, 24));
        text8.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusLost(org.eclipse.swt.events.FocusEvent e) {
                // Recomputes the item total each time the quantity field loses focus, so text10
                // follows edits.
                calcularTotalItem();
            }
        });
        text8.addKeyListener(ouvinte);
        text9 = new Text(group1, SWT.BORDER);
        text9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text9.setLocation(new Point(570, 29));
        text9.setSize(new Point(90, 24));
        text9.addKeyListener(ouvinte);
        // On focus gain the price is converted with changeValNumber and selected for overwrite; on
        // focus loss it is converted back with changeNumberVal before the total is recomputed.
        text9.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusLost(org.eclipse.swt.events.FocusEvent e) {
                text9.setText(ConverteNumeros.changeNumberVal(text9.getText()));
                calcularTotalItem();
            }

            public void focusGained(org.eclipse.swt.events.FocusEvent e) {
                text9.setText(ConverteValores.changeValNumber(text9.getText()));
                text9.selectAll();
            }
        });
        text10 = new Text(group1, SWT.BORDER);
        text10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text10.setLocation(new Point(661, 29));
        // Not editable: only calcularTotalItem writes it, and Enter here confirms the item, so it
        // works as the last stop of the entry row.
        text10.setEditable(false);
        text10.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        text10.setSize(new Point(90, 24));
        text10.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusGained(org.eclipse.swt.events.FocusEvent e) {
                text10.selectAll();
            }
        });
        text10.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
            public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
                if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
                    confirmarItem();
                }
            }
        });
        this.createTable();
        label7 = new Label(group1, SWT.LEFT);
        label7.setBounds(new Rectangle(8, 11, 54, 16));
        label7.setText("Produto");
        label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label8 = new Label(group1, SWT.LEFT);
        label8.setBounds(new Rectangle(478, 11, 45, 16));
        label8.setText("Qtde");
        label8.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label9 = new Label(group1, SWT.LEFT);
        label9.setBounds(new Rectangle(570, 11, 45, 16));
        label9.setText("Preço");
        label9.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label10 = new Label(group1, SWT.LEFT);
        label10.setBounds(new Rectangle(661, 11, 45, 16));
        label10.setText("Total");
        label10.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        label11 = new Label(group1, SWT.RIGHT);
        label11.setBounds(new Rectangle(593, 299, 56, 17));
        label11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
        label11.setText("Total");
        text11 = new Text(group1, SWT.BORDER);
        text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
        text11.setSize(new Point(97, 24));
        text11.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
        text11.setEditable(false);
        text11.setLocation(new Point(654, 295));
        label12 = new Label(group1, SWT.RIGHT);
        label12.setBounds(new Rectangle(415, 299, 70, 16));
        label12.setText("Qtde itens");
        label12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        text12 = new Text(group1, SWT.BORDER);
        text12.setBounds(new Rectangle(492, 295, 97, 24));
        text12.setEditable(false);
        text12.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        text12.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        button2 = new Button(group1, SWT.NONE);
        button2.setText("Confirmar");
        button2.setSize(new Point(77, 23));
        button2.setLocation(new Point(8, 294));
        button2.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                confirmarItem();
            }
        });
        button3 = new Button(group1, SWT.NONE);
        button3.setBounds(new Rectangle(86, 294, 77, 23));
        button3.setText("&Excluir");
        button3.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                excluirItem();
            }
        });
        button4 = new Button(group1, SWT.NONE);
        button4.setBounds(new Rectangle(164, 294, 77, 23));
        button4.setText("&Cancelar");
        text13 = new Text(group1, SWT.BORDER);
        text13.setBounds(new Rectangle(111, 29, 343, 24));
        text13.setEnabled(false);
        text13.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        text13.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        cLabel11 = new CLabel(group1, SWT.NONE);
        // The search icon does the same PRODUTOS lookup as the consult key in text7.
        cLabel11.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/elneRix/icones/procura.png")));
        cLabel11.setText("");
        cLabel11.setBounds(new Rectangle(455, 29, 22, 24));
        cLabel11.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
            public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
                Integer codigoSelecionado = new Consulta(sShell, "PRODUTOS").getCodigoSelecionado();
                if (codigoSelecionado != null) {
                    carregarProduto(codigoSelecionado.toString());
                }
            }
        });
        // Clears only the entry fields; saved items and the table are left as they are.
        button4.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                limparCampos();
            }
        });
    }

    /**
     * Método para criar a Tabela com os dados... This method initializes table
     */
    private void createTable() {
        table = new Table(group1, SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        table.setBounds(new Rectangle(8, 56, 743, 234));
        table.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
            public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
                if (e.keyCode == SWT.DEL) {
                    excluirItem();
                }
            }
        });
        // Column 0 has width 0, so the item code is hidden but still stored. excluirItem reads it
        // back with getText(0), so the column order must match the setText indexes in
        // mostrarProdutos.
        TableColumn tableColumn = new TableColumn(table, SWT.NONE);
        tableColumn.setWidth(0);
        tableColumn.setText("Codigo");
        TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
        tableColumn1.setWidth(350);
        tableColumn1.setText("Produto");
        TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
        tableColumn2.setWidth(80);
        tableColumn2.setText("Qtde");
        tableColumn2.setAlignment(SWT.CENTER);
        TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
        tableColumn3.setWidth(90);
        tableColumn3.setText("Preço");
        tableColumn3.setAlignment(SWT.CENTER);
        TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);
        tableColumn4.setWidth(100);
        tableColumn4.setText("Total");
        TableColumn tableColumn11 = new TableColumn(table, SWT.LEFT);
        tableColumn11.setWidth(110);
        tableColumn11.setText("Subs. tributária");
        tableColumn11.setAlignment(SWT.CENTER);
        // Centralizar a coluna do total
        tableColumn4.setAlignment(SWT.CENTER);
    }

    /**
     * Converts quantity and price from user format to DB strings, parses them as floats and shows
     * the product formatted: quantity 3 and price 2.50 give 7.5. If either field fails to parse,
     * for example when it is empty, the exception is printed and text10 keeps its previous text.
     */
    private void calcularTotalItem() {
        try {
            float qtde = Float.parseFloat(ConverteNumeros.changeNumberUserDb(text8.getText()));
            float preco = Float.parseFloat(ConverteValores.changeValUserDb(text9.getText()));
            text10.setText(ConverteValores.changeValDbUser(qtde * preco));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Returns false with no message when permission is denied, with a message when validation
     * fails, and without clearing the fields when saving fails. On success it clears the entry
     * fields, reloads the table and selects its last row.
     */
    private boolean confirmarItem() {
        if (verificarPermissao()) {
            if (validarItem()) {
                ItemDaCompra item = new ItemDaCompra();
                item.setCompra(compra.getCodigo());
                // The saved total is the one shown in text10 and is not recomputed here, so it
                // reflects the last calcularTotalItem run.
                item.setPreco(ConverteValores.convFloatUserBean(text9.getText()));
                item.setProduto(produto.getCodigo());
                item.setQtde(ConverteValores.convFloatUserBean(text8.getText()));
                item.setTotal(ConverteValores.convFloatUserBean(text10.getText()));
                if (item.incluirItemNaCompra()) {
                    limparCampos(); // Limpar campos...
                    mostrarProdutos(); // Mostrar itens...
                    table.setSelection(table.getItemCount() - 1);
                    return true;
                } else {
                    return false;
                }
            } else {
                Uteis.exibirMensagem(text7,
                        "Verifique se o produto, a quantidade, o preço e o total foram informados corretamente!");
                return false;
            }
        }
        return false;
    }

    /**
     * Checks only that a product is loaded and that quantity, price and total convert to non-empty
     * DB strings; it does not check the numeric range.
     */
    private boolean validarItem() {
        if (produto == null) {
            return false;
        }

        if (ConverteNumeros.changeNumberUserDb(text8.getText()).length() == 0) {
            return false;
        }

        if (ConverteValores.changeValUserDb(text9.getText()).length() == 0) {
            return false;
        }

        if (ConverteValores.changeValUserDb(text10.getText()).length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * This method shows products...
     */
    private void mostrarProdutos() {
        // Rebuilds the table from the database each time, summing totals and quantities as floats
        // while reading the rows.
        float total = 0F;
        float qtde = 0F;
        try {
            table.removeAll();
            ResultSet rs = ItemDaCompra.mostrarProdutosDaCompra(compra.getCodigo()); // Mostrar produtos
            // da compra...
            TableItem item = null;
            while (rs.next()) {
                item = new TableItem(table, SWT.NONE);
                item.setText(0, rs.getString("ncodigo"));
                item.setText(1, rs.getString("cnome"));
                item.setText(2, ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
                item.setText(3, ConverteValores.changeValDbUser(rs.getString("npreco")));
                item.setText(4, ConverteValores.changeValDbUser(rs.getString("ntotal")));
                // A subsTributaria value of 1 shows Sim; any other value shows Não.
                item.setText(5, rs.getInt("subsTributaria") == 1 ? "Sim" : "Não");
                total += rs.getFloat("ntotal"); // Incrementa o total
                // geral da compra
                qtde += rs.getFloat("nqtde"); // Incrementa a qtde de itens da compra;
            }
            rs.close(); // Fecha o conjunto de dados da variavel "rs"...
        } catch (Exception exe) {
            exe.printStackTrace();
        } finally {
            // Mostrar o valor total da compra...
            text11.setText(ConverteValores.changeValDbUser(total));
            // This is the sum of quantities, not the row count: rows with quantities 2 and 3.5
            // show 5.5.
            text12.setText(ConverteNumeros.changeNumberDbUser(String.valueOf(qtde)));
        }
    }

    private void limparCampos() {
        // Resetting produto makes validarItem refuse a new item until another product is loaded.
        // Focus then returns to the code field for the next entry.
        produto = null;
        text7.setText("");
        text13.setText("");
        text8.setText("");
        text9.setText("");
        text10.setText("");
        text7.forceFocus();
    }

    /**
     * Asks for confirmation, then deletes the selected row by its hidden code and reloads. With no
     * selection, getSelectionIndex gives -1 and getItem throws after the prompt; the catch only
     * prints it.
     */
    private void excluirItem() {
        try {
            if (verificarPermissao()) {
                if (Confirmacao.getConfirmacao()) {
                    new ItemDaCompra().excluirItemDaCompra(table.getItem(table.getSelectionIndex()).getText(0));
                    mostrarProdutos();
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * A code that is not a number throws NumberFormatException, and the catch clears all the entry
     * fields. An unknown code shows a message and leaves produto null while keeping the other
     * fields. A found product fills code, name and price and moves focus to the quantity field.
     */
    private void carregarProduto(String codigoProduto) {
        try {
            Integer codigo = Integer.parseInt(codigoProduto);
            produto = new Produto(sShell).localizarProduto(codigo.intValue());
            if (produto != null) {
                text7.setText(produto.getCodigo().toString());
                text13.setText(produto.getNome());
                // The price defaults to the product's cost price; the user can overwrite it, and
                // the total is computed when the quantity or price field loses focus.
                text9.setText(ConverteValores.changeValDbUser(produto.getPrecoCusto().floatValue()));
                text8.forceFocus(); // Passar para o campo de quantidades...
            } else {
                Uteis.exibirMensagem(text7, "Produto não localizado!");
            }
        } catch (Exception exe) {
            limparCampos();
        }
    }

    /**
     * Verifica a permissão
     *
     * @return se possuí a permissão
     */
    public boolean verificarPermissao() {
        // New purchases are always allowed; an existing purchase needs
        // Permissao.possuiPermissao(13, 1). Gravar, confirmarItem and excluirItem all depend on
        // this check.
        if (!inclusao && !Permissao.possuiPermissao(13, 1)) {
            return false;
        }
        return true;
    }

}
