/*
 * Models one line of a budget. incluirItem inserts the row into item_orcamento and then calls
 * calcularValorOrcamento, which recomputes cost, sale value, margin and profit for the whole
 * budget from all its item rows and writes them to the orcamento table. Callers fill the fields
 * through setters before incluirItem, and total is stored as given rather than computed here. The
 * static helpers list a budget's items with product names and delete one item by code.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ItemDoOrcamento {

  private Integer codigo;
  private Integer orcamento;
  private Integer produto;
  private Float qtde;
  private Float preco;
  private Float total;
  private Float precoCusto;

  public boolean incluirItem() {
    try {
      // Columns are positional: new code, budget, product, quantity, price, total, cost. The
      // boolean from executaSQL is not checked, so true comes back unless an exception is thrown.
      Gerente.executaSQL(
              new StringBuilder().append("insert into item_orcamento values (").append(
                      mostrarProximoCodigo()).append(",").append(orcamento).append(",").
              append(produto).append(",").append(qtde).append(",").
              append(preco).append(",").append(total).append(",").
              append(precoCusto).append(");").toString());
      // Runs after the insert so the new line is counted in the recalculated totals.
      calcularValorOrcamento(getOrcamento());
      return true;
    } catch (Exception exe) {
      exe.printStackTrace();
      MostrarMensagem.exibirMensagem(
              "Não é possivel incluir esse produto no orçamento. Verifique se os dados fornecidos estão corretos!");
      return false;
    }
  }

  public static ResultSet mostrarProdutos(Integer codigoOrcamento) {
    // The product code is aliased codigoProduto so it stays apart from i.ncodigo, the item code.
    return Gerente.selecionaSQL(
            new StringBuilder("select p.cnome,i.ncodigo,i.nqtde,i.npreco,i.ntotal,").
            append(" p.ncodigo as codigoProduto, i.npreco_custo from produto p, item_orcamento i ").
            append(" where p.ncodigo = i.nproduto and i.norcamento = ").append(codigoOrcamento).
            append(" order by p.cnome").toString());
  }

  public static boolean excluirItem(String codigoItem) {
    try {
      PreparedStatement excluir = Gerente.getPreparedStatement("delete from item_orcamento where ncodigo = ?");
      // Exceptions are printed and the method still returns true.
      excluir.setString(1, codigoItem);
      excluir.execute();
    } catch (Exception exe) {
      exe.printStackTrace();
    }
    return true;
  }

  public String mostrarProximoCodigo() {
    return Gerente.mostrarProximoCodigo("item_orcamento");
  }

  public static void calcularValorOrcamento(Integer idOrcamento) {
    try {
      BigDecimal precoCusto = new BigDecimal("0");
      BigDecimal precoVenda = new BigDecimal("0");
      BigDecimal margemLucro = new BigDecimal("0");
      BigDecimal valorLucro = new BigDecimal("0");
      // Cost is weighted by quantity while sale sums the stored line totals; the join with produto
      // keeps only lines whose product row exists.
      ResultSet rs = Gerente.selecionaSQL(
              new StringBuilder("select sum(io.npreco_custo * nqtde) as custo,sum(ntotal) as venda").append(
                      " from produto p,item_orcamento io where p.ncodigo = io.nproduto and io.norcamento = ").
              append(idOrcamento).toString());
      // With no items both sums are SQL NULL, so the four zero defaults are written instead.
      if (rs.next() && rs.getBigDecimal("custo") != null && rs.getBigDecimal("venda") != null) {
        precoCusto = new BigDecimal(rs.getString("custo"));
        precoVenda = new BigDecimal(rs.getString("venda"));
        if (precoCusto.compareTo(BigDecimal.ZERO) == 1) {
          // Markup over cost in percent, divided with legacy rounding constant 2 (ROUND_CEILING)
          // at the dividend's scale: custo 80.00, venda 100.00 give 10000.00 / 80.00 = 125.00,
          // minus 100 = 25.00; a zero cost skips this and leaves margin 0.
          margemLucro = precoVenda.multiply(new BigDecimal("100")).divide(precoCusto, 2).subtract(
                  new BigDecimal("100"));
        }
        // Absolute profit: 100 - 80 = 20.
        valorLucro = precoVenda.subtract(precoCusto);
      }
      rs.close();
      PreparedStatement atualizar = Gerente.getPreparedStatement(
              "update orcamento set npreco_custo = ?,npreco_venda =?,nmargem_lucro =?,nvalor_lucro = ? where ncodigo = ?");
      atualizar.setBigDecimal(1, precoCusto);
      atualizar.setBigDecimal(2, precoVenda);
      atualizar.setBigDecimal(3, margemLucro);
      atualizar.setBigDecimal(4, valorLucro);
      atualizar.setInt(5, idOrcamento);
      atualizar.execute();
    } catch (Exception exe) {
      // On failure the budget row keeps its old values and the error is only printed.
      exe.printStackTrace();
      // Não foi possivel fazer a atualização do orçamento!
    }
  }

  public Integer getCodigo() {
    return this.codigo;
  }

  public void setCodigo(Integer codigo) {
    this.codigo = codigo;
  }

  public Integer getOrcamento() {
    return this.orcamento;
  }

  public void setOrcamento(Integer orcamento) {
    this.orcamento = orcamento;
  }

  public Integer getProduto() {
    return this.produto;
  }

  public void setProduto(Integer produto) {
    this.produto = produto;
  }

  public Float getQtde() {
    return this.qtde;
  }

  public void setQtde(Float qtde) {
    this.qtde = qtde;
  }

  public Float getPreco() {
    return this.preco;
  }

  public void setPreco(Float preco) {
    this.preco = preco;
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
