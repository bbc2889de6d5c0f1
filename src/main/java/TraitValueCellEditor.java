/*
 * Cell editor that picks its widget from the class of the cell's current value: a text field for a
 * String, a centred check box for a Boolean and a spinner for a Number. Each call to
 * getTableCellEditorComponent builds a fresh widget and records it in traitEntry, and
 * getCellEditorValue reads the result back from whichever widget was built last.
 */
import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class TraitValueCellEditor extends AbstractCellEditor 
					implements TableCellEditor
{
	JComponent traitEntry;
	JTextField stringEntry;
	JCheckBox booleanEntry;
	JSpinner numberEntry;
	
	public TraitValueCellEditor()
	{;}
	
	public Object getCellEditorValue()
	{
		// Before any editor has been built, traitEntry is null, so every test fails and null is
		// returned.
		if(traitEntry instanceof JTextField)
		{return stringEntry.getText();}
		else if(traitEntry instanceof JCheckBox)
		{return new Boolean(booleanEntry.isSelected());}
		else if(traitEntry instanceof JSpinner)
		{return ((Number)(numberEntry.getValue()));}
		else	
			return null;
	}
	
	public Component getTableCellEditorComponent(JTable table,
		Object value, boolean isSelected,
		int row, int column)
	{		
		if(value instanceof String)
		{
			stringEntry = new JTextField((String)value);
			traitEntry = stringEntry;
			return stringEntry;
		}
		else if(value instanceof Boolean)
		{
			booleanEntry = new JCheckBox();
			booleanEntry.setSelected(((Boolean)(value)).booleanValue());
			booleanEntry.setBackground(Color.WHITE);
			booleanEntry.setHorizontalAlignment(JCheckBox.CENTER);
			traitEntry = booleanEntry;
			return booleanEntry;
		}
		else if(value instanceof Number)
		{
			// A model of Doubles, so that a typed fraction is kept: the plain model's text field
			// reads whole numbers only, and turned 2.5 into 2.
			numberEntry = new JSpinner(new SpinnerNumberModel(0.0, null, null, 1.0));
			numberEntry.setValue(value);
			//Commit every change of the spinner's value
			numberEntry.addChangeListener(new ChangeListener()
      		{
        		public void stateChanged(ChangeEvent e) 
				{
					// commitEdit moves text typed into the spinner's field into its model; on a
					// parse failure the message is only printed and the model keeps its previous
					// value.
					try
					{numberEntry.commitEdit();}
					catch(ParseException pe)
					{System.out.println("Parse Exception caught");}
      	 		}
		 	});
			traitEntry = numberEntry;
			return numberEntry;
		}
		else
			return null;

	}
	
}
