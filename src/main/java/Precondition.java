import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * A plot fragment's preconditions: ObjectTests matched in order. Together they decide whether the
 * fragment can run and with which variable values.
 */
public class Precondition implements Serializable
{
    static final long serialVersionUID = 1797541287032593345L;

    ArrayList objectTests;	// Each entry is an ObjectTest
    PlotFragment parentFragment;
    StorySpace currStorySpace;

    /**
     * allVars is the fragment's list of all its variables; the tests are given the goal,
     * precondition and step variables apart when they are made, so it is not kept.
     */
    public Precondition(ArrayList allVars, PlotFragment fragment, StorySpace storySpace)
    {
	objectTests = new ArrayList(0);
	parentFragment = fragment;
	currStorySpace = storySpace;
    }

    /**
     * The live list, which the fragment's PreconditionListModel edits.
     */
    public ArrayList getObjectTests()
    {
	return objectTests;
    }

    /**
     * Opens the dialog that makes a new test; null when it is cancelled. The test is not added
     * here: the fragment's list model adds it.
     */
    public ObjectTest createObjectTest(JFrame parent, ArrayList goalVars, ArrayList preconditionVars, ArrayList stepVars)
    {
	return ObjectTest.create(parent, parentFragment, currStorySpace, goalVars, preconditionVars, stepVars);
    }

    /**
     * Every binding that satisfies all the tests in turn, starting from the seed: each test keeps
     * the bindings it is met by, with the object and the values it saves bound. With no tests the
     * seed alone is returned. Each result knows the character who acts in the fragment.
     */
    public ArrayList preconditionMetBy(PlotFragVars seed, StorySpace storySpace) throws VariableValueException
    {
	// The seed is the only starting binding. Each test's results replace the list, so a test met
	// by no binding leaves nothing for the tests after it.
	ArrayList bindings = new ArrayList(0);
	bindings.add(seed);
	for (int i = 0; i < objectTests.size(); i++)
	    {
		ArrayList metBindings = new ArrayList(0);
		for (int j = 0; j < bindings.size(); j++)
		    metBindings.addAll(((ObjectTest)objectTests.get(i)).bindingsMeeting((PlotFragVars)bindings.get(j), storySpace));
		bindings = metBindings;
	    }
	// The initiator is sought only after the last test, once the tests have bound the values they
	// save.
	for (int j = 0; j < bindings.size(); j++)
	    ((PlotFragVars)bindings.get(j)).findInitiator(parentFragment.getInitiator(), storySpace);
	return bindings;
    }
}
