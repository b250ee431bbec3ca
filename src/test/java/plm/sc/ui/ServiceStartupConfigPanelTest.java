/*
 * Checks the service startup panel against startup.properties: five path fields load from their
 * keys, each browse button fills its field from a chosen file, and saving writes those paths back.
 * The second test points every field at a one-line shell script, saves, presses start and waits
 * for each script's output file.
 */
package plm.sc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.appears;
import static plm.sc.ui.UiTestSupport.choose;
import static plm.sc.ui.UiTestSupport.click;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.load;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.save;
import static plm.sc.ui.UiTestSupport.type;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class ServiceStartupConfigPanelTest {

	// 选择路径按钮、输入框与startup.properties中的键
	private static final String[][] FIELDS = { { "btnNPath", "tfNameService", "name.service" },
			{ "btnSPath", "tfServer", "server.service" }, { "btnVPath", "tfVolume", "volume.service" },
			{ "btnTPath", "tfTomcat", "tomcat.service" }, { "btnTimerPath", "tfTimer", "timer.service" } };

	@Test
	public void startFilesLoadArePickedAndSaved() throws Exception {
		ConfigPanel panel = open("服务启动配置");
		Properties startup = load("startup.properties");
		for (String[] f : FIELDS) {
			assertEquals(f[2], startup.getProperty(f[2]), ((JTextField) field(panel, f[1])).getText());
		}
		for (String[] f : FIELDS) {
			File file = new File(System.getProperty("user.dir"), f[2] + ".sh");
			// Creates an empty file such as name.service.sh in the working directory so the
			// chooser can approve an existing file.
			file.createNewFile();
			click((JButton) field(panel, f[0]));
			choose(file);
			assertEquals(file.getAbsolutePath(), ((JTextField) field(panel, f[1])).getText());
		}
		save();
		assertEquals("保存成功", answer());
		startup = load("startup.properties");
		for (String[] f : FIELDS) {
			assertEquals(new File(System.getProperty("user.dir"), f[2] + ".sh").getAbsolutePath(),
					startup.getProperty(f[2]));
		}
	}

	@Test
	public void startAllRunsTheFiveStartFiles() throws Exception {
		ConfigPanel panel = open("服务启动配置");
		File[] outputs = new File[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			File script = new File(System.getProperty("user.dir"), "start-" + i + ".sh");
			outputs[i] = new File(script.getPath() + ".out");
			// Old output is removed first, or a file left by an earlier run would pass the check
			// without the script having run.
			outputs[i].delete();
			Files.write(script.toPath(), ("echo started > '" + outputs[i] + "'\n").getBytes("UTF-8"));
			type((JTextField) field(panel, FIELDS[i][1]), script.getAbsolutePath());
		}
		save();
		assertEquals("保存成功", answer());
		click((JButton) field(panel, "btnStartup"));
		// appears waits up to about ten seconds per file and returns false rather than throwing,
		// so the failure names the missing file.
		for (File output : outputs) {
			assertTrue(output.getName(), appears(output));
		}
	}
}
