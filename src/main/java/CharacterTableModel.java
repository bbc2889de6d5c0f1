import java.util.ArrayList;

/**
 * The Characters column. Renaming a character or deleting it also renames or removes its entry
 * in the main window's reader-character menu.
 */
public class CharacterTableModel extends SettingTableModel
{
    static final long serialVersionUID = -1708438304646785993L;

    private CharacterTemplate charTemp;
    private WideRuled parent;

    public CharacterTableModel(ArrayList characters, CharacterTemplate template, WideRuled parentWindow)
    {
	super(characters);
	charTemp = template;
	parent = parentWindow;
    }

    public void removeRow(int rowIndex)
    {
	// The menu entry is removed first, while the row's character can still be read from data.
	parent.removeCharFromMenu((Character)data.get(rowIndex));
	super.removeRow(rowIndex);
    }

    public void setValueAt(Object value, int row, int col)
    {
	// The old name is read before the rename, since the menu entry is found by it.
	String oldName = charTemp.getCharacterName(row);
	charTemp.setCharacterName((String)value, row);
	parent.renameCharInMenu((Character)data.get(row), oldName);
	fireTableCellUpdated(row, col);
    }
}
