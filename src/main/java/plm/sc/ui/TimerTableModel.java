/*
 * Five-column table model whose editability depends on initedFlag: while it is true only the
 * checkbox column 0 can be edited, otherwise every cell can.
 */
package plm.sc.ui;

import javax.swing.table.DefaultTableModel;

public class TimerTableModel extends DefaultTableModel {

	private static final long serialVersionUID = -8203240062397073730L;

	// 表头信息
	private final String[] tableHeader = { "", "类型", "执行类", "起始时间", "周期"};

	public TimerTableModel() {
		super();

		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);

	}

	/**
	 * Starts false, so all cells are editable until setInitFlag(true).
	 */
	public boolean initedFlag = false;

	@Override
	public boolean isCellEditable(int row, int column) {
		if (initedFlag) {
			if (column == 0) {
				return true;
			}

			return false;
		} else {
			return true;
		}
	}

	public void setInitFlag(boolean bool) {
		this.initedFlag = bool;
	}
}
