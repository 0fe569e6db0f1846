/*
 * Lists product composition rows, where each row links a final product to a base product with a
 * quantity. The rows are shown in a ConsultaCadastro window. Correlated subqueries in each query
 * replace both product ids with product names. Quantities go through a NumberFormat fixed at four
 * decimal places. The combo searches by composition code, by final product name or by base product
 * name. Editing opens CadastrarComposicaoProduto with the code from the selected row. Deleting
 * checks Permissao, then passes that code to ComposicaoProduto.excluirComposicao and reloads the
 * list.
 */
package elneRix.telas.cadastros;

import elneRix.modelo.ComposicaoProduto;
import elneRix.telas.comum.ConsultaCadastro;
import elneRix.uteis.Gerente;
import elneRix.uteis.Permissao;

import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Consulta de composição de produtos.
 *
 */
public final class ConsultarComposicao extends ConsultaCadastro {

    /**
     * Para formatação de números para exibição ao usuário.
     */
    private NumberFormat nf;

    /**
     * Contrutor
     *
     * @param pai
     *            Janela pai.
     */
    public ConsultarComposicao(Shell pai) {
        super(pai, true);
        // The formatter uses the default locale, so the decimal and grouping separators follow the
        // user's system settings.
        this.nf = NumberFormat.getNumberInstance();
        cLabel.setText(" Composição");
        dadosCombo();
        TableColumn c1 = new TableColumn(table, SWT.NULL);
        c1.setWidth(80);
        c1.setText("Código");
        c1.setAlignment(SWT.CENTER);
        TableColumn c2 = new TableColumn(table, SWT.NULL);
        c2.setWidth(200);
        c2.setText("Produto final");
        TableColumn c3 = new TableColumn(table, SWT.NULL);
        c3.setWidth(200);
        c3.setText("Produto base");
        TableColumn c10 = new TableColumn(table, SWT.NULL);
        c10.setWidth(100);
        c10.setText("Qtde");
        // This sets the fixed four-decimal pattern before the shell opens, so every quantity shown
        // gets the same number of decimals.
        inicializarNumberFormat();
        sShell.open();
    }

    /**
     * Joga os standarts de formatação dos campos numéricos do banco de dados
     * para o objeto que fará a formatação.
     */
    private void inicializarNumberFormat() {
        // Equal minimum and maximum force exactly four decimals: in an English locale, 2.5 shows
        // as 2.5000 and 1.23456 as 1.2346.
        nf.setMaximumFractionDigits(4);
        nf.setMinimumFractionDigits(4);
    }

    /**
     * Permite alterar o registro que esteja selecionado.
     */
    @Override
    public void alterarRegistro() {
        try {
            TableItem ti = table.getItem(table.getSelectionIndex());
            // Both a missing selection and a code that does not parse are caught here and printed.
            new CadastrarComposicaoProduto(Integer.valueOf(Integer.parseInt(ti.getText(0))));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Exclui o registro que estiver selecionado.
     */
    @Override
    public void excluirRegistro() {
        if (!Permissao.possuiPermissao(11, 3)) {
            return;
        }
        // The delete is not run as SQL here; the code in column 0 is parsed to an int and handed
        // to ComposicaoProduto.
        ComposicaoProduto.excluirComposicao(Integer.parseInt(table.getItem(table.getSelectionIndex()).getText(0)));
        mostraDados();
    }

    /**
     * Mostra os dados conforme filtro informado.
     */
    @Override
    public void mostraDados() {
        try {
            String filtro;
            ResultSet rs;
            table.removeAll();
            filtro = "";
            // Indices follow the add order in dadosCombo. In all three modes the two subselects
            // look up the names of nproduto_final and nproduto_base in produto, and the results
            // are read as the columns final and base.
            switch (combo.getSelectionIndex()) {
                // An exact composition code is required; non-numeric text makes parseInt throw,
                // and the catch leaves the table empty.
                case 0:
                    filtro = "select ncodigo,(select cnome from produto where ncodigo = composicao.nproduto_final) "
                            + "as final,(select cnome from produto where ncodigo = "
                            + "composicao.nproduto_base) as base,nqtde from composicao where ncodigo = "
                            + Integer.parseInt(text.getText().trim());
                    break;
                // This mode keeps the rows whose final product name contains the text. Sorting by
                // nproduto_final, then ncodigo, keeps all parts of one final product together.
                case 1:
                    filtro = "select ncodigo,(select cnome from produto where ncodigo = composicao.nproduto_final) "
                            + "as final,(select cnome from produto where ncodigo = "
                            + "composicao.nproduto_base) as base,nqtde from composicao where nproduto_final "
                            + "in (select ncodigo from produto where upper(cnome) like upper('%"
                            + text.getText().replace("'", "''") + "%'))  order by nproduto_final,ncodigo";
                    break;
                // This is the same query as mode 1, except that the name filter applies to the
                // base product.
                case 2:
                    filtro = "select ncodigo,(select cnome from produto where ncodigo = composicao.nproduto_final) "
                            + "as final,(select cnome from produto where ncodigo = "
                            + "composicao.nproduto_base) as base,nqtde from composicao where nproduto_base "
                            + "in (select ncodigo from produto where upper(cnome) like upper('%"
                            + text.getText().replace("'", "''") + "%')) order by nproduto_final,ncodigo";
                    break;
            }
            rs = Gerente.selecionaSQL(filtro);

            while (rs.next()) {
                TableItem itm = new TableItem(table, SWT.NULL);
                itm.setText(0, rs.getString("ncodigo"));
                itm.setText(1, rs.getString("final"));
                itm.setText(2, rs.getString("base"));
                // The quantity comes back as a string and is re-parsed for display. If a value
                // cannot be parsed, the catch below stops filling, and only the rows added before
                // it stay in the table.
                itm.setText(3, formatarNumeroDbUser(rs.getString("nqtde")));
            }
            rs.close();
        } catch (Exception exe) {
            System.out.println(exe.getMessage());
        }
    }

    /**
     * Formata um número conforme o padrão de formatação para usuário.
     *
     * @param numero
     *            Número a ser formatado no formato de entrada para o banco de
     *            dados.
     * @return String com o mesmo número já formado.
     */
    private String formatarNumeroDbUser(String numero) throws ParseException {
        // Double.parseDouble reads the number with a dot decimal, independent of locale, and nf
        // then writes it in the user's locale with four decimals; for example, 3 becomes 3.0000 in
        // an English locale.
        return nf.format(Double.parseDouble(numero));
    }

    /**
     * Popula a combo com os dados a serem filtrados na consulta de dados.
     */
    private void dadosCombo() {
        combo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                label2.setText(combo.getText());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        combo.add("Código");
        combo.add("Produto final");
        combo.add("Produto base");
        // The default is the search by final product name. label2 is set by hand because select
        // does not fire the listener.
        combo.select(1);
        label2.setText(combo.getText());
    }
}
