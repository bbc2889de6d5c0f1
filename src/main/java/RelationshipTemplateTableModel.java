import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table view over a template's list of RelationshipTemplates; the list is shared, not copied, so
 * changes here appear in the template.
 */
public class RelationshipTemplateTableModel extends AbstractTableModel
{
	private String[]	columnNames		= { "Name" };
	private ArrayList	data;
	final Template		parentTemplate;

	public RelationshipTemplateTableModel(ArrayList relationshipTemplates, Template template)
	{
		super();
		data = relationshipTemplates;
		parentTemplate = template;
	}

	/**
	 * Adds a new empty relationship
	 */
	public void addRow()
	{
		// New rows default to carrying strength.
		data.add(new RelationshipTemplate("New Relationship", true));
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * Adds a predefined relationship to the relationships for the given model
	 * NOTE: This must be added at the model level to ensure it shows up in the
	 * table.
	 */
	public void addPredefined(String name, boolean type)
	{
		// Check to see that the relationship isn't already in the list
		boolean alreadyExists = false;
		// Names are matched exactly and case-sensitively, so "wife" and "Wife" are treated as
		// different relationships.
		for (int i = 0; i < data.size(); i++)
		{
			if (((RelationshipTemplate) (data.get(i))).getName().equals(name))
				alreadyExists = true;
		}
		
		// Add the new relationship
		if (!alreadyExists)
		{
			data.add(new RelationshipTemplate(name, type));
			// The inserted row is announced only after it is in the list, so the table reads the
			// new size.
			fireTableRowsInserted(data.size() - 1, data.size() - 1);
		}
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}
	
	public int getRowCount()
	{
		return data.size();
	}
	
	public Class getColumnClass(int column)
	{
		// Reads row 0 to decide the column type; with no rows yet it answers as the base model
		// does.
		Object first = getValueAt(0, column);
		return (first == null) ? super.getColumnClass(column) : first.getClass();
	}

	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Column 1 is served even though only one column name is declared, so the flag is
		// reachable by code but not shown in the table.
		if (columnIndex == 0 && rowIndex < data.size())
			return ((RelationshipTemplate) (data.get(rowIndex))).getName();
		else if (columnIndex == 1 && rowIndex < data.size())
		{
			// Gets the value of the RelationshipTemplate at the given index
			boolean type = ((RelationshipTemplate) (data.get(rowIndex))).hasValue();
			return new Boolean(type);
		}
		else
			return null;
	}

	/**
	 * We can edit everything
	 */
	public boolean isCellEditable(int row, int col)
	{
		return true;
	}

	/**
	 * Removes the specified row
	 * @param rowIndex
	 *            The row to remove
	 */
	public void removeRow(int rowIndex)
	{
		data.remove(rowIndex);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}
	
	public void setValueAt(Object value, int row, int col)
	{
		if (col == 0)
			parentTemplate.setRelationshipName((String) value, row);
		else if (col == 1)
		{
			boolean newType = ((Boolean) value).booleanValue();
			parentTemplate.setRelationshipType(newType, row);
		}
		fireTableCellUpdated(row, col);
	}
}
