import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JTable;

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

    public void displayTraitTemplates(JDialog parent, final Setting settData, final JTable existingTraitTable, final StorySpace storyData)
    {
    }

    public void displayRelationshipTemplates(JDialog parent, final Setting settData, final JTable existingRelationshipTable, final StorySpace storyData)
    {
    }
}
