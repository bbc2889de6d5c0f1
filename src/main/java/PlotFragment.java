/*
 * Models one plot fragment, which has ordered steps (calculations, object edits, subgoals and text
 * output), a precondition over typed variables, and a reader prompt with <name> placeholders. It
 * also provides a Swing window for editing all of these. validFragmentFor seeds a PlotFragVars
 * with the goal arguments, asks the Precondition for every binding set that holds in a given story
 * space, and fills each set's reader action from the prompt. execute then runs the steps in list
 * order on a cloned story space, and undo reverses earlier steps from last to first when an object
 * edit or subgoal returns null. The allVars list is shared with the Precondition and refilled in
 * place by getCombinedLocalAndArgVars. display must run before createVariableDependentPanels,
 * because it creates the combo boxes, panels and character list that the latter rebuilds.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/** Represents a plot fragment. A plot fragment is a structure for interacting with a reader for a setting determined by the PlotFragment's preamble actions. It frames a small window of opportunity. It takes the player through a choice or events, but also checks for preconditions in the story space to determine whether the plot fragment is valid and on what set of variables for the objects in the space, decides who is the player to make the next choice, and carries out changes to the story space in a specified series of object modifications.
**/
public class PlotFragment implements Serializable {
    /**
     * Fixed so that fragments written with this value can be read back; a changed value makes Java
     * serialization reject streams saved under the old one.
     */
    static final long serialVersionUID = -5317535065760372723L;
    String name;
    /**
     * Set through setGoal, which also replaces goalVariables; it is null until then, and the
     * editor shows "PICK A GOAL" in its place.
     */
    AuthorGoal goal;
    /**
     * Together with used, this gates validFragmentFor: a fragment that is not repeatable and
     * already used yields no bindings. execute sets used, and an undo that gets through every step
     * clears it.
     */
    boolean repeatable = true;
    boolean used = false;
    /**
     * Holds the bare name of a story character or of a Character-typed variable chosen in the
     * editor; the empty string means no active character, and the prompt controls are then
     * disabled.
     */
    String initiator = "";
    /**
     * Reader prompt text; a name in angle brackets, such as <who>, is replaced by that variable's
     * bound value in validFragmentFor.
     */
    String readerDisp;

    /**
     * Built over allVars; its object tests decide which variable bindings make the fragment valid.
     * The step list below it is mixed, and its index order is both the execution order and the
     * bound that undo counts down from.
     */
    Precondition preconditions;
    //AKA author goal steps
    ArrayList subgoals;
    /**
     * The three variable groups are kept apart. goalVariables is matched by position to the
     * argument values passed to validFragmentFor, and all three are joined, goal first, into
     * allVars.
     */
    ArrayList preconditionVariables;
    ArrayList stepVariables;
    ArrayList goalVariables;
    /**
     * Used by the editor to list characters and to open the goal and subgoal choosers; execute and
     * validFragmentFor work on a cloned space passed in instead.
     */
    StorySpace currStorySpace;

    /**
     * This is the same list object handed to the Precondition in the constructor. It is only ever
     * cleared and refilled, never reassigned, so the Precondition always sees its current
     * contents.
     */
    ArrayList allVars;

    /**
     * Transient editor state, so none of these fields is serialized; after loading they are null
     * or zero until display builds them again.
     */
    private transient JFrame plotFragDisp;
    private transient JPanel plotFragPanel;
    private transient JPanel initiatorPanel;
    private transient JPanel optionsPanel;
    private transient JPanel preconditionList;
    private transient JPanel subgoalList;
    private transient JPanel okayButtonPanel;
    private transient JComboBox actionVars;
    private transient JComboBox initEntry;
    private transient Component vertStrut;
    /**
     * Index-aligned with the items of actionVars: slot 0 is blank and slot i holds the bare name
     * shown as item i.
     */
    private transient String[] textVariableInsertionOptions;
    /**
     * Index-aligned with the items of initEntry: the blank entry first, then story characters,
     * then Character-typed variables. This lets a selected index in the box be read back as an
     * object.
     */
    private transient ArrayList allPossibleChars;
    private transient JTextField actionEntry;
    /**
     * Extra height added to the Interactivity, Settings and parameter panels and to the window
     * when the goal has many parameters; it is recomputed on each rebuild.
     */
    private transient int totalExtraPixels = 0;

    /** Constructor for class PlotFragment. Initializes variable scope and story space used.
    Input parameter 'n' has following form:
     name of plot fragment
     @param	n		name of plot fragment
     @param currStory story space the plot fragment being executed in
    **/
    public PlotFragment(String n, StorySpace currStory) {
        name = n;
        preconditionVariables = new ArrayList(0);
        stepVariables = new ArrayList(0);
        goalVariables = new ArrayList(0);
        allVars = new ArrayList(0);

        readerDisp = "";
        subgoals = new ArrayList(0);
        preconditionVariables = new ArrayList(0);
        stepVariables = new ArrayList(0);
        currStorySpace = currStory;
        // The Precondition receives allVars while it is still empty; later refills happen in place
        // on this same list.
        preconditions = new Precondition(allVars, this, currStorySpace);

    }

    /** Adds a variable to the list of variables that are only available
        for unification and set by the plot fragment.
    **/
    public void addStepVariable(String name, String type) {
        // Duplicate names are not checked here; conflictingVariableNames rejects them when the
        // editor is closed.
        stepVariables.add(new TraitTemplate(name, type));
    }

    /**
     * Entries are appended in call order, so they appear after the goal variables and before the
     * step variables in allVars.
     */
    public void addPreconditionVariable(String name, String type) {
        preconditionVariables.add(new TraitTemplate(name, type));
    }

    /** Executes the steps of the plot fragment in the player's text display window.
        If a step fails, the steps already executed are undone.

     @param varsToExecute the plot frag variable values used to execute this
     instance of the plot fragment.
     @param personChose true if a person is choosing the plot fragment, false otherwise (problem manager choosing randomly).
     @return the story space after execution, or null if a step failed.
    **/
    public StorySpace execute(ArrayList varsToExecute, WideRuled parent, JFrame textFrame, boolean personChose, StorySpace clonedStorySpace) throws VariableValueException, Exception {
        // used is set before any step runs. Only an undo that gets through every step clears it
        // again, so a failed run whose subgoal could not be undone leaves the fragment marked
        // used.
        used = true;
        // Steps run in list order against clonedStorySpace. Only object edits and subgoals report
        // failure, through a null result; calculation and text output results are not checked.
        for (int i = 0; i < subgoals.size(); i++) {
            if (subgoals.get(i) instanceof Calculation) {
                ((Calculation) subgoals.get(i)).execute(varsToExecute);
            }
            else if (subgoals.get(i) instanceof ObjectEditor) {
                // The editor gets this fragment's name along with the bound variables and the
                // cloned space it changes.
                StorySpace result = ((ObjectEditor) subgoals.get(i)).execute(varsToExecute, clonedStorySpace, name);
                if (result == null) {
                    System.out.println("Object Manipulation for '" + ((ObjectEditor) subgoals.get(i)).getObjectName() + "' failed, undoing changes... ");
                    // Whoever chose the fragment, steps 0 to i-1 are undone and null is returned.
                    // Step i itself is excluded because undo starts below the index: a failure at
                    // i = 2 undoes step 1, then step 0.
                    if (personChose) {
                        undo(i, varsToExecute, parent, clonedStorySpace);
                        return null;
                    }
                    else {
                        undo(i, varsToExecute, parent, clonedStorySpace);
                        return null;
                    }
                }
            }
            else if (subgoals.get(i) instanceof Subgoal) {
                System.out.println("Pursuing Sub Goal " + ((Subgoal) subgoals.get(i)).getGoal().getGoal());
                // The subgoal receives this fragment, the parent and the text frame along with the
                // current variable values, and returns null when it cannot be met.
                StorySpace result = ((Subgoal) subgoals.get(i)).execute(this, varsToExecute, parent, textFrame, clonedStorySpace);
                if (result == null) {
                    System.out.println("Subgoal " + ((Subgoal) subgoals.get(i)).getGoal().getGoal() + " failed, undoing changes... ");
                    // Same handling as an object edit failure: earlier steps are undone in reverse
                    // and null tells the caller the run failed.
                    if (personChose) {
                        undo(i, varsToExecute, parent, clonedStorySpace);
                        return null;
                    }
                    else {
                        undo(i, varsToExecute, parent, clonedStorySpace);
                        return null;
                    }
                }
            }
            else if (subgoals.get(i) instanceof TextOutput) {
                ((TextOutput) subgoals.get(i)).execute(varsToExecute, parent);
            }
        }
        // Returns the same clonedStorySpace object that was passed in, now carrying the changes of
        // every step.
        return clonedStorySpace;
    }

    public AuthorGoal getGoal() {
        return goal;
    }

    /**
     * Returns the live step list, so changing it changes which steps execute and in what order.
     */
    public ArrayList getSteps() {
        return subgoals;
    }

    /** Finds and returns all subgoal steps of this plot fragment.
     *
     */
    public ArrayList getSubgoals() {
        // Builds a new list holding only the Subgoal entries, in step order; removing items from
        // it leaves the fragment's steps unchanged.
        ArrayList authorGoalsToPursue = new ArrayList(0);
        for (Object item : subgoals) {
            if (item instanceof Subgoal) {
                authorGoalsToPursue.add(item);
            }
        }
        return authorGoalsToPursue;
    }

    /**
     * Returns the string saved by the plot fragment as the active character or the empty string if no active
     * character has been specified.
     */
    public String getInitiator() {
        return initiator;
    }

    /**
     * Returns the prompt for the person reading the story created when executing the
     * plot fragment.
     */
    public String getReaderDisp() {
        return readerDisp;
    }

    /**
     * Returns the name of the plot fragment.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the story space over which the plot fragment will attempt to be executed.
     */
    public StorySpace getStorySpace() {
        // This is the editing space; execute uses the clonedStorySpace argument instead.
        return currStorySpace;
    }

    public ArrayList getPreconditionVariables() {
        return preconditionVariables;
    }

    public ArrayList getStepVariables() {
        return stepVariables;
    }

    public Precondition getPreconditions() {
        return preconditions;
    }

    /** Get all valid binding sets of variable values, one of each of these sets makes the plot fragment valid.  Does not bind any variables to the plot fragment.

    Input parameter 'argsForFrag' has following form:
     all the goal parameters are saved as plot fragment variables
     @param	argsForFrag all variables that need to be bound to provide values for the goal parameters.
     @return a list of all the possible variable values the variables in the plot fragment can be bound to.
    **/
    public ArrayList validFragmentFor(ArrayList argsForFrag, StorySpace clonedStorySpace) throws VariableValueException {
        // Equivalent to repeatable or not yet used. A non-repeatable fragment that has run returns
        // an empty list until setUsed(false) or a complete undo resets it.
        if (repeatable || (!repeatable && !used)) {
            // The seed starts from every variable in allVars, which this call refills as goal,
            // precondition, then step variables.
            PlotFragVars seed = new PlotFragVars(name, getCombinedLocalAndArgVars());
            // A null argsForFrag leaves goal variables unbound. Otherwise value i goes to goal
            // variable i, so argsForFrag must not be longer than goalVariables or the get throws
            // IndexOutOfBoundsException.
            if (argsForFrag != null) {
                for(int i = 0; i < argsForFrag.size(); i++)
                    //pass the passed goal parameters to the plot fragment
                    seed.setVariableValue(((TraitTemplate)goalVariables.get(i)).getName(), ((Trait)argsForFrag.get(i)).getValue());
            }
            //find the valid variable bindings for the plot fragment
            ArrayList varSets = preconditions.preconditionMetBy(seed, clonedStorySpace);
            //now create the reader action from the variables
            for (int j = 0; j < varSets.size(); j++) {
                // Each binding set gets its own reader action, built from a fresh copy of
                // readerDisp and that set's variable values.
                ArrayList vars = ((PlotFragVars)varSets.get(j)).getVariables();
                //variables are written as <x>; parsed by hand so variable names can be substrings of other variable names
                String textOut = new String(readerDisp);
                // Index where the next search for '<' begins.
                int lastIndex = 0;
                // The loop goes on while a '<' lies at or after lastIndex. The search goes on right
                // after a value put in for a placeholder, and a '<' that opens no placeholder is
                // passed over, so no '<' is visited twice.
                while (textOut.indexOf("<", lastIndex) != -1) {
                    // Worked case: "Ask <who>" with who bound to Bob gives lastIndex 4,
                    // endBracketIndex 8 and nextIndex -1. "<who>" is replaced, giving "Ask Bob",
                    // lastIndex moves to 7, and the loop stops because no '<' remains.
                    lastIndex = textOut.indexOf("<", lastIndex);
                    int endBracketIndex = textOut.indexOf(">", lastIndex);
                    int nextIndex = textOut.indexOf("<", lastIndex+1);

                    // A placeholder counts only when a '>' comes before the next '<'. In "a<b<c>"
                    // the first '<' is stepped over and "<c>" is handled as the placeholder.
                    if (endBracketIndex != -1 && (endBracketIndex < nextIndex || nextIndex == -1)) {

                        String varToFind = textOut.substring(lastIndex+1, endBracketIndex);
                        // Unlike varToFind, this includes both brackets, so the brackets disappear
                        // along with the name.
                        String toReplace = textOut.substring(lastIndex, endBracketIndex+1);
                        int i = 0;
                        for (i = 0; i < vars.size(); i++) {
                            if (((Trait)vars.get(i)).getName().equals(varToFind)) {
                                // A goal parameter is unbound when fragments are checked at
                                // the top level, so its value may be null here.
                                String replacement = String.valueOf(((Trait)vars.get(i)).getValue());
                                // String.replace swaps every occurrence at once, so a prompt that
                                // uses <who> twice gets both filled on the first match.
                                textOut = textOut.replace(toReplace, replacement);
                                // lastIndex still points at the old '<', so adding the value's
                                // length moves it just past the inserted text. A '<' inside a
                                // value is therefore not read as a new placeholder.
                                lastIndex += replacement.length();
                                }
                        }
                        // The loop above leaves i equal to vars.size(), so this line is reached
                        // for every placeholder. When the name was found, the placeholder is
                        // already gone and nothing changes; otherwise it becomes a not-found note
                        // containing no '<'.
                        if ((i == 0 || i == vars.size())) {
                                textOut = textOut.replace(toReplace, "*Variable '" + varToFind + "' not found*");
                            }
                    }
                    else
                        lastIndex++;
                }
                ((PlotFragVars)varSets.get(j)).setReaderAction(textOut);
            }
            // Each returned PlotFragVars carries its filled reader action; an empty list means no
            // binding met the preconditions.
            return varSets;
        }
        else
            return new ArrayList(0);
    }

    /** Get the arguments for the goal, if any.
    @return a list of the goal arguments
    **/
    public ArrayList getArgsFromGoal() {
        // Returns the goalVariables list itself, not a copy.
        return goalVariables;
    }

    public void setGoal(AuthorGoal g) {
        goal = g;
        // goalVariables now refers to whatever list getArguments returns; g must not be null, or
        // this line throws NullPointerException.
        goalVariables = g.getArguments();
    }

    public void setName(String n) {
        name = n;
    }

    public void setUsed(boolean b) {
        // Lets a caller make a non-repeatable fragment selectable again in validFragmentFor.
        used = b;
    }

    public boolean undo(int index, ArrayList varsToExecute, WideRuled parent, StorySpace clonedStorySpace) {
        // An index of -1 means undo every step; any other index k undoes steps k-1 down to 0.
        if (index == -1) {
            index = subgoals.size();
        }
        // Counting down reverses the steps in the opposite order to execute, so later changes are
        // removed before the earlier ones they followed.
        for (int i = index-1; i > -1; i--) {
            if (subgoals.get(i) instanceof Calculation) {
                ((Calculation) subgoals.get(i)).undo(varsToExecute);
            }
            else if (subgoals.get(i) instanceof ObjectEditor) {
                ((ObjectEditor) subgoals.get(i)).undo(varsToExecute, clonedStorySpace);
            }
            else if (subgoals.get(i) instanceof Subgoal) {
                boolean undone = ((Subgoal) subgoals.get(i)).undo(varsToExecute, parent, clonedStorySpace);
                // A subgoal that cannot be undone stops the rollback at once: earlier steps stay
                // applied, used stays set, and false is returned.
                if (!undone)
                    return false;
            }
            else if (subgoals.get(i) instanceof TextOutput) {
                ((TextOutput) subgoals.get(i)).undo(varsToExecute, parent);
            }
        }
        // Reached only after every step from index-1 down to 0 has been undone.
        used = false;
        return true;
    }

    private ArrayList getCombinedLocalAndArgVars() {
        // Cleared and refilled rather than reassigned, so the Precondition holding this list sees
        // the new contents; the order is goal, precondition, then step variables.
        allVars.clear();
        allVars.addAll(goalVariables);
        allVars.addAll(preconditionVariables);
        allVars.addAll(stepVariables);

        return allVars;

    }

    /**
     * Rebuilds the Interactivity and Settings panels from the current goal and variables, and
     * needs display to have created the shared components first. On a refresh it removes the old
     * panels and every panel after them, builds new ones, and re-appends the rest. This keeps the
     * flow order: icon, interactivity, settings, preconditions, actions, strut, OK.
     */
    public void createVariableDependentPanels(WideRuled parent, boolean refreshingExistingPanel) {
        //Temporarily removes list panels from frame to refresh and then readds them
        if (refreshingExistingPanel) {
            // The reader prompt field is rebuilt from readerDisp, so what is typed is kept first.
            readerDisp = actionEntry.getText();
            // The list panels, strut and OK panel are removed too, because the panel's flow layout
            // places components in add order; they are re-added after the rebuilt panels.
            plotFragPanel.remove(initiatorPanel);
            plotFragPanel.remove(optionsPanel);
            plotFragPanel.remove(preconditionList);
            plotFragPanel.remove(subgoalList);
            plotFragPanel.remove(vertStrut);

            plotFragPanel.remove(okayButtonPanel);
        }
        // Only goal and precondition variables can serve as the active character; step variables
        // are left out.
        ArrayList localGoalAndPrecondVars = new ArrayList();
        localGoalAndPrecondVars.addAll(goalVariables);
        localGoalAndPrecondVars.addAll(preconditionVariables);
        // Worked case: 6 arguments give ceil(4/3) = 2, so 70 extra pixels; 3 arguments give 35;
        // two or fewer give none. numArgs is a double, so the division keeps its fraction until
        // ceil.
        int extraParamPanelPixelsPer = 35;
        totalExtraPixels = 0;
        if (goal != null) {
            double numArgs = goal.getArguments().size();
            if (numArgs > 2) {
                totalExtraPixels = extraParamPanelPixelsPer * ((int)Math.ceil((numArgs - 2)/3));
            }
        }

        //Initiator Panel
        final PlotFragment thisFragment = this;

        initiatorPanel = new JPanel();
        initiatorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(SystemColor.controlShadow, 2), "Interactivity", TitledBorder.CENTER, TitledBorder.TOP, new JLabel("").getFont().deriveFont(Font.BOLD, 18), Color.BLACK));
        // The Interactivity panel's height grows by totalExtraPixels so it stays level with the
        // Settings panel, which grows by the same amount.
        initiatorPanel.setPreferredSize(new Dimension(510, 160 + totalExtraPixels));

        JPanel activCharPanel = new JPanel();
        activCharPanel.setPreferredSize(new Dimension(495, 30));

        JLabel temp = new JLabel("Active Character: ");
        activCharPanel.add(temp);
        // JComboBox fires action events when its selection changes, so the old handlers are
        // detached first. Otherwise they would overwrite initiator while the items are cleared and
        // re-added; a new handler is attached further down.
        ActionListener[] listeners = initEntry.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            initEntry.removeActionListener(listeners[i]);
        }
        initEntry.removeAllItems();
        ArrayList localCharVars = new ArrayList(0);
        for (int i = 0; i < localGoalAndPrecondVars.size(); i++) {
            if (((TraitTemplate)localGoalAndPrecondVars.get(i)).getType().equals("Character")) {
                localCharVars.add(localGoalAndPrecondVars.get(i));
            }
        }
        // Adding the first item to an empty box selects it, so the blank entry is selected unless
        // the initiator lookup below changes it.
        initEntry.addItem("");
        ArrayList allChars = currStorySpace.getCharacters();
        allPossibleChars.clear();
        // allPossibleChars gets the same entries, in the same order, as the items added to
        // initEntry, so an index in one names the same entry in the other.
        allPossibleChars.add("");
        allPossibleChars.addAll(allChars);
        allPossibleChars.addAll(localCharVars);
        for (int i = 0; i < allChars.size(); i++) {
            //add the char's name to the combo box
            initEntry.addItem(((Character)allChars.get(i)).getName());
        }
        // The " (saved)" suffix is for display only; the listener takes the bare name from
        // allPossibleChars.
        for (int i = 0; i < localCharVars.size(); i++) {
            //add the saved variable's name to the combo box
            initEntry.addItem(((TraitTemplate)localCharVars.get(i)).getName() + " (saved)");
        }
        // Selects the entry whose name equals initiator. The loop does not stop at a match, so if
        // a character and a variable share a name, the later variable entry wins; with no match,
        // the blank entry stays selected.
        if (initiator != null) {
            for (int i = 0; i < allPossibleChars.size(); i++) {
                Object item = allPossibleChars.get(i);
                if (item instanceof TraitTemplate && ((TraitTemplate)item).getName().equals(initiator)) {
                    initEntry.setSelectedIndex(i);
                }
                else if (item instanceof Character && ((Character)item).getName().equals(initiator)) {
                    initEntry.setSelectedIndex(i);
                }

            }
        }
        activCharPanel.add(initEntry);
        initiatorPanel.add(activCharPanel);

        JPanel readerPromptPanel = new JPanel();

        temp = new JLabel(" Reader Prompt: ");

        readerPromptPanel.add(temp);
        // The prompt field is created anew on each rebuild and starts from readerDisp.
        actionEntry = new JTextField(readerDisp);
        actionEntry.setPreferredSize(new Dimension(190, 27));
        actionEntry.setFont(temp.getFont());
        actionEntry.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        readerPromptPanel.add(actionEntry);

        JPanel insertPromptVarPanel = new JPanel();

        // Only Text, Number and True/False variables from the goal and preconditions can be
        // inserted into the prompt.
        ArrayList relVariables = new ArrayList(0);
        ArrayList goalAndPreconditionVarsOnly = new ArrayList(0);
        goalAndPreconditionVarsOnly.addAll(goalVariables);
        goalAndPreconditionVarsOnly.addAll(preconditionVariables);

        for (int i = 0; i < goalAndPreconditionVarsOnly.size(); i++) {
            //texual, numeric, and boolean variables and goal and precondition locals
            String varType = ((TraitTemplate)goalAndPreconditionVarsOnly.get(i)).getType();
            if (varType.equals("Text") || varType.equals("Number") || varType.equals("True/False")) {
                relVariables.add(goalAndPreconditionVarsOnly.get(i));
            }
        }
        JButton insertVar = new JButton("Insert Variable");
        // Both arrays are one longer than relVariables and keep slot 0 blank. For example, combo
        // index 2 inserts the name of relVariables entry 1.
        textVariableInsertionOptions = new String[relVariables.size()+1];
        String[] prettyOptions = new String[relVariables.size()+1];

        prettyOptions[0] = "";
        textVariableInsertionOptions[0] = "";
        for (int i = 0; i < relVariables.size(); i++) {
            textVariableInsertionOptions[i+1] = ((TraitTemplate)relVariables.get(i)).getName();
            prettyOptions[i+1] = ((TraitTemplate)relVariables.get(i)).getName() + " (" + ((TraitTemplate)relVariables.get(i)).getType() + ")";
        }

        // The same combo box is reused across rebuilds, so its old items are cleared before the
        // new options are added.
        actionVars.removeAllItems();
        for (int i = 0; i < prettyOptions.length; i++) {
            actionVars.addItem(prettyOptions[i]);
        }

        insertPromptVarPanel.add(actionVars);

        // Inserts "<name>" at the caret. For example, text "Hi there" with the caret at 3 and
        // variable who becomes "Hi <who>there"; caret 0 and caret at the end prepend and append.
        insertVar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (actionVars.getSelectedIndex() > 0) {
                    String insertionText = "<" + textVariableInsertionOptions[actionVars.getSelectedIndex()] + ">";
                    if (actionEntry.getCaretPosition() == 0) {
                        actionEntry.setText(insertionText + actionEntry.getText());
                    }
                    else if (actionEntry.getCaretPosition() == (actionEntry.getText()).length()) {
                        actionEntry.setText(actionEntry.getText() + insertionText);
                    }
                    else {
                        String textBeforeCaret = actionEntry.getText().substring(0, actionEntry.getCaretPosition());
                        String textAfterCaret = actionEntry.getText().substring(actionEntry.getCaretPosition());
                        actionEntry.setText(textBeforeCaret + insertionText + textAfterCaret);
                    }
                }
                else JOptionPane.showMessageDialog(plotFragDisp, "You must select a variable to insert.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
            }
        });
        // With no insertable variables, both controls start disabled; the initiator listener
        // re-enables them only when the box holds more than the blank item.
        if (relVariables.size() == 0) {
            actionVars.setEnabled(false);
            insertVar.setEnabled(false);
        }
        insertPromptVarPanel.add(insertVar);


        initiatorPanel.add(readerPromptPanel);
        initiatorPanel.add(insertPromptVarPanel);
        plotFragPanel.add(initiatorPanel);
        //disable if no character is selected
        if (((String)initEntry.getSelectedItem()).equals("")) {
            actionEntry.setEnabled(false);
            actionVars.setEnabled(false);
            insertVar.setEnabled(false);
        }
        // Index 0 clears initiator and disables the prompt controls. Any other index reads the
        // entry at the same position in allPossibleChars and stores its bare name.
        initEntry.addActionListener(new ActionListener(){
                                       public void actionPerformed(ActionEvent e) {
                                           if (initEntry.getSelectedIndex() == 0) {
                                               actionEntry.setEnabled(false);
                                               actionVars.setEnabled(false);
                                               insertVar.setEnabled(false);
                                               initiator = "";
                                           }
                                           else {
                                               Object selection = allPossibleChars.get(initEntry.getSelectedIndex());
                                               if (selection instanceof TraitTemplate) {
                                                    initiator = ((TraitTemplate)selection).getName();
                                               }
                                               else if (selection instanceof Character) {
                                                   initiator = ((Character)selection).getName();
                                               }
                                               // The prompt field is enabled whenever an active
                                               // character is chosen, even when no variables can be
                                               // inserted.
                                               actionEntry.setEnabled(true);
                                               // Item 0 is the blank entry.
                                               if (actionVars.getItemCount() > 1) {
                                                   actionVars.setEnabled(true);
                                                   insertVar.setEnabled(true);
                                               }
                                           }
                                       }});


        //other options panel
        optionsPanel = new JPanel();
        optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(SystemColor.controlShadow, 2), "Settings", TitledBorder.CENTER, TitledBorder.TOP, new JLabel("").getFont().deriveFont(Font.BOLD, 18), Color.BLACK));
        optionsPanel.setPreferredSize(new Dimension(510, 160 + totalExtraPixels));

        JPanel goalLabel = new JPanel();
        JPanel goalInfoPanel = new JPanel();
        goalInfoPanel.setPreferredSize(new Dimension(500, 35));
        // Without a goal the label shows a reminder instead of a goal name.
        if (goal != null)
            temp = new JLabel("Author Goal: " + goal.getGoal());
        else
            temp = new JLabel("Author Goal: PICK A GOAL");

        temp.setFont(temp.getFont().deriveFont(Font.BOLD, 14));
        goalLabel.add(temp);
        goalInfoPanel.add(goalLabel);
        JButton selectGoal = new JButton("Change Goal");
        selectGoal.addActionListener(new ActionListener(){
                                             public void actionPerformed(ActionEvent e) {
                                                 // The window is rebuilt when a goal is picked.
                                                 readerDisp = actionEntry.getText();
                                                 currStorySpace.displayAuthorGoals(plotFragDisp, thisFragment, parent, true);
                                             }});
        goalInfoPanel.add(selectGoal);
        optionsPanel.add(goalInfoPanel);

        JPanel argsPanel = new JPanel();
        // Height grows with totalExtraPixels so that wrapped parameter labels fit.
        argsPanel.setPreferredSize(new Dimension(500, 30 + totalExtraPixels));
        if (goal != null) {
            if (goalVariables.size() > 0) {
                JLabel parametersTitle = new JLabel("Goal Parameters: ");
                parametersTitle.setFont(parametersTitle.getFont().deriveFont(Font.BOLD));
                argsPanel.add(parametersTitle);
            }
            // Worked case: parameters a (Text) and b (Number) give labels "'a' (Text)," and "'b'
            // (Number)"; every label but the last gets a comma.
            for (int paramIndex = 0; paramIndex < goalVariables.size(); paramIndex++) {
                String name = ((TraitTemplate)(goalVariables.get(paramIndex))).getName();
                String type = ((TraitTemplate)(goalVariables.get(paramIndex))).getType();
                JLabel parmTitle = new JLabel("'" + name + "' (" + type + ")");
                if (paramIndex != goalVariables.size() - 1)
                    parmTitle.setText(parmTitle.getText() + ",");

                argsPanel.add(parmTitle);

            }
            // The parameter row is shown only when a goal is set and has at least one parameter.
            if (goalVariables.size() > 0) {
                optionsPanel.add(argsPanel);
            }
        }

        JPanel buttonsPanel = new JPanel();

        // Each click writes repeatable straight away, without waiting for OK.
        final JCheckBox repeat = new JCheckBox("Fragment Repeatable", repeatable);
        repeat.addActionListener(new ActionListener(){
                                             public void actionPerformed(ActionEvent e) {
                                                 repeatable = repeat.isSelected();
                                             }});
        buttonsPanel.add(repeat);
        optionsPanel.add(buttonsPanel);
        plotFragPanel.add(optionsPanel);

        // On a refresh the removed panels return after the rebuilt ones, and the panel and window
        // are resized because totalExtraPixels may have changed.
        if (refreshingExistingPanel) {
            plotFragPanel.add(preconditionList);
            plotFragPanel.add(subgoalList);
            plotFragPanel.add(vertStrut);

            plotFragPanel.add(okayButtonPanel);
            plotFragPanel.validate();
            //Resizes the panel and window to fit the re-added lists
            plotFragPanel.setBounds(0, 0, 1070, 600 + totalExtraPixels);
            // The window is not resizable, so its size is set explicitly to the new height.
            plotFragDisp.setSize(1070, 600 + totalExtraPixels);
        }
    }

       /** Checks to see if there are any duplicate variable names in the plot fragment.
     * @return True if the plot fragment has duplicate variable names, false otherwise.
     */
    public boolean conflictingVariableNames() {
        // Compares every pair of list entries by name, skipping an entry compared with itself by
        // reference. A goal parameter "x" and a step variable "x" give true; an empty list gives
        // false.
        ArrayList allVariables = getCombinedLocalAndArgVars(); //all variables, outer and inner

        for (Iterator i = allVariables.iterator(); i.hasNext();) {
            Object firstVar = i.next();
            for (Iterator j = allVariables.iterator(); j.hasNext();) {
                Object secondVar = j.next();
                if (firstVar != secondVar)
                    if (((TraitTemplate)firstVar).getName().equals(((TraitTemplate)secondVar).getName())) {
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Builds a new editor window for this fragment, and its components, on each call.
     */
    public void display(WideRuled parent) {
        plotFragDisp = new JFrame("Plot Fragment: " + name);
        plotFragPanel = new JPanel();
        // allPossibleChars, vertStrut, actionVars and initEntry must exist before
        // createVariableDependentPanels runs, since that method fills and adds them.
        allPossibleChars = new ArrayList();
        plotFragPanel.setPreferredSize(new Dimension(1070, 600));
        final PlotFragment thisFragment = this;
        //Precondition Panel
        preconditionList = new JPanel();
        preconditionList.setPreferredSize(new Dimension(510, 270));

        //Subgoal Panel
        subgoalList = new JPanel();
        subgoalList.setPreferredSize(new Dimension(510, 270));

        //label for the top
        JPanel iconPanel = new JPanel();
        iconPanel.setPreferredSize(new Dimension(1070, 55));

        // The icon is looked up as a resource relative to the StorySpace class.
        Icon authorGoalIcon = new ImageIcon(StorySpace.class.getResource("icons/AuthorGoals2.gif"));
        JLabel authorGoalLabel = new JLabel(" " + name, authorGoalIcon,
                                           JLabel.CENTER);
        authorGoalLabel.setFont(authorGoalLabel.getFont().deriveFont(Font.BOLD, 20));
        iconPanel.add(authorGoalLabel);
        plotFragPanel.add(iconPanel);
        vertStrut = Box.createVerticalStrut(10);
        actionVars = new JComboBox();
        initEntry = new JComboBox();


        // Built after the icon panel and before the lists are added, so Interactivity and Settings
        // come first in the flow; false because there is nothing to remove yet.
        createVariableDependentPanels(parent, false);

        // The list model is built on the precondition's object tests, and the buttons below edit
        // it.
        final JList preList = new JList(new PreconditionListModel(preconditions.getObjectTests()));
        preList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane preScroll = new JScrollPane(preList);

        preconditionList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(SystemColor.controlShadow, 2), "Preconditions", TitledBorder.CENTER, TitledBorder.TOP, new JLabel("").getFont().deriveFont(Font.BOLD, 18), Color.BLACK));
        preScroll.setPreferredSize(new Dimension(470, 160));
        preconditionList.add(preScroll);
        preconditionList.add(Box.createRigidArea(new Dimension(25, 0)));

        JButton newPre = new JButton("New ...");
        newPre.addActionListener(new ActionListener(){
                                       public void actionPerformed(ActionEvent e) {
                                           // The dialog gets all three variable lists; a null
                                           // result adds nothing.
                                           ObjectTest tempTest = preconditions.createObjectTest(plotFragDisp, thisFragment.goalVariables, thisFragment.preconditionVariables, thisFragment.stepVariables);
                                           if (tempTest != null) {
                                               ((PreconditionListModel)preList.getModel()).addRow(tempTest);
                                               tempTest.addVarsToFrag(); // adds the new ObjectTest preconditions to the plot fragment for unification and possible setting within the ObjectTest
                                               // Rebuilt so that the variables added by the new
                                               // test appear among the active character and insert
                                               // choices.
                                               thisFragment.createVariableDependentPanels(parent, true);
                                           }
                                       }});
        preconditionList.add(newPre);
        JButton movePreUp = new JButton("Move Up");
        movePreUp.addActionListener(new ActionListener(){
                                           public void actionPerformed(ActionEvent e) {
                                               int curr = preList.getSelectedIndex();
                                               if (curr != -1) {
                                                       ((PreconditionListModel)preList.getModel()).moveRowUp(curr);
                                                       // When the first row was moved up, the selection
                                                       // stays on row 0.
                                                       if (curr-1 <= -1)
                                                           preList.setSelectedIndex(0);
                                                       else
                                                           preList.setSelectedIndex(curr-1);
                                               }
                                               else  {
                                                   JOptionPane.showMessageDialog(plotFragDisp, "You must select a step to move.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
                                               }

                                           }
                                       });
        preconditionList.add(movePreUp);


        JButton movePreDown = new JButton("Move Down");
        movePreDown.addActionListener(new ActionListener(){
                                             public void actionPerformed(ActionEvent e) {
                                                 int curr = preList.getSelectedIndex();
                                                 if (curr != -1) {
                                                     ((PreconditionListModel)preList.getModel()).moveRowDown(curr);
                                                     // When the last row was moved down, the selection
                                                     // stays on the last row.
                                                     if (curr+1 >= preList.getModel().getSize())
                                                         preList.setSelectedIndex(preList.getModel().getSize()-1);
                                                     else
                                                         preList.setSelectedIndex(curr+1);
                                                 }
                                                 else {
                                                       JOptionPane.showMessageDialog(plotFragDisp, "You must select a step to move.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
                                                    }
                                             }
                                         });
        preconditionList.add(movePreDown);
        JButton deletePre = new JButton("Delete");
        deletePre.addActionListener(new ActionListener(){
                                          public void actionPerformed(ActionEvent e) {
                                              int curr = preList.getSelectedIndex();
                                              if (curr != -1) {
                                                  int confirmDelete = JOptionPane.showConfirmDialog(plotFragDisp, "Do you want to delete this precondition?", "Delete Precondition", JOptionPane.YES_NO_OPTION);
                                                  if (confirmDelete == JOptionPane.YES_OPTION) {
                                                      // The test is read from the model, and its variables
                                                      // removed, before the row goes, while curr still
                                                      // points at it.
                                                      ObjectTest tempTest = (ObjectTest)((PreconditionListModel)preList.getModel()).getElementAt(curr);
                                                      tempTest.removeVarsFromFrag(); // removes precondition variables being deleted from the plot fragment
                                                      ((PreconditionListModel)preList.getModel()).removeRow(curr);
                                                      // Rebuilt so that the removed variables drop out of
                                                      // the active character and insert choices.
                                                      thisFragment.createVariableDependentPanels(parent, true);
                                                  }
                                              }
                                              else {
                                                    JOptionPane.showMessageDialog(plotFragDisp, "You must select a precondition to delete.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
                                              }

                                          }
                                      });

        preconditionList.add(deletePre);
        preconditionList.add(Box.createRigidArea(new Dimension(25, 0)));


        subgoalList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(SystemColor.controlShadow, 2), "Actions", TitledBorder.CENTER, TitledBorder.TOP, new JLabel("").getFont().deriveFont(Font.BOLD, 18), Color.BLACK));

        // The steps list model is built on subgoals, the list that execute walks in order.
        final JList subList = new JList(new SubgoalListModel(subgoals));
        subList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane subScroll = new JScrollPane(subList);
        subScroll.setPreferredSize(new Dimension(470, 160));
        subgoalList.add(subScroll);


        subgoalList.add(new JLabel("New Action: "));
        JButton newCalc = new JButton("Do Calculation");
        newCalc.addActionListener(new ActionListener(){
                                public void actionPerformed(ActionEvent e) {
                                    // The panels are rebuilt once Calculation.display returns, so
                                    // new variables become choices.
                                    Calculation.display(plotFragDisp, thisFragment, subList, actionVars);
                                    thisFragment.createVariableDependentPanels(parent, true);
                                }});

        subgoalList.add(newCalc);
        JButton newEdit = new JButton("Edit Object");
        newEdit.addActionListener(new ActionListener(){
                                       public void actionPerformed(ActionEvent e) {
                                           // The wizard gets all three variable lists; only a
                                           // non-null editor is added and triggers a rebuild.
                                           ObjectEditor temp = ObjectEditorWizard.createObjectEditor(plotFragDisp, currStorySpace, goalVariables, preconditionVariables, stepVariables);
                                           if (temp != null) {
                                               ((SubgoalListModel)subList.getModel()).addRow(temp);
                                               thisFragment.createVariableDependentPanels(parent, true);
                                           }
                                       }});
        subgoalList.add(newEdit);
        JButton pursueSub = new JButton("Pursue Subgoal");
        pursueSub.addActionListener(new ActionListener(){
                                       public void actionPerformed(ActionEvent e) {
                                           // The chosen subgoal is set up with allVars freshly
                                           // refilled from all three groups.
                                           Subgoal tempSubgoal = currStorySpace.displaySubgoals(plotFragDisp);
                                           if (tempSubgoal != null) {
                                               tempSubgoal.display(plotFragDisp, subList, thisFragment.getCombinedLocalAndArgVars());
                                           }
                                       }});
        subgoalList.add(pursueSub);
        JButton newText = new JButton("Display Text");
        newText.addActionListener(new ActionListener(){
                                public void actionPerformed(ActionEvent e) {
                                    TextOutput.display(plotFragDisp, thisFragment, subList);
                               }});

        subgoalList.add(newText);
        JButton moveUp = new JButton("Move Up");
        moveUp.addActionListener(new ActionListener(){
                                        public void actionPerformed(ActionEvent e) {
                                            int curr = subList.getSelectedIndex();
                                            if (curr != -1) {
                                                    ((SubgoalListModel)subList.getModel()).moveRowUp(curr);
                                                    // Moving up the first or second row selects row 0.
                                                    if (curr-1 <= 0)
                                                        subList.setSelectedIndex(0);
                                                    else
                                                        subList.setSelectedIndex(curr-1);
                                            }
                                            else {
                                                  JOptionPane.showMessageDialog(plotFragDisp, "You must select a step to move.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
                                                  }

                                        }
                                    });
        subgoalList.add(moveUp);
        JButton moveDown = new JButton("Move Down");
        moveDown.addActionListener(new ActionListener(){
                                          public void actionPerformed(ActionEvent e) {
                                              int curr = subList.getSelectedIndex();
                                              if (curr != -1) {
                                                  ((SubgoalListModel)subList.getModel()).moveRowDown(curr);
                                                  if (curr+1 >= subList.getModel().getSize())
                                                  subList.setSelectedIndex(subList.getModel().getSize()-1);
                                                  else
                                                      subList.setSelectedIndex(curr+1);
                                              }
                                              else {
                                                    JOptionPane.showMessageDialog(plotFragDisp, "You must select a step to move.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
                                              }
                                          }
                                      });
        subgoalList.add(moveDown);
        JButton deleteStep = new JButton("Delete");
        deleteStep.addActionListener(new ActionListener(){
                                         public void actionPerformed(ActionEvent e) {
                                             int curr = subList.getSelectedIndex();
                                             if (curr != -1) {
                                                 int confirmDelete = JOptionPane.showConfirmDialog(plotFragDisp, "Do you want to delete this step?", "Delete Step", JOptionPane.YES_NO_OPTION);
                                                 if (confirmDelete == JOptionPane.YES_OPTION) {
                                                     ((SubgoalListModel)subList.getModel()).removeRow(curr, thisFragment.stepVariables);
                                                     thisFragment.createVariableDependentPanels(parent, true);
                                                 }
                                             }
                                             else {
                                                   JOptionPane.showMessageDialog(plotFragDisp, "You must select a step to delete.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
                                             }
                                         }
                                     });
        subgoalList.add(deleteStep);
        subgoalList.add(Box.createVerticalStrut(10));
        plotFragPanel.add(preconditionList);
        plotFragPanel.add(subgoalList);

        okayButtonPanel = new JPanel();
        okayButtonPanel.setSize(1000, 35);

        JButton okayButton = new JButton();
        plotFragPanel.add(vertStrut);
        okayButtonPanel.add(okayButton);
        okayButtonPanel.add(Box.createVerticalStrut(10));
        okayButton.setText("OK");

        okayButton.setPreferredSize(new Dimension(150, 28));
        // OK closes the window only when no two variables share a name. It saves the prompt,
        // refreshes the main goal and fragment list, then hides and disposes the frame.
        okayButton.addActionListener( new ActionListener(){
                                        public void actionPerformed(ActionEvent e) {
                                            boolean conflicts = conflictingVariableNames();
                                            if (!conflicts) {
                                                // The reader prompt is copied from the text field
                                                // when the window closes without conflicts, and
                                                // before the panels are rebuilt.
                                                readerDisp = actionEntry.getText();
                                                parent.getCurrStorySpace().updateGoalAndPlotFragList(parent);
                                                plotFragDisp.setVisible(false);
                                                plotFragDisp.dispose();
                                            }
                                            else
                                                JOptionPane.showMessageDialog(plotFragDisp, "There are two or more duplicate saved variable names in the goal parameter(s), preconditions, or steps in this plot fragment. Please change these conflicting names.", "Conflicting Variable Names", JOptionPane.ERROR_MESSAGE);

                                        }});
        plotFragPanel.add(okayButtonPanel);
        plotFragPanel.setBounds(0, 0, 1070, 600 + totalExtraPixels);
        plotFragPanel.revalidate();
        plotFragDisp.setContentPane(plotFragPanel);

        // The default close does nothing, so the window listener below decides: closing the window
        // follows the same duplicate-name check and saving as OK.
        plotFragDisp.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        plotFragDisp.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosing(WindowEvent e) {
              // Same sequence as the OK button: duplicate names block closing, otherwise the
              // prompt is saved and the frame is disposed.
              boolean conflicts = conflictingVariableNames();
              if (!conflicts) {
                  readerDisp = actionEntry.getText();
                  parent.getCurrStorySpace().updateGoalAndPlotFragList(parent);
                  plotFragDisp.setVisible(false);
                  plotFragDisp.dispose();
              }
              else
                  JOptionPane.showMessageDialog(plotFragDisp, "There are two or more duplicate saved variable names in the goal parameter(s), preconditions, or steps in this plot fragment. Please change these conflicting names.", "Conflicting Variable Names", JOptionPane.ERROR_MESSAGE);
          }
        });

        plotFragDisp.pack();
        // pack lays out the components, then the fixed size replaces the packed one; the height
        // includes totalExtraPixels from the first build.
        plotFragDisp.setSize(1070, 600 + totalExtraPixels);
        plotFragDisp.setResizable(false);
        plotFragDisp.setLocationRelativeTo(parent);
        plotFragDisp.setVisible(true);

    }

}
