/*
 * Runs a modal, multi-step Swing wizard that builds one ObjectEditor describing an edit to a
 * character, environment or plot point in a story fragment. Each step method refills or extends
 * the central panel, rewrites the prompt, and swaps the listener on Next (and on most steps on
 * Back), so the next click leads to the following step. The user's choices accumulate in the
 * shared editorCreating object. A step that completes the edit assigns editorCreating to
 * createdEditor and hides the dialog, which unblocks the constructor and then createObjectEditor.
 * Cancel or closing the window hides it with createdEditor still null.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * The dialog is modal, so the setVisible(true) call at the end of the constructor blocks the
 * caller until some step, Cancel or the window close hides it again.
 */
public class ObjectEditorWizard extends JDialog
{

	/**
	 * Owner frame of the dialog; it is also passed to the display call of a newly created object.
	 */
	JFrame parent;
	/**
	 * Stays null until a finishing step assigns editorCreating here; getObjectEditor returns this
	 * field, so null means the wizard ended without a complete edit.
	 */
	ObjectEditor createdEditor = null;
	/**
	 * Holds the dialog itself, because inside the anonymous listeners "this" refers to the
	 * listener rather than to the wizard.
	 */
	final ObjectEditorWizard thisWizard;
	StorySpace currStorySpace;
	/**
	 * Every element is cast to TraitTemplate wherever it is read, so the three input lists must
	 * hold only TraitTemplate objects.
	 */
	ArrayList allFragmentVars;
	/**
	 * The caller's own step list rather than a copy, so a name added here for a new object is
	 * visible to the caller after the wizard closes.
	 */
	ArrayList stepVariables;
	/**
	 * Set only when a plot point type is chosen in pickEvent; the plot point branches of newObject
	 * and traitEdit read it.
	 */
	StoryEventTemplate selectedEvent;
	/**
	 * Built up across the steps: type, then operation, then event, object, trait, relationship,
	 * target, aspiration and value, depending on the path taken.
	 */
	final ObjectEditor editorCreating;
	final JLabel message;
	/**
	 * The central area that each step clears or appends to; the steps add their controls here.
	 */
	final JPanel editable;
	/**
	 * Back and Next each keep exactly one ActionListener, because every step removes listeners[0]
	 * and then adds its own; a button with no listener would make that removal fail.
	 */
	final JButton back;
	final JButton next;	

    /**
     * Builds the first step, the object type chooser, and then shows the dialog. The goal,
     * precondition and step lists must be non-null, since all three are copied into
     * allFragmentVars.
     */
    public ObjectEditorWizard(JFrame frame, StorySpace currStory, ArrayList goalVars, ArrayList preconditionVars, ArrayList stepVars) 
    {
		super(frame, "Wizard: Create Object Editor", true);
		parent = frame;
		
		// Closing the window only hides it, which ends the modal wait the same way Cancel does and
		// leaves createdEditor unchanged.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
        setPreferredSize(new Dimension(500,400));
        setResizable(true);
		thisWizard = this;
        currStorySpace = currStory;
		// allFragmentVars is a snapshot taken here; names later appended to stepVariables are not
		// added to it.
		allFragmentVars = new ArrayList();
		allFragmentVars.addAll(goalVars);
		allFragmentVars.addAll(preconditionVars);
		allFragmentVars.addAll(stepVars);
		stepVariables = stepVars;
		editorCreating = new ObjectEditor();
		
		JPanel disp = new JPanel(new BorderLayout());
		disp.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		message = new JLabel("    Select the type of object you wish to edit.");
		message.setPreferredSize(new Dimension(400, 50));
		disp.add(message, BorderLayout.NORTH);
		
		editable = new JPanel();
		editable.setLayout(new BoxLayout(editable, BoxLayout.Y_AXIS));
		JPanel selector = new JPanel();
		// These strings are compared with equals in every later step, so a label change here has
		// to be made in each of those checks too.
		String[] options = { "Character", "Environment", "Plot Point" };
		final JComboBox objectTypeSelector = new JComboBox(options);
		selector.add(objectTypeSelector);
		
		editable.add(selector);
		disp.add(editable, BorderLayout.CENTER);
		
		back = new JButton("<- Back");
		next = new JButton("Next ->");
		JButton cancel = new JButton("Cancel");
		
		// The empty listener gives Back one listener for the first step to remove, which keeps the
		// one-listener rule; Back is also disabled until a later step enables it.
		back.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{	
				}
			});
		back.setEnabled(false);
		
		// Character and Environment go straight to the operation list, while Plot Point first asks
		// which plot point type to work on, because its attributes and created objects depend on
		// that template.
		next.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{	
					String selectedType = (String) objectTypeSelector.getSelectedItem();
					if (selectedType.equals("Character"))
					{
						editorCreating.setType(selectedType);
						thisWizard.pickOperation();
					}
					else if (selectedType.equals("Environment"))
					{
						editorCreating.setType(selectedType);
						thisWizard.pickOperation();
					}
					else if (selectedType.equals("Plot Point"))
					{
						editorCreating.setType(selectedType);
						thisWizard.pickEvent();
					}
				}
			});
		// Hiding the dialog without setting createdEditor makes createObjectEditor return null.
		cancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					thisWizard.setVisible(false);
				}
			});
		
		JPanel buttons = new JPanel();
		buttons.add(back);
		buttons.add(next);
		buttons.add(cancel);
		buttons.setPreferredSize(new Dimension(400,50));
		
		disp.add(buttons, BorderLayout.SOUTH);
		
		setContentPane(disp);	
		setSize(400,250);
		this.setLocationRelativeTo(parent);
        // Because the dialog is modal, this call does not return until the dialog is hidden, so
        // the whole wizard runs inside the constructor.
        this.setVisible(true);
    }
	
	/**
	 * Creates the wizard, which runs to completion inside its constructor, then reads the result
	 * and releases the dialog. It returns null when the user cancels or closes the window.
	 */
	public static ObjectEditor createObjectEditor(JFrame parent, StorySpace currentStorySpace, ArrayList goalVariables, ArrayList preconditionVariables, ArrayList stepVariables)
	{
		ObjectEditorWizard createNew = new ObjectEditorWizard(parent, currentStorySpace, goalVariables, preconditionVariables, stepVariables);
		ObjectEditor temp = createNew.getObjectEditor();
		// Disposing comes after reading the result; the ObjectEditor itself lives on after the
		// dialog's resources are released.
		createNew.dispose();
		return temp;
	}
	
	//constructs the panel for selecting the operation to edit the selected object
	private void pickOperation()
	{
		// Reached from the type step, from pickEvent, and from Back on the later steps, so it must
		// rebuild the panel from scratch each time.
		message.setText("    Select the type of edit you wish to perform.");
		editable.removeAll();
		editable.setLayout(new BoxLayout(editable, BoxLayout.Y_AXIS));
		String[] options;
		// The position in each list below is the operation code stored by setOperation. 0 adds a
		// new object, 1 removes one, 2 changes a trait or attribute, 3 to 5 add, remove or change
		// a relationship, and 6 and 7 add or remove an aspiration. The list order must stay in
		// step with the ObjectEditor.OP_ codes tested in pickObject and later steps. Only
		// Character offers 6 and 7.
		if (editorCreating.getType().equals("Character"))
		{
			String[] temp = { "Add a new Character", "Remove a Character", "Change the value of a Trait", "Add a new Relationship", "Remove a Relationship", "Change the value of a Relationship", "Add an Aspiration/Fear", "Remove an Aspiration/Fear" };
			options = temp;
		}
		else if (editorCreating.getType().equals("Environment"))
		{
			String[] temp = { "Add a new Environment", "Remove a Environment", "Change the value of a Trait", "Add a new Relationship", "Remove a Relationship", "Change the value of a Relationship" };
			options = temp;
		}
		else if (editorCreating.getType().equals("Plot Point"))
		{
			String[] temp = { "Add a new Plot Point", "Remove a Plot Point", "Change the value of an Attribute" };
			options = temp;
		}
		else 
		{
			// An unknown type gets a single blank option, so index 0 is stored as the operation.
			String[] temp = { "" };
			options = temp;
		}
		JPanel selector = new JPanel();
		final JComboBox operatorSelector = new JComboBox(options);
		selector.add(operatorSelector);
		editable.add(selector);
		
		// Swaps the current Next handler for this step's handler; Back is left as it is.
		ActionListener[] listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The selected index is stored unchanged as the operation code, so the label order
				// in the arrays above fixes the codes.
				int selectedOperation = operatorSelector.getSelectedIndex();
				editorCreating.setOperation(selectedOperation);
				
				// Adding needs no existing object and goes to name entry; every other operation
				// first needs an existing object chosen.
				if (selectedOperation == ObjectEditor.OP_ADD)
					thisWizard.newObject();
				else
					thisWizard.pickObject();
			}
		});
		
		validate();
		repaint();
	}
	
	//constructs the panel for selecting the event to edit
    private void pickEvent()
    {
		// Lists every potential story event of the story space, with a blank entry in front so
		// that index 0 means nothing is selected.
		message.setText("    Select the Plot Point type you want to edit.");
		editable.removeAll();
		editable.setLayout(new BoxLayout(editable, BoxLayout.Y_AXIS));
		JPanel event = new JPanel();
		event.setLayout(new BoxLayout(event,BoxLayout.X_AXIS));
		JLabel eventLabel = new JLabel("Plot Point");
		
		ArrayList tempOpts = currStorySpace.getPotentialStoryEvents();
		// With three templates, options has four slots: "" at index 0 and the templates at 1 to 3;
		// each template is shown by its toString.
		Object[] options = new Object[tempOpts.size()+1];
		options[0] = "";
		for (int i = 0; i < tempOpts.size(); i++)
			options[i+1] = (StoryEventTemplate) tempOpts.get(i);
			
		final JComboBox eventSelector = new JComboBox(options);
		
		event.add(Box.createRigidArea(new Dimension(109,0)));
		event.add(eventLabel);
		event.add(Box.createRigidArea(new Dimension(5,0)));
		event.add(eventSelector);
		editable.add(event);
		
		// The rigid strut and the glue push the selector row up toward the top of the panel.
		editable.add(Box.createRigidArea(new Dimension(0,70)));
		editable.add(Box.createGlue());
		ActionListener[] listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selected = eventSelector.getSelectedIndex();
				// Index 0 is the blank entry, so only a positive index names a real template; the
				// event name is stored so later steps can build the "Plot Point (name)" type
				// string.
				if (selected > 0)
				{
					selectedEvent = (StoryEventTemplate) eventSelector.getSelectedItem();
					editorCreating.setEventName(selectedEvent.getName());
					thisWizard.pickOperation();
				}
				else 
					//pop-up message telling them to select an event
					JOptionPane.showMessageDialog(thisWizard, "You must select a plot point type to edit.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
			}
		});
		
		validate();
		repaint();
    }
	
	//create new Object and send to display
	private void newObject()
	{
		// Name entry happens through modal input dialogs rather than panel controls, so Next is
		// disabled here and the visible panel only carries Back and the hidden failure label.
		message.setText("    Create your new object.");
		editable.removeAll();
		editable.setLayout(new FlowLayout());
		validate();
		repaint();
		
		// This label is shown only when the type matches none of the three known types.
		JPanel objectNotCreated = new JPanel();
		JLabel notCreatedLabel = new JLabel("Could not create new "+editorCreating.getType()+".");
		objectNotCreated.add(notCreatedLabel);
		editable.add(objectNotCreated);
		objectNotCreated.setVisible(false);
		
		// Back from this step clears the object on the editor, re-enables Next and returns to the
		// operation list.
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editorCreating.removeObject();
				next.setEnabled(true);
				thisWizard.pickOperation();
			}
		});
		back.setEnabled(true);
		next.setEnabled(false);
		
		validate();
		repaint();
		
		String name;
		if (editorCreating.getType().equals("Character"))
		{
			name = JOptionPane.showInputDialog(thisWizard, "Please name the new character.", "New Character", JOptionPane.PLAIN_MESSAGE);
			// A null name means the input dialog was cancelled, which leads back to the operation
			// list the same way Back does.
			if (name != null)
			{
				boolean alreadyUsed;
				// Prompts again until the name matches no variable name in the fragment. For
				// example, if a variable named "Guard" exists and the user types "Guard", the
				// warning appears and the prompt repeats; cancelling that repeat prompt returns to
				// the operation list.
				do
				{
					alreadyUsed = false;
					for (int i = 0; i < allFragmentVars.size(); i++)
					{
						if (((TraitTemplate)allFragmentVars.get(i)).getName().equals(name))
						{
							alreadyUsed = true;
							break;
						}
					}
					
					if (alreadyUsed)
					{
						JOptionPane.showMessageDialog(thisWizard, "That name is already being used in this plot fragment. Please choose another.", "Name In Use", JOptionPane.WARNING_MESSAGE);
						name = JOptionPane.showInputDialog(thisWizard, "Please name the new character.", "New Character", JOptionPane.PLAIN_MESSAGE);
						
						if (name == null)
						{
							editorCreating.removeObject();
							next.setEnabled(true);
							thisWizard.pickOperation();
							return;
						}
					}
				}while(alreadyUsed);
				
				// Only after a unique name is accepted is the object created, recorded as a step
				// variable of type "Character", stored on the editor and shown; hiding the dialog
				// then ends the wizard with createdEditor set.
				RelatableObject newObject = currStorySpace.getCharTemp().createCharacter(name);
				stepVariables.add(new TraitTemplate(name, "Character"));
				editorCreating.setObjectName(name);
				editorCreating.setObject(newObject);
				createdEditor = editorCreating;
				Character newChar = (Character)newObject;
				newChar.display(parent, currStorySpace, true);
				setVisible(false);
				return;
			}
			else
			{
				editorCreating.removeObject();
				next.setEnabled(true);
				thisWizard.pickOperation();
			}
		}
		else if (editorCreating.getType().equals("Environment"))
		{
			name = JOptionPane.showInputDialog(thisWizard, "Please name the new environment.", "New Environment", JOptionPane.PLAIN_MESSAGE);
			if (name != null)
			{
				boolean alreadyUsed;
				do
				{
					alreadyUsed = false;
					for (int i = 0; i < allFragmentVars.size(); i++)
					{
						if (((TraitTemplate)allFragmentVars.get(i)).getName().equals(name))
						{
							alreadyUsed = true;
							break;
						}
					}
					
					if (alreadyUsed)
					{
						JOptionPane.showMessageDialog(thisWizard, "That name is already being used in this plot fragment. Please choose another.", "Name In Use", JOptionPane.WARNING_MESSAGE);
						name = JOptionPane.showInputDialog(thisWizard, "Please name the new environment.", "New Environment", JOptionPane.PLAIN_MESSAGE);
						
						if (name == null)
						{
							editorCreating.removeObject();
							next.setEnabled(true);
							thisWizard.pickOperation();
							return;
						}
					}
				}while(alreadyUsed);
				
				// Same sequence as the character branch, but the object comes from the setting
				// template and the variable type is "Environment".
				RelatableObject newObject = currStorySpace.getSettTemp().createSetting(name);
				stepVariables.add(new TraitTemplate(name, "Environment"));
				editorCreating.setObjectName(name);
				editorCreating.setObject(newObject);
				createdEditor = editorCreating;
				Setting newSetting = (Setting)newObject;
				newSetting.display(parent, currStorySpace, true);
				setVisible(false);
				return;
			}
			else
			{
				editorCreating.removeObject();
				next.setEnabled(true);
				thisWizard.pickOperation();
			}
		}
		else if (editorCreating.getType().equals("Plot Point"))
		{
			name = JOptionPane.showInputDialog(thisWizard, "Please name the new Plot Point.", "New Plot Point", JOptionPane.PLAIN_MESSAGE);
			if (name != null)
			{
				boolean alreadyUsed;
				do
				{
					alreadyUsed = false;
					for (int i = 0; i < allFragmentVars.size(); i++)
					{
						if (((TraitTemplate)allFragmentVars.get(i)).getName().equals(name))
						{
							alreadyUsed = true;
							break;
						}
					}
					
					if (alreadyUsed)
					{
						// The repeat prompt uses the same title and text as the first one, so the
						// user sees the same dialog again after the warning.
						JOptionPane.showMessageDialog(thisWizard, "That name is already being used in this plot fragment. Please choose another.", "Name In Use", JOptionPane.WARNING_MESSAGE);
						name = JOptionPane.showInputDialog(thisWizard, "Please name the new Plot Point.", "New Plot Point", JOptionPane.PLAIN_MESSAGE);
						
						if (name == null)
						{
							editorCreating.removeObject();
							next.setEnabled(true);
							thisWizard.pickOperation();
							return;
						}
					}
				}while(alreadyUsed);
				
				// Plot points are created from the template chosen in pickEvent, and their
				// variable type embeds the event name. For example, template "Battle" gives the
				// type "Plot Point (Battle)", which is the exact string pickObject matches later.
				RelatableObject newObject = selectedEvent.createStoryEvent(name);
				stepVariables.add(new TraitTemplate(name, "Plot Point ("+editorCreating.getEventName()+")"));
				editorCreating.setObjectName(name);
				editorCreating.setObject(newObject);
				createdEditor = editorCreating;
				StoryEvent newEvent = (StoryEvent)newObject;
				newEvent.display(parent, currStorySpace, true);
				setVisible(false);
				return;
			}
			else
			{
				editorCreating.removeObject();
				next.setEnabled(true);
				thisWizard.pickOperation();
			}
		}
		else
		{
			// No object is created for an unknown type; only the failure label becomes visible,
			// and Next stays disabled.
			name = "";
			objectNotCreated.setVisible(true);
		}
	}
	
	//have the user pick the object for which the listed operation is being taken.
	private void pickObject()
	{
		if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE) //remove object
			message.setText("    Select the object you wish to remove.");
		else
			message.setText("    Select the object you wish to edit.");
		editable.removeAll();
		JPanel entryPanel = new JPanel();
		
		// Collects the names of fragment variables whose type string equals the selected type
		// exactly. Plot points are filtered by the "Plot Point (event)" form, so only objects of
		// the chosen plot point type appear.
		ArrayList tempOpts = new ArrayList(0);
		if (editorCreating.getType().equals("Character"))
		{
			for (int i = 0; i < allFragmentVars.size(); i++)
				if (((TraitTemplate)allFragmentVars.get(i)).getType().equals("Character"))
					tempOpts.add(((TraitTemplate)allFragmentVars.get(i)).getName());
		}
		else if (editorCreating.getType().equals("Environment"))
		{
			for (int i = 0; i < allFragmentVars.size(); i++)
				if (((TraitTemplate)allFragmentVars.get(i)).getType().equals("Environment"))
					tempOpts.add(((TraitTemplate)allFragmentVars.get(i)).getName());
		}
		else if (editorCreating.getType().equals("Plot Point"))
		{
			for (int i = 0; i < allFragmentVars.size(); i++)
				if (((TraitTemplate)allFragmentVars.get(i)).getType().equals("Plot Point ("+editorCreating.getEventName()+")"))
					tempOpts.add(((TraitTemplate)allFragmentVars.get(i)).getName());
		}
		
		// Index 0 holds a blank entry; with two matching names the combo box holds "", name1,
		// name2, and a positive index is a real choice.
		Object[] options = new Object[tempOpts.size()+1];
		options[0] = "";
		for (int i = 0; i < tempOpts.size(); i++)
			options[i+1] = (String) tempOpts.get(i);
			
		final JComboBox variableSelector = new JComboBox(options);
		
		entryPanel.add(variableSelector);
		editable.add(entryPanel);
		
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		// Back resets the label that this step may have changed to "Finish" before returning to
		// the operation list.
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				next.setText("Next ->");
				thisWizard.pickOperation();
			}
		});
		back.setEnabled(true);
		
		listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selectedVariable = variableSelector.getSelectedIndex();
				// For a remove operation the object name is all that is needed, so the wizard ends
				// here. The other operations pass on to trait, relationship or aspiration
				// selection.
				if (selectedVariable > 0)
				{
					editorCreating.setObjectName((String) variableSelector.getSelectedItem());
					if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE) //delete
					{
						createdEditor = editorCreating;
						thisWizard.setVisible(false);
					}
					else if (editorCreating.getOperation() == ObjectEditor.OP_CHANGE_TRAIT)
						thisWizard.traitEdit();
					else if (editorCreating.getOperation() == ObjectEditor.OP_ADD_RELATION) //add relationship
						thisWizard.relationEdit();
					else if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE_RELATION) //remove relationship
						thisWizard.relationEdit();
					else if (editorCreating.getOperation() == ObjectEditor.OP_CHANGE_RELATION) //edit relationship
						thisWizard.relationEdit();
					else if (editorCreating.getOperation() == ObjectEditor.OP_ADD_ASPIRATION) //add aspiration
						thisWizard.aspirationEdit();
					else if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE_ASPIRATION) //remove aspiration
						thisWizard.aspirationEdit();
				}
				else if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE)
				{
					//pop up a message telling them to select an object to delete
					JOptionPane.showMessageDialog(thisWizard, "You must select an object to delete.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
				}
				else
					JOptionPane.showMessageDialog(thisWizard, "You must select an object to edit.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
			}
		});
		// Next reads "Finish" only when this step completes the edit, which is the remove case.
		if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE)
			next.setText("Finish");
		
		validate();
		repaint();
	}
	
	//pick the trait whose value is being changed
	private void traitEdit()
	{
		// Plot points call their fields attributes and the other types call them traits, so only
		// the prompt differs.
		if (editorCreating.getType().equals("Plot Point"))
			message.setText("    Select the attribute whose value you want to change.");
		else
			message.setText("    Select the trait whose value you want to change.");
		editable.removeAll();
		editable.setLayout(new FlowLayout());
		
		// Shows the live object's name if one is attached to the editor, otherwise the name chosen
		// in pickObject.
		String objectName;
		if (editorCreating.getObject() != null)
			objectName = editorCreating.getObject().getName();
		else
			objectName = editorCreating.getObjectName();
		JLabel objectToEdit = new JLabel(objectName);
		ArrayList tempOpts = new ArrayList(0);
		
		// Traits come from the character or setting template of the story space, or from the
		// chosen plot point template.
		if (editorCreating.getType().equals("Character"))
			tempOpts = currStorySpace.getCharTemp().getTraits();
		else if (editorCreating.getType().equals("Environment"))
			tempOpts = currStorySpace.getSettTemp().getTraits();
		else if (editorCreating.getType().equals("Plot Point"))
		{
			tempOpts = selectedEvent.getTraits();
		}
		
		// A blank first entry again marks nothing selected; the TraitTemplate entries follow from
		// index 1.
		Object[] options = new Object[tempOpts.size()+1];
		options[0] = "";
		for (int i = 0; i < tempOpts.size(); i++)
			options[i+1] = (TraitTemplate) tempOpts.get(i);
			
		final JComboBox traitSelector = new JComboBox(options);
		
		editable.add(objectToEdit);
		editable.add(Box.createRigidArea(new Dimension(5,0)));
		editable.add(traitSelector);
		
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				
				thisWizard.pickObject();
			}
		});
		back.setEnabled(true);
		
		listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The trait name is stored, and the trait's type string picks the value step:
				// "Text", "True/False" or "Number". Any other type string leaves the wizard on
				// this step. The trait selector is passed on so the value step can lock it.
				int selectedTrait = traitSelector.getSelectedIndex();
				if (selectedTrait > 0)
				{
					TraitTemplate selected = (TraitTemplate) traitSelector.getSelectedItem();
					editorCreating.setTrait(selected.getName());
					if (selected.getType().equals("Text"))
						thisWizard.textValue(traitSelector);
					else if (selected.getType().equals("True/False"))
						thisWizard.booleanValue(traitSelector);
					else if (selected.getType().equals("Number"))
						thisWizard.numberValue(traitSelector);
				}
				else
					JOptionPane.showMessageDialog(thisWizard, "You must select a trait to edit.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
			}
		});
		
		validate();
		repaint();
	}
	
	/**
	 * Lets the user pick the relationship type for the chosen character or environment. A plot
	 * point type matches neither template branch, so only the blank entry is listed.
	 */
	private void relationEdit()
	{
		if (editorCreating.getOperation() == ObjectEditor.OP_ADD_RELATION)
			message.setText("    Select the type of relationship to add.");
		else if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE_RELATION)
			message.setText("    Select the type of relationship to remove.");
		else if (editorCreating.getOperation() == ObjectEditor.OP_CHANGE_RELATION)
			message.setText("    Select the type of relationship whose value you want to change.");

		editable.removeAll();
		editable.setLayout(new FlowLayout());
		
		String objectName;
		if (editorCreating.getObject() != null)
			objectName = editorCreating.getObject().getName();
		else
			objectName = editorCreating.getObjectName();
		JLabel objectToEdit = new JLabel(objectName);
		ArrayList tempOpts = new ArrayList(0);
		
		if (editorCreating.getType().equals("Character"))
			tempOpts = currStorySpace.getCharTemp().getRelationships();
		else if (editorCreating.getType().equals("Environment"))
			tempOpts = currStorySpace.getSettTemp().getRelationships();
			
		// Changing a relationship only makes sense for relationships that carry a value, so the
		// list is filtered to those for which hasValue is true.
		if (editorCreating.getOperation() == ObjectEditor.OP_CHANGE_RELATION)
		{
			ArrayList valuedOpts = new ArrayList(0);
			for (int i = 0; i < tempOpts.size(); i++)
			{
				RelationshipTemplate currRelation = (RelationshipTemplate) tempOpts.get(i);
				if (currRelation.hasValue())
					valuedOpts.add(currRelation);
			}
			tempOpts = valuedOpts;
		}
		
		// Index 0 is blank and the RelationshipTemplate entries follow from index 1.
		Object[] options = new Object[tempOpts.size()+1];
		options[0] = "";
		for (int i = 0; i < tempOpts.size(); i++)
			options[i+1] = (RelationshipTemplate) tempOpts.get(i);
			
		final JComboBox relSelector = new JComboBox(options);
		
		editable.add(objectToEdit);
		editable.add(Box.createRigidArea(new Dimension(5,0)));
		editable.add(relSelector);
		
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				thisWizard.pickObject();
			}
		});
		back.setEnabled(true);
		
		listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chosen relationship is stored and the target step is built below it; the
				// relationship selector is passed so that step can lock it.
				int selectedRel = relSelector.getSelectedIndex();
				if (selectedRel > 0)
				{
					RelationshipTemplate selected = (RelationshipTemplate) relSelector.getSelectedItem();
					editorCreating.setRelationship(selected);
					thisWizard.pickTarget(relSelector);
				}
				else
				{
					if (editorCreating.getOperation() == ObjectEditor.OP_ADD_RELATION)
						JOptionPane.showMessageDialog(thisWizard, "You must select a relationship to add.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
					else if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE_RELATION)
						JOptionPane.showMessageDialog(thisWizard, "You must select a relationship to delete.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
					else
						JOptionPane.showMessageDialog(thisWizard, "You must select a relationship to edit.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		validate();
		repaint();
	}
	
	/**
	 * Adds a target chooser beneath the relationship selector without clearing the panel, so the
	 * object name and the locked relationship stay visible.
	 */
	private void pickTarget(final JComboBox selector)
	{
		// Locking the earlier choice keeps the relationship fixed while the target is picked;
		// relationEdit rebuilds it enabled if the user goes back.
		selector.setEnabled(false);
		message.setText("    Select the target of the relationship.");
		
		// Targets are fragment variables of the same type as the edited object, so a character
		// relates only to characters and an environment only to environments.
		ArrayList tempOpts = new ArrayList(0);
		if (editorCreating.getType().equals("Character"))
		{
			for (int i = 0; i < allFragmentVars.size(); i++)
				if (((TraitTemplate)allFragmentVars.get(i)).getType().equals("Character"))
					tempOpts.add(((TraitTemplate)allFragmentVars.get(i)).getName());
		}
		else if (editorCreating.getType().equals("Environment"))
		{
			for (int i = 0; i < allFragmentVars.size(); i++)
				if (((TraitTemplate)allFragmentVars.get(i)).getType().equals("Environment"))
					tempOpts.add(((TraitTemplate)allFragmentVars.get(i)).getName());
		}
		
		Object[] options = new Object[tempOpts.size()+1];
		options[0] = "";
		for (int i = 0; i < tempOpts.size(); i++)
			options[i+1] = (String) tempOpts.get(i);
			
		final JComboBox variableSelector = new JComboBox(options);
		variableSelector.setPreferredSize(new Dimension(100, 25));
		
		editable.add(variableSelector);
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				next.setText("Next ->");
				thisWizard.relationEdit();
			}
		});
		back.setEnabled(true);
		
		listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selectedVariable = variableSelector.getSelectedIndex();
				if (selectedVariable > 0)
				{
					editorCreating.setTargetName((String) variableSelector.getSelectedItem());
					editable.add(variableSelector);
					// A valued relationship being added, or any relationship being changed, still
					// needs a number, so it goes to numberValue. An unvalued add or a remove
					// finishes here.
					if (editorCreating.getOperation() == ObjectEditor.OP_ADD_RELATION)
					{
						if (editorCreating.getRelationship().hasValue())
							thisWizard.numberValue(variableSelector);
						else
						{
							createdEditor = editorCreating;
							thisWizard.setVisible(false);
						}
					}
					else if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE_RELATION)
					{
						createdEditor = editorCreating;
						thisWizard.setVisible(false);
					}
					else if (editorCreating.getOperation() == ObjectEditor.OP_CHANGE_RELATION)
						thisWizard.numberValue(variableSelector);
				}
				else
				{
					JOptionPane.showMessageDialog(thisWizard, "You must select a target for this relationship.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		// The button reads "Finish" exactly when the branch above ends the wizard for this
		// operation.
		if (editorCreating.getOperation() == ObjectEditor.OP_ADD_RELATION && !editorCreating.getRelationship().hasValue())
			next.setText("Finish");
		else if (editorCreating.getOperation() == ObjectEditor.OP_REMOVE_RELATION)
			next.setText("Finish");
		
		validate();
		repaint();
	}
	
	/**
	 * Used only for characters, because only the character operation list offers the two
	 * aspiration operations.
	 */
	private void aspirationEdit()
	{
		if (editorCreating.getOperation() == ObjectEditor.OP_ADD_ASPIRATION)
			message.setText("    Select the aspiration/fear to add.");
		else
			message.setText("    Select the aspiration/fear to remove.");
		editable.removeAll();
		editable.setLayout(new FlowLayout());
		
		String objectName;
		if (editorCreating.getObject() != null)
			objectName = editorCreating.getObject().getName();
		else
			objectName = editorCreating.getObjectName();
		JLabel objectToEdit = new JLabel(objectName);
		// The aspirations are plain strings from the character template, listed after a blank
		// entry at index 0.
		ArrayList tempOpts = currStorySpace.getCharTemp().getAspirations();
		
		Object[] options = new Object[tempOpts.size()+1];
		options[0] = "";
		for (int i = 0; i < tempOpts.size(); i++)
			options[i+1] = (String) tempOpts.get(i);
			
		final JComboBox aspSelector = new JComboBox(options);
		
		editable.add(objectToEdit);
		editable.add(Box.createRigidArea(new Dimension(5,0)));
		editable.add(aspSelector);
		
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				next.setText("Next ->");
				thisWizard.pickObject();
			}
		});
		back.setEnabled(true);
		
		listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A positive index is a real aspiration; storing it completes the edit, so this
				// step always ends the wizard, which is why Next reads "Finish".
				int selectedAsp = aspSelector.getSelectedIndex();
				if (selectedAsp > 0)
				{
					String selected = (String) aspSelector.getSelectedItem();
					editorCreating.setAspiration(selected);
					createdEditor = editorCreating;
					thisWizard.setVisible(false);
				}
				else
				{
					if (editorCreating.getOperation() == ObjectEditor.OP_ADD_ASPIRATION)
						JOptionPane.showMessageDialog(thisWizard, "You must select an aspiration/fear to add.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
					else
						JOptionPane.showMessageDialog(thisWizard, "You must select an aspiration/fear to remove.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		next.setText("Finish");
		
		validate();
		repaint();
	}
	
	/**
	 * Appends a free-text field and a list of text variables below the locked trait selector. The
	 * value can be a literal or a variable.
	 */
	private void textValue(final JComboBox selector)
	{
		selector.setEnabled(false);
		message.setText("    Enter the text value or select the desired variable");
		JPanel entryPanel = new JPanel();
		entryPanel.setAlignmentX(0.0f);
		entryPanel.setPreferredSize(new Dimension(100, 75));
		
		final JTextField textEntry = new JTextField();
		textEntry.setPreferredSize(new Dimension(100, 25));
		// Offers only fragment variables whose type is "Text", so a text trait is never set from a
		// number or true/false variable.
		ArrayList textVariables = new ArrayList(0);
		for (int i = 0; i < allFragmentVars.size(); i++)
		{
			if (((TraitTemplate)allFragmentVars.get(i)).getType().equals("Text"))
				textVariables.add(allFragmentVars.get(i));
		}
		
		String[] options = new String[textVariables.size()+1];
		options[0] = "";
		for (int i = 0; i < textVariables.size(); i++)
			options[i+1] = ((TraitTemplate) textVariables.get(i)).getName();
			
		final JComboBox varEntry = new JComboBox(options);
		varEntry.setPreferredSize(new Dimension(100, 25));
		
		entryPanel.add(textEntry);
		entryPanel.add(varEntry);
		editable.add(entryPanel);
		
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				// Back returns to trait selection only when a trait has been recorded, which is
				// always the case on this path.
				if (editorCreating.getTrait() != null)
				{
					next.setText("Next ->");
					thisWizard.traitEdit();
				}
			}
		});
		
		listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String operandText = textEntry.getText();
				String selectedVar = (String) varEntry.getSelectedItem();
				// A selected variable wins over typed text. For example, with "hello" typed and
				// variable "mood" selected, the value is "mood" with isVariable true. The literal
				// is used only when the variable box is blank, and an empty field with no variable
				// shows the warning.
				if (!(selectedVar.equals("")))
				{
					editorCreating.setValue(selectedVar);
					editorCreating.setIsVariable(true);
					createdEditor = editorCreating;
					thisWizard.setVisible(false);
				}
				else if (!(operandText.equals("")))
				{
					editorCreating.setValue(operandText);
					editorCreating.setIsVariable(false);
					createdEditor = editorCreating;
					thisWizard.setVisible(false);
				}
				else
				{
					JOptionPane.showMessageDialog(thisWizard, "You must enter text or select a variable.", "Nothing Entered or Selected", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		next.setText("Finish");
		
		validate();
		repaint();
	}
	
	/**
	 * Same layout as textValue, but the literal comes from a three-entry combo box and the
	 * variables are those of type "True/False".
	 */
	private void booleanValue(final JComboBox selector)
	{
		selector.setEnabled(false);
		message.setText("    Select the value or the variable you want to change the value to be.");
		JPanel entryPanel = new JPanel();
		entryPanel.setAlignmentX(0.0f);
		entryPanel.setPreferredSize(new Dimension(100, 75));
		// The null first element is the blank choice, so index 0 means no literal was picked and
		// indexes 1 and 2 mean true and false.
		final Boolean[] trueFalse = { null, true, false };
		final JComboBox booleanSelector = new JComboBox(trueFalse);
		booleanSelector.setPreferredSize(new Dimension(100, 25));
		ArrayList boolVariables = new ArrayList(0);
		for (int i = 0; i < allFragmentVars.size(); i++)
		{
			if (((TraitTemplate)allFragmentVars.get(i)).getType().equals("True/False"))
				boolVariables.add(allFragmentVars.get(i));
		}
		
		String[] options = new String[boolVariables.size()+1];
		options[0] = "";
		for (int i = 0; i < boolVariables.size(); i++)
			options[i+1] = ((TraitTemplate) boolVariables.get(i)).getName();
			
		final JComboBox varEntry = new JComboBox(options);
		varEntry.setPreferredSize(new Dimension(100, 25));
		
		entryPanel.add(booleanSelector);
		entryPanel.add(varEntry);
		editable.add(entryPanel);
		
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				if (editorCreating.getTrait() != null)
				{
					next.setText("Next ->");
					thisWizard.traitEdit();
				}
			}
		});
		
		listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Boolean operandBoolean = (Boolean) booleanSelector.getSelectedItem();
				String selectedVar = (String) varEntry.getSelectedItem();
				// As with text, a chosen variable takes precedence; otherwise a literal is used
				// only when the index is above 0, so true and false are both accepted.
				if (!(selectedVar.equals("")))
				{
					editorCreating.setValue(selectedVar);
					editorCreating.setIsVariable(true);
					createdEditor = editorCreating;
					thisWizard.setVisible(false);
				}
				else if (booleanSelector.getSelectedIndex() > 0)
				{
					editorCreating.setValue(operandBoolean);
					editorCreating.setIsVariable(false);
					createdEditor = editorCreating;
					thisWizard.setVisible(false);
				}
				else
				{
					JOptionPane.showMessageDialog(thisWizard, "You must select a value.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		next.setText("Finish");
		
		validate();
		repaint();
	}
	
	/**
	 * Asks for the number used by a trait change or by a valued relationship add or change. The
	 * selector passed in is locked, either the trait selector or the target selector from
	 * pickTarget.
	 */
	private void numberValue(final JComboBox selector)
	{
		selector.setEnabled(false);
		message.setText("    Enter the number or select the variable you want to change the value to be.");
		JPanel entryPanel = new JPanel();
		entryPanel.setAlignmentX(0.0f);
		entryPanel.setPreferredSize(new Dimension(100, 75));
		
		// A JSpinner built without a model uses a SpinnerNumberModel starting at 0. The pattern
		// groups thousands and shows at most one decimal, so 1234 displays as "1,234".
		final JSpinner numberEntry = new JSpinner();
		JSpinner.NumberEditor ne = new JSpinner.NumberEditor(numberEntry, "#,##0.#");
		numberEntry.setEditor(ne);
		
		numberEntry.setPreferredSize(new Dimension(100, 25));
		// Only variables of type "Number" are offered as alternatives to the literal.
		ArrayList numVariables = new ArrayList(0);
		for (int i = 0; i < allFragmentVars.size(); i++)
		{
			if (((TraitTemplate)allFragmentVars.get(i)).getType().equals("Number"))
				numVariables.add(allFragmentVars.get(i));
		}
		
		String[] options = new String[numVariables.size()+1];
		options[0] = "";
		for (int i = 0; i < numVariables.size(); i++)
			options[i+1] = ((TraitTemplate) numVariables.get(i)).getName();
			
		final JComboBox varEntry = new JComboBox(options);
		varEntry.setPreferredSize(new Dimension(100, 25));
		
		entryPanel.add(numberEntry);
		entryPanel.add(varEntry);
		editable.add(entryPanel);
		
		ActionListener[] listeners = back.getActionListeners();
		back.removeActionListener(listeners[0]);
		back.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				// The trait check comes first, so on a trait path Back goes to traitEdit. On a
				// relationship path the entry panel and target selector are removed before
				// pickTarget rebuilds the target chooser below the relationship selector.
				if (editorCreating.getTrait() != null)
				{
					next.setText("Next ->");
					thisWizard.traitEdit();
				}
				else if (editorCreating.getRelationship() != null)
				{
					editable.remove(entryPanel);
					editable.remove(selector);
					next.setText("Next ->");
					thisWizard.pickTarget(varEntry);
				}
			}
		});
		
		listeners = next.getActionListeners();
		next.removeActionListener(listeners[0]);
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Number operandNumber = (Number) numberEntry.getValue();
				String selectedVar = (String) varEntry.getSelectedItem();
				// A selected variable takes precedence over the spinner. Otherwise the spinner
				// value is stored as a literal with isVariable false, so a value left untouched at
				// 0 is stored as 0.
				if (!(selectedVar.equals("")))
				{
					editorCreating.setValue(selectedVar);
					editorCreating.setIsVariable(true);
					createdEditor = editorCreating;
					thisWizard.setVisible(false);
				}
				else if (operandNumber != null)
				{
					editorCreating.setValue(operandNumber);
					editorCreating.setIsVariable(false);
					createdEditor = editorCreating;
					thisWizard.setVisible(false);
				}
				else
				{
					JOptionPane.showMessageDialog(thisWizard, "You must enter a number to test against.", "Nothing Entered", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		next.setText("Finish");
		
		validate();
		repaint();
	}
	
    /**
     * Returns the editor assigned by a finishing step, or null if the wizard was cancelled or
     * closed before one ran.
     */
    public ObjectEditor getObjectEditor()
    {
    	return createdEditor;
	}
}
