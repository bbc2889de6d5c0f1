/*
 * Shows a list of aspiration definition strings as a one-column Swing table whose rows can be
 * appended, added from a predefined set, or removed. The model keeps the list it is given rather
 * than a copy, so row changes here alter the caller's list. Each change fires the matching table
 * event so the view repaints. Cells are editable only when the parent is a CharacterTemplate, and
 * edits are passed to that template by row index.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class AspirationTableModel extends AbstractTableModel {
	private String [] columnNames = {"Definition"};
	private ArrayList data;
	private Object parentObject;
	
	public AspirationTableModel(ArrayList aspirations,  Object parent){
		data = aspirations;
		parentObject = parent;
	}
	
	public void addRow(){
		data.add("New Aspiration/Fear");
		fireTableRowsInserted(data.size()-1,data.size()-1);
	}
	
	/**
	 * Appends the definition only if no row already holds an equal string (case-sensitive), so
	 * picking the same predefined entry twice leaves one row.
	 */
	public void addPredefined(String definition){
		boolean nameUsed = false;
		for (int i = 0; i < data.size(); i++){
			if (definition.equals((String) data.get(i))){
				nameUsed = true;
			}
		}
		if (!nameUsed){
			data.add(definition);
			fireTableRowsInserted(data.size()-1,data.size()-1);
		}		
	}
	
	public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
    		return data.size();
    }
    
    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
    		if (columnIndex == 0){
    			if (rowIndex < data.size()){
    				return data.get(rowIndex);
    			}
    		} 
    		return null;
    }
    
    public boolean isCellEditable(int row, int col) {
    	if ((parentObject instanceof CharacterTemplate) == true){
    		return true;
    	}
    	return false;
	}
    public void removeRow(int rowIndex){
		data.remove(rowIndex);
		fireTableRowsDeleted(rowIndex,rowIndex);
	}
    public void setValueAt(Object value, int row, int col) {
    	if ((parentObject instanceof CharacterTemplate) == true){
    		if (col == 0){
    			((CharacterTemplate) parentObject).setAspirationName((String) value, row);    			
    		} 
        	fireTableCellUpdated(row, col);
    	} 
    }

    
}
