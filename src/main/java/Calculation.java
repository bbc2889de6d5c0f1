/*
 * Represents one arithmetic step of a plot fragment: a named result, two operands that are each a
 * number or a variable name, and one of four operators. execute looks the operands up in a list of
 * Trait values at run time, computes a double and stores it in the Trait named by the result. undo
 * clears that Trait back to null. The static display method builds a modal dialog that creates
 * such a step, adds it to a steps list and registers the result name as a new Number variable of
 * the fragment.
 */
import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;

public class Calculation implements Serializable {
	static final long serialVersionUID = 2536976546871380313L;
	/**
	 * Operator codes double as indices into the dialog's operator combo box, so their values must
	 * stay 0 to 3 in this order.
	 */
	public final static int OP_ADD = 0;
	public final static int OP_SUB = 1;
	public final static int OP_MUL = 2;
	public final static int OP_DIV = 3;
	String saveAs;
	Object operand_1; // Both operands can be Number or String
	int operator;
	Object operand_2;
	
	public Calculation(String s, Object o1, int op, Object o2){
		saveAs = s;
		operand_1 = o1;
		operator = op;
		operand_2 = o2;
	}
	
	/**
	 * Results are computed as doubles, so division by zero yields Infinity or NaN instead of an
	 * exception, and an operator code outside 0 to 3 leaves the result at 0.
	 */
	public void execute(ArrayList vars) throws VariableValueException{
		double result = 0;
		
		// Get values of operands as doubles
		double o1 = 0, o2 = 1;
		// A String operand resolves to the first Trait of that name in vars. That Trait must hold
		// a Number, and a null value, as left by undo, throws NullPointerException. A name that is
		// not found keeps the default of 0 for the first operand and 1 for the second, so x /
		// missing gives x / 1.
		if (operand_1 instanceof String){
			for (int i = 0; i < vars.size(); i++){
				if (((Trait) vars.get(i)).getName().equals(operand_1)){
					o1 = ((Number) ((Trait) vars.get(i)).getValue()).doubleValue();
					break;
				}
			}
		} else {
			o1 = ((Number) operand_1).doubleValue();
		}
		if (operand_2 instanceof String){
			for (int i = 0; i < vars.size(); i++){
				if (((Trait) vars.get(i)).getName().equals(operand_2)){
					o2 = ((Number) ((Trait) vars.get(i)).getValue()).doubleValue();
					break;
				}
			}
		} else {
			o2 = ((Number) operand_2).doubleValue();
		}
		
		// Apply the operator
		if (operator == OP_ADD){
			result = o1 + o2;
			System.out.println(saveAs + " = " + o1 + " + " + o2 + " = " + result);
		} else if (operator == OP_SUB){
			result = o1 - o2;
			System.out.println(saveAs + " = " + o1 + " - " + o2 + " = " + result);
		} else if (operator == OP_MUL){
			result = o1*o2;
			System.out.println(saveAs + " = " + o1 + " * " + o2 + " = " + result);
		} else if (operator == OP_DIV){
			result = o1/o2;
			System.out.println(saveAs + " = " + o1 + " / " + o2 + " = " + result);
		}				
		
		// Save result to variable
		for (int i = 0; i < vars.size(); i++){
			// Only the first Trait named saveAs receives the result, boxed as a Double; if none
			// matches, the result is dropped without notice.
			if (((Trait) vars.get(i)).getName().equals(saveAs)){
				((Trait) vars.get(i)).setValue(new Double(result));
				return;
			}
		}
		return;
	}
	
	public String getName(){
		return saveAs;
	}
	
	public String toString(){
		String dispText = "Calculation: ";
		dispText = dispText + saveAs + " = " + operand_1;
		if (operator == OP_ADD){
			dispText = dispText + " + " + operand_2;
		} else if (operator == OP_SUB){
			dispText = dispText + " - " + operand_2;
		} else if (operator == OP_MUL){
			dispText = dispText + " * " + operand_2;
		} else if (operator == OP_DIV){
			dispText = dispText + " / " + operand_2;
		}				
		return dispText;
	}
	
	/**
	 * Clears only the first matching Trait. A VariableValueException from setting null is ignored,
	 * and a missing name does nothing.
	 */
	public void undo(ArrayList vars){
		// Set the computed variable to null.
		for (int i = 0; i < vars.size(); i++){
			if (((Trait) vars.get(i)).getName().equals(saveAs)){
				try{
					((Trait) vars.get(i)).setValue(null);
				} catch (VariableValueException vve) {
					;
				}
				return;
			}
		}
		return;
	}
	
	/**
	 * stepsList must be backed by a SubgoalListModel, because OK adds the new step through it.
	 */
	public static void display(final JFrame parent, final PlotFragment parentFragment, final JList stepsList, final JComboBox actionVars){
		final JDialog disp = new JDialog(parent,"Create a Calculation",true);
		JLabel message = new JLabel("    Enter the calculation you wish to make.");
		JPanel contents = new JPanel(new BorderLayout());
		JPanel editable = new JPanel();
		JPanel buttons = new JPanel();
		buttons.setPreferredSize(new Dimension(400,50));
		final JTextField textEntry = new JTextField();
		textEntry.setPreferredSize(new Dimension(100,25));
		editable.add(textEntry);
		JLabel equals = new JLabel(" = ");
		editable.add(equals);
		JPanel firstOperand= new JPanel();
		firstOperand.setAlignmentX(Component.LEFT_ALIGNMENT);
		firstOperand.setPreferredSize(new Dimension(100,75));
			JSpinner numOneEntry = new JSpinner();
			// Limit to one place after decimal point
			JSpinner.NumberEditor ne1 = new JSpinner.NumberEditor(numOneEntry,"#,##0.#");
			numOneEntry.setEditor(ne1);
			numOneEntry.setPreferredSize(new Dimension(100,25));
			// Get all traits and author goal parameters in this plot fragment
			final ArrayList allFragmentVars = new ArrayList(0);
			// Argument, precondition and step variables are pooled both to offer Number names as
			// operands and to reject a result name already used by any of them.
			allFragmentVars.addAll(parentFragment.getArgsFromGoal());
			allFragmentVars.addAll(parentFragment.getPreconditionVariables());
			allFragmentVars.addAll(parentFragment.getStepVariables());
			// Squirrel away the names of just the numbers, since they're the only ones we can work with
			ArrayList numVariables = new ArrayList(0);
			for (int i = 0; i < allFragmentVars.size(); i++){
				if (((TraitTemplate) allFragmentVars.get(i)).getType().equals("Number")){
					numVariables.add(allFragmentVars.get(i));
				}
			}
			// Entry 0 is the empty string, meaning "use the spinner value instead of a variable";
			// both operand combos share this array.
			String [] options = new String[numVariables.size()+1];
			options[0] = "";
			for (int i = 0; i < numVariables.size(); i++){
				options[i+1] = ((TraitTemplate) numVariables.get(i)).getName();
			}
			final JComboBox varOneEntry = new JComboBox(options);
			varOneEntry.setPreferredSize(new Dimension(100,25));
			firstOperand.add(numOneEntry);
			firstOperand.add(varOneEntry);
		editable.add(firstOperand);
		String [] operatorOptions = new String[4];
		operatorOptions[OP_ADD] = "+";
		operatorOptions[OP_SUB] = "-";
		operatorOptions[OP_MUL] = "*";
		operatorOptions[OP_DIV] = "/";
		JComboBox operatorSelector = new JComboBox(operatorOptions);
		editable.add(operatorSelector);
		JPanel secondOperand = new JPanel();
		secondOperand.setAlignmentX(Component.LEFT_ALIGNMENT);
		secondOperand.setPreferredSize(new Dimension(100,75));
			JSpinner numTwoEntry = new JSpinner();
			JSpinner.NumberEditor ne2 = new JSpinner.NumberEditor(numTwoEntry,"#,##0.#");
			numTwoEntry.setEditor(ne2);
			numTwoEntry.setPreferredSize(new Dimension(100,25));
			final JComboBox varTwoEntry = new JComboBox(options);
			varTwoEntry.setPreferredSize(new Dimension(100,25));
			secondOperand.add(numTwoEntry);
			secondOperand.add(varTwoEntry);
		editable.add(secondOperand);
		
		JButton okay = new JButton("OK");
		okay.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// An empty name is refused; otherwise the name must not equal any pooled variable
				// name, compared case-sensitively.
				if (!textEntry.getText().equals("")){
					// Check if name is already used
					boolean alreadyUsed = false;
					for (int i = 0; i < allFragmentVars.size(); i++){
						if (((TraitTemplate) allFragmentVars.get(i)).getName().equals(textEntry.getText())){
							alreadyUsed = true;
							break;
						}
					}
					if (alreadyUsed){
						JOptionPane.showMessageDialog(disp,"That name is already being used in this plot fragment. Please choose another.", "Name in Use", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					// Get the operands
					Object op_1, op_2;
					// A chosen variable name wins over the spinner, so the spinner value is used
					// only while the combo stays on the empty entry, and it is stored as the
					// Number object the spinner holds.
					if (varOneEntry.getSelectedItem().equals("")){
						op_1 = numOneEntry.getValue();
					} else {
						op_1 = varOneEntry.getSelectedItem();
					}
					if (varTwoEntry.getSelectedItem().equals("")){
						op_2 = numTwoEntry.getValue();
					} else {
						op_2 = varTwoEntry.getSelectedItem();
					}
					
					// Create the calculation
					Calculation tempCalc = new Calculation(textEntry.getText(), op_1, operatorSelector.getSelectedIndex(), op_2);
					
					// Add to the subgoal list
					((SubgoalListModel) stepsList.getModel()).addRow(tempCalc);
										
					// Add variable
					parentFragment.addStepVariable(textEntry.getText(), "Number");
					// Registering the result as a Number step variable makes it available as an
					// operand to later calculations and blocks reuse of the name.
					disp.dispose();
				} else {
					JOptionPane.showMessageDialog(disp,"You must enter a name for this calculation.","Nothing Entered",JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		buttons.add(okay);
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				disp.dispose();
			}
		});
		buttons.add(cancel);
		
		disp.setSize(400,200);
		disp.setResizable(false);
		disp.setLocationRelativeTo(parent);
		disp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		message.setPreferredSize(new Dimension(300,50));
		contents.add(message, BorderLayout.NORTH);
		contents.add(editable, BorderLayout.CENTER);
		contents.add(buttons, BorderLayout.SOUTH);
		disp.getContentPane().add(contents);
		disp.validate();
		disp.setVisible(true);
		return;
	}
}
