import java.util.ArrayList;

/**
 * The ObjectTests of a plot fragment's preconditions, in the order they are matched. Moving rows
 * works as for the fragment's steps; a test's variables are removed by the fragment before the
 * row goes.
 */
public class PreconditionListModel extends SubgoalListModel
{
    static final long serialVersionUID = -2197907255187225278L;

    public PreconditionListModel(ArrayList objectTests)
    {
	super(objectTests);
    }

    public void removeRow(int index)
    {
	// data is the Precondition's own objectTests list, so this removal changes which tests are
	// matched.
	data.remove(index);
	fireIntervalRemoved(this, index, index);
    }
}
