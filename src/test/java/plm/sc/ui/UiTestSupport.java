/*
 * Drives the Swing client as a user would: start launches it once and collects uncaught
 * exceptions, open selects a panel in the settings tree, click posts a button press without
 * waiting, and answer and choose wait for the resulting modal dialog and close it. Widgets are
 * read from private fields by reflection, changes to them run on the event thread through onEdt or
 * invokeLater, and idle flushes the queue between steps. Other helpers reread the configuration
 * copies and query the database over their own JDBC connection.
 */
package plm.sc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 测试辅助：像用户一样启动程序、选择面板、点击按钮并回答弹出的对话框。
 * 测试在target/test work下的properties副本上运行。
 */
public class UiTestSupport {

	/**
	 * Static, so the client is launched once per JVM and later tests reuse its windows and
	 * whatever state earlier tests left.
	 */
	private static boolean started = false;

	/** 事件线程中未捕获的异常 */
	public static final List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();

	/** 最近一个提示框的标题 */
	public static String title;

	/** 启动程序(只启动一次)，返回系统配置面板 */
	public static SCPanel start() throws Exception {
		if (!started) {
			// Installed before main runs, so uncaught exceptions from any thread, the event thread
			// included, land in errors as well as being printed.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					e.printStackTrace();
					errors.add(e);
				}
			});
			SCClient.main(new String[0]);
			started = true;
		}
		idle();
		return SCPanel.getInstance();
	}

	/** 在系统设置树中选择名为name的面板，返回显示的面板 */
	public static ConfigPanel open(String name) throws Exception {
		start();
		DefaultMutableTreeNode node = select((JTree) field(SCPanel.getInstance(), "scTree"), name);
		assertNotNull(name, node);
		ConfigPanel panel = (ConfigPanel) node.getUserObject();
		JPanel mainPanel = field(SCPanel.getInstance(), "mainPanel");
		// open returns only after checking that the selection swapped this panel in as the main
		// panel's first component.
		assertSame(panel, mainPanel.getComponent(0));
		return panel;
	}

	/** 像用户一样选择树根下名为name的节点 */
	public static DefaultMutableTreeNode select(final JTree tree, final String name) throws Exception {
		return onEdt(new Callable<DefaultMutableTreeNode>() {
			public DefaultMutableTreeNode call() {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				for (int i = 0; i < root.getChildCount(); i++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
					// Only direct children of the root are searched and the first matching label
					// wins; no match gives null, which open turns into a failed assertion naming
					// the label.
					if (node.toString().equals(name)) {
						tree.setSelectionPath(new TreePath(node.getPath()));
						return node;
					}
				}
				return null;
			}
		});
	}

	/** 点击系统配置面板的保存按钮 */
	public static void save() throws Exception {
		click((AbstractButton) field(SCPanel.getInstance(), "btnSave"));
	}

	/** 点击按钮，不等待(按钮可能弹出模态对话框) */
	public static void click(final AbstractButton button) throws Exception {
		idle();
		// Not invokeAndWait: doClick may open a modal dialog, whose nested event loop would hold
		// the call until answered, while the test thread must stay free to call answer or choose.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** 等待弹出的提示框，选择value关闭它，返回提示内容 */
	public static String answer(final Object value) throws Exception {
		final JOptionPane pane = waitFor(JOptionPane.class);
		title = ((JDialog) SwingUtilities.getWindowAncestor(pane)).getTitle();
		String message = String.valueOf(pane.getMessage());
		onEdt(new Callable<Object>() {
			public Object call() {
				// Setting the value closes the option pane's dialog and becomes the choice seen by
				// the code that showed it, OK_OPTION for answer().
				pane.setValue(value);
				return null;
			}
		});
		idle();
		return message;
	}

	/** 等待弹出的提示框，点确定，返回提示内容 */
	public static String answer() throws Exception {
		return answer(JOptionPane.OK_OPTION);
	}

	/** 等待弹出的文件选择框，选择file */
	public static void choose(final File file) throws Exception {
		final JFileChooser chooser = waitFor(JFileChooser.class);
		onEdt(new Callable<Object>() {
			public Object call() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
				return null;
			}
		});
		idle();
	}

	public static <T extends Component> T waitFor(Class<T> type) throws Exception {
		// Polls every 50 ms for up to 20 seconds; only showing JDialogs are searched, so a dialog
		// already closed by an earlier answer is not found again.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					T found = find(window, type);
					if (found != null) {
						return found;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("没有弹出" + type.getSimpleName());
	}

	private static <T extends Component> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 等待事件队列处理完 */
	public static void idle() throws Exception {
		// Each invokeAndWait waits for everything queued before it; three passes also let events
		// that were posted by those events run, e.g. further work a click queues.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	public static <T> T onEdt(final Callable<T> callable) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(callable.call());
				} catch (Exception e) {
					// Checked exceptions are wrapped to escape the Runnable; invokeAndWait then
					// reports them as an InvocationTargetException on the calling thread.
					throw new RuntimeException(e);
				}
			}
		});
		return result.get();
	}

	/** 在事件线程中设置输入框 */
	public static void type(final JTextField field, final String text) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				field.setText(text);
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so an inherited field throws
		// NoSuchFieldException; the cast is unchecked, so a wrong type fails at the caller.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/** properties副本下的文件 */
	public static File file(String name) {
		// Resolved against user.dir, the same base the tests use for the folders, files and
		// scripts they create.
		return new File(System.getProperty("user.dir"), "properties/" + name);
	}

	/** 重新读取properties副本下的配置文件 */
	public static Properties load(String name) throws IOException {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(file(name));
		properties.load(in);
		in.close();
		return properties;
	}

	public static byte[] read(String name) throws IOException {
		return Files.readAllBytes(file(name).toPath());
	}

	/** 用测试自己的连接在数据库替身中执行语句(准备和检查数据) */
	public static void sql(String... statements) throws Exception {
		Connection conn = db();
		Statement st = conn.createStatement();
		for (String statement : statements) {
			st.execute(statement);
		}
		conn.close();
	}

	/** 用测试自己的连接查询第一列 */
	public static List<String> query(String sql) throws Exception {
		Connection conn = db();
		ResultSet rs = conn.createStatement().executeQuery(sql);
		List<String> values = new ArrayList<String>();
		while (rs.next()) {
			values.add(rs.getString(1));
		}
		conn.close();
		return values;
	}

	private static Connection db() throws Exception {
		// Loading the class runs its static block, which registers the driver with DriverManager
		// before getConnection looks for it.
		Class.forName("oracle.jdbc.driver.OracleDriver");
		return DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:scdb", "sc", "sc");
	}

	/** 在基础数据管理中连接数据库 */
	public static ExpImpPanel connect() throws Exception {
		ExpImpPanel panel = (ExpImpPanel) open("基础数据管理");
		click((AbstractButton) field(panel, "btnConn"));
		assertEquals("数据库连接成功", answer());
		return panel;
	}

	/** 在基础数据管理中输入并执行SQL */
	public static void execute(ExpImpPanel panel, final String sql) throws Exception {
		final SQLInputPanel input = field(panel, "sqlInputPanel");
		onEdt(new Callable<Object>() {
			public Object call() {
				input.setInputSql(sql);
				return null;
			}
		});
		click((AbstractButton) field(panel, "btnExecute"));
		idle();
	}

	/** 等待程序通过cmd启动的脚本写出文件 */
	public static boolean appears(File file) throws Exception {
		// Up to 200 checks 50 ms apart, about ten seconds in all.
		for (int i = 0; i < 200 && !file.exists(); i++) {
			Thread.sleep(50);
		}
		return file.exists();
	}
}
