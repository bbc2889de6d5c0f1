import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * One precondition of a plot fragment: a test on one object of the story space. It names the kind
 * of object ("Character", "Environment" or "Plot Point (<type name>)"), which object (any object
 * of that kind, which may be saved as a new variable, or the object an existing variable holds),
 * and FieldTests that the object must all meet. Each FieldTest compares one field of the object or
 * saves it as a new variable. The variables a test saves are precondition variables of its
 * fragment.
 */
public class ObjectTest implements Serializable
{
    static final long serialVersionUID = -783612811746553796L;

    static final String PLOT_POINT = "Plot Point (";
    /**
     * The operators a field can be tested with, at the positions of FieldTest's OP_ constants.
     * Text, True/False and aspiration fields take the first three only.
     */
    static final String[] OPERATORS = { "is saved as", "=", "!=", "<", ">", "<=", ">=" };
    /** The parts of a relationship, at the positions of FieldTest's NAME_TEST, VALUE_TEST and BOTH_TEST. */
    static final String[] RELATIONSHIP_PARTS = { "Target Name", "Value", "Target Name and Value" };

    PlotFragment fragment;
    String objectType;		// "Character", "Environment" or "Plot Point (<type name>)"
    /**
     * The goal or precondition variable that holds the object, or null for any object of the kind.
     */
    String existingVariable;
    String saveName;		// The new variable the object is saved as, or null
    ArrayList fieldTests;	// Each entry is a FieldTest

    public ObjectTest(PlotFragment frag, String type, String existing, String save, ArrayList tests)
    {
	fragment = frag;
	objectType = type;
	existingVariable = existing;
	saveName = save;
	fieldTests = tests;
    }

    /**
     * Opens the modal dialog that makes a new precondition for the fragment. Returns null when it
     * is cancelled or closed. The new test's variables are not added to the fragment here; the
     * caller does that with addVarsToFrag.
     */
    static ObjectTest create(JFrame parent, final PlotFragment fragment, final StorySpace storySpace, ArrayList goalVars, ArrayList preconditionVars, ArrayList stepVars)
    {
	final JDialog disp = new JDialog(parent, "New Precondition", true);
	JPanel editable = new JPanel();
	editable.setLayout(new BoxLayout(editable, BoxLayout.Y_AXIS));
	// Holds at most one test. A list is used because the anonymous OK listener cannot assign a
	// local variable.
	final ArrayList created = new ArrayList(1);

	// Variables that hold a value before this test runs can be tested against; no variable of
	// the fragment may share a name with one this test saves.
	final ArrayList knownVars = new ArrayList(goalVars);
	knownVars.addAll(preconditionVars);
	final ArrayList usedNames = new ArrayList(0);
	for (int i = 0; i < knownVars.size(); i++)
	    usedNames.add(((TraitTemplate)knownVars.get(i)).getName());
	for (int i = 0; i < stepVars.size(); i++)
	    usedNames.add(((TraitTemplate)stepVars.get(i)).getName());

	ArrayList eventTypes = storySpace.getPotentialStoryEvents();
	// Two fixed kinds, then one per event type; three event types give five entries.
	String[] kinds = new String[eventTypes.size()+2];
	kinds[0] = "Character";
	kinds[1] = "Environment";
	for (int i = 0; i < eventTypes.size(); i++)
	    kinds[i+2] = PLOT_POINT + ((StoryEventTemplate)eventTypes.get(i)).getName() + ")";
	final JComboBox kindEntry = new JComboBox(kinds);
	// Index 0 is "Any"; the rest are the names of the variables of the chosen kind.
	final JComboBox whichEntry = new JComboBox();
	final JTextField saveEntry = new JTextField(10);
	final DefaultListModel fieldList = new DefaultListModel();
	final JList fieldView = new JList(fieldList);
	fieldView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// The kind combo starts on "Character", and its listener runs only on a change, so the first
	// fill is done here.
	fillWhichEntry(whichEntry, kinds[0], knownVars);

	JPanel row = new JPanel();
	row.add(new JLabel("Object:"));
	row.add(kindEntry);
	editable.add(row);
	row = new JPanel();
	row.add(new JLabel("Which:"));
	row.add(whichEntry);
	row.add(new JLabel("Save as:"));
	row.add(saveEntry);
	editable.add(row);
	JScrollPane fieldScroll = new JScrollPane(fieldView);
	fieldScroll.setPreferredSize(new Dimension(460, 130));
	row = new JPanel();
	row.add(fieldScroll);
	editable.add(row);

	// The field tests belong to one kind of object, so changing the kind clears them.
	kindEntry.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    fieldList.clear();
		    fillWhichEntry(whichEntry, (String)kindEntry.getSelectedItem(), knownVars);
		}
	    });
	// An existing variable's object already has a name, so only "Any" can be saved.
	whichEntry.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // Index -1, while the combo is emptied and refilled, counts as "Any" too.
		    saveEntry.setEnabled(whichEntry.getSelectedIndex() <= 0);
		}
	    });

	JButton addField = new JButton("Add Field Test ...");
	addField.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ArrayList names = namesInUse(usedNames, fieldList);
		    // The save name typed so far is reserved, so no field test can save under it, though
		    // it is checked only at OK.
		    if (saveEntry.isEnabled() && !saveEntry.getText().trim().equals(""))
			names.add(saveEntry.getText().trim());
		    FieldTest test = createFieldTest(disp, (String)kindEntry.getSelectedItem(), storySpace, knownVars, names);
		    if (test != null)
			fieldList.addElement(test);
		}
	    });
	JButton deleteField = new JButton("Delete");
	deleteField.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    if (fieldView.getSelectedIndex() == -1)
			warn(disp, "You must select a field test to delete.", "Nothing Selected");
		    else
			fieldList.remove(fieldView.getSelectedIndex());
		}
	    });
	row = new JPanel();
	row.add(addField);
	row.add(deleteField);
	editable.add(row);

	ActionListener okay = new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    String existing = null;
		    String save = saveEntry.getText().trim();
		    // With an existing variable chosen, whatever was typed as the save name is ignored.
		    if (whichEntry.getSelectedIndex() > 0)
			{
			    existing = (String)whichEntry.getSelectedItem();
			    save = "";
			}
		    // Checked again here, since the name may have been typed after field tests that save
		    // under it were added.
		    if (!save.equals("") && namesInUse(usedNames, fieldList).contains(save))
			{
			    warn(disp, "That name is already being used in this plot fragment. Please choose another.", "Name In Use");
			    return;
			}
		    ArrayList tests = new ArrayList(fieldList.size());
		    for (int i = 0; i < fieldList.size(); i++)
			tests.add(fieldList.get(i));
		    // An empty save name becomes null, which savedVariables and toString read as "not
		    // saved".
		    created.add(new ObjectTest(fragment, (String)kindEntry.getSelectedItem(), existing, save.equals("") ? null : save, tests));
		    disp.dispose();
		}
	    };
	return (ObjectTest)show(disp, parent, "Choose the object to test, then add tests on its fields.", editable, okay, created, 520, 380);
    }

    /**
     * Opens the modal dialog that makes one field test on an object of the kind; null when it is
     * cancelled or closed. knownVars are the variables that can be compared with; a saved value
     * may not take any of usedNames.
     */
    static FieldTest createFieldTest(JDialog parent, String kind, StorySpace storySpace, final ArrayList knownVars, final ArrayList usedNames)
    {
	final JDialog disp = new JDialog(parent, "Add Field Test", true);
	JPanel editable = new JPanel();
	editable.setLayout(new BoxLayout(editable, BoxLayout.Y_AXIS));
	final ArrayList created = new ArrayList(1);

	// The fields of the kind: the FieldTest type of each, and what it tests (a TraitTemplate, an
	// aspiration name or a RelationshipTemplate). Index 0 is the blank entry.
	final ArrayList fieldTypes = new ArrayList(0);
	final ArrayList fieldObjects = new ArrayList(0);
	ArrayList fieldNames = new ArrayList(0);
	// The three lists run in parallel by combo position. The blank entry at 0 lets field <= 0 mean
	// nothing is chosen.
	fieldTypes.add("");
	fieldObjects.add(null);
	fieldNames.add("");
	ArrayList traits = new ArrayList(0);
	ArrayList aspirations = new ArrayList(0);
	ArrayList relationships = new ArrayList(0);
	// Every kind offers Name as a Text trait, ahead of its own traits.
	traits.add(new TraitTemplate("Name", "Text"));
	if (kind.equals("Character"))
	    {
		traits.addAll(storySpace.getCharTemp().getTraits());
		aspirations = storySpace.getCharTemp().getAspirations();
		relationships = storySpace.getCharTemp().getRelationships();
	    }
	else if (kind.equals("Environment"))
	    {
		traits.addAll(storySpace.getSettTemp().getTraits());
		relationships = storySpace.getSettTemp().getRelationships();
	    }
	else
	    {
		ArrayList eventTypes = storySpace.getPotentialStoryEvents();
		for (int i = 0; i < eventTypes.size(); i++)
		    {
			// The plot point type is found by rebuilding the label create used. With no match,
			// only Name is offered.
			if ((PLOT_POINT + ((StoryEventTemplate)eventTypes.get(i)).getName() + ")").equals(kind))
			    traits.addAll(((StoryEventTemplate)eventTypes.get(i)).getTraits());
		    }
	    }
	String traitLabel = kind.startsWith(PLOT_POINT) ? "Attribute: " : "Trait: ";
	for (int i = 0; i < traits.size(); i++)
	    {
		fieldTypes.add("Trait");
		fieldObjects.add(traits.get(i));
		fieldNames.add(traitLabel + traits.get(i));
	    }
	for (int i = 0; i < aspirations.size(); i++)
	    {
		fieldTypes.add("Aspiration/Fear");
		fieldObjects.add(aspirations.get(i));
		fieldNames.add("Aspiration/Fear: " + aspirations.get(i));
	    }
	for (int i = 0; i < relationships.size(); i++)
	    {
		fieldTypes.add("Relationship");
		fieldObjects.add(relationships.get(i));
		fieldNames.add("Relationship: " + relationships.get(i));
	    }

	final JComboBox fieldEntry = new JComboBox(fieldNames.toArray());
	// Only relationships have parts; a relationship without a value has only its target name.
	final JComboBox partEntry = new JComboBox();
	// The prototype sizes the empty combo to its widest part, so the layout does not shift as
	// parts are added.
	partEntry.setPrototypeDisplayValue(RELATIONSHIP_PARTS[FieldTest.BOTH_TEST]);
	partEntry.setEnabled(false);
	final OperandEntry nameEntry = new OperandEntry();
	final OperandEntry valueEntry = new OperandEntry();
	final JPanel valueRow = new JPanel();
	// These types hold until a field is chosen.
	nameEntry.setValueType("Text", knownVars);
	valueEntry.setValueType("Number", knownVars);

	JPanel row = new JPanel();
	row.add(new JLabel("Field:"));
	row.add(fieldEntry);
	row.add(new JLabel("Part:"));
	row.add(partEntry);
	editable.add(row);
	row = new JPanel();
	row.add(new JLabel("Test:"));
	row.add(nameEntry.panel);
	editable.add(row);
	valueRow.add(new JLabel("and its value:"));
	valueRow.add(valueEntry.panel);
	valueRow.setVisible(false);
	editable.add(valueRow);

	// A new part changes the type the field's value is tested as.
	partEntry.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    int field = fieldEntry.getSelectedIndex();
		    int part = partEntry.getSelectedIndex();
		    // This also runs while the field listener empties and refills the parts, with part
		    // possibly -1; valueType treats -1 as a non-value part.
		    nameEntry.setValueType(valueType((String)fieldTypes.get(field), fieldObjects.get(field), part), knownVars);
		    valueRow.setVisible(part == FieldTest.BOTH_TEST);
		}
	    });
	fieldEntry.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    int field = fieldEntry.getSelectedIndex();
		    partEntry.removeAllItems();
		    partEntry.setEnabled(fieldTypes.get(field).equals("Relationship"));
		    if (partEntry.isEnabled())
			{
			    partEntry.addItem(RELATIONSHIP_PARTS[FieldTest.NAME_TEST]);
			    // A relationship without a value offers only the target name test.
			    if (((RelationshipTemplate)fieldObjects.get(field)).hasValue())
				{
				    partEntry.addItem(RELATIONSHIP_PARTS[FieldTest.VALUE_TEST]);
				    partEntry.addItem(RELATIONSHIP_PARTS[FieldTest.BOTH_TEST]);
				}
			}
		    else
			{
			    nameEntry.setValueType(valueType((String)fieldTypes.get(field), fieldObjects.get(field), -1), knownVars);
			    valueRow.setVisible(false);
			}
		}
	    });

	ActionListener okay = new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    int field = fieldEntry.getSelectedIndex();
		    if (field <= 0)
			{
			    warn(disp, "You must select a field to test.", "Nothing Selected");
			    return;
			}
		    // A copy, so names the halves add do not stay in usedNames when the user corrects the
		    // entry and presses OK again.
		    ArrayList names = new ArrayList(usedNames);
		    if (!nameEntry.read(disp, names))
			return;
		    int part = partEntry.getSelectedIndex();
		    if (part == FieldTest.BOTH_TEST)
			{
			    // The two halves may not save under one name either.
			    if (nameEntry.operator == FieldTest.OP_SAVE_AS)
				names.add(nameEntry.operand);
			    if (!valueEntry.read(disp, names))
				return;
			}
		    FieldTest test = new FieldTest((String)fieldTypes.get(field));
		    test.setTestObject(fieldObjects.get(field));
		    // Only relationship tests get a part; other FieldTests keep their own default.
		    if (partEntry.isEnabled())
			test.setRelationshipType(part);
		    test.setOperator(nameEntry.operator);
		    test.setOperand(nameEntry.operand);
		    test.setIsVariable(nameEntry.isVariable);
		    // The value half is set only for BOTH_TEST, matching the single read above.
		    if (part == FieldTest.BOTH_TEST)
			{
			    test.setValueOperator(valueEntry.operator);
			    test.setValueOperand(valueEntry.operand);
			    test.setValueIsVariable(valueEntry.isVariable);
			}
		    created.add(test);
		    disp.dispose();
		}
	    };
	return (FieldTest)show(disp, parent, "Choose a field of the " + kind + " and how to test it.", editable, okay, created, 600, 260);
    }

    /** "Any", then the variables whose type is the kind. */
    static void fillWhichEntry(JComboBox whichEntry, String kind, ArrayList knownVars)
    {
	whichEntry.removeAllItems();
	whichEntry.addItem("Any");
	for (int i = 0; i < knownVars.size(); i++)
	    {
		// A variable's type is the kind label itself, as savedVariables records an object's type.
		if (((TraitTemplate)knownVars.get(i)).getType().equals(kind))
		    whichEntry.addItem(((TraitTemplate)knownVars.get(i)).getName());
	    }
    }

    /** The fragment's names, and the names the field tests made so far save. */
    static ArrayList namesInUse(ArrayList usedNames, DefaultListModel fieldList)
    {
	// A copy, so the caller's usedNames is left unchanged.
	ArrayList names = new ArrayList(usedNames);
	for (int i = 0; i < fieldList.size(); i++)
	    {
		ArrayList saved = savedVariables((FieldTest)fieldList.get(i));
		for (int j = 0; j < saved.size(); j++)
		    names.add(((TraitTemplate)saved.get(j)).getName());
	    }
	return names;
    }

    /**
     * Lays the dialog out as the program's other dialogs are (the message on top, the editable
     * panel, then OK and Cancel), shows it and waits. OK's action puts the result in created and
     * disposes the dialog when the input is complete; the result is returned, or null when the
     * dialog is cancelled or closed.
     */
    static Object show(final JDialog disp, Component parent, String text, JPanel editable, ActionListener okayAction, ArrayList created, int width, int height)
    {
	JLabel message = new JLabel("    " + text);
	JPanel contents = new JPanel(new BorderLayout());
	JPanel buttons = new JPanel();
	JButton okay = new JButton("OK");
	okay.addActionListener(okayAction);
	buttons.add(okay);
	JButton cancel = new JButton("Cancel");
	cancel.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    disp.dispose();
		}
	    });
	buttons.add(cancel);

	// The height of 50 gives the message its room; BorderLayout stretches the width across the
	// dialog.
	message.setPreferredSize(new Dimension(100, 50));
	contents.add(message, BorderLayout.NORTH);
	contents.add(editable, BorderLayout.CENTER);
	contents.add(buttons, BorderLayout.SOUTH);
	disp.setContentPane(contents);
	// Closing the window disposes it without OK's action, so created stays empty and null is
	// returned.
	disp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	disp.setSize(width, height);
	disp.setLocationRelativeTo(parent);
	// The dialog is modal, so this blocks until it is disposed, and created is read after.
	disp.setVisible(true);

	if (created.isEmpty())
	    return null;
	return created.get(0);
    }

    /** Shows a warning over the dialog and returns false, so a check can end with it. */
    static boolean warn(Component parent, String text, String title)
    {
	JOptionPane.showMessageDialog(parent, text, title, JOptionPane.WARNING_MESSAGE);
	return false;
    }

    /**
     * The type of the value a field holds: a trait's own type ("Text" for Name), "True/False" for
     * an aspiration, "Number" for a relationship's value and "Text" for its target name (part is
     * the relationship part, BOTH_TEST giving the target name half).
     */
    static String valueType(String fieldType, Object testObject, int part)
    {
	if (fieldType.equals("Trait"))
	    return ((TraitTemplate)testObject).getType();
	if (fieldType.equals("Aspiration/Fear"))
	    return "True/False";
	// BOTH_TEST falls through to "Text": its first half tests the target name. The Number half is
	// added in savedVariables.
	if (fieldType.equals("Relationship") && part == FieldTest.VALUE_TEST)
	    return "Number";
	return "Text";
    }

    /** The variables one field test saves, as TraitTemplates. */
    static ArrayList savedVariables(FieldTest test)
    {
	ArrayList saved = new ArrayList(0);
	// For a save, the operand is the new variable's name.
	if (test.isSaveType())
	    saved.add(new TraitTemplate((String)test.getOperand(), valueType(test.getType(), test.getTestObject(), test.getRelationshipType())));
	if (test.getRelationshipType() == FieldTest.BOTH_TEST && test.isValueSaveType())
	    saved.add(new TraitTemplate((String)test.getValueOperand(), "Number"));
	return saved;
    }

    /** The variables this test saves, as TraitTemplates: the object first, then the fields. */
    ArrayList savedVariables()
    {
	ArrayList saved = new ArrayList(0);
	// The object is bound before the field tests in bindingFor, and it is listed first here to
	// match.
	if (saveName != null)
	    saved.add(new TraitTemplate(saveName, objectType));
	for (int i = 0; i < fieldTests.size(); i++)
	    saved.addAll(savedVariables((FieldTest)fieldTests.get(i)));
	return saved;
    }

    /**
     * Adds the variables this test saves to the fragment's precondition variables.
     */
    public void addVarsToFrag()
    {
	ArrayList saved = savedVariables();
	for (int i = 0; i < saved.size(); i++)
	    fragment.addPreconditionVariable(((TraitTemplate)saved.get(i)).getName(), ((TraitTemplate)saved.get(i)).getType());
    }

    /**
     * Removes the variables this test saves from the fragment's precondition variables, the first
     * of each name.
     */
    public void removeVarsFromFrag()
    {
	ArrayList saved = savedVariables();
	ArrayList fragmentVars = fragment.getPreconditionVariables();
	for (int i = 0; i < saved.size(); i++)
	    {
		String name = ((TraitTemplate)saved.get(i)).getName();
		for (int j = 0; j < fragmentVars.size(); j++)
		    {
			if (((TraitTemplate)fragmentVars.get(j)).getName().equals(name))
			    {
				// Only the first entry of each name goes, so one removal happens per saved
				// variable.
				fragmentVars.remove(j);
				break;
			    }
		    }
	    }
    }

    /**
     * Every way the binding can meet this test: for each object that meets all the field tests, a
     * copy of the binding with the object and the values this test saves bound. Empty when no
     * object does.
     */
    ArrayList bindingsMeeting(PlotFragVars binding, StorySpace storySpace) throws VariableValueException
    {
	ArrayList met = new ArrayList(0);
	ArrayList candidates = new ArrayList(0);
	if (existingVariable != null)
	    {
		// Only the object the variable holds; none while it is unbound.
		Object bound = binding.getVariableValue(existingVariable);
		// instanceof is false for null, so an unbound variable gives no candidates.
		if (bound instanceof RelatableObject)
		    candidates.add(bound);
	    }
	else if (objectType.equals("Character"))
	    candidates.addAll(storySpace.getCharacters());
	else if (objectType.equals("Environment"))
	    candidates.addAll(storySpace.getSettings());
	else
	    candidates.addAll(storySpace.getStoryEvents(objectType.substring(PLOT_POINT.length(), objectType.length()-1)));

	for (int i = 0; i < candidates.size(); i++)
	    {
		PlotFragVars result = bindingFor((RelatableObject)candidates.get(i), binding);
		if (result != null)
		    met.add(result);
	    }
	return met;
    }

    /**
     * A copy of the binding with the object and its saved values bound, or null when the object
     * fails a field test. The field tests run in order on the copy, so each one sees the values
     * the ones before it saved. A saved value that no longer fits its variable (a trait retyped
     * since the test was made) throws, and Generate a Story reports it.
     */
    PlotFragVars bindingFor(RelatableObject candidate, PlotFragVars binding) throws VariableValueException
    {
	// A copy for each candidate, so a failing candidate leaves the caller's binding and the other
	// results untouched.
	PlotFragVars result = binding.copy();
	if (saveName != null)
	    result.setVariableValue(saveName, candidate);
	for (int i = 0; i < fieldTests.size(); i++)
	    {
		FieldTest test = (FieldTest)fieldTests.get(i);
		// The copy's variables are passed, so a test sees what earlier tests in this list saved.
		if (!test.testMet(candidate, result.getVariables()))
		    return null;
		if (test.isSaveType())
		    result.setVariableValue((String)test.getOperand(), test.getSavedValue());
		if (test.getRelationshipType() == FieldTest.BOTH_TEST && test.isValueSaveType())
		    result.setVariableValue((String)test.getValueOperand(), test.getValueSavedValue());
	    }
	return result;
    }

    /**
     * For example "Character saved as 'hero' where its trait Age > 30.0", "Any Environment" or
     * "Character 'hero' (existing) where ...".
     */
    public String toString()
    {
	String disp;
	if (existingVariable != null)
	    disp = objectType + " '" + existingVariable + "' (existing)";
	else if (saveName != null)
	    disp = objectType + " saved as '" + saveName + "'";
	else
	    disp = "Any " + objectType;
	for (int i = 0; i < fieldTests.size(); i++)
	    disp += (i == 0 ? " where " : " and ") + fieldTests.get(i);
	return disp;
    }

    /**
     * One half of a field test in the Add Field Test dialog: the operator, a text field (the new
     * variable's name, or the text or number to compare with), a true/false choice in its place
     * when a True/False value is compared, and the variables of the value's type to compare with
     * instead. read() leaves the result in operator, operand and isVariable.
     */
    static class OperandEntry
    {
	JPanel panel = new JPanel();
	JComboBox operatorEntry = new JComboBox();
	JTextField textEntry = new JTextField(8);
	JComboBox booleanEntry = new JComboBox(new String[] { "true", "false" });
	JComboBox variableEntry = new JComboBox();
	String valueType;

	int operator;
	Object operand;
	boolean isVariable;

	OperandEntry()
	{
	    panel.add(operatorEntry);
	    panel.add(textEntry);
	    panel.add(booleanEntry);
	    panel.add(new JLabel("or variable:"));
	    variableEntry.setPreferredSize(new Dimension(100, 25));
	    panel.add(variableEntry);
	    operatorEntry.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			update();
		    }
		});
	}

	/**
	 * Offers the operators FieldTest handles for the type (all of them for a Number, else
	 * save, = and !=) and the known variables of that type.
	 */
	void setValueType(String type, ArrayList knownVars)
	{
	    valueType = type;
	    // A Number offers all seven operators. Any other type gets OP_NOT_EQUAL+1 of them, three
	    // in OPERATORS' order.
	    int count = type.equals("Number") ? OPERATORS.length : FieldTest.OP_NOT_EQUAL+1;
	    operatorEntry.removeAllItems();
	    for (int i = 0; i < count; i++)
		operatorEntry.addItem(OPERATORS[i]);
	    variableEntry.removeAllItems();
	    // The blank entry at 0 means no variable; read takes a variable only at index > 0.
	    variableEntry.addItem("");
	    for (int i = 0; i < knownVars.size(); i++)
		{
		    if (((TraitTemplate)knownVars.get(i)).getType().equals(type))
			variableEntry.addItem(((TraitTemplate)knownVars.get(i)).getName());
		}
	    // Selecting "=" runs update through the listener, so the entries shown match the new type.
	    operatorEntry.setSelectedIndex(FieldTest.OP_EQUALS);
	}

	/** Saving takes a name only; comparing takes a constant or a variable. */
	void update()
	{
	    boolean saving = operatorEntry.getSelectedIndex() == FieldTest.OP_SAVE_AS;
	    // A True/False comparison takes the true/false choice in place of the text field.
	    boolean choosingBoolean = !saving && "True/False".equals(valueType);
	    textEntry.setVisible(!choosingBoolean);
	    booleanEntry.setVisible(choosingBoolean);
	    // This stays disabled when only the blank entry exists, since no variable of the type can
	    // be compared.
	    variableEntry.setEnabled(!saving && variableEntry.getItemCount() > 1);
	    panel.revalidate();
	    panel.repaint();
	}

	/**
	 * Reads the entry, or warns over the dialog and returns false when it is incomplete: a save
	 * needs a name none of usedNames has, a comparison a variable or a constant of the type.
	 */
	boolean read(JDialog dialog, ArrayList usedNames)
	{
	    operator = operatorEntry.getSelectedIndex();
	    // Reset here, so a flag from an earlier read does not carry into this one.
	    isVariable = false;
	    String text = textEntry.getText().trim();
	    if (operator == FieldTest.OP_SAVE_AS)
		{
		    if (text.equals(""))
			return warn(dialog, "You must enter a name for the new variable.", "Nothing Entered");
		    if (usedNames.contains(text))
			return warn(dialog, "That name is already being used in this plot fragment. Please choose another.", "Name In Use");
		    operand = text;
		}
	    else if (variableEntry.getSelectedIndex() > 0)
		{
		    operand = variableEntry.getSelectedItem();
		    isVariable = true;
		}
	    else if (valueType.equals("True/False"))
		operand = Boolean.valueOf((String)booleanEntry.getSelectedItem());
	    else if (text.equals(""))
		return warn(dialog, "You must enter a value or select a variable.", "Nothing Entered");
	    else if (valueType.equals("Number"))
		{
		    try
			{
			    // Double.valueOf also accepts forms such as "3e1", "NaN" and "Infinity".
			    operand = Double.valueOf(text);
			}
		    catch (NumberFormatException e)
			{
			    return warn(dialog, "'" + text + "' is not a number. Please enter a number or select a variable.", "Not A Number");
			}
		}
	    else
		operand = text;
	    return true;
	}
    }
}
