/*
 * Prints a budget (orcamento) receipt as plain 40-column text on a matrix printer, on its own
 * thread once started. run looks up the establishment and the budget's client, then opens either a
 * serial port or the configured printer device path as an output stream. It writes a header, a
 * client block, one line per item row read from the database, the totals, the observation and a
 * signature line. A left margin of configured width is put before every line, and center and linha
 * give the 40-column layout. When configured, a cutter command is added before the stream is
 * flushed and closed.
 */
package elneRix.impressos;

import gnu.io.SerialPort;

import elneRix.modelo.Cliente;
import elneRix.modelo.Estabelecimento;
import elneRix.modelo.ItemDoOrcamento;
import elneRix.modelo.Orcamento;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.PortaCOM;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.ResultSet;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.widgets.Shell;

public class ComprovanteOrcamentoMatricial extends Thread {

    /**
     * Window handed to the Estabelecimento and Cliente lookups in run.
     */
    private Shell pai;
    private Orcamento orcamento;
    /**
     * Item rows for the budget; assigned and closed within run.
     */
    private ResultSet rs;

    public ComprovanteOrcamentoMatricial(Orcamento orcamento, Shell Pai) {
        this.orcamento = orcamento;
        pai = Pai;
    }

    /**
     * Pads both sides with qtdeEspaco + 1 spaces, since the loop runs from 0 through qtdeEspaco
     * inclusive. For a 10-character text qtdeEspaco is 14, giving 15 + 10 + 15 = 40 columns; an
     * 11-character text also gets 15 per side and ends at 41. Texts of 40 or more characters get
     * no padding, because the count goes negative and the loop is skipped.
     */
    private String center(String texto) {
        int qtdeEspaco = 19 - texto.length() / 2;

        String espacos = "";
        for (int i = 0; i <= qtdeEspaco; i++) {
            espacos += " ";
        }
        return espacos + texto + espacos;
    }

    /**
     * Returns 40 dashes (indices 0 through 39), the same width that center aims for.
     */
    private String linha() {
        String tracos = "";
        for (int i = 0; i <= 39; i++) {
            tracos += "-";
        }
        return tracos;
    }

    public void run() {
        // Declared outside the try so finally can close the serial port whether printing succeeds
        // or throws.
        SerialPort porta = null;
        try {
            OutputStream os = null;
            Estabelecimento est = new Estabelecimento(pai).localizarEstabelecimento();
            Cliente cli = new Cliente(pai).localizarCliente(orcamento.getCliente());

            // COM sends the receipt over a serial port; any other value writes straight to the
            // printer path named in configuration.
            if (ConfigSistema.getTipoSaidaComprovante().equals("COM")) {
                porta = new PortaCOM().getPortaCOM(ConfigSistema.getPortaCOM());

                // If the port cannot be obtained, no receipt is printed and only a console message
                // appears; finally then has nothing to close.
                if (porta == null) {
                    System.out.println("Não é possível abrir a porta: " + ConfigSistema.getPortaCOM());
                    return;
                }

                // Sets 9600 baud, 8 data bits, 1 stop bit and no parity before any byte is
                // written.
                porta.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
                os = porta.getOutputStream();
            } else {
                os = new FileOutputStream(ConfigSistema.getPortaImpressoraMatricial());
            }

            // Left margin made of as many spaces as the configured column count, placed before
            // every line below so the whole receipt shifts right on the paper.
            String esp = "";
            for (int i = 0; i < ConfigSistema.getQtdeColunaComprovanteVenda(); i++) {
                esp += " ";
            }

            // cabeçalho
            os.write(new String(esp + center(est.getFantasia()).toUpperCase()).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + center(est.getEndereco()).toUpperCase()).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + center("Fone" + est.getFone()).toUpperCase()).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + linha()).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + center("ORCAMENTO")).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + linha()).getBytes());
            os.write("\n".getBytes());

            // Caps the name at 30 characters so the 10-character label plus the name fits the
            // 40-column rule; the cut is applied to the in-memory Cliente through its setter.
            if (cli.getFantasia().length() > 30) {
                cli.setFantasia(cli.getFantasia().substring(0, 30));
            }

            // cliente
            os.write(new String(esp + "CLIENTE.: " + cli.getFantasia().toUpperCase()).getBytes());
            os.write("\n".getBytes());

            // Same 30-character cap for the address line.
            if (cli.getEndereco().length() > 30) {
                cli.setEndereco(cli.getEndereco().substring(0, 30));
            }

            os.write(new String(esp + "ENDERECO: " + cli.getEndereco()).getBytes());
            os.write("\n".getBytes());
            // The date is converted to user format by ConverteDatas and followed by three spaces
            // and the time.
            os.write(new String(esp + "DATA....: " + ConverteDatas.convDateBeanUser(orcamento.getData()) + "   " + orcamento.getHora()).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + "NUMERO..: " + orcamento.getCodigo()).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + linha()).getBytes());
            os.write("\n".getBytes());
            // Column header matching the padding below: product in 22 columns, quantity in 6,
            // price in at least 6, then the total.
            os.write(new String(esp + "PRODUTO               QTDE  PRECO TOTAL").getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + linha()).getBytes());
            os.write("\n".getBytes());

            // produtos
            String produto, qtde, preco, total = null;
            int i = 0;

            rs = ItemDoOrcamento.mostrarProdutos(orcamento.getCodigo());
            while (rs.next()) {
                // The product name is forced to exactly 21 characters, either truncated or
                // right-padded with spaces, and then one separator space is added.
                produto = rs.getString("cnome").toUpperCase();

                if (produto.length() > 21) {
                    produto = produto.substring(0, 21);
                } else if (produto.length() < 21) {
                    for (i = produto.length(); i < 21; i++) {
                        produto += " ";
                    }
                }

                produto += " ";

                // Quantity gets the same treatment at width 5; a 7-character value keeps only its
                // first 5.
                qtde = ConverteNumeros.changeNumberDbUser(rs.getString("nqtde"));
                if (qtde.length() > 5) {
                    qtde = qtde.substring(0, 5);
                } else if (qtde.length() < 5) {
                    for (i = qtde.length(); i < 5; i++) {
                        qtde += " ";
                    }
                }

                qtde += " ";

                // Price is padded to at least 5 characters but never truncated, so a longer price
                // pushes the total to the right.
                preco = ConverteNumeros.changeNumberDbUser(rs.getString("npreco"));

                if (preco.length() < 5) {
                    for (i = preco.length(); i < 5; i++) {
                        preco += " ";
                    }
                }

                preco += " ";

                // Total is written without padding as the last column.
                total = ConverteNumeros.changeNumberDbUser(rs.getString("ntotal"));

                os.write(new String(esp + produto + qtde + preco + total).getBytes());
                os.write("\n".getBytes());
            }

            // The subtotal is the budget's computed full value; Orcamento derives the discount
            // percentage from the sale price compared against it.
            Float valorRealParaVenda = Orcamento.getValorRealParaVenda(orcamento.getCodigo());
            String percentagemDeDesconto = Orcamento.getPercentagemDeDescontoOrcamento(orcamento.getPrecoVenda(), valorRealParaVenda);

            // total
            os.write(new String(esp + linha()).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + "                  SUBTOTAL: " + ConverteValores.changeValDbUser(valorRealParaVenda.toString())).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + "               DESCONTOS %: " + percentagemDeDesconto).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + "                     TOTAL: " + ConverteValores.changeValDbUser(orcamento.getPrecoVenda())).getBytes());
            os.write("\n".getBytes());
            
            // obs
            os.write(new String(esp + "OBS: " + orcamento.getObs()).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + "").getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + "").getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + center("----------------")).getBytes());
            os.write("\n".getBytes());
            os.write(new String(esp + center("ASSINATURA")).getBytes());
            os.write("\n".getBytes());

            // Extra blank lines whose count comes from configuration; zero or a negative count
            // adds none.
            for (i = 0; i < ConfigSistema.getQtdeLinhasFinalComprovanteVenda(); i++) {
                os.write("\n".getBytes());
            }

            // The cutter command follows the trailing blank lines and comes before flush, so it is
            // the last thing sent.
            if (ConfigSistema.isAcionarGuilhotinaEpson()) {
                acionarGuilhotinaEpson(os);
            }

            // The result set is released once every item line has been written.
            rs.close();

            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (porta != null) {
                porta.close();
            }
        }
    }

    /**
     * Writes three bytes in order: GS (29), 'V' (86) and '1' (49). OutputStream.write(int) sends
     * only the low byte of each char.
     */
    private void acionarGuilhotinaEpson(OutputStream ps) throws Exception {
        char comandoGS = 29;
        char comandoV = 86;
        char comandoN = 49;

        ps.write(comandoGS);
        ps.write(comandoV);
        ps.write(comandoN);
    }
}
