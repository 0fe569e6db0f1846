/*
 * Builds and prints the receipt for a sale that was cancelled through the SAT device. The
 * constructor loads the customer, the establishment and its city, and extracts the access keys
 * from the cancellation and original-sale replies with the CFe text removed. gerarExtrato fills a
 * parameter map with establishment data, the customer document, the amount, numbers sliced from
 * the keys, the keys grouped in fours, and PNG QR codes built from pipe-delimited reply fields. It
 * then hands the map to RelatorioSimples with the satcancelamento.jasper layout. Every key-based
 * getter depends on the fields the constructor sets.
 */
package elneRix.uteis.sat;

import elneRix.impressos.RelatorioSimples;
import elneRix.modelo.Cidade;
import elneRix.modelo.Cliente;
import elneRix.modelo.Estabelecimento;
import elneRix.modelo.Venda;
import elneRix.uteis.Uteis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import limasoftware.conversao.ConverteDatas;
import limasoftware.formatacao.Formatacao;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class GerarExtratoCancelamentoSAT {

	private Venda venda;
        /**
         * These initial instances exist only to call the lookup methods. The constructor replaces
         * them with the lookup results.
         */
        private Estabelecimento estabelecimento = new Estabelecimento();        
        private Cliente cliente = new Cliente();
        private Cidade cidade = new Cidade();
        /**
         * Both keys are stored with the CFe text removed, and the substring getters index into
         * them by fixed positions.
         */
        private String chaveCancelamentoCfe, chaveVenda;        
        
	/**
	 * Both replies on the venda must contain a key; otherwise the later substrings and splits
	 * fail.
	 */
	public GerarExtratoCancelamentoSAT(Venda venda) {
                this.venda = venda;
                this.cliente = cliente.localizarCliente(venda.getCliente());
                this.estabelecimento = this.estabelecimento.localizarEstabelecimento();
                this.cidade = this.cidade.localizarCidade(this.estabelecimento.getCidade(),true);                 
                // replaceAll removes every occurrence of CFe, not only a prefix. The same stripped
                // key feeds the barcode parameter and the number extraction.
                chaveCancelamentoCfe = SatUtil.getChaveCFe(venda.getRetornoCancelamentoSAT());
                chaveCancelamentoCfe = chaveCancelamentoCfe.replaceAll("CFe", "");
                chaveVenda = SatUtil.getChaveCFe(venda.getRetornoVendaSAT());
                chaveVenda = chaveVenda.replaceAll("CFe", "");                 
	}

	public void gerarExtrato() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();                
                map.put("fantasia", this.estabelecimento.getFantasia());
                map.put("razao", this.estabelecimento.getRazaoSocial());
                map.put("logradouro", this.estabelecimento.getEndereco());                
                map.put("bairro", this.estabelecimento.getBairro());
                map.put("cidade", this.cidade.getNome());
                map.put("cnpj", Formatacao.formatarCnpj(this.estabelecimento.getCnpj()));
                map.put("IE", this.estabelecimento.getIe());
                map.put("IM", "");
                map.put("cep", Formatacao.formatarCep(this.estabelecimento.getCep()));                  
                map.put("numeroDocumentoVenda", getNumeroDocumentoCancelamento()); 
                // Customer code 1 gets an empty document. Any other customer gets a masked CPF or
                // CNPJ, or an empty string when neither validates.
                map.put("cpfcnpj", (this.cliente.getCodigo() == 1 ? "" : getDocumentoFormatado()));
                // The amount passes through float twice before being formatted.
                map.put("valorCupom", bigDecimalToCurrency(new BigDecimal(venda.getValor_corrigido().floatValue())));
                map.put("numeroSatVenda", getNumeroSerieSAT());
                // The converted sale date and the stored hora text are joined with a space.
                String dataVenda = ConverteDatas.convDateBeanUser(venda.getData()) + " " + venda.getHora();
                map.put("dataHoraVenda", dataVenda);
		map.put("chaveFormatadaCancelamento", this.getChaveFormatada(this.chaveCancelamentoCfe));
		map.put("chaveCodigoBarrasSatCancelamento", this.chaveCancelamentoCfe);
		map.put("qrcodeCancelamento", this.getQrCodeCancelamento());
                map.put("numeroSatCancelamento", this.getNumeroSerieSAT());
                // The cancellation time is the local clock when printing, not a value taken from
                // the device reply.
                map.put("dataHoraCancelamento", this.getDataHoraCancelamento());
                map.put("chaveFormatadaVenda", this.getChaveFormatada(this.chaveVenda));
		map.put("chaveCodigoBarrasSatVenda", this.chaveVenda);
		map.put("qrcodeVenda", this.getQrCode());                
		RelatorioSimples rel = new RelatorioSimples();
		rel.setNomeArquivoJasper("satcancelamento.jasper");
		rel.setParametros(map);
		rel.start();
	}

        /**
         * CPF is tried first, then CNPJ. A value passing neither yields an empty string.
         * Non-digits left after mask removal escape as NumberFormatException from the validators.
         */
        private String getDocumentoFormatado()
        {
            String resultado = "";
            
            if (Uteis.validarCPF(this.cliente.getCnpjCpf())) {
                resultado = Formatacao.formatarCpf(this.cliente.getCnpjCpf());
            }else if (Uteis.validarCnpj(this.cliente.getCnpjCpf())) {
                resultado = Formatacao.formatarCnpj(this.cliente.getCnpjCpf());
            }
            
            return resultado;
        }    
        
	/**
	 * A space is appended after every fourth character, so "123456789" becomes "1234 5678 9". A
	 * key whose length is a multiple of four ends with a trailing space.
	 */
	private String getChaveFormatada(String numero) throws Exception {
		char[] chave = numero.toCharArray();
		StringBuilder sb = new StringBuilder();
		int contador = 0;
                for(char c : chave)
                {
                    sb.append(c);
                    if (++contador == 4) {
                        sb.append(" ");
                        contador = 0;
                    }
                }
                
		return sb.toString();
	}
        
        private String bigDecimalToCurrency(BigDecimal bigDecimal) {
            // Uses the default locale's currency symbol and separators, fixed at exactly two
            // decimals.
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(2);
            return numberFormat.format(bigDecimal.floatValue());
        }
        
        /**
         * The reply is split on a literal pipe (escaped because split takes a regex). Fields 8
         * (with CFe removed), 7, 9, 10 and 11 are joined in that order with pipes and encoded as a
         * 160x160 PNG. A reply with fewer than 12 fields throws ArrayIndexOutOfBoundsException.
         */
        private InputStream getQrCodeCancelamento() throws Exception{
            String[] retornoSAT = venda.getRetornoCancelamentoSAT().split("\\|");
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
            ByteArrayOutputStream baos = QRCode.from(s.toString()).to(ImageType.PNG).withSize(160, 160).stream();
            // The stream wraps an in-memory byte copy, so the report can read the image without
            // any file.
            InputStream bais = new ByteArrayInputStream(baos.toByteArray());            
            return bais;            
        }
        
        /**
         * The same field order and image size, applied to the original sale reply instead of the
         * cancellation reply.
         */
        private InputStream getQrCode() throws Exception{
            String[] retornoSAT = venda.getRetornoVendaSAT().split("\\|");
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
            ByteArrayOutputStream baos = QRCode.from(s.toString()).to(ImageType.PNG).withSize(160, 160).stream();
            InputStream bais = new ByteArrayInputStream(baos.toByteArray());            
            return bais;            
        }        
        // EXTRAI A PARTIR DA CHAVE DE CANCELAMENTO
        private String getNumeroDocumentoCancelamento() {
            // Takes the six characters at indexes 31 through 36 of the stripped cancellation key.
            String documento = this.chaveCancelamentoCfe.substring(31,37);            
            return documento;
        } 
        // EXTRAI A PARTIR DA CHAVE DA VENDA
        private String getNumeroSerieSAT() {
            // Takes the nine characters at indexes 22 through 30 of the stripped sale key.
            // gerarExtrato uses this one value for both the sale and cancellation serial
            // parameters.
            String serie = this.chaveVenda.substring(22,31);
            return serie;
        }     
        
        private String getDataHoraCancelamento() {
            // Builds a fresh formatter on each call, formatting the local time at the moment the
            // report is filled.
            return (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(new Date());
        } 
}
