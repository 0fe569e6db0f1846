/*
 * Lists sales quotes with the client's trade name, date, time and sale price, and lets the user
 * search by code, client or date. The window starts on a date search, prefilled from
 * Uteis.getDataFormatadaServidor(). Pressing the p key on a row prints the quote after
 * confirmation. ConfigSistema.getTipoComprovanteOrcamento() decides whether it prints as a matrix
 * receipt or as the orcamentovenda.jasper report. mostraDados builds one query per combo index and
 * refills the table. Edit loads the quote by its column 0 code and opens ProdutosDoOrcamento, and
 * delete removes the quote row, then reloads.
 */
package elneRix.telas.movimentacao;

import elneRix.impressos.ComprovanteOrcamentoMatricial;
import elneRix.modelo.Orcamento;
import elneRix.telas.comum.ConsultaCadastro;
import elneRix.telas.comum.Principal;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Confirmacao;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;
import elneRix.uteis.Relatorio;
import elneRix.uteis.Uteis;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ConsultarOrcamento extends ConsultaCadastro {

    public ConsultarOrcamento(Shell pai) {
        super(pai, true);
        cLabel.setText(" Orçamentos");

        dadosCombo();


        //Coluna código
        TableColumn colCodigo = new TableColumn(table, SWT.NONE);
        colCodigo.setWidth(60);
        colCodigo.setText("Código");
        colCodigo.setAlignment(SWT.CENTER);

        // Coluna cliente
        TableColumn colCliente = new TableColumn(table, SWT.NONE);
        colCliente.setWidth(420);
        colCliente.setText("Cliente");

        // Coluna data
        TableColumn colData = new TableColumn(table, SWT.NONE);
        colData.setWidth(80);
        colData.setText("Data");
        colData.setAlignment(SWT.CENTER);


        // Coluna hora
        TableColumn colHora = new TableColumn(table, SWT.NONE);
        colHora.setWidth(80);
        colHora.setText("Hora");
        colHora.setAlignment(SWT.CENTER);


        // Coluna valor
        TableColumn colValor = new TableColumn(table, SWT.NONE);
        colValor.setWidth(80);
        colValor.setText("Valor");
        colValor.setAlignment(SWT.CENTER);

        table.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // keyCode 112 is lowercase p. The row is fetched before the prompt, so with no
                // selection getItem throws and no prompt appears.
                if (e.keyCode == 112) {
                    try {
                        TableItem item = table.getItem(table.getSelectionIndex());
                        if (Confirmacao.getConfirmacao("Deseja imprimir o orçamento?")) {
                            // The quote is loaded by the code in column 0 before the print style
                            // is chosen.
                            Orcamento orcamento = new Orcamento().carregar(Integer.parseInt(item.getText(0)));
                            // Only the exact, case-sensitive text Matricial selects the matrix
                            // receipt; any other value goes to the Jasper report.
                            if (ConfigSistema.getTipoComprovanteOrcamento().equals("Matricial")) {
                                new ComprovanteOrcamentoMatricial(orcamento, sShell).start();
                            } else {
                                Relatorio r = new Relatorio();
                                r.setNomeRel("orcamentovenda.jasper");
                                Map map = new HashMap();
                                // Discount figures are derived for the report. The percentage
                                // comes from Orcamento.getPercentagemDeDescontoOrcamento, and
                                // valorDesconto is the gap below the full price: full 100 and sale
                                // 90 give 10, while a sale at or above 100 leaves 0.
                                Float valorRealParaVenda = Orcamento.getValorRealParaVenda(orcamento.getCodigo());
                                String percentagemDoDesconto = Orcamento.getPercentagemDeDescontoOrcamento(
                                        orcamento.getPrecoVenda(), valorRealParaVenda);
                                Float valorDesconto = 0F;
                                if (orcamento.getPrecoVenda() < valorRealParaVenda) {
                                    valorDesconto = (valorRealParaVenda - orcamento.getPrecoVenda());
                                }

                                // These three values go to the report as parameters alongside its
                                // SQL.
                                map.put("valorRealParaVenda", valorRealParaVenda);
                                map.put("percentagemDedesconto", percentagemDoDesconto);
                                map.put("valorDesconto", valorDesconto);
                                r.setParameters(map);
                                r.setPai(Principal.getSShell());
                                // The query joins client, seller, quote, items and products for
                                // one quote; item.getText() is the column 0 code, and rows are
                                // ordered by product name.
                                r.setSql("select orcamento.cobs, produto.cunidade,"
                                        + "cliente.cfantasia,vendedor.cnome as vendedor,"
                                        + "orcamento.ddata,orcamento.cvalidade,produto.cnome,item_orcamento.nqtde,"
                                        + "item_orcamento.npreco,item_orcamento.ntotal, "
                                        + "produto.ncodigo from vendedor,cliente ,orcamento,item_orcamento ,produto "
                                        + "where cliente.ncodigo = orcamento.ncliente and "
                                        + "vendedor.ncodigo = orcamento.nvendedor and "
                                        + "orcamento.ncodigo = item_orcamento.norcamento and "
                                        + "item_orcamento.nproduto = produto.ncodigo and "
                                        + "orcamento.ncodigo = " + item.getText() + " order by produto.cnome");
                                r.setTituloDaJanela("Orçamento de venda");
                                // ativarRelatorio runs only after name, parameters, parent shell,
                                // SQL and title are all set.
                                r.ativarRelatorio();
                            }
                        }
                    } catch (Exception exe) {
                        // Any failure, including a non-numeric code, is only printed.
                        exe.printStackTrace();
                    }
                }
            }
        });

        // Centred the same way as the other search screens: on a 1280x1024 screen, x =
        // (1280-763)/2 = 258 and y = (1024-513)/2 = 255.
        sShell.setSize(new Point(763, 513));
        Dimension sS = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle retangulo = sShell.getBounds();
        sShell.setBounds((sS.width - retangulo.width) / 2, (sS.height - retangulo.height) / 2,
                retangulo.width, retangulo.height);

        table.setBounds(new Rectangle(7, 116, 742, 322));
        group.setBounds(7, 440, 742, 6);
        cLabel.setSize(sShell.getSize().x, 45);

        combo.setBounds(76, 59, 673, 21);
        text.setSize(673, 24);

        button3.setLocation(672, 451);
        button4.setLocation(594, 451);
        // The date from Uteis.getDataFormatadaServidor() prefills the text to match the Data
        // default set in dadosCombo, and selectAll lets typing replace it at once.
        text.setText(Uteis.getDataFormatadaServidor());
        text.selectAll();
        sShell.open();
    }

    @Override
    public void alterarRegistro() {
        try {
            TableItem item = table.getItem(table.getSelectionIndex());
            // Loads the quote by its column 0 code and opens ProdutosDoOrcamento with it; with no
            // selection getItem throws and the exception is printed.
            new ProdutosDoOrcamento(new Orcamento().carregar(Integer.parseInt(item.getText(0))), false);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void excluirRegistro() {
        // Without the permission nothing is deleted and the method returns quietly.
        if (!Permissao.possuiPermissao(22, 3)) {
            return;
        }
        TableItem item = table.getItem(table.getSelectionIndex());
        // The delete is built from item.getText(), the column 0 code, and runs through
        // Gerente.executaSQL; mostraDados then reloads the list.
        Gerente.executaSQL("delete from orcamento where ncodigo = " + item.getText());
        mostraDados();
    }

    @Override
    public void mostraDados() {
        try {
            // Cleared first, so a failing search leaves the table empty.
            table.removeAll();
            String sql = "";
            // Case numbers follow the order in dadosCombo: 0 Código, 1 Cliente, 2 Data. Each query
            // joins the client by ncliente and orders by date, then time.
            switch (combo.getSelectionIndex()) {
                case 0:
                    // Código parses the trimmed text; text like 12a throws NumberFormatException
                    // before any query runs.
                    sql = "select npreco_venda,thora,cliente.cfantasia,"
                            + "orcamento.ncodigo,ddata from orcamento,cliente where orcamento.ncodigo = "
                            + Integer.parseInt(text.getText().trim()) + " and cliente.ncodigo = ncliente order by ddata,thora";
                    break;
                case 1:
                    // aspas simples duplicadas para não quebrar a consulta
                    sql = "select npreco_venda,thora,cliente.cfantasia,"
                            + "orcamento.ncodigo,ddata from orcamento,cliente where upper(cfantasia) like upper('%"
                            + text.getText().replace("'", "''") + "%')" + " and cliente.ncodigo = ncliente order by ddata,thora";
                    break;
                case 2:
                    // Date search matches ddata against the text converted by changeDateUserDb,
                    // with quotes doubled.
                    sql = "select npreco_venda,thora,cliente.cfantasia,"
                            + "orcamento.ncodigo,ddata from orcamento,cliente where ddata = '"
                            + ConverteDatas.changeDateUserDb(text.getText()).replace("'", "''")
                            + "'"
                            + "  and cliente.ncodigo = ncliente order by ddata,thora";
            }

            ResultSet rs = Gerente.selecionaSQL(sql);

            // Columns fill in creation order, and npreco_venda appears in the Valor column after
            // ConverteValores.changeValDbUser.
            while (rs.next()) {
                TableItem itm = new TableItem(table, SWT.NONE);
                itm.setText(0, rs.getString("ncodigo"));
                itm.setText(1, rs.getString("cfantasia"));
                itm.setText(2, ConverteDatas.changeDateDbUser(rs.getString("ddata")));
                itm.setText(3, rs.getString("thora"));
                itm.setText(4, ConverteValores.changeValDbUser(rs.getString("npreco_venda")));
            }
            rs.close();
        } catch (Exception exe) {
            exe.printStackTrace();
        }

    }

    private void dadosCombo() {
        combo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                label2.setText(combo.getText());
            }
        });
        combo.add("Código");
        combo.add("Cliente");
        combo.add("Data");
        // Data, index 2, is the default to suit the prefilled date; label2 is set by hand because
        // select fires no selection event.
        combo.select(2);
        label2.setText(combo.getText());
    }
}
