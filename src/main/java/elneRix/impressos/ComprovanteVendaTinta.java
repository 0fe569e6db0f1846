/*
 * Builds and shows a sale receipt on a background thread. run() first looks up the establishment,
 * the customer and the seller, and computes the discount and the item count once. It then builds
 * one XML "comprovante" per requested copy, each holding the same header fields, the installment
 * list and every sale item. The XML is written to a fixed file in the system temp directory and
 * fed to a compiled JasperReports template as a data source over the item nodes. The result is
 * shown in a viewer or sent straight to the printer, depending on Principal.imprimirDireto, and
 * any failure ends in a stack trace and a message dialog.
 */
package elneRix.impressos;

import elneRix.modelo.Cidade;
import elneRix.modelo.Cliente;
import elneRix.modelo.ContaReceber;
import elneRix.modelo.Estabelecimento;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Venda;
import elneRix.modelo.Vendedor;
import elneRix.telas.comum.Principal;
import elneRix.uteis.Gerente;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteNumeros;
import limasoftware.conversao.ConverteValores;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRXmlDataSource;
import net.sf.jasperreports.view.JasperViewer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * All the work happens in run(), so callers start() the thread to keep the database queries and
 * report filling off their own thread; each instance prints one sale.
 */
public class ComprovanteVendaTinta extends Thread {
    /**
     * The sale whose code, customer, date, time and values drive every query and XML field below.
     */
    private Venda venda;
    /**
     * Number of "comprovante" blocks written; zero or a negative value leaves the root element
     * empty, but the report is still filled.
     */
    private int quantidadeVias;

    public ComprovanteVendaTinta(Venda venda, int vias) {
        this.venda = venda;
        this.quantidadeVias = vias;
    }

    @Override
    public void run() {
        try {
            // dados do estastebelecimento PARA TODOS AS VIAS
            Estabelecimento estab = new Estabelecimento().localizarEstabelecimento();
            // Root element; every copy built in the loop below is appended here, so all copies
            // share one XML document.
            Element ven = new Element("venda");
            // DADOS DO CLENTE PARA TODOS AS VIAS
            Cliente cli = new Cliente().localizarCliente(venda.getCliente());
            // May come back null; the seller name then falls back to an empty string further down.
            Vendedor vendedor = new Vendedor(null).localizarVendedor(venda.getVendedor(), false);
            ResultSet rs = null;
            String sql = "";
            //variacel com nome da cidade
            String ccidade = "";
            String cunidade = "";
            sql = new StringBuilder().append("select produto.cunidade from produto, item_venda where ").append("item_venda.nproduto = produto.ncodigo and item_venda.ncodigo =  ").append(venda.getCodigo()).toString();
            ResultSet rsAux = Gerente.selecionaSQL(sql);
            if (rsAux.next()) {
                cunidade = rsAux.getString("CUNIDADE");
            }
            rsAux.close();
            // Only the first row is used; with no matching city the name stays empty and the
            // "bairroECidade" text ends with " - ".
            sql = new StringBuilder().append("select cidade.cnome from cidade where ncodigo = ").append(cli.getCidade()).toString();
            rsAux = Gerente.selecionaSQL(sql);
            if (rsAux.next()) {
                ccidade = rsAux.getString("cnome");
            }
            rsAux.close();
            BigDecimal valorCorrigidoBigdecimal = BigDecimal.ZERO;
            BigDecimal valorOriginalBigDecimal = BigDecimal.ZERO;
            BigDecimal valorDescontoBigdecimal = BigDecimal.ZERO;
            /* PEGA O DESCONTO NA VENDA MASS VERIFICA SE O VALOR CORRIGINO É MENOR QUE O ORIGINAL */
            String percentagemDoDesconto = "0";
            // Both amounts pass through float before becoming BigDecimal, so the difference
            // carries float rounding. Example: original 100.00 and corrected 90.00 give a discount
            // of 10.00 and a percentage from Venda.getPercentagemDeDescontoVenda. A corrected
            // value equal to or above the original keeps the percentage "0" and the discount zero.
            valorCorrigidoBigdecimal = new BigDecimal(venda.getValor_corrigido().floatValue());
            valorOriginalBigDecimal = new BigDecimal(venda.getValor().floatValue());
            if (valorCorrigidoBigdecimal.compareTo(valorOriginalBigDecimal) < 0) {
                percentagemDoDesconto = Venda.getPercentagemDeDescontoVenda(venda.getValor_corrigido(), venda.getValor());
                valorDescontoBigdecimal = valorOriginalBigDecimal.subtract(valorCorrigidoBigdecimal);
            }
            String totalDeItem = "0";
            //PEGA TOTAL DE ITEM DA VENDA
            rs = ItemDaVenda.somarQuantidadeDeItem(venda.getCodigo());
            if (rs.next()) {
                totalDeItem = ConverteNumeros.changeNumberDbUser(rs.getString("total"));
            }
//            QUANTIDADE DE == NÚMERO DE VIAS
            for (int i = 0; i < this.quantidadeVias; i++) {
                Element comprovante = new Element("comprovante");
                Element nomeEmpresa = new Element("nomeEmpresa");
                Element enderecoEmpresa = new Element("enderecoEmpresa");
                Element cidadeEmpresa = new Element("cidadeEmpresa");
                Element foneEmpresa = new Element("foneEmpresa");
                Element cliente = new Element("cliente");
                Element enderecoCliente = new Element("enderecoCliente");
                Element foneCliente = new Element("foneCliente");
                Element numero = new Element("numero");
                Element data = new Element("data");
                Element hora = new Element("hora");
                Element via = new Element("via");
                Element observacao = new Element("observacao");

                Element valorOriginal = new Element("valorOriginal");
                Element valorCorrigido = new Element("valorCorrigido");
                Element obs = new Element("obs");
                Element bairroECidade = new Element("bairroECidade");
                Element cnpjCpf = new Element("cnpjCpf");
                Element valorDesconto = new Element("valorDesconto");
                Element desconto = new Element("desconto");
                Element quantidadeTotalDeItem = new Element("quantidadeTotalDeItem");
                Element nomeVendedor = new Element("nomeVendedor");
                //        DADOS DO ESTABELECIMENTO PARA TOD
                nomeEmpresa.setText(estab.getFantasia());
                enderecoEmpresa.setText(estab.getEndereco());
                // The establishment's city name is queried again on each pass.
                cidadeEmpresa.setText(new Cidade().localizarCidade(estab.getCidade(), false).getNome());
                foneEmpresa.setText(estab.getFone());
//                DADOS DO CLENTE
                cliente.setText(cli.getFantasia());
                enderecoCliente.setText(cli.getEndereco());
                foneCliente.setText(cli.getFone());
//                DADOS DA VENDA
                numero.setText(venda.getCodigo().toString());
                data.setText(ConverteDatas.convDateBeanUser(venda.getData(), "dd/MM/yy"));
                hora.setText(venda.getHora().toString());
                via.setText(String.valueOf(i));
                valorCorrigido.setText(ConverteValores.changeValDbUser(venda.getValor_corrigido().floatValue()));
                valorOriginal.setText(ConverteValores.changeValDbUser(venda.getValor().floatValue()));
                obs.setText(venda.getObs());
                bairroECidade.setText(new StringBuilder().append(cli.getBairro()).append(" - ").append(ccidade).toString());
                cnpjCpf.setText(cli.getCnpjCpf());
                desconto.setText(percentagemDoDesconto);
                valorDesconto.setText(ConverteValores.changeValDbUser(valorDescontoBigdecimal.floatValue()));
                quantidadeTotalDeItem.setText(totalDeItem);
                nomeVendedor.setText(vendedor == null ? "" : vendedor.getNome());

                Integer numeroVenda;

                // Uses the sale's own number when it has one, otherwise its code; a non-numeric
                // number makes parseInt throw, and the whole receipt ends in the error dialog.
                if (!venda.getNumero().equals("")) {
                    numeroVenda = Integer.parseInt(venda.getNumero());
                } else {
                    numeroVenda = venda.getCodigo();
                }

                // Receivables are matched on customer, date, time and that number. Each row
                // appends five spaces, the installment, the due date and the value, and trim()
                // below removes the leading spaces before the first entry. Example: two rows give
                // "Vencimentos: P1 - D1 - V1     P2 - D2 - V2".
                rs = new ContaReceber(venda.getPai()).localizarContaReceber(venda.getCliente(), venda.getData(), venda.getHora(), numeroVenda);
                String vencimentos = "";
                while (rs.next()) {
                    vencimentos = new StringBuilder().append(vencimentos).append("     ").append(rs.getString("cparcela")).append(" - ").append(ConverteDatas.changeDateDbUser(rs.getString("dvencimento"))).append(" - ").append(ConverteValores.changeValDbUser(rs.getString("nvalor"))).toString();
                }
                rs.close();
                observacao.setText(new StringBuilder().append("Vencimentos: ").append(vencimentos.trim()).toString());
                // Header fields are appended before the items, so each copy's items follow its own
                // header.
                comprovante.addContent(nomeEmpresa);
                comprovante.addContent(enderecoEmpresa);
                comprovante.addContent(cidadeEmpresa);
                comprovante.addContent(foneEmpresa);
                comprovante.addContent(cliente);
                comprovante.addContent(enderecoCliente);
                comprovante.addContent(foneCliente);
                comprovante.addContent(numero);
                comprovante.addContent(data);
                comprovante.addContent(hora);
                comprovante.addContent(via);
                comprovante.addContent(observacao);
                comprovante.addContent(obs);
                comprovante.addContent(valorOriginal);
                comprovante.addContent(valorCorrigido);
                comprovante.addContent(bairroECidade);
                comprovante.addContent(cnpjCpf);
                comprovante.addContent(desconto);
                comprovante.addContent(valorDesconto);
                comprovante.addContent(quantidadeTotalDeItem);
                comprovante.addContent(nomeVendedor);



                // ADICIONANDO TODOS OS ITENS DA VENDA
                rs = ItemDaVenda.mostrarItensDaVenda(venda.getCodigo());
                while (rs.next()) {
                    Element itemVenda = new Element("itemVenda");
                    itemVenda.setAttribute("codigoProduto", rs.getString("ncodigo"));
                    itemVenda.setAttribute("produto", rs.getString("cnome").toUpperCase());
                    itemVenda.setAttribute("qtde", ConverteNumeros.changeNumberDbUser(rs.getString("nqtde")));
                    itemVenda.setAttribute("unitario", ConverteValores.changeValDbUser(rs.getString("nunitario")));
                    itemVenda.setAttribute("total", ConverteValores.changeValDbUser(rs.getString("ntotal")));
                    itemVenda.setAttribute("unidade", rs.getString("cunidade").toUpperCase());
                    comprovante.addContent(itemVenda);
                }
                rs.close();
                ven.addContent(comprovante);
            }
            Document doc = new Document();
            // formato xml
            Format f = Format.getRawFormat();
            // acentuação
            f.setEncoding("ISO-8859-1");
            // configurando o dOCUMENTO qUE SERÁ salvo OU tratado
            doc.setRootElement(ven);
            // iniciando o XmlOutputer com os seus respectivos formato
            XMLOutputter xout = new XMLOutputter(f);
            // pegando o arquivo a ser salvo
            File file = new File(System.getProperty("java.io.tmpdir") + "/" + "comprovantevenda.xml");
            // configurando o arquivos para ser salvo no arquivos criado anteriormente pegando o arquivo a ser salvo
            FileWriter fw = new FileWriter(file, java.nio.charset.StandardCharsets.ISO_8859_1);
            // salvando o arquivo propriamente dito
            xout.output(doc, fw);
            // usando o JRXmLDATASOURCE
            JRXmlDataSource src = new JRXmlDataSource(file, "/venda/comprovante/itemVenda");
            // The compiled template is loaded from the classpath and filled without parameters.
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/elneRix/telas/relatorios/comprovantedevenda.jasper"), null, src);
            if (!Principal.imprimirDireto) {
                // The false argument keeps the JVM running when the viewer window is closed.
                JasperViewer jv = new JasperViewer(jp, false);
                jv.setExtendedState(JFrame.MAXIMIZED_BOTH);
                jv.setTitle("Comprovante de venda");
                // On Windows the look and feel is switched for the whole application, and the
                // viewer's component tree is refreshed so it picks up the change.
                if (System.getProperty("os.name").toUpperCase().contains("Windows".toUpperCase())) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                    SwingUtilities.updateComponentTreeUI(jv);
                }
                jv.setVisible(true);
            } else {
                // false prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception exe) {
            // Any lookup, file, report or printing failure lands here; the message dialog has no
            // parent window.
            exe.printStackTrace();
            exe.printStackTrace();
            JOptionPane.showMessageDialog(null, new StringBuilder().append("Ocorreu um erro na classe ComprovanteVendaTinta: ").append(exe.getMessage()).toString());
        }
    }

}
