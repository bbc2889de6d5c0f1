import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Holds the whole editable story space (characters, environments, plot point types, story event
 * instances, author goals and plot fragments) and builds the Swing panel that edits them. The
 * lists are edited in place through the panel's table models.
 */
public class StorySpace implements Cloneable, Serializable{

    
    /**
     * Fixed so that story spaces serialized earlier still deserialize after this class changes.
     * Changing it makes those saved files unreadable.
     */
    static final long serialVersionUID = -915467012763801222L;

    // Maintain an array list for all characters in the required state space
CharacterTemplate charTemp = new CharacterTemplate(this);
/**
 * Character names are expected to be unique: confirmCharacters checks this, and clone() relinks
 * relationships and the reader character by name.
 */
ArrayList characters = new ArrayList(0);

// Maintain a list for the setting and a corresponding template
SettingTemplate settTemp = new SettingTemplate(this);
ArrayList settings = new ArrayList(0);

// Maintain a list of story event templates and story event instances
ArrayList potentialStoryEvents = new ArrayList(0);
/**
 * Instances, unlike the templates in potentialStoryEvents. Several can share a name;
 * getStoryEvents(name) returns every match.
 */
ArrayList storyEvents = new ArrayList(0); // used tracking story events



// Maintain a list of author goals
ArrayList authorGoals = new ArrayList(0);



// Maintain a list of plot fragments
ArrayList plotFragments = new ArrayList(0);



/**
 * May be null. clone() rebinds it to the cloned character with the same name.
 */
Character readerCharacter;

float readerInteraction;

// Swing components
private transient JPanel plotFragList;
private transient JScrollPane plotScroll;
private transient JButton newGoalOrFrag;
private transient JButton  editFrag;
private transient JButton deleteFrag;
/**
 * Transient, so these are null after deserialization and in a clone() copy until display() runs on
 * that instance. updateGoalAndPlotFragList needs display() to have run first.
 */
private transient Icon authorGoalIcon;

/**
 * Number of leading columns the table setup loops touch. With 1, only column 0 gets a width or a
 * renderer.
 */
public static final int NUM_CHAR_SETTINGS_COLUMNS = 1;







public void addAuthorGoal (AuthorGoal ag)
{
    authorGoals.add(ag);
    return;
}


public void addCharacter (Character c)
{
    characters.add(c);
    return;
}

public void addPlotFragment (PlotFragment p)
{
    plotFragments.add(p);
    return;
}

public void addSetting (Setting s)
{
    settings.add(s);
    return;
}


public void addStoryEvent (StoryEventTemplate s)
{
    potentialStoryEvents.add(s);
    return;
}


public void addStoryEventInstance(StoryEvent s)
{
    storyEvents.add(s);
    return;
}



/**
 * Builds the copy through the constructor, not super.clone(), so the Swing fields stay null in the
 * copy. Characters, environments and story event instances are cloned. Templates, author goals and
 * plot fragments are shared with this instance.
 */
public Object clone(){

    // The constructor's own templates are replaced at once by this instance's shared ones.
    StorySpace newStorySpace = new StorySpace();
	newStorySpace.setCharacterTemplate(charTemp);
	newStorySpace.setSettingTemplate(settTemp);
	newStorySpace.setReaderInteraction(readerInteraction);
	

	// copy all of the lists; characters, settings and story event instances are cloned
	for(int i = 0; i < characters.size();i++)
		newStorySpace.addCharacter((Character) ((Character) characters.get(i)).clone());
	
	for(int i = 0; i < settings.size();i++)
		newStorySpace.addSetting((Setting)((Setting)settings.get(i)).clone());
	
	// Shared references: changing one of these templates also changes it in the copy.
	for(int i = 0; i < potentialStoryEvents.size();i++)
		newStorySpace.addStoryEvent((StoryEventTemplate)potentialStoryEvents.get(i));
	
	for(int i = 0; i < storyEvents.size();i++)
		newStorySpace.addStoryEventInstance((StoryEvent)((StoryEvent)storyEvents.get(i)).clone());

	for(int i = 0; i < authorGoals.size();i++)
		newStorySpace.addAuthorGoal((AuthorGoal)authorGoals.get(i));
	
	for(int i = 0; i < plotFragments.size();i++)
		newStorySpace.addPlotFragment((PlotFragment)plotFragments.get(i));

	// Recreate character relationships
	ArrayList clonedChars = newStorySpace.getCharacters();

	// Clones were added in the same order as the originals, so index i pairs the original
	// characters.get(i) with its clone.
	for(int i = 0; i < clonedChars.size();i++)
		{
			// Every relationship target must be non-null here, because its name is read below.
			// confirmNonNullCharacterRelationships checks this.
			ArrayList currRelationships = ((Character)characters.get(i)).getRelationships();
			for(int j = 0; j < currRelationships.size();j++)
				{
					Relationship currRel = (Relationship) currRelationships.get(j);
					// The rebuilt relationship belongs to the clone, so the copy never points back
					// into this instance's characters.
					Relationship newRelationship = new Relationship(currRel.getName(),currRel.hasStrengthQuality(), (Character)clonedChars.get(i));
					// Targets are found by name, with no break. If names repeat, the last clone
					// with that name wins. If none matches, the target stays as the constructor
					// left it.
					for(int k = 0; k < clonedChars.size();k++)
						if(((Character)clonedChars.get(k)).getName().equals(currRel.getTarget().getName()))
							newRelationship.setTarget((Character)clonedChars.get(k));
					newRelationship.setValue(currRel.getValue());
					((Character)clonedChars.get(i)).addRelationship(newRelationship);
				}
			
			// With no clone of the same name, the copy's reader character stays unset.
			if(readerCharacter != null)				
				if(((Character)clonedChars.get(i)).getName().equals(readerCharacter.getName()))
					newStorySpace.setReaderCharacter((Character)clonedChars.get(i));
		}

	ArrayList clonedSets = newStorySpace.getSettings();
	// Recreate environment relationships
	for(int i = 0; i < clonedSets.size();i++)
		{
			// Same rebuild as for characters, paired by index and matched by environment name.
			// Targets must be non-null, as confirmNonNullEnvironmentRelationships checks.
			ArrayList currRelationships = ((Setting)settings.get(i)).getRelationships();
			for(int j = 0; j < currRelationships.size();j++)
				{
					Relationship currRel = (Relationship) currRelationships.get(j);
					Relationship newRelationship = new Relationship(currRel.getName(),currRel.hasStrengthQuality(), (Setting)clonedSets.get(i));
					for(int k = 0; k < clonedSets.size();k++)
						if(((Setting)clonedSets.get(k)).getName().equals(currRel.getTarget().getName()))
							newRelationship.setTarget((Setting)clonedSets.get(k));
					newRelationship.setValue(currRel.getValue());
					((Setting)clonedSets.get(i)).addRelationship(newRelationship);
				}			
		}

	return newStorySpace;
}

/**
 * These confirm methods compare every pair of names with equals (case-sensitive). They return
 * false at the first duplicate, and true for an empty or one-element list. Cost grows with the
 * square of the list size.
 */
public boolean confirmCharacters(){
	
	for(int i = 0; i < characters.size();i++){
		String currCharsName = ((Character)characters.get((i))).getName();
		for(int j = i + 1;j < characters.size();j++)
			if(((Character)characters.get(j)).getName().equals(currCharsName))
				return false;
	}
    return true;
}

public boolean confirmSettings(){
	for(int i = 0; i < settings.size();i++){
		String currSettsName = ((Setting)settings.get((i))).getName();
		for(int j = i +1;j < settings.size();j++)
			if(((Setting)settings.get(j)).getName().equals(currSettsName))
				return false;
	}
    return true;
}


public boolean confirmStoryEvents(){
	for(int i = 0; i < potentialStoryEvents.size();i++){
		String currEventsName = ((StoryEventTemplate)potentialStoryEvents.get(i)).getName();
		for(int j = i + 1;j < potentialStoryEvents.size();j++)
			if(((StoryEventTemplate)potentialStoryEvents.get(j)).getName().equals(currEventsName))
				return false;
	}
    return true;
}

public boolean confirmPlotFragments(){
	for(int i = 0; i < plotFragments.size();i++){
		String currFragsName = ((PlotFragment)plotFragments.get((i))).getName();
		for(int j = i +1;j < plotFragments.size();j++)
			if(((PlotFragment)plotFragments.get(j)).getName().equals(currFragsName))
				return false;
	}
    return true;
}

/**
 * Author goals are compared by their goal text, not by a name.
 */
public boolean confirmAuthorGoals(){
	for(int i = 0; i < authorGoals.size();i++){
		String currAuthGoalName = ((AuthorGoal)authorGoals.get(i)).getGoal();
		for(int j = i +1;j < authorGoals.size();j++)
			if(((AuthorGoal)authorGoals.get(j)).getGoal().equals(currAuthGoalName))
				return false;
	}
    return true;
}

/**
 * True only if every relationship of every character has a target. clone() depends on this.
 */
public boolean confirmNonNullCharacterRelationships(){
	for(int i = 0; i < characters.size();i++){
		// Retrieve a character's relationships
		ArrayList relationships = ((Character)characters.get(i)).getRelationships();
		for(int j = 0;j < relationships.size();j++)
			if(((Relationship)relationships.get(j)).getTarget() == null)
				return false;
	}
    return true;

}
public boolean confirmNonNullEnvironmentRelationships(){

	for(int i = 0; i < settings.size();i++){
		// Retrieve an environment's relationships
		ArrayList relationships = ((Setting)settings.get(i)).getRelationships();
		for(int j = 0;j < relationships.size();j++)
			if(((Relationship)relationships.get(j)).getTarget() == null)
				return false;
	}
    return true;
}



/**
 * Getters return the live lists, not copies. Callers that change them change this story space.
 */
public ArrayList getCharacters() {
	return characters;
}

public CharacterTemplate getCharTemp(){
	return charTemp;
}


public ArrayList getPlotFragments() {
	return plotFragments;
}

public ArrayList getPotentialStoryEvents() {
	return potentialStoryEvents;
}

public Character getReaderCharacter() {
	return readerCharacter;
}

public float getReaderInteraction() {
	return readerInteraction;
}

public ArrayList getSettings() {
	return settings;
}

public SettingTemplate getSettTemp() {
	return settTemp;
}

public ArrayList getAllStoryEvents(){
	return storyEvents;
}

/**
 * Always returns a new list, which is empty when no instance has that name. Name matching is
 * exact.
 */
public ArrayList getStoryEvents(String name){
	ArrayList relevantSEs = new ArrayList(0);
	for(int i = 0; i < storyEvents.size();i++)
		if(((StoryEvent)storyEvents.get(i)).getName().equals(name))
			relevantSEs.add(storyEvents.get(i));
	return relevantSEs;
}


public void setCharacterTemplate(CharacterTemplate ct){
	charTemp = ct;
	return;
}

public void setReaderCharacter(Character c) {
	 readerCharacter = c;
	 return;
}


public void setReaderInteraction(float f) {
	readerInteraction = f;
	return;
}

public void setSettingTemplate(SettingTemplate st){
	settTemp = st;
	return;
}


 /**
  * Rebuilds the author goal table and its three buttons in place. The heading label from display()
  * is left alone, so the new components follow it in the same order as before.
  */
 public void updateGoalAndPlotFragList(final WideRuled parent){
	// Uses the components display() stored in fields. If display() has not run on this instance,
	// these are null.
	plotFragList.remove(plotScroll);
	plotFragList.remove(newGoalOrFrag);
	plotFragList.remove(editFrag);
	plotFragList.remove(deleteFrag);


	// Now set up table for fragments
	    TableColumn column = null;
	// A fresh table model over the same lists, so rows reflect any changes made to authorGoals or
	// plotFragments since the last build.
	final JTable plotList = new JTable(new PlotFragmentTableModel(plotFragments, authorGoals));
	final StorySpace thisStorySpace = this;

	plotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Ends an in-progress cell edit when the table loses focus, so a click on a button outside the
	// table still takes the typed value.
	plotList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	    for (int i= 0; i < NUM_CHAR_SETTINGS_COLUMNS; i++) {
       
		column = plotList.getColumnModel().getColumn(i);
		if (i == 0) {
			column.setCellRenderer(new AuthorGoalCellRenderer());
			column.setCellEditor(PlotFragmentTableModel.nameEditor());
		} 
        }

	plotScroll = new JScrollPane(plotList);
	plotScroll.setPreferredSize(new Dimension(200,400));
	plotFragList.add(plotScroll);
        newGoalOrFrag = new JButton("New ...");
	newGoalOrFrag.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e){
			final Object[] newGoalOrPlotFragOptions = {"Author Goal","Plot Fragment", "Cancel"};
			// Display a JOptionPane pane asking if the user wishes to create an author goal or a plot fragment
			int userChoice = JOptionPane.showOptionDialog(parent, "Please choose the entity to create: ", "New Author Goal or Plot Fragment", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, authorGoalIcon, newGoalOrPlotFragOptions, newGoalOrPlotFragOptions[0] );

			// 0 means Author Goal and 1 means Plot Fragment. Cancel (2) or closing the dialog (-1)
			// does nothing.
			if(userChoice == 0)
				{    
				    String n = JOptionPane.showInputDialog(parent,"Please name the new Author Goal. ",
						"New Author Goal", JOptionPane.PLAIN_MESSAGE);
				    if(n != null){
					AuthorGoal tempGoal = new AuthorGoal(n);
					// display returns null when the goal editor is cancelled; only then is the
					// goal not added.
					if(tempGoal.display(parent,null,parent,true,true) != null)// AG has not been canceled. TempGoal holds desired data
					{
					    // Add the newly created goal to the list of goals
					    authorGoals.add(tempGoal);
					    ((PlotFragmentTableModel)plotList.getModel()).addRow(tempGoal);
					}
				    }
				}
			else
				if( userChoice == 1)
				{
				    String n = JOptionPane.showInputDialog(parent,"Please name the new Plot Fragment. ",
						"New Plot Fragment", JOptionPane.PLAIN_MESSAGE);
				    if(n != null){
					// displayAuthorGoals is modal and blocks until it closes. The fragment is kept
					// only if a goal was picked there, so cancelling leaves no fragment behind.
					PlotFragment newPlotFrag = new PlotFragment(n, thisStorySpace);
					// The new PF is unassociated with any author goals.
					displayAuthorGoals(parent, newPlotFrag, parent,false);
					// If one was chosen, add this new plot fragment
					if(newPlotFrag.getGoal() != null)
					{
					    // Add the newly created plot fragment to the list of plot fragments
					    plotFragments.add(newPlotFrag);
					    ((PlotFragmentTableModel)plotList.getModel()).addRow(newPlotFrag);
					    newPlotFrag.display(parent);
					}
				    }
				}
		}
	    });
	plotFragList.add(newGoalOrFrag);
        editFrag = new JButton("Edit ...");
	editFrag.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    int curr = plotList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
		    if(curr != -1)// Make sure they have actually selected an entity
			{
			    // Determine if the current row element is a plot fragment or an author goal, then cast appropriately
			    Object selectedElement = ((PlotFragmentTableModel)plotList.getModel()).getObjectAt(curr,0);
			    // Rows mix plot fragments, author goals and subgoals, so the row object is fetched
			    // from the model rather than by index into a list. A subgoal opens the author goal
			    // it points to.
			    if(selectedElement instanceof PlotFragment)
				((PlotFragment)selectedElement).display(parent);
			    else
			    if(selectedElement instanceof AuthorGoal)
				((AuthorGoal)selectedElement).display(parent,null,parent,true,false);
			    else
			    if(selectedElement instanceof Subgoal)
				(((Subgoal)selectedElement).getGoal()).display(parent,null,parent,true,false);
			}
		}
	    });
	plotFragList.add(editFrag);
        deleteFrag = new JButton("Delete");
	deleteFrag.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			int curr = plotList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
			if(curr != -1)// Make sure they have actually selected an entity
			{
			    // Determine if the current row element is a plot fragment or an author goal, then cast appropriately
			    Object selectedElement = ((PlotFragmentTableModel)plotList.getModel()).getObjectAt(curr,0);
			    // Only fragment and author goal rows can be deleted. Selecting a subgoal row and
			    // pressing Delete does nothing.
			    if(selectedElement instanceof PlotFragment){
				int confirmDelete = JOptionPane.showConfirmDialog(parent,"Do you want to delete this plot fragment?", "Delete Plot Fragment", JOptionPane.YES_NO_OPTION);
				if(confirmDelete == JOptionPane.YES_OPTION)
				    ((PlotFragmentTableModel)plotList.getModel()).removeRow(curr);
			    }
			    else
				if(selectedElement instanceof AuthorGoal){
				    int confirmDelete = JOptionPane.showConfirmDialog(parent,"Do you want to delete this author goal and all underlying plot fragments?", "Delete Author Goal", JOptionPane.YES_NO_OPTION);
				    if(confirmDelete == JOptionPane.YES_OPTION)
					((PlotFragmentTableModel)plotList.getModel()).removeRow(curr);
				}

			}

		}
	    });
	plotFragList.add(deleteFrag);
	// Needed after removing and adding components, or the panel keeps its old layout.
	plotFragList.validate();
    }






    /**
     * Builds the four editor columns and stores the author goal panel, its table scroll pane and
     * its buttons in fields, so updateGoalAndPlotFragList can replace them later.
     */
    public JPanel display(final WideRuled parent)
    {
	JPanel lists = new JPanel();
	lists.setPreferredSize(new Dimension(900,575));
	// One row of four columns, filled in the order the panels are added at the end: characters,
	// environments, plot points, author goals.
	lists.setLayout(new GridLayout(1,4));
	
	
	// Set up all GUI elements
	final StorySpace thisStorySpace = this;
	final JTable chaList = new JTable(new CharacterTableModel(characters, charTemp, parent));
	final JTable setList = new JTable(new SettingTableModel(settings,settTemp));
	final JTable eveList = new JTable(new StoryEventTemplateTableModel(potentialStoryEvents));
	final JTable plotList = new JTable(new PlotFragmentTableModel(plotFragments, authorGoals));

	JPanel charList = new JPanel();
	JPanel settList = new JPanel();
	JPanel eventList = new JPanel();
	 // Must be assigned before the author goal components are added to it below.
	 plotFragList = new JPanel();
        // The icon path is resolved relative to StorySpace's package on the classpath.
        Icon charIcon = new ImageIcon(StorySpace.class.getResource("icons/Characters.gif"));
	JLabel charactersLabel = new JLabel("Characters",charIcon, JLabel.CENTER);
	charactersLabel.setFont(charactersLabel.getFont().deriveFont(Font.BOLD,20));
	charList.add(charactersLabel);

	
	
	// Set-up and customize the character table
	TableColumn column = null;
	// Character and environment tables: column 0 gets width 115. The width-60 case applies only if
	// NUM_CHAR_SETTINGS_COLUMNS is raised above 1.
	for (int i= 0; i < NUM_CHAR_SETTINGS_COLUMNS; i++) {
		column = chaList.getColumnModel().getColumn(i);
		if (i == 1) {
		    column.setPreferredWidth(60);
		} else {
		    column.setPreferredWidth(115); 
		}
	}

	
		chaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		chaList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);


	JScrollPane chaScroll = new JScrollPane(chaList);
	chaScroll.setPreferredSize(new Dimension(200, 400));
	charList.add(chaScroll);
	JButton newCharacter = new JButton("New ...");
	newCharacter.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e){
		    String n = JOptionPane.showInputDialog(parent,"Please name the new character.","New Character",JOptionPane.PLAIN_MESSAGE);
		    if(n != null)// Check to make sure the user didn't press cancel
		    {
			// The new character also goes into the parent's character menu, so the menu and the
			// table stay in step.
			Character tempChar = charTemp.createCharacter(n);
			// Add this character to the table of characters
			((CharacterTableModel)chaList.getModel()).addRow(tempChar);
			// Add the character to the character menu
			parent.addCharToMenu(tempChar);
			tempChar.display(parent,thisStorySpace,false);
		    }
		}
	    });
	charList.add(newCharacter);
        JButton editChar = new JButton("Edit ...");
	editChar.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    int curr = chaList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
		    // Assumes the table row equals the index in characters. None of these tables sets a
		    // sorter or filter that would reorder rows.
		    if(curr != -1)// Make sure they have actually selected an entity
			((Character)characters.get(curr)).display(parent,thisStorySpace,false);
		}
	    });
	charList.add(editChar);
        JButton deleteChar = new JButton("Delete");
	deleteChar.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			int curr = chaList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
			if(curr != -1){
				int confirmDelete = JOptionPane.showConfirmDialog(parent,"Do you want to delete this character?", "Delete Character", JOptionPane.YES_NO_OPTION);
				if(confirmDelete == JOptionPane.YES_OPTION)
					((CharacterTableModel)chaList.getModel()).removeRow(curr);
			}
		}
	    });
	charList.add(deleteChar);

        Icon settingsIcon = new ImageIcon(StorySpace.class.getResource("icons/Environments2.gif"));
	JLabel settingsLabel = new JLabel("Environments",settingsIcon, JLabel.CENTER);
	settingsLabel.setFont(settingsLabel.getFont().deriveFont(Font.BOLD,20));
	settList.add(settingsLabel);

	
	
		// Set-up and customize the setting table
	 column = null;
	for (int i= 0; i < NUM_CHAR_SETTINGS_COLUMNS; i++) {
		column = setList.getColumnModel().getColumn(i);
		if (i == 1) {
		    column.setPreferredWidth(60);
		} else {
		    column.setPreferredWidth(115); 
		}
	}

		setList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

	JScrollPane setScroll = new JScrollPane(setList);
	setScroll.setPreferredSize(new Dimension(200, 400));
	settList.add(setScroll);
	JButton newSetting = new JButton("New ...");
	newSetting.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e){
		    String n = JOptionPane.showInputDialog(parent,"Please name the new environment.","New Environment",JOptionPane.PLAIN_MESSAGE);
		    if(n != null)// Check to make sure the user didn't press cancel
		    {
			Setting tempSett = settTemp.createSetting(n);
			// Add this setting to the table of settings
			((SettingTableModel)setList.getModel()).addRow(tempSett);
			tempSett.display(parent,thisStorySpace,false);
		    }
		}
	    });
	settList.add(newSetting);
        JButton editSett = new JButton("Edit ...");
	editSett.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    int curr = setList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
		    if(curr != -1)// Make sure they have actually selected an entity
			((Setting)settings.get(curr)).display(parent,thisStorySpace,false);
		}
	    });
	settList.add(editSett);
        JButton deleteSett = new JButton("Delete");
	deleteSett.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			int curr = setList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
			if(curr != -1){
			    int confirmDelete = JOptionPane.showConfirmDialog(parent,"Do you want to delete this environment?", "Delete Environment", JOptionPane.YES_NO_OPTION);
			    if(confirmDelete == JOptionPane.YES_OPTION)
					((SettingTableModel)setList.getModel()).removeRow(curr);
			}
		}
	    });
	settList.add(deleteSett);

        Icon plotPointIcon = new ImageIcon(StorySpace.class.getResource("icons/PlotPoints.gif"));
	JLabel plotPointsLabel = new JLabel("Plot Point Types",plotPointIcon, JLabel.CENTER);
	plotPointsLabel.setFont(plotPointsLabel.getFont().deriveFont(Font.BOLD,20));
	eventList.add(plotPointsLabel);

	eveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	JScrollPane eveScroll = new JScrollPane(eveList);

	eveList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

	eveScroll.setPreferredSize(new Dimension(200, 400));
	eventList.add(eveScroll);
	JButton newStoryEvent = new JButton("New ...");
	newStoryEvent.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    String n = JOptionPane.showInputDialog(parent,"Please name the new plot point.","New Plot Point",JOptionPane.PLAIN_MESSAGE);    
		    if(n != null)// Check to make sure the user didn't press cancel
		    {
			StoryEventTemplate tempEvent = new StoryEventTemplate(n);
			// Add this plot point to the table of plot points
				((StoryEventTemplateTableModel)eveList.getModel()).addRow(tempEvent);
			tempEvent.display(parent);		
		    }
		}
	    });
	eventList.add(newStoryEvent);
        JButton editEvent = new JButton("Edit ...");
	editEvent.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    int curr = eveList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
			if(curr != -1)// Make sure they have actually selected an entity
			    ((StoryEventTemplate)potentialStoryEvents.get(curr)).display(parent);
		}
	    });
	eventList.add(editEvent);
        JButton deleteEvent = new JButton("Delete");
	deleteEvent.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			int curr = eveList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
			if(curr != -1){
				int confirmDelete = JOptionPane.showConfirmDialog(parent,"Do you want to delete this Plot Point?", "Delete Plot Point", JOptionPane.YES_NO_OPTION);
				if(confirmDelete == JOptionPane.YES_OPTION)
					((StoryEventTemplateTableModel)eveList.getModel()).removeRow(curr);
			}
		}
	    });
	eventList.add(deleteEvent);


	
		// Stored in a field because the New button's option dialog also shows this icon.
		authorGoalIcon = new ImageIcon(StorySpace.class.getResource("icons/AuthorGoals2.gif"));
	JLabel authorGoalLabel = new JLabel("Author Goals",authorGoalIcon, JLabel.CENTER);
	authorGoalLabel.setFont(authorGoalLabel.getFont().deriveFont(Font.BOLD,20));
	plotFragList.add(authorGoalLabel);


	// Now set up table for fragments
		plotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		plotList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
 
		for (int i= 0; i < NUM_CHAR_SETTINGS_COLUMNS; i++) {
       
		column = plotList.getColumnModel().getColumn(i);
		if (i == 0) {
			column.setCellRenderer(new AuthorGoalCellRenderer());
			column.setCellEditor(PlotFragmentTableModel.nameEditor());
		} 
        }


	plotScroll = new JScrollPane(plotList);
	plotScroll.setPreferredSize(new Dimension(200,400));
	plotFragList.add(plotScroll);

        newGoalOrFrag = new JButton("New ...");// Stored in a field so that the update method can remove it from the plotFragList panel.
	newGoalOrFrag.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e){
			final Object[] newGoalOrPlotFragOptions = {"Author Goal","Plot Fragment", "Cancel"};
			// Display a JOptionPane pane asking if the user wishes to create an author goal or a plot fragment
			int userChoice = JOptionPane.showOptionDialog(parent, "Please choose the entity to create: ", "New Author Goal or Plot Fragment", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, authorGoalIcon, newGoalOrPlotFragOptions, newGoalOrPlotFragOptions[0] );

			// Same create flow as in updateGoalAndPlotFragList. Keep the two in step when changing
			// either.
			if(userChoice == 0)
			{
			    String n = JOptionPane.showInputDialog(parent,"Please name the new Author Goal. ",
						"New Author Goal", JOptionPane.PLAIN_MESSAGE);
			    if(n != null){
				AuthorGoal tempGoal = new AuthorGoal(n);
				if(tempGoal.display(parent,null,parent,true,true) != null)// AG has not been canceled. TempGoal holds desired data
				{
				    // Add the newly created goal to the list of goals
				    authorGoals.add(tempGoal);
				    ((PlotFragmentTableModel)plotList.getModel()).addRow(tempGoal);
				}
			    }
			}
			else
			if( userChoice == 1)
			{
			    String n = JOptionPane.showInputDialog(parent,"Please name the new Plot Fragment. ",
						"New Plot Fragment", JOptionPane.PLAIN_MESSAGE);
			    if(n != null){
				PlotFragment newPlotFrag = new PlotFragment(n, thisStorySpace);
				// The new PF is unassociated with any author goals.
				displayAuthorGoals(parent, newPlotFrag, parent,false);
				// If one was chosen, add this new plot fragment
				if(newPlotFrag.getGoal() != null)
				{
				    // Add the newly created plot fragment to the list of plot fragments
				    plotFragments.add(newPlotFrag);
				    ((PlotFragmentTableModel)plotList.getModel()).addRow(newPlotFrag);
				    newPlotFrag.display(parent);
				}
			    }
			}
		}
	    });
	plotFragList.add(newGoalOrFrag);
        editFrag = new JButton("Edit ...");
	editFrag.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			int curr = plotList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
			if(curr != -1)// Make sure they have actually selected an entity
			{
			    // Determine if the current row element is a plot fragment or an author goal, then cast appropriately
			    Object selectedElement = ((PlotFragmentTableModel)plotList.getModel()).getObjectAt(curr,0);
			    if(selectedElement instanceof PlotFragment)
				((PlotFragment)selectedElement).display(parent);
			    else
				if(selectedElement instanceof AuthorGoal)
				    ((AuthorGoal)selectedElement).display(parent,null,parent,true,false);
				else
				    if(selectedElement instanceof Subgoal)
					 (((Subgoal)selectedElement).getGoal()).display(parent,null,parent,true,false);			    
			}
		}
	    });
	plotFragList.add(editFrag);
        deleteFrag = new JButton("Delete");
	deleteFrag.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			int curr = plotList.getSelectedRow();// Retrieve the index of the item the user has selected from the table
			if(curr != -1)// Make sure they have actually selected an entity
			{
			    // Determine if the current row element is a plot fragment or an author goal, then cast appropriately
			    Object selectedElement = ((PlotFragmentTableModel)plotList.getModel()).getObjectAt(curr,0);
			    // Same delete rules as in updateGoalAndPlotFragList: only plot fragment and author
			    // goal rows are handled.
			    if(selectedElement instanceof PlotFragment){
				int confirmDelete = JOptionPane.showConfirmDialog(parent,"Do you want to delete this plot fragment?", "Delete Plot Fragment", JOptionPane.YES_NO_OPTION);
				if(confirmDelete == JOptionPane.YES_OPTION)
				    ((PlotFragmentTableModel)plotList.getModel()).removeRow(curr);
			    }
			    else
				if(selectedElement instanceof AuthorGoal){
				    int confirmDelete = JOptionPane.showConfirmDialog(parent,"Do you want to delete this author goal and all underlying plot fragments?", "Delete Author Goal", JOptionPane.YES_NO_OPTION);
				    if(confirmDelete == JOptionPane.YES_OPTION)
					((PlotFragmentTableModel)plotList.getModel()).removeRow(curr);
				}

			}

		}
	    });
	plotFragList.add(deleteFrag);
	
	
	lists.add(charList);
	lists.add(settList);
	lists.add(eventList);
	lists.add(plotFragList);

	// Hovering over a column shows its help text in the parent's help area.
	charList.addMouseListener(new MouseAdapter(){
		public void mouseEntered(MouseEvent e)
		{
		    parent.getHelpTextArea().setText("Characters\n" + "\n" +
	  "Characters are the main actors in your story. They have a set of shared traits, and individual relationships to other characters, and aspirations or fears.");
		}
	    });

	settList.addMouseListener(new MouseAdapter(){
		public void mouseEntered(MouseEvent e)
		{
		    parent.getHelpTextArea().setText("Environments\n" + "\n" +
	  "Environments are the locations where your characters can interact. Environments share a set of common traits, and have individual relationships to other environments.");
		}
	    });


	eventList.addMouseListener(new MouseAdapter(){
		public void mouseEntered(MouseEvent e)
		{
		    parent.getHelpTextArea().setText("Plot Points\n" + "\n" +
	   "Plot Points can be many different things.  Anything you want to keep track of during your story, for example the number of bullets left in a gun or two characters getting married.");
		}
	    });

	    plotFragList.addMouseListener(new MouseAdapter(){
		public void mouseEntered(MouseEvent e)
		{
		    parent.getHelpTextArea().setText("Author Goals and Plot Fragments\n" + "\n" +
	"Author Goals are high level goals for the story, which are satisfied by their associated Plot Fragments. Each Author Goal can have any number of Plot Fragments which satisfy it. \n" +
	"Before you make new plot fragments you should define all the characters, environments and Plot Points that create your story space.");
		}
	    });


	    // The scroll panes get their own listeners, because moving the pointer from a panel into a
	    // child that listens sends the enter event to the child, not the panel.
	    chaScroll.addMouseListener(new MouseAdapter(){
		public void mouseEntered(MouseEvent e)
		{
		    parent.getHelpTextArea().setText("Characters\n" + "\n" +
	"Characters are the main actors in your story. They have a set of shared traits, and individual relationships to characters, and aspirations or fears.");
		}
	    });

	    setScroll.addMouseListener(new MouseAdapter(){
		public void mouseEntered(MouseEvent e)
		{
		    parent.getHelpTextArea().setText("Environments\n" + "\n" +
	  "Environments are locations in the world. They have a shared set of traits, and can have relationships to other environments only.");
		}
	    });


	eveScroll.addMouseListener(new MouseAdapter(){
		public void mouseEntered(MouseEvent e)
		{
		    parent.getHelpTextArea().setText("Plot Points\n" + "\n" +
	  "Plot Points can be many different things.  Anything you want to keep track of during your story, for example the number of bullets left in a gun or two characters getting married.");
		}
	    });

	    plotScroll.addMouseListener(new MouseAdapter(){
		public void mouseEntered(MouseEvent e)
		{
		    parent.getHelpTextArea().setText("Author Goals and Plot Fragments\n" + "\n" +
	"Author Goals are high level goals for the story, which are satisfied by their associated Plot Fragments. Each Author Goal can have any number of Plot Fragments which satisfy it. \n" + "\n" +
	"Before you make new plot fragments you should define all the characters, environments and Plot Points that create your story space.");
		}
	    });


	return lists;
    }

    /**
     * Modal picker that sets parentFragment's goal. With refreshParent, the parent frame is
     * disposed and the fragment is displayed again under parentsParent. Otherwise only this dialog
     * closes. Cancel or closing the window leaves the goal unchanged.
     */
    public void displayAuthorGoals(JFrame parent, final PlotFragment parentFragment, final WideRuled parentsParent, final boolean refreshParent)
    {
	final JDialog disp = new JDialog(parent,"Pick Author Goal", true);

	JLabel message = new JLabel("    Select the author goal for this fragment.");
	message.setFont(message.getFont().deriveFont(Font.BOLD));
	JPanel contents = new JPanel(new BorderLayout());
	JPanel editable = new JPanel();
	JPanel buttons = new JPanel();
	buttons.setPreferredSize(new Dimension(300,50));
	     

	// One row per author goal in authorGoals order, for example three goals give a 3x1 array. With
	// no goals the table is empty, and OK only shows the warning.
	AuthorGoal [][] availGoals = new AuthorGoal[authorGoals.size()][1]; 
	// For each author goal
	for (int i = 0; i < authorGoals.size(); i++)
	    {
		availGoals[i][0] = (AuthorGoal)authorGoals.get(i);	  
	    }
	String[] columnNames = {"Author Goal"};
	final JTable goalTable = new JTable(new PredefinedTableModel(availGoals, columnNames));	
	goalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
	// Limit width of column to table width	
	goalTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	// 280 matches the scroll pane width below, so the single column fills the view without a
	// horizontal scroll.
	AutofitTableColumns.autoResizeTable(goalTable,false, 280);
			
	JScrollPane scrollGoals = new JScrollPane(goalTable);
	scrollGoals.setPreferredSize(new Dimension(280,250));   
			
	editable.add(scrollGoals);
			
	JButton okay = new JButton("OK");
		okay.addActionListener(new ActionListener(){	    
				public void actionPerformed(ActionEvent e){
						// The row index maps straight into authorGoals because the table was built
						// from that list in order. The list must not change while the dialog is
						// open.
						int selectedGoal = goalTable.getSelectedRow();// Retrieve the index of the item the user has selected from the table
						if(selectedGoal != -1){// Make sure they have actually selected an entity
							// set the plot fragment's goal
							parentFragment.setGoal((AuthorGoal)authorGoals.get(selectedGoal)); // the id should equal the table row
							// In the refresh case this dialog itself is never disposed here.
							if(refreshParent)
							{    
							    // dispose the parent and refresh
							    parent.dispose();
							    parentFragment.display(parentsParent);
							}
							else
							    disp.dispose(); // Close this window
						   }
						else{
							// If no author goal was selected display the following error message
							JOptionPane.showMessageDialog(disp,"You did not select an author goal.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
							}
					}
				});

			disp.setSize(320,400);
			disp.setLocationRelativeTo(parent);// center it in the parent
			disp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);			
			message.setPreferredSize(new Dimension(100,50));
			contents.add(message, BorderLayout.NORTH);
			buttons.add(okay);	
			JButton cancel = new JButton("Cancel");
				cancel.addActionListener(new ActionListener(){	    
						public void actionPerformed(ActionEvent e){
							disp.dispose();
						}
					});	
				buttons.add(cancel);
				contents.add(editable, BorderLayout.CENTER);
				contents.add(buttons, BorderLayout.SOUTH);
			    disp.getContentPane().add(contents);
			    disp.validate();
			    // The dialog is modal, so this call blocks until OK or Cancel disposes it.
			    disp.setVisible(true);	      
	}

	    /**
	     * Modal picker that returns a Subgoal pointing at the chosen author goal, or null when
	     * nothing was chosen.
	     */
	    public Subgoal displaySubgoals(JFrame parent)
	    {
		// Final so the OK listener can set its goal. The caller reads it after the modal dialog
		// closes.
		final Subgoal newSubgoal = new Subgoal();
		final JDialog disp = new JDialog(parent,"Pursue Subgoal", true);
		
		JLabel message = new JLabel("    Select the author goal to pursue.");
		message.setFont(message.getFont().deriveFont(Font.BOLD));
		JPanel contents = new JPanel(new BorderLayout());
		JPanel editable = new JPanel();
		JPanel buttons = new JPanel();
		buttons.setPreferredSize(new Dimension(300,50));
		
		AuthorGoal [][] availSubgoals = new AuthorGoal[authorGoals.size()][1]; 
		// For each author goal
			for (int i = 0; i < authorGoals.size(); i++)
			{
			    availSubgoals[i][0] = (AuthorGoal)authorGoals.get(i);	  
			}
		String[] columnNames = {"Author Goal"};
		final JTable subgoalDisp = new JTable(new PredefinedTableModel(availSubgoals, columnNames));	
		subgoalDisp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
		// Limit width of column to table width	
		subgoalDisp.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		AutofitTableColumns.autoResizeTable(subgoalDisp,false, 280);
			
		JScrollPane scrollGoals = new JScrollPane(subgoalDisp);
		scrollGoals.setPreferredSize(new Dimension(280,250));   
			
		editable.add(scrollGoals);
		
		JButton okay = new JButton("OK");
		okay.addActionListener(new ActionListener(){	    
				public void actionPerformed(ActionEvent e){
						int selectedGoal = subgoalDisp.getSelectedRow();// Retrieve the index of the item the user has selected from the table
						if(selectedGoal != -1){// Make sure they have actually selected an entity
							// set the subgoal's author goal
							newSubgoal.setGoal((AuthorGoal)authorGoals.get(selectedGoal)); // the id should equal the table row
							disp.dispose(); // Close this window
						   }
						else{
							// If no subgoal was selected display the following error message
							JOptionPane.showMessageDialog(disp,"You did not select a subgoal.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
							}
					}
				});

		disp.setSize(320,400);
			disp.setLocationRelativeTo(parent);// center it in the parent
		disp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);			
		message.setPreferredSize(new Dimension(100,50));
		contents.add(message, BorderLayout.NORTH);
		buttons.add(okay);	
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){	    
				public void actionPerformed(ActionEvent e){
					disp.dispose();
				}
			});	
		buttons.add(cancel);
		contents.add(editable, BorderLayout.CENTER);
		contents.add(buttons, BorderLayout.SOUTH);
		disp.getContentPane().add(contents);
			disp.validate();
		disp.setVisible(true);	      
		// Cancel, closing the window, or an empty goal list leaves the goal unset, so the caller
		// gets null.
		if(newSubgoal.getGoal() == null)
		    return null;
		return newSubgoal;
	}
} //StorySpace
