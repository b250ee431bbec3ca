/*
 * Draws a table cell as a centred check box that mirrors the JCheckBox stored as the cell value.
 * One component is reused for every cell.
 */
package plm.sc.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 复选框列的渲染器，与CheckBoxEditor配合使用
 */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = -3402596286407398743L;

	public CheckBoxRenderer() {
		setHorizontalAlignment(CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Any value that is not a JCheckBox shows as unticked.
		setSelected(value instanceof JCheckBox && ((JCheckBox) value).isSelected());
		// The background follows row selection, so a selected row stays highlighted across the
		// check box cell.
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}

}
