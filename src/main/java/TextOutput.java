import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**This action represents text that should be displayed to the user.  It also
 * supports inserting the values of character variables into the string.
 * 
 */
public class TextOutput implements Serializable
{
	/** Auto-generated serial version ID */
	static final long serialVersionUID = 3678103829441774900L;

	/**
	 * The stored text keeps its <Variable> tokens; execute fills them in on a copy each time it
	 * runs.
	 */
	String text; //The text to output
	/**
	 * Static, and rebuilt by each call to display. Index 0 is blank and index i+1 holds the plain
	 * name shown at combo position i+1, so the Insert Variable listener maps a selection straight
	 * to a name.
	 */
	private static transient String[] textVariableInsertionVars; //Names of the
	//variables that can be inserted into the text of a TextOutput
	/**Creates a new text output action.
	 * 
	 * @param t The text to output to the user.*/
	public TextOutput(String t)
	{
		text = t;
	}
	
	/**Executes this action by outputting the text to a text window in the
	 * <code><i>WideRuled</i></code> class.
	 * 
	 * @param vars The character traits that the text output may involve
	 * @param parent The <code><i>WideRuled</i></code> application window 
	*/
	public void execute(ArrayList vars, WideRuled parent)
	{
		// Substitution works on a local copy, so the stored text keeps its tokens and a later
		// execute uses the values current then.
		String textOut = new String(text);
		// The loop goes on while a '<' is found at or after index. The search goes on right after
		// a value put in for a token, so an empty value or one holding a '<' stops nothing, and a
		// '<' that opens no token is passed over.
		int index = 0;
		
		//Look for <Variables> in the text, and replace with their values
		while(textOut.indexOf("<", index)!=-1)
		{
			index = textOut.indexOf("<",index);
			int endBracketIndex = textOut.indexOf(">", index);
			int nextIndex = textOut.indexOf("<", index+1);
			// A token counts only if its '>' comes before the next '<', so in "<a<b>" the outer
			// '<' is not read as the name "a<b".
			if(endBracketIndex!=-1 && (endBracketIndex<nextIndex || nextIndex==-1)) //String starts w/
				//< and ends with >
			{
				String varToFind = textOut.substring(index+1, endBracketIndex);
				String toReplace = textOut.substring(index, endBracketIndex+1);
				int i = 0; 
				for(i=0;i<vars.size();i++)
				{
					if((((Trait)(vars.get(i))).getName()).equals(varToFind))
					{
						String replacement = 
									(((Trait)(vars.get(i))).getValue()).toString();
						// String.replace swaps every copy of the token, so repeated uses of one
						// variable are all filled in this pass.
						textOut = textOut.replace(toReplace, replacement);
						index += replacement.length();
					}
				}
				// The loop above has no break, so i always equals vars.size() here. When a match
				// was found the token is already gone and this replace changes nothing; otherwise
				// the token becomes a visible not-found note.
				if(i==0 || i==vars.size())
					textOut = textOut.replace(toReplace, 
							"*Variable '"+varToFind+"' not found*");
			}
			else
				index++;
		}
		//When have processed entire string			
		System.out.println("Text Output: "+textOut);
		parent.setTextOutput(textOut);
	}

	/**Returns the text, with newline characters and/or excessive spaces at the
	 * endpoints removed.
	 */
	public String toString()
	{
		// Trimming applies only to this label; the stored text keeps its spaces and newlines.
		return "Display Text: \""+text.trim()+"\"";
	}

	/**Undoes the output of the text to the user.
	 * 
	 * @param vars Not used by this execution (present for consistency with other
	 * 			actions' <code>undo</code> methods)
	 * @param parent The <code><i>WideRuled</i></code> application window
	 */
	public void undo(ArrayList vars, WideRuled parent)
	{
		parent.undoTextOutput();
	}
	
	/**Brings up a dialog for creating a new text output element that will display
	 * text to the user.  The relevant variables are displayed in a drop-down
	 * list so that values may be included with the text when expressed to the user.
	 * 
	 * @param parent The <code><i>WideRuled</i></code> application window
	 * @param parentFragment The <code><i>PlotFragment</i></code> in which the 
	 * 				action is being created. The variables of these objects
	 * 				should be displayed in the drop-down lists.
	 * @param stepsList The list of subgoals/plot point actions in the 
	 * 				<code><i>PlotFragment</i></code>.  The action will be added
	 * 				here once it is created.
	 */
	public static void display(final JFrame parent, final PlotFragment parentFragment,
			final JList stepsList)
	{
		//Create the window that will be used to enter the text
		final JDialog disp = new JDialog(parent, "Create Text Output",true);
		JLabel message = new JLabel("    Enter the text you wish to output.");
		JPanel contents = new JPanel(new BorderLayout());
		final JPanel editable = new JPanel();
		JPanel buttons = new JPanel();
		buttons.setPreferredSize(new Dimension(400, 50));

		//Add the text area into which the text will be entered
		final JTextArea textEntry = new JTextArea();
		textEntry.setFont(message.getFont());
		textEntry.setLineWrap(true);
		textEntry.setWrapStyleWord(true);
		JScrollPane textScroll = new JScrollPane();
		textScroll.setPreferredSize(new Dimension(280, 100));
		textScroll.setViewportView(textEntry);
		editable.add(textScroll);

		//Add the drop-down list for the special "Insert Variable" button
		//This list will also show the type of each variable.
		ArrayList allFragmentVariables = new ArrayList();
		// Drop-down order is goal arguments, then precondition variables, then step variables. A
		// name repeated across these lists appears more than once.
		allFragmentVariables.addAll(parentFragment.getArgsFromGoal());
		allFragmentVariables.addAll(parentFragment.getPreconditionVariables());
		allFragmentVariables.addAll(parentFragment.getStepVariables());
		ArrayList relVariables = new ArrayList(0);
		for(int i=0;i<allFragmentVariables.size();i++)
		{
			// Only Text, Number and True/False variables are offered; variables of any other type
			// never reach the drop-down.
			if(	((TraitTemplate)(allFragmentVariables.get(i))).getType().equals("Text") ||
				((TraitTemplate)(allFragmentVariables.get(i))).getType().equals("Number") ||
				((TraitTemplate)(allFragmentVariables.get(i))).getType().equals("True/False"))
			{
				relVariables.add(allFragmentVariables.get(i));
			}
		}
		String[] prettyOptions;
		textVariableInsertionVars = new String[relVariables.size()+1];
		prettyOptions = new String[relVariables.size()+1];
		textVariableInsertionVars[0] = ""; //So drop-down list has blank at top
		prettyOptions[0] = ""; //also to correspond to the editing vars list
 
		for(int i=0;i<relVariables.size();i++)
		{
			textVariableInsertionVars[i+1] = 
				((TraitTemplate)(relVariables.get(i))).getName();
			prettyOptions[i+1] = ((TraitTemplate)(relVariables.get(i))).getName()+
				" ("+((TraitTemplate)(relVariables.get(i))).getType()+")";
		}
		final JComboBox varList = new JComboBox(prettyOptions);
		varList.setPreferredSize(new Dimension(160,25));
		editable.add(varList);
		JButton insertVar = new JButton("Insert Variable");
		insertVar.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// Index 0 is the blank entry. The name is inserted at the caret, wrapped in the
				// same <> that execute looks for.
				if(varList.getSelectedIndex()>0) //a variable was selected
					textEntry.insert("<"+textVariableInsertionVars[
					varList.getSelectedIndex()] +">", textEntry.getCaret().getDot());
				else
					JOptionPane.showMessageDialog(disp, 
						"You must select a variable to insert.",
						"Nothing Selected", JOptionPane.WARNING_MESSAGE);
			}
		});
		editable.add(insertVar);
		
		//Finally, create the "OK" and Cancel button
		JButton okay = new JButton("OK");
		okay.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only an empty field is refused; text made only of spaces is accepted.
				if(!textEntry.getText().equals("")) //some text was typed
				{
					TextOutput tempText = 
						new TextOutput(textEntry.getText());
					((SubgoalListModel)(stepsList.getModel())).addRow(tempText);
					disp.dispose();
				}
				else
					JOptionPane.showMessageDialog(disp, 
					"You must enter some text to output.",
					"Nothing Entered", JOptionPane.WARNING_MESSAGE);
			}
		});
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
		
		disp.setSize(400, 300);
		disp.setResizable(false);
		disp.setLocationRelativeTo(parent);
		// Closing the window adds nothing, the same as Cancel.
		disp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		message.setPreferredSize(new Dimension(300, 50));
		contents.add(message, BorderLayout.NORTH);
		contents.add(editable, BorderLayout.CENTER);
		contents.add(buttons, BorderLayout.SOUTH);
		disp.getContentPane().add(contents);
		
		//Display the window
		disp.validate();
		// The dialog is modal, so this call blocks until OK, Cancel or close disposes it.
		disp.setVisible(true);
	}
}
