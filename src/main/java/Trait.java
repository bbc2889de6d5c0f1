import java.io.Serializable;

/**
 * A named value whose class must match the type string: Text holds a String, Number a Double,
 * True/False a Boolean.
 */
public class Trait implements Cloneable, Serializable
{
	/** Auto-generated serial version ID */
	static final long serialVersionUID = -4165241853511505165L;

	String name;
	String type;
	Object value;
	
	/**
	 * type must not be null. Each basic type starts at a default (empty text, 0.0, false); any
	 * other type starts at null.
	 */
	public Trait(String n, String t)
	{
		name = n;
		type = t;
		if(type.equals("Text"))
			value = "";
		else if(type.equals("Number"))
			value = new Double(0);
		else if(type.equals("True/False"))
			value = Boolean.FALSE;
		else
			value = null;
	}
	
	/**Creates an <b>identical</b> copy of this <code><i>Trait</i></code>.*/
	public Object clone()
	{
		// For the three basic types the value is copied into a new object, so the copy shares
		// nothing with the original. For other types both share the same value object.
		Trait newTrait = new Trait(new String(name), new String(type));
		if(type.equals("Text"))
		{
			try
			{newTrait.setValue(new String((String)(value)));}
			catch(VariableValueException exc)
			{;}
		}
		else if(type.equals("Number"))
		{
			try
			{newTrait.setValue(new Double(((Number)(value)).doubleValue()));}
			catch(VariableValueException exc)
			{;}
		}
		else if(type.equals("True/False"))
		{
			try
			{newTrait.setValue( new Boolean( ((Boolean)(value)).booleanValue()));}
			catch(VariableValueException exc)
			{;}
		}
		else
		{
			try
			{ newTrait.setValue(value);}
			catch(VariableValueException exc)
			{;}
		}
		return newTrait;
	}

	
	//Getter and setter methods
	public String getName()
	{
		return name;
	}
	public String getType()
	{
		return type;
	}
	public Object getValue()
	{
		return value;
	}
	public void setName(String n)
	{
		name = n;
	}
	public void setType(String t)
	{
		type = t;
		// Changing the type always discards the current value and resets it to that type's
		// default.
		if(type.equals("Text"))
			value = "";
		else if(type.equals("Number"))
			value = new Double(0);
		else if(type.equals("True/False"))
			value = Boolean.FALSE;
		else
			value = null;
	}
	/**Sets the value of this <code><i>Trait</i></code>.
	 * <b>Always</b> use this method rather than doing the assignment directly,
	 * because it ensures that the type of the assigned value is the same 
	 * as the type associated with the current <code><i>Trait</i></code>.
	 * If the types do not match, an exception is thrown and the value is not 
	 * altered.
	 * 
	 * @param v The new value of the <code><i>Trait</i></code>
	 * @throws ClassCastException Indicates that the type of the
	 * 		<code><i>Trait</i></code> is unknown
	 * @throws VariableValueException Indicates that the parameter <code>v</code>
	 * 		is an improper class (i.e., that it does not match the type
	 * 		of the <code><i>Trait</i></code>)
	 */
	public void setValue(Object v)
		throws VariableValueException
	{
		Object insertValue = v;
		Class expectedClass = null;
			
		// null is stored for any type, even an unknown one, with no type check.
		if(insertValue==null)
		{
			value = insertValue;
			return;
		}
		
		if(type.equals("Text"))
			expectedClass = java.lang.String.class;
		else if(type.equals("Number"))
		{
			expectedClass = java.lang.Double.class;
			// An Integer is widened to Double for Number traits. Other Number classes such as Long
			// or Float fail the check below.
			if(insertValue.getClass()==Integer.class)
				insertValue = new Double(((Integer)(insertValue)).doubleValue());
		}
		else if(type.equals("True/False"))
			expectedClass = java.lang.Boolean.class;
		else if(type.equals("Character"))
			expectedClass = Character.class;
		else if(type.startsWith("Plot Point"))
		{
			expectedClass = StoryEvent.class;
		}
		else if(type.equals("Environment"))
			expectedClass = Setting.class;
		
		if(expectedClass==null)
			throw new ClassCastException("Variable '"+name+"' has unknown type '"+type+"'");
		else if(expectedClass.isInstance(insertValue))
			value = insertValue;
		else
			throw new VariableValueException("Variable '"+name+"' of type "+type+
				" attempting to be set to value of type "+
				insertValue.getClass().toString());
			
	}
	
	/**Used to display the <code><i>Trait</i></code> in a string format, by printing
	 * out both its name and value.
	 */
	public String toString()
	{
		return name+" = "+value;
	}

}
