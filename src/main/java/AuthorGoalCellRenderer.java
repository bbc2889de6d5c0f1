/*
 * Draws each cell of a plot-fragment table as a new JTextArea whose indent and font show what kind
 * of object the row holds. Plot fragments are indented with a dash in the normal font, author
 * goals are bold, and subgoals are deeply indented in italics. The kind is taken from the table
 * model, which must be a PlotFragmentTableModel. A cell gets highlight colours only when it has
 * focus, not merely when it is selected.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class AuthorGoalCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
	
	/**
	 * Transient so the last rendered text area is not written out if the renderer is serialized;
	 * it is replaced on every call anyway.
	 */
	transient JTextArea stringDisplay;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		// Have to determine whether the object in this row is a PlotFragment, an AuthorGoal or a Subgoal
		Object rowObject = ((PlotFragmentTableModel) table.getModel()).getObjectAt(row,column);
		
		// If the row object is a plot fragment
		if (rowObject instanceof PlotFragment){
			stringDisplay = new JTextArea("   -  " + (String) value);
			if (hasFocus){
				stringDisplay.setBackground(SystemColor.textHighlight);
				stringDisplay.setForeground(SystemColor.textHighlightText);
			} else {
				stringDisplay.setBackground(SystemColor.text);
				stringDisplay.setForeground(SystemColor.textText);
			}
			// A font taken from a new JLabel makes the text area match ordinary label text instead
			// of its own default font.
			stringDisplay.setFont(new JLabel().getFont());
			return stringDisplay;
		} 
		
		// If the row object is an author goal
		if (rowObject instanceof AuthorGoal){
			stringDisplay = new JTextArea(" " + (String) value);
			stringDisplay.setSize(stringDisplay.getWidth(), stringDisplay.getHeight()+2);
			if (hasFocus){
				stringDisplay.setBackground(SystemColor.textHighlight);
				stringDisplay.setForeground(SystemColor.textHighlightText);
			} else {
				stringDisplay.setBackground(SystemColor.text);
				stringDisplay.setForeground(SystemColor.textText);
			}
			stringDisplay.setFont(new JLabel().getFont().deriveFont(Font.BOLD));
			return stringDisplay;
		} 
		
		// If the row object is a subgoal
		if (rowObject instanceof Subgoal){
			stringDisplay = new JTextArea("           " + (String) value);
			stringDisplay.setSize(stringDisplay.getWidth(), stringDisplay.getHeight()+2);
			if (hasFocus){
				stringDisplay.setBackground(SystemColor.textHighlight);
				stringDisplay.setForeground(SystemColor.textHighlightText);
			} else {
				stringDisplay.setBackground(SystemColor.text);
				stringDisplay.setForeground(SystemColor.textText);
			}
			stringDisplay.setFont(new JLabel().getFont().deriveFont(Font.ITALIC));
			return stringDisplay;
		}
		
		// Any other kind of row object yields no component.
		return null;
	}
}
