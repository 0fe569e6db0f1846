/*
 * Holds one instalment's number, value and due date as strings. Each setter rejects bad input by
 * showing a message on the parent shell and returning false, without storing the value.
 */
package elneRix.modelo;

import elneRix.uteis.MostrarMensagem;

import limasoftware.conversao.ConverteDatas;

import org.eclipse.swt.widgets.Shell;

/**
 * Dados de uma parcela, validados ao serem definidos
 */
public class Parcela
{
    private String parcela;
    private String valor;
    private String vencimento;
    private Shell pai;

    public Parcela(Shell Pai)
    {
        this.pai = Pai;
    }

    public String getParcela()
    {
        return this.parcela;
    }

    /**
     * Accepts any non-empty string. For example, setParcela("") shows the message, returns false
     * and keeps the previous value; a null argument throws.
     */
    public boolean setParcela(String parcela)
    {
        if (parcela.length() > 0)
        {
            this.parcela = parcela;
            return true;
        }
        else
        {
            new MostrarMensagem(pai, "Verifique o número de parcela informado!");
            return false;
        }
    }

    public String getValor()
    {
        return this.valor;
    }

    public boolean setValor(String valor)
    {
        if (valor.length() > 0)
        {
            this.valor = valor;
            return true;
        }
        else
        {
            new MostrarMensagem(pai, "O campo valor não foi informado corretamente!");
            return false;
        }
    }

    public String getVencimento()
    {
        return this.vencimento;
    }

    /**
     * The date is checked only by converting it to database format, and the field keeps the
     * original user-format string, not the converted one.
     */
    public boolean setVencimento(String vencimento)
    {
        if (ConverteDatas.changeDateUserDb(vencimento).length() > 0)
        {
            this.vencimento = vencimento;
            return true;
        }
        else
        {
            new MostrarMensagem(pai, "Verifique a data de vencimento informada!");
            return false;
        }
    }
}
