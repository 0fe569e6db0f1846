/*
 * Models a budget header stored in the orcamento table. abrirOrcamento checks the date, takes the
 * next key into codigo and inserts the row, binding hora, obs and validade as statement
 * parameters. carregar reads a row into a new instance. The four money fields default to zero;
 * ItemDoOrcamento.calcularValorOrcamento recomputes them in the database as items are added. The
 * static helpers compare the budget value with the catalog value of its items to give a discount
 * percentage.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import limasoftware.conversao.ConverteNumeros;

public class Orcamento {

  private Integer codigo;
  private Integer cliente;
  private Date data;
  private String hora;
  private String obs;
  private String validade;
  private Integer vendedor;
  /**
   * Primitive floats, so a budget whose values were never set inserts zeros here.
   */
  private float precoCusto;
  private float precoVenda;
  private float margemLucro;
  private float valorLucro;

  private boolean validarDados() {
    this.data = getData();
    if (data == null) {
      MostrarMensagem.exibirMensagem("Verifique a data do orçamento!");
      return false;
    }
    return true;
  }

  public boolean abrirOrcamento() {
    try {
      if (!this.validarDados()) {
        return false;
      }
      // The key is kept in codigo before the insert so getCodigo returns it to the caller.
      this.codigo = Integer.parseInt(nextID());

      // Observacao e validade sao textos livres, passados como parametros
      String sql = new StringBuilder().
              append("insert into orcamento values (").append(this.codigo).append(",").
              append(this.cliente).append(",").append(Uteis.formatarDataSQL(this.data)).append(",").
              append("?,?,").append(
              this.vendedor).append(",").append("?,").
              append(this.precoCusto).append(",").append(this.precoVenda).append(",").append(
              this.margemLucro).append(",").append(this.valorLucro).append(");").toString();

      PreparedStatement inserir = Gerente.getPreparedStatement(sql);
      // String.valueOf turns a null field into the text "null" rather than SQL NULL.
      inserir.setString(1, String.valueOf(this.hora));
      inserir.setString(2, String.valueOf(this.obs));
      inserir.setString(3, String.valueOf(this.validade));
      inserir.execute();
      return true;
    } catch (Exception exe) {
      exe.printStackTrace();
      return false;
    }
  }

  public String nextID() {
    return Gerente.mostrarProximoCodigo("orcamento");
  }

  public String excluirOrcamento() {
    // Deletes only the header row by the current codigo; the executaSQL result is not used and
    // "ok" is returned in every case.
    Gerente.executaSQL(new StringBuilder().append("delete from orcamento where ncodigo = ").append(getCodigo()).
            toString());

    return "ok";
  }

  /**
   * Fills and returns a separate instance without changing this one; any exception while reading
   * gives null.
   */
  public Orcamento carregar(Integer id) {
    try {
      Orcamento o = new Orcamento();
      ResultSet rs = Gerente.selecionaSQL(
              new StringBuilder().append("select * from orcamento where ncodigo = ").append(id).
              toString());
      rs.next();
      o.setCodigo(rs.getInt("ncodigo"));
      o.setCliente(rs.getInt("ncliente"));
      o.setData(rs.getDate("ddata"));
      o.setHora(rs.getString("thora"));
      o.setMargemLucro(rs.getFloat("nmargem_lucro"));
      o.setObs(rs.getString("cobs"));
      o.setPrecoCusto(rs.getFloat("npreco_custo"));
      o.setPrecoVenda(rs.getFloat("npreco_venda"));
      o.setValidade(rs.getString("cvalidade"));
      o.setValorLucro(rs.getFloat("nvalor_lucro"));
      o.setVendedor(rs.getInt("nvendedor"));
      rs.close();
      return o;
    } catch (Exception exe) {
      exe.printStackTrace();
      return null;
    }
  }

  public static String getPercentagemDeDescontoOrcamento(Float valorOrcamentoFloat,
          Float valorRealParaVendaFloat) throws Exception {
    BigDecimal percentagemDesconto = BigDecimal.ZERO;
    BigDecimal valorRealParaVenda = BigDecimal.ZERO;
    BigDecimal valorOrcamento = BigDecimal.ZERO;
    BigDecimal cem = BigDecimal.ZERO;

    // String.valueOf keeps the floats' short decimal form instead of their binary expansion.
    valorOrcamento = new BigDecimal(String.valueOf(valorOrcamentoFloat));
    valorRealParaVenda = new BigDecimal(String.valueOf(valorRealParaVendaFloat));
    cem = new BigDecimal(String.valueOf(100));
    // A zero catalog value, or a budget above it, leaves the result at zero.
    if (valorRealParaVenda.signum() != 0 && valorRealParaVenda.compareTo(valorOrcamento) >= 0) {
      // Mode 6 is ROUND_HALF_EVEN at ten decimals: catalog 200 and budget 150 give 15000 / 200 =
      // 75, and 100 - 75 = 25 percent.
      percentagemDesconto = valorOrcamento.multiply(cem);
      percentagemDesconto = percentagemDesconto.divide(valorRealParaVenda, 10, 6);
      percentagemDesconto = cem.subtract(percentagemDesconto);
    }
    return ConverteNumeros.changeNumberDbUser(percentagemDesconto.toString());
  }

  public static Float getValorRealParaVenda(Integer codigoOrcamento) throws Exception {
    Float valorRealParaVenda = 0F;
    // Uses each product's current sale price times quantity, so the value follows later catalog
    // changes rather than the prices stored on the items.
    String sql = new StringBuilder().append("select sum((produto.npreco_venda) * nqtde)").
            append("as valor from produto, item_orcamento").
            append(" where item_orcamento.nproduto = produto.ncodigo").
            append(" and item_orcamento.norcamento = ").append(codigoOrcamento).toString();
    ResultSet rs = Gerente.selecionaSQL(sql);
    if (rs.next()) {
      // getFloat returns 0 for SQL NULL, so a budget without items gives 0.
      valorRealParaVenda = rs.getFloat("valor");
    }
    rs.close();
    return valorRealParaVenda;
  }

  public Integer getCodigo() {
    return this.codigo;
  }

  public void setCodigo(Integer codigo) {
    this.codigo = codigo;
  }

  public Integer getCliente() {
    return this.cliente;
  }

  public void setCliente(Integer cliente) {
    this.cliente = cliente;
  }

  public Date getData() {
    return this.data;
  }

  public void setData(Date data) {
    this.data = data;
  }

  public String getHora() {
    return this.hora;
  }

  public void setHora(String hora) {
    this.hora = hora;
  }

  public String getObs() {
    return this.obs;
  }

  public void setObs(String obs) {
    this.obs = obs;
  }

  public String getValidade() {
    return this.validade;
  }

  public void setValidade(String validade) {
    this.validade = validade;
  }

  public Integer getVendedor() {
    return this.vendedor;
  }

  public void setVendedor(Integer vendedor) {
    this.vendedor = vendedor;
  }

  public float getPrecoCusto() {
    return precoCusto;
  }

  public void setPrecoCusto(float precoCusto) {
    this.precoCusto = precoCusto;
  }

  public float getPrecoVenda() {
    return precoVenda;
  }

  public void setPrecoVenda(float precoVenda) {
    this.precoVenda = precoVenda;
  }

  public float getMargemLucro() {
    return margemLucro;
  }

  public void setMargemLucro(float margemLucro) {
    this.margemLucro = margemLucro;
  }

  public float getValorLucro() {
    return valorLucro;
  }

  public void setValorLucro(float valorLucro) {
    this.valorLucro = valorLucro;
  }
}
