/*
 * Cell renderer that draws a trait value with a widget matched to its class: a read-only text area
 * for a String, a centred check box for a Boolean and a spinner for a Number. A new widget is
 * built on every call, and any other value, null included, yields null.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TraitValueCellRenderer extends DefaultTableCellRenderer 
										implements TableCellRenderer
{
	transient JComponent traitDisplay;
	transient JTextArea stringDisplay;
	transient JCheckBox booleanDisplay;
	transient JSpinner numberDisplay;
	
	public TraitValueCellRenderer()
	{;}

	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column)
	{
		if(value instanceof String)
		{
			stringDisplay = new JTextArea((String)value);
			stringDisplay.setEditable(false);
			stringDisplay.setFont((new JLabel()).getFont());
			
			traitDisplay = stringDisplay;
			return stringDisplay;
		}
		else if(value instanceof Boolean)
		{
			booleanDisplay = new JCheckBox();
			booleanDisplay.setSelected(((Boolean)(value)).booleanValue());
			booleanDisplay.setBackground(Color.WHITE);
			booleanDisplay.setHorizontalAlignment(JCheckBox.CENTER);

			traitDisplay = booleanDisplay;
			return booleanDisplay;
		}
		else if(value instanceof Number)
		{
			numberDisplay = new JSpinner();
			// The pattern groups thousands and keeps at most one fraction digit, so 1234.56 shows
			// as 1,234.6 and 2.0 as 2.
			JSpinner.NumberEditor ne = new JSpinner.NumberEditor(numberDisplay, "#,##0.#");
			numberDisplay.setEditor(ne);
			numberDisplay.setValue(value);
			traitDisplay = numberDisplay;
			return numberDisplay;
		}
		else
			return null;
	}
}
