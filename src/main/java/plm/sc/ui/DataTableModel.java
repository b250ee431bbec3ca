/*
 * A table model whose editability depends on initedFlag. While the flag is false every cell
 * reports as editable; once it is true only column 0, the check-box column, is editable.
 */
package plm.sc.ui;

import javax.swing.table.DefaultTableModel;

/**
 * 表格模型
 */
public class DataTableModel extends DefaultTableModel {
	private static final long serialVersionUID = -8203240062397073730L;
	public boolean initedFlag = false;

	public DataTableModel(String[] tableHeader) {
		this.setColumnCount(tableHeader.length);
		// Also makes the column count equal the header array length.
		this.setColumnIdentifiers(tableHeader);
	}

	public boolean isCellEditable(int row, int column) {
		if (initedFlag) {
			if (column == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public void setInitFlag(boolean flag) {
		initedFlag = flag;
	}

}
