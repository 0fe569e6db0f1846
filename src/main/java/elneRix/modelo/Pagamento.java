/*
 * Records and reverses payments in the pagamento table through Gerente. registrarPagamento
 * converts the value and date the user typed into database format, finds the payment method and
 * inserts a row under the next code. estornarPagamento marks the linked payable accounts as unpaid
 * and then deletes the payment.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;


import limasoftware.conversao.ConverteDatas;
import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.widgets.Shell;

public class Pagamento 
{

    /**
     * Parent shell passed to the messages and to FormaPagamento.
     */
    private Shell pai;

    /**
     * Returns the new payment code, or an empty string when input is rejected, the insert fails or
     * an exception occurs; exceptions are swallowed without a message.
     */
    public String registrarPagamento(String valor, String formaPagamento, String data, String hora)
    {
        try
        {
            valor = ConverteValores.changeValUserDb(valor);
            
            // An empty converted string means the value could not be converted.
            if(valor.length() == 0)
            {
                new MostrarMensagem(pai, "Verifique o valor informado!");
                return "";
            }

            // When the lookup returns null, this method ends without showing a message of its own.
            FormaPagamento forma = new FormaPagamento(pai).localizarFormaPagamento(formaPagamento, true);

            if(forma == null)
                return "";

            data = ConverteDatas.changeDateUserDb(data);

            if(data.length() == 0)
            {
                new MostrarMensagem(pai, "Verifique a data do pagamento!");
                return "";
            }

            String codigo = mostrarProximoCodigo();
            if(!Gerente.executaSQL(new StringBuilder("insert into pagamento values(").append(codigo)
            .append(",").append(valor).append(",").append(forma.getCodigo()).append(",")
            .append("'").append(data).append("'").append(",'").append(hora).append("')").toString()))
                return "";

            return codigo;
        }
        catch(Exception e)
        {
            return "";
        }
    }

    public String mostrarProximoCodigo()
    {
        return Gerente.mostrarProximoCodigo("pagamento");
    }

    public static boolean estornarPagamento(String codigoPagamento)
    {
        boolean result = false;

        // Sets npago to 0 on every conta_pagar linked to this payment through
        // pagamento_conta_pagar.
        String sql = new StringBuilder("update conta_pagar set npago = 0 where ncodigo in (select nconta_pagar from pagamento_conta_pagar where npagamento =")
        .append(codigoPagamento).append(")").toString();

        result = Gerente.executaSQL(sql);

        // The delete runs only if the reset succeeded, so a failed reset leaves the payment in
        // place.
        if(result)
            result = Gerente.executaSQL(new StringBuilder("delete from pagamento where ncodigo = ").append(codigoPagamento).toString());

        return result;
    }
}
