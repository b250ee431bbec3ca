/*
 * Checks that the mail settings panel fills each text field from mail.properties and saves typed
 * values back under the matching keys. It also checks that a non-integer attachment size blocks
 * the save without touching the file.
 */
package plm.sc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.load;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.read;
import static plm.sc.ui.UiTestSupport.save;
import static plm.sc.ui.UiTestSupport.type;

import java.util.Properties;

import javax.swing.JTextField;

import org.junit.Test;

public class EMailConfigPanelTest {

	// 输入框与mail.properties中的键
	private static final String[][] FIELDS = { { "tfSmtp", "smtp_host" }, { "tfPop3", "pop3_host" },
			{ "tfUserName", "username" }, { "tfPassword", "password" }, { "tfSendEMail", "send_user_email" },
			{ "tfSendName", "send_user_name" }, { "tfMaxSize", "max_size" } };

	/**
	 * Walks FIELDS twice, comparing the loaded text and then the saved values, so each
	 * field-to-key pair is checked in both directions.
	 */
	@Test
	public void fieldsLoadAndSave() throws Exception {
		ConfigPanel panel = open("邮件系统配置");
		Properties mail = load("mail.properties");
		for (String[] f : FIELDS) {
			// The key doubles as the assertion message and names the field that differs.
			assertEquals(f[1], mail.getProperty(f[1]), ((JTextField) field(panel, f[0])).getText());
		}
		for (int i = 0; i < FIELDS.length; i++) {
			// Each field gets a distinct number, 20 for the first up to 26 for the seventh, so a
			// value saved under the wrong key is caught.
			type((JTextField) field(panel, FIELDS[i][0]), String.valueOf(20 + i));
		}
		save();
		assertEquals("保存成功", answer());
		mail = load("mail.properties");
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(String.valueOf(20 + i), mail.getProperty(FIELDS[i][1]));
		}
	}

	@Test
	public void maxSizeMustBeAnInteger() throws Exception {
		ConfigPanel panel = open("邮件系统配置");
		// Raw bytes are compared, and Properties.store writes a timestamp, so any rewrite of the
		// file at all would fail the check.
		byte[] before = read("mail.properties");
		type((JTextField) field(panel, "tfMaxSize"), "1.5");
		save();
		// Two dialogs follow in order: the validation message, then the save failure.
		assertEquals("附件最大大小应为整数", answer());
		assertEquals("保存失败", answer());
		assertArrayEquals(before, read("mail.properties"));
	}
}
