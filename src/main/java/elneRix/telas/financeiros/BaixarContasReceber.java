/*
 * A modal SWT dialog that settles one or more receivable rows the caller has checked in its table.
 * The constructor sums the checked rows' amounts into the form, then runs its own event loop, so
 * it returns only after the dialog is disposed. Editing the surcharge or discount recalculates the
 * amount due, and editing the received amount recalculates the change. The Gravar button validates
 * the fields and registers a Recebimento. It then settles the rows through ContaReceber, records
 * the receipt in Caixa and may open cheque registration and receipt printing. Callers read
 * getConclusaoBaixa after construction to learn whether the settlement finished.
 */
package elneRix.telas.financeiros;

import elneRix.impressos.ComprovanteRecebimento;
import elneRix.modelo.Caixa;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.Recebimento;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.TratarTeclas;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;
import limasoftware.mascara.MascaraDatas;
import limasoftware.teclas.Enter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class BaixarContasReceber {

    private Shell sShell = null;  //  @jve:decl-index=0:visual-constraint="14,35"
    private CLabel cLabel = null;
    private Label label = null;
    private Text text = null;
    private Label label1 = null;
    private Label label2 = null;
    private Label label3 = null;
    private Text text1 = null;
    private Text text2 = null;
    private Text text3 = null;
    private Combo combo = null;
    private Label label4 = null;
    private Text text4 = null;
    private Label label5 = null;
    private Button button = null;
    private Button button1 = null;
    private Shell pai;
    /**
     * Becomes true only after every row has been settled and the Caixa entry is written; it stays
     * false on Sair, on validation failure or on any exception.
     */
    private boolean concluiBaixa = false;
    private Text text11 = null;
    private Label label41 = null;
    private TratarTeclas ouvinte = new TratarTeclas();
    private Group group1 = null;
    private Text text6 = null;
    private Label label6 = null;
    private Combo combo1 = null;
    private Label label7 = null;
    private Table table;
    private ResultSet rs;
    /**
     * Index of the last checked row found by the constructor; a partial settlement applies only to
     * this row.
     */
    private int linhaSelecionada = 0;
    private Integer codigoCliente;
    /**
     * Sum of the amounts due of all checked rows at opening, used as the denominator when Total
     * splits the received amount across rows.
     */
    private BigDecimal valorTotal = BigDecimal.ZERO;

    public BaixarContasReceber(Shell Pai, Table tabela, Integer codigoCliente){
        super();

        try {
            this.codigoCliente = codigoCliente;

            pai = Pai;
            // The widgets must exist before the loop below fills them, so the shell is built
            // first.
            createSShell();
            table = tabela;

            int itensSelecionados = 0;
            float valorOriginal = 0;
            float juros = 0;
            float valorReceber = 0;

            for (int i=0; i < table.getItemCount(); i++)
                if (table.getItem(i).getChecked()){
                    // Original amount per row is column 5 minus column 6, both converted from
                    // display format before parsing; e.g. 100,00 and 20,00 add 80 to the running
                    // sum.
                    valorOriginal = valorOriginal + (Float.parseFloat(ConverteValores.changeValUserDb(table.getItem(i).getText(5))) - Float.parseFloat(ConverteValores.changeValUserDb(table.getItem(i).getText(6))));
                    juros = juros + (Float.parseFloat(ConverteValores.changeValUserDb(table.getItem(i).getText(7))));
                    valorReceber = valorReceber + (Float.parseFloat(ConverteValores.changeValUserDb(table.getItem(i).getText(8))));
                    itensSelecionados++;
                    linhaSelecionada = i;
                }


            // With several rows checked, only one row index is kept, so the type combo stays
            // locked on Total and partial settlement is not offered.
            if (itensSelecionados>1){
                combo1.setEnabled(false);
                combo1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            }

            text.setText(ConverteValores.changeValDbUser(String.valueOf(valorOriginal)));
            text1.setText(ConverteValores.changeValDbUser(String.valueOf(juros)));
            text2.setText(ConverteNumeros.changeNumberVal("0"));
            text3.setText(ConverteValores.changeValDbUser(String.valueOf(valorReceber)));
            // new BigDecimal(float) keeps the float's exact binary value, so valorTotal may carry
            // many decimals beyond the two shown.
            valorTotal = new BigDecimal(valorReceber);
            // Received starts equal to the amount due, so the change shown below starts at zero.
            text4.setText(text3.getText());
            text6.setText(Uteis.getDataFormatadaServidor());
            text11.setText(ConverteNumeros.changeNumberVal("0"));

            // Needs text6 to exist; it enables or disables the date field for this user.
            verificaPermissaoAlterarData();

            sShell.open();

            Display display = sShell.getDisplay();
            // Blocking loop: the constructor does not return until the dialog is closed by Sair,
            // by Gravar or by the window trim.
            while (!sShell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (Exception exe){
            // Any failure while opening only prints the trace and returns, leaving concluiBaixa
            // false.
            exe.printStackTrace();
        }
    }

    /**
     * This method initializes sShell
     */
    private void createSShell() {
        // Application-modal child of the caller's shell, so the parent window is blocked while
        // settling.
        sShell = new Shell (pai, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        Uteis.liberarRecursosAoFechar(sShell);
        sShell.setText("Financeiros");
        sShell.setSize(new Point(365, 354));
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle r = sShell.getBounds();
        // Centers the dialog on the screen; e.g. on a 1366x768 screen the 365x354 shell goes to
        // x=500, y=207.
        sShell.setBounds((sS.width - r.width) / 2, (sS.height - r.height) / 2, r.width, r.height);

        cLabel = new CLabel(sShell, SWT.NONE);
        cLabel.setText(" Recebimento");
        cLabel.setBackground(Display.getCurrent().getSystemColor
                (SWT.COLOR_WHITE));
        cLabel.setFont(new Font(Display.getDefault(), "Arial", 18,
        SWT.BOLD));
        cLabel.setLocation(new Point(0, 0));
        cLabel.setSize(new Point(359, 45));
        label = new Label(sShell, SWT.RIGHT);
        label.setBounds(new Rectangle(64, 83, 36, 16));
        label.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        label.setText("Total");

        // combo1's selection listener refers to text1 and text2, which are created later; this
        // works because the listener only runs on user selection after construction.
        createCombo();
        createCombo1();

        text6 = new Text(sShell, SWT.BORDER);
        text6.setBounds(new Rectangle(105, 130, 121, 23));
        text6.setBackground(Display.getCurrent().getSystemColor
                (SWT.COLOR_WHITE));
        text6.setFont(new Font(Display.getDefault(), "Arial", 10,
        SWT.NONE));
        text6.addFocusListener(MascaraDatas.getFormatarDatas());
        text6.addKeyListener(Enter.getTratarEnter());

        text = new Text(sShell, SWT.BORDER);
        text.setBackground(Display.getCurrent().getSystemColor
                (SWT.COLOR_WHITE));
        text.setLocation(new Point(105, 80));
        text.setSize(new Point(121, 23));
        text.setFont(new Font(Display.getDefault(), "Arial", 10,
        SWT.NONE));
        /* na tela de recebimento independente do tipo de pgt (dinheiro, cheque, débito, crédito ou crediário)
         * o campo do valor original da dívida não é editável */
        text.addKeyListener(ouvinte);
        // The original amount is only ever set by the constructor and is the base for every
        // recalculation.
        text.setEnabled(false);
        label1 = new Label(sShell, SWT.RIGHT);
        label1.setBounds(new Rectangle(31, 205, 69, 16));
        label1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        label1.setText("A receber");
        label2 = new Label(sShell, SWT.RIGHT);
        label2.setBounds(new Rectangle(22, 157, 78, 16));
        label2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        label2.setText("Acréscimos");
        label3 = new Label(sShell, SWT.RIGHT);
        label3.setBounds(new Rectangle(39, 181, 61, 16));
        label3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        label3.setText("Desconto");
        text1 = new Text(sShell, SWT.BORDER);
        text1.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        text1.setLocation(new Point(105, 154));
        text1.setSize(new Point(121, 23));
        text1.addKeyListener(ouvinte);
        // Leaving the surcharge field reformats it for display and recomputes the amount due,
        // which also overwrites the received amount.
        text1.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusLost(org.eclipse.swt.events.FocusEvent e) {
                text1.setText(ConverteNumeros.changeNumberVal(text1.getText()));
                calcularValorReceber();
            }
        });
        // On entry the display value is turned back into a plain number for editing; every money
        // field pairs this with a formatting focusLost.
        text1.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusGained(org.eclipse.swt.events.FocusEvent e) {
                text1.setText(ConverteValores.changeValNumber(text1.getText()));
                text1.selectAll();
            }
        });
        text2 = new Text(sShell, SWT.BORDER);
        text2.setSize(new Point(121, 23));
        text2.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        text2.setLocation(new Point(105, 178));
        text2.addKeyListener(ouvinte);
        text2.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusLost(org.eclipse.swt.events.FocusEvent e) {
                text2.setText(ConverteNumeros.changeNumberVal(text2.getText()));
                calcularValorReceber();
            }
        });
        text2.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusGained(org.eclipse.swt.events.FocusEvent e) {
                text2.setText(ConverteValores.changeValNumber(text2.getText()));
                text2.selectAll();
            }
        });
        text3 = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
        text3.setSize(new Point(121, 23));
        text3.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
        text3.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
        // Calling setEditable(true) lifts the READ_ONLY style, so the user can type the amount to
        // settle, which is how a partial amount is entered.
        text3.setEditable(true);
        text3.setLocation(new Point(105, 202));
        text3.addKeyListener(ouvinte);
        text3.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusLost(org.eclipse.swt.events.FocusEvent e) {
                text3.setText(ConverteNumeros.changeNumberVal(text3.getText()));
            }
        });
        text3.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusGained(org.eclipse.swt.events.FocusEvent e) {
                text3.setText(ConverteValores.changeValNumber(text3.getText()));
                text3.selectAll();
            }
        });
        label4 = new Label(sShell, SWT.RIGHT);
        label4.setBounds(new Rectangle(33, 229, 67, 16));
        label4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        label4.setText("Recebido");
        text4 = new Text(sShell, SWT.BORDER);
        text4.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        text4.setLocation(new Point(105, 226));
        text4.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_CYAN));
        text4.setSize(new Point(121, 23));
        text4.addKeyListener(ouvinte);
        // Leaving the received field recomputes the change against the current amount due.
        text4.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusLost(org.eclipse.swt.events.FocusEvent e) {
                text4.setText(ConverteNumeros.changeNumberVal(text4.getText()));
                calcularTroco();
            }
        });
        text4.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusGained(org.eclipse.swt.events.FocusEvent e) {
                text4.setText(ConverteValores.changeValNumber(text4.getText()));
                text4.selectAll();
            }
        });
        // Change display, filled only by calcularTroco and by the constructor.
        text11 = new Text(sShell, SWT.BORDER | SWT.READ_ONLY);
        text11.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.BOLD));
        text11.setLocation(new Point(105, 250));
        text11.setEnabled(true);
        text11.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
        text11.setSize(new Point(121, 22));
        text11.addKeyListener(ouvinte);
        text11.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
            public void focusGained(org.eclipse.swt.events.FocusEvent e) {
                text11.selectAll();
            }
        });
        label5 = new Label(sShell, SWT.RIGHT);
        label5.setBounds(new Rectangle(12, 58, 88, 16));
        label5.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        label5.setText("Forma de pgto");
        button = new Button(sShell, SWT.NONE);
        button.setText("&Gravar");
        button.setSize(new Point(77, 23));
        button.setLocation(new Point(272, 288));
        button.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                try {
                    // Nothing is written unless validarValores accepts the current amounts for the
                    // chosen type.
                    if (validarValores()) {
                        Recebimento rec = new Recebimento(sShell);
                        // Registers the payment with the amount due, the payment form name, the
                        // entered date converted from user format, the server time and the amount
                        // received; an empty returned code is treated as failure and stops
                        // everything below.
                        String codigoRecebimento = rec.registrarRecebimento(text3.getText(), combo.getText(), ConverteDatas.convertDateUserBean(text6.getText()), Uteis.getHoraFormatadaServidor(), text4.getText());
                        String descricaoFormaPagamento = combo.getText();

                        if (!codigoRecebimento.equals("")) {
                            ContaReceber conta = new ContaReceber(sShell);

                            BigDecimal valorProporcional = BigDecimal.ZERO;
                            // Total: each checked row is settled with its own share of the typed
                            // amount, scaled from its column 8 value by calcularValorProporcional;
                            // column 9 is passed to baixarContaReceber along with the receipt
                            // code.
                            if (combo1.getText().equals("Total")){
                                for (int i=0; i < table.getItemCount(); i++){
                                    if (table.getItem(i).getChecked()){
                                        valorProporcional = calcularValorProporcional(ConverteValores.convFloatUserBean(table.getItem(i).getText(8)));
                                        conta.baixarContaReceber(table.getItem(i).getText(9), codigoRecebimento, combo1.getText(), valorProporcional.toString());
                                    }
                                }
                            }else{
                                // Parcial: the whole typed amount, rounded to two decimals
                                // half-even, goes to the single remembered row.
                                valorProporcional = new BigDecimal(ConverteValores.convFloatUserBean(text3.getText()).floatValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                                conta.baixarContaReceber(table.getItem(linhaSelecionada).getText(9), codigoRecebimento, combo1.getText(), valorProporcional.toString());
                            }

                            // Insere o recebimento na tabela do Caixa
                            Caixa caixa = new Caixa(sShell);
                            // Runs only after all rows are settled, so the cash entry refers to a
                            // receipt whose rows are already written.
                            caixa.registrarRecebimentoNoCaixa(codigoRecebimento);

                            concluiBaixa = true;

                            // The payment form name is matched case-insensitively; the &&
                            // short-circuits, so the confirmation is asked only for cheque forms.
                            if ((descricaoFormaPagamento.toUpperCase().contains("CHEQUE")) && (Confirmacao.getConfirmacao("Deseja cadastrar esse cheque?") == true)){
                                new CadastrarChequeCliente(pai, codigoCliente, ConverteDatas.convertDateUserBean(text6.getText()), text3.getText());
                            }

                            // The dialog is closed before the print question, and the caller's
                            // event loop ends once this handler returns.
                            sShell.close();

                            if (ConfigSistema.isImprimirComprovanteRecebimento() && Confirmacao.getConfirmacao("O recebimento foi realizado " + "com sucesso. Deseja imprimir o comprovante?")) {
                                new ComprovanteRecebimento(codigoRecebimento).start();
                            }
                        }
                    }
                } catch (Exception e1) {
                    // A failure midway only prints the trace; steps already done, such as the
                    // registered receipt, are not undone here.
                    e1.printStackTrace();
                }
            }
        });
        button1 = new Button(sShell, SWT.NONE);
        button1.setText("&Sair");
        button1.setSize(new Point(77, 23));
        button1.setLocation(new Point(195, 288));
        button1.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                sShell.close();
            }
        });
        label41 = new Label(sShell, SWT.RIGHT);
        label41.setBounds(new Rectangle(46, 253, 54, 16));
        label41.setText("Troco");
        label41.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        createGroup1();
        label6 = new Label(sShell, SWT.RIGHT);
        label6.setBounds(new Rectangle(4, 135, 96, 16));
        label6.setText("Data da Baixa");
        label6.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        label7 = new Label(sShell, SWT.RIGHT);
        label7.setBounds(new Rectangle(16, 108, 84, 16));
        label7.setText("Tipo");
        label7.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
    }

    private void createCombo() {
        combo = new Combo(sShell, SWT.READ_ONLY);
        combo.setLocation(new Point(105, 54));
        combo.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NONE));
        combo.setSize(new Point(245, 24));
        combo.addKeyListener(ouvinte);

        try {
            // Loads every payment form name in the order the query returns them.
            rs = Gerente.selecionaSQL("select * from forma_pagamento");
            while (rs.next()) {
                combo.add(rs.getString("cnome"));
            }
            rs.close();

            // Defaults to the first form; if the table has no rows, select(0) is ignored and
            // combo.getText() is empty.
            combo.select(0);

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Meaningful only after the constructor has returned, since the constructor blocks until the
     * dialog closes.
     */
    public boolean getConclusaoBaixa() {
        return concluiBaixa;
    }

    /**
     * Amount due = original + surcharge - discount, e.g. 80 + 5 - 10 = 75, and the received field
     * is reset to that value. A parse failure leaves both fields unchanged and only prints the
     * trace.
     */
    private void calcularValorReceber() {
        try {
            float total = Float.parseFloat(ConverteValores.changeValUserDb(text.getText()));
            float acrescimo = Float.parseFloat(ConverteValores.changeValUserDb(text1.getText()));
            float desconto = Float.parseFloat(ConverteValores.changeValUserDb(text2.getText()));
            total = total + acrescimo - desconto;
            text3.setText(ConverteValores.changeValDbUser(String.valueOf(total)));
            text4.setText(text3.getText());
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Change is received minus due when received is larger, e.g. 100 - 75 = 25; otherwise it is
     * zero, so an underpayment never shows a negative change.
     */
    private void calcularTroco() {
        float valorReceber = Float.parseFloat(ConverteValores.changeValUserDb(text3.getText()));
        float valorRecebido = Float.parseFloat(ConverteValores.changeValUserDb(text4.getText()));
        if (valorRecebido > valorReceber) {
            text11.setText(ConverteValores.changeValDbUser(String.valueOf(valorRecebido - valorReceber)));
        } else {
            text11.setText(ConverteNumeros.changeNumberVal("0"));
        }
    }

    /**
     * This method initializes group1
     */
    private void createGroup1() {
        // A 9-pixel-high group with no children, drawn only as a separator line above the buttons.
        group1 = new Group(sShell, SWT.NONE);
        group1.setLocation(new Point(104, 273));
        group1.setSize(new Point(245, 9));
    }

    /**
     * This method initializes combo1
     *
     */
    private void createCombo1() {
        combo1 = new Combo(sShell, SWT.READ_ONLY);
        combo1.setFont(new Font(Display.getDefault(), "Arial", 10,
        SWT.NONE));
        combo1.setLocation(new Point(105, 104));
        combo1.setSize(new Point(121, 24));
        combo1.addKeyListener(ouvinte);
        // Switching between Total and Parcial zeroes surcharge and discount and recomputes the
        // amount due from the original, discarding any partial amount typed before.
        combo1.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                text1.setText(ConverteNumeros.changeNumberVal("0"));
                text2.setText(ConverteNumeros.changeNumberVal("0"));
                calcularValorReceber();
            }

            public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent arg0) {
            }
        });
        combo1.add("Total");
        combo1.add("Parcial");
        // Total is the default, and with several checked rows it is the only possible choice.
        combo1.select(0);
    }

    private boolean validarValores(){
        try{
            // The display strings are converted and parsed as BigDecimal, so the comparisons below
            // are exact decimal comparisons; any parse failure rejects the save without a message.
            BigDecimal valorOriginal = new BigDecimal(ConverteValores.changeValUserDb(text.getText()));
            BigDecimal acrescimos = new BigDecimal(ConverteValores.changeValUserDb(text1.getText()));
            BigDecimal descontos = new BigDecimal(ConverteValores.changeValUserDb(text2.getText()));
            BigDecimal valorBaixa = new BigDecimal(ConverteValores.changeValUserDb(text3.getText()));

            if (combo1.getText().equals("Parcial")){
                // o valor parcial deve ser menor que o valor da obrigação
                if ((valorOriginal.compareTo(valorBaixa)==-1) || (valorOriginal.compareTo(valorBaixa)==0)){
                    Uteis.exibirMensagem(text3, "A baixa parcial deve ter o valor menor que o valor atual da parcela!");
                    return false;
                }
            }else{
                // For Total, original + surcharge - discount must equal the typed amount;
                // compareTo ignores scale, so 80.00 and 80.0 match.
                if (!(valorOriginal.add(acrescimos).subtract(descontos).compareTo(valorBaixa)==0)){
                    Uteis.exibirMensagem(text3, "Os valores informados para a baixa não conferem!");
                    return false;
                }
            }
        }catch (Exception exe){
            exe.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns valorParcela * received / valorTotal, rounded to two decimals. The received value is
     * read from text3, and valorTotal must be non-zero or the division throws. Example: rows due
     * 60 and 40 with 90 typed give p = 100*90/100 = 90.00000, then 100 - 90 = 10, then 0.1, then
     * 60*0.1 = 6. The shares are 60 - 6 = 54.00 and 36.00, which sum to 90.
     */
    private BigDecimal calcularValorProporcional (Float valorParcela){
        //a formula usada nesse calculo eh a da regra de 3 percentagem

        BigDecimal cem = BigDecimal.ZERO;
        BigDecimal valorRecebido = BigDecimal.ZERO;
        BigDecimal valorProporcional = BigDecimal.ZERO;
        BigDecimal valorParcelaOriginal = BigDecimal.ZERO;
        BigDecimal percentagemDesconto = BigDecimal.ZERO;

        cem = new BigDecimal(100);
        valorParcelaOriginal = new BigDecimal(valorParcela.floatValue());
        valorRecebido = new BigDecimal(ConverteValores.convFloatUserBean(text3.getText()).floatValue());

        //cem * valor de recebimento
        //pegar percentual da parcela, ou seja x% da venda
        percentagemDesconto = cem.multiply(valorRecebido);
        // Scale 5 is kept on the percentage so the later steps carry enough precision before the
        // final two-decimal rounding.
        percentagemDesconto = percentagemDesconto.divide(valorTotal, 5, BigDecimal.ROUND_HALF_EVEN);

        //desse percentual acima eu vou tirar o percentual de desconto dado pelo cliente
        //por exemplo se eu paguei a minha parcela com 20 REAIS e ela era 15 REAIS mais juros,
        //no totalo souqe desconto de x% ou y REAIS
        percentagemDesconto = cem.subtract(percentagemDesconto);

        // Dividing by 100 always terminates, so this exact divide cannot throw.
        percentagemDesconto = percentagemDesconto.divide(cem);
        valorProporcional = valorParcelaOriginal.multiply(percentagemDesconto);
        // Subtracting the discount part from the row amount gives the share actually received for
        // that row.
        valorProporcional = valorParcelaOriginal.subtract(valorProporcional).setScale(2, BigDecimal.ROUND_HALF_EVEN);

        return valorProporcional;
    }
    // Verifica se possui a permissao para alterar a data de recebimento
    public void verificaPermissaoAlterarData(){

        // The date field is editable only when Permissao grants this permission; otherwise the
        // server date filled by the constructor is used.
        if (!Permissao.possuiPermissaoAlterarDataVenda(12, 1))
            text6.setEnabled(false);
        else text6.setEnabled(true);
    }
}
