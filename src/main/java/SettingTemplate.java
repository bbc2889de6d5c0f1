import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The trait types and relationship types that every environment of the story space shares, as
 * CharacterTemplate holds them for characters (environments have no aspirations). Adding,
 * renaming or retyping a type reaches every environment.
 */
public class SettingTemplate implements Serializable, Template
{
    static final long serialVersionUID = 3319387265170926453L;

    StorySpace currStorySpace;

    ArrayList traits;		// Each entry is a TraitTemplate
    ArrayList relationships;	// Each entry is a RelationshipTemplate

    public SettingTemplate(StorySpace storySpace)
    {
	currStorySpace = storySpace;
	traits = new ArrayList(0);
	relationships = new ArrayList(0);
    }

    /**
     * A name already used is ignored, so the environments' traits stay in step with the
     * template.
     */
    public void addTrait(String name, String type)
    {
	// Names are compared exactly, so "Age" and "age" are two traits.
	for (int i=0; i<traits.size(); i++)
	    {
		if (name.equals(((TraitTemplate)traits.get(i)).getName()))
		    return;
	    }
	traits.add(new TraitTemplate(name, type));
	// Every existing environment gets the trait appended, keeping its trait i matched to template
	// trait i.
	ArrayList settsToUpdate = currStorySpace.getSettings();
	for (int j=0; j<settsToUpdate.size(); j++)
	    ((Setting)settsToUpdate.get(j)).addTrait(name, type);
    }

    public Setting createSetting(String name)
    {
	Setting newSetting = new Setting(name);
	// A new environment gets the template's traits in the same order.
	for (int i=0; i<traits.size(); i++)
	    newSetting.addTrait(((TraitTemplate)traits.get(i)).getName(), ((TraitTemplate)traits.get(i)).getType());
	return newSetting;
    }

    public ArrayList getRelationships()
    {
	// The live list; the relationship-type dialog's table model edits it.
	return relationships;
    }

    public ArrayList getTraits()
    {
	return traits;
    }

    public void setTraitName(String name, int index)
    {
	((TraitTemplate)traits.get(index)).setName(name);
	ArrayList settsToUpdate = currStorySpace.getSettings();
	// Environments are renamed by index, which holds only while their traits follow the template's
	// order.
	for (int j=0; j<settsToUpdate.size(); j++)
	    ((Setting)settsToUpdate.get(j)).setTraitName(name, index);
    }

    public void setTraitType(String type, int index)
    {
	((TraitTemplate)traits.get(index)).setType(type);
	ArrayList settsToUpdate = currStorySpace.getSettings();
	// Each environment's value of that trait is reset by the retype.
	for (int j=0; j<settsToUpdate.size(); j++)
	    ((Setting)settsToUpdate.get(j)).setTraitType(type, index);
    }

    /**
     * Environments' relationships are tied to the type by name only, so the old name finds them.
     */
    public void setRelationshipName(String name, int index)
    {
	// The old name is read before the template is renamed. Afterwards it would find no
	// relationship.
	String oldName = ((RelationshipTemplate)relationships.get(index)).getName();
	Relationship[] toRename = namedRelationships(oldName);
	for (int k=0; k<toRename.length; k++)
	    toRename[k].setName(name);
	((RelationshipTemplate)relationships.get(index)).setName(name);
    }

    public void setRelationshipType(boolean type, int index)
    {
	// Retyped by the template's current name, before the template itself changes.
	Relationship[] toRetype = namedRelationships(((RelationshipTemplate)relationships.get(index)).getName());
	for (int k=0; k<toRetype.length; k++)
	    toRetype[k].setType(type);
	((RelationshipTemplate)relationships.get(index)).setType(type);
    }

    /** Every environment's relationships with that name. */
    private Relationship[] namedRelationships(String name)
    {
	ArrayList named = new ArrayList(0);
	ArrayList settsToUpdate = currStorySpace.getSettings();
	for (int j=0; j<settsToUpdate.size(); j++)
	    {
		Relationship[] rels = ((Setting)settsToUpdate.get(j)).getRelationships(name);
		for (int k=0; k<rels.length; k++)
		    named.add(rels[k]);
	    }
	return (Relationship[])named.toArray(new Relationship[named.size()]);
    }

    /**
     * The environment editor's "Trait Types" dialog, as CharacterTemplate.displayTraitTemplates is
     * the character editor's: every environment of the story space follows the rows added and
     * deleted, and OK refreshes settData's trait table.
     */
    public void displayTraitTemplates(JDialog parent, final Setting settData, final JTable existingTraitTable, final StorySpace storyData)
    {
	// The title and heading are the same words. settData is the edited object whose trait table OK
	// refreshes.
	displayTraitTypes(parent, "Environment Trait Types", "Environment Trait Types", "Trait", this, traits, storyData.getSettings(), settData, storyData);
    }

    /**
     * As CharacterTemplate.displayRelationshipTemplates: New, Examples and Delete edit the
     * relationship types every environment shares, and Add Selected gives settData a relationship
     * of each selected type, its target still to be picked in the editor. Closing with the window
     * button skips updateRelationshipVisibleList, unlike Cancel.
     */
    public void displayRelationshipTemplates(JDialog parent, final Setting settData, final JTable existingRelationshipTable, final StorySpace storyData)
    {
	final JDialog relTempDisp = new JDialog(parent, "Env. Relationship Types", true);
	final SettingTemplate thisTemplate = this;
	JPanel relationshipList = RelatableObject.newEditorColumn("Env. Relationship Types");

	// Several types can be selected, so Add Selected can add more than one relationship at once.
	final JTable relList = newTable(new RelationshipTemplateTableModel(relationships, thisTemplate), 105, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	relationshipList.add(newScroll(relList));

	addButton(relationshipList, "New", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((RelationshipTemplateTableModel)relList.getModel()).addRow();
		}
	    });
	addButton(relationshipList, "Examples", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    RelationshipTemplate.displayDefaults(relTempDisp, thisTemplate, relList);
		}
	    });
	addButton(relationshipList, "Delete", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    int curr = relList.getSelectedRow();
		    // With nothing selected, Delete does nothing and shows no prompt.
		    if (curr == -1)
			return;
		    int confirmDelete = JOptionPane.showConfirmDialog(relTempDisp, "Do you want to delete this environment relationship?", "Delete Relationship", JOptionPane.YES_NO_OPTION);
		    if (confirmDelete != JOptionPane.YES_OPTION)
			return;
		    // Relationships are tied to their type by name only, so that name finds them in
		    // every environment.
		    String name = (String)relList.getValueAt(curr, 0);
		    // Removed from every environment, not only settData, before the type row goes.
		    ArrayList settsToUpdate = storyData.getSettings();
		    for (int j=0; j<settsToUpdate.size(); j++)
			((Setting)settsToUpdate.get(j)).removeRelationships(name);
		    ((RelationshipTemplateTableModel)relList.getModel()).removeRow(curr);
		    // settData's table is refreshed because relationships it listed may have just been
		    // removed.
		    settData.updateRelationshipVisibleList(storyData);
		}
	    });

	// Add Selected and Cancel both refresh settData's relationship table and close; Add Selected
	// first gives settData one relationship of each selected type. Column 1 of the type model
	// holds the type's strength flag, though the table shows only the name.
	JPanel addRelsButtonPanel = new JPanel();
	ActionListener closing = new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // One listener serves both buttons. A JButton's action command is its text, so Cancel
		    // adds nothing.
		    int[] selected = e.getActionCommand().equals("Add Selected") ? relList.getSelectedRows() : new int[0];
		    for (int i=0; i < selected.length; i++)
			{
			    // Column 1 of the type model must hold a Boolean for this cast.
			    boolean hasStrength = ((Boolean)relList.getModel().getValueAt(selected[i], 1)).booleanValue();
			    ((RelationshipTableModel)existingRelationshipTable.getModel()).addRow((String)relList.getModel().getValueAt(selected[i], 0), hasStrength);
			}
		    // Cancel refreshes too, so the table follows types renamed or deleted in this dialog.
		    settData.updateRelationshipVisibleList(storyData);
		    relTempDisp.dispose();
		}
	    };
	addButton(addRelsButtonPanel, "Add Selected", 95, closing);
	addButton(addRelsButtonPanel, "Cancel", 95, closing);
	// Blocks until the dialog is disposed by Add Selected, Cancel or the window button.
	show(relTempDisp, parent, relationshipList, addRelsButtonPanel);
    }

    /*
     * The type dialogs of environments and plot point types are built the way CharacterTemplate
     * builds the character ones: a modal dialog, 260 by 560, with one column (a bold heading, a
     * table and its buttons) over a row of closing buttons. The trait-type dialog is built whole
     * by displayTraitTypes, since environments and plot point types differ in it only by their
     * words and by which objects follow the types; StoryEventTemplate.display uses it too.
     */

    /**
     * A modal trait-type dialog over the template's own traits list, as
     * CharacterTemplate.displayTraitTemplates shows a character's. New, Examples and Delete change
     * the template; every object in followers gets or loses a trait with each row added or
     * deleted, so its trait indices stay those of the template. The rows the table keeps locked
     * (Name, and a plot point type's Creation Time) cannot be deleted. OK refreshes the trait table
     * of edited, when there is one, and closes; closing with the window button skips that.
     */
    static void displayTraitTypes(Window parent, String title, String heading, final String item, final Template template, final ArrayList traits, final ArrayList followers, final RelatableObject edited, final StorySpace storySpace)
    {
	// Application-modal, so it blocks the editor and every other window until disposed.
	final JDialog traitTempDisp = new JDialog(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
	JPanel traitList = RelatableObject.newEditorColumn(heading);

	// The trait table edits the template's own traits list, and the type column uses a combo box
	// limited to Text, Number and True/False.
	final JTable traList = newTable(new TraitTemplateTableModel(traits, template), 115, ListSelectionModel.SINGLE_SELECTION);
	String[] options = { "Text", "Number", "True/False" };
	TableColumn column = traList.getColumnModel().getColumn(1);
	column.setPreferredWidth(60);
	column.setCellEditor(new DefaultCellEditor(new JComboBox(options)));
	traitList.add(newScroll(traList));

	addButton(traitList, "New", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((TraitTemplateTableModel)traList.getModel()).addRow(traits);
		    // The table model appends its own default row, so every follower gets a matching
		    // "New Trait" of type "Text".
		    for (int j=0; j<followers.size(); j++)
			((RelatableObject)followers.get(j)).addTrait("New Trait", "Text");
		}
	    });
	addButton(traitList, "Examples", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    TraitTemplate.displayDefaults(traitTempDisp, template, traList);
		}
	    });
	addButton(traitList, "Delete", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    int curr = traList.getSelectedRow();
		    // -1 means no selection; Delete then shows nothing.
		    if (curr == -1)
			return;
		    // The rows the table will not edit are the locked ones; without this guard the Name
		    // row would remove template trait -1.
		    if (!traList.getModel().isCellEditable(curr, 0))
			{
			    // item is lowercased inside sentences and kept as it is in titles.
			    JOptionPane.showMessageDialog(traitTempDisp, "You cannot delete that " + item.toLowerCase() + ".", "Locked " + item, JOptionPane.WARNING_MESSAGE);
			    return;
			}
		    int confirmDelete = JOptionPane.showConfirmDialog(traitTempDisp, "Do you want to delete this " + item.toLowerCase() + "?", "Delete " + item, JOptionPane.YES_NO_OPTION);
		    if (confirmDelete != JOptionPane.YES_OPTION)
			return;
		    ((TraitTemplateTableModel)traList.getModel()).removeRow(curr, traits);
		    // Followers lose the trait one index lower than the table row: deleting row 3 removes
		    // each follower's trait 2.
		    for (int j=0; j<followers.size(); j++)
			((RelatableObject)followers.get(j)).removeTrait(curr-1);//-1 for pre-made Name Trait
		}
	    });

	JPanel okayButtonPanel = new JPanel();
	addButton(okayButtonPanel, "OK", 150, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // edited is null when no object editor opened this dialog; then only the dialog
		    // closes.
		    if (edited != null)
			edited.updateTraitVisibleList(storySpace);
		    traitTempDisp.dispose();
		}
	    });
	// Returns once OK or the window button has closed the dialog.
	show(traitTempDisp, parent, traitList, okayButtonPanel);
    }

    /**
     * Adds a button to the panel. A width other than 0 makes it one of the dialog's closing
     * buttons, 28 high.
     */
    static void addButton(JPanel panel, String text, int width, ActionListener listener)
    {
	JButton button = new JButton(text);
	button.addActionListener(listener);
	// A width of 0 leaves the button at its natural size.
	if (width != 0)
	    {
		button.setPreferredSize(new Dimension(width, 28));
		button.setOpaque(false);
	    }
	panel.add(button);
    }

    /**
     * A table of types whose first column is nameWidth wide. Pending cell edits are committed when
     * the table loses focus, so text typed before pressing a button is not lost.
     */
    static JTable newTable(TableModel model, int nameWidth, int selectionMode)
    {
	JTable table = new JTable(model);
	table.getColumnModel().getColumn(0).setPreferredWidth(nameWidth);
	table.setSelectionMode(selectionMode);
	table.setShowVerticalLines(true);
	table.setColumnSelectionAllowed(false);
	table.setRowSelectionAllowed(true);
	table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	return table;
    }

    static JScrollPane newScroll(JTable table)
    {
	JScrollPane scroll = new JScrollPane(table);
	scroll.setPreferredSize(new Dimension(200, 400));
	return scroll;
    }

    /**
     * Lays the column over the buttons and shows the dialog over parent. The dialog is modal, so
     * this blocks until it is disposed.
     */
    static void show(JDialog dialog, Window parent, JPanel column, JPanel buttons)
    {
	JPanel topLevelDisp = new JPanel(new BorderLayout());
	// One grid cell, so the column fills the dialog's width.
	JPanel disp = new JPanel(new GridLayout(1, 1));
	disp.setPreferredSize(new Dimension(260, 560));
	disp.add(column);
	topLevelDisp.add(disp, BorderLayout.CENTER);
	topLevelDisp.add(buttons, BorderLayout.SOUTH);
	dialog.setContentPane(topLevelDisp);
	dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	// The size is set, not packed, so the window is 260 by 560 whatever the column holds.
	dialog.setSize(260, 560);
	dialog.setLocationRelativeTo(parent);
	dialog.setResizable(false);
	dialog.setVisible(true);
    }
}
