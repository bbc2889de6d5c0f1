import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * A directed link from an owner RelatableObject to a target, either definitive or carrying a
 * numeric strength; serialized, so field changes affect saved data.
 */
public class Relationship implements Serializable
{
	/**
	 * Fixed so that saved relationships still deserialize after compatible edits to this class.
	 */
	static final long		serialVersionUID	= -1940739267782872719L;
	String					name;			// The relationship's name (aka description), e.g. "Brother", "Smells to"
	boolean					hasStrength;	// Whether the relationship has a numeric value or not
	int						value;			// The relationship value (if any)
	RelatableObject			owner;			// The RelatableObject that has this relationship to another RelatableObject
	RelatableObject			target;			// The RelatableObject to which this relationship connects

	public Relationship(String	newName,
						boolean newStrength,
						RelatableObject	newOwner)
	{
		name = newName;
		hasStrength = newStrength;
		// Without strength the value is forced to 0, so toString and getValue never show a stale
		// number; with strength it stays at its default 0 until setValue is called.
		if (!hasStrength)
			value = 0;
		owner = newOwner;
	}
	
	public String getName()
	{
		return name;
	}

	public RelatableObject getOwner()
	{
		return owner;
	}

	public RelatableObject getTarget()
	{
		return target;
	}
	
	public String getTargetName()
	{
		// Target is unset until setTarget is called, so this throws a NullPointerException on a
		// relationship that has no target yet.
		return target.getName();
	}

	public int getValue()
	{
		return value;
	}

	public boolean hasStrengthQuality()
	{
		return hasStrength;
	}

	public void setName(String newName)
	{
		name = newName;
	}

	public void setTarget(RelatableObject newTarget)
	{
		target = newTarget;
	}
	
	public void setType(boolean newStrength)
	{
		hasStrength = newStrength;
		// Switching to definitive discards the old value; switching back to strength leaves it at
		// 0 rather than restoring it.
		if (!hasStrength)
			value = 0;
	}

	public void setValue(int v)
	{
		value = v;
	}

	public String toString()
	{
		String tempString;
		// For example, a strength relationship "Loves" with value 3 reads "Strength: 3    Loves".
		if (hasStrength)
			tempString = "Strength: " + value + "    ";
		else
			tempString = "Definitive    ";
		tempString += name;
		return tempString;
	}
	
	/**
	 * Displays a dialog with pre-set relationship that the user might want to add to a particular
	 * template.
	 * @param parent			The parent of the dialog to be displayed
	 * @param parentTemplate	The Template we're checking relationships for
	 * @param relsTable			The table that holds the currently associated relationships
	 */
	public static void displayRelationships(JFrame parent,
											Template parentTemplate,
										 final JTable relsTable)
	{
		// Build the dialog and view panels
		final JDialog disp = new JDialog(parent, "Add Relationships", true);
		JLabel message = new JLabel("    Select the relationships to add.");
		JPanel contents = new JPanel(new BorderLayout());	// Holds the RelatableObject info
		JPanel editable = new JPanel();
		final JPanel buttons = new JPanel();
		buttons.setPreferredSize(new Dimension(300, 50));
		
		// Gets the possible relationships
		Object[] tempArray = parentTemplate.getRelationships().toArray();
		// Row i holds the name and the hasValue flag of the i-th template, so selected row indices
		// map straight back to this array.
		final Object[][] possibleRelationshipTemplates = new Object[tempArray.length][2];
		for (int i = 0; i < tempArray.length; i++)
		{
			possibleRelationshipTemplates[i][0] = ((RelationshipTemplate) (tempArray[i])).getName();
			boolean tempBool = ((RelationshipTemplate) (tempArray[i])).hasValue();
			possibleRelationshipTemplates[i][1] = new Boolean(tempBool);
		}
		
		// Create the table
		String[] columnNames = {"Name", "Qualitative"};
		final JTable possibleRelationships = new JTable(new PredefinedTableModel(possibleRelationshipTemplates, columnNames));
		
		// Resize the columns
		TableColumn column = null;
		// Column 1 is the narrower flag column; the two widths sum to 175 against a 200-wide
		// scroll pane.
		for (int col = 0; col < 2; col++)
		{
			column = possibleRelationships.getColumnModel().getColumn(col);
			if (col == 1)
				column.setPreferredWidth(60);
			else
				column.setPreferredWidth(115);
		}

		JScrollPane scrollRelationships = new JScrollPane(possibleRelationships);
		scrollRelationships.setPreferredSize(new Dimension(200,250));
		editable.add(scrollRelationships);

		// Build the OK and Cancel buttons
		JButton okay = new JButton("OK");
		okay.addActionListener(
				new ActionListener()
				{
					// What happens when ok is clicked?
					public void actionPerformed(ActionEvent e)
					{
						// Add the selected relationships to the relationshipsTable
						int[] selectedRelationships = possibleRelationships.getSelectedRows();
						for (int i = 0; i < selectedRelationships.length; i++)
						{
							// Selection indices are used as row indices directly, which holds only
							// while the table is neither sorted nor filtered.
							boolean type = ((Boolean) possibleRelationshipTemplates[selectedRelationships[i]][1]).booleanValue();
							((RelationshipTableModel) relsTable.getModel()).addRow((String) possibleRelationshipTemplates[selectedRelationships[i]][0], type);
						}
						disp.dispose();
					}
				}
		);
		disp.setSize(300, 400);
		disp.setLocationRelativeTo(parent);
		// Closing from the window frame disposes the dialog without adding anything, the same as
		// Cancel.
		disp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		message.setPreferredSize(new Dimension(100, 50));
		contents.add(message, BorderLayout.NORTH);
		buttons.add(okay);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(
				new ActionListener()
				{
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
