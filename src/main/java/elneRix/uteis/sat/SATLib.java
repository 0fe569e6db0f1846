package elneRix.uteis.sat;

import com.sun.jna.Library;

/**
 * Interface utilizada com o Java Native Access para referenciar às DLLs da SAT Fiscal
 */
public interface SATLib extends Library {

    /**
     * JNA binds these methods by name, so names and parameter order must match the native
     * library's exported functions.
     */
    public String EnviarDadosVenda(int numeroSessao, String codAtivacao, String dadosVenda);

    public String ConsultarStatusOperacional(int numeroSessao, String codAtivacao);

    public String CancelarUltimaVenda(int numeroSessao, String codAtivacao, String chave, String dadosCancelamento);
}
