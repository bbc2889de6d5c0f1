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
 * Serializable pair of a relationship name and whether relationships made from it carry a numeric
 * strength.
 */
public class RelationshipTemplate implements Serializable
{
	/**
	 * Fixed so that saved templates still deserialize after compatible edits to this class.
	 */
	static final long	serialVersionUID	= 5729419878516037590L;
	String				name;
	boolean				value;
	
	public RelationshipTemplate(String newName, boolean newValue)
	{
		name = newName;
		value = newValue;
	}
	
	public String getName()
	{
		return name;
	}
	
	public boolean hasValue()
	{
		return value;
	}
	
	public void setName(String newName)
	{
		name = newName;
	}
	
	public void setType(boolean newValue)
	{
		value = newValue;
	}
	
	public String toString()
	{
		return name;
	}
	
	/**
	 * Displays a dialog with pre-set example relationships that the user
	 * could add to the current one, based on what kind of template it is.
	 * @param parent
	 *            The JDialog parent of the dialog to be displayed
	 * @param templateParent
	 * 			The Template whose kind decides the example relationships
	 * @param relationshipsTable
	 *            The table that holds the currently associated relationships
	 */
	public static void displayDefaults(JDialog parent,
									   Template templateParent,
									   final JTable relationshipsTable)
	{
		// Build the dialog and view panels
		final JDialog disp = new JDialog(parent, "Add Example Relationships", true);
		JLabel message = new JLabel("    Select the example relationships to add.");
		JPanel contents = new JPanel(new BorderLayout()); // Holds the info
		JPanel editable = new JPanel();
		final JPanel buttons = new JPanel();
		buttons.setPreferredSize(new Dimension(300, 50));
		
		// Table that holds the default relationships
		final String[] columnNames = {"Name"};
		final Object[][] defaultRelationshipTemplates;
		final JTable defaultRelationships;
		// Character examples all carry strength (TRUE); setting examples are all definitive
		// (FALSE).
		if (templateParent instanceof CharacterTemplate)
		{
			// Makes the table hold the default relationships for Characters
			Object[][] temp = { {"Husband", Boolean.TRUE}, {"Wife", Boolean.TRUE},
						{"Father", Boolean.TRUE}, {"Mother", Boolean.TRUE},
						{"Daughter", Boolean.TRUE}, {"Son", Boolean.TRUE},
						{"Angry With", Boolean.TRUE}, {"Loves", Boolean.TRUE} };
			defaultRelationshipTemplates = temp;
			defaultRelationships = new JTable(new PredefinedTableModel(defaultRelationshipTemplates, columnNames));
		}
		else if (templateParent instanceof SettingTemplate)
		{
			// Makes the table hold the default relationships for Settings
			Object[][] temp = { {"Door", Boolean.FALSE}, {"North", Boolean.FALSE},
						{"South", Boolean.FALSE}, {"East", Boolean.FALSE},
						{"West", Boolean.FALSE} };
			defaultRelationshipTemplates = temp;
			defaultRelationships = new JTable(new PredefinedTableModel(defaultRelationshipTemplates, columnNames));
		}
		else
		{
			// We don't recognize this type of Template, so make it empty
			String[][] temp = { {"", ""} };
			// This array has only one column, so pressing Add Selected with its row selected
			// throws ArrayIndexOutOfBoundsException on index 1.
			defaultRelationshipTemplates = temp;
			defaultRelationships = new JTable(temp, columnNames);
		}
		
		// Resize the columns
		TableColumn column = null;
		// The table shows only the "Name" column, so only index 0 exists and the i == 1 branch
		// never runs.
		for (int i = 0; i < 1; i++)
		{
			column = defaultRelationships.getColumnModel().getColumn(i);
			if (i == 1)
				column.setPreferredWidth(70);
			else
				column.setPreferredWidth(105);
		}
		
		// Make sure we can scroll the table
		JScrollPane scrollRelationships = new JScrollPane(defaultRelationships);
		scrollRelationships.setPreferredSize(new Dimension(200, 250));
		editable.add(scrollRelationships);

		// Build the Add and Cancel buttons
		JButton okay = new JButton("Add Selected");
		okay.addActionListener(
				new ActionListener()
				{
					/**
					 * What happens when this button is clicked
					 */
					public void actionPerformed(ActionEvent e)
					{
						/*
						 * Add the selected relationships to the
						 * relationshipsTable
						 */
						int[] selectedRelationships = defaultRelationships.getSelectedRows();
						for (int i = 0; i < selectedRelationships.length; i++)
						{
							// The flag in column 1 is kept in the backing array only, not shown,
							// and decides the new template's type.
							boolean type = ((Boolean) defaultRelationshipTemplates[selectedRelationships[i]][1]).booleanValue();
							((RelationshipTemplateTableModel) relationshipsTable.getModel()).addPredefined((String) defaultRelationshipTemplates[selectedRelationships[i]][0],
																																		   type);
						}
						disp.dispose();
					}
				}
		);
		disp.setSize(300, 400);
		disp.setLocationRelativeTo(parent);
		disp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		message.setPreferredSize(new Dimension(100, 50));
		contents.add(message, BorderLayout.NORTH);
		buttons.add(okay);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(
				new ActionListener()
				{
					/**
					 * What happens when this button is clicked
					 */
					public void actionPerformed(ActionEvent e)
					{
						disp.dispose();
					}
				}
		);
		buttons.add(cancel);

		// Finishing the dialog building
		contents.add(editable, BorderLayout.CENTER);
		contents.add(buttons, BorderLayout.SOUTH);
		disp.getContentPane().add(contents);
		disp.validate();

		// Actually display
		disp.setVisible(true);
	}
	
}
