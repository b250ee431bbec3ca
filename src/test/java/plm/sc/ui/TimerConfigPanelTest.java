/*
 * Exercises the timer panel, whose table rows mirror numbered keys in timer.properties
 * (time_schedule_N, time_period_N, start_time_N, with time_schedule_count as the total). Rows are
 * added through the input fields, picked by ticking the check box in column 0, then modified or
 * deleted, and the file is reloaded after each step. The second test checks that bad input and
 * missing ticks are refused without changing the file.
 */
package plm.sc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.click;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.idle;
import static plm.sc.ui.UiTestSupport.load;
import static plm.sc.ui.UiTestSupport.onEdt;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.read;
import static plm.sc.ui.UiTestSupport.type;

import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.Test;

public class TimerConfigPanelTest {

	/**
	 * Set by each test before the helpers below are used, since they all read their widgets from
	 * it.
	 */
	private ConfigPanel panel;

	private TimerTable table() throws Exception {
		return field(panel, "table");
	}

	private void add(String implClass, String period) throws Exception {
		type((JTextField) field(panel, "tfImplClass"), implClass);
		type((JTextField) field(panel, "tfPeriod"), period);
		click((JButton) field(panel, "btnAdd"));
		// Add shows no dialog on success, so idle is what lets the click finish before the next
		// add or reload.
		idle();
	}

	private void tick(int... rows) throws Exception {
		for (int row : rows) {
			((JCheckBox) table().getValueAt(row, 0)).setSelected(true);
		}
	}

	@Test
	public void addModifyAndDeleteKeepTheKeysInOrder() throws Exception {
		panel = open("定时器配置");
		int count = Integer.parseInt(load("timer.properties").getProperty("time_schedule_count"));
		assertEquals(count, table().getRowCount());

		// 选择的日期从零点开始，按24小时制保存
		final JXDatePicker dpTime = field(panel, "dpTime");
		final Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.DECEMBER, 18);
		onEdt(new Callable<Object>() {
			public Object call() {
				dpTime.setDate(day.getTime());
				return null;
			}
		});
		add("plm.timer.A", "10");
		add("plm.timer.B", "20");
		add("plm.timer.C", "30");
		Properties timer = load("timer.properties");
		assertEquals(String.valueOf(count + 3), timer.getProperty("time_schedule_count"));
		// New rows are appended after the count existing ones, so the second added row, B, sits at
		// index count+1 and the first at count.
		assertEquals("plm.timer.B", timer.getProperty("time_schedule_" + (count + 1)));
		assertEquals("20", timer.getProperty("time_period_" + (count + 1)));
		assertEquals("2026/12/18 00:00:00", timer.getProperty("start_time_" + count));
		assertEquals(count + 3, table().getRowCount());

		tick(count + 1);
		type((JTextField) field(panel, "tfImplClass"), "plm.timer.B2");
		type((JTextField) field(panel, "tfPeriod"), "25");
		click((JButton) field(panel, "btnModify"));
		assertEquals("确定修改", answer());
		timer = load("timer.properties");
		assertEquals("plm.timer.B2", timer.getProperty("time_schedule_" + (count + 1)));
		assertEquals("25", timer.getProperty("time_period_" + (count + 1)));
		assertEquals("plm.timer.B2", table().getValueAt(count + 1, 2));

		// Deleting rows count and count+2 out of the three new ones shifts B2 down from count+1 to
		// count, and the now-unused index keys count+1 and count+2 must be removed, not left
		// stale.
		tick(count, count + 2);
		click((JButton) field(panel, "btnDelete"));
		assertEquals("确定移除", answer());
		timer = load("timer.properties");
		assertEquals(String.valueOf(count + 1), timer.getProperty("time_schedule_count"));
		assertEquals("plm.timer.B2", timer.getProperty("time_schedule_" + count));
		assertEquals("25", timer.getProperty("time_period_" + count));
		assertNull(timer.getProperty("time_type_" + (count + 1)));
		assertNull(timer.getProperty("time_type_" + (count + 2)));
		assertEquals(count + 1, table().getRowCount());
		assertEquals("plm.timer.B2", table().getValueAt(count, 2));
	}

	@Test
	public void badInputAndBadTicksAreRefused() throws Exception {
		panel = open("定时器配置");
		byte[] before = read("timer.properties");
		add("", "10");
		assertEquals("请输入执行类", answer());
		add("plm.timer.A", "daily");
		assertEquals("周期应为整数", answer());
		click((JButton) field(panel, "btnModify"));
		assertEquals("请选择一条记录进行修改", answer());
		click((JButton) field(panel, "btnDelete"));
		assertEquals("请选择记录进行移除", answer());
		assertArrayEquals(before, read("timer.properties"));
	}
}
