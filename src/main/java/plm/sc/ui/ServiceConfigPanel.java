/*
 * Swing form for viewing and editing service settings held by ConfProperties. The constructor
 * builds a scrollable GridBag grid of labelled fields, fills each one from a ConfProperties key,
 * and then wires four browse buttons that share one directory-only file chooser. save() first runs
 * check(), which validates the timeout and the client and server port ranges and shows a warning
 * dialog for the first failure. Only if check() passes does save() write each field back under the
 * key it was read from. It then stores the properties and saves the server run parameter
 * separately, returning false if either step throws.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import plm.sc.config.ConfProperties;

/**
 * 配置面板
 */
public class ServiceConfigPanel extends ConfigPanel{
	private static final long serialVersionUID = 3358814777918094424L;

	private JPanel centerPanel;
	// 项目路径
	private JTextField tfProjectPath;
	// 图片路径
	private JTextField tfImagePath;
	// Server运行参数
	private JTextField tfServerRunParam;
	private JButton btnViewIPath;
	private JButton btnViewPPath;
	// tomcat路径
	private JTextField tfTomcatPath;
	private JButton btnViewTPath;
	// Jar包路径
	private JTextField tfJarPath;
	private JButton btnViewJPath;
	// Corba服务地址
	private JTextField tfCorbaAddr;
	// timeout
	private JTextField tfTimeout;
	// 客户端端口最小值
	private JTextField tfPortMin;
	// 客户端端口最大值
	private JTextField tfPortMax;
	// 服务端端口最小值
	private JTextField tfServerPortMin;
	// 服务端端口最大值
	private JTextField tfServerPortMax;
	// 服务名前缀
	private JTextField tfIdentity;
	
	/**
	 * One chooser is shared by all four browse buttons; initUI limits it to directories, and each
	 * button resets its starting directory before opening it.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	
	private JRadioButton rdRightON;
	private JRadioButton rdRightOFF;
	
	/**
	 * Grouping makes the two start-permission buttons mutually exclusive, and initData always
	 * selects exactly one of them.
	 */
	private ButtonGroup rdGroup;
	
	// 卷服务名
	private JTextField tfVolSerName;
	

	/**
	 * The order is required: initUI creates the fields and buttons that initData fills and
	 * addListener attaches handlers to, so either call made first would hit null fields.
	 */
	public ServiceConfigPanel() {
		initUI();
		initData();
		addListener();
	}

	private void initUI() {
		this.setLayout(new BorderLayout());

		// 初始化中心面板
		centerPanel = new JPanel();
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(centerPanel);
		this.add(sp, BorderLayout.CENTER);

		centerPanel.setBorder(BorderFactory.createTitledBorder("服务配置"));
		centerPanel.setLayout(new GridBagLayout());
		// A single constraints object is reused for every cell, and its values carry over between
		// add calls, so each row resets gridx, gridy and gridwidth explicitly.
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(5, 5, 5, 5);

		//第一行
		g.gridx = 0;
		g.gridy = 0;
		centerPanel.add(new JLabel("主服务路径"), g);
		g.gridx = 1;
		tfProjectPath = new JTextField(20);
		centerPanel.add(tfProjectPath, g);
		g.gridx = 2;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, making the browse button the last
		// component in its row.
		g.gridwidth = 0;
		btnViewPPath = new JButton("浏览");
		centerPanel.add(btnViewPPath, g);
		
		//第二行
		g.gridx = 0;
		g.gridy = 1;
		// This is reset to 1 because the previous row left gridwidth at REMAINDER, which would
		// otherwise make this label end its row by itself.
		g.gridwidth = 1;
		centerPanel.add(new JLabel("Server运行参数:"), g);
		g.gridx = 1;
		// This row has no browse button, so the field takes the rest of the row.
		g.gridwidth = 0;
		tfServerRunParam = new JTextField(30);
		tfServerRunParam.setAutoscrolls(true);
		centerPanel.add(tfServerRunParam, g);
		
		//第三行
		g.gridx = 0;
		g.gridy = 2;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("图片路径"), g);
		g.gridx = 1;
		tfImagePath = new JTextField(20);
		centerPanel.add(tfImagePath, g);
		g.gridx = 2;
		g.gridwidth = 0;
		btnViewIPath = new JButton("浏览");
		centerPanel.add(btnViewIPath, g);
		
		//第四行
		g.gridx = 0;
		g.gridy = 3;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("Tomcat路径"), g);
		g.gridx = 1;
		tfTomcatPath = new JTextField(20);
		centerPanel.add(tfTomcatPath, g);
		g.gridx = 2;
		g.gridwidth = 0;
		btnViewTPath = new JButton("浏览");
		centerPanel.add(btnViewTPath, g);
		

		//第五行
		g.gridx = 0;
		g.gridy = 4;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("模块Jar包路径"), g);
		g.gridx = 1;
		tfJarPath = new JTextField(20);
		centerPanel.add(tfJarPath, g);
		g.gridx = 2;
		g.gridwidth = 0;
		btnViewJPath = new JButton("浏览");
		centerPanel.add(btnViewJPath, g);
		
		//第六行
		g.gridx = 0;
		g.gridy = 5;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("Corba服务地址"), g);
		g.gridx = 1;
		g.gridwidth = 0;
		tfCorbaAddr = new JTextField(20);
		centerPanel.add(tfCorbaAddr, g);

		//第七行
		g.gridx = 0;
		g.gridy = 6;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("timeout(ms)"), g);
		g.gridx = 1;
		g.gridwidth = 0;
		tfTimeout = new JTextField(20);
		centerPanel.add(tfTimeout, g);

		//第八行
		g.gridx = 0;
		g.gridy = 7;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("客户端端口区间"), g);
		g.gridx = 1;
		tfPortMin = new JTextField(5);
		centerPanel.add(tfPortMin, g);
		g.gridx = 2;
		g.gridwidth = 0;
		tfPortMax = new JTextField(5);
		centerPanel.add(tfPortMax, g);
		
		//第九行
		g.gridx = 0;
		g.gridy = 8;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("服务端端口区间"), g);
		g.gridx = 1;
		tfServerPortMin = new JTextField(5);
		centerPanel.add(tfServerPortMin, g);
		g.gridx = 2;
		g.gridwidth = 0;
		tfServerPortMax = new JTextField(5);
		centerPanel.add(tfServerPortMax, g);

		//第十行
		g.gridx = 0;
		g.gridy = 9;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("服务名前缀"), g);
		g.gridx = 1;
		g.gridwidth = 0;
		tfIdentity = new JTextField(20);
		centerPanel.add(tfIdentity, g);

		//第十一行
		g.gridx = 0;
		g.gridy = 10;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("启动权限"), g);
		g.gridx = 1;
		rdRightON = new JRadioButton("是");
		centerPanel.add(rdRightON, g);
		g.gridx = 2;
		g.gridwidth = 0;
		rdRightOFF = new JRadioButton("否");
		centerPanel.add(rdRightOFF, g);
		rdGroup = new ButtonGroup();
		rdGroup.add(rdRightON);
		rdGroup.add(rdRightOFF);
		
		// The chooser setup sits among the rows but affects only the dialog, not the layout.
		fileChooser.setDialogTitle("选择文件夹");
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		//第十二行
		g.gridx = 0;
		g.gridy = 11;
		g.gridwidth = 1;
		centerPanel.add(new JLabel("卷服务名"), g);
		g.gridx = 1;
		g.gridwidth = 0;
		tfVolSerName = new JTextField(20);
		centerPanel.add(tfVolSerName, g);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		String value = ConfProperties.getProperty("projectPath");
		tfProjectPath.setText(value);
		
		// The server run parameter has its own accessor instead of a property key, and save()
		// writes it back through saveServerRunParam rather than setProperty.
		value = ConfProperties.getServerRunParam();
		tfServerRunParam.setText(value);
		
		value = ConfProperties.getProperty("imagePath");
		tfImagePath.setText(value);
		
		value = ConfProperties.getProperty("NameService");
		tfCorbaAddr.setText(value);
		
		value = ConfProperties.getProperty("tomcatPath");
		tfTomcatPath.setText(value);
		
		value = ConfProperties.getProperty("jarPath");
		tfJarPath.setText(value);
		
		// The timeout and the four port bounds come from jacorb.* keys and are the only fields
		// that check() validates before saving.
		value = ConfProperties.getProperty("jacorb.connection.client.connect_timeout");
		tfTimeout.setText(value);
		
		value = ConfProperties.getProperty("jacorb.net.socket_factory.port.min");
		tfPortMin.setText(value);
		
		value = ConfProperties.getProperty("jacorb.net.socket_factory.port.max");
		tfPortMax.setText(value);
		
		value = ConfProperties.getProperty("jacorb.net.server_socket_factory.port.min");
		tfServerPortMin.setText(value);
		
		value = ConfProperties.getProperty("jacorb.net.server_socket_factory.port.max");
		tfServerPortMax.setText(value);
		
		value = ConfProperties.getProperty("InstanceIdentity");
		tfIdentity.setText(value);
		
		value = ConfProperties.getProperty("right.switch");
		// Only the exact text "on" selects the on button; a missing key (null), "ON" or any other
		// text selects off. save() writes back only "on" or "off".
		if(value != null && value.equals("on") ){
			rdRightON.setSelected(true);
		}else{
			rdRightOFF.setSelected(true);
		}
		
		value = ConfProperties.getProperty("volumn.service0.name");
		tfVolSerName.setText(value);
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// 监听btnViewPPath按钮
		btnViewPPath.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser opens in the directory currently typed in the field, parented to
				// SCPanel.getInstance(). The field changes only on APPROVE_OPTION, so cancelling
				// leaves the typed text unchanged.
				fileChooser.setCurrentDirectory(new File(tfProjectPath.getText()));
				int result=fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result==JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfProjectPath.setText(path);
				}
			}
		});
		
		// 监听btnViewIPath按钮
		btnViewIPath.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The same pattern as the project-path button, applied to the image path field.
				fileChooser.setCurrentDirectory(new File(tfImagePath.getText()));
				int result=fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result==JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfImagePath.setText(path);
				}
			}
		});
		
		// 监听btnViewTPath按钮
		btnViewTPath.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The same pattern again, applied to the Tomcat path field.
				fileChooser.setCurrentDirectory(new File(tfTomcatPath.getText()));
				int result=fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result==JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfTomcatPath.setText(path);
				}
			}
		});
		
		// 监听btnViewJPath按钮
		btnViewJPath.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The same pattern again, applied to the jar path field.
				fileChooser.setCurrentDirectory(new File(tfJarPath.getText()));
				int result=fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result==JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfJarPath.setText(path);
				}
			}
		});
	}
	
	/**
	 * 保存
	 * @return true 成功，false失败
	 */
	@Override
	public boolean save() {
		// Validation runs before any setProperty call, so a failed check writes nothing and the
		// user has already seen a warning.
		if(!check()) {
			return false;
		}
		
		// Each field is written under the same key initData read it from. The run parameter is
		// skipped here and handled after store().
		String value = tfProjectPath.getText();
		ConfProperties.setProperty("projectPath", value);
		
		value = tfImagePath.getText();
		ConfProperties.setProperty("imagePath", value);
		
		value = tfTomcatPath.getText();
		ConfProperties.setProperty("tomcatPath", value);
		
		value = tfJarPath.getText();
		ConfProperties.setProperty("jarPath", value);
		
		value = tfCorbaAddr.getText();
		ConfProperties.setProperty("NameService", value);

		value = tfTimeout.getText();
		ConfProperties.setProperty("jacorb.connection.client.connect_timeout", value);

		value = tfPortMin.getText();
		ConfProperties.setProperty("jacorb.net.socket_factory.port.min", value);
		
		value = tfPortMax.getText();
		ConfProperties.setProperty("jacorb.net.socket_factory.port.max", value);
		
		value = tfServerPortMin.getText();
		ConfProperties.setProperty("jacorb.net.server_socket_factory.port.min", value);
		
		value = tfServerPortMax.getText();
		ConfProperties.setProperty("jacorb.net.server_socket_factory.port.max", value);
		
		value = tfIdentity.getText();
		ConfProperties.setProperty("InstanceIdentity", value);
		
		// The radio state becomes text: on-button selected gives "on", otherwise "off", matching
		// the test initData applies when loading.
		if(rdRightON.isSelected()){
			value = "on";
		}else{
			value = "off";
		}
		ConfProperties.setProperty("right.switch", value);
		
		value = tfVolSerName.getText();
		ConfProperties.setProperty("volumn.service0.name", value);
		
		//保存配置
		try {
			// store() runs first, so if it throws, saveServerRunParam is never reached and the
			// method returns false.
			ConfProperties.store();
			ConfProperties.saveServerRunParam(tfServerRunParam.getText());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 配置检查
	 * @return true成功，false失败
	 */
	private boolean check() {
		// Checks run in a fixed order: timeout, client min, client max, client order, then server
		// min, server max, server order. The first failure shows one warning and stops, so later
		// fields are not examined.
		String value = tfTimeout.getText();
		if(!isNumber(value)) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "timeout应为整数", "timeout应为整数",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		value = tfPortMin.getText();
		if(!isNumber(value)) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "客户端端口应为整数", "客户端端口应为整数",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		String valueMax = tfPortMax.getText();
		if(!isNumber(valueMax)) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "客户端端口应为整数", "客户端端口应为整数",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// This comparison relies on isNumber having accepted both texts. The Integer objects
		// unbox, so > compares values. For example, min "9000" and max "8000" give 9000 > 8000,
		// which warns and returns false. Equal bounds such as "8000" and "8000" pass as a one-port
		// range.
		if(Integer.valueOf(value)>Integer.valueOf(valueMax)) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "客户端端口区间左边不能大于右边", "客户端端口区间错误",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		value = tfServerPortMin.getText();
		if(!isNumber(value)) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "服务端端口应为整数", "服务端端口应为整数",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		valueMax = tfServerPortMax.getText();
		if(!isNumber(valueMax)) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "服务端端口应为整数", "服务端端口应为整数",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// This is the same ordering rule as for the client range, applied to the server port
		// bounds read just above.
		if(Integer.valueOf(value)>Integer.valueOf(valueMax)) {
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "服务端端口区间左边不能大于右边", "服务端端口区间错误",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * 显示名称
	 */
	@Override
	public String toString() {
		// This fixed label matches the titled border set on the centre panel in initUI.
		return "服务配置";
	}
}
