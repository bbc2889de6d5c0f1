/*
 * Main Swing window of a story-authoring tool. It holds one StorySpace for editing, loads it from
 * and saves it to files with Java object serialization, and keeps the reader-character and
 * interaction-level menus in step with that space. Story generation first checks names and
 * relationship targets. It then clones the space and collects every plot-fragment parameterization
 * whose preconditions hold, keeping only those whose goal takes no arguments. It then picks one at
 * random, or lets the reader pick, and executes picks until one succeeds or none remain. Generated
 * text reaches the screen through a stack of strings that setTextOutput pushes and undoTextOutput
 * pops, shown in a separate story frame.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class WideRuled extends JFrame {
    
    // Data Members
    StorySpace currStorySpace;
    /**
     * Target of the Save menu item. It is null until Open reads a file or Save As picks one. New
     * disables Save without clearing this field, so a fresh space cannot overwrite the previously
     * used file.
     */
    File currFile;
    /**
     * Keeps at most one reader-character radio item selected. It holds "No One" plus one item per
     * character. New and Open empty it button by button and re-add "No One" before any character
     * items are added.
     */
    final ButtonGroup characterMenu = new ButtonGroup();
    /**
     * Filled in the constructor rather than here, because the three level items only exist after
     * initComponents has run.
     */
    ButtonGroup interactMenu;
    /**
     * Story text pieces in the order they were pushed. undoTextOutput drops the newest piece, and
     * updateTextOutputArea joins all of them from oldest to newest.
     */
    Stack<String> textOutputStack = new Stack<String>();
    
    /**
     * Appears in the window title, and through getTitle() also in the About dialog.
     */
    private static final String RELEASE_NUMBER = "8.1";
    /**
     * Counts failed fragment attempts in the generation loop, which triggers the long-generation
     * prompt. Because it is static, all windows in the process share one counter. The transient
     * modifier has no effect on a static field, since static fields are never serialized.
     */
    public static transient int execCount = 0;
    
    // Variables declaration - do not modify
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private JFrame generateFrame;
    private javax.swing.JScrollPane generateScrollPane;
    private javax.swing.JMenuItem generateStoryMenuItem;
    private javax.swing.JTextArea generateTextArea;
    private javax.swing.JFrame helpFrame;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JSeparator helpMenuSeparator;
    private javax.swing.JScrollPane helpScrollPane;
    private javax.swing.JTextArea helpTextArea;
    private javax.swing.JMenuItem helpWindowMenuItem;
    private javax.swing.JRadioButtonMenuItem highRadioButtonMenuItem;
    private javax.swing.JRadioButtonMenuItem lowRadioButtonMenuItem;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem newMenuItem;
    private javax.swing.JRadioButtonMenuItem noOneRadioButtonMenuItem;
    private javax.swing.JMenuItem openMenuItem;
    private javax.swing.JMenu readerCharacterMenu;
    private javax.swing.JMenuItem readerControlsMenuItem;
    private javax.swing.JMenu readerInteractionMenu;
    private javax.swing.JMenuItem saveAsMenuItem;
    private javax.swing.JMenuItem saveMenuItem;
    private javax.swing.JMenu storyMenu;
    private javax.swing.JSeparator storyMenuSeparator;
    private javax.swing.JMenuItem textDispMenuItem;
    private javax.swing.JRadioButtonMenuItem totalRadioButtonMenuItem;
    private JPanel topLevelDisp;
    // End of variables declaration
    
    /** Creates new form WideRuled */
    public WideRuled() {
        super("Wide Ruled - Release " + RELEASE_NUMBER);
        // Must run first, because it creates the radio items grouped below and the topLevelDisp
        // panel that the New handler fills.
        initComponents();
        // Grouping makes All, Most and Some Decisions mutually exclusive. "No One" and the
        // character items use the separate characterMenu group.
        interactMenu = new ButtonGroup();
        interactMenu.add(totalRadioButtonMenuItem);
        interactMenu.add(highRadioButtonMenuItem);
        interactMenu.add(lowRadioButtonMenuItem);
        // Overrides the size chosen by pack() in initComponents. The frame is also set
        // non-resizable there, so this size stays fixed.
        setSize(940,640);
        // Reuses the New handler, which ignores its event, to create the initial empty StorySpace,
        // fill the display and reset the menus. This needs topLevelDisp to exist already.
        newMenuItemActionPerformed(null);
    }
    
    /**
     * Builds every widget and wires each menu item to its handler. The help and story frames are
     * configured here but stay hidden until the Help toggle or a generation run shows them.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        helpFrame = new javax.swing.JFrame();
        helpScrollPane = new javax.swing.JScrollPane();
        helpTextArea = new javax.swing.JTextArea();
        generateFrame = new JFrame();
        generateScrollPane = new javax.swing.JScrollPane();
        generateTextArea = new javax.swing.JTextArea();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        newMenuItem = new javax.swing.JMenuItem();
        openMenuItem = new javax.swing.JMenuItem();
        saveMenuItem = new javax.swing.JMenuItem();
        saveAsMenuItem = new javax.swing.JMenuItem();
        exitMenuItem = new javax.swing.JMenuItem();
        storyMenu = new javax.swing.JMenu();
        readerCharacterMenu = new javax.swing.JMenu();
        readerControlsMenuItem = new javax.swing.JMenuItem();
        noOneRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        readerInteractionMenu = new javax.swing.JMenu();
        textDispMenuItem = new javax.swing.JMenuItem();
        totalRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        highRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        lowRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        storyMenuSeparator = new javax.swing.JSeparator();
        generateStoryMenuItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        helpWindowMenuItem = new javax.swing.JMenuItem();
        helpMenuSeparator = new javax.swing.JSeparator();
        aboutMenuItem = new javax.swing.JMenuItem();
        topLevelDisp = new JPanel(new BorderLayout());
        
        // Configure Help Window
        helpFrame.setTitle("Wide Ruled Help");
        // The preferred size only matters to a pack() call. The Help toggle calls setSize(210,210)
        // each time it shows the frame.
        helpFrame.setPreferredSize(new Dimension(320,500));
        helpFrame.setResizable(true);
        helpFrame.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                helpFrameWindowClosing(evt);
            }
        });
        
        helpScrollPane.setPreferredSize(new Dimension(320, 500));
        helpTextArea.setFont((new JLabel()).getFont());
        helpTextArea.setBackground(new java.awt.Color(204, 204, 204));
        helpTextArea.setEditable(false);
        helpTextArea.setLineWrap(true);
        helpTextArea.setWrapStyleWord(true);
        helpTextArea.setBorder(new EmptyBorder(new Insets(5,5,5,5)));
        // Whenever the input method reports a caret or text change, this jumps the help view back
        // to its top-left corner, so the help text is read from the start.
        helpTextArea.addInputMethodListener(new InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent event) {
                helpScrollPane.getViewport().setViewPosition(new Point(0,0));
            }
            public void inputMethodTextChanged(InputMethodEvent event) {
                helpScrollPane.getViewport().setViewPosition(new Point(0,0));
            }
        });
        helpScrollPane.setViewportView(helpTextArea);
        helpFrame.getContentPane().add(helpScrollPane, BorderLayout.CENTER);
        
        // Configure Text Disp Window Components
        generateFrame.setTitle("Current Story");
        generateScrollPane.setPreferredSize(new Dimension(500, 600));
        generateTextArea.setEditable(false);
        generateTextArea.setLineWrap(true);
        generateTextArea.setWrapStyleWord(true);
        // Uses the default JLabel font at 12 points, so story text matches the look of ordinary
        // labels instead of the text-area default font.
        generateTextArea.setFont((new JLabel()).getFont().deriveFont((float)12.0));
        generateTextArea.setBorder(new EmptyBorder(new Insets(5,5,5,5)));
        generateScrollPane.setViewportView(generateTextArea);
        // The story frame keeps JFrame's default hide-on-close behaviour. Closing it only hides
        // it, and the next generation run shows it again.
        generateFrame.setSize(500,600);
        generateFrame.getContentPane().add(generateScrollPane, BorderLayout.CENTER);
        
        // Closing the window does nothing by itself, so every close goes through exitForm and its
        // confirmation. Without this the frame would hide with no prompt.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        // The panel is still empty here. The constructor's call to the New handler fills it with
        // the story space display and the Generate button.
        getContentPane().add(topLevelDisp);
        
        fileMenu.setText("File");
        newMenuItem.setText("New");
        newMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newMenuItemActionPerformed(evt);
            }
        });
        
        fileMenu.add(newMenuItem);
        
        openMenuItem.setText("Open");
        openMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        
        fileMenu.add(openMenuItem);
        
        saveMenuItem.setText("Save");
        saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMenuItemActionPerformed(evt);
            }
        });
        
        fileMenu.add(saveMenuItem);
        
        saveAsMenuItem.setText("Save As ...");
        saveAsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveAsMenuItemActionPerformed(evt);
            }
        });
        
        fileMenu.add(saveAsMenuItem);
        
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        
        fileMenu.add(exitMenuItem);
        
        menuBar.add(fileMenu);
        
        storyMenu.setText("Story");
        readerCharacterMenu.setText("Interaction Character");
        readerControlsMenuItem.setText("Reader Controls...");
        // This disabled item acts as a heading at the top of the character menu. Every rebuild
        // re-adds it first, ahead of "No One" and the characters.
        readerControlsMenuItem.setEnabled(false);
        readerCharacterMenu.add(readerControlsMenuItem);
        // Matches a new story space, which starts with no reader character.
        noOneRadioButtonMenuItem.setSelected(true);
        noOneRadioButtonMenuItem.setText("No One");
        noOneRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noOneRadioButtonMenuItemActionPerformed(evt);
            }
        });
        
        readerCharacterMenu.add(noOneRadioButtonMenuItem);
        
        storyMenu.add(readerCharacterMenu);
        readerInteractionMenu.setText("Interaction Level");
        // Stays disabled while no reader character is chosen. A character item's listener enables
        // it, as does Open when the loaded space has a reader. "No One" and New disable it.
        readerInteractionMenu.setEnabled(false);
        textDispMenuItem.setText("Reader Makes...");
        // Disabled heading for the level items, like the one in the character menu.
        textDispMenuItem.setEnabled(false);
        readerInteractionMenu.add(textDispMenuItem);
        totalRadioButtonMenuItem.setText("All Decisions");
        totalRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                totalRadioButtonMenuItemActionPerformed(evt);
            }
        });
        
        readerInteractionMenu.add(totalRadioButtonMenuItem);
        highRadioButtonMenuItem.setText("Most Decisions");
        highRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                highRadioButtonMenuItemActionPerformed(evt);
            }
        });
        
        readerInteractionMenu.add(highRadioButtonMenuItem);
        lowRadioButtonMenuItem.setText("Some Decisions");
        lowRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lowRadioButtonMenuItemActionPerformed(evt);
            }
        });
        
        readerInteractionMenu.add(lowRadioButtonMenuItem);
        storyMenu.add(readerInteractionMenu);
        
        storyMenu.add(storyMenuSeparator);
        
        generateStoryMenuItem.setText("Generate a Story");
        // The menu item and the bottom Generate button both call the same generation handler.
        generateStoryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateMenuItemActionPerformed(evt);
            }
        });
        
        storyMenu.add(generateStoryMenuItem);
        
        menuBar.add(storyMenu);
        
        helpMenu.setText("Help");
        helpWindowMenuItem.setText("Show Help Window");
        helpWindowMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpWindowMenuItemActionPerformed(evt);
            }
        });
        
        helpMenu.add(helpWindowMenuItem);
        helpMenu.add(helpMenuSeparator);
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);
        
        menuBar.add(helpMenu);
        
        setJMenuBar(menuBar);
        pack();
    }//GEN-END:initComponents
    
    /**
     * Hiding the frame and resetting the label together keeps the Help toggle in step when the
     * user closes the window directly.
     */
    private void helpFrameWindowClosing(WindowEvent evt) {
        helpFrame.setVisible(false);
        helpWindowMenuItem.setText("Show Help Window");
    }
    
    /**
     * The toggle's state is its own label text. Any label other than the two exact strings makes a
     * click do nothing.
     */
    private void helpWindowMenuItemActionPerformed(ActionEvent evt) {
        if (helpWindowMenuItem.getText().equals("Show Help Window")){
            helpFrame.setSize(210,210);
            helpFrame.setVisible(true);
            helpWindowMenuItem.setText("Hide Help Window");
        } else if (helpWindowMenuItem.getText().equals("Hide Help Window")){
            helpFrame.setVisible(false);
            helpWindowMenuItem.setText("Show Help Window");
        }
    }
    
    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this, getTitle(), "About", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * With no reader character, generation never splits out reader options, and every pick is made
     * at random.
     */
    private void noOneRadioButtonMenuItemActionPerformed(ActionEvent evt) {
        currStorySpace.setReaderCharacter(null);
        readerInteractionMenu.setEnabled(false);
    }
    
    /**
     * Generation and Open compare the stored level against exactly 1, .75 and .5. Any other value
     * matches none of the three levels.
     */
    private void totalRadioButtonMenuItemActionPerformed(ActionEvent evt) {
        currStorySpace.setReaderInteraction((float)1);
    }
    
    private void highRadioButtonMenuItemActionPerformed(ActionEvent evt) {
        currStorySpace.setReaderInteraction((float).75);
    }
    
    private void lowRadioButtonMenuItemActionPerformed(ActionEvent evt) {
        currStorySpace.setReaderInteraction((float).5);
    }
    
    /**
     * Runs one generation pass. It validates the story space, clones it, gathers the valid
     * starting parameterizations, then picks and executes until one fragment succeeds or the
     * choices run out. Each failure path returns early with a dialog and a console message.
     */
    private void generateMenuItemActionPerformed(ActionEvent evt) {
        //code to check to make sure all names are unique.
        boolean charsHaveDiffNames = currStorySpace.confirmCharacters();
        // Each check returns on the first failure, so only the first problem found is reported per
        // click, and nothing has been changed yet.
        if (!charsHaveDiffNames) {
            JOptionPane.showMessageDialog(this, "Two or more of your Characters have the same name. Please change these conflicting names.", "Duplicated Names", JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean settsHaveDiffNames = currStorySpace.confirmSettings();
        if (!settsHaveDiffNames) {
            JOptionPane.showMessageDialog(this, "Two or more of your Environments have the same name. Please change these conflicting names.", "Duplicated Names", JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean eventsHaveDiffNames = currStorySpace.confirmStoryEvents();
        if (!eventsHaveDiffNames) {
            JOptionPane.showMessageDialog(this, "Two or more of your Plot Points have the same name. Please change these conflicting names.", "Duplicated Names", JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean fragsHaveDiffNames = currStorySpace.confirmPlotFragments();
        if (!fragsHaveDiffNames) {
            JOptionPane.showMessageDialog(this, "Two or more of your Plot fragments have the same name. Please change these conflicting names.", "Duplicated Names", JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean authGoalsHaveDiffNames = currStorySpace.confirmAuthorGoals();
        if (!authGoalsHaveDiffNames) {
            JOptionPane.showMessageDialog(this, "Two or more of your Author Goals have the same name. Please change these conflicting names.", "Duplicated Names", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // These checks run after the name checks, so a space with both duplicate names and a
        // missing relationship target reports only the duplicate names.
        boolean nonNullCharacterRels = currStorySpace.confirmNonNullCharacterRelationships();
        if (!nonNullCharacterRels) {
            JOptionPane.showMessageDialog(this, "At least one of your characters has a missing relationship target.", "Missing Relationship Target", JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean nonNullEnvironmentRels = currStorySpace.confirmNonNullEnvironmentRelationships();
        if (!nonNullEnvironmentRels) {
            JOptionPane.showMessageDialog(this, "At least one of your environments has a missing relationship target.", "Missing Relationship Target", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Besides real errors, the outer catch also receives the "EXECUTION_LENGTH" exception
        // thrown when the reader cancels, and treats it as a quiet stop.
        try {
            // Reset time taken generating story
            Subgoal.execDepth = 0;
            // The loop's long-generation prompt counts from here, so each run starts with a fresh
            // budget of attempts.
            execCount = 0;
            
            // Create a separate clone of the story space
            StorySpace clonedStorySpace = (StorySpace) currStorySpace.clone();
            // The fragments are taken from the clone, not from currStorySpace. The used flags and
            // step flags reset below are set on these objects.
            ArrayList plotFragments = clonedStorySpace.getPlotFragments();
            ArrayList validVars = new ArrayList(0);
            
            // Check Preconditions for all Plot Fragments and store the possible parameterizations
            if (plotFragments.size() == 0) {
                // With no fragments at all there is nothing to start from, so generation stops
                // before opening the story window.
                JOptionPane.showMessageDialog(this, "Error Generating Story: No Author Goals to Pursue", "Error Generating Story", JOptionPane.ERROR_MESSAGE);
                System.out.println("Error Generating Story: No Author Goals to Pursue");
                return;
            }
            
            // Clears each fragment's used flag and adds every parameterization whose preconditions
            // currently hold. One VariableValueException from any fragment aborts the whole run.
            for (int i = 0; i < plotFragments.size(); i++) {
                ((PlotFragment)plotFragments.get(i)).setUsed(false);
                System.out.println("Checking Preconditions and Saving Variables for: " + ((PlotFragment)plotFragments.get(i)).getName());
                try {
                    validVars.addAll(((PlotFragment)plotFragments.get(i)).validFragmentFor(null, clonedStorySpace));
                } catch (VariableValueException e) { 
                    JOptionPane.showMessageDialog(null, e.toString() +
                    "\nMake Sure any variables you are using in your plot fragments are either Author Goal parameters, or are saved before they are used.", 
                    "Error Setting Variable", JOptionPane.ERROR_MESSAGE); 
                    System.out.println("Error Setting Variable: " + e.toString() +
                    "\nMake Sure any variables you are using in your plot fragments are either Author Goal parameters, or are saved before they are used.");
                    return;
                }
                
            }
            // Fragments exist, but none has a satisfied precondition set, so no story can start.
            if (validVars.size() == 0) {
                JOptionPane.showMessageDialog(this, "Error Generating Story: No precondition sets for any plot fragments for any author goal were satisfied.", "Error Generating Story", JOptionPane.ERROR_MESSAGE);
                System.out.println("Error Generating Story: No precondition sets for any plot fragments for any author goal were satisfied.");
                return;
            }
            
            // Make sure to remove any initial valid parameterizations which require parameters
            ArrayList varsToRemove = new ArrayList();
            // A run may only start from a fragment whose goal needs no arguments. Each
            // parameterization's fragment is found by name, and the first fragment with that name
            // wins, which is why names must be unique. For example, a set whose fragment's goal
            // takes 2 arguments is marked for removal.
            Iterator varSets = validVars.iterator();
            while (varSets.hasNext()) {
                PlotFragment fragment = null;
                Object varSet = varSets.next();
                String plotFragmentName = ((PlotFragVars)varSet).getPlotFragName();
                for (int j = 0; j < plotFragments.size(); j++) {
                    if (((PlotFragment)plotFragments.get(j)).getName().equals(plotFragmentName)) {
                        fragment = (PlotFragment)plotFragments.get(j);
                        break;
                    }
                }
                if (fragment.getGoal().getArguments().size() > 0)
                    varsToRemove.add(varSet);
            }
            // The sets are collected first and removed afterwards. Removing from validVars while
            // its iterator is still in use would throw ConcurrentModificationException.
            validVars.removeAll(varsToRemove);
            if (validVars.size() == 0) {
                JOptionPane.showMessageDialog(this, "Error Generating Story: There are no goals to execute which do not require parameters to start. Make sure your initial Author Goal does not need any parameters.", "Error Generating Story", JOptionPane.ERROR_MESSAGE);
                System.out.println("Error Generating Story: There are no goals to execute which do not require parameters to start. Make sure your initial Author Goal does not need any parameters.");
                return;
            }
            
            
            // keep the text display window open over time
            clearTextOutput();
            // clearTextOutput alone does not redraw the area. This push both seeds the stack with
            // the header and refreshes the text shown.
            setTextOutput("\nGenerated Story:\n");
            // The frame is shown before any fragment runs, so text pushed during execution appears
            // in it.
            generateFrame.setVisible(true);
            
            // Randomly select a plot fragment to execute.
            Character readerCharacter = clonedStorySpace.getReaderCharacter();
            // Options whose initiator equals the reader character move to readerVars and are
            // offered to the reader in a dialog. The rest stay in validVars for random picks.
            // readerVars stays empty when no reader character is set.
            ArrayList readerVars = new ArrayList(0);
            if (readerCharacter != null) {
                // Get the reader actions
                for (int j = 0; j < validVars.size(); j++) {
                    if (readerCharacter.equals(((PlotFragVars)validVars.get(j)).getInitiator())) {
                        readerVars.add(validVars.get(j));
                    }
                }
                validVars.removeAll(readerVars);
            }
            
            // Before any execution, marks every Subgoal and ObjectEditor step in the cloned
            // fragments as not yet run, so state left by an earlier pass does not carry over.
            ArrayList plotFrags = clonedStorySpace.getPlotFragments();
            
            for (Object plotFrag : plotFrags) {
                for (Object step : ((PlotFragment)plotFrag).getSteps()) {
                    if (step instanceof Subgoal) {
                        ((Subgoal)step).firstExecutionTime = true;
                    }
                    else if (step instanceof ObjectEditor) {
                        ((ObjectEditor)step).firstTimeExecuted = true;
                    }
                }
            }
            
            // Each pass picks one parameterization. A success ends the loop, and a failure removes
            // that pick and tries again, so the loop also ends once both lists are empty.
            while (validVars.size() != 0 || readerVars.size() != 0) {
                PlotFragVars pickedPlotFragVars;
                boolean readerChoseFrag = false;
                if (readerVars.size() > 0) {
                    // At level 1, or when no computer-side option is left, the reader is always
                    // asked. This also makes sure the random branches below never index an empty
                    // validVars.
                    if ((clonedStorySpace.getReaderInteraction() == (float)1)||(validVars.size() == 0)) {
                        // A result of -1 means the reader cancelled or closed the dialog. It
                        // becomes the marker exception, which ends generation without an error
                        // dialog.
                        int pickedVarSet = showReaderOptions(generateFrame, readerVars);
                        if (pickedVarSet >= 0) {
                            pickedPlotFragVars = (PlotFragVars)readerVars.get(pickedVarSet);
                            readerChoseFrag = true;
                        }
                        else {
                            throw new Exception("EXECUTION_LENGTH");
                        }
                    } else if (clonedStorySpace.getReaderInteraction() == (float).75) {
                        // Math.random() * 1.5 truncates to 0 when the random value is below 2/3.
                        // At the "Most Decisions" level, the reader is asked about two times in
                        // three.
                        int pickActor = (int)(Math.random() * 2 * 0.75);
                        if (pickActor == 0) {
                            int pickedVarSet = showReaderOptions(generateFrame, readerVars);
                            if (pickedVarSet >= 0) {
                                pickedPlotFragVars = (PlotFragVars)readerVars.get(pickedVarSet);
                                readerChoseFrag = true;
                            }
                            else {
                                throw new Exception("EXECUTION_LENGTH");
                            }
                        } 
                        else {
                            // Truncating Math.random() * size gives an index from 0 to size-1. For
                            // example, with 4 options and a random value of 0.9, it picks index 3.
                            int pickedVarSet = (int)(Math.random() * validVars.size());
                            pickedPlotFragVars = (PlotFragVars)validVars.get(pickedVarSet);
                        }
                    }
                    else {
                        // At the "Some Decisions" level, Math.random() * 2 truncates to 0 half the
                        // time, so the reader is asked half the time.
                        int pickActor = (int)(Math.random() * 2);
                        if (pickActor == 0) {
                            int pickedVarSet = showReaderOptions(generateFrame, readerVars);
                            if (pickedVarSet >= 0) {
                                pickedPlotFragVars = (PlotFragVars)readerVars.get(pickedVarSet);
                                readerChoseFrag = true;
                            }
                            else {
                                throw new Exception("EXECUTION_LENGTH");
                            }
                        } 
                        else {
                            int pickedVarSet = (int)(Math.random() * validVars.size());
                            pickedPlotFragVars = (PlotFragVars)validVars.get(pickedVarSet);
                        }
                    }
                }
                else {
                    // With no reader options, validVars is non-empty here because of the loop
                    // condition.
                    int pickedVarSet = (int)(Math.random() * validVars.size());
                    pickedPlotFragVars = (PlotFragVars)validVars.get(pickedVarSet);
                }
                // The fragment is found by name among the clone's fragments, and the first match
                // is taken, as in the argument filter above.
                String plotFragName = pickedPlotFragVars.getPlotFragName();
                PlotFragment toExecute = null;
                for (int j = 0; j < plotFragments.size(); j++) {
                    if (((PlotFragment)plotFragments.get(j)).getName().equals(plotFragName)) {
                        toExecute = (PlotFragment)plotFragments.get(j);
                        break;
                    }
                }
                StorySpace executedWorld = null;
                if (toExecute != null) {
                    // go down the chosen fragments tree, noting event information as you go along
                    System.out.println("Executing Plot Fragment: " + toExecute.getName());
                    try {
                        // A non-null result counts as success and ends the loop. This window is
                        // passed in so execution can push text through setTextOutput.
                        executedWorld = toExecute.execute(pickedPlotFragVars.getVariables(), this, generateFrame, readerChoseFrag, clonedStorySpace);
                    } catch (StackOverflowError e) {
                        JOptionPane.showMessageDialog(this, "Your story goals have recursed too far for this computer system to handle. Make sure that your author goals do not infinitely pursue each other without stopping.", "Recursion too Deep", JOptionPane.ERROR_MESSAGE); 
                        System.out.println("Recursion Too Deep: Your story goals have recursed too far for this computer system to handle. Make sure that your author goals do not infinitely pursue each other without stopping."); 
                        break;
                    } catch (VariableValueException e) { 
                        JOptionPane.showMessageDialog(null, e.toString() +
                        "\nMake Sure any variables you are using in your plot fragments are either Author Goal parameters, or are saved before they are used.", 
                        "Error Setting Variable", JOptionPane.ERROR_MESSAGE); 
                        System.out.println("Error Setting Variable: " + e.toString() +
                        "\nMake Sure any variables you are using in your plot fragments are either Author Goal parameters, or are saved before they are used.");
                        
                        break;
                    }
                }
                // if the fragment did not execute, acknowlege that the goal wasn't completed, and let the user try again
                if (executedWorld != null)  // Fragment was executed
                    break;
                else if (readerChoseFrag) {
                    // readerCharacter is non-null here, because readerChoseFrag is only set for
                    // entries of readerVars, which is filled only when a reader character exists.
                    // For a reader named Hero and a fragment named "Open Door", this prints "Hero
                    // tried to open door and failed."
                    setTextOutput("\n" + readerCharacter.getName() + " tried to " + toExecute.getName().toLowerCase() + " and failed.\n");
                    // Only the failed pick is removed, so the reader is offered the remaining
                    // options on a later pass.
                    readerVars.remove(pickedPlotFragVars);
                }
                else
                    validVars.remove(pickedPlotFragVars);
                
                // warn user if the system is taking a long time to generate the story
                execCount++;
                // The counter rises once per failed attempt, so the prompt appears on the 281st
                // failure. Answering yes resets it, so the next prompt comes after another 281
                // failures.
                if (execCount > 280) {
                    int confirmGoOn = JOptionPane.showConfirmDialog(this, "Your story appears to be taking a long time to generate. Do you want to continue generating it?", "Story Generation Warning", JOptionPane.YES_NO_OPTION);
                    if (confirmGoOn == JOptionPane.YES_OPTION) {	// Generate Story
                        execCount = 0;
                    } else {	// Do Not Generate Story
                        System.out.println("Story Generation was stopped by user.");
                        break;
                    }
                }
            }
            // Reached only when the loop ends normally or through a break. An exception skips it,
            // and the next run resets execDepth at its start anyway.
            Subgoal.execDepth = 0;
        } catch (Exception e){
            // The marker matches through toString(), which for new Exception("EXECUTION_LENGTH")
            // gives "java.lang.Exception: EXECUTION_LENGTH".
            if (e.toString().contains("EXECUTION_LENGTH")) {
                System.out.println("Story Generation was stopped by user.");
            }
            else {
                JOptionPane.showMessageDialog(null, "Error Generating Story. See Command Line for Details.",
                "Error Generating Story", JOptionPane.ERROR_MESSAGE);
                System.out.println("Error Generating Story: " + e +
                "\n Please contact developer to report problem. Copy and paste this entire message, " +
                "and follow text and save it to a file. Error Details:\n");
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Replaces the current story space with one read from a chosen file. After a successful read
     * it rebuilds both Story menus and the main display to match the loaded space.
     */
    private void openMenuItemActionPerformed(ActionEvent evt) {
        // The chooser starts in the process's working directory, while Save As starts in the
        // chooser's default directory.
        JFileChooser chooser = new JFileChooser(".");
        chooser.setFileFilter(new WideRuledFileFilter());
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            // Save writes to currFile, so it names the chosen file only once that has been read
            File chosenFile = chooser.getSelectedFile();
            // Read in the Story Space
            try {
                // Try-with-resources closes the object stream and then the file stream, even when
                // readObject throws.
                try (FileInputStream fis = new FileInputStream(chosenFile);
                     ObjectInputStream ois = new ObjectInputStream(fis)) {
                    // If the file holds an object of another type, the cast throws
                    // ClassCastException, which the generic branch below reports.
                    currStorySpace = (StorySpace)ois.readObject();
                }
                currFile = chosenFile;
                // Save is enabled only after currFile has been set, so Save never runs with a null
                // or stale target for this space.
                saveMenuItem.setEnabled(true);
                
                // Update the menus
                readerCharacterMenu.removeAll();
                // The rebuild order is the heading first, then "No One", then one item per
                // character added below.
                readerCharacterMenu.add(readerControlsMenuItem);
                readerCharacterMenu.add(noOneRadioButtonMenuItem);
                noOneRadioButtonMenuItem.setSelected(true);
                // Empties the radio group button by button before re-adding "No One", so items for
                // characters of the previous space no longer take part in selection.
                Enumeration oldButtons = characterMenu.getElements();
                while (oldButtons.hasMoreElements())
                    characterMenu.remove((AbstractButton)oldButtons.nextElement());
                characterMenu.add(noOneRadioButtonMenuItem);
                
                // Add all characters to Reader Menu
                ArrayList charsToAdd = currStorySpace.getCharacters();
                // Adds items in the story space's character order. Selecting the reader's item
                // through the shared group deselects "No One".
                for (int i = 0; i < charsToAdd.size(); i++) {
                    JMenuItem charMenuItem = addCharToMenu((Character)charsToAdd.get(i));
                    if (((Character)charsToAdd.get(i)).equals(currStorySpace.getReaderCharacter()))
                        charMenuItem.setSelected(true);
                }
                readerInteractionMenu.setEnabled(currStorySpace.getReaderCharacter() != null);
                
                // Check Interaction Levels
                float interact = currStorySpace.getReaderInteraction();
                // Matches the buttons by label text. If the stored level is none of 1, .75 or .5,
                // no button is selected here and the previous selection stays.
                Enumeration interactButtons = interactMenu.getElements();
                while (interactButtons.hasMoreElements()) {
                    JRadioButtonMenuItem currButton = (JRadioButtonMenuItem)interactButtons.nextElement();
                    if (currButton.getText().equals("All Decisions") && interact == 1)
                        currButton.setSelected(true);
                    else if (currButton.getText().equals("Most Decisions") && interact == .75)
                        currButton.setSelected(true);
                    else if (currButton.getText().equals("Some Decisions") && interact == .5)
                        currButton.setSelected(true);
                }
                
                // Unlike New, which refills the existing panel, Open swaps in a brand-new
                // topLevelDisp panel.
                getContentPane().removeAll();
                JPanel newStorySpaceWindow = currStorySpace.display(this);
                JPanel generateButtonPanel = new JPanel();
                JButton generateButton = new JButton("Generate A Story");
                generateButton.setFont((generateButton.getFont()).deriveFont(Font.BOLD, 14));
                generateButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        generateMenuItemActionPerformed(e);
                    }
                });
                // A JPanel's default FlowLayout sizes its children by preferred size, so the
                // 200x38 set below is what takes effect.
                generateButton.setSize(265,38);
                generateButtonPanel.add(generateButton);
                generateButton.setPreferredSize(new Dimension(200,38));
                generateButton.setOpaque(false);
                topLevelDisp = new JPanel(new BorderLayout());
                topLevelDisp.add(newStorySpaceWindow, BorderLayout.CENTER);
                topLevelDisp.add(generateButtonPanel, BorderLayout.SOUTH);
                getContentPane().add(topLevelDisp);
                // The frame is already visible here, so revalidate is needed to lay out the
                // swapped-in content.
                topLevelDisp.setBounds(0,0,900,710);
                topLevelDisp.revalidate();
            } catch(Exception e){
                // Every failure shows a dialog, and currFile and the Save state stay as they were.
                // currStorySpace is replaced only when readObject returns.
                if (e instanceof IOException)
                    JOptionPane.showMessageDialog(this, "Story Space was not opened properly.", "Error", JOptionPane.ERROR_MESSAGE);
                else if (e instanceof FileNotFoundException)
                    JOptionPane.showMessageDialog(this, "File Not Found", "Error", JOptionPane.ERROR_MESSAGE);
                else if (e instanceof ClassNotFoundException)
                    JOptionPane.showMessageDialog(this, "Class Not Found.", "Error", JOptionPane.ERROR_MESSAGE);
                else
                    JOptionPane.showMessageDialog(this, "Story Space was not opened properly.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Asks for a target file, adds the extension if it is missing, and writes currStorySpace
     * there. Afterwards Save writes to the same file.
     */
    private void saveAsMenuItemActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new WideRuledFileFilter());
        int returnVal = chooser.showSaveDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            currFile = chooser.getSelectedFile();
            // For example, a chosen name "tale" becomes "tale.WideRuled", while "tale.WideRuled"
            // is kept as it is.
            if (!currFile.getName().endsWith(".WideRuled")) {
                String newPath = currFile.getPath();
                newPath += ".WideRuled";
                currFile = new File(newPath);
            }
            // Save the Story Space
            try {
                // currFile already points at the new path before the write, so it names that path
                // even if the write fails.
                if (!currFile.exists())
                    currFile.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(currFile);
                     ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                    oos.writeObject(currStorySpace);
                    oos.flush();
                }
                // Enabled only after a write completes without an exception.
                saveMenuItem.setEnabled(true);
            } catch(Exception e){
                if (e instanceof IOException)
                    JOptionPane.showMessageDialog(this, "Story Space was not saved properly.", "Error", JOptionPane.ERROR_MESSAGE);
                else if (e instanceof FileNotFoundException)
                    JOptionPane.showMessageDialog(this, "File Not Found", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Overwrites currFile with the current space. It relies on the menu keeping Save disabled
     * until Open or Save As has set currFile.
     */
    private void saveMenuItemActionPerformed(ActionEvent evt) {
        // Save the Story Space
        try {
            try (FileOutputStream fos = new FileOutputStream(currFile);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(currStorySpace);
                oos.flush();
            }
        } catch(Exception e){
            if (e instanceof IOException)
                JOptionPane.showMessageDialog(this, "Story Space was not saved properly.", "Error", JOptionPane.ERROR_MESSAGE);
            else if (e instanceof FileNotFoundException)
                JOptionPane.showMessageDialog(this, "File Not Found", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Starts a fresh, empty story space, rebuilds the display around it, and resets the Save item,
     * the interaction level and the reader-character menu.
     */
    private void newMenuItemActionPerformed(ActionEvent evt) {
        getContentPane().removeAll();
        currStorySpace = new StorySpace();
        // Unlike Open, New reuses the same topLevelDisp panel and clears it before re-adding the
        // display and the button.
        topLevelDisp.removeAll();
        JPanel newStorySpaceWindow = currStorySpace.display(this);
        JPanel generateButtonPanel = new JPanel();
        JButton generateButton = new JButton("Generate A Story");
        generateButton.setFont((generateButton.getFont()).deriveFont(Font.BOLD, 14));
        generateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                generateMenuItemActionPerformed(e);
            }
        });
        generateButton.setSize(265,38);
        generateButtonPanel.add(generateButton);
        generateButton.setPreferredSize(new Dimension(200,38));
        generateButton.setOpaque(false);
        topLevelDisp.add(newStorySpaceWindow, BorderLayout.CENTER);
        topLevelDisp.add(generateButtonPanel, BorderLayout.SOUTH);
        topLevelDisp.setBounds(0,0,920,750);
        getContentPane().add(topLevelDisp);
        topLevelDisp.revalidate();
        // currFile still names the last opened or saved file. Disabling Save keeps the new space
        // from overwriting it until Save As picks a target.
        saveMenuItem.setEnabled(false);
        // setSelected does not fire ActionListeners, so the handler is called directly to store
        // level 1 in the new space.
        totalRadioButtonMenuItem.setSelected(true);
        totalRadioButtonMenuItemActionPerformed(null);
        
        // Reset the READER CHARACTER menu
        readerCharacterMenu.removeAll();
        readerCharacterMenu.add(readerControlsMenuItem);
        readerCharacterMenu.add(noOneRadioButtonMenuItem);
        noOneRadioButtonMenuItem.setSelected(true);
        readerInteractionMenu.setEnabled(false);
        Enumeration oldButtons = characterMenu.getElements();
        while (oldButtons.hasMoreElements())
            characterMenu.remove((AbstractButton)oldButtons.nextElement());
        characterMenu.add(noOneRadioButtonMenuItem);
    }
    
    /**
     * Both the menu item and the window close box go through the same confirmation before the
     * process exits.
     */
    private void exitMenuItemActionPerformed(ActionEvent evt) {
        int confirmClose = JOptionPane.showConfirmDialog(this, "Are you sure you wish to exit?", "Confirm Exit", JOptionPane.YES_NO_OPTION);
        if (confirmClose == JOptionPane.YES_OPTION) {	// Exit System
            System.exit(0);
        }
    }
    
    private void exitForm(java.awt.event.WindowEvent evt) {
        int confirmClose = JOptionPane.showConfirmDialog(this, "Are you sure you wish to exit?", "Confirm Exit", JOptionPane.YES_NO_OPTION);
        if (confirmClose == JOptionPane.YES_OPTION) {	// Exit System
            System.exit(0);
        }
    }
    
    public static void main(String args[]) {
        try {
            // If the system look and feel cannot be set, the exception is ignored and Swing's
            // default look is used.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        new WideRuled().setVisible(true);
    }
    
    public JTextArea getHelpTextArea() {
        return helpTextArea;
    }
    
    /**
     * Creates a radio item for one character, adds it to both the menu and the group, and returns
     * it so Open can pre-select the reader's item. Its listener holds the Character object itself,
     * so a rename does not change which character it sets.
     */
    public JRadioButtonMenuItem addCharToMenu(final Character currChar) {
        JRadioButtonMenuItem currCharRadioButtonMenuItem = new JRadioButtonMenuItem();
        currCharRadioButtonMenuItem.setText(currChar.getName());
        currCharRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                currStorySpace.setReaderCharacter(currChar);
                readerInteractionMenu.setEnabled(true);
            }
        });
        readerCharacterMenu.add(currCharRadioButtonMenuItem);
        characterMenu.add(currCharRadioButtonMenuItem);
        return currCharRadioButtonMenuItem;
    }
    
    /**
     * Relabels the first item whose text equals oldName. When several items share that label only
     * the first changes, and when none matches nothing changes.
     */
    public void renameCharInMenu(Character currChar, String oldName) {
        for (int i = 0; i < readerCharacterMenu.getItemCount(); i++) {
            if (readerCharacterMenu.getItem(i).getText().equals(oldName)) {
                readerCharacterMenu.getItem(i).setText(currChar.getName());
                return;
            }
        }
    }
    
    /**
     * Finds the item by the character's current name and removes only the first match. The item is
     * taken out of the group while it can still be fetched by index, and only then removed from
     * the menu.
     */
    public void removeCharFromMenu(Character currChar) {
        for (int i = 0; i < readerCharacterMenu.getItemCount(); i++) {
            if (readerCharacterMenu.getItem(i).getText().equals(currChar.getName())) {
                characterMenu.remove(readerCharacterMenu.getItem(i));
                readerCharacterMenu.remove(i);
                return;
            }
        }
    }
    
    public StorySpace getCurrStorySpace() {
        return currStorySpace;
    }
    
    /**
     * Joins every piece from oldest to newest and adds a space after each. For example, the pieces
     * "\nGenerated Story:\n" and "Hero left." become "\nGenerated Story:\n Hero left. ".
     */
    private void updateTextOutputArea() {
        String outputString = "";
        Iterator it = textOutputStack.iterator();
        while (it.hasNext()) {
            String output = (String)it.next();
            outputString += output + " ";
        }
        generateTextArea.setText(outputString);
    }
    
    /**
     * Removes the newest piece and redraws the area. Stack.pop throws EmptyStackException when
     * nothing is left to remove.
     */
    public void undoTextOutput() {
        textOutputStack.pop();
        updateTextOutputArea();
    }
    
    public void setTextOutput(String s) {
        textOutputStack.push(s);
        updateTextOutputArea();
    }
    
    /**
     * Does not redraw. The caller is expected to push new text, which refreshes the area.
     */
    private void clearTextOutput() {
        textOutputStack.clear();
    }
    
    /**
     * Shows a modal list of the reader's possible actions and returns the chosen row, or -1 when
     * the reader cancels or closes the dialog. Rows are built in the same order as readerOptions,
     * so the row number indexes that list directly.
     */
    public int showReaderOptions(final JFrame parent, final ArrayList readerOptions) {
        final JDialog dispOpts = new JDialog(parent, "What do you want to do?", true);
        // Places the dialog 5 pixels to the right of the parent frame, with its top edge aligned
        // to the parent's top.
        dispOpts.setLocation((int)parent.getLocation().getX()+parent.getWidth()+5, (int)parent.getLocation().getY());
        JLabel message = new JLabel("    Select the action you wish to take.");
        message.setFont(message.getFont().deriveFont(Font.BOLD));
        JPanel contents = new JPanel(new BorderLayout());
        final JPanel editable = new JPanel();
        JPanel buttons = new JPanel();
        buttons.setPreferredSize(new Dimension(300, 50));
        
        // One row per option with a single column holding the option's reader action text.
        String[][] availActions = new String[readerOptions.size()][1];
        for (int i = 0; i < readerOptions.size(); i++) {
            availActions[i][0] = ((PlotFragVars)readerOptions.get(i)).getReaderAction();
        }
        String[] columnNames = {"Actions"};
        final JTable actionTable = new JTable(new PredefinedTableModel(availActions, columnNames));
        actionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fits the column to its content within a 350-pixel limit. Auto-resize is then turned off
        // so that width stays, with horizontal scrolling when needed.
        AutofitTableColumns.autoResizeTable(actionTable, false, 350);
        actionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        JScrollPane scrollActions = new javax.swing.JScrollPane(actionTable);
        scrollActions.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollActions.setPreferredSize(new Dimension(350, 280));
        editable.add(scrollActions);
        
        JButton okay = new JButton("OK");
        // OK only closes the dialog when a row is selected. Otherwise a warning appears and the
        // dialog stays open.
        okay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selectedAction = actionTable.getSelectedRow();
                if (selectedAction != -1) {
                    dispOpts.setVisible(false);
                }
                else {
                    JOptionPane.showMessageDialog(dispOpts, "You must select an action.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        JButton cancelStory = new JButton("Cancel Story Generation");
        // Clearing the selection before hiding makes getSelectedRow() return -1, which the caller
        // treats as stopping generation.
        cancelStory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionTable.clearSelection();
                dispOpts.setVisible(false);
            }
        });
        // Closing the window cancels too
        dispOpts.addWindowListener(new java.awt.event.WindowAdapter() {
            // Clearing the selection makes a window close count as a cancel. DISPOSE_ON_CLOSE then
            // disposes the dialog, which also ends the modal wait.
            public void windowClosing(WindowEvent e) {
                actionTable.clearSelection();
            }
        });
        
        dispOpts.setSize(450,425);
        dispOpts.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        message.setPreferredSize(new Dimension(100, 50));
        contents.add(message,BorderLayout.NORTH);
        
        buttons.add(okay);
        buttons.add(cancelStory);
        
        contents.add(editable, BorderLayout.CENTER);
        contents.add(buttons, BorderLayout.SOUTH);
        dispOpts.getContentPane().add(contents);
        dispOpts.validate();
        // The dialog is modal, so this call blocks until OK, Cancel or the close box hides or
        // disposes it.
        dispOpts.setVisible(true);
        
        // The selection is read only after the modal wait has ended. dispose() then releases the
        // dialog in every case, including when OK or Cancel only hid it.
        int selectedAction = actionTable.getSelectedRow();
        dispOpts.dispose();
        return selectedAction;
    }
}
