/*
 * A JXTable for query results in which column 0 of every row holds a JCheckBox used as a
 * row-selection mark, edited by CheckBoxEditor and drawn by CheckBoxRenderer. The selection
 * methods read and flip those check boxes straight from the cell values. A double click on a Clob
 * cell reads all its text and opens it in a ClobContentDialog. Sorting is off and rows are
 * striped.
 */
package plm.sc.ui;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 表格
 */
public class DataTable extends JXTable {

	private static final long serialVersionUID = 9193494394467691409L;
	/**
	 * Sizes in pixels.
	 */
	private final int TABLE_HEADER_HEIGHT = 25; // 表格头高度
	private final int ROW_HEIGHT = 30; // 表格行高度

	public DataTable(DefaultTableModel model) {
		this.setHorizontalScrollEnabled(true);
		this.setAutoscrolls(true);
		this.setSortable(false);
		this.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		this.setRowHeight(ROW_HEIGHT);

		JTableHeader tableHeader = this.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		// Only the height is replaced; the width stays as the header's current preferred width.
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		// The model is set before getColumn(0) because column 0 has to exist for the editor and
		// renderer to be attached to it.
		this.setModel(model);
		TableColumn column = this.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		addListener();
	}

	/**
	 * 得到表格中所有被选择的行索引
	 * 
	 * @return
	 */
	public List<Integer> getCheckedRows() {
		// View row indices in ascending order. The cast assumes every column-0 value is a
		// JCheckBox.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < this.getRowCount(); i++) {
			if (((JCheckBox) this.getValueAt(i, 0)).isSelected()) {
				list.add(i);
			}
		}
		return list;
	}

	/**
	 * 添加监听器
	 */
	public void addListener() {
		// 表格单元格双击时展开
		this.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
				// Acts on the release of a left-button double click, when the press has already
				// moved the selection to the clicked cell.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					showClobContent();
				}
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
			}
		});
	}

	/**
	 * 显示Clob的内容
	 */
	public void showClobContent() {
		int row = this.getSelectedRow();
		int col = this.getSelectedColumn();
		// Both are -1 when nothing is selected; non-Clob cells are ignored.
		if (row >= 0 && col >= 0) {
			Object obj = this.getValueAt(row, col);
			if (!(obj instanceof Clob)) {
				return;
			}
			try {
				Clob clob = (Clob) obj;
				Reader reader = clob.getCharacterStream();
				BufferedReader br = new BufferedReader(reader);
				StringBuilder stb = new StringBuilder();
				String str = null;
				// readLine drops line endings, so each line gets "\n" back, including the last
				// one: "a\r\nb" becomes "a\nb\n".
				while ((str = br.readLine()) != null) {
					stb.append(str).append("\n");
				}
				br.close();
				ClobContentDialog dialog = new ClobContentDialog(stb.toString());
				dialog.setVisible(true);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		for (int i = 0; i < this.getRowCount(); i++) {
			((JCheckBox) this.getValueAt(i, 0)).setSelected(true);
		}
		// The boxes are changed directly and not through setValueAt, so the model fires no change;
		// updateUI makes the table redraw.
		this.updateUI();
	}

	/**
	 * 反选
	 */
	public void selectReverse() {
		for (int i = 0; i < this.getRowCount(); i++) {
			// Each box is flipped: checked rows become unchecked and the rest become checked.
			if (((JCheckBox) this.getValueAt(i, 0)).isSelected()) {
				((JCheckBox) this.getValueAt(i, 0)).setSelected(false);
			} else {
				((JCheckBox) this.getValueAt(i, 0)).setSelected(true);
			}
		}
		this.updateUI();
	}

}
