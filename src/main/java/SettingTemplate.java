import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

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
	for (int i=0; i<traits.size(); i++)
	    {
		if (name.equals(((TraitTemplate)traits.get(i)).getName()))
		    return;
	    }
	traits.add(new TraitTemplate(name, type));
	ArrayList settsToUpdate = currStorySpace.getSettings();
	for (int j=0; j<settsToUpdate.size(); j++)
	    ((Setting)settsToUpdate.get(j)).addTrait(name, type);
    }

    public Setting createSetting(String name)
    {
	Setting newSetting = new Setting(name);
	for (int i=0; i<traits.size(); i++)
	    newSetting.addTrait(((TraitTemplate)traits.get(i)).getName(), ((TraitTemplate)traits.get(i)).getType());
	return newSetting;
    }

    public ArrayList getRelationships()
    {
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
	for (int j=0; j<settsToUpdate.size(); j++)
	    ((Setting)settsToUpdate.get(j)).setTraitName(name, index);
    }

    public void setTraitType(String type, int index)
    {
	((TraitTemplate)traits.get(index)).setType(type);
	ArrayList settsToUpdate = currStorySpace.getSettings();
	for (int j=0; j<settsToUpdate.size(); j++)
	    ((Setting)settsToUpdate.get(j)).setTraitType(type, index);
    }

    /**
     * Environments' relationships are tied to the type by name only, so the old name finds them.
     */
    public void setRelationshipName(String name, int index)
    {
	String oldName = ((RelationshipTemplate)relationships.get(index)).getName();
	Relationship[] toRename = namedRelationships(oldName);
	for (int k=0; k<toRename.length; k++)
	    toRename[k].setName(name);
	((RelationshipTemplate)relationships.get(index)).setName(name);
    }

    public void setRelationshipType(boolean type, int index)
    {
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
	TypeDialog.displayTraitTypes(parent, "Environment Trait Types", "Environment Trait Types", "Trait", this, traits, storyData.getSettings(), settData, storyData);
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
	JPanel relationshipList = TypeDialog.newColumn("Env. Relationship Types");

	final JTable relList = TypeDialog.newTable(new RelationshipTemplateTableModel(relationships, thisTemplate), 105, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	relationshipList.add(TypeDialog.newScroll(relList));

	TypeDialog.addButton(relationshipList, "New", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((RelationshipTemplateTableModel)relList.getModel()).addRow();
		}
	    });
	TypeDialog.addButton(relationshipList, "Examples", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    RelationshipTemplate.displayDefaults(relTempDisp, thisTemplate, relList);
		}
	    });
	TypeDialog.addButton(relationshipList, "Delete", 0, new ActionListener()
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
		    ArrayList settsToUpdate = storyData.getSettings();
		    for (int j=0; j<settsToUpdate.size(); j++)
			((Setting)settsToUpdate.get(j)).removeRelationships(name);
		    ((RelationshipTemplateTableModel)relList.getModel()).removeRow(curr);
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
		    int[] selected = e.getActionCommand().equals("Add Selected") ? relList.getSelectedRows() : new int[0];
		    for (int i=0; i < selected.length; i++)
			{
			    boolean hasStrength = ((Boolean)relList.getModel().getValueAt(selected[i], 1)).booleanValue();
			    ((RelationshipTableModel)existingRelationshipTable.getModel()).addRow((String)relList.getModel().getValueAt(selected[i], 0), hasStrength);
			}
		    settData.updateRelationshipVisibleList(storyData);
		    relTempDisp.dispose();
		}
	    };
	TypeDialog.addButton(addRelsButtonPanel, "Add Selected", 95, closing);
	TypeDialog.addButton(addRelsButtonPanel, "Cancel", 95, closing);
	TypeDialog.show(relTempDisp, parent, relationshipList, addRelsButtonPanel);
    }
}
