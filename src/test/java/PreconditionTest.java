/*
 * Checks ObjectTest preconditions from three sides: creating and deleting them through the plot
 * fragment window and its dialogs, matching them against the characters and plot points of a
 * StorySpace with validFragmentFor, and the FieldTest comparisons they are made of. makeSpace
 * builds the fixture of two characters that differ in age, relationship and aspiration, so each
 * check can tell which one matched. The window tests script dialogs with DialogDriver, registering
 * each dialog's steps before the click that opens it, and run window actions on the Swing event
 * thread through onEventThread. The matching tests read the bindings that validFragmentFor returns
 * and, in one case, run the fragment to see a saved value used in its text.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Preconditions (ObjectTest) as the program uses them: made in the fragment window, matched when
 * a story is generated, and the field test rules they rest on.
 */
public class PreconditionTest
{
    /**
     * Set by makeSpace, which each test calls first, so every test works on a new space.
     */
    StorySpace space;
    Character bob;	// Age 45, loves Ann (7), aspires to Rule the World
    Character ann;	// Age 25
    TraitTemplate age;

    void makeSpace() throws Exception
    {
	space = new StorySpace();
	space.getCharTemp().addTrait("Age", "Number");
	space.getCharTemp().addAspiration("Rule the World");
	space.getCharTemp().addRelationship("Loves", true);
	// Kept as the template object that field tests name when they compare Age.
	age = (TraitTemplate)space.getCharTemp().getTraits().get(0);
	bob = space.getCharTemp().createCharacter("Bob");
	ann = space.getCharTemp().createCharacter("Ann");
	bob.setTraitValue("Age", Double.valueOf(45));
	ann.setTraitValue("Age", Double.valueOf(25));
	bob.addAspiration("Rule the World");
	// Bob's Loves relation points at Ann with value 7; the relationship field tests compare
	// against target name Ann and value 7.
	Relationship loves = new Relationship("Loves", true, bob);
	loves.setTarget(ann);
	loves.setValue(7);
	bob.addRelationship(loves);
	space.addCharacter(bob);
	space.addCharacter(ann);
    }

    /**
     * Builds a FieldTest of the given kind (Trait, Aspiration/Fear or Relationship) that tests
     * tested with operator against operand; with OP_SAVE_AS the operand is the name of the
     * variable to save into.
     */
    static FieldTest field(String type, Object tested, int operator, Object operand)
    {
	FieldTest test = new FieldTest(type);
	test.setTestObject(tested);
	test.setOperator(operator);
	test.setOperand(operand);
	return test;
    }

    /**
     * Adds the test to the fragment's preconditions and then calls addVarsToFrag; the variables
     * helper reads the resulting precondition variables, including those the test saves into.
     */
    static void add(PlotFragment fragment, ObjectTest test)
    {
	fragment.getPreconditions().getObjectTests().add(test);
	test.addVarsToFrag();
    }

    /**
     * Makes a list of one or two items; a null second item is left out, so list(x, null) has size
     * 1.
     */
    static ArrayList list(Object a, Object b)
    {
	ArrayList list = new ArrayList();
	list.add(a);
	if (b != null)
	    list.add(b);
	return list;
    }

    /** Selects item in the index-th combo box that holds it, as a user picks it. */
    static void select(Container c, String item, int index)
    {
	// Matches are counted across all combo boxes in the order DialogDriver.all returns them, and
	// the item is compared before index is decremented, so only matching items use up the count.
	// For example select(f, "is saved as", 1) skips the first combo holding that text and selects
	// it in the second.
	ArrayList combos = DialogDriver.all(c, JComboBox.class);
	for (int i = 0; i < combos.size(); i++)
	    {
		JComboBox combo = (JComboBox)combos.get(i);
		for (int j = 0; j < combo.getItemCount(); j++)
		    if (item.equals(combo.getItemAt(j)) && index-- == 0)
			{
			    combo.setSelectedIndex(j);
			    return;
			}
	    }
	// Reached when fewer than index + 1 items across the combo boxes equal the wanted text.
	throw new AssertionError("no combo box item '" + item + "'");
    }

    /**
     * Sets the text of the field-th text field, counting from 0 in DialogDriver.find order.
     */
    static void type(Container c, int field, String text)
    {
	((JTextField)DialogDriver.find(c, JTextField.class, field)).setText(text);
    }

    /** Adds a field test on a trait through the Add Field Test dialog. */
    static void addFieldTest(Dialog d, final String trait, final String operator, final String text)
    {
	// Registered before the click at the end because that click opens the dialog; the steps pick
	// the trait and the operator, type the operand into the first text field and confirm.
	DialogDriver.onDialog("Add Field Test", new DialogDriver.Steps() { public void run(Dialog f) {
	    select(f, trait, 0);
	    select(f, operator, 0);
	    type(f, 0, text);
	    DialogDriver.click(f, "OK");
	}});
	DialogDriver.click(d, "Add Field Test ...");
    }

    /**
     * Lists each precondition variable as name:type separated by spaces; trim drops the trailing
     * space, and an empty list gives an empty string.
     */
    static String variables(PlotFragment fragment)
    {
	String names = "";
	ArrayList vars = fragment.getPreconditionVariables();
	for (int i = 0; i < vars.size(); i++)
	    names += ((TraitTemplate)vars.get(i)).getName() + ":" + ((TraitTemplate)vars.get(i)).getType() + " ";
	return names.trim();
    }

    static void onEventThread(Runnable r) throws Exception
    {
	// Window actions run on the Swing event thread; failures are checked only after r has
	// finished.
	SwingUtilities.invokeAndWait(r);
	DialogDriver.checkFailures();
    }

    @Test
    public void aPreconditionMadeAndDeletedInTheFragmentWindowAddsAndRemovesItsVariables() throws Exception
    {
	makeSpace();
	final WideRuled app = new WideRuled();
	final PlotFragment fragment = new PlotFragment("Quest", space);
	// This existing precondition claims the name hero, which the dialog below tries to reuse.
	add(fragment, new ObjectTest(fragment, "Character", null, "hero", new ArrayList()));
	onEventThread(new Runnable() { public void run() { fragment.display(app); } });
	Frame window = null;
	Window[] windows = Window.getWindows();
	// Keeps the showing JFrame with the fragment's title as the window the later clicks go to.
	for (int i = 0; i < windows.length; i++)
	    if (windows[i].isShowing() && windows[i] instanceof JFrame && ((JFrame)windows[i]).getTitle().equals("Plot Fragment: Quest"))
		window = (Frame)windows[i];
	final Frame fragmentWindow = window;

	DialogDriver.onDialog("New Precondition", new DialogDriver.Steps() { public void run(final Dialog d) {
	    select(d, "Character", 0);
	    // hero is taken by the first precondition, so OK brings up the Name In Use warning and the
	    // New Precondition dialog stays open.
	    type(d, 0, "hero");		// taken by the earlier precondition
	    DialogDriver.onDialog("Name In Use", new DialogDriver.Steps() { public void run(Dialog w) {
		DialogDriver.click(w, "OK");
	    }});
	    DialogDriver.click(d, "OK");
	    assertTrue("a name in use keeps the dialog open", d.isShowing());
	    type(d, 0, "rival");
	    // Each field test opens its own Add Field Test dialog: Age > 30, then Name saved as
	    // rivalName.
	    addFieldTest(d, "Trait: Age", ">", "30");
	    addFieldTest(d, "Trait: Name", "is saved as", "rivalName");
	    DialogDriver.onDialog("Add Field Test", new DialogDriver.Steps() { public void run(Dialog f) {
		// A relationship test holding both name and value has two operator combos and two text
		// fields: the name uses the first of each, the value the second, hence index 1.
		select(f, "Relationship: Loves", 0);
		select(f, "Target Name and Value", 0);
		type(f, 0, "Ann");
		select(f, "is saved as", 1);
		type(f, 1, "loveValue");
		DialogDriver.click(f, "OK");
	    }});
	    DialogDriver.click(d, "Add Field Test ...");
	    DialogDriver.click(d, "OK");
	}});
	// New ... opens the New Precondition dialog whose steps were registered above.
	onEventThread(new Runnable() { public void run() { DialogDriver.click(fragmentWindow, "New ..."); } });

	assertEquals("Character saved as 'rival' where its trait Age > 30.0 and its trait Name is saved as variable 'rivalName'"
		     + " and its relationship Loves has a target name = Ann and a value saved as variable 'loveValue'",
		     fragment.getPreconditions().getObjectTests().get(1).toString());
	// The saved variables take the types of what they hold: the Name trait gives Text and the
	// Loves value gives Number, after the two Character variables.
	assertEquals("hero:Character rival:Character rivalName:Text loveValue:Number", variables(fragment));

	// Deleting asks for confirmation, which these steps answer with Yes.
	DialogDriver.onDialog("Delete Precondition", new DialogDriver.Steps() { public void run(Dialog d) {
	    DialogDriver.click(d, "Yes");
	}});
	onEventThread(new Runnable() { public void run() {
	    ((JList)DialogDriver.find(fragmentWindow, JList.class, 0)).setSelectedIndex(1);
	    DialogDriver.click(fragmentWindow, "Delete");
	}});
	assertEquals(1, fragment.getPreconditions().getObjectTests().size());
	assertEquals("hero:Character", variables(fragment));
	fragmentWindow.dispose();
	app.dispose();
    }

    @Test
    public void aReaderPromptTypedBeforeTheWindowIsRebuiltIsKept() throws Exception
    {
	makeSpace();
	final WideRuled app = new WideRuled();
	final PlotFragment fragment = new PlotFragment("Coup", space);
	fragment.initiator = "Bob";
	add(fragment, new ObjectTest(fragment, "Character", null, "ruler", new ArrayList()));
	onEventThread(new Runnable() { public void run() { fragment.display(app); } });
	// Takes the last frame in the list as the fragment window and checks its title before using
	// it.
	final Frame fragmentWindow = Frame.getFrames()[Frame.getFrames().length - 1];
	assertEquals("Plot Fragment: Coup", fragmentWindow.getTitle());

	DialogDriver.onDialog("Delete Precondition", new DialogDriver.Steps() { public void run(Dialog d) {
	    DialogDriver.click(d, "Yes");
	}});
	onEventThread(new Runnable() { public void run() {
	    // The prompt is typed before Delete, which rebuilds the window; the test checks that OK
	    // still stores it as the reader prompt.
	    type(fragmentWindow, 0, "Take the throne");
	    ((JList)DialogDriver.find(fragmentWindow, JList.class, 0)).setSelectedIndex(0);
	    DialogDriver.click(fragmentWindow, "Delete");
	    DialogDriver.click(fragmentWindow, "OK");
	}});
	assertEquals("Take the throne", fragment.getReaderDisp());
	app.dispose();
    }

    @Test
    public void generatingBindsOnlyTheOlderCharacterAndTellsHisName() throws Exception
    {
	makeSpace();
	PlotFragment fragment = new PlotFragment("Quest", space);
	// Only Bob, 45, passes Age > 30; Ann, 25, fails, so there is exactly one binding, and his Name
	// is saved into heroName.
	add(fragment, new ObjectTest(fragment, "Character", null, "hero",
				     list(field("Trait", age, FieldTest.OP_GREATER_THAN, Double.valueOf(30)),
					  field("Trait", new TraitTemplate("Name", "Text"), FieldTest.OP_SAVE_AS, "heroName"))));
	fragment.getSteps().add(new TextOutput("<heroName> set out."));

	ArrayList bindings = fragment.validFragmentFor(null, space);
	assertEquals(1, bindings.size());
	PlotFragVars binding = (PlotFragVars)bindings.get(0);
	assertSame("the Character variable holds the project's Character", bob, binding.getVariableValue("hero"));
	WideRuled app = new WideRuled();
	// Running the binding puts the saved name into the text, giving Bob set out.
	assertSame(space, fragment.execute(binding.getVariables(), app, new JFrame(), false, space));
	assertTrue(app.textOutputStack.toString(), app.textOutputStack.contains("Bob set out."));
	app.dispose();

	// At 20 Bob fails Age > 30 as well, so no character matches and no binding is returned.
	bob.setTraitValue("Age", Double.valueOf(20));
	assertEquals(0, fragment.validFragmentFor(null, space).size());
    }

    @Test
    public void aFragmentTheReaderActsInNamesTheReaderAndFillsInThePrompt() throws Exception
    {
	makeSpace();
	// Bob is the reader's character and the only one with the aspiration, so he is the one bound
	// to ruler.
	space.setReaderCharacter(bob);
	PlotFragment fragment = new PlotFragment("Coup", space);
	// The initiator is the variable ruler, so the binding's initiator is the object ruler holds,
	// here the reader's character.
	fragment.initiator = "ruler";
	// The prompt refers to rulerName, filled in from the Name trait that the second field test
	// saves.
	fragment.readerDisp = "<rulerName> takes the throne";
	add(fragment, new ObjectTest(fragment, "Character", null, "ruler",
				     list(field("Aspiration/Fear", "Rule the World", FieldTest.OP_EQUALS, Boolean.TRUE),
					  field("Trait", new TraitTemplate("Name", "Text"), FieldTest.OP_SAVE_AS, "rulerName"))));

	ArrayList bindings = fragment.validFragmentFor(null, space);
	assertEquals(1, bindings.size());
	assertSame(space.getReaderCharacter(), ((PlotFragVars)bindings.get(0)).getInitiator());
	assertEquals("Bob takes the throne", ((PlotFragVars)bindings.get(0)).getReaderAction());
    }

    @Test
    public void fieldTestsCompareAndSaveEachTypeOfField() throws Exception
    {
	makeSpace();
	// Brave is added after Bob was created and then set on him, giving a True/False trait for the
	// boolean cases.
	space.getCharTemp().addTrait("Brave", "True/False");
	bob.setTraitValue("Brave", Boolean.TRUE);
	TraitTemplate name = new TraitTemplate("Name", "Text");
	TraitTemplate brave = new TraitTemplate("Brave", "True/False");
	RelationshipTemplate loves = (RelationshipTemplate)space.getCharTemp().getRelationships().get(0);
	Trait minAge = new Trait("minAge", "Number");
	minAge.setValue(Double.valueOf(40));
	// minAge holds 40 for case 21; unbound is a Character variable with no value, used by cases 22
	// and 23.
	ArrayList vars = list(minAge, new Trait("unbound", "Character"));
	Double d45 = Double.valueOf(45), d50 = Double.valueOf(50), d7 = Double.valueOf(7);

	// Each case: the test, whether Bob meets it, and the value it saves (null when it compares)
	Object[][] cases = {
	    { field("Trait", name, FieldTest.OP_EQUALS, "Bob"), Boolean.TRUE, null },
	    { field("Trait", name, FieldTest.OP_NOT_EQUAL, "Bob"), Boolean.FALSE, null },
	    { field("Trait", name, FieldTest.OP_SAVE_AS, "n"), Boolean.TRUE, "Bob" },
	    { field("Trait", age, FieldTest.OP_EQUALS, d45), Boolean.TRUE, null },
	    { field("Trait", age, FieldTest.OP_NOT_EQUAL, d45), Boolean.FALSE, null },
	    { field("Trait", age, FieldTest.OP_LESS_THAN, d50), Boolean.TRUE, null },
	    { field("Trait", age, FieldTest.OP_GREATER_THAN, d50), Boolean.FALSE, null },
	    { field("Trait", age, FieldTest.OP_LESS_EQUAL, d45), Boolean.TRUE, null },
	    { field("Trait", age, FieldTest.OP_GREATER_EQUAL, Double.valueOf(46)), Boolean.FALSE, null },
	    { field("Trait", age, FieldTest.OP_SAVE_AS, "a"), Boolean.TRUE, d45 },
	    { field("Trait", brave, FieldTest.OP_EQUALS, Boolean.TRUE), Boolean.TRUE, null },
	    { field("Trait", brave, FieldTest.OP_NOT_EQUAL, Boolean.TRUE), Boolean.FALSE, null },
	    { field("Trait", brave, FieldTest.OP_SAVE_AS, "b"), Boolean.TRUE, Boolean.TRUE },
	    { field("Aspiration/Fear", "Rule the World", FieldTest.OP_NOT_EQUAL, Boolean.TRUE), Boolean.FALSE, null },
	    { field("Aspiration/Fear", "Rule the World", FieldTest.OP_SAVE_AS, "r"), Boolean.TRUE, Boolean.TRUE },
	    { field("Relationship", loves, FieldTest.OP_NOT_EQUAL, "Ann"), Boolean.FALSE, null },
	    { field("Relationship", loves, FieldTest.OP_SAVE_AS, "t"), Boolean.TRUE, "Ann" },
	    { field("Relationship", loves, FieldTest.OP_GREATER_EQUAL, d7), Boolean.TRUE, null },
	    { field("Relationship", loves, FieldTest.OP_SAVE_AS, "v"), Boolean.TRUE, d7 },
	    { field("Relationship", loves, FieldTest.OP_EQUALS, "Ann"), Boolean.TRUE, null },
	    { field("Relationship", loves, FieldTest.OP_EQUALS, "Ann"), Boolean.FALSE, null },
	    { field("Trait", age, FieldTest.OP_GREATER_THAN, "minAge"), Boolean.TRUE, null },
	    { field("Trait", name, FieldTest.OP_EQUALS, "unbound"), Boolean.FALSE, null },
	    { field("Relationship", loves, FieldTest.OP_EQUALS, "Ann"), Boolean.FALSE, null },
	};
	((FieldTest)cases[15][0]).setRelationshipType(FieldTest.NAME_TEST);
	((FieldTest)cases[16][0]).setRelationshipType(FieldTest.NAME_TEST);
	((FieldTest)cases[17][0]).setRelationshipType(FieldTest.VALUE_TEST);
	((FieldTest)cases[18][0]).setRelationshipType(FieldTest.VALUE_TEST);
	// Cases 19 and 20 test target name and value together: 19 saves the value 7 into w and is met,
	// while 20 asks value > 7, which 7 fails, so the whole test fails although the name matches.
	for (int i = 19; i <= 20; i++)
	    {
		((FieldTest)cases[i][0]).setRelationshipType(FieldTest.BOTH_TEST);
		((FieldTest)cases[i][0]).setValueOperator(i == 19 ? FieldTest.OP_SAVE_AS : FieldTest.OP_GREATER_THAN);
		((FieldTest)cases[i][0]).setValueOperand(i == 19 ? "w" : d7);
	    }
	((FieldTest)cases[21][0]).setIsVariable(true);
	((FieldTest)cases[22][0]).setIsVariable(true);
	// The value half compared with a variable that holds nothing yet fails like the name half
	((FieldTest)cases[23][0]).setRelationshipType(FieldTest.BOTH_TEST);
	((FieldTest)cases[23][0]).setValueOperator(FieldTest.OP_GREATER_THAN);
	((FieldTest)cases[23][0]).setValueOperand("unbound");
	((FieldTest)cases[23][0]).setValueIsVariable(true);

	// Every case runs testMet against Bob with vars; NAME_TEST cases 15 and 16 look only at the
	// target name and VALUE_TEST cases 17 and 18 only at the value, so case 16 saves Ann and 18
	// saves 7.0, and case 21 passes because 45 > minAge 40.
	for (int i = 0; i < cases.length; i++)
	    {
		FieldTest test = (FieldTest)cases[i][0];
		assertEquals("case " + i + ": " + test, cases[i][1], Boolean.valueOf(test.testMet(bob, vars)));
		if (cases[i][2] != null)
		    assertEquals("case " + i + " saves", cases[i][2], test.getSavedValue());
	    }
	// A test on both name and value keeps the value's saved result apart, read through
	// getValueSavedValue.
	assertEquals(d7, ((FieldTest)cases[19][0]).getValueSavedValue());
    }

    @Test
    public void anExistingVariableIsTheOnlyCandidateAndNoneWhileUnbound() throws Exception
    {
	makeSpace();
	PlotFragment fragment = new PlotFragment("Meet", space);
	AuthorGoal goal = new AuthorGoal("Meet");
	goal.addArgument("hero", "Character");
	fragment.setGoal(goal);
	// With the existing variable hero given and no new name, the test checks only the object the
	// goal argument hero already holds.
	add(fragment, new ObjectTest(fragment, "Character", "hero", null,
				     list(field("Trait", age, FieldTest.OP_GREATER_THAN, Double.valueOf(30)), null)));
	Trait hero = new Trait("hero", "Character");

	hero.setValue(bob);
	assertEquals(1, fragment.validFragmentFor(list(hero, null), space).size());
	// Ann, 25, fails Age > 30, and Bob is not tried in her place, so there is no binding.
	hero.setValue(ann);	// too young; Bob is not a candidate
	assertEquals(0, fragment.validFragmentFor(list(hero, null), space).size());
	// With no arguments hero holds nothing, so there is no candidate at all.
	assertEquals(0, fragment.validFragmentFor(null, space).size());
    }

    @Test
    public void plotPointsAreFoundByTheirType() throws Exception
    {
	makeSpace();
	StoryEventTemplate arrival = new StoryEventTemplate("Arrival");
	StoryEventTemplate departure = new StoryEventTemplate("Departure");
	arrival.addTrait("Strength", "Number");
	departure.addTrait("Strength", "Number");
	space.addStoryEvent(arrival);
	space.addStoryEvent(departure);
	StoryEvent weak = arrival.createStoryEvent("e");
	StoryEvent strong = arrival.createStoryEvent("e");
	StoryEvent other = departure.createStoryEvent("e");
	weak.setTraitValue("Strength", Double.valueOf(1));
	strong.setTraitValue("Strength", Double.valueOf(3));
	other.setTraitValue("Strength", Double.valueOf(5));
	// Of weak, other and strong, only strong is an Arrival with Strength at least 2: weak has 1
	// and other is a Departure despite its 5.
	space.addStoryEventInstance(weak);
	space.addStoryEventInstance(other);
	space.addStoryEventInstance(strong);
	PlotFragment fragment = new PlotFragment("After", space);
	add(fragment, new ObjectTest(fragment, "Plot Point (Arrival)", null, "arrived",
				     list(field("Trait", arrival.getTraits().get(1), FieldTest.OP_GREATER_EQUAL, Double.valueOf(2)), null)));

	ArrayList bindings = fragment.validFragmentFor(null, space);
	assertEquals(1, bindings.size());
	assertSame(strong, ((PlotFragVars)bindings.get(0)).getVariableValue("arrived"));
    }
}
