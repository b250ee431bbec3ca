/*
 * Drives the SQL input of the base data panel against two test tables. Choosing a table fills in a
 * default query, and results show in the data table with a tick column. CLOB cells open a content
 * dialog on double click, and the select-all and reverse buttons change the ticks. Updates are
 * checked for commit, rejection on key conflict, refresh after delete, and a timed log entry. Both
 * tables are created and the connection opened once for the class, and each test reopens the
 * panel.
 */
package plm.sc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.click;
import static plm.sc.ui.UiTestSupport.connect;
import static plm.sc.ui.UiTestSupport.errors;
import static plm.sc.ui.UiTestSupport.execute;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.file;
import static plm.sc.ui.UiTestSupport.idle;
import static plm.sc.ui.UiTestSupport.onEdt;
import static plm.sc.ui.UiTestSupport.open;
import static plm.sc.ui.UiTestSupport.query;
import static plm.sc.ui.UiTestSupport.select;
import static plm.sc.ui.UiTestSupport.sql;
import static plm.sc.ui.UiTestSupport.title;
import static plm.sc.ui.UiTestSupport.waitFor;

import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Clob;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExpImpPanelSqlTest {

	/**
	 * Assigned again before each test.
	 */
	private ExpImpPanel panel;

	// 程序的连接在事务中读表，所以建表在连接之前
	@BeforeClass
	public static void createTables() throws Exception {
		for (String table : new String[] { "T_SELECT_TEST", "T_UPDATE_TEST" }) {
			sql("drop table if exists " + table,
					"create table " + table + " (id integer primary key, name varchar(40), body clob)",
					"insert into " + table + " values (1, 'a', '第一行'), (2, 'b', null)");
		}
		// One connection serves every test in the class.
		connect();
	}

	@Before
	public void openPanel() throws Exception {
		panel = (ExpImpPanel) open("基础数据管理");
	}

	private DataTable table() throws Exception {
		return field(DataTablePanel.getInstance(), "table");
	}

	/**
	 * Column 0 holds the JCheckBox of each row.
	 */
	private boolean ticked(int row) throws Exception {
		return ((JCheckBox) table().getValueAt(row, 0)).isSelected();
	}

	@Test
	public void selectShowsRowsClobTextAndTicks() throws Exception {
		assertNotNull(select((TableTree) field(panel, "tableTree"), "T_SELECT_TEST"));
		SQLInputPanel input = field(panel, "sqlInputPanel");
		// Choosing a table in the tree proposes a query for all of its columns with alias t.
		assertEquals("select * from T_SELECT_TEST t", input.getInputSql());
		click((JButton) field(panel, "btnExecute"));
		idle();

		final DataTable table = table();
		assertEquals(2, table.getRowCount());
		// Column 0 is the tick box, column 1 holds the integer 1 for the first row, and columns 2
		// to 4 are id, name and body.
		assertEquals(5, table.getColumnCount());
		assertEquals(1, table.getValueAt(0, 1));
		assertEquals("a", table.getValueAt(0, 3));
		assertTrue(table.getValueAt(0, 4) instanceof Clob);
		// A null CLOB shows as the text null, not as a Clob object.
		assertEquals("null", table.getValueAt(1, 4));

		// 双击CLOB单元格显示其内容
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.changeSelection(0, 4, false, false);
				// A released event with click count 2 on button 1 acts as the double click on the
				// CLOB cell.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
						5, 5, 2, false, MouseEvent.BUTTON1));
			}
		});
		// The click was posted without waiting because the dialog it opens could block the caller.
		// waitFor then locates the dialog's text area.
		JTextArea content = waitFor(JTextArea.class);
		final JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(content);
		assertEquals("单元格内容", dialog.getTitle());
		assertEquals("第一行\n", content.getText());
		onEdt(new Callable<Object>() {
			public Object call() {
				dialog.dispose();
				return null;
			}
		});

		click(DataTablePanel.getInstance().getBtnSelectAll());
		idle();
		assertTrue(ticked(0) && ticked(1));
		((JCheckBox) table.getValueAt(1, 0)).setSelected(false);
		// Row 1 was unticked directly, so reversing must flip each row, leaving row 0 off and row
		// 1 on.
		click(DataTablePanel.getInstance().getBtnSelectReverse());
		idle();
		assertTrue(!ticked(0) && ticked(1));

		// A failed query shows the database message under the query failure title, and the
		// previous rows stay in the table.
		execute(panel, "select * from NO_SUCH_TABLE t");
		assertTrue(answer().contains("no_such_table"));
		assertEquals("查询失败", title);
		assertEquals(2, table().getRowCount());
	}

	@Test
	public void updatesAreCommittedLoggedAndDeleteRefreshes() throws Exception {
		// Taken before the first statement, this time bounds the logged timestamp from below.
		long start = System.currentTimeMillis();
		execute(panel, "select * from T_UPDATE_TEST t");
		execute(panel, "insert into T_UPDATE_TEST (id, name) values (3, 'c')");
		// A second row with id 3 breaks the primary key, so the failure dialog must appear.
		execute(panel, "insert into T_UPDATE_TEST (id) values (3)");
		assertEquals("更新失败", answer());
		execute(panel, "update T_UPDATE_TEST set name = 'cc' where id = 3");
		// The separate query connection sees the new name, so each update is committed at once.
		assertEquals(Arrays.asList("cc"), query("select name from T_UPDATE_TEST where id = 3"));
		// Inserts and updates do not refresh the data table, which still shows the two rows of the
		// last select.
		assertEquals(2, table().getRowCount());

		// A delete does refresh the table, so id 1 is gone and ids 2 and 3 now show, with id 2
		// first in column 2.
		execute(panel, "delete from T_UPDATE_TEST where id = 1");
		assertEquals(Arrays.asList("2", "3"), query("select id from T_UPDATE_TEST order by id"));
		assertEquals(2, table().getRowCount());
		assertEquals("2", table().getValueAt(0, 2));
		// FROM后换行
		execute(panel, "delete from\nT_UPDATE_TEST where id = 3");
		// The table name is still found after the line break, so the refresh leaves one row.
		assertEquals(1, table().getRowCount());
		// No unexpected error was recorded across these statements.
		assertEquals(0, errors.size());

		List<String> log = Files.readAllLines(file("log.txt").toPath(), StandardCharsets.UTF_8);
		// Uses the last occurrence of the delete, so entries from earlier runs in the same log are
		// skipped. The update sits two lines above it, with one timestamp line in between.
		int i = log.lastIndexOf("delete from T_UPDATE_TEST where id = 1");
		assertEquals("update T_UPDATE_TEST set name = 'cc' where id = 3", log.get(i - 2));
		String time = log.get(i - 1);
		// The pattern ends with a colon and a space to match the timestamp line exactly.
		long logged = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss: ").parse(time).getTime();
		// start is rounded down to whole seconds because the logged time has no milliseconds, so a
		// start of 10,700 ms becomes 10,000.
		assertTrue(time, logged >= start / 1000 * 1000 && logged <= System.currentTimeMillis());
	}
}
