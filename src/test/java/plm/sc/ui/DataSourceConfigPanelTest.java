/*
 * Checks that the data source panel shows the connection held in hibernate.cfg.xml, writes typed
 * values back into that file, and reads both URL forms. The shipped file is read first and
 * restored in finally, followed by a HibernateCfgXml refresh, so later tests see the original
 * connection even when an assertion fails.
 */
package plm.sc.ui;

import static org.junit.Assert.assertEquals;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.file;
import static plm.sc.ui.UiTestSupport.onEdt;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.read;
import static plm.sc.ui.UiTestSupport.save;
import static plm.sc.ui.UiTestSupport.type;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

import plm.sc.config.HibernateCfgXml;

public class DataSourceConfigPanelTest {

	@Test
	public void connectionShowsAndIsWrittenBack() throws Exception {
		byte[] shipped = read("hibernate.cfg.xml");
		try {
			ConfigPanel panel = open("数据源配置");
			String[] fields = { "tfDBIP", "tfDBPort", "tfDBName", "tfUserName", "tfPassword" };
			// Expected host, port, database and user values split out of the shipped connection
			// URL, in the same order as fields.
			String[] shown = { "127.0.0.1", "1521", "scdb", "sc", "sc" };
			for (int i = 0; i < fields.length; i++) {
				assertEquals(shown[i], ((JTextField) field(panel, fields[i])).getText());
			}
			String[] typed = { "db.example", "1522", "plm", "plm_user", "secret" };
			for (int i = 0; i < fields.length; i++) {
				type((JTextField) field(panel, fields[i]), typed[i]);
			}
			save();
			assertEquals("保存成功", answer());

			// Reads the saved file with dom4j and maps each session-factory property name to its
			// text.
			Map<String, String> properties = new HashMap<String, String>();
			Document xml = new SAXReader().read(file("hibernate.cfg.xml"));
			for (Element property : xml.getRootElement().element("session-factory").elements("property")) {
				properties.put(property.attributeValue("name"), property.getText());
			}
			// The separate host, port and database fields must be joined into a single thin-driver
			// URL of the form host:port:name.
			assertEquals("jdbc:oracle:thin:@db.example:1522:plm", properties.get("connection.url"));
			assertEquals("plm_user", properties.get("connection.username"));
			assertEquals("secret", properties.get("connection.password"));

			// 主机:端口/服务名形式的连接串
			Files.write(file("hibernate.cfg.xml").toPath(),
					new String(shipped, "UTF-8").replace("1521:scdb", "1522/plm").getBytes("UTF-8"));
			// The file was just rewritten from host:port:name to host:port/service form. After the
			// refresh, a new panel must split the slash form as well.
			HibernateCfgXml.getInstance().refresh();
			// Built on the event dispatch thread and returned from there to the test thread.
			DataSourceConfigPanel reopened = onEdt(new Callable<DataSourceConfigPanel>() {
				public DataSourceConfigPanel call() {
					return new DataSourceConfigPanel();
				}
			});
			// Only the first three fields are compared, because the rewrite changed only the port
			// and the database part of the URL.
			String[] service = { "127.0.0.1", "1522", "plm" };
			for (int i = 0; i < service.length; i++) {
				assertEquals(service[i], ((JTextField) field(reopened, fields[i])).getText());
			}
		} finally {
			// Restores the exact shipped bytes even if an assertion failed above.
			Files.write(file("hibernate.cfg.xml").toPath(), shipped);
			HibernateCfgXml.getInstance().refresh();
		}
	}
}
