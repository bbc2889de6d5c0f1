/*
 * Drives ObjectEditor steps three ways: built through the Create Object Editor wizard by scripted
 * dialog clicks, built directly with setters, and run inside a PlotFragment whose last step fails.
 * Each test binds the step's variable names to objects in a fresh StorySpace through Trait values,
 * calls execute, checks the change in the space, then calls undo and checks that the earlier state
 * is back. The failing-fragment test also checks that the failure takes back the text output, the
 * trait change and the calculated variable that came before it.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/**
 * Edit Object steps as the wizard makes them and as a plot fragment runs and undoes them.
 */
public class ObjectEditorTest
{
    StorySpace space = new StorySpace();
    /**
     * Parent for the wizard and for the fragment's error dialog; it is disposed after every test
     * so no window outlives its test.
     */
    JFrame frame = new JFrame("test");

    @After
    public void closeWindows()
    {
	frame.dispose();
    }

    /**
     * Builds a bound variable for execute and undo; its name must match the name given to the
     * step, such as hero, here or there.
     */
    static Trait variable(String name, String type, Object value) throws Exception
    {
	Trait t = new Trait(name, type);
	t.setValue(value);
	return t;
    }

    @Test
    public void wizardMakesAnAspirationStepThatRunsAndUndoes() throws Exception
    {
	space.getCharTemp().addAspiration("Rule the World");
	Character bob = space.getCharTemp().createCharacter("Bob");
	space.addCharacter(bob);
	ArrayList goalVars = new ArrayList();
	goalVars.add(new TraitTemplate("hero", "Character"));
	// Registered before the wizard opens, since the steps must be waiting when its dialog appears.
	// Each page offers one combo box, filled in turn with the object type, the operation, the hero
	// variable from goalVars and the aspiration the character template defines.
	DialogDriver.onDialog("Wizard: Create Object Editor", new DialogDriver.Steps()
	    {
		public void run(Dialog d)
		{
		    ((JComboBox)DialogDriver.find(d, JComboBox.class, 0)).setSelectedItem("Character");
		    DialogDriver.click(d, "Next ->");
		    ((JComboBox)DialogDriver.find(d, JComboBox.class, 0)).setSelectedItem("Add an Aspiration/Fear");
		    DialogDriver.click(d, "Next ->");
		    ((JComboBox)DialogDriver.find(d, JComboBox.class, 0)).setSelectedItem("hero");
		    DialogDriver.click(d, "Next ->");
		    ((JComboBox)DialogDriver.find(d, JComboBox.class, 0)).setSelectedItem("Rule the World");
		    DialogDriver.click(d, "Finish");
		}
	    });
	ObjectEditor step = ObjectEditorWizard.createObjectEditor(frame, space, goalVars, new ArrayList(), new ArrayList());
	// Checked once the wizard has returned, so that problems met while the scripted steps ran are
	// reported by this test.
	DialogDriver.checkFailures();
	assertEquals("Edit Object: Add aspiration/fear 'Rule the World' to hero", step.toString());

	ArrayList vars = new ArrayList();
	vars.add(variable("hero", "Character", bob));
	// Set before the first execute, as for every step these tests build by hand.
	step.firstTimeExecuted = true;
	// On success execute hands back the same StorySpace it was given.
	assertSame(space, step.execute(vars, space, "Dream"));
	assertTrue(bob.hasAspiration("Rule the World"));
	step.undo(vars, space);
	assertFalse(bob.hasAspiration("Rule the World"));
    }

    @Test
    public void environmentRelationshipStepsUndo() throws Exception
    {
	Setting hall = space.getSettTemp().createSetting("Hall");
	Setting yard = space.getSettTemp().createSetting("Yard");
	ArrayList vars = new ArrayList();
	vars.add(variable("here", "Environment", hall));
	vars.add(variable("there", "Environment", yard));
	// One relationship type serves all three operations, so each step finds the relation the
	// earlier one made.
	RelationshipTemplate north = new RelationshipTemplate("North", true);

	// Links here (Hall) to there (Yard) with value 3; the new relation becomes the first North
	// entry on Hall.
	ObjectEditor add = relationStep(ObjectEditor.OP_ADD_RELATION, north, Integer.valueOf(3));
	add.execute(vars, space, "Map");
	Relationship made = hall.getRelationships("North")[0];
	assertSame(yard, made.getTarget());
	assertEquals(3, made.getValue());

	// Change overwrites 3 with 7 on the same Relationship object, and its undo must restore
	// exactly the old 3.
	ObjectEditor change = relationStep(ObjectEditor.OP_CHANGE_RELATION, north, Integer.valueOf(7));
	change.execute(vars, space, "Map");
	assertEquals(7, made.getValue());
	change.undo(vars, space);
	assertEquals(3, made.getValue());

	// Remove takes no value; its undo puts back the very object it took out, as assertSame checks.
	ObjectEditor remove = relationStep(ObjectEditor.OP_REMOVE_RELATION, north, null);
	remove.execute(vars, space, "Map");
	assertEquals(0, hall.getRelationships().size());
	remove.undo(vars, space);
	assertSame(made, hall.getRelationships().get(0));

	// Undoing the add last, after the other steps' undos, empties Hall again.
	add.undo(vars, space);
	assertEquals(0, hall.getRelationships().size());
	// Removing a relation that is not there, then undoing it, adds nothing back
	remove.execute(vars, space, "Map");
	remove.undo(vars, space);
	assertEquals(0, hall.getRelationships().size());
    }

    /**
     * Builds an Environment step acting from the variable here to the variable there with the
     * given operation, relationship and value; the value is null for a removal.
     */
    ObjectEditor relationStep(int operation, RelationshipTemplate rel, Object value)
    {
	ObjectEditor step = new ObjectEditor();
	step.setType("Environment");
	step.setOperation(operation);
	step.setObjectName("here");
	step.setTargetName("there");
	step.setRelationship(rel);
	step.setValue(value);
	step.firstTimeExecuted = true;
	return step;
    }

    @Test
    public void addedPlotPointIsStampedFoundByItsTypeAndUndone() throws Exception
    {
	// The event type is added to the space before the step runs, and getStoryEvents later finds
	// the added instance by this type name.
	StoryEventTemplate wedding = new StoryEventTemplate("Wedding");
	space.addStoryEvent(wedding);
	ObjectEditor step = new ObjectEditor();
	step.setType("Plot Point");
	step.setEventName("Wedding");
	step.setOperation(ObjectEditor.OP_ADD);
	step.setObjectName("w");
	step.setObject(wedding.createStoryEvent("w"));
	step.firstTimeExecuted = true;
	ArrayList vars = new ArrayList();
	// The variable starts empty; execute binds it to the plot point it added, and undo sets it
	// back to null.
	vars.add(new Trait("w", "Plot Point (Wedding)"));

	step.execute(vars, space, "Marry");
	ArrayList found = space.getStoryEvents("Wedding");
	assertEquals(1, found.size());
	assertSame(found.get(0), ((Trait)vars.get(0)).getValue());
	// Execute stamps the added event's Creation Time trait with a positive number.
	assertTrue(((Double)((StoryEvent)found.get(0)).getTraitValue("Creation Time")).doubleValue() > 0);

	step.undo(vars, space);
	assertTrue(space.getStoryEvents("Wedding").isEmpty());
	assertNull(((Trait)vars.get(0)).getValue());
    }

    @Test
    public void failedStepUndoesTheFragmentsEarlierSteps() throws Exception
    {
	// Age is a Number trait so the Calculation can add 1 to it: 40 + 1 gives 41.0, which ageUp
	// then writes back to Bob.
	space.getCharTemp().addTrait("Age", "Number");
	Character bob = space.getCharTemp().createCharacter("Bob");
	bob.setTraitValue("Age", Double.valueOf(40));
	space.addCharacter(bob);
	AuthorGoal start = new AuthorGoal("Start");
	PlotFragment birthday = new PlotFragment("Birthday", space);
	birthday.setGoal(start);
	birthday.addPreconditionVariable("hero", "Character");
	birthday.addPreconditionVariable("age", "Number");
	birthday.getSteps().add(new Calculation("older", "age", Calculation.OP_ADD, Integer.valueOf(1)));
	birthday.addStepVariable("older", "Number");
	ObjectEditor ageUp = new ObjectEditor();
	ageUp.setType("Character");
	ageUp.setOperation(ObjectEditor.OP_CHANGE_TRAIT);
	ageUp.setObjectName("hero");
	ageUp.setTrait("Age");
	// With setIsVariable(true) the value older is read as a variable name, so Bob's Age becomes
	// the 41.0 computed by the Calculation.
	ageUp.setValue("older");
	ageUp.setIsVariable(true);
	ageUp.firstTimeExecuted = true;
	birthday.getSteps().add(ageUp);
	birthday.getSteps().add(new TextOutput("<hero> turns <older>."));
	// Names a variable the fragment never declares, so this fourth step fails after the first
	// three have taken effect.
	ObjectEditor removeNobody = new ObjectEditor();
	removeNobody.setType("Character");
	removeNobody.setOperation(ObjectEditor.OP_REMOVE);
	removeNobody.setObjectName("nobody");
	birthday.getSteps().add(removeNobody);

	final WideRuled window = new WideRuled();
	// The binding needs every variable the fragment uses, including the step variable older, which
	// stays unbound until the Calculation runs.
	PlotFragVars binding = new PlotFragVars("Birthday", allVars(birthday));
	binding.setVariableValue("hero", bob);
	binding.setVariableValue("age", Double.valueOf(40));
	window.setTextOutput("Story:");
	// While the error dialog is open the earlier steps are still in force: the text is on the
	// stack and Age is 41.0; they are undone only after OK.
	DialogDriver.onDialog("Error In Plot Fragment 'Birthday'", new DialogDriver.Steps()
	    {
		public void run(Dialog d)
		{
		    assertEquals("Bob turns 41.0.", window.textOutputStack.peek());
		    assertEquals(41.0, bob.getTraitValue("Age"));
		    DialogDriver.click(d, "OK");
		}
	    });
	// A failed fragment returns null; afterwards Age is back at 40, only the initial Story: text
	// remains and older is unbound again.
	assertNull(birthday.execute(binding.getVariables(), window, frame, false, space));
	DialogDriver.checkFailures();
	assertEquals(40.0, bob.getTraitValue("Age"));
	assertEquals(1, window.textOutputStack.size());
	assertNull(binding.getVariableValue("older"));
	window.dispose();
    }

    /**
     * Gathers goal arguments, precondition variables and step variables, in that order, as the
     * full variable list a PlotFragVars binding is built from.
     */
    static ArrayList allVars(PlotFragment fragment)
    {
	ArrayList all = new ArrayList(fragment.getArgsFromGoal());
	all.addAll(fragment.getPreconditionVariables());
	all.addAll(fragment.getStepVariables());
	return all;
    }
}
