import javax.swing.table.AbstractTableModel;

/**
 * A read-only table over a fixed array, for the example and pick-one dialogs. A column's class is
 * that of its first value, so a column of Booleans shows check boxes.
 */
public class PredefinedTableModel extends AbstractTableModel
{
    static final long serialVersionUID = -4367749383216742982L;

    private Object[][] data;
    private String[] columnNames;

    public PredefinedTableModel(Object[][] tableData, String[] names)
    {
	data = tableData;
	columnNames = names;
    }

    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return data.length; }
    public String getColumnName(int col) { return columnNames[col]; }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
	return data[rowIndex][columnIndex];
    }

    public Class getColumnClass(int column)
    {
	// An empty table or a null first value falls back to Object. Every later row is taken to share
	// the first row's class in that column.
	if (data.length == 0 || data[0][column] == null)
	    return Object.class;
	return data[0][column].getClass();
    }

    public boolean isCellEditable(int row, int col)
    {
	return false;
    }
}
