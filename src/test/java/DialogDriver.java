import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives the program's modal dialogs from a test. The code under test is called on the test
 * thread and blocks in the dialog's setVisible(true); meanwhile a background thread waits for the
 * dialog to show and runs the given steps on the event thread, like a user clicking it.
 */
public class DialogDriver
{
    public interface Steps
    {
	void run(Dialog dialog) throws Exception;
    }

    private static final ArrayList failures = new ArrayList();
    private static final ArrayList drivers = new ArrayList();

    /**
     * Waits up to ten seconds for a showing dialog whose title contains titlePart and that the
     * steps have not seen yet, then runs the steps on it. A failure is kept for checkFailures.
     */
    public static void onDialog(final String titlePart, final Steps steps)
    {
	final ArrayList before = showingDialogs(titlePart);
	Thread driver = new Thread(new Runnable()
	    {
		public void run()
		{
		    try
			{
			    final Dialog dialog = waitFor(titlePart, before);
			    SwingUtilities.invokeAndWait(new Runnable()
				{
				    public void run()
				    {
					try
					    {
						steps.run(dialog);
					    }
					catch (Throwable t)
					    {
						synchronized (failures) { failures.add(t); }
						dialog.dispose();
					    }
				    }
				});
			}
		    catch (Throwable t)
			{
			    synchronized (failures) { failures.add(t); }
			}
		}
	    });
	driver.setDaemon(true);
	synchronized (drivers) { drivers.add(driver); }
	driver.start();
    }

    /**
     * Waits for the steps given since the last check to end, then rethrows the first failure, such
     * as a dialog that never showed.
     */
    public static void checkFailures() throws Exception
    {
	synchronized (drivers)
	    {
		for (int i = 0; i < drivers.size(); i++)
		    ((Thread)drivers.get(i)).join(15000);
		drivers.clear();
	    }
	synchronized (failures)
	    {
		if (!failures.isEmpty())
		    {
			Throwable first = (Throwable)failures.get(0);
			failures.clear();
			throw new AssertionError("dialog steps failed: " + first, first);
		    }
	    }
    }

    private static ArrayList showingDialogs(String titlePart)
    {
	ArrayList showing = new ArrayList();
	Window[] windows = Window.getWindows();
	for (int i = 0; i < windows.length; i++)
	    {
		if (windows[i] instanceof Dialog && windows[i].isShowing() && ((Dialog)windows[i]).getTitle().contains(titlePart))
		    showing.add(windows[i]);
	    }
	return showing;
    }

    private static Dialog waitFor(String titlePart, ArrayList before) throws Exception
    {
	for (int tries = 0; tries < 200; tries++)
	    {
		ArrayList showing = showingDialogs(titlePart);
		showing.removeAll(before);
		if (!showing.isEmpty())
		    {
			Thread.sleep(100);	// let the dialog finish laying itself out
			return (Dialog)showing.get(0);
		    }
		Thread.sleep(50);
	    }
	throw new AssertionError("no dialog titled '" + titlePart + "' showed");
    }

    /** Clicks the first button in the container whose text is text. */
    public static void click(Container container, String text)
    {
	button(container, text).doClick();
    }

    public static AbstractButton button(Container container, String text)
    {
	ArrayList buttons = all(container, AbstractButton.class);
	for (int i = 0; i < buttons.size(); i++)
	    {
		if (text.equals(((AbstractButton)buttons.get(i)).getText()))
		    return (AbstractButton)buttons.get(i);
	    }
	throw new AssertionError("no button '" + text + "'");
    }

    /** The index-th component of that class in the container, depth first. */
    public static Object find(Container container, Class type, int index)
    {
	ArrayList found = all(container, type);
	if (found.size() <= index)
	    throw new AssertionError("no " + type.getName() + " number " + index);
	return found.get(index);
    }

    public static ArrayList all(Container container, Class type)
    {
	ArrayList found = new ArrayList();
	Component[] children = container.getComponents();
	for (int i = 0; i < children.length; i++)
	    {
		if (type.isInstance(children[i]))
		    found.add(children[i]);
		if (children[i] instanceof Container)
		    found.addAll(all((Container)children[i], type));
	    }
	return found;
    }
}
