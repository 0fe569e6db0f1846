/*
 * Registers payments received in the recebimento table, lists a client's payments and reverses
 * one. registrarRecebimento checks its inputs in a fixed order and returns the new code as text,
 * or an empty string when anything fails, so callers must test for emptiness. estornarRecebimento
 * undoes a payment through the recebimento_conta_receber links, the caixa entries and the
 * receivables' paid flags. Messages appear over the Shell given at construction.
 */
package elneRix.modelo;

import elneRix.uteis.Gerente;
import elneRix.uteis.MostrarMensagem;
import elneRix.uteis.Uteis;

import java.sql.ResultSet;
import java.util.Date;

import limasoftware.conversao.ConverteValores;

import org.eclipse.swt.widgets.Shell;

public class Recebimento {

	private Shell pai;

	public Recebimento(Shell Pai) {
		this.pai = Pai;
	}

	/* Registra o recebimento e retorna o código dele, ou vazio quando não registrado */
	public String registrarRecebimento(String valor, String formaPagamento, Date data, String hora, String valorRecebido) {
		try {
			valor = ConverteValores.changeValUserDb(valor);

			// An empty converted value counts as invalid input. The same rule applies to
			// valorRecebido below.
			if (valor.length() == 0) {
				new MostrarMensagem(pai, "Verifique o valor informado!");
				return "";
			}

			valorRecebido = ConverteValores.changeValUserDb(valorRecebido);

			if (valorRecebido.length() == 0) {
				new MostrarMensagem(pai, "Verifique o valor recebido!");
				return "";
			}

			FormaPagamento forma = new FormaPagamento(pai).localizarFormaPagamento(formaPagamento, true);

			// If no payment method is found, this method returns empty without showing a message
			// of its own.
			if (forma == null)
				return "";

			if (data == null) {
				new MostrarMensagem(pai, "Verifique a data do recebimento!");
				return "";
			}

			// The code is fetched before the insert so that the same value can be returned on
			// success.
			String codigo = mostrarProximoCodigo();

			// hora is written inside quotes as given, and the date goes through
			// Uteis.formatarDataSQL.
			if (!Gerente.executaSQL(new StringBuilder("insert into recebimento (ncodigo,nvalor,nforma_pagto,ddata,thora,nvalor_recebido) values(")
					.append(codigo).append(",").append(valor).append(",").append(forma.getCodigo()).append(",")
					.append(Uteis.formatarDataSQL(data)).append(",'").append(hora).append("',").append(valorRecebido).append(")").toString()))
				return "";

			return codigo;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private String mostrarProximoCodigo() {
		return Gerente.mostrarProximoCodigo("recebimento");
	}

	/* Recebimentos das contas do cliente, com a forma de pagamento */
	public ResultSet mostrarRecebimento(Integer codigoCliente) {
		// distinct is needed because the join through recebimento_conta_receber repeats a payment
		// once for each of the client's receivables it settled. Rows come in chronological order,
		// with the code breaking ties.
		return Gerente.selecionaSQL(new StringBuilder("select distinct r.ncodigo,r.nvalor,fp.cnome,r.ddata,r.thora")
				.append(" from recebimento r,forma_pagamento fp,recebimento_conta_receber rcr,conta_receber cr")
				.append(" where r.nforma_pagto = fp.ncodigo and rcr.nrecebimento = r.ncodigo and rcr.nconta_receber = cr.ncodigo")
				.append(" and cr.ncliente = ").append(codigoCliente)
				.append(" order by r.ddata,r.thora,r.ncodigo").toString());
	}

	/*
	 * Estorna o recebimento: as contas baixadas por ele voltam a ficar em aberto,
	 * o lançamento dele no caixa é excluído e o recebimento deixa de existir
	 */
	public boolean estornarRecebimento(String codigoRecebimento) {
		// The order matters. Receivables are reopened first because they are found through the
		// link rows that the third step deletes. Each step runs only if the previous one
		// succeeded, so a failure stops there and leaves the earlier steps applied.
		boolean result = Gerente.executaSQL(new StringBuilder("update conta_receber set npago = 0 where ncodigo in (select nconta_receber from recebimento_conta_receber where nrecebimento = ")
				.append(codigoRecebimento).append(")").toString());

		if (result)
			result = Gerente.executaSQL(new StringBuilder("delete from caixa where nrecebimento = ").append(codigoRecebimento).toString());

		if (result)
			result = Gerente.executaSQL(new StringBuilder("delete from recebimento_conta_receber where nrecebimento = ").append(codigoRecebimento).toString());

		if (result)
			result = Gerente.executaSQL(new StringBuilder("delete from recebimento where ncodigo = ").append(codigoRecebimento).toString());

		return result;
	}
}
