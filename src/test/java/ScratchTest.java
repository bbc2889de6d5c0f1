import static org.junit.Assert.*;
import java.awt.Dialog;
import javax.swing.*;
import org.junit.Test;

public class ScratchTest
{
    @Test
    public void editorOpensAndCloses() throws Exception
    {
	StorySpace space = new StorySpace();
	space.getCharTemp().addTrait("Age", "Number");
	Character bob = space.getCharTemp().createCharacter("Bob");
	space.addCharacter(bob);
	JFrame frame = new JFrame("x");
	DialogDriver.onDialog("Character: Bob", new DialogDriver.Steps() {
	    public void run(Dialog d) {
		JTable t = (JTable)DialogDriver.find(d, JTable.class, 0);
		t.setValueAt(Double.valueOf(42), 1, 1);
		DialogDriver.click(d, "OK");
	    }});
	bob.display(frame, space, false);
	DialogDriver.checkFailures();
	assertEquals(42.0, bob.getTraitValue("Age"));
    }
}
