/*
 * Builds the XML request that cancels an earlier SAT sale and returns it as a compact string. The
 * constructor fixes the cancellation key and the customer before gerarXMLCancelamento can run. The
 * key comes from the sale's stored SAT return and the customer from the sale. That method nests
 * infCFe under a CFeCanc root. infCFe holds the chCanc attribute, ide, an empty emit, dest and an
 * empty total. The same text is written to satcancelamento.xml in the working directory before
 * being returned.
 */
package elneRix.uteis.sat;

import elneRix.modelo.Cliente;
import elneRix.modelo.Venda;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Uteis;

import java.io.FileWriter;

import limasoftware.uteis.Util;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class SatXMLCancelamento {

    /**
     * Overwritten in the constructor by the result of localizarCliente; this initial instance only
     * receives that lookup call.
     */
    private Cliente cliente = new Cliente();
    private String chaveCancelamento;

    public SatXMLCancelamento(Venda vendapesquisa) throws Exception {

        // Any failure in either lookup propagates out of the constructor, so an instance always
        // holds a key and a looked-up customer.
        this.chaveCancelamento = getChaveCFe(vendapesquisa);
        this.cliente = this.cliente.localizarCliente(vendapesquisa.getCliente());

    }

    private String getChaveCFe(Venda vendaPesquisada) throws Exception {

        // The stored return is pipe-separated, and split takes a regex, hence the escaped pipe.
        // The ninth field (index 8) becomes the key; a return with fewer than nine fields throws
        // ArrayIndexOutOfBoundsException.
        String sat[] = vendaPesquisada.getRetornoVendaSAT().split("\\|");

        return sat[8];
    }

    public String gerarXMLCancelamento() throws Exception {
        //Arquivo XML que está sendo gerado
        Document xml = new Document();

        //Tag Raiz <CFeCanc>
        Element CFeCanc = new Element("CFeCanc");

        // infCFe
        adicionarTagInfCfe(CFeCanc);

        //linka a raiz com o xml
        xml.setRootElement(CFeCanc);

        return getXMLString(xml);
    }

    private void adicionarTagInfCfe(Element pai) {

        Element infCFe = new Element("infCFe");

        // The key read in the constructor goes into the chCanc attribute, the only sale-specific
        // value besides dest.
        infCFe.setAttribute("chCanc", this.chaveCancelamento);

        //ide
        adicionarTagIde(infCFe);

        //emit
        Element emit = new Element("emit");
        infCFe.addContent(emit);

        //Destinatário /CPF/CNPJ
        adicionarTagDest(infCFe);

        //total
        Element total = new Element("total");

        infCFe.addContent(total);

        pai.addContent(infCFe);
    }

    private void adicionarTagDest(Element infCFe) {

        Element dest = new Element("dest");

        // Exceptions from the document checks are printed and swallowed; if one is thrown before
        // the last step, dest is not attached to infCFe at all.
        try {
            // Customer code 1 gets an empty dest. Otherwise CPF is tried before CNPJ, and a
            // document passing neither check also leaves dest empty.
            if (this.cliente.getCodigo() != 1) {

                if (Uteis.validarCPF(cliente.getCnpjCpf())) {
                    Element cpf = new Element("CPF");
                    cpf.setText(completarComZeros(Util.extractNumbersFromText(cliente.getCnpjCpf()), 11));

                    dest.addContent(cpf);

                } else if (Uteis.validarCnpj(this.cliente.getCnpjCpf())) {
                    Element cnpjDest = new Element("CNPJ");
                    cnpjDest.setText(Util.extractNumbersFromText(this.cliente.getCnpjCpf()));

                    dest.addContent(cnpjDest);

                }
            }
            infCFe.addContent(dest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void adicionarTagIde(Element infCFe) {

        Element ide = new Element("ide");

        // CNPJ (CNPJ da Softwarehouse )
        Element CNPJ = new Element("CNPJ");
        CNPJ.setText(ConfigSistema.getCnpjSoftwareHouse());
        ide.addContent(CNPJ);

        // Assinatura do AC
        Element signAC = new Element("signAC");
        signAC.setText(ConfigSistema.getChaveAc());
        ide.addContent(signAC);

        //numeroCaixa
        Element numeroCaixa = new Element("numeroCaixa");
        numeroCaixa.addContent("001");
        ide.addContent(numeroCaixa);

        infCFe.addContent(ide);
    }

    private String getXMLString(Document xml) throws Exception {
        XMLOutputter output = new XMLOutputter();
        output.setFormat(Format.getCompactFormat());
        // The file is written and closed first; the returned string is produced by a separate
        // outputString call with the same compact format.
        FileWriter fos = new FileWriter("satcancelamento.xml");
        output.output(xml, fos);
        fos.flush();
        fos.close();
        return output.outputString(xml);
    }

    // Completa o texto com zeros à esquerda até o tamanho informado
    public static String completarComZeros(String texto, int tamanho)
            throws Exception {
        String result = texto;

        // One zero is prepended per missing character, e.g. "123" with size 5 becomes "00123".
        // Text already at or over the size is returned unchanged.
        if (result.length() < tamanho) {
            for (int i = result.length(); i < tamanho; i++) {
                result = new StringBuilder("0").append(result).toString();
            }
            return result;
        }

        return result;
    }
}
