/*
 * Turns the ticked rows of the current query result into a SQL script with one insert statement
 * per line, and writes each CLOB value to its own UTF-8 file in an xml folder beside the script.
 * actionPerformed checks that a result set exists and that rows are ticked, then asks for a target
 * file. export() then walks the ticked rows by moving the shared ResultSet cursor, taking column
 * names and primary key columns from DataManager. Database and file errors end in an error dialog
 * instead of propagating.
 */
package plm.sc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import plm.sc.ui.DataTablePanel;
import plm.sc.ui.SCPanel;

/**
 * 导出：把表格中选中的记录导出为insert语句，CLOB字段的内容写到SQL文件旁边xml文件夹下的文件中，
 * 文件格式与DataManager.executeBatch(File)读取的格式相同
 */
public class DataExpListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		DataTablePanel dataTablePanel = DataTablePanel.getInstance();
		ResultSet resultSet = dataTablePanel.getResultSet();
		if (resultSet == null) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "请先查询要导出的数据", "没有数据", JOptionPane.WARNING_MESSAGE);
			return;
		}
		List<Integer> rows = dataTablePanel.getCheckedRows();
		if (rows.size() == 0) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "请选择要导出的记录", "请选择记录", JOptionPane.WARNING_MESSAGE);
			return;
		}
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("导出SQL文件");
		// Cancelling the save dialog ends the action before any file is created.
		if (fileChooser.showSaveDialog(SCPanel.getInstance()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fileChooser.getSelectedFile();
		try {
			// isFullExp decides whether the script begins by deleting every row of the table.
			export(file, dataTablePanel.getTableName(), resultSet, rows, dataTablePanel.isFullExp());
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "导出成功: " + file.getAbsolutePath(), "导出成功", JOptionPane.INFORMATION_MESSAGE);
		} catch (SQLException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(SCPanel.getInstance(), e1.getMessage(), "导出失败", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(SCPanel.getInstance(), e1.getMessage(), "导出失败", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 每条记录一行insert语句，全部导出时第一行先删除表中所有记录
	 */
	private void export(File file, String tableName, ResultSet resultSet, List<Integer> rows, boolean fullExp)
			throws SQLException, IOException {
		// This one column list fixes both the column names and the order of the values, so the two
		// always line up in each statement.
		List<String> columns = DataManager.getInstance().getAllColumns(tableName);
		List<String> pkColumns = DataManager.getInstance().getPKColumns(tableName);
		// CLOB文件所在的文件夹
		File xmlFolder = new File(file.getAbsoluteFile().getParentFile(), "xml");

		BufferedWriter bw = new BufferedWriter(new FileWriter(file));
		if (fullExp) {
			// Written once, before the inserts, so running a full export replaces the table
			// contents instead of adding to them.
			bw.write("delete from " + tableName + ";");
			bw.newLine();
		}
		for (int i = 0; i < rows.size(); i++) {
			// Table rows count from 0 and JDBC rows from 1, so table row 0 becomes absolute(1).
			// This needs a scrollable result set.
			resultSet.absolute(rows.get(i) + 1);
			StringBuilder values = new StringBuilder();
			for (int k = 0; k < columns.size(); k++) {
				String column = columns.get(k);
				Object value = resultSet.getObject(column);
				if (k > 0) {
					values.append(", ");
				}
				if (value == null) {
					values.append("null");
				} else if (value instanceof Clob) {
					// 文件名格式：表名#CLOB列名#主键列名#主键值.xml
					String pkColumn = pkColumns.get(0);
					// Only the first primary key column is used. For example, table T, column BODY
					// and key ID = 1 give T#BODY#ID#1.xml. The file name goes unquoted into the
					// values list.
					String fileName = tableName + "#" + column + "#" + pkColumn + "#"
							+ resultSet.getString(pkColumn) + ".xml";
					// The folder is created only when a CLOB is met, so an export without CLOBs
					// leaves no xml folder.
					xmlFolder.mkdirs();
					writeClob((Clob) value, new File(xmlFolder, fileName));
					values.append(fileName);
				} else {
					// Every other value, numbers included, is written as quoted text with its
					// single quotes doubled, so it's becomes 'it''s'.
					values.append("'").append(resultSet.getString(column).replace("'", "''")).append("'");
				}
			}
			bw.write("insert into " + tableName + " (" + String.join(", ", columns) + ") values (" + values + ");");
			bw.newLine();
		}
		bw.close();
	}

	/**
	 * Copies the CLOB's characters in chunks of 8192 into a UTF-8 file, so longer values take
	 * several passes of the loop.
	 */
	private void writeClob(Clob clob, File xmlFile) throws SQLException, IOException {
		Reader reader = clob.getCharacterStream();
		Writer writer = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8");
		char[] buffer = new char[1024 * 8];
		int len;
		while ((len = reader.read(buffer)) != -1) {
			writer.write(buffer, 0, len);
		}
		writer.close();
		reader.close();
	}
}
