/*
 * In-memory JasperReports data source that stores values column by column: set appends a value to
 * one column's list, and row n is the n-th value of each column. next advances a shared index that
 * starts at -1 and stops when the first column runs out. Example: with columns a and b, setting
 * a=1, b=2, a=3, b=4 gives the rows (1,2) and (3,4).
 */
package elneRix.uteis;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class SimpleDataSource implements JRDataSource
{
	List<String> listColumns;

	List<List<Object>> listValues;

	int listIndex = -1;

	public SimpleDataSource(String... columns)
	{
		listColumns = new ArrayList<String>(columns.length);
		for (String coluna : columns)
			listColumns.add(coluna);
		inicializar();
	}

	private void inicializar()
	{
		listValues = new ArrayList<List<Object>>(listColumns.size());

		for (int i = 0; i < listColumns.size(); i++)
			listValues.add(new ArrayList<Object>());

	}

	public SimpleDataSource(List<String> columns)
			throws IndexOutOfBoundsException
	{
		if (columns.size() == 0)
		{
			throw new IndexOutOfBoundsException(
					"Columns list should have at least "
							+ "one ellement");
		}

		// The caller's list is kept as is, so later changes to it change the columns.
		listColumns = columns;
		listValues = new ArrayList<List<Object>>(columns.size());

		for (int i = 0; i < columns.size(); i++)
			listValues.add(new ArrayList<Object>());
	}

	public void set(String columnName, Object value)
			throws IllegalArgumentException
	{
		if (listColumns.contains(columnName))
		{
			int index = listColumns.indexOf(columnName);
			List<Object> list = listValues.get(index);
			list.add(value);
		} else
		{
			throw new IllegalArgumentException("Column " + columnName
					+ " doesn't exist");
		}
	}

	public Object getFieldValue(JRField campo) throws JRException
	{
		if (listColumns.contains(campo.getName()))
		{
			int index = listColumns.indexOf(campo.getName());
			List<Object> list = listValues.get(index);
			// A column holding fewer values than the first column throws IndexOutOfBoundsException
			// here.
			return list.get(listIndex);
		} else
		{
			throw new JRException("Column " + campo.getName()
					+ " doesn't exist");
		}
	}

	public boolean next() throws JRException
	{
		listIndex++;
		if (listIndex < listValues.get(0).size())
			return true;
		return false;
	}

}
