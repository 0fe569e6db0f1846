/*
 * Maps one service order row of the ordem table to a mutable bean and runs its SQL directly
 * through Gerente. abrirOrdem validates the fields, takes the next code from Gerente, inserts the
 * row and stores the code only if the insert succeeds. fecharOrdem, excluirOrdem and the two type
 * switches then find the row by that codigo, so codigo must be set first, either by abrirOrdem or
 * by setCodigo. localizarOrdem builds a fresh instance from a stored row, and the static helpers
 * read codes, numbers and the linked aparelho rows.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

public class Ordem 
{
    /**
     * Primary key ncodigo; it stays null until abrirOrdem succeeds or a caller sets it, and every
     * update and delete in this class filters on it.
     */
    private Integer codigo;
    private Integer cliente;
    private Integer numero;
    private Date data;
    private String hora;
    /**
     * Checked for null only when closing; abrirOrdem does not write this field.
     */
    private Float valor;
    private Date garantia;
    private String atendente;
    private String obs;
    /**
     * The two switch methods below set this to the literal 'Ordem' or 'Orçamento'.
     */
    private String tipo;
    private Float valorOrcamento;
    private Date retirada;

    private boolean validarValor()
    {
        if(valor == null)
        {
            MostrarMensagem.exibirMensagem("Verifique o valor informado!");
            return false;
        }

        return true;
    }

    private boolean validarValorOrcamento()
    {
        if(valorOrcamento == null)
        {
            MostrarMensagem.exibirMensagem("Verifique o valor do orçamento!");
            return false;
        }

        return true;
    }

    /**
     * Opening requires only valorOrcamento; valor is checked later, in fecharOrdem.
     */
    private boolean validarDados()
    {
        if(!validarValorOrcamento())
            return false;
            
        return true;
    }
    
    public boolean abrirOrdem()
    {
        try
        {
            if(!validarDados())
            return false;

            // The insert values are positional, so their order (code, cliente, data, a literal 0,
            // garantia, atendente, obs, hora, tipo, valorOrcamento, retirada, numero) must match
            // the table's column order. A null atendente or obs throws on trim, and the catch
            // turns that into false.
            String proximoCodigo = mostrarProximoCodigo();

            // Aspas simples nos textos livres são duplicadas para não quebrar o SQL
            if (!Gerente.executaSQL(new StringBuilder("insert into ordem values (").append(proximoCodigo).append(",")
                    .append(cliente).append(",").append(Uteis.formatarDataSQL(data)).append(",").append(0).append(",")
                    .append(Uteis.formatarDataSQL(garantia)).append(",").append("'").append(atendente.trim().replace("'", "''")).append("'").append(",")
                    .append("'").append(obs.trim().replace("'", "''")).append("'").append(",").append("'").append(hora).append("'").append(",")
                    .append("'").append(tipo).append("'").append(",").append(valorOrcamento).append(",").append(Uteis.formatarDataSQL(retirada)).append(",")
                    .append(numero).append(")").toString()))
                return false;

            // Stored only after the insert returns true, so a failed insert leaves codigo
            // unchanged; for example, proximoCodigo "15" becomes codigo 15.
            setCodigo(Integer.valueOf(proximoCodigo));

            return true;
        }
        catch(Exception exe)
        {
            // Any exception is printed and reported as false, including a non-numeric code from
            // Gerente reaching Integer.valueOf.
            exe.printStackTrace();
            return false;
        }
    }

    public boolean fecharOrdem()
    {
        try
        {
            if(!validarValor())
                return false;

            // Sets the client's last purchase date to today. The result of this update and of the
            // next one is ignored, so the method returns true even if either statement fails.
            Gerente.executaSQL(new StringBuilder("update cliente set ddata_ultima_compra = ")
            .append(Uteis.formatarDataSQL(new Date())).append(" where ncodigo = ").append(cliente).toString());

            // nvalor is written as a quoted value, and tipo and garantia are rewritten from the
            // current fields.
            Gerente.executaSQL(new StringBuilder("update ordem set nvalor = '").append(valor)
            .append("',ctipo = '").append(this.getTipo()).append("',dgarantia = ")
            .append(Uteis.formatarDataSQL(garantia)).append(" where ncodigo = ").append(this.codigo).toString());

            return true;
        }
        catch(Exception exe)
        {
            exe.printStackTrace();
            return false;
        }
    }

    public static String mostrarProximoNumero()
    {
        try
        {
            // gen_id with step 1 advances the NUMERO_ORDEM_SERVICO generator on every call, so
            // each call uses up a number even if that number is never stored.
            ResultSet rs = Gerente.selecionaSQL("select gen_id(NUMERO_ORDEM_SERVICO,1) from rdb$database;");
            rs.next();

            // The column is read by the label gen_id; if no row came back, this throws and the
            // method returns an empty string.
            String numero = rs.getString("gen_id");
            rs.close();

            return numero;
        }
        catch(Exception exe)
        {
            exe.printStackTrace();
            return "";
        }
    }
    
    public static String mostrarProximoCodigo()
    {
        // Gerente works out the code from the table name, and the string it returns is placed
        // directly into the insert.
        return Gerente.mostrarProximoCodigo("ordem");
    }

    /**
     * Returns the open ResultSet of the order's aparelho_ordem rows sorted by ncodigo; the caller
     * must close it.
     */
    public static ResultSet mostrarAparelhos(Integer codigoOrdem)
    {
        return Gerente.selecionaSQL(new StringBuilder("select * from aparelho_ordem where nordem = ")
        .append(codigoOrdem).append(" order by ncodigo").toString());
    }

    /**
     * Deletes by the current codigo and returns Gerente's success flag.
     */
    public boolean excluirOrdem()
    {
        return Gerente.executaSQL(new StringBuilder("delete from ordem where ncodigo = ")
                .append(this.getCodigo()).toString());
    }
    
    /**
     * Reads the row into a new Ordem and ignores this instance's fields. It returns null when
     * anything fails, including when no row matches, because the getters throw after next() has
     * returned false.
     */
    public Ordem localizarOrdem(Integer codigo)
    {
        try 
        {
            Ordem ordem = new Ordem();
            ResultSet rs = Gerente.selecionaSQL(new StringBuilder("select * from ordem where ncodigo = ").append(codigo).toString());
            rs.next();

            ordem.setAtendente(rs.getString("catendente"));
            ordem.setCliente(rs.getInt("ncliente"));
            ordem.setCodigo(rs.getInt("ncodigo"));
            ordem.setData(rs.getDate("ddata"));
            ordem.setGarantia(rs.getDate("dgarantia"));
            ordem.setHora(rs.getString("thora"));
            ordem.setObs(rs.getString("cobs"));
            // getInt and getFloat return 0 for SQL NULL, so a NULL nvalor comes back as 0.0 rather
            // than null and passes validarValor.
            ordem.setValor(rs.getFloat("nvalor"));
            ordem.setNumero(rs.getInt("nnumero"));
            ordem.setTipo(rs.getString("ctipo"));
            ordem.setRetirada(rs.getDate("dretirada"));
            ordem.setValorOrcamento(rs.getFloat("nvalor_orcamento"));

            rs.close();

            return ordem;
        } 
        catch (Exception exe)
        {
            exe.printStackTrace();
            return null;
        }
    }

    public boolean alterarParaOrcamento()
    {
        // The field changes before the update runs, so it reads 'Orçamento' in memory even when
        // the update returns false.
        this.setTipo("Orçamento");
        return Gerente.executaSQL(new StringBuilder("update ordem set ctipo = 'Orçamento' where ncodigo = ")
        .append(codigo).toString());
    }

    public boolean alterarParaOrdem()
    {
        // Same order as alterarParaOrcamento: the in-memory tipo becomes 'Ordem' whether or not
        // the update succeeds.
        this.setTipo("Ordem");
        return Gerente.executaSQL(new StringBuilder("update ordem set ctipo = 'Ordem' where ncodigo = ")
        .append(codigo).toString());
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public Integer getCliente() {
        return cliente;
    }

    public void setCliente(Integer cliente) {
        this.cliente = cliente;
    }

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }
    
    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public Float getValor() {
        return valor;
    }

    public void setValor(Float valor) {
        this.valor = valor;
    }

    public Date getGarantia() {
        return garantia;
    }

    public void setGarantia(Date garantia) {
        this.garantia = garantia;
    }

    public String getAtendente() {
        return atendente;
    }

    public void setAtendente(String atendente) {
        this.atendente = atendente;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Float getValorOrcamento() {
        return valorOrcamento;
    }

    public void setValorOrcamento(Float valorOrcamento) {
        this.valorOrcamento = valorOrcamento;
    }

    public Date getRetirada() {
        return retirada;
    }

    public void setRetirada(Date retirada) {
        this.retirada = retirada;
    }
}
