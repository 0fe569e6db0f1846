/*
 * Produces a service order (ordem) receipt through JasperReports, on its own thread once started.
 * run builds an XML tree that holds two copies of the same receipt, numbered 1 and 2 in the via
 * element. Each copy has the establishment, order and client data plus one aparelhoOrdem node per
 * device, with that device's services and products. The tree is written to ordem.xml in the temp
 * directory and read back as the report's data source, one record per device node. The filled
 * report is then either shown in a viewer or sent straight to the printer, depending on
 * Principal.imprimirDireto.
 */
package elneRix.impressos;

import elneRix.modelo.AparelhoDaOrdem;
import elneRix.modelo.Cidade;
import elneRix.modelo.Cliente;
import elneRix.modelo.Estabelecimento;
import elneRix.modelo.Ordem;
import elneRix.modelo.Produto;
import elneRix.telas.comum.Principal;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import limasoftware.conversao.ConverteDatas;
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

public class ComprovanteOrdem extends Thread {

    /**
     * Order whose receipt is printed; it is read throughout run.
     */
    private Ordem ord;

    public ComprovanteOrdem(Ordem ordem) {
        this.ord = ordem;
    }

    public void run() {
        try {
            Element ordem = new Element("ordem");
            Estabelecimento estab = new Estabelecimento().localizarEstabelecimento();
            Cliente cliente = new Cliente().localizarCliente(ord.getCliente());
            // Declared outside the loop so the last device query can be closed after it.
            ResultSet rs = null;

            // Two passes, i = 0 and 1, produce the two copies; both rebuild every element and
            // repeat the database queries, so the copies differ only in via.
            for (int i = 0; i <= 1; i++) {
                Element comprovante = new Element("comprovante");

                Element nomeEmpresa = new Element("nomeEmpresa");
                Element enderecoEmpresa = new Element("enderecoEmpresa");
                Element cidadeEmpresa = new Element("cidadeEmpresa");
                Element foneEmpresa = new Element("foneEmpresa");
                Element numero = new Element("numero");
                Element atendente = new Element("atendente");
                Element data = new Element("data");
                Element dataRetirada = new Element("dataRetirada");
                Element observacao = new Element("observacao");
                Element validade = new Element("validade");
                Element via = new Element("via");
                Element nomeCliente = new Element("nomeCliente");
                Element foneCliente = new Element("foneCliente");
                Element enderecoCliente = new Element("enderecoCliente");

                nomeEmpresa.setText(estab.getFantasia());
                enderecoEmpresa.setText(estab.getEndereco());
                // The city name comes from a separate lookup by the establishment's city code,
                // repeated on each pass.
                cidadeEmpresa.setText(new Cidade().localizarCidade(estab.getCidade(), false).getNome());
                foneEmpresa.setText(estab.getFone());
                numero.setText(ord.getNumero().toString());
                atendente.setText(ord.getAtendente());
                data.setText(ConverteDatas.convDateBeanUser(ord.getData()));
                observacao.setText(ord.getObs());
                validade.setText(ConverteDatas.convDateBeanUser(ord.getGarantia()));
                // Copy number printed on the receipt: 1 on the first pass, 2 on the second.
                via.setText(String.valueOf(i + 1));
                nomeCliente.setText(cliente.getFantasia());
                // Phone and mobile are joined with two spaces into one field.
                foneCliente.setText(cliente.getFone() + "  " + cliente.getCelular());
                enderecoCliente.setText(cliente.getEndereco());
                dataRetirada.setText(ConverteDatas.convDateBeanUser(ord.getRetirada()));

                comprovante.addContent(nomeEmpresa);
                comprovante.addContent(enderecoEmpresa);
                comprovante.addContent(cidadeEmpresa);
                comprovante.addContent(foneEmpresa);
                comprovante.addContent(numero);
                comprovante.addContent(atendente);
                comprovante.addContent(data);
                comprovante.addContent(dataRetirada);
                comprovante.addContent(observacao);
                comprovante.addContent(validade);
                comprovante.addContent(via);
                comprovante.addContent(nomeCliente);
                comprovante.addContent(foneCliente);
                comprovante.addContent(enderecoCliente);

                // Each device row yields an aparelhoOrdem element; its ncodigo links it to its
                // services and products.
                rs = AparelhoDaOrdem.mostrarAparelhoOrdem(ord.getCodigo());

                Element itemOrdem = new Element("itemDaOrdem");
                while (rs.next()) {
                    Element aparelhoOrdem = new Element("aparelhoOrdem");
                    Element aparelho = new Element("aparelho");
                    aparelho.setText(rs.getString("caparelho").toUpperCase());
                    Element modelo = new Element("modelo");
                    modelo.setText(rs.getString("cmodelo").toUpperCase());
                    Element defeito = new Element("defeito");
                    defeito.setText(rs.getString("cdefeito").toUpperCase());

                    aparelhoOrdem.addContent(aparelho);
                    aparelhoOrdem.addContent(modelo);
                    aparelhoOrdem.addContent(defeito);

                    // Services are added first and products after, so within a device every
                    // service manutencao comes before any product; the tipo attribute tells the
                    // two apart.
                    ResultSet rs1 = AparelhoDaOrdem.mostrarServicoAparelho(rs.getInt("ncodigo"));

                    while (rs1.next()) {
                        Element manutencao = new Element("manutencao");
                        manutencao.setAttribute("descricao", rs1.getString("cservico"));
                        manutencao.setAttribute("total", ConverteValores.changeValDbUser(rs1.getString("ntotal")));
                        manutencao.setAttribute("tipo", "Serviço");

                        aparelhoOrdem.addContent(manutencao);
                    }

                    rs1.close();

                    ResultSet rs2 = AparelhoDaOrdem.mostrarProdutoAparelho(rs.getInt("ncodigo"));
                    // One Produto instance serves every product lookup for this device; each row
                    // costs one localizarProduto call to get the name.
                    Produto p = new Produto();

                    while (rs2.next()) {
                        Element manutencao = new Element("manutencao");
                        manutencao.setAttribute("descricao", p.localizarProduto(rs2.getInt("nproduto")).getNome());
                        manutencao.setAttribute("total", ConverteValores.changeValDbUser(rs2.getString("ntotal")));
                        manutencao.setAttribute("tipo", "Produto");

                        aparelhoOrdem.addContent(manutencao);
                    }

                    rs2.close();

                    itemOrdem.addContent(aparelhoOrdem);
                }

                comprovante.addContent(itemOrdem);
                ordem.addContent(comprovante);
            }

            rs.close();

            Document doc = new Document();
            // Raw format adds no indentation; the declared encoding matches the ISO-8859-1
            // FileWriter below so the XML header agrees with the bytes written.
            Format f = Format.getRawFormat();
            f.setEncoding("ISO-8859-1");
            doc.setRootElement(ordem);
            XMLOutputter xout = new XMLOutputter(f);
            // Fixed file name in the temp directory, so each run overwrites the previous order's
            // XML.
            File file = new File(java.lang.System.getProperty("java.io.tmpdir") + "/ordem.xml");
            FileWriter fw = new FileWriter(file, java.nio.charset.StandardCharsets.ISO_8859_1);
            xout.output(doc, fw);

            Map p = new HashMap();
            // pathSubReport holds an input stream opened on the compiled sub-report; valorOrdem is
            // the order value formatted by ConverteValores.
            p.put("pathSubReport", getClass().getResourceAsStream("/elneRix/telas/relatorios/servicoAparelhoOrdem.jasper"));
            p.put("valorOrdem", ConverteValores.changeValDbUser(ord.getValor().floatValue()));

            // The XPath matches aparelhoOrdem nodes in both comprovante copies, so each device
            // gives two records, one per copy; an order with no devices gives no records.
            JRXmlDataSource src = new JRXmlDataSource(file, "/ordem/comprovante/itemDaOrdem/aparelhoOrdem");
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/elneRix/telas/relatorios/ordem.jasper"), p, src);
            // When false, a maximized viewer titled for the service order is shown; when true, the
            // report prints without a dialog.
            if (!Principal.imprimirDireto) {
                // The second argument false keeps the application running when the viewer is
                // closed.
                JasperViewer jv = new JasperViewer(jp, false);
                jv.setExtendedState(JFrame.MAXIMIZED_BOTH);
                jv.setTitle("Ordem de serviço");
                // On Windows the viewer switches to the Windows look and feel, and its component
                // tree is refreshed so widgets already built pick up the change.
                if (System.getProperty("os.name").toUpperCase().contains("Windows".toUpperCase())) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                    SwingUtilities.updateComponentTreeUI(jv);
                }
                jv.setVisible(true);
            } else {
                // false suppresses the print dialog, so the report goes to the default printer.
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception exe) {
            exe.printStackTrace();
            exe.printStackTrace();
        }
    }
}
