import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A plot fragment step that pursues another author goal. Each parameter of the goal is given the
 * value of one of the fragment's variables of the same type; executing the step runs one of the
 * goal's plot fragments that can take those values.
 */
public class Subgoal implements Serializable
{
    static final long serialVersionUID = 6207195812457313870L;

    /**
     * Subgoal executions in the current generation. WideRuled sets it to 0 before each generation;
     * past MAX_EXEC_DEPTH the user is asked whether to go on.
     */
    public static transient int execDepth = 0;
    private static final int MAX_EXEC_DEPTH = 280;

    /** When set, the undo stacks are cleared at the start of the next execution. */
    public transient boolean firstExecutionTime = false;

    AuthorGoal goal;
    /**
     * Names of the fragment's variables passed to the goal, one per goal parameter and in the
     * parameter order.
     */
    ArrayList parameterVars = new ArrayList(0);

    /**
     * The fragment each successful execution ran and the binding it ran with, latest on top.
     * Executions nest when a fragment reached through this step runs this step again, so undo
     * pops them in reverse order. Transient, so they are null after deserialization until
     * execute or undo makes them.
     */
    private transient Stack<PlotFragment> prevFragments;
    private transient Stack<PlotFragVars> prevBindings;

    public Subgoal()
    {
    }

    public void setGoal(AuthorGoal g)
    {
	goal = g;
    }

    public AuthorGoal getGoal()
    {
	return goal;
    }

    /**
     * The goal, then the variables passed in parentheses, e.g. "Pursue Subgoal: Meet (hero)".
     */
    public String toString()
    {
	String disp = "Pursue Subgoal: " + goal.getGoal();
	if (parameterVars.size() > 0)
	    {
		disp += " (";
		for (int i = 0; i < parameterVars.size(); i++)
		    {
			disp += parameterVars.get(i);
			if (i != parameterVars.size() - 1)
			    disp += ", ";
		    }
		disp += ")";
	    }
	return disp;
    }

    /**
     * Opens a modal dialog that binds each goal parameter to a fragment variable of its type.
     * OK adds this step to the end of the steps list; Cancel or closing the window adds nothing.
     *
     * @param allVars TraitTemplates of the fragment's goal parameters, precondition variables and
     *			step variables
     */
    public void display(JFrame parent, final JList stepsList, ArrayList allVars)
    {
	final Subgoal thisSubgoal = this;
	final ArrayList arguments = goal.getArguments();
	final JDialog disp = new JDialog(parent, "Subgoal: " + goal.getGoal(), true);
	JLabel message = new JLabel("    Choose the variable to pass for each parameter.");
	message.setFont(message.getFont().deriveFont(Font.BOLD));
	JPanel contents = new JPanel(new BorderLayout());
	JPanel editable = new JPanel();
	JPanel buttons = new JPanel();
	buttons.setPreferredSize(new Dimension(300, 50));

	// A row per parameter: its name and type, and a drop-down of the variables of that type.
	// Index 0 of each drop-down is blank, meaning not bound yet.
	final ArrayList varEntries = new ArrayList(0);
	for (int i = 0; i < arguments.size(); i++)
	    {
		TraitTemplate param = (TraitTemplate)arguments.get(i);
		JPanel paramPanel = new JPanel();
		paramPanel.setPreferredSize(new Dimension(370, 30));
		JLabel paramLabel = new JLabel(param.getName() + " (" + param.getType() + "): ");
		paramPanel.add(paramLabel);
		JComboBox varEntry = new JComboBox();
		varEntry.setPreferredSize(new Dimension(160, 25));
		varEntry.addItem("");
		for (int j = 0; j < allVars.size(); j++)
		    {
			TraitTemplate var = (TraitTemplate)allVars.get(j);
			if (var.getType().equals(param.getType()))
			    varEntry.addItem(var.getName());
		    }
		paramPanel.add(varEntry);
		varEntries.add(varEntry);
		editable.add(paramPanel);
	    }
	if (arguments.size() == 0)
	    editable.add(new JLabel("This goal has no parameters."));

	JButton okay = new JButton("OK");
	okay.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    ArrayList chosen = new ArrayList(0);
		    for (int i = 0; i < varEntries.size(); i++)
			{
			    JComboBox varEntry = (JComboBox)varEntries.get(i);
			    if (varEntry.getSelectedIndex() <= 0)
				{
				    JOptionPane.showMessageDialog(disp, "You must choose a variable for every parameter.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
				    return;
				}
			    chosen.add(varEntry.getSelectedItem());
			}
		    parameterVars = chosen;
		    ((SubgoalListModel)stepsList.getModel()).addRow(thisSubgoal);
		    disp.dispose();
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

	disp.setSize(400, 160 + 35 * arguments.size());
	disp.setResizable(false);
	disp.setLocationRelativeTo(parent);
	disp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	message.setPreferredSize(new Dimension(300, 50));
	contents.add(message, BorderLayout.NORTH);
	contents.add(editable, BorderLayout.CENTER);
	contents.add(buttons, BorderLayout.SOUTH);
	disp.getContentPane().add(contents);
	disp.validate();
	// The dialog is modal, so this call blocks until OK, Cancel or close disposes it.
	disp.setVisible(true);
    }

    /**
     * Runs one plot fragment of the goal with the values passed from the fragment's variables.
     * The fragment is picked at random, or by the reader when the reader character acts in it,
     * as often as the interaction level says. A fragment that fails is dropped and another is
     * tried.
     *
     * @param fragment the plot fragment this step belongs to
     * @param vars the values of that fragment's variables
     * @return the story space when a fragment ran, or null when none could
     */
    public StorySpace execute(PlotFragment fragment, ArrayList vars, WideRuled parent, JFrame textFrame, StorySpace storySpace) throws VariableValueException, Exception
    {
	makeStacks();
	if (firstExecutionTime)
	    {
		prevFragments.clear();
		prevBindings.clear();
		firstExecutionTime = false;
	    }

	// Warn the user if the goals are pursuing each other for a long time
	execDepth++;
	if (execDepth > MAX_EXEC_DEPTH)
	    {
		int confirmGoOn = JOptionPane.showConfirmDialog(parent, "Your story appears to be taking a long time to generate. Do you want to continue generating it?", "Story Generation Warning", JOptionPane.YES_NO_OPTION);
		if (confirmGoOn == JOptionPane.YES_OPTION)
		    execDepth = 0;
		else
		    throw new Exception("EXECUTION_LENGTH");
	    }

	// The arguments hold the values of the passed variables, in parameter order. A parameter
	// added to the goal after this step was made has no variable and keeps its default value.
	ArrayList arguments = goal.getArguments();
	ArrayList args = new ArrayList(arguments.size());
	for (int i = 0; i < arguments.size(); i++)
	    {
		TraitTemplate param = (TraitTemplate)arguments.get(i);
		Trait arg = new Trait(param.getName(), param.getType());
		for (int j = 0; i < parameterVars.size() && j < vars.size(); j++)
		    {
			if (((Trait)vars.get(j)).getName().equals(parameterVars.get(i)))
			    {
				arg.setValue(((Trait)vars.get(j)).getValue());
				break;
			    }
		    }
		args.add(arg);
	    }

	// Gather the bindings of every fragment of the goal, keeping the reader's apart
	ArrayList goalFragments = new ArrayList(0);
	ArrayList bindings = new ArrayList(0);
	ArrayList plotFragments = storySpace.getPlotFragments();
	for (int i = 0; i < plotFragments.size(); i++)
	    {
		PlotFragment goalFragment = (PlotFragment)plotFragments.get(i);
		if (goalFragment.getGoal() == goal)
		    {
			goalFragments.add(goalFragment);
			bindings.addAll(goalFragment.validFragmentFor(args, storySpace));
		    }
	    }
	Character readerCharacter = storySpace.getReaderCharacter();
	ArrayList readerBindings = new ArrayList(0);
	if (readerCharacter != null)
	    {
		for (int i = 0; i < bindings.size(); i++)
		    {
			if (readerCharacter.equals(((PlotFragVars)bindings.get(i)).getInitiator()))
			    readerBindings.add(bindings.get(i));
		    }
		bindings.removeAll(readerBindings);
	    }

	while (bindings.size() != 0 || readerBindings.size() != 0)
	    {
		// Who picks follows the interaction level as WideRuled decides it: the reader always
		// at "All Decisions" or when nothing else is left, otherwise by chance
		boolean readerChose = false;
		if (readerBindings.size() > 0)
		    {
			if (storySpace.getReaderInteraction() == (float)1 || bindings.size() == 0)
			    readerChose = true;
			else if (storySpace.getReaderInteraction() == (float).75)
			    readerChose = (int)(Math.random() * 2 * 0.75) == 0;
			else
			    readerChose = (int)(Math.random() * 2) == 0;
		    }
		PlotFragVars picked;
		if (readerChose)
		    {
			int pickedBinding = parent.showReaderOptions(textFrame, readerBindings);
			if (pickedBinding < 0)	// The reader cancelled story generation
			    throw new Exception("EXECUTION_LENGTH");
			picked = (PlotFragVars)readerBindings.get(pickedBinding);
		    }
		else
		    picked = (PlotFragVars)bindings.get((int)(Math.random() * bindings.size()));

		PlotFragment toExecute = null;
		for (int i = 0; i < goalFragments.size(); i++)
		    {
			if (((PlotFragment)goalFragments.get(i)).getName().equals(picked.getPlotFragName()))
			    {
				toExecute = (PlotFragment)goalFragments.get(i);
				break;
			    }
		    }
		System.out.println("Executing Plot Fragment: " + toExecute.getName());
		if (toExecute.execute(picked.getVariables(), parent, textFrame, readerChose, storySpace) != null)
		    {
			prevFragments.push(toExecute);
			prevBindings.push(picked);
			return storySpace;
		    }
		// The fragment undid its own steps; try another
		if (readerChose)
		    readerBindings.remove(picked);
		else
		    bindings.remove(picked);
	    }
	return null;
    }

    /**
     * Undoes the fragment run by the latest successful execution not undone yet.
     *
     * @return false when there is nothing to undo or the fragment could not be undone
     */
    public boolean undo(ArrayList vars, WideRuled parent, StorySpace storySpace)
    {
	makeStacks();
	if (prevFragments.isEmpty())
	    return false;
	PlotFragment executed = prevFragments.pop();
	PlotFragVars binding = prevBindings.pop();
	return executed.undo(-1, binding.getVariables(), parent, storySpace);
    }

    private void makeStacks()
    {
	if (prevFragments == null)
	    prevFragments = new Stack<PlotFragment>();
	if (prevBindings == null)
	    prevBindings = new Stack<PlotFragVars>();
    }
}
