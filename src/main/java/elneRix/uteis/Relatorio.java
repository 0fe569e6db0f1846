/*
 * Holds what a report run needs: the report file name, optional SQL, window title, parent shell
 * and a parameter map. Both ativarRelatorio methods put the company's trade name, legal name,
 * address, phone, CNPJ, city, state and footer into the map. They then start a RodarRelatorio
 * thread, which reads everything back from this object to fill and show the report.
 */
package elneRix.uteis;

import elneRix.modelo.Cidade;
import elneRix.modelo.Estabelecimento;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

@SuppressWarnings("unchecked")
public class Relatorio {

	private Shell pai;
	private String nomeRel;
	private String sql;
	private String tituloDaJanela;
	
	/**
	 * Raw map handed to JasperReports as report parameters. setParameters replaces it, and the
	 * company entries are then added to whichever map is set.
	 */
	private Map parameters = new HashMap();
	
	public String getNomeRel() {
		return nomeRel;
	}

	public void setNomeRel(String nomeRel) {
		this.nomeRel = nomeRel;
	}
	
	public Shell getPai() {
		return pai;
	}

	public void setPai(Shell pai) {
		this.pai = pai;
	}
	  
	//paramentros
	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}
	//final paramentros
	
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getTituloDaJanela() {
		return tituloDaJanela;
	}

	public void setTituloDaJanela(String tituloDaJanela) {
		this.tituloDaJanela = tituloDaJanela;
	}

	//teste para relatórios que não dependem de sql.
	public boolean ativarRelatorio(boolean ativarRelatorioSemPaginas)
	{
		try 
		{									
			Estabelecimento estab = new Estabelecimento(pai).localizarEstabelecimento();			
			this.parameters.put("nomeEmpresa", estab.getFantasia().toUpperCase());
			this.parameters.put("razaoEmpresa", estab.getRazaoSocial());
			this.parameters.put("enderecoEmpresa", estab.getEndereco());
			this.parameters.put("foneEmpresa", estab.getFone());
			this.parameters.put("cnpjEmpresa", estab.getCnpj());
			Cidade cid = new Cidade(pai).localizarCidade(estab.getCidade(), false);
			this.parameters.put("cidadeEmpresa", cid.getNome());
			this.parameters.put("ufEmpresa", cid.getUf());
			this.parameters.put("rodape", ConfigSistema.getRodape());
	
			//chamar o relatório através do método run
			new RodarRelatorio(this).start();
	
			
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
			return false;
		}
		return true;
	}
		
	public boolean ativarRelatorio()
	{		
		try 
		{
			// verifica se o sql está correto e se existe registros:
			ResultSet rs = Gerente.selecionaSQL(this.sql);
			// The query runs here only as a check and is closed at once; the thread runs it again
			// to fill the report. When the cursor reports being on the last row, the user gets a
			// message instead.
			boolean last = rs.isLast();
			rs.close();
			if(!last)
			{
				Estabelecimento estab = new Estabelecimento(pai).localizarEstabelecimento();			
				this.parameters.put("nomeEmpresa", estab.getFantasia().toUpperCase());
				this.parameters.put("razaoEmpresa", estab.getRazaoSocial());
				this.parameters.put("enderecoEmpresa", estab.getEndereco());
				this.parameters.put("foneEmpresa", estab.getFone());
				this.parameters.put("cnpjEmpresa", estab.getCnpj());
				Cidade cid = new Cidade(pai).localizarCidade(estab.getCidade(), false);
				this.parameters.put("cidadeEmpresa", cid.getNome());
				this.parameters.put("ufEmpresa", cid.getUf());
				this.parameters.put("rodape", ConfigSistema.getRodape());
				
				//chamar o relatório através do método run
				new RodarRelatorio(this).start();
				
				return true;
			}//fecha if
			else
			{
				new MostrarMensagem(this.pai,"Relatório inexistente!");
				return false;
			}//fecha else
		} 
		catch (Exception e) 
		{
			// Lookup failures, such as a null result set from bad SQL, print their message and
			// return false.
			System.out.println(e.getMessage());
			return false;
		}
	}
}
