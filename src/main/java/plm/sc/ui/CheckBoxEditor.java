/*
 * Lets a table cell whose value is itself a JCheckBox be edited in place. The cell's own check box
 * becomes the editing component, and this editor listens to it while editing so that a toggle ends
 * the edit at once. The listener is added when editing starts and removed when the value is read
 * back.
 */
package plm.sc.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxEditor extends DefaultCellEditor implements ItemListener {

	private static final long serialVersionUID = 1931785262484450574L;
	private JCheckBox checkBox;

	public CheckBoxEditor(JCheckBox checkBox) {
		super(checkBox);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// An empty cell gets no editor component.
		if (value == null) {
			return null;
		}

		// Kept so getCellEditorValue can detach the listener from the same box and return it.
		checkBox = (JCheckBox) value;
		table.setEditingRow(row);
		table.setEditingColumn(column);
		checkBox.addItemListener(this);
		return (Component) value;
	}

	public Object getCellEditorValue() {
		checkBox.removeItemListener(this);
		return checkBox;
	}

	public void itemStateChanged(ItemEvent e) {
		super.fireEditingStopped(); // Make the renderer reappear.
	}

}
