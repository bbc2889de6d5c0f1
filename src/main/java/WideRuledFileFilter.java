import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and saved story spaces (*.WideRuled) in the Open and Save As choosers.
 */
public class WideRuledFileFilter extends FileFilter
{
    public boolean accept(File f)
    {
	return f.isDirectory() || f.getName().endsWith(".WideRuled");
    }

    public String getDescription()
    {
	return "Wide Ruled Story Spaces (*.WideRuled)";
    }
}
