import java.util.ArrayList;

/**
 * The Plot Point Types column: one row per StoryEventTemplate, its name editable.
 */
public class StoryEventTemplateTableModel extends SettingTableModel
{
    static final long serialVersionUID = 2332245542498164479L;

    public StoryEventTemplateTableModel(ArrayList storyEventTemplates)
    {
	super(storyEventTemplates);
    }

    public void setValueAt(Object value, int row, int col)
    {
	((StoryEventTemplate)data.get(row)).setName((String)value);
	fireTableCellUpdated(row, col);
    }
}
