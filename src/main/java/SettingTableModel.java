import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * One row per environment of the story space, its name editable. The list is the story space's
 * own, so adding or removing a row changes the story space. The Characters and Plot Point Types
 * columns build on this plain name column.
 */
public class SettingTableModel extends AbstractTableModel
{
    static final long serialVersionUID = -333715873118336598L;

    private String[] columnNames = {"Name"};
    ArrayList data;

    public SettingTableModel(ArrayList objects)
    {
	data = objects;
    }

    /**
     * Environment names belong to each environment alone, so the template is not needed here.
     */
    public SettingTableModel(ArrayList settings, SettingTemplate settTemp)
    {
	this(settings);
    }

    public void addRow(Object newObject)
    {
	data.add(newObject);
	// The new object is last, so the insert event names that one row.
	fireTableRowsInserted(data.size()-1, data.size()-1);
    }

    public void removeRow(int rowIndex)
    {
	data.remove(rowIndex);
	fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return data.size(); }
    public String getColumnName(int col) { return columnNames[col]; }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
	// toString gives a RelatableObject's name.
	return data.get(rowIndex).toString();
    }

    public boolean isCellEditable(int row, int col)
    {
	return true;
    }

    /**
     * Names are not checked for repeats. With two alike, lookups by name, such as a relationship's
     * target, pick the first.
     */
    public void setValueAt(Object value, int row, int col)
    {
	((RelatableObject)data.get(row)).setName((String)value);
	fireTableCellUpdated(row, col);
    }
}
