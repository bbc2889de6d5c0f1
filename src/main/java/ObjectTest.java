import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFrame;

/** STUB: replaced by the real precondition test. */
public class ObjectTest implements Serializable
{
    static final long serialVersionUID = 1L;

    static ObjectTest create(JFrame parent, PlotFragment fragment, StorySpace storySpace, ArrayList goalVars, ArrayList preconditionVars, ArrayList stepVars)
    {
	return null;
    }

    ArrayList bindingsMeeting(PlotFragVars binding, StorySpace storySpace)
    {
	return new ArrayList(0);
    }

    public void addVarsToFrag()
    {
    }

    public void removeVarsFromFrag()
    {
    }
}
