/*
 * Checks how the base data panel connects using the data source settings. A wrong password saved
 * through the configuration panel must make connecting fail, block SQL execution and leave export
 * disabled. Restoring the shipped password must connect, list the tables in the tree and enable
 * the data table buttons.
 */
package plm.sc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.click;
import static plm.sc.ui.UiTestSupport.connect;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.save;
import static plm.sc.ui.UiTestSupport.sql;
import static plm.sc.ui.UiTestSupport.type;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class ExpImpPanelConnectTest {

	@Test
	public void wrongPasswordFailsAndShippedSettingsConnect() throws Exception {
		// Created before connecting, so the table tree has a known table to show.
		sql("drop table if exists T_CONN_TEST", "create table T_CONN_TEST (id integer primary key)");
		// The field is kept and typed into again after the panel is reopened.
		JTextField tfPassword = field(open("数据源配置"), "tfPassword");
		type(tfPassword, "wrong");
		save();
		assertEquals("保存成功", answer());
		ExpImpPanel panel = (ExpImpPanel) open("基础数据管理");
		click((JButton) field(panel, "btnConn"));
		assertEquals("数据库连接失败, 请检查数据源配置", answer());
		// Executing SQL without a connection must be refused with its own message.
		click((JButton) field(panel, "btnExecute"));
		assertEquals("数据库未成功连接", answer());
		DataTablePanel dataTablePanel = DataTablePanel.getInstance();
		// Export stays disabled while no connection exists.
		assertFalse(dataTablePanel.getBtnExp().isEnabled());

		open("数据源配置");
		type(tfPassword, "sc");
		save();
		assertEquals("保存成功", answer());
		connect();
		TreeNode root = (TreeNode) ((TableTree) field(panel, "tableTree")).getModel().getRoot();
		List<String> tables = new ArrayList<String>();
		// Collects the label of each child of the root, where connected tables appear.
		for (int i = 0; i < root.getChildCount(); i++) {
			tables.add(root.getChildAt(i).toString());
		}
		assertTrue(tables.toString(), tables.contains("T_CONN_TEST"));
		// All four data table buttons become enabled once connected.
		assertTrue(dataTablePanel.getBtnExp().isEnabled());
		assertTrue(dataTablePanel.getBtnImp().isEnabled());
		assertTrue(dataTablePanel.getBtnSelectAll().isEnabled());
		assertTrue(dataTablePanel.getBtnSelectReverse().isEnabled());
	}
}
