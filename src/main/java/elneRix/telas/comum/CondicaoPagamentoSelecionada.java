/*
 * Plain holder that pairs a payment condition's code with a selected value; it has no logic of its
 * own.
 */
package elneRix.telas.comum;

public class CondicaoPagamentoSelecionada {

    private long codigoDaCondicao;

    /**
     * Boxed Float, so it can stay null until set, while the long code defaults to 0.
     */
    private Float valorSelecionado;

    public long getCodigoDaCondicao() {

        return codigoDaCondicao;
    }

    public void setCodigoDaCondicao(long codigoDaCondicao) {

        this.codigoDaCondicao = codigoDaCondicao;
    }

    public Float getValorSelecionado() {

        return valorSelecionado;
    }

    public void setValorSelecionado(Float valorSelecionado) {

        this.valorSelecionado = valorSelecionado;
    }
}
