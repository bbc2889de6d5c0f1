/*
 * Drives the main window's menus and column tables to test file saving and opening, the reader
 * character menu, help, exit, and the author goal and step lists. Menu items are located by the
 * texts along their path, and columns are found as the n-th JTable in the content pane. File
 * choosers and message dialogs are answered by DialogDriver steps registered before the menu click
 * that opens them. checkFailures then surfaces any assertion raised inside those steps.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The main window's jobs, through its real menus and columns.
 */
public class MainWindowTest
{
    WideRuled frame = new WideRuled();

    @After
    public void closeWindows()
    {
	frame.dispose();
    }

    /** The menu item at that path of menu texts, e.g. "File", "Save As ...". */
    JMenuItem item(String... path)
    {
	JMenu menu = null;
	// If several top-level menus share a text, the last one matching wins.
	for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
	    if (frame.getJMenuBar().getMenu(m).getText().equals(path[0]))
		menu = frame.getJMenuBar().getMenu(m);
	for (int p = 1; p < path.length; p++)
	    {
		JMenuItem found = null;
		for (int i = 0; i < menu.getItemCount(); i++)
		    if (menu.getItem(i) != null && menu.getItem(i).getText().equals(path[p]))
			found = menu.getItem(i);
		if (found == null)
		    return null;
		// The last step returns the item itself. Earlier steps must be submenus to descend into.
		// With a one-element path the top menu is returned.
		if (p == path.length - 1)
		    return found;
		menu = (JMenu)found;
	    }
	return menu;
    }

    JTable column(int index)
    {
	// Index 0 is the Characters column, and index 3 is the goals column used below.
	return (JTable)DialogDriver.find(frame.getContentPane(), JTable.class, index);
    }

    /** Adds a character as the Characters column's New button does. */
    Character newCharacter(String name)
    {
	Character c = frame.getCurrStorySpace().getCharTemp().createCharacter(name);
	((CharacterTableModel)column(0).getModel()).addRow(c);
	frame.addCharToMenu(c);
	return c;
    }

    void choose(String title, final String path, final String approve)
    {
	DialogDriver.onDialog(title, new DialogDriver.Steps()
	    {
		public void run(Dialog d)
		{
		    ((JTextField)DialogDriver.find(d, JTextField.class, 0)).setText(path);
		    DialogDriver.click(d, approve);
		}
	    });
    }

    @Test
    public void saveAsNewOpenAndSaveKeepTheStorySpace() throws Exception
    {
	Character bob = newCharacter("Bob");
	item("Story", "Interaction Character", "Bob").doClick();
	item("Story", "Interaction Level", "Most Decisions").doClick();
	assertSame(bob, frame.getCurrStorySpace().getReaderCharacter());
	// Choosing Most Decisions stores 0.75 as the reader interaction level.
	assertEquals(.75f, frame.getCurrStorySpace().getReaderInteraction(), 0);

	File saved = new File(System.getProperty("java.io.tmpdir"), "mainWindowTest" + System.nanoTime());
	choose("Save", saved.getPath(), "Save");
	item("File", "Save As ...").doClick();
	DialogDriver.checkFailures();
	// Save As appends the .WideRuled extension to the chosen name.
	saved = new File(saved.getPath() + ".WideRuled");
	assertTrue(saved.exists());

	item("File", "New").doClick();
	assertTrue(frame.getCurrStorySpace().getCharacters().isEmpty());
	assertNull(item("Story", "Interaction Character", "Bob"));
	// Interaction Level is enabled only while a reader character is set, and New clears it.
	assertFalse(item("Story", "Interaction Level").isEnabled());

	choose("Open", saved.getPath(), "Open");
	item("File", "Open").doClick();
	DialogDriver.checkFailures();
	StorySpace opened = frame.getCurrStorySpace();
	assertEquals("Bob", ((Character)opened.getCharacters().get(0)).getName());
	// Opening restores the reader as the opened character object itself, with the matching menu
	// entries selected.
	assertSame(opened.getCharacters().get(0), opened.getReaderCharacter());
	assertTrue(item("Story", "Interaction Character", "Bob").isSelected());
	assertTrue(item("Story", "Interaction Level", "Most Decisions").isSelected());
	assertTrue(item("Story", "Interaction Level").isEnabled());
	assertEquals("Bob", column(0).getValueAt(0, 0));

	// Save writes over the opened file
	column(0).setValueAt("Robert", 0, 0);
	item("File", "Save").doClick();
	item("File", "New").doClick();
	choose("Open", saved.getPath(), "Open");
	item("File", "Open").doClick();
	DialogDriver.checkFailures();
	assertEquals("Robert", ((Character)frame.getCurrStorySpace().getCharacters().get(0)).getName());

	// Save does not write over a file that failed to open
	File broken = new File(saved.getPath() + ".broken.WideRuled");
	Files.write(broken.toPath(), "not a story".getBytes());
	choose("Open", broken.getPath(), "Open");
	// The unreadable file makes Open show the Error dialog, which is answered with OK.
	DialogDriver.onDialog("Error", new DialogDriver.Steps() { public void run(Dialog d) { DialogDriver.click(d, "OK"); } });
	item("File", "Open").doClick();
	item("File", "Save").doClick();
	DialogDriver.checkFailures();
	// The failed open must not become the Save target, so the file keeps its original bytes.
	assertEquals("not a story", new String(Files.readAllBytes(broken.toPath())));
	broken.delete();
	saved.delete();
    }

    @Test
    public void renamingAndDeletingACharacterKeepTheReaderMenuInStep()
    {
	newCharacter("Ann");
	newCharacter("Bob");
	// Renaming through the cell updates the character and its Interaction Character entry
	// together.
	column(0).setValueAt("Anna", 0, 0);
	assertEquals("Anna", ((Character)frame.getCurrStorySpace().getCharacters().get(0)).getName());
	assertNotNull(item("Story", "Interaction Character", "Anna"));
	assertNull(item("Story", "Interaction Character", "Ann"));

	((CharacterTableModel)column(0).getModel()).removeRow(1);
	assertEquals(1, frame.getCurrStorySpace().getCharacters().size());
	assertNull(item("Story", "Interaction Character", "Bob"));
	assertEquals(1, column(0).getRowCount());
    }

    @Test
    public void noOneClearsTheReaderCharacter()
    {
	newCharacter("Ann");
	item("Story", "Interaction Character", "Ann").doClick();
	assertTrue(item("Story", "Interaction Level").isEnabled());
	// No One clears the reader and disables Interaction Level again.
	item("Story", "Interaction Character", "No One").doClick();
	assertNull(frame.getCurrStorySpace().getReaderCharacter());
	assertFalse(item("Story", "Interaction Level").isEnabled());
    }

    @Test
    public void helpWindowShowsAndHidesAndAboutAnswers() throws Exception
    {
	item("Help", "Show Help Window").doClick();
	// Showing the help window changes the item's text to Hide Help Window.
	assertNotNull(item("Help", "Hide Help Window"));
	assertTrue(frame.getHelpTextArea().isShowing());
	item("Help", "Hide Help Window").doClick();
	assertFalse(frame.getHelpTextArea().isShowing());

	// The one-element array lets the dialog steps hand the message text back to the test.
	final String[] shown = new String[1];
	DialogDriver.onDialog("About", new DialogDriver.Steps()
	    {
		public void run(Dialog d)
		{
		    shown[0] = ((JOptionPane)DialogDriver.find(d, JOptionPane.class, 0)).getMessage().toString();
		    DialogDriver.click(d, "OK");
		}
	    });
	item("Help", "About").doClick();
	DialogDriver.checkFailures();
	assertEquals("Wide Ruled - Release 8.1", shown[0]);
    }

    @Test
    public void exitAsksFirst() throws Exception
    {
	final boolean[] asked = new boolean[1];
	DialogDriver.onDialog("Confirm Exit", new DialogDriver.Steps()
	    {
		public void run(Dialog d)
		{
		    asked[0] = true;
		    // Answering No lets the test continue to its assertion.
		    DialogDriver.click(d, "No");
		}
	    });
	item("File", "Exit").doClick();
	DialogDriver.checkFailures();
	assertTrue(asked[0]);
    }

    @Test
    public void authorGoalColumnListsGoalsFragmentsAndSubgoalsAndDeletesAGoalWithItsFragments()
    {
	StorySpace space = frame.getCurrStorySpace();
	AuthorGoal start = new AuthorGoal("Start");
	AuthorGoal meet = new AuthorGoal("Meet");
	space.addAuthorGoal(start);
	space.addAuthorGoal(meet);
	PlotFragment opening = new PlotFragment("Opening", space);
	opening.setGoal(start);
	Subgoal pursueMeet = new Subgoal();
	pursueMeet.setGoal(meet);
	opening.getSteps().add(pursueMeet);
	PlotFragment greeting = new PlotFragment("Greeting", space);
	greeting.setGoal(meet);
	space.addPlotFragment(greeting);
	// Greeting is added first, yet the rows below are grouped by goal order: each goal, then its
	// fragments, then each fragment's subgoal steps.
	space.addPlotFragment(opening);

	PlotFragmentTableModel model = new PlotFragmentTableModel(space.getPlotFragments(), space.authorGoals);
	Object[] expected = {start, opening, pursueMeet, meet, greeting};
	assertEquals(expected.length, model.getRowCount());
	for (int row = 0; row < expected.length; row++)
	    assertSame(expected[row], model.getObjectAt(row, 0));
	assertEquals("Opening", model.getValueAt(1, 0));

	// Row 3 is Meet. Deleting it also deletes Greeting, which pursues it, leaving Start, Opening
	// and pursueMeet.
	model.removeRow(3);
	assertEquals(1, space.getPlotFragments().size());
	assertFalse(space.authorGoals.contains(meet));
	assertEquals(3, model.getRowCount());
	// Deleting Opening removes its subgoal row too, so only Start remains.
	model.removeRow(1);
	assertTrue(space.getPlotFragments().isEmpty());
	assertEquals(1, model.getRowCount());
    }

    @Test
    public void goalsAndFragmentsAreRenamedInTheirCells()
    {
	StorySpace space = frame.getCurrStorySpace();
	AuthorGoal meet = new AuthorGoal("Meet");
	meet.addArgument("who", "Character");
	space.addAuthorGoal(meet);
	PlotFragment greeting = new PlotFragment("Greeting", space);
	greeting.setGoal(meet);
	Subgoal again = new Subgoal();
	again.setGoal(meet);
	greeting.getSteps().add(again);
	space.addPlotFragment(greeting);
	// The list is built into the goals column, which is the fourth table.
	space.updateGoalAndPlotFragList(frame);
	JTable goals = column(3);

	assertTrue(goals.editCellAt(0, 0));
	JTextField editor = (JTextField)goals.getEditorComponent();
	// The editor shows the bare goal name, while the cell shows the name with its parameters.
	assertEquals("Meet", editor.getText());
	editor.setText("Greet");
	goals.getCellEditor().stopCellEditing();
	assertEquals("Greet, Parameters: who (Character)", goals.getValueAt(0, 0));
	// The subgoal row's text follows the renamed goal, because the subgoal describes the goal it
	// points to.
	assertEquals(again.toString(), goals.getValueAt(2, 0));
	assertTrue(again.toString().contains("Greet"));

	goals.setValueAt("Hello", 1, 0);
	assertEquals("Hello", greeting.getName());
	assertSame(meet, greeting.getGoal());
	// Subgoal rows cannot be renamed in place.
	assertFalse(goals.isCellEditable(2, 0));
    }

    @Test
    public void goalParametersAreAddedAndTypedInTheGoalEditor() throws Exception
    {
	// The Wedding plot point template adds "Plot Point (Wedding)" to the parameter types offered.
	frame.getCurrStorySpace().addStoryEvent(new StoryEventTemplate("Wedding"));
	final AuthorGoal meet = new AuthorGoal("Meet");
	final ArrayList offered = new ArrayList();
	DialogDriver.onDialog("Author Goal: Meet", new DialogDriver.Steps()
	    {
		public void run(Dialog d)
		{
		    JTable params = (JTable)DialogDriver.find(d, JTable.class, 0);
		    DialogDriver.click(d, "New");
		    DialogDriver.click(d, "New");
		    params.setValueAt("who", 0, 0);
		    // The type choices are read from column 1's cell editor combo without starting an
		    // edit.
		    JComboBox types = (JComboBox)params.getColumnModel().getColumn(1).getCellEditor().getTableCellEditorComponent(params, "Text", false, 0, 1);
		    for (int i = 0; i < types.getItemCount(); i++)
			offered.add(types.getItemAt(i));
		    params.setValueAt("Character", 0, 1);
		    DialogDriver.click(d, "OK");
		}
	    });
	assertSame(meet, meet.display(frame, null, frame, true, true));
	DialogDriver.checkFailures();
	// Two clicks on New add two parameters. Only the first is named and typed.
	assertEquals(2, meet.getArguments().size());
	assertEquals("who", ((TraitTemplate)meet.getArguments().get(0)).getName());
	assertEquals("Character", ((TraitTemplate)meet.getArguments().get(0)).getType());
	assertEquals(java.util.Arrays.asList("Text", "Number", "True/False", "Character", "Environment", "Plot Point (Wedding)"), offered);
    }

    @Test
    public void deletingAStepRemovesTheVariableItMadeAndStepsMove()
    {
	PlotFragment fragment = new PlotFragment("Count", frame.getCurrStorySpace());
	SubgoalListModel steps = new SubgoalListModel(fragment.getSteps());
	TextOutput text = new TextOutput("Hello.");
	steps.addRow(new Calculation("total", Integer.valueOf(1), Calculation.OP_ADD, Integer.valueOf(2)));
	fragment.addStepVariable("total", "Number");
	steps.addRow(text);
	ObjectEditor addsAnn = new ObjectEditor();
	addsAnn.setOperation(ObjectEditor.OP_ADD);
	addsAnn.setObjectName("ann");
	steps.addRow(addsAnn);
	fragment.addStepVariable("ann", "Character");

	// Moving row 1 up gives [text, total, ann]. moveRowDown on the last row, index 2, leaves the
	// order unchanged.
	steps.moveRowUp(1);
	steps.moveRowDown(2);
	assertSame(text, steps.getElementAt(0));
	assertSame(addsAnn, steps.getElementAt(2));

	// Removing the total step (row 1) removes the total variable that step created, and leaves
	// ann.
	steps.removeRow(1, fragment.getStepVariables());
	assertEquals(1, fragment.getStepVariables().size());
	assertEquals("ann", ((TraitTemplate)fragment.getStepVariables().get(0)).getName());
	// Row 1 is now the ann step, so its variable goes too.
	steps.removeRow(1, fragment.getStepVariables());
	assertTrue(fragment.getStepVariables().isEmpty());
	steps.removeRow(0, fragment.getStepVariables());
	assertEquals(0, steps.getSize());
    }
}
