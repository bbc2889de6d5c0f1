import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The steps of a plot fragment (Calculation, ObjectEditor, Subgoal and TextOutput), in the order
 * they run. The list is the fragment's own.
 */
public class SubgoalListModel extends AbstractListModel
{
    static final long serialVersionUID = 4452293433163330336L;

    ArrayList data;

    public SubgoalListModel(ArrayList steps)
    {
	data = steps;
    }

    public int getSize()
    {
	return data.size();
    }

    public Object getElementAt(int index)
    {
	return data.get(index);
    }

    public void addRow(Object step)
    {
	data.add(step);
	fireIntervalAdded(this, data.size()-1, data.size()-1);
    }

    /** The first row stays where it is. */
    public void moveRowUp(int index)
    {
	if (index > 0)
	    {
		data.add(index-1, data.remove(index));
		fireContentsChanged(this, index-1, index);
	    }
    }

    /** The last row stays where it is. */
    public void moveRowDown(int index)
    {
	if (index < data.size()-1)
	    {
		data.add(index+1, data.remove(index));
		fireContentsChanged(this, index, index+1);
	    }
    }

    /**
     * Also removes the step variable the step created: a Calculation's result, or the object an
     * Edit Object step adds.
     */
    public void removeRow(int index, ArrayList stepVariables)
    {
	Object step = data.remove(index);
	String createdVariable = null;
	if (step instanceof Calculation)
	    createdVariable = ((Calculation)step).getName();
	else if (step instanceof ObjectEditor && ((ObjectEditor)step).getOperation() == ObjectEditor.OP_ADD)
	    createdVariable = ((ObjectEditor)step).getObjectName();
	for (int i = 0; i < stepVariables.size(); i++)
	    {
		if (((TraitTemplate)stepVariables.get(i)).getName().equals(createdVariable))
		    {
			stepVariables.remove(i);
			break;
		    }
	    }
	fireIntervalRemoved(this, index, index);
    }
}
