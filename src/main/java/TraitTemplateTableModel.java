/*
 * Table model for a template's trait list, with columns Name and Type. Row 0 is a fixed Name/Text
 * entry that is not in the template's own list, so table row r matches template index r-1, and
 * each method that touches both lists keeps that offset. Cell edits reach the template through a
 * listener on the model's own update events.
 */
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TraitTemplateTableModel extends AbstractTableModel 
{
	private String[] columnNames = {"Name", "Type"};
    private ArrayList data = new ArrayList(0); //Each entry should be a TraitTemplate
    private Template parentTemplate;
	
    public TraitTemplateTableModel(ArrayList traitTemplates, Template parent)
    {
    	parentTemplate = parent;
       	// This placeholder row is why the listener and removeRow subtract one from the table row.
       	data.add(new TraitTemplate("Name", "Text"));
       	data.addAll(traitTemplates);

       	addTableModelListener(new TableModelListener()
    	{
    		public void tableChanged(TableModelEvent e)
    		{
    			int row = e.getFirstRow();
    			int column = e.getColumn();
    			TableModel model = (TableModel)e.getSource();
    			String newData = (String)(model.getValueAt(row, column));
    			
    			// Row insert and delete events carry column TableModelEvent.ALL_COLUMNS (-1), so
    			// only cell updates fired by setValueAt reach either branch.
    			if(column==0)
    			{parentTemplate.setTraitName(newData, row-1);}
    			else if(column==1)
    				parentTemplate.setTraitType(newData, row-1);
    		}
    	});
    }
    public void addRow(ArrayList traitTemplates)
    {
    	// The caller's list and the table each get their own object, so a later rename or type
    	// change reaches the template only through the listener's row-1 calls.
    	traitTemplates.add(new TraitTemplate("New Trait", "Text"));
    	data.add(new TraitTemplate("New Trait", "Text"));
    	fireTableRowsInserted(data.size()-1, data.size()-1);
    }
    public void addPredefined(String name, String type)
    	{
    		boolean alreadyExists = false;
    		// Starts at 1 so the fixed Name row is skipped; a matching name adds nothing. Only the
    		// table is changed here, so the caller adds to the template itself.
    		for(int i=1;i<data.size();i++)
    		{
    			if( ((TraitTemplate)(data.get(i))).getName().equals(name) )
    				alreadyExists = true;
    		}
    		if(!alreadyExists)
    		{
    			data.add(new TraitTemplate(name, type));
    			fireTableRowsInserted(data.size()-1, data.size()-1);
    		}
    	}
    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return data.size(); }
    public String getColumnName(int col) { return columnNames[col]; }
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
    	if(columnIndex==0)
    		return ((TraitTemplate)(data.get(rowIndex))).getName();
    	else if(columnIndex==1)
    		return ((TraitTemplate)(data.get(rowIndex))).getType();
    	else
    		return "";
	}

	public boolean isCellEditable(int row, int col) 
	{ 
		if (parentTemplate instanceof StoryEventTemplate)
		{
			// Story event templates lock their first two rows; other templates lock only the Name
			// row.
			if (row < 2 ) 
	 		{ return false; }
			else 
			{ return true; }
		}
		else
		{
			if (row < 1 ) 
	 		{ return false; }
			else 
			{ return true; }
		}
	}
	
	public void removeRow(int rowIndex, ArrayList traitTemplates)
	{
		// Table row rowIndex is template index rowIndex-1, so rowIndex must be at least 1.
		traitTemplates.remove(rowIndex-1);
		data.remove(rowIndex);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}
	
	public void setValueAt(Object value, int row, int col) 
	{
		if (col == 0 ) 
		{
			((TraitTemplate)(data.get(row))).setName((String)value);
		}
		else if (col == 1)
		{
			((TraitTemplate)(data.get(row))).setType((String)value);
		}
		// This event drives the listener above, which copies the new name or type into the
		// template.
		fireTableCellUpdated(row, col);
	}
}
