/*
 * Holds a story space's shared definitions of character traits, aspirations/fears and relationship
 * kinds, and pushes changes to those definitions into the characters that already exist. Traits
 * are TraitTemplate objects, relationships are RelationshipTemplate objects and aspirations are
 * plain strings. All three lists are handed by reference to getters and table models, so edits
 * made through the dialogs change these same lists. Trait additions and edits, the rename and
 * retype setters, and the dialogs' delete buttons each walk currStorySpace.getCharacters() to
 * update every character. Three modal dialogs let the user edit each list and copy selected
 * entries into one character's own tables.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

public class CharacterTemplate implements Serializable, Template
{
    /**
     * A fixed serialVersionUID lets instances serialized earlier still be read back after
     * compatible changes to the class.
     */
    static final long serialVersionUID = -6681598993359462853L;

    /**
     * Source of the character list that every propagation loop walks; it is set once, in the
     * constructor.
     */
    StorySpace currStorySpace;

    /**
     * TraitTemplate entries. The index-based setters forward positions in this list unchanged to
     * each character.
     */
    ArrayList traits;
    /**
     * Aspiration/fear names as Strings. Characters' copies are matched to these by equal text, not
     * by position.
     */
    ArrayList aspirations;
    /**
     * RelationshipTemplate entries. Characters' Relationship objects are matched to these by name.
     */
    ArrayList relationships;
    
    public CharacterTemplate(StorySpace storySpace)
    {
	currStorySpace = storySpace;

	traits = new ArrayList(0);
	aspirations = new ArrayList(0);
	relationships = new ArrayList(0);
    }

    /**
     * Adds a name unless an equal one is already present, so a duplicate is ignored without error.
     * Only the template list changes; existing characters gain nothing.
     */
    public void addAspiration(String name)
    {
	boolean nameUsed = false;

	// The scan does not stop at the first match. The outcome is the same; it just always reads the
	// whole list.
	for (int i=0; i<aspirations.size(); i++)
	    {
		if (name.equals((String)aspirations.get(i)))
		    nameUsed = true;
	    }
	if (!nameUsed)
	    aspirations.add(name);
    }

    /**
     * Same duplicate-name rule as addAspiration. The hasQuality flag is stored in the new
     * RelationshipTemplate, and characters are not touched.
     */
    public void addRelationship(String name, boolean hasQuality)
    {
	boolean nameUsed = false;

	for (int i=0; i<relationships.size(); i++)
	    {
		if (name.equals(((RelationshipTemplate)relationships.get(i)).getName()))
		    nameUsed = true;
	    }
	if (!nameUsed)
	    relationships.add(new RelationshipTemplate(name, hasQuality));
    }

    /**
     * Rejects a duplicate name. Otherwise it appends the trait to the template and to every
     * existing character, so the new trait lands at the end of each list.
     */
    public void addTrait(String name, String type)
    {
	boolean nameUsed = false;

	for (int i=0; i<traits.size(); i++)
	    {
		if (name.equals(((TraitTemplate)traits.get(i)).getName()))
		    nameUsed = true;
	    }
	if (!nameUsed)
	    {
		traits.add(new TraitTemplate(name, type));

		//Add trait to all current characters:
		ArrayList charsToUpdate = currStorySpace.getCharacters();
		// With no characters yet, only the template list grows. Characters made later get the
		// trait through createCharacter.
		for (int j=0; j<charsToUpdate.size(); j++)
		    {
			((Character)charsToUpdate.get(j)).addTrait(name, type);
		    }
	    }
    }

    /**
     * Builds a character carrying every template trait's name and type, in template order.
     * Aspirations and relationships are not copied. The character is returned without being added
     * to currStorySpace.
     */
    public Character createCharacter(String name)
    {
	Character newChar = new Character(name);

	for (int i=0; i<traits.size(); i++)
	    {
		newChar.addTrait(((TraitTemplate)traits.get(i)).getName(), ((TraitTemplate)traits.get(i)).getType());
	    }
	return newChar;
    }

    public ArrayList getAspirations()
    {
	return aspirations;
    }
    
    /**
     * The index refers to the story space's character list, not to any template list. An
     * out-of-range index throws IndexOutOfBoundsException.
     */
    public String getCharacterName(int index)
    {
	return ((Character)currStorySpace.getCharacters().get(index)).getName();
    }

    public ArrayList getRelationships()
    {
	return relationships;
    }

    public ArrayList getTraits()
    {
	return traits;
    }

    public void setCharacterName(String name, int index)
    {
	((Character)currStorySpace.getCharacters().get(index)).setName(name);
    }

    /**
     * The old name is read before the template slot is overwritten, because characters are matched
     * by that old text. For example, renaming index 4 from "Rule the World" to "Rule the Galaxy"
     * replaces every "Rule the World" entry in every character, then updates slot 4.
     */
    public void setAspirationName(String name, int index)
    {
	String currNameOfAsp = (String)aspirations.get(index);
	ArrayList charsToUpdate = currStorySpace.getCharacters();
	for (int j=0; j<charsToUpdate.size(); j++)
	    {
		ArrayList currCharAsps = ((Character)charsToUpdate.get(j)).getAspirations();
		for (int k=0; k<currCharAsps.size(); k++)
		    {
			String nameCurrCharAsps = (String)currCharAsps.get(k);
			if (nameCurrCharAsps.equals(currNameOfAsp))
			    {
				// Replacing in place while looping is sound because set does not change the list
				// size. Every equal entry in a character is replaced, including repeats.
				currCharAsps.set(k, name);
			    }
		    }
	    }
	// The template is updated last so the matching above still used the old name.
	aspirations.set(index, name);
    }

    /**
     * Follows the same pattern as setAspirationName: capture the old name, rename each character's
     * Relationship objects with that name in place, then rename the template entry.
     */
    public void setRelationshipName(String name, int index)
    {
	String currNameOfRel = ((RelationshipTemplate)relationships.get(index)).getName();
	ArrayList charsToUpdate = currStorySpace.getCharacters();
	for (int j=0; j<charsToUpdate.size(); j++)
	    {
		ArrayList currCharRels = ((Character)charsToUpdate.get(j)).getRelationships();
		for (int k=0; k<currCharRels.size(); k++)
		    {
		        String nameCurrCharRels = ((Relationship)currCharRels.get(k)).getName();
			if (nameCurrCharRels.equals(currNameOfRel))
			    {
				((Relationship)currCharRels.get(k)).setName(name);
			    }
		    }
	    }
	((RelationshipTemplate)relationships.get(index)).setName(name);
    }

    /**
     * Matches characters' relationships by the current template name and sets the same boolean
     * type on each match before updating the template.
     */
    public void setRelationshipType(boolean type, int index)
    {
	String currNameOfRel = ((RelationshipTemplate)relationships.get(index)).getName();
	ArrayList charsToUpdate = currStorySpace.getCharacters();
	for (int j=0; j<charsToUpdate.size(); j++)
	    {
		ArrayList currCharRels = ((Character)charsToUpdate.get(j)).getRelationships();
		for (int k=0; k<currCharRels.size(); k++)
		    {
		        String nameCurrCharRels = ((Relationship)currCharRels.get(k)).getName();
			if (nameCurrCharRels.equals(currNameOfRel))
			    {
				((Relationship)currCharRels.get(k)).setType(type);
			    }
		    }
	    }
	((RelationshipTemplate)relationships.get(index)).setType(type);
    }

    /**
     * Unlike the aspiration and relationship setters, characters are updated by position: the same
     * index goes to each Character.setTraitName, with no name matching.
     */
    public void setTraitName(String name, int index)
    {
	((TraitTemplate)traits.get(index)).setName(name);

	//Rename trait in all current characters:
	ArrayList charsToUpdate = currStorySpace.getCharacters();
	for (int j=0; j<charsToUpdate.size(); j++)
	    {
		((Character)charsToUpdate.get(j)).setTraitName(name, index);
	    }
    }

    /**
     * Also works by position: the same index is passed to each Character.setTraitType.
     */
    public void setTraitType(String type, int index)
    {
	((TraitTemplate)traits.get(index)).setType(type);
	
	//Change trait type in all current characters:
	ArrayList charsToUpdate = currStorySpace.getCharacters();
	for (int j=0; j<charsToUpdate.size(); j++)
	    {
		((Character)charsToUpdate.get(j)).setTraitType(type, index);
	    }
    }

    /**
     * Builds and shows a modal dialog over the live relationships list. setVisible(true) at the
     * end blocks the caller until one of the handlers below disposes the dialog.
     */
    public void displayRelationshipTemplates(JDialog parent, final Character charData, final JTable existingRelationshipTable, final StorySpace storyData)
    {
	final JDialog relTempDisp = new JDialog(parent, "Char. Relationship Types", true);
	JPanel topLevelDisp = new JPanel(new BorderLayout());
	JPanel disp = new JPanel(new GridLayout(1, 1));
	disp.setPreferredSize(new Dimension(260, 560));

	JPanel relationshipList = new JPanel();

	// The anonymous listeners below need a final reference to this template to pass to the table
	// model and the examples dialog.
	final CharacterTemplate thisTemplate = this;
	JLabel temp = new JLabel("Char. Relationship Types");
	temp.setFont(temp.getFont().deriveFont(Font.BOLD, 18));
	relationshipList.add(temp);

	TableColumn column = null;	
	final JTable relList = new JTable(new RelationshipTemplateTableModel(relationships, thisTemplate));
	// With this bound the loop runs only for column 0, which gets a preferred width of 105.
	for (int i = 0; i < 1; i++)
	    {
		column = relList.getColumnModel().getColumn(i);
		if (i == 1)
		    {
		        column.setPreferredWidth(70);
		    }
		else
		    {
			column.setPreferredWidth(105);
		    }
	    }
	// Multiple selection lets Add Selected copy several relationship kinds in one click.
	relList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	relList.setShowVerticalLines(true);
	relList.setColumnSelectionAllowed(false);
	relList.setRowSelectionAllowed(true);
	// Commits an in-progress cell edit when focus leaves the table, for example on a button click,
	// so the typed value is already in the model when the handlers read rows.
	relList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	
	JScrollPane relScroll = new JScrollPane(relList);
	relScroll.setPreferredSize(new Dimension(200, 400));
	relationshipList.add(relScroll);

	JButton newRel = new JButton("New");
	newRel.addActionListener(new ActionListener()
	    {
		// Appends a row through the model that wraps the relationships list, then revalidates the
		// table so the new row shows.
		public void actionPerformed(ActionEvent e)
		{
		    ((RelationshipTemplateTableModel)relList.getModel()).addRow();
		    relList.validate();
		}
	    });
	relationshipList.add(newRel);

	JButton preRel = new JButton("Examples");
	preRel.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // Opens the example-relationships dialog on top of this one, passing the template and
		    // this table so chosen examples can be added to it.
		    RelationshipTemplate.displayDefaults(relTempDisp, thisTemplate, relList);
		}
	    });
	relationshipList.add(preRel);

	JButton deleteRel = new JButton("Delete");
	deleteRel.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // getSelectedRow gives the first selected row, or -1 when nothing is selected, in
		    // which case nothing happens.
		    int curr = relList.getSelectedRow();
		    if (curr == -1)
			return;
		    int confirmDelete = JOptionPane.showConfirmDialog(relTempDisp, "Do you want to delete this character relationship?", "Delete Relationship", JOptionPane.YES_NO_OPTION);
		    if (confirmDelete == JOptionPane.YES_OPTION)
			{
			    // Characters are cleaned up before removeRow because the name is read from row
			    // curr. After the row is removed, that index would hold a different relationship.
			    ArrayList charsToUpdate = currStorySpace.getCharacters();
			    for (int j=0; j<charsToUpdate.size(); j++)
				{
				    ((Character)charsToUpdate.get(j)).removeRelationships((String)(relList.getValueAt(curr, 0)));
				}
			    
			    ((RelationshipTemplateTableModel)relList.getModel()).removeRow(curr);
			    // Refreshes the edited character's visible relationship list, since the removal
			    // may have dropped entries it was showing.
			    charData.updateRelationshipVisibleList(storyData);
			}
		}
	    });
	relationshipList.add(deleteRel);

	disp.add(relationshipList);
	disp.setBounds(0, 0, 260, 560);
	disp.revalidate();
	JPanel addRelsButtonPanel = new JPanel();
	JButton addRelsButton = new JButton("Add Selected");
	addRelsButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // For each selected row, column 0 supplies the name and column 1 a Boolean for the
		    // quality flag, and both are added to the character's own relationship table.
		    int[] selectedRelationships = relList.getSelectedRows();
		    for (int i=0; i < selectedRelationships.length; i++)
			{
			    boolean hasQuality = ((Boolean)relList.getModel().getValueAt(selectedRelationships[i], 1)).booleanValue();
			    String name = (String)relList.getModel().getValueAt(selectedRelationships[i], 0);
			    ((RelationshipTableModel)existingRelationshipTable.getModel()).addRow(name, hasQuality);
			}
		    // Refreshes the visible list, then disposes the modal dialog, which returns control to
		    // the caller of displayRelationshipTemplates.
		    charData.updateRelationshipVisibleList(storyData);
		    relTempDisp.dispose();
		}
	    });
	addRelsButtonPanel.setSize(200, 28);
	addRelsButtonPanel.add(addRelsButton);
	addRelsButton.setPreferredSize(new Dimension(95, 28));
	addRelsButton.setOpaque(false);
	JButton cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // Cancel still refreshes because any new, renamed or deleted kinds were already
		    // applied to the live lists while the dialog was open.
		    charData.updateRelationshipVisibleList(storyData);
		    relTempDisp.dispose();
		}
	    });
	addRelsButtonPanel.add(cancelButton);
	cancelButton.setPreferredSize(new Dimension(95, 28));
	cancelButton.setOpaque(false);
	topLevelDisp.add(disp, BorderLayout.CENTER);
	topLevelDisp.add(addRelsButtonPanel, BorderLayout.SOUTH);
	relTempDisp.setContentPane(topLevelDisp);
	// Closing through the window's own close control disposes the dialog without calling
	// updateRelationshipVisibleList.
	relTempDisp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	relTempDisp.setSize(260, 560);
	relTempDisp.setLocationRelativeTo(parent);
	relTempDisp.setResizable(false);
	relTempDisp.setVisible(true);
    }

    /**
     * The currStorySpace parameter shadows the field of the same name, so all the handlers here
     * use the passed-in story space.
     */
    public void displayTraitTemplates(JDialog parent, final Character charData, final JTable existingTraitTable, final StorySpace currStorySpace)
    {
	final JDialog traitTempDisp = new JDialog(parent, "Character Trait Types", true);
	JPanel topLevelDisp = new JPanel(new BorderLayout());
	JPanel disp = new JPanel(new GridLayout(1, 1));
	disp.setPreferredSize(new Dimension(650, 560));

	final CharacterTemplate thisTemplate = this;
	JPanel traitList = new JPanel();
	JLabel temp = new JLabel("Character Trait Types");
	temp.setFont(temp.getFont().deriveFont(Font.BOLD, 18));
	traitList.add(temp);


	final JTable traList = new JTable(new TraitTemplateTableModel(traits, thisTemplate));
	// These three strings are the only choices offered by the combo-box editor installed on the
	// type column.
	String[] options = { "Text", "Number", "True/False" };
	JComboBox typeEntry	= new JComboBox(options);
	TableColumn column = null;
	// Column 0, the name, gets width 115. Column 1, the type, gets width 60 and the combo-box
	// editor.
	for (int i = 0; i < 2; i++)
	    {
		column = traList.getColumnModel().getColumn(i);
		if (i == 1)
		    {
		        column.setPreferredWidth(60);
			column.setCellEditor(new DefaultCellEditor(typeEntry));
		    }
		else
		    {
			column.setPreferredWidth(115);
		    }	
	    }
	// Single selection keeps Delete to one row, which the index arithmetic in its handler assumes.
	traList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	traList.setShowVerticalLines(true);
	traList.setColumnSelectionAllowed(false);
	traList.setRowSelectionAllowed(true);
	traList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	
	JScrollPane traScroll = new JScrollPane(traList);
	traScroll.setPreferredSize(new Dimension(200, 400));
	traitList.add(traScroll);

	JButton newTrait = new JButton("New");
	newTrait.addActionListener(new ActionListener()
	    {
		// Appends a row to the template through the model, then gives every character a trait
		// named "New Trait" of type "Text" at the end of its list.
		public void actionPerformed(ActionEvent e)
		{
		    ((TraitTemplateTableModel)traList.getModel()).addRow(traits);

		    //Add trait to all current characters:
		    ArrayList charsToUpdate = currStorySpace.getCharacters();
		    for (int j=0; j<charsToUpdate.size(); j++)
			{
			    ((Character)charsToUpdate.get(j)).addTrait("New Trait", "Text");
			}
		}
	    });
	traitList.add(newTrait);

	JButton preTrait = new JButton("Examples");
	preTrait.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    TraitTemplate.displayDefaults(traitTempDisp, thisTemplate, traList);
		}
	    });
	traitList.add(preTrait);
	
	JButton deleteTra = new JButton("Delete");
	deleteTra.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    int curr = traList.getSelectedRow();
		    // Row 0 is the Name trait, which cannot be deleted; a warning is shown instead.
		    if (curr == 0)
			{
			    JOptionPane.showMessageDialog(traitTempDisp, "You cannot delete that trait.", "Must Have Name Trait", JOptionPane.WARNING_MESSAGE);
			}
		    else if (curr == -1)
			{
			    return;
			}
		    else
			{
			    int confirmDelete = JOptionPane.showConfirmDialog(traitTempDisp, "Do you want to delete this character trait?", "Delete Trait", JOptionPane.YES_NO_OPTION);
			    if (confirmDelete == JOptionPane.YES_OPTION)
				{
				    (((TraitTemplateTableModel)traList.getModel())).removeRow(curr, traits);
				    
				    //Remove trait from all current characters:
				    ArrayList charsToUpdate = currStorySpace.getCharacters();
				    // Deleting template row 3, for example, removes the trait at position 2 from
				    // every character.
				    for (int j=0; j<charsToUpdate.size(); j++)
					{
					    ((Character)charsToUpdate.get(j)).removeTrait(curr-1);//-1 for pre-made Name Trait
					}
				}
			}
		}
	    });
	traitList.add(deleteTra);

	disp.add(traitList);
	disp.setBounds(0, 0, 650, 560);
	disp.revalidate();

	JPanel okayButtonPanel = new JPanel();
	JButton okayButton = new JButton("OK");
	okayButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // There is no Cancel here, since every edit was already applied live. OK only
		    // refreshes the character's visible trait list and closes the dialog.
		    charData.updateTraitVisibleList(currStorySpace);
		    traitTempDisp.dispose();
		}
	    });
	okayButton.setSize(100, 28);
	okayButtonPanel.add(okayButton);
	okayButton.setPreferredSize(new Dimension(150, 28));
	okayButton.setOpaque(false);

	topLevelDisp.add(disp, BorderLayout.CENTER);
	topLevelDisp.add(okayButtonPanel, BorderLayout.SOUTH);
	traitTempDisp.setContentPane(topLevelDisp);
	traitTempDisp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	traitTempDisp.setSize(260, 560);
	traitTempDisp.setLocationRelativeTo(parent);
	traitTempDisp.setResizable(false);
	traitTempDisp.setVisible(true);
    }

    /**
     * Has the same layout and flow as displayRelationshipTemplates, but over the single-column
     * aspirations list. It uses the currStorySpace field because no story space is passed in.
     */
    public void displayAspirationAndFearsTemplates(JDialog parent, final Character charData, final JTable existingAspirationTable)
    {
	final JDialog aspTempDisp = new JDialog(parent, "Aspirations/Fear Types", true);
	JPanel topLevelDisp = new JPanel(new BorderLayout());
	JPanel disp = new JPanel(new GridLayout(1, 1));
	disp.setPreferredSize(new Dimension(260, 560));

	JPanel aspirationList = new JPanel();

	final CharacterTemplate thisTemplate = this;
	JLabel temp = new JLabel("Aspiration/Fear Types");
	temp.setFont(temp.getFont().deriveFont(Font.BOLD, 18));
	aspirationList.add(temp);

	final JTable aspList = new JTable(new AspirationTableModel(aspirations, thisTemplate));
	aspList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	aspList.setShowVerticalLines(true);
	aspList.setColumnSelectionAllowed(false);
	aspList.setRowSelectionAllowed(true);
	aspList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	
	JScrollPane aspScroll = new JScrollPane(aspList);
	aspScroll.setPreferredSize(new Dimension(200, 400));
	aspirationList.add(aspScroll);

	JButton newAsp = new JButton("New");
	newAsp.addActionListener(new ActionListener()
	    {
		// Appends an empty row, then writes the default text into the last row, which is the one
		// just added.
		public void actionPerformed(ActionEvent e)
		{
		    ((AspirationTableModel)aspList.getModel()).addRow();
		    ((AspirationTableModel)aspList.getModel()).setValueAt("New Aspiration/Fear", ((AspirationTableModel)aspList.getModel()).getRowCount()-1, 0);
		    aspList.validate();
		}
	    });
	aspirationList.add(newAsp);
	
	JButton preAsp = new JButton("Examples");
	preAsp.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    displayDefaultAspirations(aspTempDisp, thisTemplate, aspList);
		}
	    });
	aspirationList.add(preAsp);
	
	JButton delAsp = new JButton("Delete");
	delAsp.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    int curr = aspList.getSelectedRow();
		    if (curr == -1)
			return;
		    int confirmDelete = JOptionPane.showConfirmDialog(aspTempDisp, "Do you want to delete this character aspiration/fear?", "Delete Aspiration/Fear", JOptionPane.YES_NO_OPTION);
		    if (confirmDelete == JOptionPane.YES_OPTION)
			{
			    // As with relationships, the selected name is removed from every character before
			    // the row itself is removed.
			    ArrayList charsToUpdate = currStorySpace.getCharacters();
			    for (int j=0; j<charsToUpdate.size(); j++)
				{
				    ((Character)charsToUpdate.get(j)).removeAspiration((String)(aspList.getValueAt(curr, 0)));
				}

			    ((AspirationTableModel)aspList.getModel()).removeRow(curr);
			    charData.updateAspirationAndFearVisibleList(currStorySpace);
			}
		}
	    });
	aspirationList.add(delAsp);

	disp.add(aspirationList);
	disp.setBounds(0, 0, 260, 560);
	disp.revalidate();
	JPanel addAspsButtonPanel = new JPanel();
	JButton addAspsButton = new JButton("Add Selected");
	addAspsButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // Copies each selected name into the character's own aspiration table with
		    // addPredefined, then refreshes and closes.
		    int[] selectedAspirations = aspList.getSelectedRows();
		    for (int i=0; i < selectedAspirations.length; i++)
			{
			    String name = (String)aspList.getModel().getValueAt(selectedAspirations[i], 0);
			    ((AspirationTableModel)existingAspirationTable.getModel()).addPredefined(name);
			}

		    charData.updateAspirationAndFearVisibleList(currStorySpace);

		    aspTempDisp.dispose();
		}
	    });
	addAspsButtonPanel.setSize(200, 28);
	addAspsButtonPanel.add(addAspsButton);
	addAspsButton.setPreferredSize(new Dimension(95, 28));
	addAspsButton.setOpaque(false);

	JButton cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // Refreshes even on Cancel, because deletions made in this dialog already changed the
		    // characters.
		    charData.updateAspirationAndFearVisibleList(currStorySpace);
		    aspTempDisp.dispose();
		}
	    });
	addAspsButtonPanel.add(cancelButton);
	cancelButton.setPreferredSize(new Dimension(95, 28));
	cancelButton.setOpaque(false);
	topLevelDisp.add(disp, BorderLayout.CENTER);
	topLevelDisp.add(addAspsButtonPanel, BorderLayout.SOUTH);
	aspTempDisp.setContentPane(topLevelDisp);
	aspTempDisp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	aspTempDisp.setSize(260, 560);
	aspTempDisp.setLocationRelativeTo(parent);
	aspTempDisp.setResizable(false);
	aspTempDisp.setVisible(true);
    }

    /**
     * Shows a modal picker of five fixed example aspirations/fears. Each example is a one-element
     * row because PredefinedTableModel takes a rows-by-columns array. Chosen examples are appended
     * to the given table's AspirationTableModel, which is the template's own list when this is
     * called from the Examples button above.
     */
    public static void displayDefaultAspirations(final JDialog parent, final CharacterTemplate templateParent, final JTable aspirationsTable)
    {
	final JDialog disp = new JDialog(parent, "Add Example Aspirations/Fears", true);
	JLabel message = new JLabel("    Select the example Aspirations/Fears to add.");
	JPanel contents = new JPanel(new BorderLayout());
	JPanel editable = new JPanel();
	JPanel buttons = new JPanel();
	buttons.setPreferredSize(new Dimension(300, 50));
	final String[][] defaultAspirationDefs = { { "Marry Someone Rich" }, { "Have a Big Family" }, { "Not to Lose Job" }, { "Not to Get Divorced" }, { "Rule the World" } };
	String[] columnNames = { "Definition" };
	final JTable defaultAspirations = new JTable(new PredefinedTableModel(defaultAspirationDefs, columnNames));
	JScrollPane scrollAspirations = new JScrollPane(defaultAspirations);
	scrollAspirations.setPreferredSize(new Dimension(200, 250));
	editable.add(scrollAspirations);

	JButton okay = new JButton("Add Selected");
	okay.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // Selected row numbers index straight into defaultAspirationDefs, since the table has
		    // no sorter. For example, selecting rows 0 and 4 adds "Marry Someone Rich" and "Rule
		    // the World".
		    int[] selectedAspirations = defaultAspirations.getSelectedRows();
		    for (int i=0; i < selectedAspirations.length; i++)
			{
			    ((AspirationTableModel)aspirationsTable.getModel()).addPredefined(defaultAspirationDefs[selectedAspirations[i]][0]);
			}

		    disp.dispose();
		}
	    });

	disp.setSize(300, 400);
	disp.setLocationRelativeTo(parent);
	disp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	message.setPreferredSize(new Dimension(100, 50));
	contents.add(message, BorderLayout.NORTH);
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

	contents.add(editable, BorderLayout.CENTER);
	contents.add(buttons, BorderLayout.SOUTH);
	disp.getContentPane().add(contents);
	// validate lays out the added contents before the modal dialog is shown. setVisible(true) then
	// blocks until Add Selected or Cancel disposes it.
	disp.validate();
	disp.setVisible(true);
    }
}
