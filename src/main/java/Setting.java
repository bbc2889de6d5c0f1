import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * An environment of the story space ("Environment" to the user): traits from the SettingTemplate
 * and relationships to other environments.
 */
public class Setting extends RelatableObject
{
    static final long serialVersionUID = 7803315482113069561L;

    public Setting(String n)
    {
	super(n);
    }

    /**
     * Opens the environment editor; as Character.display, without relationships for an
     * environment that a plot fragment step adds during generation.
     */
    public void display(JFrame parent, StorySpace storySpace, boolean addedDuringGeneration)
    {
	showEditor(parent, storySpace, "Environment", !addedDuringGeneration);
    }

    Template getTemplate(StorySpace storySpace)
    {
	return storySpace.getSettTemp();
    }

    ArrayList getRelatableObjects(StorySpace storySpace)
    {
	// The story space's own list. The editor copies it before removing this environment from the
	// targets.
	return storySpace.getSettings();
    }

    void displayTraitTypes(JDialog editor, StorySpace storySpace)
    {
	// traitTable is the table of the editor opened last, which the dialog refreshes on OK.
	storySpace.getSettTemp().displayTraitTemplates(editor, this, traitTable, storySpace);
    }

    void displayRelationshipTypes(JDialog editor, StorySpace storySpace)
    {
	storySpace.getSettTemp().displayRelationshipTemplates(editor, this, relationshipTable, storySpace);
    }
}
