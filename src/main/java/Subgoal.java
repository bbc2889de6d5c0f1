import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JList;

/** STUB: replaced by the real subgoal step. */
public class Subgoal implements Serializable
{
    static final long serialVersionUID = 1L;
    public static transient int execDepth = 0;
    public transient boolean firstExecutionTime = false;
    AuthorGoal goal;

    public Subgoal()
    {
    }

    public void setGoal(AuthorGoal g)
    {
	goal = g;
    }

    public AuthorGoal getGoal()
    {
	return goal;
    }

    public void display(JFrame parent, JList stepsList, ArrayList allVars)
    {
    }

    public StorySpace execute(PlotFragment fragment, ArrayList vars, WideRuled parent, JFrame textFrame, StorySpace storySpace) throws VariableValueException, Exception
    {
	return null;
    }

    public boolean undo(ArrayList vars, WideRuled parent, StorySpace storySpace)
    {
	return false;
    }
}
