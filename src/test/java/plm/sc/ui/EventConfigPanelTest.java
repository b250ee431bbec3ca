/*
 * Exercises the workflow event configuration panel: listing events from the workflow properties,
 * editing parameters that belong to one event, adding and deleting events, and saving. Before the
 * tests, keepTwoEvents writes a properties file with two start events and a batch script that
 * saving is expected to run. After each save the test checks the three workflow property files in
 * two folders, then reopens a fresh panel to confirm the saved events and parameters are read
 * back.
 */
package plm.sc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.appears;
import static plm.sc.ui.UiTestSupport.click;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.file;
import static plm.sc.ui.UiTestSupport.idle;
import static plm.sc.ui.UiTestSupport.load;
import static plm.sc.ui.UiTestSupport.onEdt;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.save;
import static plm.sc.ui.UiTestSupport.type;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class EventConfigPanelTest {

	/**
	 * Locale variants of the workflow event file. Each must hold the same saved events.
	 */
	private static final String[] FILES = { "RMIPWorkflow_zhNative.properties", "RMIPWorkflow_zh.properties",
			"RMIPWorkflow.properties" };

	/**
	 * Marker file written by the batch script, used to detect that saving ran the script.
	 */
	private static final File UPDATED = new File(System.getProperty("user.dir"), "workflow-updated");

	// 程序启动前：两个初始事件，各有参数；更新配置的bat写出一个文件
	@BeforeClass
	public static void keepTwoEvents() throws Exception {
		Properties events = new Properties();
		// Keys follow workflow.event.type.<type> for the comma list of event keys, <key> for the
		// name, and <key>.class. The comma lists in <key>.field and <key>.field.type are matched
		// by position, so s2 has b1 as String and b2 as int.
		String[][] keys = { { "start", "s1,s2" }, { "s1", "开始一" }, { "s1.class", "plm.event.S1" },
				{ "s1.field", "a1" }, { "s1.field.type", "String" }, { "s2", "开始二" }, { "s2.class", "plm.event.S2" },
				{ "s2.field", "b1,b2" }, { "s2.field.type", "String,int" } };
		for (String[] key : keys) {
			events.setProperty("workflow.event.type." + key[0], key[1]);
		}
		// Only the first of the three files is seeded before the panel starts.
		FileOutputStream out = new FileOutputStream(file(FILES[0]));
		events.store(out, null);
		out.close();
		// The script writes the UPDATED marker, so the marker appearing proves that saving
		// launched the script.
		Files.write(new File(System.getProperty("user.dir"), "8-Workflow_UpdateConfig.bat").toPath(),
				("echo updated > '" + UPDATED + "'\n").getBytes("UTF-8"));
	}

	/** 像用户一样点击列表中的一项 */
	private void select(final JList list, final int index) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				list.setSelectedIndex(index);
				// A synthetic single click follows the selection, so listeners that react to
				// clicks and not only to selection changes also run.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				return null;
			}
		});
	}

	private List<Object> items(EventConfigPanel panel, String name) throws Exception {
		// Returns a snapshot of the list model at the time of the call.
		return Arrays.asList(((DefaultListModel) ((JList) field(panel, name)).getModel()).toArray());
	}

	private void addParam(EventConfigPanel panel, String name, String type) throws Exception {
		type((JTextField) field(panel, "paramNameText"), name);
		type((JTextField) field(panel, "paramTypeText"), type);
		click((JButton) field(panel, "paramAddBtn"));
		idle();
	}

	@Test
	public void eventsAndTheirOwnParametersAreKeptAndSaved() throws Exception {
		EventConfigPanel panel = (EventConfigPanel) open("工作流事件配置");
		JList events = field(panel, "eventlist");
		// Each event shows as type:name:key:class.
		assertEquals(Arrays.asList("start:开始一:s1:plm.event.S1", "start:开始二:s2:plm.event.S2"), items(panel, "eventlist"));
		select(events, 0);
		assertEquals("开始一", ((JTextField) field(panel, "eventName")).getText());
		// Parameters show as type:name:key:parameter:parameterType, and only the selected event's
		// parameters are listed.
		assertEquals(Arrays.asList("start:开始一:s1:a1:String"), items(panel, "paramList"));
		addParam(panel, "a2", "long");
		assertEquals(2, items(panel, "paramList").size());

		((JComboBox) field(panel, "eventTypeComb")).setSelectedItem("完成事件");
		type((JTextField) field(panel, "eventName"), "完成");
		type((JTextField) field(panel, "eventKey"), "E1");
		type((JTextField) field(panel, "eventClassPath"), "plm.event.E1");
		// The event type chosen above is saved under the end key, as the assertions after the save
		// check.
		click((JButton) field(panel, "addBtn"));
		idle();
		// 不点击新事件，直接添加参数：参数只属于新事件
		addParam(panel, "c1", "String");
		// With no event selected, adding a parameter must be refused.
		events.clearSelection();
		addParam(panel, "c2", "String");
		assertEquals("请选择事件！", answer());
		// Index 2 is the newly added event, E1.
		select(events, 2);
		addParam(panel, "", "String");
		assertEquals("名称不能为空！", answer());
		addParam(panel, "c2", "");
		assertEquals("类型不能为空！", answer());

		// Deleted first, so only this save's run of the script can create it again.
		UPDATED.delete();
		save();
		assertEquals("保存成功", answer());
		assertTrue(appears(UPDATED));
		for (String name : FILES) {
			// Both the working file and the copy under ../lib/properties must carry the same
			// values.
			for (Properties saved : new Properties[] { load(name), load("../lib/properties/" + name) }) {
				// The parameter added to s1 is appended to its existing lists in order, giving
				// a1,a2 and String,long.
				assertEquals(name, "a1,a2", saved.getProperty("workflow.event.type.s1.field"));
				assertEquals("String,long", saved.getProperty("workflow.event.type.s1.field.type"));
				assertEquals("b1,b2", saved.getProperty("workflow.event.type.s2.field"));
				assertEquals("E1", saved.getProperty("workflow.event.type.end"));
				assertEquals("完成", saved.getProperty("workflow.event.type.E1"));
				assertEquals("plm.event.E1", saved.getProperty("workflow.event.type.E1.class"));
				// E1 keeps only c1, because the refused attempts added nothing.
				assertEquals("c1", saved.getProperty("workflow.event.type.E1.field"));
			}
		}

		// A fresh panel reads the saved files, which shows that the new event and the per-event
		// parameters survive a reload.
		EventConfigPanel reopened = onEdt(new Callable<EventConfigPanel>() {
			public EventConfigPanel call() {
				return new EventConfigPanel();
			}
		});
		assertEquals(3, items(reopened, "eventlist").size());
		assertEquals("end:完成:E1:plm.event.E1", items(reopened, "eventlist").get(2));
		select((JList) field(reopened, "eventlist"), 1);
		// s2's two parameters are listed, each paired with its type by position.
		assertEquals(Arrays.asList("start:开始二:s2:b1:String", "start:开始二:s2:b2:int"), items(reopened, "paramList"));

		// 删除事件后保存
		select(events, 2);
		// Works on the original panel, where index 2 is still E1.
		click((JButton) field(panel, "delBtn"));
		idle();
		save();
		assertEquals("保存成功", answer());
		Properties saved = load(FILES[1]);
		// With E1 gone the end list is empty, so that key is absent along with E1's name, class
		// and parameter keys.
		for (String key : new String[] { "end", "E1", "E1.class", "E1.field", "E1.field.type" }) {
			assertNull(key, saved.getProperty("workflow.event.type." + key));
		}
		// The start events are not affected by the delete.
		assertEquals("s1,s2", saved.getProperty("workflow.event.type.start"));

		// An empty event key fails validation, so the save shows the key error and then the save
		// failure.
		type((JTextField) field(panel, "eventKey"), "");
		save();
		assertEquals("关键字不能为空！", answer());
		assertEquals("保存失败", answer());
	}
}
