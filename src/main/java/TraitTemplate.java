import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Only a trait's name and type, with no value. toString gives just the name, so lists show the
 * name alone.
 */
public class TraitTemplate implements Serializable
{
	/** Auto-generated serial version ID */
	static final long serialVersionUID = 2307716385315870094L;
	String name;
	String type;
	
	public TraitTemplate(String n, String t)
	{
		name = n;
		type = t;
	}
	
	//Getters and setters
	public String getName()
	{
		return name;
	}
	public String getType()
	{
		return type;
	}
	public void setName(String n)
	{
		name = n;
	}
	public void setType(String t)
	{
		type = t;
	}
	public String toString()
	{
		return name;
	}
	
	/**Brings up a dialog that allows the user to select example traits of the given
	 * object that can then be added to the template (these example traits also
	 * change based on the object to which it is added).
	 * 
	 * @param parent The window to appear over when the dialog is brought up
	 * @param templateParent The <code><i>Template</i></code> the traits would
	 * 			be added to
	 * @param traitsTable The table displaying all of the traits (so that it can
	 * 			be updated once one of the traits is added)
	 */
	public static void displayDefaults(final JDialog parent,
		final Template templateParent,
		final JTable traitsTable)
	{
		//Create the window into which the selections will be made
		final JDialog disp = new JDialog(parent,"Add Example Traits",true);
		JLabel message = new JLabel("    Select the example traits to add.");
		JPanel contents = new JPanel(new BorderLayout());
		JPanel editable = new JPanel();
		JPanel buttons = new JPanel();
		buttons.setPreferredSize(new Dimension(300, 50));
		
		//Add the table to display these traits.
		String[] columnNames = {"Name", "Type"};
		// Assigned exactly once on every branch, so it is effectively final and the Add Selected
		// listener can read it.
		String[][] defaultTraitTemplates;
		final JTable defaultTraits;
		// The examples depend on the template's subclass. Any other template gets one blank row in
		// a plain JTable instead of a PredefinedTableModel.
		if(templateParent instanceof CharacterTemplate)
		{
			defaultTraitTemplates = 
				new String[][]{	{"Last Name","Text"},
								{"Age","Number"},
								{"Gender","True/False"},
								{"Wealth","Number"}
								};
			defaultTraits = new JTable(new PredefinedTableModel(defaultTraitTemplates, columnNames));
		}
		else if(templateParent instanceof SettingTemplate)
		{
			defaultTraitTemplates = 
											new String[][]{ {"Outside","True/False"},
															{"Exits","Number"},
															{"Swimming","True/False"},
															{"Carpeted","True/False"}
															};
			defaultTraits = new JTable(new PredefinedTableModel(defaultTraitTemplates, columnNames));
		}
		else if(templateParent instanceof StoryEventTemplate)
		{
			defaultTraitTemplates = 
				new String[][]{	{"Initiator","Text"},
								{"Target","Text"},
								{"Strength","Number"},
								{"TimesHappened","Number"}
								};
			defaultTraits = new JTable(new PredefinedTableModel(defaultTraitTemplates, columnNames));
		}
		else
		{defaultTraitTemplates = new String[][]{	{"", ""}}; defaultTraits = new JTable(defaultTraitTemplates, columnNames);}
		
		TableColumn column = null;
		// Both kinds of table built above have exactly two columns; Name gets the wider one.
		for(int i=0; i<2; i++)
		{
			column = defaultTraits.getColumnModel().getColumn(i);
			if (i == 1) 
			{column.setPreferredWidth(60);}
			else 
			{column.setPreferredWidth(115);}
		}
		JScrollPane scrollTraits = new JScrollPane(defaultTraits);
		scrollTraits.setPreferredSize(new Dimension(200, 250));
		editable.add(scrollTraits);
		
		//Add the "Add Selected" and Cancel buttons
		JButton okay = new JButton("Add Selected");
		okay.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				//Get the selected rows and add traits corresponding to them
				int[] selectedTraits = defaultTraits.getSelectedRows();
				// getSelectedRows returns rows in increasing order. Each row index is used
				// directly as an index into defaultTraitTemplates, so the table's row order must
				// match the array.
				for(int i=0;i<selectedTraits.length;i++)
				{
					((TraitTemplateTableModel)(traitsTable.getModel())).addPredefined(
							(defaultTraitTemplates[selectedTraits[i]])[0],
							(defaultTraitTemplates[selectedTraits[i]])[1]);
					//Must add to Template as well.
					templateParent.addTrait((defaultTraitTemplates[selectedTraits[i]])[0],
											(defaultTraitTemplates[selectedTraits[i]])[1]);
				}
				// Closes even when no row is selected, and then nothing is added.
				disp.dispose();
			}
		});
		disp.setSize(300, 400);
		disp.setLocationRelativeTo(parent);
		disp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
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
		
		disp.validate();
		// Modal, so this blocks until Add Selected, Cancel or close disposes the dialog.
		disp.setVisible(true);
		
		
	}
}
