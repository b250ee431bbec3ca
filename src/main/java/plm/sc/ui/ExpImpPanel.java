/*
 * Builds the data-management configuration panel, with connect and execute buttons on top, a table
 * tree on the left, and on the right an SQL text area above a shared data table view. Pressing
 * connect asks DataManager for a connection, records the outcome in connFlag and the border title,
 * and on success fills the tree and enables the data table panel's export, import and selection
 * buttons. Picking a table in the tree writes a select statement for it into the SQL area. Execute
 * runs only after a successful connect: text starting with "select" runs as a query and anything
 * else as an update, and any resulting ResultSet is handed to the data table panel together with
 * the table name read from the SQL.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import plm.sc.config.DataManager;
import plm.sc.config.Logger;

/**
 * 基础数据管理配置面板
 * 
 */
public class ExpImpPanel extends ConfigPanel {
	
	private static final long serialVersionUID = 382391889131434880L;
	private JPanel centerPanel;/* 中间面板 */
	private JPanel treePanel;/* 树面板 */
	private JPanel mainPanel;/* 主面板 */
	private TableTree tableTree;/* 树 */
	private SQLInputPanel sqlInputPanel;/* sql输入面板 */
	private DataTablePanel dataTablePanel;/* 数据表面板 */
	private JPanel northPanel;//北面板
	private JButton btnConn, btnExecute;//连接数据库、执行按钮
	/**
	 * Refreshed on every execute from the word after FROM in the SQL text, upper-cased, or empty
	 * when there is no FROM.
	 */
	private String tableName = "";//表名
	/**
	 * Set only by initConnection and checked by the execute button, so execute stays refused until
	 * connect has been pressed and succeeded.
	 */
	private boolean connFlag = false;

	public ExpImpPanel() {
		initUI();
		addListener();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// 布局
		setLayout(new BorderLayout());
		centerPanel = new JPanel();
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(centerPanel);
		add(sp, BorderLayout.CENTER);
		
		northPanel = new JPanel();
		JScrollPane spNorth = new JScrollPane();
		spNorth.setViewportView(northPanel);
		add(spNorth, BorderLayout.NORTH);
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		btnConn = new JButton("连接数据库");
		btnConn.setToolTipText("根据数据源配置连接数据库");
		btnExecute = new JButton("执行");
		northPanel.add(btnConn);
		northPanel.add(btnExecute);

		treePanel = new JPanel();// 树面板
		treePanel.setLayout(new BorderLayout());
		tableTree = new TableTree();
		treePanel.add(new JScrollPane(tableTree), BorderLayout.CENTER);
		
		mainPanel = new JPanel();// 主面板
		mainPanel.setLayout(new BorderLayout()); 

		// 树和主面板
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, mainPanel);
		// The tree takes a sixth of the screen width, e.g. 320 pixels on a 1920-wide screen.
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 6);
		splitPane.setOneTouchExpandable(true);
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(splitPane, BorderLayout.CENTER);
		
		/*初始化sql输入面板及数据表面板*/
		sqlInputPanel = new SQLInputPanel();
		// The data table panel comes from getInstance, and the connect listener calls getInstance
		// again to enable its buttons.
		dataTablePanel = DataTablePanel.getInstance();
		
		JScrollPane spSql = new JScrollPane();
		spSql.setViewportView(sqlInputPanel);
		JScrollPane spData = new JScrollPane();
		spData.setViewportView(dataTablePanel);
		JSplitPane sqlDataSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, spSql, spData);
		// The SQL area gets a fifth of the screen height, e.g. 216 pixels on a 1080-high screen.
		sqlDataSplitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height / 5);
		sqlDataSplitPane.setOneTouchExpandable(true);
		mainPanel.add(sqlDataSplitPane, BorderLayout.CENTER);
	}

	/**
	 * 初始化数据连接
	 */
	private void initConnection() {
		String title = "数据库连接失败";
		// Reset before trying, so a failed reconnect also blocks execute after an earlier success.
		connFlag = false;
		Connection conn = DataManager.getInstance().getConnection();
		if(conn != null){
			title = "数据库连接成功";
			connFlag = true;
		}
		this.setBorder(BorderFactory.createTitledBorder(title));	
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// 选择表时输入该表的查询语句
		tableTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tableTree.getLastSelectedPathComponent();
				// The root node holds no table name, so there is nothing to fill in.
				if (node == null || node.isRoot()) {
					return;
				}
				// A node whose user object is EMP gives "select * from EMP t", which getTableName
				// later reads back as EMP.
				sqlInputPanel.setInputSql("select * from " + node.getUserObject() + " t");
			}
		});
		// 连接
		btnConn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				initConnection();
				if(connFlag){
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "数据库连接成功", "数据库连接成功", JOptionPane.INFORMATION_MESSAGE);
					// The table list is loaded only once a connection exists.
					tableTree.init();
					DataTablePanel.getInstance().getBtnExp().setEnabled(true);
					DataTablePanel.getInstance().getBtnImp().setEnabled(true);
					DataTablePanel.getInstance().getBtnSelectAll().setEnabled(true);
					DataTablePanel.getInstance().getBtnSelectReverse().setEnabled(true);
				}else{
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "数据库连接失败, 请检查数据源配置", "数据库连接失败", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		// 执行
		btnExecute.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!connFlag) {
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "数据库未成功连接", "数据库未成功连接", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Trimming keeps leading blanks or newlines from defeating the "select" prefix
				// test below.
				String sql = sqlInputPanel.getInputSql().trim();				
				tableName = sqlInputPanel.getTableName();
				ResultSet result = null;
				// The test ignores case, so "SELECT" and "Select" are queries, and every other
				// statement goes to executeUpdate.
				if (sql.toLowerCase().startsWith("select")) {
					try {
						result = DataManager.getInstance().getResultSet(sql);
						// The query is logged only if getResultSet returns without throwing; an
						// IOException from logging leaves the result already assigned and still
						// shown.
						Logger.getInstance().addLog(sql);
					} catch (SQLException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(SCPanel.getInstance(), e1.getMessage(), "查询失败", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				} else {
					// An update reports failure through its boolean rather than an exception, and
					// it is logged whether or not it succeeded.
					boolean flag = DataManager.getInstance().executeUpdate(sql);
					try {
						Logger.getInstance().addLog(sql);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					if(!flag){
						JOptionPane.showMessageDialog(SCPanel.getInstance(), "更新失败", "更新失败", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Re-reads the table when the statement mentions the FROM table, e.g. "delete
					// from emp where ..." yields EMP, and the table is then queried again and
					// redisplayed.
					if(sql.toUpperCase().contains(tableName.toUpperCase())){// 刷新列表
						String refreshSql = "select * from " + tableName + " t";
						try {
							result = DataManager.getInstance().getResultSet(refreshSql);
							Logger.getInstance().addLog(refreshSql);
						} catch (SQLException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
				// A null result means the query failed or no refresh ran, and the table keeps its
				// earlier contents.
				if (result != null) {
					dataTablePanel.setTable(result);
					dataTablePanel.setTableName(tableName);
				}
			}
		});
	}


	@Override
	public String toString() {
		return "基础数据管理";
	}

}
