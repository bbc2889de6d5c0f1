import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * One object's relationships: the type's name, the target (picked by name among the other objects
 * of its kind) and, when the type has one, the strength. The list is the object's own.
 */
public class RelationshipTableModel extends AbstractTableModel
{
    static final long serialVersionUID = 1446624146423732680L;

    private String[] columnNames = {"Name", "Target", "Strength"};
    private RelatableObject owner;
    private ArrayList targets;	// The objects a relationship may point at

    public RelationshipTableModel(RelatableObject relationshipOwner, ArrayList possibleTargets)
    {
	owner = relationshipOwner;
	targets = possibleTargets;
    }

    /**
     * Adds a relationship of that type with no target yet; Generate a Story refuses to run until
     * every relationship has one.
     */
    public void addRow(String name, boolean hasStrength)
    {
	owner.addRelationship(new Relationship(name, hasStrength, owner));
	// addRelationship appends, so the new row is the last one. The event is fired after the list
	// has grown.
	fireTableRowsInserted(getRowCount()-1, getRowCount()-1);
    }

    public void removeRow(int rowIndex)
    {
	// Row i is entry i of the owner's list, which this table shows in order.
	owner.getRelationships().remove(rowIndex);
	fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return owner.getRelationships().size(); }
    public String getColumnName(int col) { return columnNames[col]; }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
	Relationship rel = (Relationship)owner.getRelationships().get(rowIndex);
	// An unset target shows as an empty cell. A type without strength shows "Definitive" in column
	// 2.
	if (columnIndex == 0)
	    return rel.getName();
	else if (columnIndex == 1)
	    return rel.getTarget() == null ? "" : rel.getTargetName();
	else if (rel.hasStrengthQuality())
	    return Integer.valueOf(rel.getValue());
	else
	    return "Definitive";
    }

    /**
     * The target can always be changed, the strength only when the type has one.
     */
    public boolean isCellEditable(int row, int col)
    {
	if (col == 1)
	    return true;
	return col == 2 && ((Relationship)owner.getRelationships().get(row)).hasStrengthQuality();
    }

    /**
     * A strength that is not a whole number leaves the old one.
     */
    public void setValueAt(Object value, int row, int col)
    {
	Relationship rel = (Relationship)owner.getRelationships().get(row);
	if (col == 1)
	    {
		for (int i = 0; i < targets.size(); i++)
		    {
			// The first target of that name is taken. A name matching none leaves the old target.
			if (((RelatableObject)targets.get(i)).getName().equals(value))
			    {
				rel.setTarget((RelatableObject)targets.get(i));
				break;
			    }
		    }
	    }
	else if (col == 2)
	    {
		try
		    {
			// Spaces are trimmed, so " 5 " is taken as 5. "5.5" or "" leaves the old strength.
			rel.setValue(Integer.parseInt(value.toString().trim()));
		    }
		catch (NumberFormatException e)
		    {
		    }
	    }
	fireTableCellUpdated(row, col);
    }
}
