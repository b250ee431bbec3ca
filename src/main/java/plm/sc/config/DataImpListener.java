/*
 * Lets the user pick a SQL script and passes it to DataManager.executeBatch. The boolean result
 * decides between a success and a failure dialog, and database or file exceptions show their
 * message in an error dialog.
 */
package plm.sc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import plm.sc.ui.SCPanel;

/**
 * 导入：执行导出的SQL文件，失败时回滚
 */
public class DataImpListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("导入SQL文件");
		if (fileChooser.showOpenDialog(SCPanel.getInstance()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fileChooser.getSelectedFile();
		try {
			// A false result and a thrown exception both end in a failure dialog titled alike.
			// Only the exception path shows the cause.
			if (DataManager.getInstance().executeBatch(file)) {
				JOptionPane.showMessageDialog(SCPanel.getInstance(), "导入成功", "导入成功", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(SCPanel.getInstance(), "导入失败", "导入失败", JOptionPane.ERROR_MESSAGE);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(SCPanel.getInstance(), e1.getMessage(), "导入失败", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(SCPanel.getInstance(), e1.getMessage(), "导入失败", JOptionPane.ERROR_MESSAGE);
		}
	}
}
