import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.table.TableModel;

/**
 * The type dialogs of environments and plot point types, built the way CharacterTemplate builds
 * the character ones: a modal dialog, 260 by 560, with one column (a bold heading, a table and its
 * buttons) over a row of closing buttons. The trait-type dialog is built here whole, since
 * environments and plot point types differ in it only by their words and by which objects follow
 * the types.
 */
public class TypeDialog
{
    /**
     * A modal trait-type dialog over the template's own traits list, as
     * CharacterTemplate.displayTraitTemplates shows a character's. New, Examples and Delete change
     * the template; every object in followers gets or loses a trait with each row added or
     * deleted, so its trait indices stay those of the template. The rows the table keeps locked
     * (Name, and a plot point type's Creation Time) cannot be deleted. OK refreshes the trait table
     * of edited, when there is one, and closes; closing with the window button skips that.
     */
    public static void displayTraitTypes(Window parent, String title, String heading, final String item, final Template template, final ArrayList traits, final ArrayList followers, final RelatableObject edited, final StorySpace storySpace)
    {
	final JDialog traitTempDisp = new JDialog(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
	JPanel traitList = newColumn(heading);

	// The trait table edits the template's own traits list, and the type column uses a combo box
	// limited to Text, Number and True/False.
	final JTable traList = newTable(new TraitTemplateTableModel(traits, template), 115, ListSelectionModel.SINGLE_SELECTION);
	String[] options = { "Text", "Number", "True/False" };
	TableColumn column = traList.getColumnModel().getColumn(1);
	column.setPreferredWidth(60);
	column.setCellEditor(new DefaultCellEditor(new JComboBox(options)));
	traitList.add(newScroll(traList));

	addButton(traitList, "New", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ((TraitTemplateTableModel)traList.getModel()).addRow(traits);
		    // The table model appends its own default row, so every follower gets a matching
		    // "New Trait" of type "Text".
		    for (int j=0; j<followers.size(); j++)
			((RelatableObject)followers.get(j)).addTrait("New Trait", "Text");
		}
	    });
	addButton(traitList, "Examples", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    TraitTemplate.displayDefaults(traitTempDisp, template, traList);
		}
	    });
	addButton(traitList, "Delete", 0, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    int curr = traList.getSelectedRow();
		    if (curr == -1)
			return;
		    // The rows the table will not edit are the locked ones; without this guard the Name
		    // row would remove template trait -1.
		    if (!traList.getModel().isCellEditable(curr, 0))
			{
			    JOptionPane.showMessageDialog(traitTempDisp, "You cannot delete that " + item.toLowerCase() + ".", "Locked " + item, JOptionPane.WARNING_MESSAGE);
			    return;
			}
		    int confirmDelete = JOptionPane.showConfirmDialog(traitTempDisp, "Do you want to delete this " + item.toLowerCase() + "?", "Delete " + item, JOptionPane.YES_NO_OPTION);
		    if (confirmDelete != JOptionPane.YES_OPTION)
			return;
		    ((TraitTemplateTableModel)traList.getModel()).removeRow(curr, traits);
		    for (int j=0; j<followers.size(); j++)
			((RelatableObject)followers.get(j)).removeTrait(curr-1);//-1 for pre-made Name Trait
		}
	    });

	JPanel okayButtonPanel = new JPanel();
	addButton(okayButtonPanel, "OK", 150, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    if (edited != null)
			edited.updateTraitVisibleList(storySpace);
		    traitTempDisp.dispose();
		}
	    });
	show(traitTempDisp, parent, traitList, okayButtonPanel);
    }

    /**
     * Adds a button to the panel. A width other than 0 makes it one of the dialog's closing
     * buttons, 28 high.
     */
    static void addButton(JPanel panel, String text, int width, ActionListener listener)
    {
	JButton button = new JButton(text);
	button.addActionListener(listener);
	if (width != 0)
	    {
		button.setPreferredSize(new Dimension(width, 28));
		button.setOpaque(false);
	    }
	panel.add(button);
    }

    /** A column of a type dialog, headed by a bold title. */
    static JPanel newColumn(String heading)
    {
	JPanel list = new JPanel();
	JLabel temp = new JLabel(heading);
	temp.setFont(temp.getFont().deriveFont(Font.BOLD, 18));
	list.add(temp);
	return list;
    }

    /**
     * A table of types whose first column is nameWidth wide. Pending cell edits are committed when
     * the table loses focus, so text typed before pressing a button is not lost.
     */
    static JTable newTable(TableModel model, int nameWidth, int selectionMode)
    {
	JTable table = new JTable(model);
	table.getColumnModel().getColumn(0).setPreferredWidth(nameWidth);
	table.setSelectionMode(selectionMode);
	table.setShowVerticalLines(true);
	table.setColumnSelectionAllowed(false);
	table.setRowSelectionAllowed(true);
	table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	return table;
    }

    static JScrollPane newScroll(JTable table)
    {
	JScrollPane scroll = new JScrollPane(table);
	scroll.setPreferredSize(new Dimension(200, 400));
	return scroll;
    }

    /**
     * Lays the column over the buttons and shows the dialog over parent. The dialog is modal, so
     * this blocks until it is disposed.
     */
    static void show(JDialog dialog, Window parent, JPanel column, JPanel buttons)
    {
	JPanel topLevelDisp = new JPanel(new BorderLayout());
	JPanel disp = new JPanel(new GridLayout(1, 1));
	disp.setPreferredSize(new Dimension(260, 560));
	disp.add(column);
	topLevelDisp.add(disp, BorderLayout.CENTER);
	topLevelDisp.add(buttons, BorderLayout.SOUTH);
	dialog.setContentPane(topLevelDisp);
	dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	dialog.setSize(260, 560);
	dialog.setLocationRelativeTo(parent);
	dialog.setResizable(false);
	dialog.setVisible(true);
    }
}
