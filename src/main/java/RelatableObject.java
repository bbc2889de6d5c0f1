import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

/**
 * A named object of the story space: a Character, an Environment (Setting) or a Plot Point
 * (StoryEvent). Its traits are Trait values kept in the order of its template's trait types, so
 * trait index i matches template trait i. Its relationships point at other objects of its kind.
 * The editor dialog that characters and environments share is built here.
 */
public abstract class RelatableObject implements Cloneable, Serializable
{
    static final long serialVersionUID = 4630816227710434201L;

    String name;
    ArrayList traits;		// Each entry is a Trait
    ArrayList relationships;	// Each entry is a Relationship

    /**
     * The tables of the editor opened last. The update...VisibleList methods refresh them after a
     * template dialog has changed the types.
     */
    transient JTable traitTable;
    transient JTable relationshipTable;

    public RelatableObject(String n)
    {
	name = n;
	traits = new ArrayList(0);
	relationships = new ArrayList(0);
    }

    /**
     * Copies the name and the traits, each Trait cloned. Relationships are not copied:
     * StorySpace.clone rebuilds them by name among the cloned objects.
     */
    public Object clone()
    {
	RelatableObject copy;
	try
	    {
		// super.clone is shallow, so the copy would share the traits and relationships lists. Both
		// are replaced below.
		copy = (RelatableObject)super.clone();
	    }
	catch (CloneNotSupportedException e)
	    {
		// Cannot occur while the class implements Cloneable.
		throw new InternalError(e.toString());
	    }
	copy.traits = new ArrayList(traits.size());
	// Each Trait is cloned so that setting a value on the copy leaves the original's trait
	// unchanged.
	for (int i=0; i<traits.size(); i++)
	    copy.traits.add(((Trait)traits.get(i)).clone());
	copy.relationships = new ArrayList(0);
	// The copy has no editor of its own. Without this, its update methods would refresh the
	// original's tables.
	copy.traitTable = null;
	copy.relationshipTable = null;
	return copy;
    }

    public String getName()
    {
	return name;
    }

    public void setName(String n)
    {
	name = n;
    }

    public ArrayList getTraits()
    {
	return traits;
    }

    public void addTrait(String traitName, String type)
    {
	traits.add(new Trait(traitName, type));
    }

    /**
     * index is the template's trait index. It stays valid only while the traits follow the
     * template's order.
     */
    public void setTraitName(String traitName, int index)
    {
	((Trait)traits.get(index)).setName(traitName);
    }

    /**
     * Retyping resets the value to the new type's default, as Trait.setType does.
     */
    public void setTraitType(String type, int index)
    {
	((Trait)traits.get(index)).setType(type);
    }

    public void removeTrait(int index)
    {
	traits.remove(index);
    }

    /**
     * The value of the first trait with that name, or null when there is none.
     */
    public Object getTraitValue(String traitName)
    {
	for (int i=0; i<traits.size(); i++)
	    {
		if (((Trait)traits.get(i)).getName().equals(traitName))
		    return ((Trait)traits.get(i)).getValue();
	    }
	return null;
    }

    public void setTraitValue(String traitName, Object value) throws VariableValueException
    {
	for (int i=0; i<traits.size(); i++)
	    {
		if (((Trait)traits.get(i)).getName().equals(traitName))
		    {
			((Trait)traits.get(i)).setValue(value);
			return;
		    }
	    }
	// Unlike getTraitValue, which answers null, setting a trait the object lacks throws.
	throw new VariableValueException(name + " has no trait '" + traitName + "'");
    }

    public void setTraitValue(Object value, int index) throws VariableValueException
    {
	((Trait)traits.get(index)).setValue(value);
    }

    public ArrayList getRelationships()
    {
	return relationships;
    }

    /**
     * Every relationship with that name, in the order they were added; empty when there is none.
     */
    public Relationship[] getRelationships(String relationshipName)
    {
	ArrayList named = new ArrayList(0);
	for (int i=0; i<relationships.size(); i++)
	    {
		if (((Relationship)relationships.get(i)).getName().equals(relationshipName))
		    named.add(relationships.get(i));
	    }
	return (Relationship[])named.toArray(new Relationship[named.size()]);
    }

    public void addRelationship(Relationship r)
    {
	// There is no check for an existing relationship of the same type. An object may hold several,
	// and getRelationships(name) returns them all.
	relationships.add(r);
    }

    public void removeRelationships(String relationshipName)
    {
	// Walked backwards so that removing entry i does not shift the entries still to be checked.
	for (int i=relationships.size()-1; i>=0; i--)
	    {
		if (((Relationship)relationships.get(i)).getName().equals(relationshipName))
		    relationships.remove(i);
	    }
    }

    /**
     * Only characters have aspirations and fears; every other object has none.
     */
    public boolean hasAspiration(String aspiration)
    {
	return false;
    }

    public String toString()
    {
	return name;
    }

    /**
     * The template whose relationship types this kind of object uses, or null when it has none.
     */
    Template getTemplate(StorySpace storySpace)
    {
	return null;
    }

    /**
     * The objects of this kind in the story space; relationships may point at any of them but this
     * one.
     */
    ArrayList getRelatableObjects(StorySpace storySpace)
    {
	return new ArrayList(0);
    }

    /** Opens the template's trait-type dialog over the editor. */
    void displayTraitTypes(JDialog editor, StorySpace storySpace)
    {
    }

    /** Opens the template's relationship-type dialog over the editor. */
    void displayRelationshipTypes(JDialog editor, StorySpace storySpace)
    {
    }

    /** Adds the columns only this kind of object has (a character's aspirations and fears). */
    void addEditorColumns(JDialog editor, JPanel columns, StorySpace storySpace)
    {
    }

    public void updateTraitVisibleList(StorySpace storySpace)
    {
	// setModel rebuilds the table's columns, so the value column's renderer and editor must be set
	// again after every model change.
	traitTable.setModel(new TraitTableModel(traits, this));
	TableColumn column = traitTable.getColumnModel().getColumn(1);
	column.setCellRenderer(new TraitValueCellRenderer());
	column.setCellEditor(new TraitValueCellEditor());
    }

    public void updateRelationshipVisibleList(StorySpace storySpace)
    {
	// Copied so that removing this object keeps it in the story space's own list. An object cannot
	// relate to itself.
	ArrayList targets = new ArrayList(getRelatableObjects(storySpace));
	targets.remove(this);
	relationshipTable.setModel(new RelationshipTableModel(this, targets));
	String[] targetNames = new String[targets.size()];
	for (int i=0; i<targets.size(); i++)
	    targetNames[i] = ((RelatableObject)targets.get(i)).getName();
	// The target editor offers names only. RelationshipTableModel maps a name back to the first
	// object bearing it.
	relationshipTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(targetNames)));
    }

    /**
     * The modal editor: a column with the trait table, a column with the relationship table when
     * withRelationships is set, then the columns addEditorColumns adds. Values are changed in place
     * as the cells are edited; OK or closing the window ends the edit in progress first.
     */
    void showEditor(final JFrame parent, final StorySpace storySpace, String kind, boolean withRelationships)
    {
	final JDialog editorDisp = new JDialog(parent, kind + ": " + name, true);
	JPanel topLevelDisp = new JPanel(new BorderLayout());
	JPanel disp = new JPanel(new GridLayout(1, 0));

	JPanel traitList = newEditorColumn(getTemplate(storySpace) == null ? "Attributes" : "Traits");
	// Made before updateTraitVisibleList, which fills this table.
	traitTable = newEditorTable();
	updateTraitVisibleList(storySpace);
	traitList.add(newEditorScroll(traitTable));
	// The type dialogs change the story space's objects of this kind; an object that a plot
	// fragment step adds during generation is not one of them, and would fall out of step.
	if (getTemplate(storySpace) != null && getRelatableObjects(storySpace).contains(this))
	    {
		JButton traitTypes = new JButton("Trait Types ...");
		traitTypes.addActionListener(new ActionListener()
		    {
			public void actionPerformed(ActionEvent e)
			{
			    // The pending edit is committed before the type dialog changes the traits, so the
			    // typed value lands on the trait it was typed into.
			    stopEditing(traitTable);
			    displayTraitTypes(editorDisp, storySpace);
			    // Closing the type dialog with the window button skips its OK, and a table
			    // left over the old trait types would send values to the wrong traits.
			    updateTraitVisibleList(storySpace);
			}
		    });
		traitList.add(traitTypes);
	    }
	disp.add(traitList);

	if (withRelationships)
	    {
		JPanel relationshipList = newEditorColumn("Relationships");
		// Made before updateRelationshipVisibleList, which sets this table's model and target
		// editor.
		relationshipTable = newEditorTable();
		updateRelationshipVisibleList(storySpace);
		relationshipList.add(newEditorScroll(relationshipTable));

		JButton addRel = new JButton("Add ...");
		addRel.addActionListener(new ActionListener()
		    {
			public void actionPerformed(ActionEvent e)
			{
			    stopEditing(relationshipTable);
			    Relationship.displayRelationships(parent, getTemplate(storySpace), relationshipTable);
			}
		    });
		relationshipList.add(addRel);

		JButton relTypes = new JButton("Types ...");
		relTypes.addActionListener(new ActionListener()
		    {
			public void actionPerformed(ActionEvent e)
			{
			    stopEditing(relationshipTable);
			    displayRelationshipTypes(editorDisp, storySpace);
			}
		    });
		relationshipList.add(relTypes);

		JButton deleteRel = new JButton("Delete");
		deleteRel.addActionListener(new ActionListener()
		    {
			public void actionPerformed(ActionEvent e)
			{
			    stopEditing(relationshipTable);
			    int curr = relationshipTable.getSelectedRow();
			    // -1 means no row is selected; Delete then does nothing.
			    if (curr == -1)
				return;
			    int confirmDelete = JOptionPane.showConfirmDialog(editorDisp, "Do you want to delete this relationship?", "Delete Relationship", JOptionPane.YES_NO_OPTION);
			    if (confirmDelete == JOptionPane.YES_OPTION)
				((RelationshipTableModel)relationshipTable.getModel()).removeRow(curr);
			}
		    });
		relationshipList.add(deleteRel);
		disp.add(relationshipList);
	    }

	addEditorColumns(editorDisp, disp, storySpace);

	JPanel okayButtonPanel = new JPanel();
	JButton okayButton = new JButton("OK");
	okayButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    stopEditing(traitTable);
		    stopEditing(relationshipTable);
		    editorDisp.dispose();
		}
	    });
	okayButtonPanel.add(okayButton);
	okayButton.setPreferredSize(new Dimension(150, 28));
	okayButton.setOpaque(false);
	editorDisp.addWindowListener(new WindowAdapter()
	    {
		public void windowClosing(WindowEvent e)
		{
		    // Closing with the window button keeps a typed value too; DISPOSE_ON_CLOSE then
		    // disposes the dialog.
		    stopEditing(traitTable);
		    stopEditing(relationshipTable);
		}
	    });

	topLevelDisp.add(disp, BorderLayout.CENTER);
	topLevelDisp.add(okayButtonPanel, BorderLayout.SOUTH);
	editorDisp.setContentPane(topLevelDisp);
	editorDisp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	// The window is 260 wide per column: the trait and relationship columns alone give 520.
	editorDisp.setSize(260 * disp.getComponentCount(), 560);
	editorDisp.setLocationRelativeTo(parent);
	editorDisp.setResizable(false);
	// The dialog is modal, so this call returns only once the editor is closed.
	editorDisp.setVisible(true);
    }

    /** A column of the editor or of a type dialog, headed by a bold title. */
    static JPanel newEditorColumn(String heading)
    {
	JPanel list = new JPanel();
	JLabel label = new JLabel(heading);
	label.setFont(label.getFont().deriveFont(Font.BOLD, 18));
	list.add(label);
	return list;
    }

    /** A single-selection table that keeps a typed value when focus moves to a button. */
    static JTable newEditorTable()
    {
	JTable table = new JTable();
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.setRowHeight(22);
	table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	return table;
    }

    static JScrollPane newEditorScroll(JTable table)
    {
	JScrollPane scroll = new JScrollPane(table);
	scroll.setPreferredSize(new Dimension(230, 400));
	return scroll;
    }

    /** Ends the cell edit in progress, if any, so its value is kept. */
    static void stopEditing(JTable table)
    {
	// relationshipTable stays null for an object whose editor has never been opened with
	// relationships.
	if (table != null && table.isEditing())
	    table.getCellEditor().stopCellEditing();
    }
}
