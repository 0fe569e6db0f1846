/*
 * Calls the SAT native library through JNA. The constructor reads the activation code, loads any
 * auxiliary libraries listed in configuration separated by ";", and then loads the main library.
 * Each device call uses a new session number taken from a database generator. Static helpers split
 * the pipe-separated returns: field 1 is compared with fixed status codes, field 8 is the key, and
 * field 6 is Base64-encoded XML.
 */
package elneRix.uteis.sat;

import com.sun.jna.Native;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;

import java.sql.ResultSet;
import java.util.Base64;

/**
 * Classe criada para se comunicar com a SAT através da DLL.
 */
public class SatUtil {

    private SATLib sat = null;
    private String codigoAtivacao = null;

    public SatUtil() throws Exception {
        this.codigoAtivacao = ConfigSistema.getCodigoAtivacaoSat();

        if (!ConfigSistema.getDllsAux().isEmpty()) {
            String dlls[] = ConfigSistema.getDllsAux().split(";");

            for (String dll : dlls) {
                // System.load needs absolute paths; these libraries are loaded before the main
                // one.
                System.load(dll);
            }
        }

        sat = (SATLib) Native.loadLibrary(ConfigSistema.getCaminhoDll(), SATLib.class);
    }

    public String enviarDadosVenda(String dadosVenda) throws Exception {
        // A new session number is drawn for each call; if getSequencialSat returns null, unboxing
        // it to int throws NullPointerException.
        String retorno = sat.EnviarDadosVenda(getSequencialSat(), codigoAtivacao, dadosVenda);
        return retorno;
    }

    public static boolean isVendaRealizadaComSucesso(String retorno) {
        return analisarCodigo("06000", retorno);
    }

    /**
     * Analise o retorno da DLL para verificar o código retornado está sendo igual.
     *
     * @return o resultado da comparação.
     */
    private static boolean analisarCodigo(String codigo, String retorno) {
        // Reads the second field, so a return with no "|" throws ArrayIndexOutOfBoundsException.
        String campo = getCampo(retorno, 1);
        return codigo.equals(campo);
    }

    public String consultarStatusOperacional() throws Exception {
        String retorno = sat.ConsultarStatusOperacional(getSequencialSat(), codigoAtivacao);
        return retorno;
    }

    public boolean isSatOperacional() throws Exception {
        return analisarCodigo("10000", consultarStatusOperacional());
    }

    public static boolean isCancelamentoRealizado(String retorno) {
        return analisarCodigo("07000", retorno);
    }

    private static String getCampo(String retorno, int posicao) {
        String vetor[] = retorno.split("\\|");
        String campo = vetor[posicao];
        return campo;
    }

    public static String getChaveCFe(String retorno) {
        return getCampo(retorno, 8);
    }

    public String cancelarUltimaVenda(String xmlDadosCancelamento, String chave) throws Exception {
        String retorno = sat.CancelarUltimaVenda(getSequencialSat(), codigoAtivacao, chave, xmlDadosCancelamento);
        return retorno;
    }

    /**
     * Gera o próximo valor do Sequencial alimentado para a SAT
     *
     * @return A instancia de {@link Integer} com o valor alimentado para à SAT
     */
    private Integer getSequencialSat() {
        try {
            ResultSet rs;

            // Firebird's gen_id increments the generator by 1 and returns the new value; on any
            // failure the stack trace is printed and null is returned.
            rs = Gerente.selecionaSQL("select gen_id(sequencial_sat, 1) from rdb$database");

            rs.next();
            String result = rs.getString("gen_id");
            rs.close();
            return Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] getXML(String retorno) throws Exception {
        // The MIME decoder accepts line breaks inside the Base64 text of field 6.
        return Base64.getMimeDecoder().decode(getCampo(retorno, 6));
    }
}
