import javax.swing.JFrame;

/**
 * A plot point: an instance of a StoryEventTemplate (plot point type), made while a story is
 * generated. It carries its type's name, which is how StorySpace.getStoryEvents finds the
 * instances of a type, and its type's attributes, the first being "Creation Time".
 */
public class StoryEvent extends RelatableObject
{
    static final long serialVersionUID = -6021766520335436617L;

    public StoryEvent(String n)
    {
	super(n);
    }

    /**
     * Opens the attribute editor. Plot points have no relationships, and the Name and Creation
     * Time rows cannot be edited.
     */
    public void display(JFrame parent, StorySpace storySpace, boolean addedDuringGeneration)
    {
	showEditor(parent, storySpace, "Plot Point", false);
    }
}
