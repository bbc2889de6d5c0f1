/*
 * Holds an author goal as a name plus an ordered list of TraitTemplate parameters, and offers a
 * modal dialog for editing those parameters. The dialog gives the same list to an
 * ArgumentTableModel. It offers five fixed types plus one plot-point type per potential story
 * event of the current story space. It closes only once no two parameters share a name. Because
 * the dialog is modal, display returns only after it closes, and a null result means the user
 * cancelled a first-time creation.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class AuthorGoal implements Serializable{

	static final long serialVersionUID = 8176405919188857115L;
	String name;
	ArrayList arguments; // These are TraitTemplates, used because we need name/type data only
	
	public AuthorGoal(String n){
		name = n;
		arguments = new ArrayList(0);
	}
	
	/**
	 * Adds a parameter unless one with the same name exists; a clash is ignored silently, so the
	 * caller cannot tell whether the add happened.
	 */
	public void addArgument(String name, String type){
		// Look for a duplicate name
		boolean nameUsed = false;
		for (int i = 0; i < arguments.size(); i++){
			if (name.equals(((TraitTemplate) (arguments.get(i))).getName())){
				nameUsed = true;
			}
		}
		if (!nameUsed){
			arguments.add(new TraitTemplate(name, type));
		}
	}
	
	/**
	 * Compares every pair of list entries by name, O(n²). Entries are told apart by identity, so
	 * an entry never matches itself, but two separate templates with the same name return true at
	 * the first clash found. An empty or one-entry list gives false.
	 */
	public boolean duplicateParameterNames(){
		// Check parameter names to see if two or more are identical
		for (Iterator i = arguments.iterator(); i.hasNext(); ){
			TraitTemplate param1 = (TraitTemplate) i.next();
			for (Iterator j = arguments.iterator(); j.hasNext(); ){
				TraitTemplate param2 = (TraitTemplate) j.next();
				if (param1 != param2){
					if (param1.getName().equals(param2.getName())){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public String getGoal(){
		return name;
	}
	
	public ArrayList getArguments(){
		return arguments;
	}
	
	public void setGoal(String n){
		name = n;
	}
	
	/**
	 * The index must be within the argument list, otherwise ArrayList throws
	 * IndexOutOfBoundsException; the same holds for setTraitType below.
	 */
	public void setTraitName(String name, int index){
		((TraitTemplate) (arguments.get(index))).setName(name);
	}
	
	public void setTraitType(String type, int index){
		((TraitTemplate) (arguments.get(index))).setType(type);
	}
	
	/**
	 * Starts with the goal name and, only when there are parameters, adds ", Parameters: "
	 * followed by each parameter's own toString and its type in parentheses, comma-separated; two
	 * parameters typed Number and Text give name, Parameters: p1 (Number), p2 (Text).
	 */
	public String toString(){
		String disp = name;
		if (arguments.size()>0){
			disp += ", Parameters: ";
		}
		for (int i = 0; i < arguments.size(); i++){
			disp = disp + ((TraitTemplate) arguments.get(i)).toString();
			disp = disp + " (" + ((TraitTemplate) arguments.get(i)).getType() + ")";
			if (i != arguments.size() -1){
				disp += ", ";
			}
		}
		return disp;
	}
	
	/**
	 * Builds and shows the modal editor. standAloneEditor decides whether closing also rebuilds
	 * the parent fragment view, and initialCreation adds a Cancel button that can discard the
	 * goal. parentsParent must have a current story space, because the type list is read from it.
	 */
	public AuthorGoal display(final JFrame parent, final PlotFragment parentFragment, final WideRuled parentsParent, final boolean standAloneEditor, boolean initialCreation){
		final AuthorGoal thisGoal = this;
		final JDialog authorGoalDisp = new JDialog(parent,"Author Goal: " + name, true);
		authorGoalDisp.addWindowListener(new WindowAdapter(){
			// Runs on every close request, apart from the duplicate-name check in the second
			// listener, so when not standalone the parent frame is disposed and the fragment
			// redisplayed.
			public void windowClosing(WindowEvent e){
				// If closed, make sure view returns to parent
				if (!standAloneEditor){
					parent.dispose();
					parentFragment.display(parentsParent);
				} 					
			}
		});
		JPanel disp = new JPanel();
		disp.setPreferredSize(new Dimension (300,600));
		
		// Put in the author goal name
		Icon authorGoalIcon = new ImageIcon(StorySpace.class.getResource("icons/AuthorGoals2.gif"));
		JLabel authorGoalLabel = new JLabel(" " + name, authorGoalIcon, SwingConstants.CENTER);
		authorGoalLabel.setFont(authorGoalLabel.getFont().deriveFont(Font.BOLD, 20.0f));
		disp.add(authorGoalLabel);
		
		// Set up the panel for other elements
		JPanel contentPanel = new JPanel();
		// Heading
		JLabel temp = new JLabel("Edit Parameters");
		temp.setFont(temp.getFont().deriveFont(Font.BOLD,18.0f));
		contentPanel.add(temp);
		// Set up a table to hold parameters
		final JTable argList = new JTable(new ArgumentTableModel(arguments,thisGoal));
		// Set up the second column (type) as a combobox
		ArrayList potentialStoryEvents = parentsParent.getCurrStorySpace().getPotentialStoryEvents();
		// The five fixed types come first, then one "Plot Point (name)" entry per potential story
		// event; with two events the array holds seven options, and the events sit at indices 5
		// and 6.
		String options[] = new String[potentialStoryEvents.size()+5];
		options[0] = "Text";
		options[1] = "Number";
		options[2] = "True/False";
		options[3] = "Character";
		options[4] = "Environment";
		for (int i = 0; i < potentialStoryEvents.size(); i++){
			options[i+5] = "Plot Point (" + ((StoryEventTemplate) potentialStoryEvents.get(i)).getName() + ")";
		}
		final JComboBox typeEntry = new JComboBox(options); 
		typeEntry.setSelectedIndex(0);
		TableColumn column = null;
		// Only the type column (index 1) gets the combo box editor; column 0 keeps the table's
		// default text editor for names.
		for (int i = 0; i < 2; i++){
			column = argList.getColumnModel().getColumn(i);
			if (i == 1){
				column.setCellEditor(new DefaultCellEditor(typeEntry));
			}
		}
		argList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		argList.setShowVerticalLines(true);
		argList.setColumnSelectionAllowed(false);
		argList.setRowSelectionAllowed(true);
		// Stops an edit in progress when focus leaves the table, for example on a click on OK, so
		// the typed value reaches the model before the duplicate-name check runs.
		argList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		JScrollPane argScroll = new JScrollPane(argList);
		argScroll.setPreferredSize(new Dimension(270,420));
		contentPanel.add(argScroll);
		// Add a button for making new parameters
		JButton newTra = new JButton ("New");
		newTra.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				((ArgumentTableModel) argList.getModel()).addRow();
				((ArgumentTableModel) argList.getModel()).setValueAt("New Parameter", ((ArgumentTableModel) argList.getModel()).getRowCount() - 1, 0);
				((ArgumentTableModel) argList.getModel()).setValueAt("Text", ((ArgumentTableModel) argList.getModel()).getRowCount() - 1, 1);
				argList.validate();
			}
		});
		contentPanel.add(Box.createRigidArea(new Dimension(40,10)));
		contentPanel.add(newTra);
		// And for deleting parameters
		JButton deleteTra = new JButton ("Delete");
		deleteTra.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int curr = argList.getSelectedRow();
				if (curr != -1){
					int confirmDelete = JOptionPane.showConfirmDialog(authorGoalDisp,"Do you want to delete this argument?", "Delete Argument", JOptionPane.YES_NO_OPTION);
					if (confirmDelete == JOptionPane.YES_OPTION){
						((ArgumentTableModel)argList.getModel()).removeRow(curr);
					}					
				} else {
					JOptionPane.showMessageDialog(authorGoalDisp,"You must select an argument to delete.","Nothing Selected",JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		contentPanel.add(deleteTra);	        
		
		// Add buttons for moving ahead
		if (initialCreation) {
			// First-time creation gets both OK and Cancel; OK refuses to close while parameter
			// names clash.
			JButton okayButton = new JButton("OK");
			 okayButton.addActionListener(new ActionListener(){
			 	public void actionPerformed(ActionEvent e){
			 		boolean conflicts = duplicateParameterNames();
			 		if (conflicts){
			 			JOptionPane.showMessageDialog(authorGoalDisp, "Two or more author goal parameters have duplicate names. Please change these conflicting names.", "Conflicting Author Goal Parameter Names", JOptionPane.ERROR_MESSAGE);
			 		} else {
			 			authorGoalDisp.setVisible(false);
			 			authorGoalDisp.dispose();			 			
			 		}
			 	}
			 	
			 });
			 okayButton.setSize(85,28);
			 okayButton.setPreferredSize(new Dimension(85,28));
			 okayButton.setOpaque(false);		
			 contentPanel.add(Box.createRigidArea(new Dimension(40,10)));
			 contentPanel.add(okayButton);
			 JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener(){
				 	public void actionPerformed(ActionEvent e){
			    		// A null name is the signal read after the modal dialog returns; it makes
			    		// display return null so the caller can drop the new goal.
			    		thisGoal.name = null;				 			
			 			authorGoalDisp.setVisible(false);
			 			authorGoalDisp.dispose();			 			
				 	}					
				});
			 cancelButton.setSize(85,28);
			 cancelButton.setPreferredSize(new Dimension(85,28));
			 cancelButton.setOpaque(false);		
			 contentPanel.add(cancelButton);
		} else {
			// When editing an existing goal there is no Cancel, so the only ways out are this OK
			// or the window close, and both are guarded by the duplicate check.
			JButton okayButton = new JButton("OK");
			okayButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					boolean conflicts = duplicateParameterNames();
			 		if (conflicts){
			 			JOptionPane.showMessageDialog(authorGoalDisp, "Two or more author goal parameters have duplicate names. Please change these conflicting names.", "Conflicting Author Goal Parameter Names", JOptionPane.ERROR_MESSAGE);
			 		} else {
						authorGoalDisp.setVisible(false);
						authorGoalDisp.dispose();
					}
				}
			});
			okayButton.setSize(100,28);
			okayButton.setPreferredSize(new Dimension(150,28));
			okayButton.setOpaque(false);
			contentPanel.add(Box.createRigidArea(new Dimension(40,10)));
			contentPanel.add(okayButton);
		}
		
		contentPanel.setPreferredSize(new Dimension(300,600));
		contentPanel.revalidate();
		disp.add(contentPanel);
		authorGoalDisp.setContentPane(disp);
		// The window closes only through the listener below, which refuses while duplicate names
		// exist.
		authorGoalDisp.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		authorGoalDisp.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				boolean conflicts = duplicateParameterNames();
		 		if (conflicts){
		 			JOptionPane.showMessageDialog(authorGoalDisp, "Two or more author goal parameters have duplicate names. Please change these conflicting names.", "Conflicting Author Goal Parameter Names", JOptionPane.ERROR_MESSAGE);
		 		} else {
					authorGoalDisp.setVisible(false);
					authorGoalDisp.dispose();
				}
		 	}					
		});
		authorGoalDisp.setSize(300, 600);
		authorGoalDisp.setResizable(false);
		authorGoalDisp.setLocationRelativeTo(parent);
		// For a modal dialog this call blocks until the dialog is disposed, so the code after it
		// sees the final value of name.
		authorGoalDisp.setVisible(true);
		
		if (name == null){
			return null;
		}
		return this;
		
		
	}
	
}
