import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Row 0 is a generated Name row holding the parent's name. Row r > 0 shows trait r-1 of the list
 * passed in.
 */
public class TraitTableModel extends AbstractTableModel 
{
	private String[] columnNames = {"Name", "Value"};
    private ArrayList data = new ArrayList(0); //Each entry should be a Trait
    private RelatableObject parentObject;
    
    public TraitTableModel(ArrayList traits, RelatableObject parent)
    {
    	parentObject = parent;
       	Trait name = new Trait("Name", "Text");
       	try{name.setValue(parentObject.getName());}
       	catch (VariableValueException ex)
       	{/*Cannot occur because parentObject.getName() will *always* be a String*/}
       	data.add(name);
       	data.addAll(traits);
       	
       	//Set up an observer that will handle editing the cell when it's changed in the table
       	addTableModelListener(new TableModelListener()
    	{
    		public void tableChanged(TableModelEvent e)
    		{
    			int row = e.getFirstRow();
    			int column = e.getColumn();
    			TableModel model = (TableModel)e.getSource();
    			Object newData = model.getValueAt(row, column);
    			
    			// This runs after setValueAt has updated the local Trait and fired the update. Row
    			// 0 renames the parent; other rows go to the parent's trait at row-1. Edits in the
    			// Name column are not forwarded.
    			if(row==0 && column==1)
    				parentObject.setName((String)(newData));
    			else if(column==1)
    			{
    				try
    				{parentObject.setTraitValue(newData, row-1);}
    				catch (VariableValueException ex)
    				{/*We should NEVER reach this point b/c cell editor gives only proper values*/}
    			}
    		}
    	});
    }

    // Required implementation for AbstractTableModel
    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return data.size(); }
    public String getColumnName(int col) { return columnNames[col]; }
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
    	if(columnIndex==0)
    		return ((Trait)(data.get(rowIndex))).getName();
    	else if(columnIndex==1)
    		return ((Trait)(data.get(rowIndex))).getValue();
    	else
    		return "";
	}

	// Optional implementation for AbstractTableModel
	public boolean isCellEditable(int row, int col) 
	{ 
		// The Name column is never editable. A StoryEvent locks rows 0 and 1; other objects lock
		// only row 0.
		if(parentObject instanceof StoryEvent)
		{
			if (col < 1 || row<2) 
	 		{ return false; }
			else 
			{ return true; }
		}
		else
		{
			if (col < 1 || row<1) 
	 		{ return false; }
			else 
			{ return true; }
		}
	}
	
	
	
	public void setValueAt(Object value, int row, int col) 
	{
		if (col == 1) 
		{
			try
			{((Trait)(data.get(row))).setValue(value);} 
			catch (VariableValueException e)
			//We should NEVER reach this point because cell editor gives ONLY proper value
			{}
		}
		//Changing the name value is taken care of by the TableModelListener
		fireTableCellUpdated(row, col);
		
	}
}
