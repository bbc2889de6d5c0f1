/**
 * Checked exception whose toString returns its message alone, without the class name.
 */
public class VariableValueException extends Exception
{
	String internalMessage;
	
	public VariableValueException(String msg)
	{
		super(msg);
		internalMessage = msg;
	}
	
	public String toString()
	{
		return internalMessage;
	}
}
