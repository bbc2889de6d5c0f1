import java.awt.Component;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes a table's columns to their contents.
 */
public class AutofitTableColumns
{
    private static final int COLUMN_MARGIN = 10;

    /**
     * Sets each column to the width of its widest cell (and of its header when includeHeader is
     * set). When the columns together are narrower than a scroll pane of minimumWidth shows, the
     * last one takes up the rest, so the table fills that view with no horizontal scroll. Returns
     * the total width.
     */
    public static int autoResizeTable(JTable table, boolean includeHeader, int minimumWidth)
    {
	// The scroll pane's border takes part of minimumWidth. The columns can fill only what is left
	// inside its left and right insets.
	Border scrollBorder = UIManager.getBorder("ScrollPane.border");
	if (scrollBorder != null)
	    {
		Insets insets = scrollBorder.getBorderInsets(new JScrollPane());
		minimumWidth -= insets.left + insets.right;
	    }
	int totalWidth = 0;
	int columnCount = table.getColumnCount();
	for (int col = 0; col < columnCount; col++)
	    {
		TableColumn column = table.getColumnModel().getColumn(col);
		int width = 0;
		if (includeHeader)
		    {
			TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
			// Row -1 tells the renderer it is drawing the header, not a cell.
			Component header = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
			width = header.getPreferredSize().width;
		    }
		for (int row = 0; row < table.getRowCount(); row++)
		    {
			Component cell = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
			width = Math.max(width, cell.getPreferredSize().width);
		    }
		// The margin is added after the widest cell is found, so each column ends up 10 pixels
		// wider than its content.
		width += COLUMN_MARGIN;
		// For example, with minimumWidth 400 after the insets, a first column of 150 and a last of
		// 100: the total of 250 is short, so the last column becomes 250 and 400 is returned.
		if (col == columnCount - 1 && totalWidth + width < minimumWidth)
		    width = minimumWidth - totalWidth;
		column.setPreferredWidth(width);
		totalWidth += width;
	    }
	return totalWidth;
    }
}
