/*
 * Tests Subgoal steps on a fixture in which the fragment Start, for goal Begin, outputs a line and
 * then pursues Meet with its variable hero bound to Bob. Running Start makes the subgoal choose
 * and run a fragment of Meet, and the tests check the story text that WideRuled keeps in
 * textOutputStack, whether a failing fragment is undone and another tried, and what Subgoal.undo
 * removes. Other tests drive the Pursue Subgoal dialogs in the fragment editor, the reader's
 * choice dialog, and the two ways generation stops, each surfacing as an exception with the
 * message EXECUTION_LENGTH.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Subgoal steps: binding one in the plot fragment editor, and running and undoing it through
 * PlotFragment.execute and undo with a real WideRuled keeping the story text.
 */
public class SubgoalTest
{
    WideRuled wr;
    JFrame textFrame;
    StorySpace space;
    Character bob;
    AuthorGoal meet;
    PlotFragment top;	// Fragment of a goal without parameters: "The story begins.", then Meet (hero)
    Subgoal pursueMeet;
    PlotFragVars topBinding;	// hero = Bob

    @Before
    public void setUp() throws Exception
    {
	wr = new WideRuled();
	textFrame = new JFrame("Current Story");
	space = new StorySpace();
	bob = space.getCharTemp().createCharacter("Bob");
	space.addCharacter(bob);
	meet = goal("Meet");
	meet.addArgument("who", "Character");
	pursueMeet = pursue(meet, "hero");
	top = fragment("Start", goal("Begin"), new Object[] {new TextOutput("The story begins."), pursueMeet});
	top.addStepVariable("hero", "Character");
	// Start has no preconditions, so validFragmentFor yields a binding whose hero is then set to
	// Bob by hand.
	topBinding = (PlotFragVars)top.validFragmentFor(null, space).get(0);
	topBinding.setVariableValue("hero", bob);
	// execDepth is static, so it is reset for each test; otherwise the raised value of one test
	// would carry into the next.
	Subgoal.execDepth = 0;
    }

    @After
    public void tearDown()
    {
	wr.dispose();
	textFrame.dispose();
    }

    AuthorGoal goal(String name)
    {
	AuthorGoal g = new AuthorGoal(name);
	space.addAuthorGoal(g);
	return g;
    }

    PlotFragment fragment(String name, AuthorGoal g, Object[] steps)
    {
	PlotFragment f = new PlotFragment(name, space);
	f.setGoal(g);
	f.getSteps().addAll(Arrays.asList(steps));
	space.addPlotFragment(f);
	return f;
    }

    Subgoal pursue(AuthorGoal g, String var)
    {
	Subgoal s = new Subgoal();
	s.setGoal(g);
	// The variable named here supplies Meet's argument, so who receives the value hero holds.
	s.parameterVars.add(var);
	return s;
    }

    PlotFragment sayHello()
    {
	return fragment("Say hello", meet, new Object[] {new TextOutput("<who> meets a friend.")});
    }

    StorySpace runTop() throws Exception
    {
	return top.execute(topBinding.getVariables(), wr, textFrame, false, space);
    }

    void assertStory(String... parts)
    {
	// Compares the whole stack in order, so text left behind by an undone fragment also fails the
	// check.
	assertEquals(Arrays.asList(parts), new ArrayList(wr.textOutputStack));
    }

    void clickOn(String dialogTitle, final String button)
    {
	DialogDriver.onDialog(dialogTitle, new DialogDriver.Steps() {
	    public void run(Dialog d) {
		DialogDriver.click(d, button);
	    }});
    }

    /** Runs the top fragment, which must stop the way WideRuled takes as stopped by the user. */
    void assertGenerationStops() throws Exception
    {
	// Both stopping paths must throw an Exception whose message is EXECUTION_LENGTH; returning
	// normally fails the test.
	try {
	    runTop();
	    fail("generation went on");
	} catch (Exception e) {
	    assertEquals("EXECUTION_LENGTH", e.getMessage());
	}
	DialogDriver.checkFailures();
    }

    /** The reader picks the actions in turn from the dialogs that follow one another. */
    void readerPicks(final String[] actions)
    {
	// Before clicking OK the steps register the handler for the next choice, so it is waiting when
	// the chosen fragment's own subgoal opens the next dialog; rows are matched on their first
	// column.
	DialogDriver.onDialog("What do you want to do?", new DialogDriver.Steps() {
	    public void run(Dialog d) {
		JTable options = (JTable)DialogDriver.find(d, JTable.class, 0);
		for (int r = 0; r < options.getRowCount(); r++)
		    if (options.getValueAt(r, 0).equals(actions[0]))
			options.setRowSelectionInterval(r, r);
		if (actions.length > 1)
		    readerPicks(Arrays.copyOfRange(actions, 1, actions.length));
		DialogDriver.click(d, "OK");
	    }});
    }

    @Test
    public void pursueSubgoalButtonBindsParametersToVariablesOfTheirType() throws Exception
    {
	top.getSteps().clear();
	top.addStepVariable("count", "Number");
	top.display(wr);
	Frame editor = null;
	for (Frame f : Frame.getFrames())
	    if (f.isShowing() && f.getTitle().equals("Plot Fragment: Start"))
		editor = f;
	DialogDriver.onDialog("Pursue Subgoal", new DialogDriver.Steps() {
	    public void run(Dialog d) {
		((JTable)DialogDriver.find(d, JTable.class, 0)).setRowSelectionInterval(0, 0);	// Meet
		DialogDriver.onDialog("Subgoal: Meet", new DialogDriver.Steps() {
		    public void run(Dialog d) {
			JComboBox who = (JComboBox)DialogDriver.find(d, JComboBox.class, 0);
			// Only Character variables are offered for who, so count, a Number, is left out.
			assertEquals(2, who.getItemCount());	// blank and hero, not count
			clickOn("Nothing Selected", "OK");
			// With who still blank OK shows Nothing Selected, answered by the handler above, and
			// the dialog stays open.
			DialogDriver.click(d, "OK");	// who is not bound yet
			assertTrue(d.isShowing());
			who.setSelectedItem("hero");
			DialogDriver.click(d, "OK");
		    }});
		DialogDriver.click(d, "OK");
	    }});
	DialogDriver.click(editor, "Pursue Subgoal");
	DialogDriver.checkFailures();
	// The list at index 1 in the editor now shows the one new step.
	assertEquals(1, ((JList)DialogDriver.find(editor, JList.class, 1)).getModel().getSize());
	assertEquals("Pursue Subgoal: Meet (hero)", top.getSteps().get(0).toString());
	PlotFragmentTableModel goals = new PlotFragmentTableModel(space.getPlotFragments(), space.authorGoals);
	// Row 3, after the rows for Meet, Begin and Start, is the new subgoal step.
	assertEquals("Pursue Subgoal: Meet (hero)", goals.getValueAt(3, 0));	// Meet, Begin, Start, subgoal
	editor.dispose();
    }

    @Test
    public void cancelAddsNoStep() throws Exception
    {
	JList steps = new JList(new SubgoalListModel(new ArrayList()));
	// Cancel on the Subgoal dialog must leave the step list empty.
	clickOn("Subgoal: Meet", "Cancel");
	pursue(meet, "hero").display(textFrame, steps, top.getStepVariables());
	DialogDriver.checkFailures();
	assertEquals(0, steps.getModel().getSize());
    }

    @Test
    public void fragmentTellsItsOwnTextThenTheSubgoals() throws Exception
    {
	sayHello();
	assertSame(space, runTop());
	assertStory("The story begins.", "Bob meets a friend.");
    }

    @Test
    public void subgoalWithoutFragmentsFailsItsFragmentWhichUndoesEarlierSteps() throws Exception
    {
	// Meet has no fragments yet, so the subgoal fails, Start fails with it and returns null, and
	// its line already told is taken back.
	assertNull(runTop());
	assertStory();
    }

    @Test
    public void failingFragmentOfTheGoalIsDroppedAndAnotherTried() throws Exception
    {
	// Trip pursues Vanish, a goal with no fragments, so Trip cannot succeed and its line is
	// undone; Say hello is the fragment whose text remains.
	fragment("Trip", meet, new Object[] {new TextOutput("<who> trips."), pursue(goal("Vanish"), "who")});
	sayHello();
	assertSame(space, runTop());
	assertStory("The story begins.", "Bob meets a friend.");
    }

    @Test
    public void undoRemovesTheTextOfTheFragmentItRan() throws Exception
    {
	sayHello();
	runTop();
	// The first undo removes the text of the fragment the subgoal ran; a second finds nothing left
	// and returns false.
	assertTrue(pursueMeet.undo(topBinding.getVariables(), wr, space));
	assertStory("The story begins.");
	assertFalse(pursueMeet.undo(topBinding.getVariables(), wr, space));
    }

    @Test
    public void firstExecutionTimeForgetsAnEarlierGenerationsRuns() throws Exception
    {
	PlotFragment hello = sayHello();
	runTop();
	space.getPlotFragments().remove(hello);
	// With Say hello removed Meet has no fragments, and firstExecutionTime makes the subgoal start
	// fresh, so undo no longer reaches the earlier run and returns false. The failed run takes
	// back its own line and leaves the first run's text.
	pursueMeet.firstExecutionTime = true;
	assertNull(runTop());
	assertFalse(pursueMeet.undo(topBinding.getVariables(), wr, space));
	assertStory("The story begins.", "Bob meets a friend.");
    }

    @Test
    public void readerChoosesNestedRunsOfOneSubgoalAndUndoUnwindsThemAll() throws Exception
    {
	space.setReaderCharacter(bob);
	// Reader interaction on and initiator who make each Meet choice go to the reader; the opening
	// text step is dropped so only the chosen fragments' lines remain.
	space.setReaderInteraction(1);
	top.getSteps().remove(0);
	PlotFragment again = fragment("Again", meet, new Object[] {new TextOutput("<who> walks on."), pursue(meet, "who")});
	PlotFragment hello = sayHello();
	again.initiator = hello.initiator = "who";
	again.readerDisp = "Walk on";
	hello.readerDisp = "Say hello to <who>";
	hello.validFragmentFor(null, space);	// as Generate a Story checks every fragment, who unbound
	// Again pursues Meet anew, so the reader chooses three times: Walk on twice and then Say
	// hello, which ends the nesting.
	readerPicks(new String[] {"Walk on", "Walk on", "Say hello to Bob"});
	runTop();
	DialogDriver.checkFailures();
	assertStory("Bob walks on.", "Bob walks on.", "Bob meets a friend.");
	// One undo of the top subgoal removes all three lines, including those from the nested runs.
	assertTrue(pursueMeet.undo(topBinding.getVariables(), wr, space));
	assertStory();
    }

    @Test
    public void cancellingTheReadersChoiceStopsGeneration() throws Exception
    {
	space.setReaderCharacter(bob);
	sayHello().initiator = "who";
	clickOn("What do you want to do?", "Cancel Story Generation");
	assertGenerationStops();
    }

    @Test
    public void pastTheBoundTheUserIsAskedAndNoStopsGeneration() throws Exception
    {
	sayHello();
	// Starting at 280 puts the run past the depth bound, so the warning dialog appears, and No
	// ends generation.
	Subgoal.execDepth = 280;
	clickOn("Story Generation Warning", "No");
	assertGenerationStops();
    }
}
