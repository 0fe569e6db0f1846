/*
 * Checks a user's permission per module and action. setUsuario stores the logged-in user and loads
 * that user's usuario_modulo rows into a matrix with one row per module and four columns for
 * include, change, query and delete. possuiPermissao and possuiPermissaoAlterarDataVenda then read
 * that matrix. The module and action constants serve as its row and column indexes. It also checks
 * and changes the administrator password kept in the configuracao table.
 */
package elneRix.uteis;

import elneRix.modelo.Usuario;
import elneRix.telas.comum.Principal;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Permissao {

	// Define todas as ações básicas que o sistema pode executar;
	public static final int incluir = 0;
	public static final int alterar = 1;
	public static final int consultar = 2;
	public static final int excluir = 3;
	
	// Define as variáveis que devem ser usadas por todas as classes
	// para dizer quais módulos serão usados;
	public static final int cadastroDaEmpresa = 0;
	public static final int cadastroDeClientes = 1;
	public static final int cadastroDeFornecedores = 2;
	public static final int cadastroDeVendedores = 3;
	public static final int cadastroDeCidades = 4;
	public static final int cadastroDeFormasPagamento = 5;
	public static final int cadastroDeCondicoesDePagamento = 6;
	public static final int cadastroDeGrupos = 7;
	public static final int cadastroDeProdutos = 8;
	public static final int cadastroDeSituacoesTributarias = 9;
	public static final int cadastroDeClassificacaoDeGastos = 10;
	public static final int cadastroDeComposicaoDeProdutos = 11;
	public static final int vendas = 12;
	public static final int compras = 13;
	public static final int ajusteDeEstoque = 14;
	public static final int ordensDeServico = 15;
	public static final int fichaDoCliente = 16;
	public static final int caixa = 17;
	public static final int contasPagar = 18;
	public static final int contasPagas = 19;
	public static final int consultas = 20;
	public static final int relatorios = 21;
	public static final int orcamentos = 22;
	public static final int baixaDeParcela = 23;
	public static final int sat = 24;

	/**
	 * Sized once from the number of modules and kept across user changes; an entry of 1 grants the
	 * action.
	 */
	private static int[][] matriz = null;
	public static Usuario usuario;
	
	// Retorna um objeto Usuário do tipo usuario;
	public static Usuario getUsuario() {
		return usuario;
	}

	// Inclui um objeto Usuário do tipo usuario;
	public static void setUsuario(Usuario usuario) {
		Permissao.usuario = usuario;
		// Must follow the assignment, because the loader reads usuario.getCodigo().
		carregarPermissao();
	}

	private static void carregarPermissao() 
	{
		try 
		{
			inicializarMatriz();
			ResultSet rs = Gerente.selecionaSQL("select * from usuario_modulo where usuario = "+
			usuario.getCodigo() + " order by usuario,modulo");
			while(rs.next())
			{
				// The cursor's row number, not the modulo column, picks the matrix row. The first
				// returned row fills row 0, the second fills row 1, and so on, in modulo order.
				matriz[(rs.getRow() - 1)][0] = rs.getInt("incluir");
				matriz[(rs.getRow() - 1)][1] = rs.getInt("alterar");
				matriz[(rs.getRow() - 1)][2] = rs.getInt("consultar");
				matriz[(rs.getRow() - 1)][3] = rs.getInt("excluir");				
			}
			rs.close();
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
		}	
	}
	
	private static void inicializarMatriz()
	{
		// Only the first call counts the modules. Later users reuse the same array, and only the
		// rows their query returns are overwritten.
		if(matriz == null)
		{
			try 
			{
				ResultSet rs = Gerente.selecionaSQL("select count(*) from modulo");
				rs.next();
				int i = rs.getInt("count");
				rs.close();
				
				matriz = new int[i][4];
			} 
			catch (Exception exe)
			{				
				exe.printStackTrace();
			}
		}
	}
	
	public static boolean possuiPermissao(int modulo,int operacao) 
	{		
		try 
		{
			// Indexes out of range, or a matrix that was never loaded, throw and end in the catch,
			// which returns false without showing the message.
			if(matriz[modulo][operacao] == 1)
				return true;
			else
			{
				Uteis.exibirMensagem(Principal.getSShell(), "Você não possui permissão para esta ação!");
				return false;
			}// fecha if/else
		} 
		catch (Exception exe) 
		{		
			exe.printStackTrace();
			return false;
		}
	}	
	
	/**
	 * Applies the same test as possuiPermissao but shows no message on denial.
	 */
	public static boolean possuiPermissaoAlterarDataVenda(int modulo,int operacao) 
	{		
		try 
		{			
			if(matriz[modulo][operacao] == 1)
				return true;
			else
				return false;
		} 
		catch (Exception exe) 
		{		
			exe.printStackTrace();
			return false;
		}
	}	
	
	public static String verificarSenhaAdm(String senha)
	{
		try 
		{
			// Both sides are uppercased, so the match ignores case. When no row matches, getString
			// after a failed next() throws, and the catch reports an invalid password.
			PreparedStatement ps = Gerente.getPreparedStatement("select * from configuracao where cnome = 'SAD' and upper(cvalor) = upper(?)");
			ps.setString(1, senha);
			ResultSet rs = ps.executeQuery();
			rs.next();
			String result = rs.getString("cvalor");
			rs.close();
			if(result != null)
				return "ok";
			else
				return "Senha inválida!";
		} 
		catch (Exception exe) 
		{
			return "Senha inválida!";
		}
	}
	
	public static String alterarSenha(String senhaAntiga,String novaSenha1,String novaSenha2)
	{
		try 
		{
			// Uppercasing all three makes the confirmation check ignore case and stores the new
			// password in upper case. A null argument throws here, and the method returns null.
			senhaAntiga = senhaAntiga.toUpperCase();
			novaSenha1 = novaSenha1.toUpperCase();
			novaSenha2 = novaSenha2.toUpperCase();
			if(verificarSenhaAdm(senhaAntiga).equals("ok"))
			{
				if(novaSenha1.equals(novaSenha2))
				{
					// Single quotes are doubled so they stay inside the SQL literal. An empty
					// result means the update failed after executaSQL already showed its own
					// message.
					if(Gerente.executaSQL("update configuracao set cvalor = '"+ novaSenha1.replace("'", "''") +"' where cnome = 'SAD'"))				
						return "ok";
					else
						return "";
				}//fecha if
				else
					return "A nova senha não confere!";
			}//fecha if
			else
				return "Senha inválida!";
		} 
		catch (Exception exe) 
		{
			exe.printStackTrace();
			return null;
		}		
	}
}
