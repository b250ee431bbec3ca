/*
 * Starts the client, checks that a frame with the system configuration title is showing, and that
 * the settings tree root holds exactly the seven panels in order, each of which opens; then reads
 * the dialogs that one good and one bad save pop up.
 */
package plm.sc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.save;
import static plm.sc.ui.UiTestSupport.start;
import static plm.sc.ui.UiTestSupport.type;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class SCClientTest {

	@Test
	public void startShowsTheSevenPanelsAndSaveReports() throws Exception {
		start();
		boolean shown = false;
		for (Frame frame : Frame.getFrames()) {
			shown |= frame.isShowing() && "系统配置".equals(frame.getTitle());
		}
		assertTrue(shown);

		SCTree tree = field(SCPanel.getInstance(), "scTree");
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		assertEquals("系统设置", root.toString());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < root.getChildCount(); i++) {
			names.add(root.getChildAt(i).toString());
			// open asserts that the node's panel became the main panel's first component, so every
			// child is checked to switch the view.
			open(root.getChildAt(i).toString());
		}
		assertEquals(Arrays.asList("服务配置", "服务启动配置", "定时器配置", "邮件系统配置", "数据源配置", "基础数据管理", "工作流事件配置"),
				names);

		open("定时器配置");
		save();
		assertEquals("保存成功", answer());

		JTextField tfMaxSize = field(open("邮件系统配置"), "tfMaxSize");
		// A non-integer size gives two dialogs in turn: the field's own message, then the general
		// failure.
		type(tfMaxSize, "ten");
		save();
		assertEquals("附件最大大小应为整数", answer());
		assertEquals("保存失败", answer());
	}
}
