import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The parameters of an author goal, by name and type. The list is the goal's own, and edits go
 * through the goal.
 */
public class ArgumentTableModel extends AbstractTableModel
{
    static final long serialVersionUID = 638765365976877808L;

    private String[] columnNames = {"Name", "Type"};
    private ArrayList data;	// Each entry is a TraitTemplate
    private AuthorGoal parentGoal;

    public ArgumentTableModel(ArrayList arguments, AuthorGoal goal)
    {
	// The goal's own list is kept, not a copy, so adding or removing a row changes the goal's
	// parameters directly.
	data = arguments;
	parentGoal = goal;
    }

    /**
     * Appends a parameter even when one of that name exists; AuthorGoal refuses duplicate names
     * when its editor closes.
     */
    public void addRow()
    {
	data.add(new TraitTemplate("New Parameter", "Text"));
	// The new row is always last, so its index is size - 1, both before and after the event.
	fireTableRowsInserted(data.size()-1, data.size()-1);
    }

    public void removeRow(int rowIndex)
    {
	// An index outside the list throws from ArrayList.remove before any event is fired.
	data.remove(rowIndex);
	fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return data.size(); }
    public String getColumnName(int col) { return columnNames[col]; }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
	if (columnIndex == 0)
	    return ((TraitTemplate)data.get(rowIndex)).getName();
	return ((TraitTemplate)data.get(rowIndex)).getType();
    }

    public boolean isCellEditable(int row, int col)
    {
	return true;
    }

    public void setValueAt(Object value, int row, int col)
    {
	// Renames and retypes go through the goal rather than being written into the entry here.
	if (col == 0)
	    parentGoal.setTraitName((String)value, row);
	else if (col == 1)
	    parentGoal.setTraitType((String)value, row);
	fireTableCellUpdated(row, col);
    }
}
