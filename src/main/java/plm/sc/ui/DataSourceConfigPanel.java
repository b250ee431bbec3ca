/*
 * Edits the Oracle thin-driver connection settings kept in the Hibernate config through the
 * HibernateCfgXml singleton. The constructor builds a five-row label/field form and fills it from
 * the connection.url, connection.username and connection.password properties, splitting the URL
 * into host, port and database name. save() joins the fields back into a URL, sets the three
 * properties and writes the file. It returns false when the write fails.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import plm.sc.config.HibernateCfgXml;

/**
 * 数据源配置
 */
public class DataSourceConfigPanel extends ConfigPanel {

	private static final long serialVersionUID = 3358814777918094424L;

	private JPanel centerPanel; // 中部Panel
	private JTextField tfDBIP; // 数据库IP输入框
	private JTextField tfDBName; // 数据库名输入框
	private JTextField tfUserName; // 用户名输入框
	private JTextField tfPassword; // 密码输入框
	private JTextField tfDBPort; // 数据端口输入框

	public DataSourceConfigPanel() {
		// initUI must run first because initData writes into the text fields it creates.
		initUI();
		initData(); // 初始化数据
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		this.setLayout(new BorderLayout());
		centerPanel = new JPanel();
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(centerPanel);
		this.add(sp, BorderLayout.CENTER);
		centerPanel.setBorder(BorderFactory.createTitledBorder("数据源配置"));

		centerPanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(5, 5, 5, 5);
		// Each row puts a label in column 0 and a field in column 1 with REMAINDER width, which
		// ends the row.
		g.gridx = 0;
		g.gridy = 0;
		centerPanel.add(new JLabel("数据库地址"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfDBIP = new JTextField(20);
		centerPanel.add(tfDBIP, g);

		g.gridx = 0;
		g.gridy = 1;
		// The shared constraints still hold REMAINDER from the row above, so the width goes back
		// to 1 before each label.
		g.gridwidth = 1;
		centerPanel.add(new JLabel("数据库端口"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfDBPort = new JTextField(20);
		centerPanel.add(tfDBPort, g);

		g.gridx = 0;
		g.gridy = 2;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("数据库名"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfDBName = new JTextField(20);
		centerPanel.add(tfDBName, g);

		g.gridx = 0;
		g.gridy = 3;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("用户名"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfUserName = new JTextField(20);
		centerPanel.add(tfUserName, g);

		g.gridx = 0;
		g.gridy = 4;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("密码"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfPassword = new JTextField(20);
		centerPanel.add(tfPassword, g);
	}

	/**
	 * 初始化各个数据
	 */
	private void initData() {
		String url = HibernateCfgXml.getInstance().getTextByNodeTypeAndAttr("property", "name", "connection.url");
		String name = HibernateCfgXml.getInstance().getTextByNodeTypeAndAttr("property", "name", "connection.username");
		String password = HibernateCfgXml.getInstance().getTextByNodeTypeAndAttr("property", "name",
				"connection.password");

		// 主机:端口:数据库名，或主机:端口/服务名
		String[] parts = url.substring(url.indexOf("@") + 1).split("[:/]", 3);
		String dbIP = parts[0];
		// Missing parts show as empty fields.
		String port = parts.length > 1 ? parts[1] : "";
		String dbName = parts.length > 2 ? parts[2] : "";

		tfDBIP.setText(dbIP);
		tfDBPort.setText(port);
		tfDBName.setText(dbName);
		tfUserName.setText(name);
		tfPassword.setText(password);
	}

	public boolean save() {
		if (!check()) {
			return false;
		}

		// 获取各个数据并写到配置文件中
		String ip = tfDBIP.getText();
		String port = tfDBPort.getText();
		String dbName = tfDBName.getText();
		String userName = tfUserName.getText();
		String password = tfPassword.getText();

		// The URL is always written as host:port:name with colons, so one loaded as
		// host:port/service is saved as host:port:service.
		StringBuilder url = new StringBuilder("jdbc:oracle:thin:@");
		url.append(ip);
		url.append(":");
		url.append(port);
		url.append(":");
		url.append(dbName);
		HibernateCfgXml.getInstance().setTextByNodeTypeAndAttr("property", "name", "connection.url", url.toString());
		HibernateCfgXml.getInstance().setTextByNodeTypeAndAttr("property", "name", "connection.username", userName);
		HibernateCfgXml.getInstance().setTextByNodeTypeAndAttr("property", "name", "connection.password", password);
		// The properties are already set on the singleton before write(); they are not reverted
		// here if it throws.
		try {
			HibernateCfgXml.getInstance().write();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 如果有错，则显示错误信息，并返回false
	 * 
	 * @return
	 */
	private boolean check() {
		// Accepts any input, so save fails only when writing the file fails.
		return true;
	}

	public String toString() {
		// The same text as the border title.
		return "数据源配置";
	}

}
