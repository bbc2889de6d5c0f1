import java.util.ArrayList;

/**
 * One binding of all of a plot fragment's variables: a Trait per variable (goal parameters, then
 * precondition variables, then step variables), each unbound (null) until a value is given. The
 * binding also carries the reader prompt with its values filled in and the character who acts in
 * the fragment.
 */
public class PlotFragVars
{
    String plotFragName;
    ArrayList variables;	// Each entry is a Trait
    String readerAction;
    Character initiator;

    public PlotFragVars(String fragName, ArrayList traitTemplates)
    {
	plotFragName = fragName;
	readerAction = "";
	// Traits are made in template order, so variable i belongs to template i, and copies keep that
	// order.
	variables = new ArrayList(traitTemplates.size());
	for (int i = 0; i < traitTemplates.size(); i++)
	    {
		TraitTemplate variable = (TraitTemplate)traitTemplates.get(i);
		Trait unbound = new Trait(variable.getName(), variable.getType());
		try
		    {
			// Null is set explicitly so that the variable reads as unbound whatever a new Trait
			// starts with. getVariableValue then returns null for it.
			unbound.setValue(null);
		    }
		catch (VariableValueException e)
		    {/*Cannot occur: null is taken for every type*/}
		variables.add(unbound);
	    }
    }

    /**
     * A copy whose Traits can be bound without changing this binding. Values are shared, not
     * copied: they are Strings, Numbers, Booleans or objects of the story space.
     */
    public PlotFragVars copy()
    {
	// An empty template list makes the constructor create no Traits. The loop below fills in
	// copies of this binding's Traits with their values.
	PlotFragVars copy = new PlotFragVars(plotFragName, new ArrayList(0));
	copy.readerAction = readerAction;
	copy.initiator = initiator;
	for (int i = 0; i < variables.size(); i++)
	    {
		Trait original = (Trait)variables.get(i);
		Trait variable = new Trait(original.getName(), original.getType());
		try
		    {
			variable.setValue(original.getValue());
		    }
		catch (VariableValueException e)
		    {/*Cannot occur: the value already has the variable's type*/}
		copy.variables.add(variable);
	    }
	return copy;
    }

    /**
     * Binds the first variable of that name. A value of the wrong type throws and leaves the
     * variable as it was; a name the binding does not have changes nothing.
     */
    public void setVariableValue(String name, Object value) throws VariableValueException
    {
	// With duplicate names, only the first variable is ever bound.
	for (int i = 0; i < variables.size(); i++)
	    {
		if (((Trait)variables.get(i)).getName().equals(name))
		    {
			((Trait)variables.get(i)).setValue(value);
			return;
		    }
	    }
    }

    /**
     * The value of the first variable of that name, or null when it is unbound or missing.
     */
    public Object getVariableValue(String name)
    {
	for (int i = 0; i < variables.size(); i++)
	    {
		if (((Trait)variables.get(i)).getName().equals(name))
		    return ((Trait)variables.get(i)).getValue();
	    }
	return null;
    }

    public ArrayList getVariables()
    {
	return variables;
    }

    public String getPlotFragName()
    {
	return plotFragName;
    }

    public String getReaderAction()
    {
	return readerAction;
    }

    public void setReaderAction(String action)
    {
	readerAction = action;
    }

    /**
     * The character who acts in the fragment, in the story space being generated, or null.
     */
    public Character getInitiator()
    {
	return initiator;
    }

    /**
     * Finds the character that the fragment's active character stands for: a bound Character
     * variable of that name first (PlotFragment's editor prefers a saved variable when a character
     * shares its name), else the story space's character of that name. "" means no one.
     */
    public void findInitiator(String initiatorName, StorySpace storySpace)
    {
	// Cleared first so that "", null or a name found nowhere leaves no initiator from an earlier
	// call.
	initiator = null;
	if (initiatorName == null || initiatorName.equals(""))
	    return;
	for (int i = 0; i < variables.size(); i++)
	    {
		Trait variable = (Trait)variables.get(i);
		// A variable of that name that is unbound or holds no Character is passed over, and the
		// story space's characters are searched instead.
		if (variable.getName().equals(initiatorName) && variable.getValue() instanceof Character)
		    {
			initiator = (Character)variable.getValue();
			return;
		    }
	    }
	ArrayList characters = storySpace.getCharacters();
	for (int i = 0; i < characters.size(); i++)
	    {
		if (((Character)characters.get(i)).getName().equals(initiatorName))
		    {
			initiator = (Character)characters.get(i);
			return;
		    }
	    }
    }
}
