import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A character of the story space. Beside the traits and relationships every RelatableObject has,
 * a character holds aspirations and fears, by the names the CharacterTemplate lists. toString
 * gives the name, so combo boxes and lists show it.
 */
public class Character extends RelatableObject
{
    static final long serialVersionUID = -2317960318237361642L;

    /**
     * Only names are kept here; the CharacterTemplate lists which names exist.
     */
    ArrayList aspirations;	// Each entry is an aspiration/fear name (String)

    /**
     * Not serialized. It is null until addEditorColumns makes it, and
     * updateAspirationAndFearVisibleList needs it set.
     */
    transient JTable aspirationTable;

    public Character(String n)
    {
	super(n);
	aspirations = new ArrayList(0);
    }

    /**
     * Copies the name, the traits and the aspirations, not the relationships (see
     * RelatableObject.clone).
     */
    public Object clone()
    {
	Character copy = (Character)super.clone();
	// A new list, so adding or removing an aspiration on the copy leaves the original's list
	// alone.
	copy.aspirations = new ArrayList(aspirations);
	// super.clone would leave the copy pointing at the original's table; the copy gets its own
	// when its editor opens.
	copy.aspirationTable = null;
	return copy;
    }

    public ArrayList getAspirations()
    {
	return aspirations;
    }

    /**
     * A name the character already holds is not added twice.
     */
    public void addAspiration(String aspiration)
    {
	if (!aspirations.contains(aspiration))
	    aspirations.add(aspiration);
    }

    public void removeAspiration(String aspiration)
    {
	// A name the character lacks is ignored. addAspiration keeps names unique, so one removal
	// clears it.
	aspirations.remove(aspiration);
    }

    public boolean hasAspiration(String aspiration)
    {
	return aspirations.contains(aspiration);
    }

    /**
     * Opens the character editor. addedDuringGeneration is set when the character is one that a
     * plot fragment step adds while a story is generated: its relationships are not edited then,
     * because the added clone does not keep them.
     */
    public void display(JFrame parent, StorySpace storySpace, boolean addedDuringGeneration)
    {
	showEditor(parent, storySpace, "Character", !addedDuringGeneration);
    }

    Template getTemplate(StorySpace storySpace)
    {
	return storySpace.getCharTemp();
    }

    ArrayList getRelatableObjects(StorySpace storySpace)
    {
	return storySpace.getCharacters();
    }

    void displayTraitTypes(JDialog editor, StorySpace storySpace)
    {
	storySpace.getCharTemp().displayTraitTemplates(editor, this, traitTable, storySpace);
    }

    void displayRelationshipTypes(JDialog editor, StorySpace storySpace)
    {
	storySpace.getCharTemp().displayRelationshipTemplates(editor, this, relationshipTable, storySpace);
    }

    void addEditorColumns(final JDialog editor, JPanel columns, final StorySpace storySpace)
    {
	// Inside the anonymous listener "this" would be the listener, so the character is captured
	// here.
	final Character thisCharacter = this;
	JPanel aspirationList = newEditorColumn("Aspirations/Fears");
	aspirationTable = newEditorTable();
	// This must follow the assignment above, since it sets the model of aspirationTable.
	updateAspirationAndFearVisibleList(storySpace);
	aspirationList.add(newEditorScroll(aspirationTable));

	JButton aspTypes = new JButton("Aspirations/Fears ...");
	aspTypes.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    storySpace.getCharTemp().displayAspirationAndFearsTemplates(editor, thisCharacter, aspirationTable);
		}
	    });
	aspirationList.add(aspTypes);
	columns.add(aspirationList);
    }

    public void updateAspirationAndFearVisibleList(StorySpace storySpace)
    {
	// A new model over the live list each time, so the table shows the list as it stands now.
	aspirationTable.setModel(new AspirationTableModel(aspirations, this));
    }
}
