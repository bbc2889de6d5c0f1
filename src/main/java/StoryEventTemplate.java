import java.io.Serializable;
import java.util.ArrayList;

/**
 * A plot point type: a name and its attribute types. The first attribute is always "Creation
 * Time" (Number); the attribute tables keep it locked, and ObjectEditor stamps it when a plot point
 * is added during generation. Plot point types have no relationships.
 */
public class StoryEventTemplate implements Serializable, Template
{
    static final long serialVersionUID = -4398105316410952818L;

    String name;
    ArrayList traits;		// Each entry is a TraitTemplate; "Creation Time" first
    ArrayList relationships;	// Always empty

    public StoryEventTemplate(String n)
    {
	name = n;
	traits = new ArrayList(0);
	traits.add(new TraitTemplate("Creation Time", "Number"));
	relationships = new ArrayList(0);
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

    public ArrayList getRelationships()
    {
	return relationships;
    }

    /**
     * Makes a plot point of this type with this type's attributes at their defaults. The plot point
     * is named after its type, not after the variable that will hold it, so that
     * StorySpace.getStoryEvents(type name) finds it.
     */
    public StoryEvent createStoryEvent(String variableName)
    {
	StoryEvent newEvent = new StoryEvent(name);
	for (int i=0; i<traits.size(); i++)
	    newEvent.addTrait(((TraitTemplate)traits.get(i)).getName(), ((TraitTemplate)traits.get(i)).getType());
	return newEvent;
    }

    /**
     * A name already used is ignored.
     */
    public void addTrait(String traitName, String type)
    {
	for (int i=0; i<traits.size(); i++)
	    {
		if (traitName.equals(((TraitTemplate)traits.get(i)).getName()))
		    return;
	    }
	traits.add(new TraitTemplate(traitName, type));
    }

    public void setTraitName(String traitName, int index)
    {
	((TraitTemplate)traits.get(index)).setName(traitName);
    }

    public void setTraitType(String type, int index)
    {
	((TraitTemplate)traits.get(index)).setType(type);
    }

    /** Plot point types have no relationship types, so there is nothing to rename. */
    public void setRelationshipName(String relationshipName, int index)
    {
    }

    /** Plot point types have no relationship types, so there is nothing to retype. */
    public void setRelationshipType(boolean type, int index)
    {
    }

    public String toString()
    {
	return name;
    }

    /**
     * The plot point type's dialog, over its attributes as the environment editor's "Trait Types"
     * dialog is over environment traits. The Name and Creation Time rows are locked. Plot points
     * are made from the type while a story is generated, so no existing object follows the
     * attributes added or deleted here.
     */
    public void display(WideRuled parent)
    {
	SettingTemplate.displayTraitTypes(parent, "Plot Point Type: " + name, "Attributes", "Attribute", this, traits, new ArrayList(0), null, null);
    }
}
