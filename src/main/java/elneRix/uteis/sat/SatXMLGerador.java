/*
 * Builds the SAT sale XML (CFe) for one sale, writes it to satvenda.xml in the working directory
 * and returns the same compact text. The constructor loads the establishment.
 * validarPreRequisitosEmissao must then run for the same sale: it checks establishment and product
 * data and is the only place that fills itemsDaVenda, which generation iterates. gerarXMlVenda
 * appends ide, emit, dest, one det per item, total and pgto under infCFe. The produto and venda
 * fields are shared and overwritten by each lookup, so tag builders read whatever product and sale
 * were loaded last.
 */
package elneRix.uteis.sat;

import elneRix.modelo.Cliente;
import elneRix.modelo.Estabelecimento;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Produto;
import elneRix.modelo.Venda;
import elneRix.uteis.AppException;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Constantes;
import elneRix.uteis.Uteis;

import java.io.FileWriter;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import limasoftware.uteis.Util;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class SatXMLGerador {

    /**
     * Written as the versaoDadosEnt attribute of infCFe.
     */
    private final String VERSAO_DADOS = "0.06";
    private Estabelecimento estabelecimento;
    /**
     * Reassigned by every localizarProduto call; criarTagProduto and criarTagICMS read it without
     * loading it themselves.
     */
    private Produto produto = new Produto();
    private Cliente cliente = new Cliente();
    private List<ItemDaVenda> itemsDaVenda;
    private Venda venda = new Venda();

    /**
     * A failed lookup is only printed, leaving estabelecimento as whatever was assigned before the
     * exception.
     */
    public SatXMLGerador() {
        try {
            this.estabelecimento = new Estabelecimento();
            this.estabelecimento = this.estabelecimento.localizarEstabelecimento();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and the first failure throws AppException with its message; passing
     * every check leaves itemsDaVenda filled for gerarXMlVenda.
     */
    public void validarPreRequisitosEmissao(Venda venda) throws Exception {

        if (this.estabelecimento.getRazaoSocial().trim().length() == 0) {
            throw new AppException("A razão social do estabelecimento não foi informado.");

        }

        if (this.estabelecimento.getEndereco().trim().length() == 0) {
            throw new AppException("O endereço do estabelecimento não foi informado.");

        }
        if (this.estabelecimento.getBairro().trim().length() == 0) {
            throw new AppException("O bairro do estabelecimento não foi informado.");
        }

        // Formatting is ignored: "12.345-678" yields 8 digits and passes, while any other digit
        // count fails.
        if (Util.extractNumbersFromText(this.estabelecimento.getCep()).length() != 8) {
            throw new AppException("O CEP do estabelecimento não foi informado ou não é um CEP válido de 8 dígitos.");
        }
        if (this.estabelecimento.getIe().trim().length() == 0) {
            throw new AppException("A inscrição estadual do estabelecimento não foi informada.");
        }
        if (ConfigSistema.getChaveAc().isEmpty()) {
            throw new AppException("SAT não ativado!");
        }
        // The list is rebuilt on every call, so validating a different sale replaces the items
        // later used for generation.
        itemsDaVenda = new ArrayList<>();
        // Rows are copied into ItemDaVenda objects and the ResultSet is closed before the product
        // loop, which runs further lookups.
        ResultSet rs = ItemDaVenda.mostrarItensDaVenda(venda.getCodigo());
        while (rs.next()) {
            ItemDaVenda itemDaVenda = new ItemDaVenda();
            itemDaVenda.setCodigoVenda(rs.getInt("NVENDA"));
            itemDaVenda.setProduto(rs.getInt("NPRODUTO"));
            itemDaVenda.setQtde(rs.getFloat("NQTDE"));
            itemDaVenda.setUnitario(rs.getFloat("NUNITARIO"));
            itemDaVenda.setDesconto(rs.getFloat("NDESCONTO"));
            itemDaVenda.setAcrescimo(rs.getFloat("NACRESCIMO"));
            itemDaVenda.setTotal(rs.getFloat("NTOTAL"));
            itemDaVenda.setPrecoCusto(rs.getFloat("NPRECO_CUSTO"));
            
            itemsDaVenda.add(itemDaVenda);
        }
        rs.close();
        for (ItemDaVenda iv : itemsDaVenda) {
            produto = this.produto.localizarProduto(iv.getProduto());

            // Each item's product is checked in list order; the first invalid product stops
            // validation.
            if (this.produto.getNcm().trim().length() == 0) {
                throw new AppException("O código NCM da peça (" + produto.getNome() + ") não foi informado.");

            }
            BigDecimal aliquotaItemVenda = iv.getAliquotaNCMItemVenda(this.produto.getNcm(), this.produto.getExcecao());

            if (aliquotaItemVenda == null) {
                throw new AppException("Aliquota de imposto não encontrado para o item: " + this.produto.getNome() + " - NCM: " + this.produto.getNcm());

            }
            // After trimming, the unit must have 1 to 6 characters, matching the 6-character
            // truncation in uCom.
            if (this.produto.getUnidade().trim().length() == 0 || this.produto.getUnidade().trim().length() > 6) {
                throw new AppException("A unidade de comercialização da peça (" + this.produto.getNome() + ") não foi informada ou não é uma unidade válida de 6 dígitos.");

            }
            // The CSOSN must differ from the first entry of Constantes.CSOSN.
            if (this.produto.getCSOSN().equals(Constantes.CSOSN[0])) {
                throw new AppException("A CSOSN da peça (" + this.produto.getNome() + ") não foi informada.");
            }
            if (this.produto.getCfop().trim().length() != 4) {
                throw new AppException("O produto (" + this.produto.getNome() + ") não possui uma CFOP válida de 4 dígitos.");
            }
        }
    }

    /**
     * Expects validarPreRequisitosEmissao to have been called for this same sale, since
     * itemsDaVenda is only filled there.
     */
    public String gerarXMlVenda(Venda venda) throws Exception {

        //Arquivo XML que está sendo gerado
        Document xml = new Document();

        //Tag Raiz <CFe>
        Element CFe = new Element("CFe");

        //Tag InfCfe.
        Element infCFe = new Element("infCFe");

        infCFe.setAttribute("versaoDadosEnt", VERSAO_DADOS);

        // ide
        criarTagIde(infCFe);

        // Emitente (Estabelecimento).
        criarTagEmit(infCFe);

        //Destinatário /CPF/CNPJ
        criarTagDest(venda, infCFe);
        // nItem numbers start at 1 and follow itemsDaVenda order.
        Integer sequencial = 1;
        for (ItemDaVenda iv : itemsDaVenda) {

            //localiza o produto
            this.produto = this.produto.localizarProduto(iv.getProduto());

            criarTagDet(infCFe, sequencial, iv);

            sequencial++;
        }

        //TAG TOTAL, DESCONTO E ACRESCIMO (<total>)
        Element total = new Element("total");
        // DescAcrEntr, when present, is added to total before vCFeLei12741.
        criarTagDescAcrEntr(total, venda);

        //tag vCFeLei12741 dentro da tag total.
        addTagImpostos(total, venda);

        //Adiciona a tag Total.
        infCFe.addContent(total);

        //informações de pagamento
        addTagPagto(infCFe, venda);

        CFe.addContent(infCFe);

        xml.setRootElement(CFe);

        XMLOutputter xmlOutput = new XMLOutputter();

        xmlOutput.setFormat(Format.getCompactFormat());

        FileWriter fos = new FileWriter("satvenda.xml");

        xmlOutput.output(xml, fos);
        fos.flush();
        fos.close();

        return xmlOutput.outputString(xml);
    }

    private void criarTagDescAcrEntr(Element total, Venda venda) throws Exception {

        // With neither discount nor surcharge, no DescAcrEntr is written. With both, only
        // vDescSubtot is written because of the else-if.
        if (!venda.possuiAcrescimos() && !venda.possuiDescontos()) {
            return;
        }
        Element descAcrEntr = new Element("DescAcrEntr");

        if (venda.possuiDescontos()) {
            Element vDescSubtot = new Element("vDescSubtot");

            // BigDecimal.valueOf uses the double's decimal string form, then rounds to two places,
            // e.g. 5.0 gives "5.00".
            vDescSubtot.setText(BigDecimal.valueOf(venda.getDesconto()).setScale(2, Constantes.ROUNDING_MODE).toString());
            descAcrEntr.addContent(vDescSubtot);

        } else if (venda.possuiAcrescimos()) {
            Element vAcresSubtot = new Element("vAcresSubtot");

            vAcresSubtot.setText(BigDecimal.valueOf(venda.getAcrescimo()).setScale(2, Constantes.ROUNDING_MODE).toString());
            descAcrEntr.addContent(vAcresSubtot);

        }
        // Adiciona a tag DescAcrEntr
        total.addContent(descAcrEntr);
    }

    private void criarTagDet(Element infCFe, Integer sequencial, ItemDaVenda iv) throws Exception {

        Element det = new Element("det");

        det.setAttribute("nItem", sequencial.toString());

        //add tag produto dentro do det 
        criarTagProduto(det, iv);

        Element imposto = new Element("imposto");
        criarTagvItem12741(imposto, iv);

        criarTagICMS(imposto);

        criarTagPis(imposto);

        criarTagCOFINS(imposto);
        // Add imposto na tag det
        det.addContent(imposto);

        //Add a tag <det> na tag infCFe
        infCFe.addContent(det);

    }

    /**
     * Gerar tag <vItem12741> dentro de <imposto>
     */
    private void criarTagvItem12741(Element imposto, ItemDaVenda iv) throws AppException, Exception {
        BigDecimal valorImposto = calcularImposto(iv);

        Element vItem12741 = new Element("vItem12741");

        // calcularImposto always returns scale 2, so the text has two decimals.
        vItem12741.setText(valorImposto.toString());

        imposto.addContent(vItem12741);

    }

    /**
     * Reloads the venda and produto fields for the item on every call. The sale's surcharge and
     * discount percentages are spread onto the item, e.g. total 200.00, surcharge 10% gives 20.00,
     * discount 5% gives 10.00, final 210.00. With a 13.45 rate that gives 210.00 × 13.45 / 100 =
     * 28.245, rounded to two places with Constantes.ROUNDING_MODE.
     */
    private BigDecimal calcularImposto(ItemDaVenda iv) throws AppException, Exception {
        //localiza a venda
        venda = venda.localizarVenda(iv.getCodigoVenda(), false);

        //localiza o produto
        produto = produto.localizarProduto(iv.getProduto());

        BigDecimal porcentagemAcrescimo = venda.getPorcentagemAcrescimos();
        BigDecimal porcentagemDesconto = venda.getPorcentagemDescontos();
        BigDecimal aliquotaItemVenda = iv.getAliquotaNCMItemVenda(produto.getNcm(), produto.getExcecao());

        // Each amount is rounded to two places before being combined, so the final value is built
        // from already rounded parts.
        BigDecimal valorAcrescimo = iv.getTotalProduto().multiply(porcentagemAcrescimo).divide(Constantes.CEM, 2, Constantes.ROUNDING_MODE);
        BigDecimal valorDesconto = iv.getTotalProduto().multiply(porcentagemDesconto).divide(Constantes.CEM, 2, Constantes.ROUNDING_MODE);
        BigDecimal valorFinalProduto = iv.getTotalProduto().add(valorAcrescimo).subtract(valorDesconto);

        BigDecimal valorImposto = getImpostoItemVenda(valorFinalProduto, aliquotaItemVenda);
        return valorImposto;
    }

    /**
     * A null rate yields zero at scale 2 instead of failing; either branch returns scale 2.
     */
    private BigDecimal getImpostoItemVenda(BigDecimal valor, BigDecimal aliquota) {
        if (aliquota == null) {
            return valor.multiply(BigDecimal.ZERO).divide(Constantes.CEM, 2, Constantes.ROUNDING_MODE);
        }
        return valor.multiply(aliquota).divide(Constantes.CEM, 2, Constantes.ROUNDING_MODE);
    }

    private void criarTagProduto(Element det, ItemDaVenda iv) throws Exception {
        Element prod = new Element("prod");

        //Tag cProd
        Element cProd = new Element("cProd");
        cProd.setText(produto.getCodigo().toString());
        prod.addContent(cProd);

        //Tag cEAN (somente quando informado)
        if (produto.getEan().trim().length() > 0) {

            Element cEAN = new Element("cEAN");
            cEAN.setText(produto.getEan());
            prod.addContent(cEAN);
        }

        //Tag xProd (nome do produto)
        Element xProd = new Element("xProd");
        xProd.setText(retirarAcentos(truncarTexto(produto.getNome(), 120)));
        prod.addContent(xProd);

        //Tag NCM
        if (produto.getTipo() == 1) {

            Element NCM = new Element("NCM");

            NCM.setText("99");

            prod.addContent(NCM);
        } else {
            Element NCM = new Element("NCM");
            NCM.setText(produto.getNcm());
            prod.addContent(NCM);
        }

        //Tag CFOP
        Element CFOP = new Element("CFOP");
        CFOP.setText(produto.getCfop());
        prod.addContent(CFOP);

        //Tag unidade comercializazao
        Element uCom = new Element("uCom");
        uCom.setText(retirarAcentos(truncarTexto(produto.getUnidade(), 6)));
        prod.addContent(uCom);

        //Tag qCom Quantidade
        Element qCom = new Element("qCom");
        // Quantity uses four decimals, e.g. 2.5 gives "2.5000".
        qCom.setText(BigDecimal.valueOf(iv.getQtde()).setScale(4, Constantes.ROUNDING_MODE).toString());
        prod.addContent(qCom);

        //Tag vUnCom Valor Unitario
        BigDecimal acrescimo;
        // Per-unit surcharge is divided with DECIMAL64 (16 digits) so non-terminating quotients
        // don't throw; a zero quantity with a positive amount throws ArithmeticException.
        if (iv.getAcrescimo() > 0) {
            acrescimo = new BigDecimal(iv.getAcrescimo()).divide(new BigDecimal(iv.getQtde()), MathContext.DECIMAL64);
        } else {
            acrescimo = BigDecimal.ZERO;
        }
        BigDecimal desconto;
        if (iv.getDesconto() > 0) {
            desconto = new BigDecimal(iv.getDesconto()).divide(new BigDecimal(iv.getQtde()), MathContext.DECIMAL64);
        } else {
            desconto = BigDecimal.ZERO;
        }
        // Per-unit discount is added and per-unit surcharge subtracted, e.g. unitario 9.50,
        // desconto 1.00, qtde 2 gives 9.50 + 0.50 = 10.000. new BigDecimal takes the exact binary
        // value of the number, hence the later rounding.
        BigDecimal valorUnitario = new BigDecimal(iv.getUnitario()).add(desconto).subtract(acrescimo);

        Element vUnCom = new Element("vUnCom");

        vUnCom.setText(valorUnitario.setScale(3, Constantes.ROUNDING_MODE).toString());

        prod.addContent(vUnCom);

        Element indRegra = new Element("indRegra");
        indRegra.setText("A");
        prod.addContent(indRegra);

        // TAG vDesc e vOutro
        if (iv.getDesconto() > 0) {
            Element vDesc = new Element("vDesc");
            vDesc.setText(BigDecimal.valueOf(iv.getDesconto()).setScale(2, Constantes.ROUNDING_MODE).toString());
            prod.addContent(vDesc);
        }
        if (iv.getAcrescimo() > 0) {
            Element vOutro = new Element("vOutro");
            vOutro.setText(BigDecimal.valueOf(iv.getAcrescimo()).setScale(2, Constantes.ROUNDING_MODE).toString());
            prod.addContent(vOutro);
        }
        //Adiciona a tag prod dentro da tag Det
        det.addContent(prod);

    }

    private void criarTagICMS(Element imposto) throws AppException, Exception {
        Element icms = new Element("ICMS");

        // Only a CSOSN equal to Constantes.CSOSN[1] gets an ICMSSN102 child; any other value
        // leaves ICMS empty. The CSOSN is cut to its first three characters, so shorter values
        // throw.
        if (produto.getCSOSN().equals(Constantes.CSOSN[1])) {
            Element icmsSN102 = new Element("ICMSSN102");

            Element orig = new Element("Orig");
            Element csosn = new Element("CSOSN");

            orig.setText(produto.getOrigemMercadoria().toString());
            csosn.setText(produto.getCSOSN().substring(0, 3));

            icmsSN102.addContent(orig);

            icmsSN102.addContent(csosn);

            icms.addContent(icmsSN102);
        }

        imposto.addContent(icms);
    }

    private void criarTagPis(Element imposto) throws AppException, Exception {
        Element pis = new Element("PIS");

        Element pissn = new Element("PISSN");

        //codigo situaçao tributaria cst
        Element cst = new Element("CST");

        // PIS and COFINS both use this same fixed CST.
        cst.setText("49");

        pissn.addContent(cst);

        pis.addContent(pissn);

        imposto.addContent(pis);
    }

    private void criarTagCOFINS(Element imposto) throws AppException, Exception {

        Element cofins = new Element("COFINS");

        Element cofinssn = new Element("COFINSSN");

        //codigo situaçao tributaria cst
        Element cst = new Element("CST");

        cst.setText("49");

        cofinssn.addContent(cst);

        cofins.addContent(cofinssn);

        imposto.addContent(cofins);
    }

    private void addTagPagto(Element infCFe, Venda venda) throws Exception {

        Element pgto = new Element("pgto");

        Element mp = new Element("MP");

        Element cMP = new Element("cMP");

        Element vMP = new Element("vMP");

        // Called for its effect on venda before the payment means and corrected value are read; a
        // single MP entry is written.
        venda.localizarContasReceber(venda.getCodigo());

        cMP.setText(venda.getMeioPagamento());

        vMP.setText(BigDecimal.valueOf(venda.getValor_corrigido()).setScale(2, Constantes.ROUNDING_MODE).toString());

        mp.addContent(cMP);
        mp.addContent(vMP);

        pgto.addContent(mp);

        infCFe.addContent(pgto);
    }

    private void criarTagDest(Venda venda, Element infCFe) throws Exception {
        // The cliente field is replaced by the sale's customer before any tag is built.
        this.cliente = this.cliente.localizarCliente(venda.getCliente());

        Element dest = new Element("dest");
        // Same rule as in the cancellation request: code 1 gets no document, CPF is tried before
        // CNPJ, and a failing document adds neither.
        if (cliente.getCodigo() != 1) {
            if (Uteis.validarCPF(this.cliente.getCnpjCpf())) {
                Element cpf = new Element("CPF");
                cpf.setText(completarComZeros(Util.extractNumbersFromText(this.cliente.getCnpjCpf()), 11));

                dest.addContent(cpf);

            } else if (Uteis.validarCnpj(cliente.getCnpjCpf())) {
                Element cnpjDest = new Element("CNPJ");
                cnpjDest.setText(Util.extractNumbersFromText(cliente.getCnpjCpf()));

                dest.addContent(cnpjDest);

            }
        }
        // xNome is always added, even for code 1. Natureza 0 uses the trade name, any other value
        // the legal name, cut to 60 characters before accents are stripped.
        Cliente c = this.cliente;
        Element xNome = new Element("xNome");
        if (c.getNatureza() == 0) {
            xNome.setText(retirarAcentos(truncarTexto(c.getFantasia(), 60)));

        } else {
            xNome.setText(retirarAcentos(truncarTexto(c.getRazaoSocial(), 60)));
        }
        dest.addContent(xNome);
        infCFe.addContent(dest);
    }

    private void criarTagIde(Element infCFe) throws Exception {

        //ide 
        Element ide = new Element("ide");

        // CNPJ (CNPJ da Softwarehouse )
        Element cnpj = new Element("CNPJ");

        cnpj.setText(ConfigSistema.getCnpjSoftwareHouse());
        ide.addContent(cnpj);

        // Assinatura do AC
        Element sigAC = new Element("signAC");
        sigAC.setText(ConfigSistema.getChaveAc());

        ide.addContent(sigAC);

        // Numero Caixa
        Element numeroCaixa = new Element("numeroCaixa");

        numeroCaixa.setText("001");

        ide.addContent(numeroCaixa);

        //infCFe recebe a tag ide (Adiciona ide a infCFe)
        infCFe.addContent(ide);
    }

    private void criarTagEmit(Element infCFe) throws Exception {

        //estabelecimento
        Element emit = new Element("emit");

        //CNPJ
        Element cnpjemit = new Element("CNPJ");
        // Only digits of the establishment CNPJ and IE are sent, so formatted values are accepted.
        cnpjemit.setText(Util.extractNumbersFromText(estabelecimento.getCnpj()));

        emit.addContent(cnpjemit);

        //IE - Inscrição Estadual 
        Element inscricaoEstadual = new Element("IE");
        inscricaoEstadual.setText(Util.extractNumbersFromText(estabelecimento.getIe()));
        emit.addContent(inscricaoEstadual);

        //indRatISSQN
        Element indRatISSQN = new Element("indRatISSQN");
        // Fixed value; no ISSQN data is produced anywhere in this class.
        indRatISSQN.setText("N");
        emit.addContent(indRatISSQN);

        //adiciona a tag emit a tag infCFe
        infCFe.addContent(emit);
    }

    private void addTagImpostos(Element total, Venda venda) throws Exception {

        // Recomputed per item through calcularImposto, so the total equals the sum of the rounded
        // vItem12741 values. It also leaves venda and produto set to the last item's.
        BigDecimal valorImpostos = BigDecimal.ZERO;

        for (ItemDaVenda iv : itemsDaVenda) {
            valorImpostos = valorImpostos.add(calcularImposto(iv));
        }
        Element vCFeLei12741 = new Element("vCFeLei12741");
        vCFeLei12741.setText(valorImpostos.toString());
        total.addContent(vCFeLei12741);
    }

    //############################# FUNÇÕES COMPLEMENTARES #################################
    public String truncarTexto(String texto, int limite) {
        // Cuts by character count; a null text throws NullPointerException.
        if (texto.length() > limite) {
            return texto.substring(0, limite);
        }
        return texto;
    }

    public static String completarComZeros(String texto, int tamanho)
            throws Exception {
        String result = texto;

        // One zero is prepended per missing character, e.g. "12345678901" stays as is, while
        // "1234567890" becomes "01234567890".
        if (result.length() < tamanho) {
            for (int i = result.length(); i < tamanho; i++) {
                result = new StringBuilder("0").append(result).toString();
            }
            return result;
        }

        return result;
    }

    /**
     * Each replacement swaps one character for one, so text truncated earlier keeps its length.
     * Characters outside these classes pass unchanged, and the degree sign becomes a space.
     */
    private String retirarAcentos(String texto) {
        texto = texto.replaceAll("[ÂÀÁÄÃ]", "A");
        texto = texto.replaceAll("[âãàáä]", "a");
        texto = texto.replaceAll("[ÊÈÉË]", "E");
        texto = texto.replaceAll("[êèéë]", "e");
        texto = texto.replaceAll("[ÎÍÌÏ]", "I");
        texto = texto.replaceAll("[îíìï]", "i");
        texto = texto.replaceAll("[ÔÕÒÓÖ]", "O");
        texto = texto.replaceAll("[ôõòóö]", "o");
        texto = texto.replaceAll("[ÛÙÚÜ]", "U");
        texto = texto.replaceAll("[ûúùü]", "u");
        texto = texto.replaceAll("Ç", "C");
        texto = texto.replaceAll("ç", "c");
        texto = texto.replaceAll("[ýÿ]", "y");
        texto = texto.replaceAll("Ý", "Y");
        texto = texto.replaceAll("ñ", "n");
        texto = texto.replaceAll("Ñ", "N");
        texto = texto.replaceAll("°", " ");
        return texto;
    }
}
