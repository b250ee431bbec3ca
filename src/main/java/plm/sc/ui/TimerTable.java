/*
 * Swing table listing rows of a checkbox and four strings, with striped rows, fixed row and header
 * heights and sorting off. It installs its own TimerTableModel, appends rows through add and
 * reports the ticked rows through getCheckedRows.
 */
package plm.sc.ui;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class TimerTable extends JXTable {

	private static final long serialVersionUID = 8414663307058907400L;

	private final int TABLE_HEADER_HEIGHT = 25;// 表头高度
	private final int ROW_HEIGHT = 30;// 行高

	// 构造函数
	public TimerTable() {
		super();
		// 支持水平滚动
		setHorizontalScrollEnabled(true);
		setAutoscrolls(true);
		setSortable(false);
		// 表格背景色设定
		setHighlighters(new Highlighter[] { HighlighterFactory
				.createAlternateStriping() });
		setRowHeight(ROW_HEIGHT);// 设置行高行距
		// 设置表头高度
		JTableHeader tableHeader = getTableHeader();
		// Takes the header's preferred size and replaces only its height, so the computed width is
		// kept.
		Dimension dimension = tableHeader.getPreferredSize();
		dimension.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(dimension);
		// 为表格设定数据模型
		setModel(model);

		// 第一列使用复选框编辑和渲染
		TableColumn allCheck = getColumn(0);
		allCheck.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		allCheck.setCellRenderer(new CheckBoxRenderer());
	}

	/**
	 * Initialised after super() but before the constructor body runs, so setModel there receives
	 * this instance.
	 */
	private TimerTableModel model = new TimerTableModel();

	public boolean add(JCheckBox checkBox, String type, String implClass, String startTime, String period) {

		try {

			model = (TimerTableModel) getModel();

			// The model's flag stays false while the new row is filled and is set back to true
			// afterwards, when only column 0 is editable.
			model.setInitFlag(false);

			// 每增加一组参数都先加一行再设置该行内容
			int rowNumber = getRowCount() + 1;
			model.setRowCount(rowNumber);
			setValueAt(checkBox, rowNumber - 1, 0);
			setValueAt(type, rowNumber - 1, 1);
			setValueAt(implClass, rowNumber - 1, 2);
			setValueAt(startTime, rowNumber - 1, 3);
			setValueAt(period, rowNumber - 1, 4);

			model.setInitFlag(true);
			updateUI();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	// 返回复选框被选中的行号数组
	public Integer[] getCheckedRows() {
		List<Integer> selectedIndex = new ArrayList<Integer>(); // 用于记录被选中行的行号
		for (int i = 0; i < this.getRowCount(); i++) {
			// Each row's column 0 must hold a JCheckBox, as add stores there; any other value
			// fails the cast.
			JCheckBox flag = (JCheckBox) this.getValueAt(i, 0); // 获得复选框列的值
			// 记录被选中行的行号
			if (flag.isSelected()) {
				selectedIndex.add(i);
			}
		}

		return selectedIndex.toArray(new Integer[] {});
	}
}
