/*
 * Drives the export and import buttons end to end against a test table with a CLOB column. It
 * fills the table, queries it through the panel, exports ticked rows and then all rows, and
 * imports the scripts back. Dialogs are answered through the UiTestSupport helpers: choose()
 * answers the file dialog and answer() reads the message. The ROWS query flattens each row to one
 * string, so table contents before and after a round trip compare as lists.
 */
package plm.sc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static plm.sc.ui.UiTestSupport.answer;
import static plm.sc.ui.UiTestSupport.choose;
import static plm.sc.ui.UiTestSupport.click;
import static plm.sc.ui.UiTestSupport.connect;
import static plm.sc.ui.UiTestSupport.execute;
import static plm.sc.ui.UiTestSupport.field;
import static plm.sc.ui.UiTestSupport.query;
import static plm.sc.ui.UiTestSupport.sql;
import static plm.sc.ui.UiTestSupport.title;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.Test;

public class DataExpImpListenerTest {

	/**
	 * coalesce turns a null CLOB into '-', so row 3 still yields a comparable line.
	 */
	private static final String ROWS = "select id || '|' || name || '|' || coalesce(body, '-') from T_EXP_TEST order by id";

	/**
	 * Scripts and the xml folder are written under exp in the working directory.
	 */
	private final File folder = new File(System.getProperty("user.dir"), "exp");

	private List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(folder, name).toPath(), StandardCharsets.UTF_8);
	}

	private void export(String name) throws Exception {
		click(DataTablePanel.getInstance().getBtnExp());
		choose(new File(folder, name));
		assertEquals("导出成功: " + new File(folder, name).getAbsolutePath(), answer());
	}

	private String importFile(String name) throws Exception {
		click(DataTablePanel.getInstance().getBtnImp());
		choose(new File(folder, name));
		return answer();
	}

	@Test
	public void exportedRowsImportBackWithTheirClobs() throws Exception {
		// Each row takes a different export branch. Row 1 has a multibyte CLOB far larger than the
		// 8192-character copy buffer, row 2 has a name containing a quote, and row 3 has a null
		// CLOB.
		sql("drop table if exists T_EXP_TEST",
				"create table T_EXP_TEST (id integer primary key, name varchar(40), body clob)",
				"insert into T_EXP_TEST values (1, 'a', '第一段' || chr(10) || repeat('中文 内容', 50000)), (2, 'it''s', 'b'), (3, 'c', null)");
		List<String> original = query(ROWS);
		folder.mkdirs();
		ExpImpPanel panel = connect();
		click(DataTablePanel.getInstance().getBtnExp());
		// Exporting before any query must stop at the no-data warning.
		assertEquals("请先查询要导出的数据", answer());
		execute(panel, "select * from T_EXP_TEST t");

		// 导出：没有选中记录时不写文件
		click(DataTablePanel.getInstance().getBtnExp());
		assertEquals("请选择要导出的记录", answer());
		DataTable table = field(DataTablePanel.getInstance(), "table");
		((JCheckBox) table.getValueAt(0, 0)).setSelected(true);
		((JCheckBox) table.getValueAt(1, 0)).setSelected(true);
		click(DataTablePanel.getInstance().getBtnExp());
		// The parent folder does not exist, so opening the script fails and must surface as an
		// error dialog with the failure title.
		choose(new File(folder, "missing/two.sql"));
		answer();
		assertEquals("导出失败", title);
		export("two.sql");
		// Ids come out quoted because the exporter quotes every non-null, non-CLOB value. The
		// doubled quote and the unquoted CLOB file names are also checked here.
		assertEquals(Arrays.asList(
				"insert into T_EXP_TEST (ID, NAME, BODY) values ('1', 'a', T_EXP_TEST#BODY#ID#1.xml);",
				"insert into T_EXP_TEST (ID, NAME, BODY) values ('2', 'it''s', T_EXP_TEST#BODY#ID#2.xml);"),
				lines("two.sql"));
		// 大于读取缓冲区的多字节内容
		assertEquals(Arrays.asList("第一段", new String(new char[50000]).replace("\0", "中文 内容")),
				lines("xml/T_EXP_TEST#BODY#ID#1.xml"));
		// The short CLOB "b" becomes a one-line file.
		assertEquals(Arrays.asList("b"), lines("xml/T_EXP_TEST#BODY#ID#2.xml"));
		// Row 3 was not ticked, so no file exists for it.
		assertFalse(new File(folder, "xml/T_EXP_TEST#BODY#ID#3.xml").exists());

		// With every row ticked the script starts with the delete line, so three rows give 4
		// lines, and row 3's null CLOB becomes the literal null.
		click(DataTablePanel.getInstance().getBtnSelectAll());
		export("all.sql");
		List<String> all = lines("all.sql");
		assertEquals(4, all.size());
		assertEquals("delete from T_EXP_TEST;", all.get(0));
		assertEquals("insert into T_EXP_TEST (ID, NAME, BODY) values ('3', 'c', null);", all.get(3));

		// 导入：删除的两条记录回来，再导入时主键冲突，回滚
		execute(panel, "delete from T_EXP_TEST where id < 3");
		assertEquals("导入成功", importFile("two.sql"));
		assertEquals(original, query(ROWS));
		// Running the same inserts again collides with the restored keys. The table must stay
		// unchanged, which shows the batch was rolled back.
		assertEquals("导入失败", importFile("two.sql"));
		// A missing script must also end in a failure dialog and leave the table untouched.
		importFile("missing.sql");
		assertEquals("导入失败", title);
		assertEquals(original, query(ROWS));

		// 全部导出的文件恢复整张表
		execute(panel, "update T_EXP_TEST set body = 'x' where id = 1");
		execute(panel, "insert into T_EXP_TEST (id, name) values (4, 'd')");
		assertEquals("导入成功", importFile("all.sql"));
		assertEquals(original, query(ROWS));
	}
}
