/*
 * Runs Story > Generate a Story from the real menu of a fresh main window and checks what it
 * writes to textOutputStack. Each test builds its characters, goals and fragments directly in the
 * frame's current story space, then clicks the menu item. Dialogs that generation opens are
 * answered by DialogDriver steps registered before the click. checkFailures is called after each
 * such click so that assertions made inside the steps fail the test.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * Story > Generate a Story, run from the menu as a user runs it.
 */
public class GenerateTest
{
    WideRuled frame = new WideRuled();
    /**
     * This is the space the frame holds when it is built, so tests must not replace it before
     * generating.
     */
    StorySpace space = frame.getCurrStorySpace();

    @After
    public void closeWindows()
    {
	frame.dispose();
    }

    void generate()
    {
	// The item is reached by position, and the text assertion fails loudly if the menu layout
	// moves it.
	JMenuItem generateItem = frame.getJMenuBar().getMenu(1).getItem(3);
	assertEquals("Generate a Story", generateItem.getText());
	generateItem.doClick();
    }

    Character character(String name, double age) throws Exception
    {
	Character c = space.getCharTemp().createCharacter(name);
	// setTraitValue needs the Age trait to exist on the template first, so each test adds it
	// before creating characters.
	c.setTraitValue("Age", Double.valueOf(age));
	space.addCharacter(c);
	return c;
    }

    PlotFragment fragment(String name, AuthorGoal goal, Object[] steps)
    {
	PlotFragment f = new PlotFragment(name, space);
	f.setGoal(goal);
	for (int i = 0; i < steps.length; i++)
	    f.getSteps().add(steps[i]);
	space.addPlotFragment(f);
	return f;
    }

    @Test
    public void preconditionAndSubgoalTellBothPartsInOrder() throws Exception
    {
	space.getCharTemp().addTrait("Age", "Number");
	character("Tim", 10);
	character("Bob", 40);
	AuthorGoal start = new AuthorGoal("Start");
	AuthorGoal meet = new AuthorGoal("Meet");
	meet.addArgument("who", "Character");
	space.addAuthorGoal(start);
	space.addAuthorGoal(meet);
	Subgoal pursueMeet = new Subgoal();
	pursueMeet.setGoal(meet);
	pursueMeet.parameterVars.add("hero");
	PlotFragment opening = fragment("Opening", start, new Object[] {new TextOutput("<hero> set out."), pursueMeet});
	FieldTest older = new FieldTest("Trait");
	older.setTestObject(new TraitTemplate("Age", "Number"));
	// Only Bob, aged 40, passes Age > 30, so hero binds to Bob rather than Tim, aged 10.
	older.setOperator(FieldTest.OP_GREATER_THAN);
	older.setOperand(Double.valueOf(30));
	ArrayList fieldTests = new ArrayList();
	fieldTests.add(older);
	ObjectTest hero = new ObjectTest(opening, "Character", null, "hero", fieldTests);
	opening.getPreconditions().getObjectTests().add(hero);
	// The test is built first and only then registers its variable on the fragment, where the text
	// <hero> can use it.
	hero.addVarsToFrag();
	fragment("Greeting", meet, new Object[] {new TextOutput("<who> meets a friend.")});

	generate();
	// The first entry is the header. Then hero's value flows through the subgoal into Meet's who,
	// giving "Bob meets a friend."
	assertEquals("[\nGenerated Story:\n, Bob set out., Bob meets a friend.]", frame.textOutputStack.toString());
	// Generating works on a copy: the story space itself is unchanged
	assertEquals(2, space.getCharacters().size());
	// Generation runs on a copy, so the original space has no story events afterwards.
	assertTrue(space.getAllStoryEvents().isEmpty());

	// Preconditions and subgoals are saved with the story space, as File > Save As writes it
	ByteArrayOutputStream saved = new ByteArrayOutputStream();
	new ObjectOutputStream(saved).writeObject(space);
	StorySpace opened = (StorySpace)new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
	PlotFragment openedOpening = (PlotFragment)opened.getPlotFragments().get(0);
	assertEquals(hero.toString(), openedOpening.getPreconditions().getObjectTests().get(0).toString());
	assertEquals(pursueMeet.toString(), openedOpening.getSteps().get(1).toString());
    }

    @Test
    public void cancelStoryGenerationEndsItWithAnActionSelected() throws Exception
    {
	space.getCharTemp().addTrait("Age", "Number");
	space.setReaderCharacter(character("Bob", 40));
	PlotFragment wave = fragment("Wave", new AuthorGoal("Start"), new Object[] {new TextOutput("Bob waves.")});
	space.addAuthorGoal(wave.getGoal());
	// Setting the reader character, the fragment's initiator and readerDisp makes generation ask
	// the user to choose an action.
	wave.initiator = "Bob";
	wave.readerDisp = "Wave";
	// By the button, then by closing the window
	for (int i = 0; i < 2; i++)
	    {
		final boolean byWindow = (i == 1);
		DialogDriver.onDialog("What do you want to do?", new DialogDriver.Steps()
		    {
			public void run(Dialog d)
			{
			    ((JTable)DialogDriver.find(d, JTable.class, 0)).setRowSelectionInterval(0, 0);
			    if (byWindow)
				d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			    else
				DialogDriver.click(d, "Cancel Story Generation");
			}
		    });
		generate();
		// Checked inside the loop, so a failure in one round is reported before the next round
		// runs.
		DialogDriver.checkFailures();
		assertFalse(frame.textOutputStack.contains("Bob waves."));
	    }
    }

    @Test
    public void displayTextFillsInVariablesPastAStrayBracketAndAnEmptyValue() throws Exception
    {
	ArrayList vars = new ArrayList();
	vars.add(ObjectEditorTest.variable("title", "Text", ""));
	vars.add(ObjectEditorTest.variable("who", "Text", "Bob"));
	vars.add(ObjectEditorTest.variable("place", "Text", "Rome"));
	// <title> is empty and adds nothing, and the lone "<" in "3 < 4" is left as plain text.
	new TextOutput("<title><who> is 3 < 4 days from <place>.").execute(vars, frame);
	assertEquals("Bob is 3 < 4 days from Rome.", frame.textOutputStack.peek());
    }

    void expectError(final String title, final String message)
    {
	DialogDriver.onDialog(title, new DialogDriver.Steps()
	    {
		public void run(Dialog d)
		{
		    assertEquals(message, ((JOptionPane)DialogDriver.find(d, JOptionPane.class, 0)).getMessage());
		    DialogDriver.click(d, "OK");
		}
	    });
    }

    @Test
    public void checksBeforeGenerationShowTheirMessages() throws Exception
    {
	expectError("Error Generating Story", "Error Generating Story: No Author Goals to Pursue");
	generate();
	DialogDriver.checkFailures();

	Character ann = space.getCharTemp().createCharacter("Ann");
	space.addCharacter(ann);
	space.getCharTemp().addRelationship("Loves", true);
	// The model's addRow adds Loves to Ann with no target.
	new RelationshipTableModel(ann, space.getCharacters()).addRow("Loves", true);
	expectError("Missing Relationship Target", "At least one of your characters has a missing relationship target.");
	// With both faults present, the target error is reported, so that check runs before the goal
	// check.
	generate();
	DialogDriver.checkFailures();

	space.addCharacter(space.getCharTemp().createCharacter("Ann"));
	expectError("Duplicated Names", "Two or more of your Characters have the same name. Please change these conflicting names.");
	// The duplicate name is reported while the missing target is still there, so that check comes
	// first of the three.
	generate();
	DialogDriver.checkFailures();
	// None of the three failed checks wrote any story text.
	assertTrue(frame.textOutputStack.isEmpty());
    }
}
