/*
 * Builds the printable extract of a sale sent to the SAT, fills a compiled Jasper report with it,
 * and then exports it as a PDF, prints it, or shows it in a viewer. The constructor loads the
 * establishment, its city and the sale's client. gerarExtrato puts header data into a parameter
 * map and copies the sale's items from the database into itemsDaVenda. It then writes one text row
 * per item into the data source, builds the totals block, and reads the key, series, document
 * number and QR code from the pipe-separated SAT return string. The produto field is shared state:
 * calcularImposto reads it, so each caller must first point it at the current item's product.
 */
package elneRix.uteis.sat;

import elneRix.modelo.Cidade;
import elneRix.modelo.Cliente;
import elneRix.modelo.Estabelecimento;
import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Produto;
import elneRix.modelo.Venda;
import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Constantes;
import elneRix.uteis.Gerente;
import elneRix.uteis.SimpleDataSource;
import elneRix.uteis.Uteis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import limasoftware.conversao.ConverteDatas;
import limasoftware.formatacao.Formatacao;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class GerarExtratoSAT {

    private Venda venda;
    private Cidade cidade = new Cidade();
    private Cliente cliente = new Cliente();
    /**
     * Holds the product of the item being processed; calcularImposto takes the NCM and exception
     * from it, so it must be reassigned before each call.
     */
    private Produto produto = new Produto();
    /**
     * Filled only by the loop in gerarExtrato and read by every totals and tax helper, so those
     * helpers give real results only after that loop has run.
     */
    private List<ItemDaVenda> itemsDaVenda = new ArrayList<>();
    private Estabelecimento estabelecimento = new Estabelecimento();
    /**
     * When non-null, the report is exported as a PDF to this path; when null, it is printed or
     * previewed depending on configuration.
     */
    private String nomeArquivo;

    /**
     * The establishment is looked up first because the city lookup uses its city code; the client
     * comes from the sale's client code, and any failed lookup propagates as an exception.
     */
    public GerarExtratoSAT(Venda venda, String nomeArquivo) throws Exception {
        this.estabelecimento = estabelecimento.localizarEstabelecimento();
        this.cidade = cidade.localizarCidade(estabelecimento.getCidade(), true);
        this.cliente = cliente.localizarCliente(venda.getCliente());
        this.nomeArquivo = nomeArquivo;
        this.venda = venda;
    }

    /**
     * The order of steps matters: the item rows, totals and tax sum all depend on itemsDaVenda,
     * which is filled here before any of them is computed.
     */
    public void gerarExtrato() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        // A data source with the single field descricaoItemVenda, fed through sds.set once per
        // item in the loop below.
        SimpleDataSource sds = new SimpleDataSource("descricaoItemVenda");

        map.put("fantasia", estabelecimento.getFantasia());
        map.put("razao", estabelecimento.getRazaoSocial());
        map.put("logradouro", estabelecimento.getEndereco());
        map.put("bairro", estabelecimento.getBairro());
        map.put("cidade", cidade.getNome());
        map.put("CNPJ", Formatacao.formatarCnpj(estabelecimento.getCnpj()));
        map.put("IE", estabelecimento.getIe());
        map.put("IM", "");
        map.put("cep", Formatacao.formatarCep(estabelecimento.getCep()));
        // This value is replaced later by the formatted totals text stored under the same key.
        map.put("totalVenda", venda.getValor_corrigido().toString());

        String documentoCliente = "";
        // Client code 1 gets no printed document; for other clients the number is formatted as a
        // CPF if it validates as one, otherwise as a CNPJ, and it stays empty if neither check
        // passes.
        if (cliente.getCodigo() != 1) {
            if (Uteis.validarCPF(cliente.getCnpjCpf())) {
                documentoCliente = Formatacao.formatarCpf(cliente.getCnpjCpf());
            } else if (Uteis.validarCnpj(cliente.getCnpjCpf())) {
                documentoCliente = Formatacao.formatarCnpj(cliente.getCnpjCpf());
            }
        }
        map.put("cpfCNPJ", documentoCliente);

        // Each row is copied into an ItemDaVenda so that the items can be walked several times
        // after the ResultSet is closed.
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

        // Each row reads code | name | quantity | unit X unit price | (tax) | gross total,
        // followed by optional lines for item discount, subtotal discount share, item surcharge
        // and subtotal surcharge share.
        for (ItemDaVenda iv : itemsDaVenda) {
            produto = produto.localizarProduto(iv.getProduto());

            StringBuilder sb = new StringBuilder();
            sb.append(produto.getCodigo());
            sb.append(" | ");
            sb.append(produto.getNome());
            sb.append(" | ");
            // The float goes through its decimal text, so 1.5f becomes 1.5 and is printed with
            // exactly two fraction digits.
            sb.append(BigDecimalToNumber(new BigDecimal(String.valueOf(iv.getQtde()))));
            sb.append(" | ");
            sb.append(produto.getUnidade());
            sb.append(" X ");
            sb.append(BigDecimalToCurrency(iv.getValorUnitarioBruto()));
            sb.append(" | ");
            sb.append("(");
            sb.append(BigDecimalToCurrency(calcularImposto(iv)));
            sb.append(")");
            sb.append(" | ");
            sb.append(BigDecimalToCurrency(iv.getValorTotalBruto()));

            if (possuiDescontoItem(iv)) {
                sb.append("\n");
                sb.append(getDescricaoDescontoItem(iv));
            }

            // These two checks depend only on the sale, so when the sale's value differs from its
            // corrected value, every item gets a share line.
            if (possuiRateioDescontoSubTotal(iv)) {
                sb.append("\n");
                sb.append(getDescricaoRateioDescontoSubTotal(iv));
            }

            if (possuiAcrescimosItem(iv)) {
                sb.append("\n");
                sb.append(getDescricaoAcrescimoItem(iv));
            }

            if (possuiRateioAcrescimoSubTotal(iv)) {
                sb.append("\n");
                sb.append(getDescricaoRateioAcrescimoSubTotal(iv));
            }

            sds.set("descricaoItemVenda", sb.toString());
        }

        StringBuilder totalizador = new StringBuilder();

        // The gross item total appears only if a discount or surcharge exists at item or sale
        // level; otherwise the block holds just the TOTAL line.
        if (possuiDescontoItensNaVenda(venda) || possuiAcrescimosItensNaVenda(venda) || venda.possuiDescontos() || venda.possuiAcrescimos()) {
            totalizador.append("Total bruto de itens (R$):");
            // The amount is left-padded with spaces to 10 characters so the values line up on the
            // right.
            totalizador.append(criarEspacoBranco(BigDecimalToNumber(getTotalBrutoItens(venda)), 10));
        }

        if (possuiDescontoItensNaVenda(venda)) {
            totalizador.append("\n");
            totalizador.append("Desconto em itens (R$):");
            totalizador.append(criarEspacoBranco(BigDecimalToNumber(getTotalDescontosSobreItem(venda)), 10));
        }

        if (possuiAcrescimosItensNaVenda(venda)) {
            totalizador.append("\n");
            totalizador.append("Acréscimo em itens (R$):");
            totalizador.append(criarEspacoBranco(BigDecimalToNumber(getTotalAcrescimosSobreItem(venda)), 10));
        }

        if (venda.possuiDescontos()) {
            totalizador.append("\n");
            totalizador.append("Desconto de subtotal (R$):");
            totalizador.append(criarEspacoBranco(BigDecimalToNumber(new BigDecimal(venda.getDesconto().floatValue())), 10));
        }

        if (venda.possuiAcrescimos()) {
            totalizador.append("\n");
            totalizador.append("Acréscimo de subtotal (R$):");
            totalizador.append(criarEspacoBranco(BigDecimalToNumber(new BigDecimal(venda.getAcrescimo().floatValue())), 10));
        }

        // A line break is added only when earlier lines exist, so a block with only TOTAL does not
        // start with an empty line.
        if (totalizador.length() > 0) {
            totalizador.append("\n");
        }

        totalizador.append("TOTAL (R$):");
        totalizador.append(criarEspacoBranco(BigDecimalToNumber(new BigDecimal(venda.getValor_corrigido().floatValue())), 10));

        // The converted date and the stored hour are joined with a single space.
        String dataVenda = String.valueOf(ConverteDatas.convDateBeanUser(venda.getData())) + " " + venda.getHora();
        map.put("dataHoraVenda", dataVenda);
        map.put("totalVenda", totalizador.toString());
        map.put("formaPagamento", getFormaPagamento());
        map.put("totalImposto", BigDecimalToCurrency(getTotalImpostoVenda()));
        map.put("numeroSat", getNumeroSerieSAT());
        map.put("numeroDocumento", getNumeroDocumento());
        map.put("chaveCodBarras", getChaveSat());
        map.put("chaveFormatada", getChaveFormatada());
        map.put("qrcode", getQRCode());

        // The report is compiled ahead of time and loaded from the classpath; it is filled with
        // the parameter map and the item data source.
        InputStream is = getClass().getResourceAsStream("/elneRix/telas/relatorios/satextrato.jasper");

        JasperPrint jasperPrint = JasperFillManager.fillReport(is, map, sds);

        if (nomeArquivo != null) {
            JasperExportManager.exportReportToPdfFile(jasperPrint, nomeArquivo);
        } else {

            if (ConfigSistema.isEnviarSatDirertoImpressoraPadrao()) {
                // Passing false sends the report to the default printer without showing a print
                // dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            } else {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer jv = new JasperViewer(jasperPrint, false);
                jv.setExtendedState(JFrame.MAXIMIZED_BOTH);
                jv.setTitle("SAT");
                jv.setVisible(true);

                // On Windows, the Windows look and feel is set for the whole application, and the
                // open viewer is refreshed so that it uses it.
                if (System.getProperty("os.name").toUpperCase().contains("Windows".toUpperCase())) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                    SwingUtilities.updateComponentTreeUI(jv);
                }

                jv.setVisible(true);
            }
        }
    }

    /**
     * This loop leaves produto pointing at the last item's product.
     */
    private BigDecimal getTotalImpostoVenda() throws Exception {
        BigDecimal soma = BigDecimal.ZERO;

        for (ItemDaVenda i : itemsDaVenda) {
            // o cálculo do imposto usa o produto atual, então localiza o produto de cada item
            produto = produto.localizarProduto(i.getProduto());
            soma = soma.add(calcularImposto(i));
        }

        return soma;
    }

    /**
     * The gross value per item is its total minus its surcharge plus its discount; for example, a
     * total of 9.00 with a surcharge of 1.00 and a discount of 2.00 gives 10.00.
     */
    private BigDecimal getTotalBrutoItens(Venda v) {
        BigDecimal soma = BigDecimal.ZERO;

        for (ItemDaVenda i : itemsDaVenda) {
            BigDecimal valor = new BigDecimal(i.getTotal().floatValue());
            valor = valor.subtract(new BigDecimal(i.getAcrescimo().floatValue()));
            valor = valor.add(new BigDecimal(i.getDesconto().floatValue()));

            soma = soma.add(valor);
        }

        return soma;
    }

    /**
     * Adds up the discounts of all loaded items; with no items the result is zero.
     */
    private BigDecimal getTotalDescontosSobreItem(Venda v) {
        BigDecimal soma = BigDecimal.ZERO;

        for (ItemDaVenda i : itemsDaVenda) {
            soma = soma.add(new BigDecimal(i.getDesconto().floatValue()));
        }

        return soma;
    }

    private BigDecimal getTotalAcrescimosSobreItem(Venda v) {
        BigDecimal soma = BigDecimal.ZERO;

        for (ItemDaVenda i : itemsDaVenda) {
            soma = soma.add(new BigDecimal(i.getAcrescimo().floatValue()));
        }

        return soma;
    }

    /**
     * Returns true at the first item with a positive discount; an empty list gives false.
     */
    private boolean possuiDescontoItensNaVenda(Venda v) {
        for (ItemDaVenda i : itemsDaVenda) {
            if (possuiDescontoItem(i)) {
                return true;
            }
        }
        return false;
    }

    private boolean possuiAcrescimosItensNaVenda(Venda v) {
        for (ItemDaVenda i : itemsDaVenda) {
            if (possuiAcrescimosItem(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a strictly positive discount counts, so zero or negative values give false.
     */
    private boolean possuiDescontoItem(ItemDaVenda iv) {
        if (iv.getDesconto() > 0f) {
            return true;
        }
        return false;
    }

    private String getDescricaoDescontoItem(ItemDaVenda iv) {
        return "desconto sobre item " + BigDecimalToCurrency(new BigDecimal(iv.getDesconto().floatValue()));
    }

    private boolean possuiAcrescimosItem(ItemDaVenda iv) {
        if (iv.getAcrescimo() > 0f) {
            return true;
        }
        return false;
    }

    private String getDescricaoAcrescimoItem(ItemDaVenda iv) {
        return "acréscimo sobre item " + BigDecimalToCurrency(new BigDecimal(iv.getAcrescimo().floatValue()));
    }

    /**
     * True when the sale's value exceeds its corrected value, meaning the sale total was lowered;
     * the item itself is not consulted.
     */
    private boolean possuiRateioDescontoSubTotal(ItemDaVenda iv) {
        if (venda.getValor().compareTo(venda.getValor_corrigido()) == 1) {
            return true;
        }
        return false;
    }

    /**
     * The subtotal discount is turned into a percentage and applied to the item total. For
     * example, a value of 200 corrected to 180 gives 20, then 20*100/200 = 10 percent, so an item
     * total of 50 gives 5.00. The divide keeps the dividend's scale, so whole-number amounts give
     * a percentage rounded to an integer.
     */
    private String getDescricaoRateioDescontoSubTotal(ItemDaVenda iv) {
        BigDecimal valorInicial = new BigDecimal(venda.getValor().floatValue());
        BigDecimal valorFinal = new BigDecimal(venda.getValor_corrigido().floatValue());
        BigDecimal valorDescontoSubTotal = valorInicial.subtract(valorFinal);
        BigDecimal cem = new BigDecimal("100");

        BigDecimal percentuaDesconto = valorDescontoSubTotal.multiply(cem).divide(valorInicial, Constantes.ROUNDING_MODE);

        BigDecimal valorDescontoRateio = new BigDecimal(iv.getTotal().floatValue()).multiply(percentuaDesconto).divide(cem, Constantes.ROUNDING_MODE);
        valorDescontoRateio = valorDescontoRateio.setScale(2, Constantes.ROUNDING_MODE);

        return "rateio de desconto sobre subtotal " + BigDecimalToCurrency(valorDescontoRateio);
    }

    private boolean possuiRateioAcrescimoSubTotal(ItemDaVenda iv) {
        if (venda.getValor().compareTo(venda.getValor_corrigido()) == -1) {
            return true;
        }
        return false;
    }

    /**
     * The percentage is the corrected value over the original value, minus 100. For example, 100
     * corrected to 110 gives 110 - 100 = 10 percent, so an item total of 30 gives 3.00. The same
     * scale rule as for the discount applies.
     */
    private String getDescricaoRateioAcrescimoSubTotal(ItemDaVenda iv) {
        BigDecimal valorInicial = new BigDecimal(venda.getValor().floatValue());
        BigDecimal valorFinal = new BigDecimal(venda.getValor_corrigido().floatValue());
        BigDecimal cem = new BigDecimal("100");

        BigDecimal percentuaAcrescimo = valorFinal.multiply(cem).divide(valorInicial, Constantes.ROUNDING_MODE);
        percentuaAcrescimo = percentuaAcrescimo.subtract(cem);

        BigDecimal valorAcrescimo = new BigDecimal(iv.getTotal().floatValue()).multiply(percentuaAcrescimo).divide(cem, Constantes.ROUNDING_MODE);
        valorAcrescimo = valorAcrescimo.setScale(2, Constantes.ROUNDING_MODE);

        return "rateio de acréscimo sobre subtotal " + BigDecimalToCurrency(valorAcrescimo);
    }

    private String getChaveSat() {
        // Field index 8 of the pipe-split return is read, with every "CFe" removed; a return with
        // fewer fields throws ArrayIndexOutOfBoundsException.
        String valores[] = venda.getRetornoVendaSAT().split("\\|");
        String chaveSat = valores[8].replaceAll("CFe", "");
        return chaveSat;
    }

    private String getNumeroDocumento() {
        String chave = getChaveSat();
        // Takes the six characters at positions 31 to 36 of the key, so the key must be at least
        // 37 characters long.
        String documento = chave.substring(31, 37);
        return documento;
    }

    private String getNumeroSerieSAT() {
        String chave = getChaveSat();
        // Takes the nine characters at positions 22 to 30 of the key.
        String serie = chave.substring(22, 31);
        return serie;
    }

    /**
     * Adds a space after every fourth character, including at the end; for example, "12345678"
     * becomes "1234 5678 ".
     */
    private String getChaveFormatada() {
        char chave[] = getChaveSat().toCharArray();
        StringBuilder sb = new StringBuilder();

        int contador = 0;

        for (char c : chave) {
            sb.append(c);
            contador++;

            if (contador == 4) {
                sb.append(" ");
                contador = 0;
            }
        }

        return sb.toString();
    }

    /**
     * Condition 1 takes the SAT payment code from the sale's receipts; any other condition uses
     * code "05". The label is followed by " (R$):" and the corrected total padded to 10
     * characters.
     */
    private String getFormaPagamento() throws Exception {
        StringBuilder s = new StringBuilder();

        if (this.venda.getCondicao().equals(1)) {
            String codigo = getCodigoMeioPagamentoForma();
            String meio = getDescricaoMeioPagamento(codigo);
            s.append(meio);
        } else {
            s.append(getDescricaoMeioPagamento("05"));
        }

        s.append(" (R$):");
        s.append(criarEspacoBranco(BigDecimalToNumber(new BigDecimal(venda.getValor_corrigido().floatValue())), 10));

        return (s.toString());
    }

    /*
    Método utilizado para localizar, a partir dos recebimentos da venda, o código do meio de pagamento
    que a forma de pagamento utiliza no SAT.
     */
    private String getCodigoMeioPagamentoForma() throws Exception {
        // Only the first matching row is used; if none is found, an exception stops the extract.
        String sql = "select forma_pagamento.* from conta_receber, recebimento_conta_receber, recebimento, forma_pagamento "
                + "where conta_receber.nvenda = " + venda.getCodigo()
                + " and conta_receber.ncodigo = recebimento_conta_receber.nconta_receber "
                + "and recebimento_conta_receber.nrecebimento = recebimento.ncodigo "
                + "and recebimento.nforma_pagto = forma_pagamento.ncodigo";

        ResultSet rs = Gerente.selecionaSQL(sql);
        if (rs.next()) {
            String retorno = rs.getString("cmeiopagsat");
            rs.close();
            return retorno;
        }

        rs.close();

        throw new Exception("Não foi possível localizar o código do meio de pagamento utilizado no SAT.");
    }

    /**
     * Counts the sale's receivables whose due date differs from the sale date and returns that
     * count.
     */
    public Integer localizarCondicaoPgto(Integer codigoVenda) throws Exception {
        ResultSet rs;
        rs = Gerente.selecionaSQL("select count(*) from venda, conta_receber where venda.ncodigo = " + codigoVenda
                + " and venda.ncodigo = conta_receber.nvenda and venda.ddata <> conta_receber.dvencimento");
        rs.next();
        int count = rs.getInt("count");
        rs.close();
        return count;
    }

    /*
    Método crido para encontrar o nome do meio de pagamento, dessa forma, o código da SAT pode aparecer aprensentando
    o nome do pagamento humanizado.
     */
    private String getDescricaoMeioPagamento(String codigo) {
        // Comparing from the literal side means a null or unknown code falls through to "Outros".
        if ("01".equals(codigo)) {
            return "Dinheiro";
        }
        if ("02".equals(codigo)) {
            return "Cheque";
        }
        if ("03".equals(codigo)) {
            return "Cartão de Crédito";
        }
        if ("04".equals(codigo)) {
            return "Cartão de Débito";
        }
        if ("05".equals(codigo)) {
            return "Crédito Loja";
        }
        if ("10".equals(codigo)) {
            return "Vale Alimentação";
        }
        if ("11".equals(codigo)) {
            return "Vale Refeição";
        }
        if ("12".equals(codigo)) {
            return "Vale Presente";
        }
        if ("13".equals(codigo)) {
            return "Vale Combustível";
        }

        return "Outros";
    }

    /**
     * Monta o QR Code do extrato a partir dos campos do retorno da venda no SAT.
     *
     * @return um instancia de {@link InputStream} com a imagem PNG do QR Code
     */
    public InputStream getQRCode() {
        // The QR text joins field 8 (with "CFe" removed) and fields 7, 9, 10 and 11 with pipes, so
        // the return must have at least 12 fields.
        String retornoSAT[] = venda.getRetornoVendaSAT().split("\\|");
        StringBuilder s = new StringBuilder();

        s.append(retornoSAT[8].replaceAll("CFe", ""));
        s.append("|");
        s.append(retornoSAT[7]);
        s.append("|");
        s.append(retornoSAT[9]);
        s.append("|");
        s.append(retornoSAT[10]);
        s.append("|");
        s.append(retornoSAT[11]);

        // The code is rendered as a 160x160 PNG, and the bytes are wrapped in an in-memory stream
        // for the report's qrcode parameter.
        ByteArrayOutputStream baos = QRCode.from(s.toString()).to(ImageType.PNG).withSize(160, 160).stream();
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        return bais;
    }

    /**
     * The sale's surcharge and discount percentages are applied to the item's product total, each
     * rounded to 2 decimals, and the tax rate from produto's NCM is then applied. For example,
     * 50.00 with a 10 percent discount gives 45.00, and a rate of 30 gives 13.50.
     */
    private BigDecimal calcularImposto(ItemDaVenda iv) throws Exception {
        BigDecimal porcentagemAcrescimo = venda.getPorcentagemAcrescimos();
        BigDecimal porcentagemDesconto = venda.getPorcentagemDescontos();
        BigDecimal aliquotaItemVenda = iv.getAliquotaNCMItemVenda(produto.getNcm(), produto.getExcecao());
        BigDecimal valorAcrescimo = iv.getTotalProduto().multiply(porcentagemAcrescimo).divide(Constantes.CEM, 2, Constantes.ROUNDING_MODE);
        BigDecimal valorDesconto = iv.getTotalProduto().multiply(porcentagemDesconto).divide(Constantes.CEM, 2, Constantes.ROUNDING_MODE);
        BigDecimal valorFinalProduto = iv.getTotalProduto().add(valorAcrescimo).subtract(valorDesconto);
        BigDecimal valorImposto = getImpostoItemVenda(valorFinalProduto, aliquotaItemVenda);

        return valorImposto;
    }

    private BigDecimal getImpostoItemVenda(BigDecimal valor, BigDecimal aliquota) {
        return valor.multiply(aliquota).divide(Constantes.CEM, 2, Constantes.ROUNDING_MODE);
    }

    /**
     * Transforme o número decimal grande BigDecimal em uma formato números.
     *
     * @param b O BigDecimal à ser formatado.
     * @return um {@link String} que representa o número com o formato que o
     * sistema utiliza.
     */
    private String BigDecimalToNumber(BigDecimal b) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat.format(b.floatValue());
    }

    /**
     * Uses the default locale's currency format, symbol included, with exactly two fraction
     * digits.
     */
    private String BigDecimalToCurrency(BigDecimal bigDecimal) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat.format(bigDecimal.floatValue());
    }

    /**
     * Left-pads with spaces up to tamanho; text that is already long enough is returned unchanged.
     * For example, "5,00" with 10 gets six leading spaces.
     */
    private String criarEspacoBranco(String texto, int tamanho) {
        String result = texto;

        while (result.length() < tamanho) {
            result = " " + result;
        }

        return result;
    }
}
