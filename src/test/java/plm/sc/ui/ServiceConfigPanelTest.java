/*
 * Drives the service configuration panel against the conf.properties copy: fields must show the
 * file's values, the four browse buttons must copy a chosen folder into their field, and a save
 * must write every field plus the rights switch. The second test checks that invalid numbers are
 * refused one by one and that the file stays byte-for-byte unchanged.
 */
package plm.sc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.choose;
import static plm.sc.ui.UiTestSupport.click;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.load;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.read;
import static plm.sc.ui.UiTestSupport.save;
import static plm.sc.ui.UiTestSupport.type;

import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class ServiceConfigPanelTest {

	// 输入框与conf.properties中的键
	private static final String[][] FIELDS = { { "tfProjectPath", "projectPath" },
			{ "tfServerRunParam", "serverRunParam" }, { "tfImagePath", "imagePath" },
			{ "tfTomcatPath", "tomcatPath" }, { "tfJarPath", "jarPath" }, { "tfCorbaAddr", "NameService" },
			{ "tfTimeout", "jacorb.connection.client.connect_timeout" },
			{ "tfPortMin", "jacorb.net.socket_factory.port.min" },
			{ "tfPortMax", "jacorb.net.socket_factory.port.max" },
			{ "tfServerPortMin", "jacorb.net.server_socket_factory.port.min" },
			{ "tfServerPortMax", "jacorb.net.server_socket_factory.port.max" },
			{ "tfIdentity", "InstanceIdentity" }, { "tfVolSerName", "volumn.service0.name" } };

	@Test
	public void fieldsLoadFoldersArePickedAndAllIsSaved() throws Exception {
		ConfigPanel panel = open("服务配置");
		Properties conf = load("conf.properties");
		for (String[] f : FIELDS) {
			// The key is the assertion message, so a failure names the entry that differs.
			assertEquals(f[1], conf.getProperty(f[1]), ((JTextField) field(panel, f[0])).getText());
		}
		String[][] buttons = { { "btnViewPPath", "tfProjectPath" }, { "btnViewIPath", "tfImagePath" },
				{ "btnViewTPath", "tfTomcatPath" }, { "btnViewJPath", "tfJarPath" } };
		for (String[] b : buttons) {
			// A real directory named after the button is made in the working directory so the
			// chooser has something to approve.
			File folder = new File(System.getProperty("user.dir"), b[0]);
			folder.mkdirs();
			click((JButton) field(panel, b[0]));
			choose(folder);
			assertEquals(folder.getAbsolutePath(), ((JTextField) field(panel, b[1])).getText());
		}

		for (int i = 0; i < FIELDS.length; i++) {
			// Values 1000 plus the row index tie each key to its field after reload, e.g.
			// tfTimeout at index 6 must come back as 1006; the port pairs stay ordered (1007 and
			// 1008, 1009 and 1010), so this save is expected to succeed.
			type((JTextField) field(panel, FIELDS[i][0]), String.valueOf(1000 + i));
		}
		((JRadioButton) field(panel, "rdRightON")).doClick();
		save();
		assertEquals("保存成功", answer());
		conf = load("conf.properties");
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(String.valueOf(1000 + i), conf.getProperty(FIELDS[i][1]));
		}
		assertEquals("on", conf.getProperty("right.switch"));
	}

	@Test
	public void badNumbersAreRefusedAndNothingIsWritten() throws Exception {
		ConfigPanel panel = open("服务配置");
		byte[] before = read("conf.properties");
		String[][] cases = { { "tfTimeout", "30s", "timeout应为整数" },
				{ "tfPortMin", "30000", "客户端端口区间左边不能大于右边" },
				{ "tfServerPortMax", "1", "服务端端口区间左边不能大于右边" } };
		for (String[] c : cases) {
			JTextField tf = field(panel, c[0]);
			String old = tf.getText();
			type(tf, c[1]);
			save();
			assertEquals(c[2], answer());
			assertEquals("保存失败", answer());
			// Putting the old text back means the next case fails only on its own rule.
			type(tf, old);
		}
		assertArrayEquals(before, read("conf.properties"));
	}
}
