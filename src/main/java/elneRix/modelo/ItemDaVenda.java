/*
 * Models one line of a sale. The constructors or setters fill the product code, sale code,
 * quantity, unit price and cost. validarAtributos checks that quantity and unit price are present,
 * and incluirItemVenda works out the line discount or surcharge against the product's sale price
 * before inserting a row into item_venda. getValorUnitarioBruto and getValorTotalBruto read the
 * desconto and acrescimo that incluirItemVenda or the setters leave behind, so one of those must
 * run first. The other methods query through Gerente for a sale's items, a customer's latest
 * purchases, quantity sums and NCM tax rates.
 */
package elneRix.modelo;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import limasoftware.uteis.Saida;

import org.eclipse.swt.widgets.Shell;

public class ItemDaVenda {

  private Integer produto;
  private Integer codigoVenda;
  private Float qtde;
  private Float unitario;
  /**
   * Line-level amounts for the whole quantity, not per unit; they stay null after construction
   * until incluirItemVenda or the setters fill them.
   */
  private Float desconto;
  private Float acrescimo;
  private Float total;
  private Float precoCusto;
  /**
   * Parent window for the message dialogs raised by validation and insertion; the no-argument
   * constructor leaves it null.
   */
  private Shell pai;

  public ItemDaVenda(Shell pai, Integer codigoDaVenda, Integer codigoProduto,
          Float qtdeProduto, Float valorUnitario, Float precoCusto) {
    this.pai = pai;
    this.produto = codigoProduto;
    this.qtde = qtdeProduto;
    this.unitario = valorUnitario;
    this.codigoVenda = codigoDaVenda;
    this.precoCusto = precoCusto;
  }

  public ItemDaVenda(Shell Pai) {
    this.pai = Pai;
  }

  public ItemDaVenda() {
  }

  // Valor unitario sem o desconto e sem o acrescimo rateados por unidade
  public BigDecimal getValorUnitarioBruto() {
    // Spreads the line surcharge and discount back over each unit at ten decimals; qtde must be
    // non-zero whenever either is positive, and both must be set because the comparisons unbox
    // them.
    BigDecimal acm = acrescimo > 0 ? new BigDecimal(acrescimo).divide(new BigDecimal(qtde), 10, RoundingMode.HALF_UP) : BigDecimal.ZERO;
    BigDecimal des = desconto > 0 ? new BigDecimal(desconto).divide(new BigDecimal(qtde), 10, RoundingMode.HALF_UP) : BigDecimal.ZERO;

    // Adding back the discount and removing the surcharge restores the catalog price: unitario 9,
    // qtde 2, desconto 2 gives 9 + 1 - 0 = 10.00; new BigDecimal(float) keeps the exact binary
    // value, hence the final rounding to two places.
    BigDecimal valorUnitario = new BigDecimal(unitario)
            .add(des)
            .subtract(acm);
    
    return valorUnitario.setScale(2, RoundingMode.HALF_UP);
  }

  public BigDecimal getValorTotalBruto() {
    // toString keeps the quantity's short decimal form (2.5 stays 2.5) instead of its binary
    // expansion; with the unit example above, 2 × 10.00 gives 20.00.
    BigDecimal q = new BigDecimal(qtde.toString());
    BigDecimal u =  getValorUnitarioBruto();
    
    BigDecimal resultado = q.multiply(u).setScale(2, RoundingMode.HALF_UP);
    
    return resultado;
  }

  /**
   * Only a null quantity fails here; zero or negative quantities pass.
   */
  private boolean validarQtde() {
    try {
      if (qtde != null) {
        return true;
      } else {
        new MostrarMensagem(pai, "Verifique a quantidade informada!");
        return false;
      }
    } catch (Exception exe) {
      exe.printStackTrace();
      new MostrarMensagem(pai, "Verifique a quantidade informada!");
      return false;
    }
  }

  private boolean validarUnitario() {
    if (unitario != null) {
      return true;
    } else {
      new MostrarMensagem(pai, "Verifique o valor unitário informado!");
      return false;
    }
  }

  public boolean validarAtributos() {
    if (!validarQtde()) {
      return false;
    }
    if (!validarUnitario()) {
      return false;
    }
    return true;
  }

  public boolean incluirItemVenda() {
    try {
      if (!validarAtributos()) {
        return false;
      }
      // A null product means the lookup found nothing, so nothing is inserted.
      Produto novoItem = new Produto(pai).localizarProduto(produto);
      if (novoItem == null) {
        return false;
      }
      // Both are reset so a reused instance keeps nothing from an earlier call; at most one of
      // them ends up non-zero.
      desconto = 0F;
      acrescimo = 0F;
      if (unitario < novoItem.getPrecoVenda()) {
        // Difference from the catalog price times quantity: catalog 10, unitario 8, qtde 3 gives
        // desconto 6 and acrescimo 0.
        desconto = qtde * (novoItem.getPrecoVenda() - unitario);
      } else if (unitario > novoItem.getPrecoVenda()) {
        acrescimo = qtde * (unitario - novoItem.getPrecoVenda());
      }
      if (desconto > 0 && !ConfigSistema.isPermitirDescontosVendaProdutos()) {
        Saida.exibirMensagem(pai, "Não é permitido descontos no produto!");
        return false;
      }
      BigDecimal unit = new BigDecimal(String.valueOf(unitario));

      BigDecimal minimo = new BigDecimal(novoItem.getPrecoMinimoVenda());

      // compareTo returning -1 means strictly below the minimum, so a price equal to the minimum
      // is accepted.
      if (!ConfigSistema.isPermitirVendasAbaixoDoPrecoMinimo() && unit.compareTo(minimo) == -1) {
        Saida.exibirMensagem(pai, "Este item está sendo vendido abaixo do preço mínimo!");
        return false;
      }
      total = qtde * unitario;
      // Columns are positional, so this order (new item code, sale, product, quantity, unit,
      // discount, surcharge, total, cost) must match item_venda; the result is whatever
      // Gerente.executaSQL reports.
      return Gerente.executaSQL(
              new StringBuilder("insert into item_venda values (").
              append(mostrarProximoCodigo()).
              append(",").append(codigoVenda).
              append(",").append(produto).
              append(",").append(qtde).
              append(",").append(unitario).
              append(",").append(this.desconto).
              append(",").append(this.acrescimo).
              append(",").append(total).
              append(",").append(this.precoCusto).
              append(");").toString());

    } catch (Exception exe) {
      // Any exception during lookup, checks or insert is shown in a dialog and becomes false.
      new MostrarMensagem(pai, "O erro ocorrido foi: " + exe.getMessage() + "   causa:" 
              + exe.getCause());
      return false;
    }
  }

  public boolean excluirItemVenda(Integer codigoItem) {
    return Gerente.executaSQL(new StringBuilder("delete from item_venda where ncodigo = ").append(codigoItem).toString());
  }

// Exibirá os ultimos X produto(s) vendidos para o cliente informado
  public ResultSet mostrarUltimosItensCliente(Integer codigoCliente) {
    // The first clause caps the row count at the configured number, and descending date order
    // makes those the most recent lines across all of the customer's sales.
    String sql = new StringBuilder(
            "select first ").append(ConfigSistema.getUltimosItensCliente()).append(" v.ddata,p.cnome,iv.nqtde,iv.nunitario,iv.ntotal").
            append(" from venda v,item_venda iv,produto p where v.ncliente = ").
            append(codigoCliente).append(" and v.ncodigo = iv.nvenda and iv.nproduto = p.ncodigo").
            append(" order by v.ddata desc").toString();
    return Gerente.selecionaSQL(sql);
  }

// Mostrará todos os itens da venda para o código da venda informado
  public static ResultSet mostrarItensDaVenda(Integer codigoDaVenda) {
    // iv.ncodigo is aliased to codigoItem so callers can tell the item code from p.ncodigo, the
    // product code; that item code is the one excluirItemVenda takes.
    String sql = new StringBuilder(
            "select p.subsTributaria, iv.ncodigo as codigoItem, nproduto,p.cunidade,p.ncodigo,p.cnome,iv.nvenda,iv.nproduto,iv.nqtde,p.npreco_venda,iv.nunitario,iv.ndesconto,iv.nacrescimo,iv.ntotal,iv.npreco_custo").
            append(" from venda,item_venda iv,produto p where nvenda = venda.ncodigo and nproduto = p.ncodigo and venda.ncodigo =  ").
            append(codigoDaVenda).append(" order by p.cnome").toString();
    return Gerente.selecionaSQL(sql);
  }

  public String mostrarProximoCodigo() {
    return Gerente.mostrarProximoCodigo("item_venda");
  }

  public static ResultSet somarQuantidadeDeItem(Integer codigoDaVenda) {
    // Gives one row with column total; the sum is SQL NULL when the sale has no items.
    String sql = new StringBuilder("select sum(item_venda.nqtde) as total from item_venda where nvenda = ").append(codigoDaVenda).toString();
    return Gerente.selecionaSQL(sql);
  }

  public BigDecimal getAliquotaNCMItemVenda(String ncm, String excecao) throws Exception {//Localizar item caso haja exceção passar como parametro se não pode deixar em branco ou nulo
    BigDecimal valor = BigDecimal.ZERO;
    String sqlExcecao = " and cexcecao = ?";
    String sql = "select naliqnac from tabelancmibpt where cncm = ?";
    // The exception clause and its second parameter are added together, so parameter index 2
    // exists only when a code is given; null and empty both mean no exception filter.
    boolean comExcecao = excecao != null && !excecao.isEmpty();
    if (comExcecao) {
      sql += sqlExcecao;
    }
    PreparedStatement consulta = Gerente.getPreparedStatement(sql);
    consulta.setString(1, ncm);
    if (comExcecao) {
      consulta.setString(2, excecao);
    }
    ResultSet rs = consulta.executeQuery();
    // Only the first matching row is used; with no match the rate stays zero.
    if (rs.next()) {
      valor = new BigDecimal(rs.getString("naliqnac"));
    }
    return valor;
  }

  public BigDecimal getTotalProduto() {
    // Uses the charged unit price, already net of discount and surcharge, unlike
    // getValorTotalBruto: qtde 3, unitario 2.5 gives 7.50 after half-up rounding.
    BigDecimal total = BigDecimal.valueOf(qtde).multiply(BigDecimal.valueOf(unitario));
    total = total.setScale(2, RoundingMode.HALF_UP);
    return total;
  }

  public Integer getProduto() {
    return this.produto;
  }

  public void setProduto(Integer produto) {
    this.produto = produto;
  }

  public Integer getCodigoVenda() {
    return this.codigoVenda;
  }

  public void setCodigoVenda(Integer codigoVenda) {
    this.codigoVenda = codigoVenda;
  }

  public Float getQtde() {
    return this.qtde;
  }

  public void setQtde(Float qtde) {
    this.qtde = qtde;
  }

  public Float getUnitario() {
    return this.unitario;
  }

  public void setUnitario(Float unitario) {
    this.unitario = unitario;
  }

  public Float getDesconto() {
    return this.desconto;
  }

  public void setDesconto(Float desconto) {
    this.desconto = desconto;
  }

  public Float getAcrescimo() {
    return this.acrescimo;
  }

  public void setAcrescimo(Float acrescimo) {
    this.acrescimo = acrescimo;
  }

  public Float getTotal() {
    return this.total;
  }

  public void setTotal(Float total) {
    this.total = total;
  }

  public Float getPrecoCusto() {
    return precoCusto;
  }

  public void setPrecoCusto(Float precoCusto) {
    this.precoCusto = precoCusto;
  }

}
