/*
 * Edits the mail settings held in MailProperties. The constructor lays out seven label/field rows
 * and fills each field from its property key. save() first checks that the maximum attachment size
 * is a number. It then copies every field back to its key and stores the properties. It returns
 * false when the check fails or storing throws.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.FileNotFoundException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import plm.sc.config.MailProperties;

/**
 * 邮件系统配置
 */
public class EMailConfigPanel extends ConfigPanel {

	private static final long serialVersionUID = 3358814777918094424L;

	private JPanel centerPanel; // 中部Panel
	private JTextField tfSmtp; // smtp输入框
	private JTextField tfUserName; // 用户名输入框
	private JTextField tfPassword; // 密码输入框
	private JTextField tfSendEMail; // 发送邮件输入框
	private JTextField tfSendName; // 发送者姓名输入框
	private JTextField tfMaxSize; // 附件最大大小输入框
	private JTextField tfPop3; // pop3输入框

	public EMailConfigPanel() {
		// initUI must run first because initData fills the fields it creates.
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
		centerPanel.setBorder(BorderFactory.createTitledBorder("邮件系统配置"));

		centerPanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(5, 5, 5, 5);
		g.gridx = 0;
		g.gridy = 0;
		centerPanel.add(new JLabel("smtp host"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfSmtp = new JTextField(20);
		centerPanel.add(tfSmtp, g);

		g.gridx = 0;
		g.gridy = 1;
		// The shared constraints still hold REMAINDER from the row above, so the width goes back
		// to 1 before each label.
		g.gridwidth = 1;
		centerPanel.add(new JLabel("pop3 host"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfPop3 = new JTextField(20);
		centerPanel.add(tfPop3, g);

		g.gridx = 0;
		g.gridy = 2;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("用户名"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfUserName = new JTextField(20);
		centerPanel.add(tfUserName, g);

		g.gridx = 0;
		g.gridy = 3;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("密码"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfPassword = new JTextField(20);
		centerPanel.add(tfPassword, g);

		g.gridx = 0;
		g.gridy = 4;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("发送邮件"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfSendEMail = new JTextField(20);
		centerPanel.add(tfSendEMail, g);

		g.gridx = 0;
		g.gridy = 5;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("发送者姓名"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfSendName = new JTextField(20);
		centerPanel.add(tfSendName, g);

		g.gridx = 0;
		g.gridy = 6;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("附件最大大小(MB)"), g);
		g.gridx = 1;
		g.gridwidth = GridBagConstraints.REMAINDER;
		tfMaxSize = new JTextField(20);
		centerPanel.add(tfMaxSize, g);
	}

	/**
	 * 初始化各个数据
	 */
	private void initData() {

		// Fields are loaded by key and not by their order in the form; the keys must match the
		// ones used in save.
		String value = MailProperties.getProperty("smtp_host");
		tfSmtp.setText(value);
		value = MailProperties.getProperty("pop3_host");
		tfPop3.setText(value);
		value = MailProperties.getProperty("username");
		tfUserName.setText(value);
		value = MailProperties.getProperty("password");
		tfPassword.setText(value);
		value = MailProperties.getProperty("send_user_name");
		tfSendName.setText(value);
		value = MailProperties.getProperty("send_user_email");
		tfSendEMail.setText(value);
		value = MailProperties.getProperty("max_size");
		tfMaxSize.setText(value);
	}

	public boolean save() {
		if (!check()) {
			return false;
		}

		// 获取各个数据并写到配置文件中
		String value = tfSmtp.getText();
		// Each field is written back under the key it was loaded from.
		MailProperties.setProperty("smtp_host", value);
		value = tfPop3.getText();
		MailProperties.setProperty("pop3_host", value);
		value = tfUserName.getText();
		MailProperties.setProperty("username", value);
		value = tfPassword.getText();
		MailProperties.setProperty("password", value);
		value = tfSendEMail.getText();
		MailProperties.setProperty("send_user_email", value);
		value = tfSendName.getText();
		MailProperties.setProperty("send_user_name", value);
		value = tfMaxSize.getText();
		MailProperties.setProperty("max_size", value);
		// Both catches print the trace and return false, so a missing file is handled like any
		// other error.
		try {
			MailProperties.store();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 如果有错，则显示错误信息，并返回false
	 *
	 * @return boolean
	 */
	private boolean check() {
		// Only the size field is checked. On failure a warning appears over the SCPanel instance
		// and nothing is written.
		String value = tfMaxSize.getText();
		if (!isNumber(value)) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "附件最大大小应为整数", "附件最大大小应为整数", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	public String toString() {
		// The same text as the border title.
		return "邮件系统配置";
	}

}
