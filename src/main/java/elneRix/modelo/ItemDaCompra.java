package elneRix.modelo;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ItemDaCompra {
	private Integer codigo;
	private Integer compra;
	private Integer produto;
	private Float qtde;
	private Float preco;
	private Float total;
	/** Incluir Item da Compra
	 * 
	 * @return true quando incluído e false quando não incluído.
	 */
	public boolean incluirItemNaCompra(){
		try {
			String sql = "insert into item_da_compra values ("
					+ mostrarProximoCodigo() +","
					+ this.compra +","
					+ this.produto +","
					+ this.qtde +","
					+ this.preco +","
					+ this.total +");";
			if (!Gerente.executaSQL(sql)) return false;
			
			if (ConfigSistema.isAjustarPrecoVendaProdutoPelaCompra()){
				ajustarPrecoVendaProduto(this.produto,this.preco);
			}
			
			if (ConfigSistema.isAjustarPrecoCustoProdutoPelaCompra()){
				ajustarPrecoCustoProduto(this.produto,this.preco);
			}
			
			return true;
		}catch (Exception exe) {
			exe.printStackTrace();
			MostrarMensagem.exibirMensagem("Não é possivel incluir esse produto na compra. Verifique se os dados fornecidos estão corretos!");
			return false;
		}
	}
	/** Mostrar os Produtos da Compra
	 * 
	 * @return ResultSet com todos os produtos por item da compra.
	 */
	public static ResultSet mostrarProdutosDaCompra(Integer codigoCompra){
		return Gerente.selecionaSQL("select p.subsTributaria, p.cnome,i.ncodigo,i.nqtde,i.npreco,i.ntotal from produto p, item_da_compra i where p.ncodigo = i.nproduto and i.ncompra = "+codigoCompra);
	}
	/** Excluir Item Da Compra
	 * 
	 * @return true quando excluído e false quando não excluído.
	 */
	public boolean excluirItemDaCompra(String codigoItem){
		try {
			Integer idProduto = null;
			
			if (ConfigSistema.isAjustarPrecoVendaProdutoPelaCompra()){
				PreparedStatement consultar = Gerente.getPreparedStatement("select nproduto from item_da_compra where ncodigo = ?");
				consultar.setInt(1, Integer.parseInt(codigoItem));
				ResultSet rs = consultar.executeQuery();
				
				if (rs.next()){
					idProduto = rs.getInt("nproduto");
				}
			}
			
			Gerente.executaSQL("delete from item_da_compra where ncodigo = "+codigoItem);
			
			if (ConfigSistema.isAjustarPrecoVendaProdutoPelaCompra()){
				revogarPrecoVendaProduto(idProduto);
			}
			
			return true;
		}catch (Exception exe){
			exe.printStackTrace();
			return false;
		}
	}

	public String mostrarProximoCodigo(){
		return Gerente.mostrarProximoCodigo("item_da_compra");
	}

	private void revogarPrecoVendaProduto(Integer idProduto){
		try {
			PreparedStatement consultar = Gerente.getPreparedStatement("select max(ddata),npreco from compra c,item_da_compra ic where c.ncodigo = ic.ncompra and ic.nproduto = ? group by ddata,npreco order by 1 desc");
			consultar.setInt(1, idProduto);
			ResultSet rs = consultar.executeQuery();
			if(rs.next()){
				//alterar o produto para o preço da ultima compra
				PreparedStatement alterar = Gerente.getPreparedStatement("update produto set npreco_custo = ? where ncodigo = ?");
				alterar.setFloat(1, rs.getFloat("npreco"));
				alterar.setInt(2, idProduto);
				alterar.executeUpdate();
			
				ajustarPrecoVendaProduto(idProduto, rs.getFloat("npreco"));
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Realiza o calculo do ajuste do preco de Venda do produto passado
	 * de acordo com o o preço informado
	 * 
	 * @param idProduto codigo do produto a se ajustardo preco
	 * 
	 * @param precoCompra valor que sera utilizado para compor o preco de Venda do Produto
	 * O preco de Venda e composto do preco de compra mais o valor encontrado com base na margem de lucro informada 
	 * 
	 */
	private void ajustarPrecoVendaProduto(Integer idProduto, Float precoCompra){
		try {
			PreparedStatement preparedStatement = Gerente.getPreparedStatement("select * from produto where ncodigo = ?");
			preparedStatement.setInt(1, idProduto);
			
			ResultSet rs = preparedStatement.executeQuery();
			
			if (rs.next()){
				if (rs.getFloat("nmargem_lucro") > 0){
					
					BigDecimal precoCusto = new BigDecimal(String.valueOf(precoCompra));
					BigDecimal margemLucro = new BigDecimal(rs.getString("nmargem_lucro"));
					BigDecimal cem = new BigDecimal("100");
					
					BigDecimal precoVenda  = precoCusto.add(precoCusto.multiply(margemLucro).divide(cem,0));
					
					preparedStatement = Gerente.getPreparedStatement("update produto set npreco_venda = ? where ncodigo = ?");
					
					preparedStatement.setFloat(1, precoVenda.floatValue());
					preparedStatement.setInt(2, idProduto);
					preparedStatement.execute();
				}
			}
			
			preparedStatement.close();
			
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	private void ajustarPrecoCustoProduto(Integer idProduto, Float precoCompra){
		try {
			//alterar o produto para o preço da ultima compra
			PreparedStatement preparedStatement = Gerente.getPreparedStatement("update produto set npreco_custo = ? where ncodigo = ?");
			preparedStatement.setFloat(1, precoCompra);
			preparedStatement.setInt(2, idProduto);
			preparedStatement.execute();
			preparedStatement.close();
			
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getCompra() {
		return compra;
	}

	public void setCompra(Integer compra) {
		this.compra = compra;
	}

	public Integer getProduto() {
		return produto;
	}

	public void setProduto(Integer produto) {
		this.produto = produto;
	}

	public Float getQtde() {
		return qtde;
	}

	public void setQtde(Float qtde) {
		this.qtde = qtde;
	}

	public Float getPreco() {
		return preco;
	}

	public void setPreco(Float preco) {
		this.preco = preco;
	}

	public Float getTotal() {
		return total;
	}

	public void setTotal(Float total) {
		this.total = total;
	}
}
