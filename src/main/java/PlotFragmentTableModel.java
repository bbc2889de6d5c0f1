import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The Author Goals column: a row per author goal, under it a row per plot fragment of that goal,
 * and under each fragment a row per Subgoal step it pursues. The rows are rebuilt from the story
 * space's own lists whenever a row is added or removed.
 */
public class PlotFragmentTableModel extends AbstractTableModel
{
    static final long serialVersionUID = 4374276400918391515L;

    private String[] columnNames = {"Name"};
    private ArrayList plotFragments;
    private ArrayList authorGoals;
    private ArrayList rows = new ArrayList(0);	// The AuthorGoal, PlotFragment or Subgoal of each row

    public PlotFragmentTableModel(ArrayList fragments, ArrayList goals)
    {
	plotFragments = fragments;
	authorGoals = goals;
	buildRows();
    }

    private void buildRows()
    {
	// The rows are rebuilt from scratch, never patched, so every row index may change after an add
	// or remove.
	rows.clear();
	for (int i = 0; i < authorGoals.size(); i++)
	    {
		rows.add(authorGoals.get(i));
		for (int j = 0; j < plotFragments.size(); j++)
		    {
			PlotFragment fragment = (PlotFragment)plotFragments.get(j);
			// Goals are compared by identity. A fragment whose goal is no entry of authorGoals
			// gets no row.
			if (fragment.getGoal() == authorGoals.get(i))
			    {
				rows.add(fragment);
				// Each fragment is followed by its subgoals. A goal G with fragments F1 (two
				// subgoals) and F2 (none) gives rows G, F1, S1, S2, F2.
				rows.addAll(fragment.getSubgoals());
			    }
		    }
	    }
    }

    /**
     * StorySpace has already added the goal or fragment to its list; this shows it in its place.
     */
    public void addRow(Object goalOrFragment)
    {
	buildRows();
	fireTableDataChanged();
    }

    /**
     * Removes a plot fragment, or an author goal together with its plot fragments. Subgoal rows are
     * left alone.
     */
    public void removeRow(int rowIndex)
    {
	Object removed = rows.get(rowIndex);
	if (removed instanceof PlotFragment)
	    plotFragments.remove(removed);
	else if (removed instanceof AuthorGoal)
	    {
		// Walked backwards so that removing entry j does not shift the entries still to be
		// checked.
		for (int j = plotFragments.size() - 1; j >= 0; j--)
		    {
			if (((PlotFragment)plotFragments.get(j)).getGoal() == removed)
			    plotFragments.remove(j);
		    }
		authorGoals.remove(removed);
	    }
	buildRows();
	fireTableDataChanged();
    }

    public Object getObjectAt(int rowIndex, int columnIndex)
    {
	return rows.get(rowIndex);
    }

    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return rows.size(); }
    public String getColumnName(int col) { return columnNames[col]; }

    /**
     * A goal shows its name and parameters, a fragment its name, a subgoal what it pursues.
     * AuthorGoalCellRenderer indents each kind.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
	Object row = rows.get(rowIndex);
	if (row instanceof PlotFragment)
	    return ((PlotFragment)row).getName();
	// Goal and subgoal rows take their text from toString, so changing toString changes what those
	// rows show.
	return row.toString();
    }

    /**
     * Goal and fragment rows are renamed in their cell; subgoal rows show another goal and are not.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
	return !(rows.get(rowIndex) instanceof Subgoal);
    }

    /**
     * Every row is updated, so subgoal rows show a renamed goal's new name.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
	Object row = rows.get(rowIndex);
	if (row instanceof AuthorGoal)
	    ((AuthorGoal)row).setGoal((String)value);
	else if (row instanceof PlotFragment)
	    ((PlotFragment)row).setName((String)value);
	fireTableRowsUpdated(0, rows.size() - 1);
    }

    /**
     * The Name column's editor. A goal row shows its parameters too, so its edit begins from the
     * goal's name alone.
     */
    public static DefaultCellEditor nameEditor()
    {
	return new DefaultCellEditor(new JTextField())
	    {
		static final long serialVersionUID = 2915867022136401541L;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
		    // The cast needs this editor to sit on a table whose model is a
		    // PlotFragmentTableModel.
		    Object rowObject = ((PlotFragmentTableModel)table.getModel()).getObjectAt(row, column);
		    if (rowObject instanceof AuthorGoal)
			value = ((AuthorGoal)rowObject).getGoal();
		    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	    };
    }
}
