import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JOptionPane;

/**
 *                  ObjectEditor
 *                      
 * <p>
 * An ObjectEditor can modify RelatableObjects during execution of a plot fragment.  
 * <p>
 * During an actualization, object editing steps can be used to manipulate Characters, Settings, or Story Events.
 * The step specifies what action should be performed (add object, remove object, add/remove/change aspiration or fear
 * remove/add/change relationship, or change object trait), what type of object would be affected (setting, story event, or character),
 * and which object will be manipulated.  The specific details of the manipulation (what trait to change, what trait value to change to,
 * what relationship type to add or remove, etc.) are also required to execute this step type. <br>
 * Note that when adding a new object during a plot fragment, as a side effect the new object will be automatically assigned to its indicated variable name.
 * <p>
 *
 */

public class ObjectEditor implements Serializable 
{
  
  static final long serialVersionUID = -4345851312346726621L;

  //operators, sort of an enum
  public static final int OP_ADD               = 0;
  public static final int OP_REMOVE            = 1;
  public static final int OP_CHANGE_TRAIT      = 2;
  public static final int OP_ADD_RELATION      = 3;
  public static final int OP_REMOVE_RELATION   = 4;
  public static final int OP_CHANGE_RELATION   = 5;
  public static final int OP_ADD_ASPIRATION    = 6;
  public static final int OP_REMOVE_ASPIRATION = 7;
  
  /** Type of object being edited: a Character, Story Event, or Setting. */
  String objectToEdit;
  
  /** Name of this event. */
  String eventName;
  
  //for both adding and removing:
  /** Variable name of object being edited/added/removed in this step. */
  String objectName;
  
  /** Object instance being edited/added/removed in this step. */
  RelatableObject objectInstance;
  
  /** Operation to perform on objectInstance (adding, removing, etc.). */
  int operator;
  
  //for both changing traits and relations
  /** Trait of object to be edited. */
  String traitToEdit;
  
  /** Aspiration or fear to be edited. */
  String aspToEdit;
  
  /** Relationship to modify in objectInstance. */
  RelationshipTemplate relToEdit;
  
  /** Name of relationship target. */
  String targetName;
  
  /** Object instance being targeted by the relationship being modified in this step. */
  RelatableObject targetInstance;
  
  /** 
   * New value to assign to traitToEdit trait or relation with targetInstance. 
   * value can refer to a variable name (if it's an object) or a literal/constant value (string, numeric, boolean)
   */
  Object value;
  
  /** Whether or not "value" refers to a variable name or a literal/constant value. */
  boolean isVariable;
  
  /**
   * Stack of previous values (trait values, relationships, relationship strengths) recorded during execution.
   * values to pop in execution via undo method
   */
  private transient Stack<Object> prevValStack;
  
  /**
   * Stack of object instances affected by each execution of this step.
   * popped by the undo method to find the object to restore
   */
  private transient Stack<RelatableObject> prevObjInstances;
  
  /** When set, the undo stacks are cleared at the start of the next execution. */
  public transient boolean firstTimeExecuted = false;
  
  /**
   * Constructor for ObjectEditor.  Initializes fields, however they must be instantiated using the "set" methods.
   */
  public ObjectEditor()
  {
    //must be instantiated using "set" methods!
    eventName = null;
    
    objectName = null; 
    traitToEdit = "";
    aspToEdit = "";
    relToEdit = null; 
    targetName = null;
    targetInstance = null;
    
    isVariable = false;
    //value should not have a default value!  Must be set for each operation type
    //operator must be set before the operetion is considered completely defined!
    //type must be set before this step is considered completely defined! 
    //(objectName also ust be set before the step is considered completely defined)
    
  }
  
  /**
   * Executes this ObjectEditor step with a set of bindings.
   * 
   * If the operator is adding a new object, it clones objectInstance, adds the new object to the story space
    and sets the value of its variable (if the variable is declared in the bindings) to the new object.
   * Otherwise, this step assumes that the indicated object has already been added by a previous 
   * trait in the current fragment or bindings.  Regardless, the step is executed as follows:
   * 1. locate the object mentioned by objectName, and retrieve its instance object.
   * 2. Locate the new value in bindings if it's a variable.
   * 3. Perform the operation on the object.
   * 
   * @param vars Association list of current bindings for this fragment.
   * @param clonedStorySpace Copy of initial storySpace (input to this fragment).
   * @param fragName Name of this fragment.
   * @return  Returns either clonedStorySpace or null if the operation fails.
   * 
   */
  public StorySpace execute(ArrayList vars, StorySpace clonedStorySpace, String fragName)
  {
    // The stacks are transient, so after deserialization they are null and must be recreated here
    // before any push.
    if(prevObjInstances == null)
      prevObjInstances = new Stack<RelatableObject>();
    if(prevValStack == null)
      prevValStack = new Stack<Object>();
    
    // Clearing happens only once per flagged run, so repeated executions between flags keep
    // stacking entries; undo relies on popping them in reverse order, one object per execution
    // and, for trait and relation operators, one value per execution.
    if(firstTimeExecuted)
    {
      prevObjInstances.clear();
      prevValStack.clear();
      firstTimeExecuted = false;
    }
    
    //storyspace is already initialized
    try
    {
      if(operator == OP_ADD)
      {
        Character newInstance;
        // For OP_ADD, an objectToEdit other than "Character", "Environment" or "Plot Point" adds
        // nothing and pushes nothing, yet the method still returns the story space as success.
        if(objectToEdit.equals("Character"))
        {
          //create new character, add to storyspace, and assign it to the indicated variable name
          newInstance = (Character)((Character)objectInstance).clone();
          // The clone, not objectInstance itself, is pushed and stored, so undo removes exactly
          // the instance added in this run and the template stays untouched for later executions.
          prevObjInstances.push(newInstance);
          clonedStorySpace.addCharacter(newInstance);
          
          //don't actually add a new trait for this variable - they should already be declared
          for(int i = 0; i < vars.size(); i++)
          {
            if(((Trait)vars.get(i)).getName().equals(objectName))
            {
              ((Trait)vars.get(i)).setValue(newInstance);
              break;
            }
          }
        }
        else if(objectToEdit.equals("Environment"))
        {
          //create new Environment, add to storyspace, and assign it to the indicated variable name
          Setting newEnv = (Setting)((Setting)objectInstance).clone();
          prevObjInstances.push(newEnv);
          clonedStorySpace.addSetting(newEnv);
          
          //don't actually add a new trait for this variable - they should already be declared
          for(int i = 0; i < vars.size(); i++)
          {
            if(((Trait)vars.get(i)).getName().equals(objectName))
            {
              ((Trait)vars.get(i)).setValue(newEnv);
              break;
            }
          }
        }
        else if(objectToEdit.equals("Plot Point"))
        {
          //create new story event, add to storyspace, and assign it to the indicated variable name
          StoryEvent newEvent = (StoryEvent)((StoryEvent)objectInstance).clone();
          prevObjInstances.push(newEvent);
          
          // Creation Time is stamped at execution, in milliseconds since the epoch converted to a
          // Double, e.g. 1000 ms becomes 1000.0, so each clone carries the moment it was
          // actualized rather than the template's value.
          newEvent.setTraitValue("Creation Time", new Double(new Long(System.currentTimeMillis()).doubleValue()));
          
          clonedStorySpace.addStoryEventInstance(newEvent);
          
          //don't actually add a new trait for this variable - they should already be declared
          for(int i = 0; i < vars.size(); i++)
          {
            if(((Trait)vars.get(i)).getName().equals(objectName))
            {
              ((Trait)vars.get(i)).setValue(newEvent);
              break;
            }
          }
        }
      }
      else if(operator == OP_REMOVE)
      {
        //find object instance, then remove it!
        RelatableObject objToRemove = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            objToRemove = (RelatableObject)((Trait)vars.get(i)).getValue();
            objectInstance = objToRemove;
            // The object is pushed only when a binding matches; if none does, nothing is pushed
            // and the exception below fires, so undo must not be called for a failed removal.
            prevObjInstances.push(objectInstance);
            break;
          }
        }
        //remove from story space
        if(objectToEdit.equals("Character"))
        {
          ArrayList characters = clonedStorySpace.getCharacters();
          // ArrayList.remove(Object) removes only the first element equal to the argument, and
          // removing null or an absent object leaves the list unchanged, so the story space is
          // untouched when the lookup fails.
          characters.remove(objToRemove);
        }
        else if(objectToEdit.equals("Environment"))
        {
          ArrayList settings = clonedStorySpace.getSettings();
          settings.remove(objToRemove);
        }
        else if(objectToEdit.equals("Plot Point"))
        {
          ArrayList storyEvents = clonedStorySpace.getAllStoryEvents();
          storyEvents.remove(objToRemove);
        }
        
        // This check runs after the removal attempt, which is harmless because removing null
        // changes nothing.
        if(objToRemove == null)
        {
          throw new Exception("Could not find " + objectToEdit + " '" + objectName + " to remove."); 
        }
      }
      else if(operator == OP_CHANGE_TRAIT)
      {
        //find object instance
        RelatableObject objToEdit = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            objToEdit = (RelatableObject)((Trait)vars.get(i)).getValue();
            objectInstance = objToEdit;
            prevObjInstances.push(objectInstance);
            break;
          }
        }
        //retrieve new value from bindings, if needed
        Object newValue = null;
        // When isVariable is set, value must be a String naming a binding; the cast fails with a
        // ClassCastException for any other type, and that is reported like every other failure.
        if(isVariable)
        {
          //retrieve new value assigned to this variable from bindings
          for(int i = 0; i < vars.size(); i++)
          {
            if(((Trait)vars.get(i)).getName().equals(((String)value)))
            {
              newValue = ((Trait)vars.get(i)).getValue();
              break;
            }
          }
        }
        else
        {
          newValue = value;
        }
        
        if(objToEdit == null)
        {
          throw new Exception("Could not find " + objectToEdit + " '" + objectName + "' to modify trait " + traitToEdit + "."); 
        }
        else
        {
          // The old value is pushed before the null check on newValue below, so a failed lookup
          // still leaves one entry on each undo stack; undo pops them in pairs, so every path that
          // pushes an object here must also push a value.
          prevValStack.push(objToEdit.getTraitValue(traitToEdit));
        }
        //edit trait
        if(newValue == null)
        {
          throw new Exception("Could not find new value '" + value + " ' to modify trait " + traitToEdit + " of " + objectToEdit + " '" + objectName + "'.");
        }
        // A value held by a variable binding may be a RelatableObject or any other Object, and it
        // is passed to setTraitValue unchanged.
        objToEdit.setTraitValue(traitToEdit, newValue);
        
        System.out.println("Changed " + traitToEdit + "of " + objectName + " to: " + newValue);
        
      }
      else if(operator == OP_ADD_RELATION)
      {
        //find object instance
        RelatableObject objToEdit = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            objToEdit = (RelatableObject)((Trait)vars.get(i)).getValue();
            objectInstance = objToEdit;
            prevObjInstances.push(objectInstance);
            break;
          }
        }
        // The edited object is pushed before the target lookup, so a missing target leaves one
        // object on prevObjInstances with no matching value on prevValStack.
        if(objToEdit == null)
        {
          throw new Exception("Could not find " + objectToEdit + " '" + objectName + "' to add relation " + value + "."); 
        }
        
        //find target object instance
        RelatableObject targetObj = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(targetName))
          {
            targetObj = (RelatableObject)((Trait)vars.get(i)).getValue();
            break;
          }
        }
        if(targetObj == null)
        {
          throw new Exception("Could not find target object '" + targetName + " ' to add relation " + value + " to " + objectToEdit + " '" + objectName + "'."); 
        }
        
        Object newValue = null;
        if(isVariable)
        {
          //retrieve new value assigned to this variable from bindings
          for(int i = 0; i < vars.size(); i++)
          {
            if(((Trait)vars.get(i)).getName().equals(((String)value)))
            {
              newValue = ((Trait)vars.get(i)).getValue();
              break;
            }
          }
        }
        else
        {
          newValue = value;
        }
        if(newValue == null)
        {
          throw new Exception("Could not find new value '" + value + " ' to add relation " + value + " to " + objectToEdit + " '" + objectName + "'.");
        }
        
        //add relation to list
        ArrayList relationships = objToEdit.getRelationships();
        // A new Relationship is built from the template's name and hasValue flag, owned by
        // objToEdit, rather than reusing the template, so each execution adds a distinct entry
        // that undo can remove by identity.
        Relationship relToAdd = new Relationship(relToEdit.getName(), relToEdit.hasValue(), objToEdit);
        relToAdd.setTarget(targetObj);
        if(relToEdit.hasValue())
        {
          // For valued relations the new value must be a Number; its fractional part is truncated
          // by intValue, e.g. 2.7 becomes a strength of 2, and any other type throws a
          // ClassCastException.
          relToAdd.setValue(((Number)newValue).intValue());
        }
        
        // The exact Relationship added is pushed so undo removes this instance and not another one
        // with the same name and target.
        prevValStack.push(relToAdd);
        relationships.add(relToAdd);
      }
      else if(operator == OP_REMOVE_RELATION)
      {
        //find object instance
        RelatableObject objToEdit = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            objToEdit = (RelatableObject)((Trait)vars.get(i)).getValue();
            objectInstance = objToEdit;
            prevObjInstances.push(objectInstance);
            break;
          }
        }
        if(objToEdit == null)
        {
          throw new Exception("Could not find " + objectToEdit + " '" + objectName + "' to remove relation " + value + "."); 
        }
        //find target object instance
        RelatableObject targetObj = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(targetName))
          {
            targetObj = (RelatableObject)((Trait)vars.get(i)).getValue();
            break;
          }
        }
        if(targetObj == null)
        {
          throw new Exception("Could not find relationship target object '" + targetName + " ' to add remove " + value + " from " + objectToEdit + " '" + objectName + "'."); 
        }
        
        //find and remove relation
        ArrayList relationships = objToEdit.getRelationships();
        // Only the first relation matching both name and target is removed; if none matches,
        // nothing is removed and null is pushed, so undo still finds one value for the object it
        // pops and has nothing to add back.
        Relationship removedRel = null;
        for(int i = 0; i < relationships.size(); i++)
        {
          //if they're the same relation and target, remove the relation.
          if(((Relationship)relationships.get(i)).getName().equals(relToEdit.getName()) && ((Relationship)relationships.get(i)).getTarget().equals(targetObj))
          {
            removedRel = (Relationship)relationships.remove(i);
            break;
          }
        }
        prevValStack.push(removedRel);
      }
      else if(operator == OP_CHANGE_RELATION)
      {
        //find object instance
        RelatableObject objToEdit = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            objToEdit = (RelatableObject)((Trait)vars.get(i)).getValue();
            objectInstance = objToEdit;
            prevObjInstances.push(objectInstance);
            break;
          }
        }
        if(objToEdit == null)
        {
          throw new Exception("Could not find " + objectToEdit + " '" + objectName + "' to change relation " + value + "."); 
        }
        
        //find target object instance
        RelatableObject targetObj = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(targetName))
          {
            targetObj = (RelatableObject)((Trait)vars.get(i)).getValue();
            break;
          }
        }
        if(targetObj == null)
        {
          throw new Exception("Could not find relationship target object '" + targetName + " ' to  change " + value + " to " + objectToEdit + " '" + objectName + "'."); 
        }
        Object newValue = null;
        if(isVariable)
        {
          //retrieve new value assigned to this variable from bindings
          for(int i = 0; i < vars.size(); i++)
          {
            if(((Trait)vars.get(i)).getName().equals(((String)value)))
            {
              newValue = ((Trait)vars.get(i)).getValue();
              break;
            }
          }
        }
        else
        {
          newValue = value;
        }
        if(newValue == null)
        {
          throw new Exception("Could not find new value '" + value + " ' to remove relation " + value + " from " + objectToEdit + " '" + objectName + "'.");
        }
        
        //find relation
        ArrayList relationships = objToEdit.getRelationships();
        // If no relation matches, nothing is changed or pushed onto prevValStack, but the object
        // is still on prevObjInstances.
        for(int i = 0; i < relationships.size(); i++)
        {
          //find the relation with the same name and target
          if(((Relationship)relationships.get(i)).getName().equals(relToEdit.getName()) && ((Relationship)relationships.get(i)).getTarget().equals(targetObj))
          {
            //record previous value, then change the relation value
            prevValStack.push(new Integer(((Relationship)relationships.get(i)).getValue()));
            ((Relationship)relationships.get(i)).setValue(((Number)newValue).intValue());
            
            System.out.println("Changed " + relToEdit.getName() + " with " + targetObj.getName() + " to: " + newValue);
            
            break;
          }
        }
      }
      else if(operator == OP_ADD_ASPIRATION)
      {
        // Aspiration operators cast the bound value to Character, so binding a Setting or
        // StoryEvent here throws a ClassCastException, reported through the generic failure path.
        Character objToEdit = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            objToEdit = (Character)((Trait)vars.get(i)).getValue();
            objectInstance = objToEdit;
            prevObjInstances.push(objectInstance);
            break;
          }
        }
        if(objToEdit == null)
        {
          throw new Exception("Could not find " + objectToEdit + " '" + objectName + "' to add aspiration/fear " + value + "."); 
        }
        else
        {
          // aspToEdit defaults to "" from the constructor and is passed through as is.
          objToEdit.addAspiration(aspToEdit);
        }
      }
      else if(operator == OP_REMOVE_ASPIRATION)
      {
        //find object instance
        Character objToEdit = null;
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            objToEdit = (Character)((Trait)vars.get(i)).getValue();
            objectInstance = objToEdit;
            prevObjInstances.push(objectInstance);
            break;
          }
        }
        if(objToEdit == null)
        {
          throw new Exception("Could not find " + objectToEdit + " '" + objectName + "' to remove aspiration/fear " + value + "."); 
        }
        else
        {
          objToEdit.removeAspiration(aspToEdit);
        }
      }
    }
    catch(Exception e)
    {
      // Every failure shows a modal dialog with a null parent, so this call blocks the calling
      // thread until the user dismisses it, and the caller sees only the null return.
      JOptionPane.showMessageDialog(null, "Object editing/manipulation step failed: " + e.getMessage(), "Error In Plot Fragment '" + fragName + "' Execution", JOptionPane.ERROR_MESSAGE);
      System.out.println("Object editing/manipulation step failed: " + e.toString());
      return null;
    }
    
    return clonedStorySpace;
  }
  
  /**
   * Returns this object's aspiration or fear to edit (when operator is adding/removing/changing Aspiration/Fear).
   * @return aspToEdit
   */
  public String getAspiration()
  {
    return aspToEdit;
  }
  
  
  /**
   * returns this object's name.
   * 
   * @return eventName
   */
  public String getEventName()
  {
    return eventName;
  }
  
  /**
   * returns this object's RelatableObject instance being edited in this step.
   * @return objectInstance
   */
  public RelatableObject getObject()
  {
    return objectInstance;
  }
  
  /**
   * returns this object's variable name.
   * 
   * @return objectName
   */
  public String getObjectName()
  {
    return objectName;
  }
  
  /**
   * gets the operation to perform on objectInstance.
   * @return operator
   */
  public int getOperation()
  {
    return operator;
  }
  
  /**
   * returns this object's relationship to be edited in this step (when operator is adding/removing/changing Relationships).
   * @return relToEdit
   */
  public RelationshipTemplate getRelationship()
  {
    return relToEdit;
  }
  
  /**
   * returns this object's trait to be edited in this step.
   * @return traitToEdit
   */
  public String getTrait()
  {
    return traitToEdit;
  }
  
  /**
   * returns this object's type (Character, Environment, or Plot Point).
   * @return objectToEdit
   */
  public String getType()
  {
    return objectToEdit;
  }
  
  /**
   * sets this object's RelatableObject instance to null.  objectInstance must be reset using setObject after this call.
   * 
   */
  public void removeObject()
  {
    // Leaves objectInstance null; toString dereferences it for OP_ADD, and in other branches when
    // objectName is null.
    objectInstance = null;
  }
    
  /**
   * sets this object's aspiration or fear that will be edited in this step.
   * @param aspiration
   */
  public void setAspiration(String aspiration)
  {
    aspToEdit = aspiration;
  }
  
  
  /**
   * sets this object's event name.
   * 
   * @param name
   */
  public void setEventName(String name)
  {
    eventName = name;
  }
  
  /**
   * sets whether value refers to a variable name or a literal/constant (string, numeric, boolean) value.
   * @param isVariable
   */
  public void setIsVariable(boolean isVariable)
  {
    this.isVariable = isVariable;
  }
  
  /**
   * sets this object's RelatableObject instance that this step will perform the operation on.
   * @param object
   */
  public void setObject(RelatableObject object)
  {
    objectInstance = object;
  }
  /**
   * sets this object's variable name.
   * 
   * @param name
   */
  public void setObjectName(String name)
  {
    objectName = name;
  }
  
  /**
   * sets this object's operation that will be performed on objectInstance.
   * 
   * @param operation
   */
  public void setOperation(int operation)
  {
    operator = operation;
  }
  
  /**
   * sets this object's relationship to be edited in this step (when operator is adding/removing/changing Relationships).
   * @param rel
   */
  public void setRelationship(RelationshipTemplate rel)
  {
    relToEdit = rel;
  }
  
  /**
   * sets this object's relationship target's variable name.
   * @param name
   */
  public void setTargetName(String name)
  {
    targetName = name;
  }
  
  /**
   * sets this object's trait that will be edited in this step.
   * @param trait
   */
  public void setTrait(String trait)
  {
    traitToEdit = trait;
  }
  
  /**
   * sets this object's type (Character, Environment, or Plot Point).
   * @param type
   */
  public void setType(String type)
  {
    objectToEdit = type;
  }
  
  
  /**
   * sets this object's value.
   * @param value
   */
  public void setValue(Object value)
  {
    this.value = value;
  }
  
  /**
   * Creates a String representing this Object Editor step in English.
   * 
   * @return String giving the English version of this step
   */
  public String toString()
  {
    String textDisp = "Edit Object: ";
    
    if(operator == OP_ADD)
    {
      // For OP_ADD the name always comes from objectInstance, so objectInstance must be set before
      // display.
      textDisp += "Add " + objectToEdit + " '" + objectInstance.getName() + "'";
    }
    else if(operator == OP_REMOVE)
    {
      textDisp += "Remove " + objectToEdit + " '";
      if(objectName != null)
        textDisp += objectName;
      else
        textDisp += objectInstance.getName();
      textDisp += "'";
    }
    else if(operator == OP_CHANGE_TRAIT)
    {
      textDisp += "Change trait '" + traitToEdit + "' of ";
      if(objectName != null)
        textDisp += objectName;
      else
        textDisp += objectInstance.getName();
      // value must be non-null here; it is shown as given, even when it is a variable name.
      textDisp += " to '" + value.toString() + "'";
    }
    else if(operator == OP_ADD_RELATION)
    {
      textDisp += "Add relationship '" + relToEdit.getName() + "' to ";
      if(objectName != null)
        textDisp += objectName;
      else
        textDisp += objectInstance.getName();
      textDisp += ", Target: ";
      if(targetName != null)
        textDisp += targetName;
      else
        textDisp += targetInstance.getName();
      if(relToEdit.hasValue())
        textDisp += " , Strength: " + value.toString();
    }
    else if(operator == OP_REMOVE_RELATION)
    {
      textDisp += "Remove relationship '" + relToEdit.getName() + "' from ";
      if(objectName != null)
        textDisp += objectName;
      else
        textDisp += objectInstance.getName();
      textDisp += ", Target: ";
      if(targetName != null)
        textDisp += targetName;
      else
        textDisp += targetInstance.getName();
    }
    else if(operator == OP_CHANGE_RELATION)
    {
      textDisp += "Change relationship '" + relToEdit.getName() + "' of ";
      if(objectName != null)
        textDisp += objectName;
      else
        textDisp += objectInstance.getName();
      
      textDisp += " to Target: ";
      if(targetName != null)
        textDisp += targetName;
      else
        textDisp += targetInstance.getName();
      if(relToEdit.hasValue())
        textDisp += ", Strength: " + value.toString();
    }
    else if(operator == OP_ADD_ASPIRATION)
    {
      textDisp += "Add aspiration/fear '" + aspToEdit + "' to ";
      if(objectName != null)
        textDisp += objectName;
      else
        textDisp += objectInstance.getName();
    }
    else if(operator == OP_REMOVE_ASPIRATION)
    {
      textDisp += "Remove aspiration/fear '" + aspToEdit + "' from ";
      if(objectName != null)
        textDisp += objectName;
      else
        textDisp += objectInstance.getName();
    }
    else
    {
      // Unknown operator codes produce an empty description rather than the "Edit Object: "
      // prefix.
      textDisp = "";
    }
    return textDisp;
  }
  
  /**
   * Undoes this Object Editor step.
   *
   * @param vars Storage for variable values
   * @param clonedStorySpace Copy of initial story space
   */
  public void undo(ArrayList vars, StorySpace clonedStorySpace)
  {
    // Undo pops one entry from each stack it uses, in reverse execution order, and does not check
    // for emptiness; popping an empty Stack throws EmptyStackException, so undo must follow a
    // successful execute of the same step.
    if(operator == OP_ADD)
    {
      if(objectToEdit.equals("Character"))
      {
        ArrayList characters = clonedStorySpace.getCharacters();
        // Removal is by equality with the pushed clone, taking out the first equal element in the
        // list.
        characters.remove((Character)prevObjInstances.pop());
        //clear the variable that was bound to the removed object
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            //assign it a null value to indicate that it does not exist yet.  When referred to, it must be found via execution.
            try{
              ((Trait)vars.get(i)).setValue(null);
            }
            catch(VariableValueException e){}
            break;
          }
        }
      }
      else if(objectToEdit.equals("Environment"))
      {
        ArrayList settings = clonedStorySpace.getSettings();
        settings.remove(((Setting)prevObjInstances.pop()));
        //clear the variable that was bound to the removed object
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            //assign it a null value to indicate that it does not exist yet.  When referred to, it must be found via execution.
            try{
              ((Trait)vars.get(i)).setValue(null);
            }
            catch(VariableValueException e){}
            break;
          }
        }
      }
      else if(objectToEdit.equals("Plot Point"))
      {
        ArrayList storyEvents = clonedStorySpace.getAllStoryEvents();
        storyEvents.remove(((StoryEvent)prevObjInstances.pop()));
        //clear the variable that was bound to the removed object
        for(int i = 0; i < vars.size(); i++)
        {
          if(((Trait)vars.get(i)).getName().equals(objectName))
          {
            //assign it a null value to indicate that it does not exist yet.  When referred to, it must be found via execution.
            try{
              ((Trait)vars.get(i)).setValue(null);
            }
            catch(VariableValueException e){}
            break;
          }
        }
      }
    }
    else if(operator == OP_REMOVE)
    {
      //restore object by adding the instance that was removed
      if(objectToEdit.equals("Character"))
      {
        clonedStorySpace.addCharacter(((Character)prevObjInstances.pop()));
      }
      else if(objectToEdit.equals("Environment"))
      {
        clonedStorySpace.addSetting(((Setting)prevObjInstances.pop()));
      }
      else if(objectToEdit.equals("Plot Point"))
      {
        ArrayList storyEvents = clonedStorySpace.getAllStoryEvents();
        // Plot Points are restored by appending to the list from getAllStoryEvents, which puts the
        // event back at the end rather than at its old index.
        storyEvents.add(((StoryEvent)prevObjInstances.pop()));
      }
    }
    else if(operator == OP_CHANGE_TRAIT)
    {
      //previous value of its trait edited in this step was previously stored on the stack
      RelatableObject lastObj = prevObjInstances.pop(); 
      try{
        lastObj.setTraitValue(traitToEdit, prevValStack.pop());
      }
      catch(VariableValueException e){
        
      }
    }
    else if(operator == OP_ADD_RELATION)
    {
      // The popped object is the Character or Environment whose relation was edited.
      ArrayList relationships = prevObjInstances.pop().getRelationships();
      //remove the relationship that was added here
      relationships.remove((Relationship)prevValStack.pop());
    }
    else if(operator == OP_REMOVE_RELATION)
    {
      ArrayList relationships = prevObjInstances.pop().getRelationships();
      //add the relationship back that was removed here, if one was
      Relationship removedRel = (Relationship)prevValStack.pop();
      if(removedRel != null)
        relationships.add(removedRel);
    }
    else if(operator == OP_CHANGE_RELATION)
    {
      //find target object instance
      RelatableObject targetObj = null;
      // The target is looked up again from the current bindings, so undo must run while targetName
      // is still bound to the same object as during execution.
      for(int i = 0; i < vars.size(); i++)
      {
        if(((Trait)vars.get(i)).getName().equals(targetName))
        {
          targetObj = (RelatableObject)((Trait)vars.get(i)).getValue();
          break;
        }
      }
      
      ArrayList relationships = prevObjInstances.pop().getRelationships();
      //reset to previous value
      for(int i = 0; i < relationships.size(); i++)
        
        //only one relationship with the same name between two objects
        if(((Relationship)relationships.get(i)).getName().equals(relToEdit.getName()) && ((Relationship)relationships.get(i)).getTarget().equals(targetObj))
        {
          //restore the previously recorded relation value
          ((Relationship)relationships.get(i)).setValue(((Integer)prevValStack.pop()).intValue());
          break;
        }
    }
    else if(operator == OP_ADD_ASPIRATION)
    {
      //remove this aspiration/fear
      ((Character)prevObjInstances.pop()).removeAspiration(aspToEdit);
    }
    else if(operator == OP_REMOVE_ASPIRATION)
    {
      //add this aspiration/fear back (it was previously removed in this fragment)
      ((Character)prevObjInstances.pop()).addAspiration(aspToEdit);
    }
    
  }
}
