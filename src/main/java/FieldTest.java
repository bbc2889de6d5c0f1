/*
 * Holds one condition to check against an object and either evaluates it or records a value under
 * a variable name. fieldType picks what is read: a trait through a TraitTemplate, whether the
 * object has a named aspiration/fear, or the relationships under a RelationshipTemplate. operator
 * compares that value with an operand, or with OP_SAVE_AS stores it in savedValue for the caller
 * to read back. testMet first resolves each operand from a literal or from a list of Trait
 * variables, then branches on field and value type, printing its progress to standard output. For
 * relationships, relationshipType chooses a test of the target name, the value, or both, and
 * toString renders the whole condition as a phrase.
 */
import java.io.Serializable;
import java.util.ArrayList;

public class FieldTest implements Serializable {
   /**
    * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
    * adding or changing members does not by itself make stored instances unreadable.
    */
   static final long serialVersionUID = -3187899259509438530L;

   /**
    * operator is an int field that starts at 0, so a freshly built FieldTest is a save test
    * (OP_SAVE_AS) until setOperator is called.
    */
   public static final int OP_SAVE_AS       = 0;
   public static final int OP_EQUALS         = 1;
   public static final int OP_NOT_EQUAL      = 2;
   public static final int OP_LESS_THAN      = 3;
   public static final int OP_GREATER_THAN   = 4;
   public static final int OP_LESS_EQUAL     = 5;
   public static final int OP_GREATER_EQUAL  = 6;
   /**
    * Only the Relationship branch of testMet and toString read these; relationshipType starts at
    * -1, which matches none of them.
    */
   public static final int NAME_TEST  = 0;
   public static final int VALUE_TEST = 1;
   public static final int BOTH_TEST  = 2;


   /**
    * testMet handles exactly "Trait", "Aspiration/Fear" and "Relationship"; any other string skips
    * every branch and the test returns false.
    */
   String fieldType;
   /**
    * Its runtime type must follow fieldType: a TraitTemplate for "Trait", a String aspiration name
    * for "Aspiration/Fear", a RelationshipTemplate for "Relationship", since testMet casts it that
    * way.
    */
   Object testObject;
   int operator;
   /**
    * Holds a literal to compare with, or, when isVariable is set, the name of a variable to look
    * up; with OP_SAVE_AS it holds the name of the variable being saved into.
    */
   Object operand;
   boolean isVariable;
   /**
    * Written only by a save operation and never cleared, so it keeps the last saved value across
    * calls to testMet.
    */
   Object savedValue;
   int relationshipType = -1;
   /**
    * Used only when relationshipType is BOTH_TEST; starting at -1 makes isValueSaveType false
    * until setValueOperator is called.
    */
   int valueOperator = -1;
   Object valueOperand;
   boolean valueIsVariable;
   Object valueSavedValue;

   /**
    * Only the type is set here; the test object, operator, operands and relationship kind must be
    * set through the setters before testMet or toString is used.
    */
   public FieldTest(String type) {
     fieldType = type;
     isVariable = false;
	   valueIsVariable = false;
   }

   public Object getOperand() {
     return operand;
   }

   public int getRelationshipType() {
     return relationshipType;
   }

   public Object getTestObject() {
     return testObject;
   }

   public String getType() {
     return fieldType;
   }

   public Object getSavedValue() {
     return savedValue;
   }

   public int getOperator(){
     return operator;
   }

	public Object getValueOperand() {
		return valueOperand;
	}

	public int getValueOperator() {
		return valueOperator;
	}

	public Object getValueSavedValue() {
		return valueSavedValue;
	}

   public boolean isSaveType(){
     if (operator == OP_SAVE_AS) {
       return true;
     }
     return false;
   }

   public boolean isValueSaveType(){
     if (valueOperator == OP_SAVE_AS) {
       return true;
     }
     return false;
   }

   public boolean isVariable() {
     return isVariable;
   }

   public void setOperand(Object o) {
     operand = o;
   }

   public void setOperator(int o){
     operator = o;
   }

   public void setIsVariable(boolean v) {
     isVariable = v;
   }

   public void setRelationshipType(int t) {
     relationshipType = t;
   }

   public void setTestObject(Object objectToTest) {
     testObject = objectToTest;
   }

  public void setValueIsVariable(boolean v) {
    valueIsVariable = v;
  }

  public void setValueOperand(Object o) {
		valueOperand = o;
	}

	public void setValueOperator(int o) {
		valueOperator = o;
	}


   /**
    * Returns true when the condition holds or a value was saved, false otherwise; variables must
    * contain Trait objects, matched by exact name.
    */
   public boolean testMet(RelatableObject objectWithField, ArrayList variables) {
     Object comparison = null;
	   Object valueComparison = null;

     // if the operand is a variable, look up its current value
     if (isVariable) {
       // Linear scan that stops at the first Trait whose name equals operand; with no match
       // comparison stays null and the test fails just below.
       for (int i=0; i < variables.size(); i++) {
	         if (((Trait)variables.get(i)).getName().equals((String)operand)) {
	           comparison = ((Trait)variables.get(i)).getValue();
	           break;
	         }
       }
     }
     else {
       comparison = operand;
     }

     // if the operand is a variable and isn't defined then fail the test
     if (comparison == null) {
       return false;
     }

     // if we're checking both the name and the value of the related object,
     // the second operand may be a constant or a variable value
		if (relationshipType == BOTH_TEST) {

			// if the operand is a variable, look up its current value
			if (valueIsVariable) {
				// The second operand is resolved the same way but only for BOTH_TEST, so other
				// tests never need valueOperand set.
				for (int i=0; i < variables.size(); i++) {
					if (((Trait)variables.get(i)).getName().equals((String)valueOperand)) {
						valueComparison = ((Trait)variables.get(i)).getValue();
					break;
					}
				}
			}
			else {
				valueComparison = valueOperand;
			}

			// if the value operand is a variable and isn't defined then fail the test too
			if (valueComparison == null) {
				return false;
			}
		}

     // check the test
     if (fieldType.equals("Trait")) {
       // Output is written with print, so the separators and verdicts of one test run together on
       // one line.
       System.out.print(" : ");
       Object value;
       // A template named "Name" reads the object's own name instead of a trait value.
       if (((TraitTemplate)testObject).getName().equals("Name")) {
         value = objectWithField.getName();
       }
       else {
         value = objectWithField.getTraitValue(((TraitTemplate)testObject).getName());
       }
       // The template type decides the cast of value: String for "Text", Number for "Number",
       // Boolean for "True/False"; an unhandled operator in any of these falls through to the
       // final return false.
       if (((TraitTemplate)testObject).getType().equals("Text")) {
         String textValue = (String)value;
         if (operator == OP_SAVE_AS) {
           savedValue = value;
           System.out.print(" Saved "+textValue+" in "+(String)operand);
           return true;
         }
         else if (operator == OP_EQUALS) {
          	if (textValue.equals((String)comparison)) {
              System.out.print(" True: "+textValue+" = "+(String)comparison);
              return true;
            }
          	else {
              System.out.print(" False: "+textValue+" = "+(String)comparison);
              return false;
            }
         }
         else if (operator == OP_NOT_EQUAL) {
          	if (!textValue.equals((String)comparison)) {
              System.out.print(" True: "+textValue+" != "+(String)comparison);
              return true;
            }
          	else {
              System.out.print(" False: "+textValue+" != "+(String)comparison);
              return false;
            }
         }
       }
       else if (((TraitTemplate)testObject).getType().equals("Number")) {
      		if (value == null) {
        		return false;
      		}
      		System.out.print(" : ");
      		// Both sides are widened to double, so an Integer 3 and a Double 3.0 compare equal.
      		double numValue = ((Number)value).doubleValue();
      		// When saving, comparison holds the new variable's name, so it is unboxed only for a
      		// comparison.
      		double operandValue = (operator == OP_SAVE_AS) ? 0 : ((Number)comparison).doubleValue();
      		if (operator == OP_SAVE_AS) {
        		savedValue = value;
        		System.out.print(" Saved "+numValue+" in "+(String)operand);
        		return true;
      		}
      		else if (operator == OP_EQUALS) {
				if (numValue == operandValue) {
					System.out.print(" True: "+numValue+" = "+operandValue);
					return true;
				}
				else {
					System.out.print(" False: "+numValue+" = "+operandValue);
					return false;
				}
      		}
      		else if (operator == OP_NOT_EQUAL) {
				if (numValue != operandValue) {
					System.out.print(" True: "+numValue+" != "+operandValue);
					return true;
				}
				else {
					System.out.print(" False: "+numValue+" != "+operandValue);
					return false;
				}
      		}
      		else if (operator == OP_LESS_THAN) {
				if (numValue < operandValue) {
					System.out.print(" True: "+numValue+" < "+operandValue);
					return true;
				}
				else {
					System.out.print(" False: "+numValue+" < "+operandValue);
					return false;
				}
      		}
      		else if (operator == OP_GREATER_THAN) {
        		// Example: numValue 5.0 and operandValue 3.0 with OP_GREATER_THAN print " True:
        		// 5.0 > 3.0" and return true.
        		if (numValue > operandValue) {
					System.out.print(" True: "+numValue+" > "+operandValue);
					return true;
        		}
        		else {
					System.out.print(" False: "+numValue+" > "+operandValue);
					return false;
        		}
      		}
      	    else if (operator == OP_LESS_EQUAL) {
                if (numValue <= operandValue) {
                    System.out.print(" True: "+numValue+" <= "+operandValue);
                    return true;
                }
                else {
        			System.out.print(" False: "+numValue+" > "+operandValue);
        			return false;
                }
            }
      	    else if (operator == OP_GREATER_EQUAL) {
                if (numValue >= operandValue) {
                    System.out.print(" True: "+numValue+" >= "+operandValue);
                    return true;
                }
                else {
        			System.out.print(" False: "+numValue+" >= "+operandValue);
        			return false;
                }
            }
       }
       else if (((TraitTemplate)testObject).getType().equals("True/False")) {
         // value must be a Boolean; comparison is one only for a comparison, since when saving it
         // holds the new variable's name.
         boolean boolValue = ((Boolean)value).booleanValue();
         // The && short-circuits, so for OP_SAVE_AS the cast to Boolean never runs and
         // operandValue is just false and unused.
         boolean operandValue = (operator != OP_SAVE_AS) && ((Boolean)comparison).booleanValue();
         System.out.print(" : ");
         if (operator == OP_SAVE_AS) {
          savedValue = value;
          System.out.print(" Saved "+boolValue+" in "+(String)operand);
          return true;
         }
         else if (operator == OP_EQUALS) {
         	if (boolValue == operandValue) {
              System.out.print(" True: "+boolValue+" = "+operandValue);
              return true;
            }
          	else {
              System.out.print(" False: "+boolValue+" = "+operandValue);
              return false;
            }
          }
          else if (operator == OP_NOT_EQUAL) {
         	if (boolValue != operandValue) {
              System.out.print(" True "+boolValue+" != "+operandValue);
              return true;
            }
        	else {
              System.out.print(" False: "+boolValue+" != "+operandValue);
              return false;
            }
          }
        }
     }
     else if (fieldType.equals("Aspiration/Fear")) {
       // The test object here is the aspiration name itself, and the lookup happens before the
       // operator is checked, so saving and comparing read the same value.
       boolean hasAsp = objectWithField.hasAspiration((String)testObject);
       // When saving, comparison holds the new variable's name rather than a Boolean.
       boolean operandValue = (operator != OP_SAVE_AS) && ((Boolean)comparison).booleanValue();
       System.out.print(" : ");
       if (operator == OP_SAVE_AS) {
        	// Boxed, so a saved aspiration result is always a Boolean.
        	savedValue = Boolean.valueOf(hasAsp);
        	System.out.print(" Saved "+hasAsp+" in "+(String)operand);
        	return true;
       }
       else if (operator == OP_EQUALS) {
          	if (hasAsp == operandValue) {
              System.out.print(" True: "+hasAsp+" = "+operandValue);
              return true;
            }
          	else {
              System.out.print(" False: "+hasAsp+" = "+operandValue);
              return false;
            }
       }
       else if (operator == OP_NOT_EQUAL) {
          	if (hasAsp != operandValue) {
              System.out.print(" True: "+hasAsp+" != "+operandValue);
              return true;
            }
          	else {
              System.out.print(" False: "+hasAsp+" != "+operandValue);
              return false;
            }
       }
     }
     else if (fieldType.equals("Relationship")) {
       // Every relationship under the template's name is checked in turn; an empty array skips the
       // loop and the test ends false.
       Relationship[] relevantRels = objectWithField.getRelationships(((RelationshipTemplate)testObject).getName());
       // A relationship that passes returns true at once; one that fails prints its verdict and
       // the loop moves on, so the test holds if any relationship passes. Example: targets "x"
       // then "y" with OP_EQUALS "y" print a False for x and a True for y.
       for (int i = 0; i < relevantRels.length; i++) {
         System.out.print(" : ");
         if (relationshipType == NAME_TEST) {
           String textValue = relevantRels[i].getTargetName();
           // Only the first relationship's target name is saved, because the save returns
           // immediately.
           if (operator == OP_SAVE_AS) {
             savedValue = textValue;
             System.out.print(" Saved "+textValue+" in "+(String)operand);
	           return true;
	         }
           else if (operator == OP_EQUALS) {
            	if (textValue.equals((String)comparison)) {
                System.out.print(" True: "+textValue+" = "+(String)comparison);
                return true;
              }
            	System.out.print(" False: "+textValue+" = "+(String)comparison);
           }
           else if (operator == OP_NOT_EQUAL) {
            	if (!textValue.equals((String)comparison)) {
                System.out.print(" True: "+textValue+" != "+(String)comparison);
                return true;
                }
                	System.out.print(" False: "+textValue+" != "+(String)comparison);
           }
         }
         else if (relationshipType == VALUE_TEST) {
           double numValue = relevantRels[i].getValue();
           // comparison is a Number for a comparison; with SAVE_AS it holds the new variable's name
           // and is not unboxed.
           double operandValue = (operator == OP_SAVE_AS) ? 0 : ((Number)comparison).doubleValue();
           if (operator == OP_SAVE_AS) {
             // A saved relationship value is boxed as a Double, unlike a saved numeric trait,
             // which keeps the trait's own Number object.
             savedValue = new Double(numValue);
             System.out.print(" Saved "+numValue+" in "+(String)operand);
             return true;
            }
            else if (operator == OP_EQUALS) {
            	if (numValue == operandValue) {
                System.out.print(" True: "+numValue+" = "+operandValue);
                return true;
              }
            	System.out.print(" False: "+numValue+" = "+operandValue);
            }
            else if (operator == OP_NOT_EQUAL) {
            	if (numValue != operandValue) {
                System.out.print(" True: "+numValue+" != "+operandValue);
                return true;
              }
            	System.out.print(" False: "+numValue+" != "+operandValue);
            }
            else if (operator == OP_LESS_THAN) {
            	if (numValue < operandValue) {
                System.out.print(" True: "+numValue+" < "+operandValue);
                return true;
              }
            	System.out.print(" False: "+numValue+" < "+operandValue);
            }
            else if (operator == OP_GREATER_THAN) {
            	if (numValue > operandValue) {
                System.out.print(" True: "+numValue+" > "+operandValue);
                return true;
              }
              System.out.print(" False: "+numValue+" > "+operandValue);
            }
            else if (operator == OP_LESS_EQUAL) {
                if (numValue <= operandValue) {
                    System.out.print(" True: "+numValue+" <= "+operandValue);
                    return true;
                }
            	else {
                	System.out.print(" False: "+numValue+" <= "+operandValue);
            	}
            }
            else if (operator == OP_GREATER_EQUAL) {
                if (numValue >= operandValue) {
                    System.out.print(" True: "+numValue+" >= "+operandValue);
                    return true;
                }
                else {
                	System.out.print(" False: "+numValue+" >= "+operandValue);
                }
            }
          }
          else if (relationshipType == BOTH_TEST) {
            // Name and value must both pass on the same relationship: the name uses operator and
            // comparison, the value uses valueOperator and valueComparison.
            String textValue = relevantRels[i].getTargetName();
            boolean nameMatches = false;
            if (operator == OP_SAVE_AS) {
              savedValue = textValue;
              System.out.print(" Saved "+textValue+" in "+(String)operand);
              // A name save counts as a match so the value part still runs; if the value part then
              // fails on every relationship, savedValue ends up holding the last relationship's
              // target name while the test returns false.
              nameMatches = true;
            }
            else if (operator == OP_EQUALS) {
               	if (textValue.equals((String)comparison)) {
                 System.out.print(" True: "+textValue+" = "+(String)comparison);
                 nameMatches = true;
               }
               else {

                 System.out.print(" False: "+textValue+" = "+(String)comparison);
               }
            }
            else if (operator == OP_NOT_EQUAL) {
               	if (!textValue.equals((String)comparison)) {
                 System.out.print(" True: "+textValue+" != "+(String)comparison);
                 nameMatches = true;
               }
               else {

                 System.out.print(" False: "+textValue+" != "+(String)comparison);
               }
            }
            double numValue = relevantRels[i].getValue();
            // valueComparison is unboxed for every relationship, even when the name did not match,
            // unless the value is saved: then it holds the new variable's name. For a comparison it
            // must hold a Number whenever BOTH_TEST runs over a non-empty array.
            double operandValue = (valueOperator == OP_SAVE_AS) ? 0 : ((Number)valueComparison).doubleValue();
            // Every value branch also needs nameMatches, so a relationship whose name failed only
            // prints its name verdict and goes on to the next one.
            if ((nameMatches) && (valueOperator == OP_SAVE_AS)) {
              // The value half saves into valueSavedValue, so one BOTH_TEST can fill both saved
              // fields.
              valueSavedValue = new Double(numValue);
              System.out.print(" Saved "+numValue+" in "+(String)valueOperand);
              return true;
            }
            else if ((nameMatches) && (valueOperator == OP_EQUALS)) {
              if (numValue == operandValue) {
                System.out.print(" True: "+numValue+" = "+operandValue);
                return true;
               }
               else {

                 System.out.print(" False: "+numValue+" = "+operandValue);
               }
            }
            else if ((nameMatches) && (valueOperator == OP_NOT_EQUAL)) {
              if (numValue != operandValue) {
                 System.out.print(" True: "+numValue+" != "+operandValue);
                 return true;
              }
              else {

               System.out.print(" False: "+numValue+" != "+operandValue);
              }
            }
            else if ((nameMatches) && (valueOperator == OP_LESS_THAN)) {
              if (numValue < operandValue) {
                System.out.print(" True: "+numValue+" < "+operandValue);
                return true;
              }
              else {

                System.out.print(" False: "+numValue+" < "+operandValue);
              }
            }
            else if ((nameMatches) && (valueOperator == OP_GREATER_THAN)) {
              if (numValue > operandValue) {
                System.out.print(" True: "+numValue+" > "+operandValue);
                return true;
              }
              else {

                System.out.print(" False: "+numValue+" > "+operandValue);
              }
             }
            else if ((nameMatches) && (valueOperator == OP_LESS_EQUAL)) {
              if (numValue <= operandValue) {
                System.out.print(" True: "+numValue+" <= "+operandValue);
                return true;
               }
               else {

                 System.out.print(" False: "+numValue+" <= "+operandValue);
               }
            }
            else if ((nameMatches) && (valueOperator == OP_GREATER_EQUAL)) {
               if (numValue >= operandValue) {
                 System.out.print(" True: "+numValue+" >= "+operandValue);
                 return true;
               }
               else {

                 System.out.print(" False: "+numValue+" >= "+operandValue);
               }
            }
          }
          // Ends the output line for each relationship that did not return.
          System.out.println();
        }
      }

      // Reached when nothing returned true: an unknown field type, an operator the branch does not
      // handle, an empty relationship list, or no relationship passing.
      return false;
   }

   /**
    * Builds a readable phrase; for example a "Trait" test with OP_EQUALS, operand 5 and
    * relationshipType -1 gives "its trait " followed by the template's text and " = 5".
    */
   public String toString() {
     String disp = "its "+fieldType.toLowerCase()+" "+testObject.toString();
     // Only relationship tests get the "has a target name" or "has a value" phrase; with
     // relationshipType -1 nothing is added here.
     if ((relationshipType == NAME_TEST) || (relationshipType == BOTH_TEST)) {
       disp += " has a target name";
     }
     else if (relationshipType == VALUE_TEST) {
       disp += " has a value";
     }

     // Only a save outside the relationship kinds skips this branch and reads "is saved as
     // variable"; a relationship save reads "... has a target name saved as variable" instead.
     if ((relationshipType == NAME_TEST) || (relationshipType == VALUE_TEST) || (relationshipType == BOTH_TEST) || (operator != OP_SAVE_AS)) {
       if (operator == OP_SAVE_AS) {
         disp += " saved as variable '";
       }
       else if (operator == OP_EQUALS) {
         disp += " = ";
       }
       else if (operator == OP_NOT_EQUAL) {
         disp += " != ";
       }
       else if (operator == OP_LESS_THAN) {
         disp += " < ";
       }
       else if (operator == OP_GREATER_THAN) {
         disp += " > ";
       }
       else if (operator == OP_LESS_EQUAL) {
           disp += " <= ";
       }
       else if (operator == OP_GREATER_EQUAL) {
           disp += " >= ";
       }
       else disp += " ";
     }
     else {
         disp += " is saved as variable '";
     }
     // operand must be non-null here, and for BOTH_TEST so must valueOperand, because toString is
     // called on both.
     disp += operand.toString();
     // Closes the quote opened around the variable name for a save.
     if (operator == OP_SAVE_AS) disp += "'";

     // BOTH_TEST adds the value clause, built from the value operator and operand in the same way
     // as the first clause.
     if (relationshipType == BOTH_TEST) {
       disp += " and a value";
       if (valueOperator == OP_SAVE_AS) {
         disp += " saved as variable '";
       }
       else if (valueOperator == OP_EQUALS) {
         disp += " = ";
       }
       else if (valueOperator == OP_NOT_EQUAL) {
         disp += " != ";
       }
       else if (valueOperator == OP_LESS_THAN) {
         disp += " < ";
       }
       else if (valueOperator == OP_GREATER_THAN) {
         disp += " > ";
       }
       else if (valueOperator == OP_LESS_EQUAL) {
           disp += " <= ";
       }
       else if (valueOperator == OP_GREATER_EQUAL) {
           disp += " >= ";
       }
       else disp += " ";

       disp += valueOperand.toString();
       if (valueOperator == OP_SAVE_AS) disp += "'";
     }

     return disp;
   }
}
