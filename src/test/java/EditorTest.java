/*
 * Tests the character, environment and plot point editors by opening their real modal dialogs and
 * driving them through DialogDriver. Each test first registers steps for a dialog title with
 * DialogDriver.onDialog, and only then makes the call that shows that dialog, so the steps are
 * ready when it appears. Inside the steps, the static helpers press buttons, edit cells through
 * the table's own cell editor and answer nested confirmations. Once the editor is closed, the test
 * asserts on the templates and objects of the story space. Failures raised inside dialog steps are
 * reported by checkFailures after each test.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.*;

import org.junit.After;
import org.junit.Test;

/**
 * The character, environment and plot point editors, driven through their real dialogs as a user
 * would: buttons are clicked and cells are edited through the tables' own cell editors.
 */
public class EditorTest
{
    /**
     * A single hidden owner frame is shared by every test as the parent of the editor dialogs.
     */
    static final JFrame frame = new JFrame("editors");

    @After
    public void noDialogFailed() throws Exception
    {
	// Assertions run inside dialog steps, so they only fail the test when DialogDriver reports
	// them here.
	DialogDriver.checkFailures();
    }

    @Test(timeout = 60000)
    public void characterTraitTypesReachEveryCharacter() throws Exception
    {
	StorySpace s = new StorySpace();
	// Age gives the template one type besides Name, so the New row lands at index 2 in
	// editTraitTypes and Age is the duplicate example that gets deleted.
	s.getCharTemp().addTrait("Age", "Number");
	Character ann = character(s, "Ann"), bob = character(s, "Bob");
	DialogDriver.onDialog("Character: Bob", d -> {
		editTraitTypes(d, "Character Trait Types", "Must Have Name Trait");	// examples Last Name, Age
		assertEquals(List.of("Name", "Lit", "Last Name"), column(table(d, 0), 0));
		DialogDriver.click(d, "OK");
	    });
	bob.display(frame, s, false);
	assertEquals("[Lit, Last Name]", s.getCharTemp().getTraits().toString());
	// Ann was never opened, yet she gains the new types with their default values: false for
	// True/False and empty for Last Name.
	assertEquals("[Lit = false, Last Name = ]", ann.getTraits().toString());
	assertEquals(ann.getTraits().toString(), bob.getTraits().toString());
    }

    @Test(timeout = 60000)
    public void characterRelationshipsFollowTheirTypes() throws Exception
    {
	StorySpace s = new StorySpace();
	Character ann = character(s, "Ann"), bob = character(s, "Bob"), cy = character(s, "Cy");
	s.getCharTemp().addRelationship("Knows", false);
	s.getCharTemp().addRelationship("Owes", false);
	// These relationships are built directly on Ann, so the test can check that renaming and
	// deleting types in Bob's dialog also reaches objects that were never opened.
	relate(ann, "Knows", false, bob, 0);
	relate(ann, "Owes", false, cy, 0);
	DialogDriver.onDialog("Character: Bob", d -> {
		editRelationshipTypes(d, "Char. Relationship Types");	// example Wife
		setTargets(table(d, 1), "Cy", "4", "Ann");
		// The second row is Wife, added from the examples. It takes its strength as text here,
		// while setTargets gives Rival its strength of 4.
		edit(table(d, 1), 1, 2, "3");
		DialogDriver.click(d, "OK");
	    });
	bob.display(frame, s, false);
	// Ann's Knows now shows as Trusts, and her Owes is gone along with its type.
	assertEquals("[Definitive    Trusts]", ann.getRelationships().toString());
	assertEquals("[Strength: 4    Rival, Strength: 3    Wife]", bob.getRelationships().toString());
	assertSame(cy, bob.getRelationships("Rival")[0].getTarget());
	assertSame(ann, bob.getRelationships("Wife")[0].getTarget());
    }

    @Test(timeout = 60000)
    public void characterAspirationsAndFears() throws Exception
    {
	StorySpace s = new StorySpace();
	Character ann = character(s, "Ann"), bob = character(s, "Bob");
	// Rule the World is only on Ann and is not yet a type, until it is added below from the
	// examples.
	ann.addAspiration("Rule the World");
	DialogDriver.onDialog("Character: Bob", d -> {
		DialogDriver.onDialog("Aspirations/Fear Types", t -> {
			DialogDriver.click(t, "New");
			edit(table(t, 0), 0, 0, "Fear of Dark");
			// Example row 4 is added after the new row, so selecting rows 0 to 1 gives Bob both
			// aspirations.
			examples(t, "Add Example Aspirations/Fears", 4, 4);	// Rule the World
			table(t, 0).setRowSelectionInterval(0, 1);
			DialogDriver.click(t, "Add Selected");
		    });
		DialogDriver.click(d, "Aspirations/Fears ...");
		// The third table of the character editor lists the aspirations.
		assertEquals(List.of("Fear of Dark", "Rule the World"), column(table(d, 2), 0));
		DialogDriver.onDialog("Aspirations/Fear Types", t -> {
			edit(table(t, 0), 0, 0, "Fear of Night");
			table(t, 0).setRowSelectionInterval(1, 1);
			confirm(t, "Delete", "Delete Aspiration/Fear");
			// Cancel does not undo the rename or the delete: the assertion on the next reopen
			// still sees only Fear of Night.
			DialogDriver.click(t, "Cancel");
		    });
		DialogDriver.click(d, "Aspirations/Fears ...");
		assertEquals(List.of("Fear of Night"), column(table(d, 2), 0));
		DialogDriver.click(d, "OK");
	    });
	bob.display(frame, s, false);
	assertEquals(List.of("Fear of Night"), bob.getAspirations());
	assertFalse(ann.hasAspiration("Rule the World"));
    }

    @Test(timeout = 60000)
    public void environmentTraitTypesReachEveryEnvironment() throws Exception
    {
	StorySpace s = new StorySpace();
	s.getSettTemp().addTrait("Exits", "Number");
	Setting hall = setting(s, "Hall"), yard = setting(s, "Yard");
	DialogDriver.onDialog("Environment: Yard", d -> {
		// An environment editor has only the trait and relationship tables, so a third table index
		// would not exist here.
		assertEquals("traits and relationships, no aspirations", 2, DialogDriver.all(d, JTable.class).size());
		editTraitTypes(d, "Environment Trait Types", "Locked Trait");	// examples Outside, Exits
		assertEquals(List.of("Name", "Lit", "Outside"), column(table(d, 0), 0));
		DialogDriver.click(d, "OK");
	    });
	yard.display(frame, s, false);
	assertEquals("[Lit, Outside]", s.getSettTemp().getTraits().toString());
	// The True/False default applies to Outside as it does to Lit.
	assertEquals("[Lit = false, Outside = false]", hall.getTraits().toString());
	assertEquals(hall.getTraits().toString(), yard.getTraits().toString());
    }

    @Test(timeout = 60000)
    public void environmentRelationshipsFollowTheirTypes() throws Exception
    {
	StorySpace s = new StorySpace();
	Setting hall = setting(s, "Hall"), yard = setting(s, "Yard"), cellar = setting(s, "Cellar");
	// Types are appended to the template's list directly, so the objects get no relationship
	// entries from them. Only relate adds relationships.
	s.getSettTemp().getRelationships().add(new RelationshipTemplate("Knows", false));
	s.getSettTemp().getRelationships().add(new RelationshipTemplate("Owes", false));
	relate(hall, "Knows", false, yard, 0);
	relate(hall, "Owes", false, cellar, 0);
	DialogDriver.onDialog("Environment: Yard", d -> {
		editRelationshipTypes(d, "Env. Relationship Types");	// example North
		setTargets(table(d, 1), "Cellar", "4", "Hall");
		// North comes from the examples without a strength, so its strength cell refuses editing.
		// Its object string then reads Definitive.
		assertFalse("North has no strength", table(d, 1).isCellEditable(1, 2));
		DialogDriver.click(d, "OK");
	    });
	yard.display(frame, s, false);
	assertEquals("[Trusts, Rival, North]", s.getSettTemp().getRelationships().toString());
	assertEquals("[Definitive    Trusts]", hall.getRelationships().toString());
	assertEquals("[Strength: 4    Rival, Definitive    North]", yard.getRelationships().toString());
	assertSame(cellar, yard.getRelationships("Rival")[0].getTarget());
	assertSame(hall, yard.getRelationships("North")[0].getTarget());
    }

    @Test(timeout = 60000)
    public void plotPointTypeKeepsNameAndCreationTime() throws Exception
    {
	WideRuled w = new WideRuled();
	DialogDriver.onDialog("New Plot Point", p -> {
		((JTextField)DialogDriver.find(p, JTextField.class, 0)).setText("Wedding");
		DialogDriver.click(p, "OK");
	    });
	DialogDriver.onDialog("Plot Point Type: Wedding", t -> {
		JTable types = table(t, 0);
		for (int row = 0; row < 2; row++)
		    {
			types.setRowSelectionInterval(row, row);
			// Both attempts meet the Locked Attribute refusal, which confirm answers with OK, so
			// rows 0 and 1 stay.
			confirm(t, "Delete", "Locked Attribute");
		    }
		// The type of the locked row 1 cannot be changed either.
		assertFalse(types.isCellEditable(1, 1));
		DialogDriver.click(t, "New");
		edit(types, 2, 0, "Guests");
		edit(types, 2, 1, "Number");
		// Initiator is appended as row 3 and then deleted, which shows that an example attribute
		// can be removed.
		examples(t, "Add Example Traits", 0, 0);	// Initiator
		types.setRowSelectionInterval(3, 3);
		confirm(t, "Delete", "Delete Attribute");
		DialogDriver.click(t, "OK");
	    });
	// The Plot Point Types column is the main window's third table.
	DialogDriver.click(table(w.getContentPane(), 2).getParent().getParent().getParent(), "New ...");
	StoryEventTemplate wedding = (StoryEventTemplate)w.getCurrStorySpace().getPotentialStoryEvents().get(0);
	assertEquals("[Creation Time, Guests]", wedding.getTraits().toString());

	// The new event's Creation Time stays 0.0, since its row is locked in the editor.
	StoryEvent made = wedding.createStoryEvent("w");
	DialogDriver.onDialog("Plot Point: Wedding", d -> {
		assertFalse(table(d, 0).isCellEditable(1, 1));
		// The value is a Double because edit types its toString into a spinner field, or sets it
		// on another editor.
		edit(table(d, 0), 2, 1, 120.0);
		DialogDriver.click(d, "OK");
	    });
	made.display(w, w.getCurrStorySpace(), true);
	assertEquals("[Creation Time = 0.0, Guests = 120.0]", made.getTraits().toString());
    }

    @Test(timeout = 60000)
    public void valuesSurviveReopeningAndSaveOpen() throws Exception
    {
	StorySpace s = new StorySpace();
	s.getCharTemp().addTrait("Nick", "Text");
	s.getCharTemp().addTrait("Age", "Number");
	s.getCharTemp().addTrait("Brave", "True/False");
	s.getCharTemp().addAspiration("Fear of Dark");
	Character ann = character(s, "Ann"), bob = character(s, "Bob");
	bob.addAspiration("Fear of Dark");
	// Loves is not a template type, so this relationship exists only on Bob.
	relate(bob, "Loves", true, ann, 5);
	DialogDriver.onDialog("Character: Bob", d -> {
		// Row 0 is Name. Rows 1 to 3 follow the order in which the traits were added, each with
		// its own kind of editor.
		edit(table(d, 0), 1, 1, "Bobby");
		edit(table(d, 0), 2, 1, 42.5);
		edit(table(d, 0), 3, 1, true);
		DialogDriver.click(d, "OK");
	    });
	bob.display(frame, s, false);
	// The expected values are a Double and a Boolean because column reads the model's values, not
	// rendered text.
	List shown = List.of("Bob", "Bobby", 42.5, true);
	DialogDriver.onDialog("Character: Bob", d -> {
		assertEquals(shown, column(table(d, 0), 1));
		DialogDriver.click(d, "OK");
	    });
	// This second display shows the dialog handled by the steps registered just above.
	bob.display(frame, s, false);

	// Save As and Open write and read the whole story space with object streams.
	ByteArrayOutputStream saved = new ByteArrayOutputStream();
	ObjectOutputStream out = new ObjectOutputStream(saved);
	out.writeObject(s);
	out.close();
	// The round trip mirrors File > Save As and Open, so the assertions that follow check what a
	// saved file keeps.
	StorySpace opened = (StorySpace)new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
	Character ann2 = (Character)opened.getCharacters().get(0), bob2 = (Character)opened.getCharacters().get(1);
	assertEquals("[Nick = Bobby, Age = 42.5, Brave = true]", bob2.getTraits().toString());
	assertEquals(List.of("Fear of Dark"), bob2.getAspirations());
	// assertSame shows that the relationship target refers to the deserialized Ann, not to a copy
	// of her.
	assertSame(ann2, bob2.getRelationships("Loves")[0].getTarget());
	assertEquals(5, bob2.getRelationships("Loves")[0].getValue());
	opened.getCharTemp().addTrait("Job", "Text");
	// Name, Nick, Age and Brave plus Job make 5 entries in the editor, but 4 in getTraits. The new
	// trait reaching ann2 shows that the template is still linked to its characters after reading.
	assertEquals(4, ann2.getTraits().size());
	DialogDriver.onDialog("Character: Bob", d -> {
		// subList skips the fifth row, which is the Job trait added after the file was read.
		assertEquals(shown, column(table(d, 0), 1).subList(0, 4));
		assertEquals(List.of("Ann"), column(table(d, 1), 1));
		DialogDriver.click(d, "OK");
	    });
	bob2.display(frame, opened, false);
    }

    @Test(timeout = 60000)
    public void relationshipWithoutTargetIsCaught() throws Exception
    {
	StorySpace s = new StorySpace();
	s.getCharTemp().addRelationship("Loves", true);
	character(s, "Ann");
	Character bob = character(s, "Bob");
	DialogDriver.onDialog("Character: Bob", d -> {
		DialogDriver.onDialog("Add Relationships", x -> {
			table(x, 0).setRowSelectionInterval(0, 0);
			DialogDriver.click(x, "OK");
		    });
		// Add ... opens the Add Relationships dialog, whose steps pick row 0 (Loves) and return
		// without choosing a target.
		DialogDriver.click(d, "Add ...");
		DialogDriver.click(d, "OK");
	    });
	bob.display(frame, s, false);
	// The relationship saved without a target makes the check fail until a target is set below.
	assertFalse(s.confirmNonNullCharacterRelationships());

	DialogDriver.onDialog("Character: Bob", d -> {
		edit(table(d, 1), 0, 1, "Ann");
		DialogDriver.click(d, "OK");
	    });
	bob.display(frame, s, false);
	assertTrue(s.confirmNonNullCharacterRelationships());
	// clone must remap targets: the copied Loves points at the copied Ann, not at the original.
	StorySpace copy = (StorySpace)s.clone();
	Relationship loves = ((Character)copy.getCharacters().get(1)).getRelationships("Loves")[0];
	assertSame(copy.getCharacters().get(0), loves.getTarget());
    }

    /** A stale trait table sent a value to the trait after the one it showed. */
    @Test(timeout = 60000)
    public void closingTraitTypesByWindowKeepsValuesOnTheirTraits() throws Exception
    {
	StorySpace s = new StorySpace();
	s.getCharTemp().addTrait("Weight", "Number");
	s.getCharTemp().addTrait("Age", "Number");
	s.getCharTemp().addTrait("Height", "Number");
	Character bob = character(s, "Bob");
	DialogDriver.onDialog("Character: Bob", d -> {
		DialogDriver.onDialog("Character Trait Types", t -> {
			// Row 0 is Name, so row 1 is Weight, the trait deleted here.
			table(t, 0).setRowSelectionInterval(1, 1);
			confirm(t, "Delete", "Delete Trait");
			// The dialog is closed through a window event rather than OK, which is the path that
			// left the trait table stale.
			t.dispatchEvent(new WindowEvent(t, WindowEvent.WINDOW_CLOSING));
		    });
		DialogDriver.click(d, "Trait Types ...");
		JTable traits = table(d, 0);
		// The row is looked up by name because the deletion shifted Age from row 2 to row 1.
		edit(traits, column(traits, 0).indexOf("Age"), 1, 30.0);
		DialogDriver.click(d, "OK");
	    });
	bob.display(frame, s, false);
	assertEquals("[Age = 30.0, Height = 0.0]", bob.getTraits().toString());
    }

    /** The type dialogs reach only the story space's objects, so this one fell out of step. */
    @Test(timeout = 60000)
    public void objectAddedDuringGenerationOffersNoTraitTypes() throws Exception
    {
	StorySpace s = new StorySpace();
	character(s, "Ann");
	// Extra is created from the template but never added to the story space.
	Character extra = s.getCharTemp().createCharacter("Extra");
	DialogDriver.onDialog("Character: Extra", d -> {
		for (Object b : DialogDriver.all(d, AbstractButton.class))
		    assertNotEquals("Trait Types ...", ((AbstractButton)b).getText());
		DialogDriver.click(d, "OK");
	    });
	// Unlike the other tests, this one passes true as the last argument to display.
	extra.display(frame, s, true);
    }

    /**
     * In the editor's trait-type dialog: the Name row refused, a new trait named Lit and made
     * True/False, the first two examples added (the second is a type already) and the type in row
     * 1 deleted.
     */
    static void editTraitTypes(Container editor, String dialogTitle, String refusalTitle)
    {
	// The Name row is tried first, so the refusal dialog is answered with OK before anything
	// changes.
	DialogDriver.onDialog(dialogTitle, t -> {
		JTable types = table(t, 0);
		types.setRowSelectionInterval(0, 0);
		confirm(t, "Delete", refusalTitle);
		DialogDriver.click(t, "New");
		// Row 2 assumes the template starts with exactly one type besides Name.
		edit(types, 2, 0, "Lit");
		edit(types, 2, 1, "True/False");
		// Example rows 0 and 1 add only one new row, because the second is already a type.
		// Deleting row 1 then leaves Name, Lit and the first example.
		examples(t, "Add Example Traits", 0, 1);
		types.setRowSelectionInterval(1, 1);
		confirm(t, "Delete", "Delete Trait");
		DialogDriver.click(t, "OK");
	    });
	DialogDriver.click(editor, "Trait Types ...");
    }

    /**
     * In the editor's relationship-type dialog over the types Knows and Owes: Knows renamed
     * Trusts, Owes deleted, a new type named Rival and the second example added, and both given to
     * the edited object.
     */
    static void editRelationshipTypes(Container editor, String dialogTitle)
    {
	// Row 0 is Knows and row 1 is Owes. After Owes is deleted, New reuses index 1 and the example
	// is appended at index 2.
	DialogDriver.onDialog(dialogTitle, t -> {
		JTable types = table(t, 0);
		edit(types, 0, 0, "Trusts");
		types.setRowSelectionInterval(1, 1);
		confirm(t, "Delete", "Delete Relationship");
		DialogDriver.click(t, "New");
		edit(types, 1, 0, "Rival");
		examples(t, "Add Example Relationships", 1, 1);
		types.setRowSelectionInterval(1, 2);
		DialogDriver.click(t, "Add Selected");
	    });
	DialogDriver.click(editor, "Types ...");
    }

    /** Picks the targets of the first two relationships and the strength of the first. */
    static void setTargets(JTable rels, String first, String strength, String second)
    {
	edit(rels, 0, 1, first);
	edit(rels, 0, 2, strength);
	edit(rels, 1, 1, second);
    }

    static Character character(StorySpace s, String name)
    {
	// Creating from the template gives the character every current trait type. Adding it to the
	// story space is what lets the type dialogs reach it later.
	Character c = s.getCharTemp().createCharacter(name);
	s.addCharacter(c);
	return c;
    }

    static Setting setting(StorySpace s, String name)
    {
	// Mirrors character for environments, through the settings template.
	Setting e = s.getSettTemp().createSetting(name);
	s.addSetting(e);
	return e;
    }

    static void relate(RelatableObject owner, String name, boolean hasStrength, RelatableObject target, int value)
    {
	// The relationship is built without any dialog, and its target and value are set before it is
	// attached to the owner.
	Relationship r = new Relationship(name, hasStrength, owner);
	r.setTarget(target);
	r.setValue(value);
	owner.addRelationship(r);
    }

    static JTable table(Container c, int index)
    {
	// index counts JTables in the order DialogDriver.find meets them inside the container, so 0 is
	// the trait table of an editor.
	return (JTable)DialogDriver.find(c, JTable.class, index);
    }

    static List column(JTable t, int col)
    {
	// The raw list holds whatever getValueAt returns, so comparisons with List.of depend on the
	// model's own value types.
	List values = new ArrayList();
	for (int row = 0; row < t.getRowCount(); row++)
	    values.add(t.getValueAt(row, col));
	return values;
    }

    /** Edits a cell through the table's own cell editor, as a user would. */
    static void edit(JTable t, int row, int col, Object value)
    {
	// editCellAt returns false for a locked cell, so a refused edit fails here with the cell's
	// coordinates.
	assertTrue("cell " + row + "," + col + " editable", t.editCellAt(row, col));
	Component c = t.getEditorComponent();
	// The branch follows the editor component: combo boxes, check boxes and spinners each need
	// their own way of taking a value, and anything else is treated as a text field.
	if (c instanceof JComboBox)
	    ((JComboBox)c).setSelectedItem(value);
	else if (c instanceof JCheckBox)
	    ((JCheckBox)c).setSelected((Boolean)value);
	else if (c instanceof JSpinner)
	    {
		// Typed into the spinner's field and entered.
		JFormattedTextField field = ((JSpinner.DefaultEditor)((JSpinner)c).getEditor()).getTextField();
		// For example, 42.5 is typed as "42.5" and commitEdit parses it into the spinner's value.
		// A parse error is turned into a test failure.
		field.setText(value.toString());
		try { field.commitEdit(); } catch (java.text.ParseException e) { throw new AssertionError(e); }
	    }
	else
	    ((JTextField)c).setText((String)value);
	// A combo box's editor may already have ended the edit on selection. Otherwise stopCellEditing
	// writes the value into the model.
	if (t.isEditing())
	    t.getCellEditor().stopCellEditing();
    }

    /** Presses the button and answers the dialog it opens: Yes to a question, else OK. */
    static void confirm(Container c, String button, String dialogTitle)
    {
	// A question dialog has more than one button and gets Yes. A plain refusal has only OK.
	DialogDriver.onDialog(dialogTitle, q -> DialogDriver.click(q, DialogDriver.all(q, JButton.class).size() > 1 ? "Yes" : "OK"));
	DialogDriver.click(c, button);
    }

    /** Opens the Examples dialog and adds its rows first to last. */
    static void examples(Container c, String dialogTitle, int first, int last)
    {
	DialogDriver.onDialog(dialogTitle, x -> {
		// The range is inclusive, so first equal to last adds a single example.
		table(x, 0).setRowSelectionInterval(first, last);
		DialogDriver.click(x, "Add Selected");
	    });
	DialogDriver.click(c, "Examples");
    }
}
