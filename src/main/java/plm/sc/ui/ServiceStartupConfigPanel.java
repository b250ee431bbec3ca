/*
 * Builds a settings panel that holds one launch path for each of five services, lets the user
 * browse for each path, starts every configured one with one button, and saves the paths through
 * StartupProperties. The constructor must run initUI before initData and addListener, because
 * those two read and capture the text fields and buttons that initUI creates. The same five
 * property keys are read in initData and written in save, so a key renamed in one place must be
 * renamed in the other.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import plm.sc.config.StartupProperties;

public class ServiceStartupConfigPanel extends ConfigPanel
{
	
	private static final long serialVersionUID = 6619815137161937922L;
	
	/**
	 * Each of these two panels sits inside its own scroll pane, so the launch button and the path
	 * grid can scroll when the panel is small.
	 */
	private JPanel centerPanel;
	private JPanel northPanel;
	private JButton btnStartup;
	
	/**
	 * One path field per service, in the order the launch button starts them: name, main, volume,
	 * web and timer.
	 */
	private JTextField tfNameService;
	private JTextField tfServer;
	private JTextField tfVolume;
	private JTextField tfTomcat;
	private JTextField tfTimer;
	
	/**
	 * Each browse button fills the text field in its own grid row.
	 */
	private JButton btnNPath;
	private JButton btnSPath;
	private JButton btnVPath;
	private JButton btnTPath;
	private JButton btnTimerPath;
	
	/**
	 * Shared by all five browse buttons; each handler points it at its own field's path before
	 * opening it.
	 */
	private JFileChooser fileChooser;
	
	
	public ServiceStartupConfigPanel()
	{
		initUI();
		initData();
		addListener();
	}
	
	private void initUI()
	{
		this.setLayout(new BorderLayout());
		
		northPanel = new JPanel();
		
		JScrollPane northScroll = new JScrollPane();
		northScroll.setViewportView(northPanel);
		
		this.add(northScroll, BorderLayout.NORTH);
		
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		btnStartup = new JButton("一键启动");
		northPanel.add(btnStartup);
		
		
		centerPanel = new JPanel();
		
		JScrollPane centerScroll = new JScrollPane();
		centerScroll.setViewportView(centerPanel);
		
		this.add(centerScroll, BorderLayout.CENTER);
		
		centerPanel.setBorder(BorderFactory.createTitledBorder("服务启动配置"));
		centerPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		
		// Each row puts a label in column 0, a 20-column path field in column 1 and a browse
		// button in column 2, with gridy 0 to 4 for the five services.
		constraints.gridx = 0;
		constraints.gridy = 0;
		centerPanel.add(new JLabel("命名服务"), constraints);
		constraints.gridx = 1;
		tfNameService = new JTextField(20);
		centerPanel.add(tfNameService, constraints);
		btnNPath = new JButton("选择路径");
		constraints.gridx = 2;
		// REMAINDER makes the button the last cell of its row; the constraints object is reused,
		// so the next row must set gridwidth back to 1 before adding its label.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		centerPanel.add(btnNPath, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		centerPanel.add(new JLabel("主服务"), constraints);
		constraints.gridx = 1;
		tfServer = new JTextField(20);
		centerPanel.add(tfServer, constraints);
		btnSPath = new JButton("选择路径");
		constraints.gridx = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		centerPanel.add(btnSPath, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		centerPanel.add(new JLabel("卷服务"), constraints);
		constraints.gridx = 1;
		tfVolume = new JTextField(20);
		centerPanel.add(tfVolume, constraints);
		btnVPath = new JButton("选择路径");
		constraints.gridx = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		centerPanel.add(btnVPath, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		centerPanel.add(new JLabel("Web服务"), constraints);
		constraints.gridx = 1;
		tfTomcat = new JTextField(20);
		centerPanel.add(tfTomcat, constraints);
		btnTPath = new JButton("选择路径");
		constraints.gridx = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		centerPanel.add(btnTPath, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 1;
		centerPanel.add(new JLabel("定时器服务"), constraints);
		constraints.gridx = 1;
		tfTimer = new JTextField(20);
		centerPanel.add(tfTimer, constraints);
		btnTimerPath = new JButton("选择路径");
		constraints.gridx = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		centerPanel.add(btnTimerPath, constraints);
		
		fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("选择启动文件");
	}
	
	private void initData()
	{
		// Shows the stored paths; save writes these same five keys.
		tfNameService.setText(StartupProperties.getProperty("name.service"));
		tfServer.setText(StartupProperties.getProperty("server.service"));
		tfVolume.setText(StartupProperties.getProperty("volume.service"));
		tfTomcat.setText(StartupProperties.getProperty("tomcat.service"));
		tfTimer.setText(StartupProperties.getProperty("timer.service"));
	}
	
	private void addListener()
	{
		btnNPath.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				fileChooser.setCurrentDirectory(new File(tfNameService.getText()));
				// The dialog is modal and parented on the SCPanel instance; the field changes only
				// on APPROVE_OPTION, so cancelling keeps the old path.
				int result = fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result == JFileChooser.APPROVE_OPTION){
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfNameService.setText(path);
				}
			}
		});
		
		// The other four browse handlers repeat the name-service handler, each bound to its own
		// field.
		btnSPath.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				fileChooser.setCurrentDirectory(new File(tfServer.getText()));
				int result = fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result == JFileChooser.APPROVE_OPTION){
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfServer.setText(path);
				}
			}
		});
		
		btnVPath.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				fileChooser.setCurrentDirectory(new File(tfVolume.getText()));
				int result = fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result == JFileChooser.APPROVE_OPTION){
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfVolume.setText(path);
				}
			}
		});
		
		btnTPath.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				fileChooser.setCurrentDirectory(new File(tfTomcat.getText()));
				int result = fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result == JFileChooser.APPROVE_OPTION){
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfTomcat.setText(path);
				}
			}
		});
		
		btnTimerPath.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				fileChooser.setCurrentDirectory(new File(tfTimer.getText()));
				int result = fileChooser.showOpenDialog(SCPanel.getInstance());
				if(result == JFileChooser.APPROVE_OPTION){
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();
					tfTimer.setText(path);
				}
			}
		});
		
		btnStartup.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Each startup call returns once cmd has been spawned, so the five services start
				// one after another without waiting for each other.
				String path = tfNameService.getText();
				startup(path);
				path = tfServer.getText();
				startup(path);
				path = tfVolume.getText();
				startup(path);
				path = tfTomcat.getText();
				startup(path);
				path = tfTimer.getText();
				startup(path);
			}
		});
	}
	
	/**
	 * Opens the path through the Windows start command in a new window and returns without waiting
	 * for the started program.
	 */
	private void startup(String path)
	{
		// 没有配置路径的服务不启动
		if("".equals(path.trim()))
			return;
		// 路径作为一个参数传入（可含空格），start的第一个带引号参数是窗口标题，先给空标题
		String[] command = { "cmd", "/c", "start", "", path };
		try
		{
			Runtime.getRuntime().exec(command);
		}
		catch(IOException e1)
		{
			// A failed launch only prints the trace, so the launch button's handler still goes on
			// to the next service.
			e1.printStackTrace();
		}
	}

	@Override
	public boolean save()
	{
		// All five properties are set before store runs, so they change in memory even when
		// storing fails; the method returns true only after store completes and false after any of
		// the three caught exceptions.
		String value = tfNameService.getText();
		StartupProperties.setProperty("name.service", value);
		value = tfServer.getText();
		StartupProperties.setProperty("server.service", value);
		value = tfVolume.getText();
		StartupProperties.setProperty("volume.service", value);
		value = tfTomcat.getText();
		StartupProperties.setProperty("tomcat.service", value);
		value = tfTimer.getText();
		StartupProperties.setProperty("timer.service", value);
		
		try
		{
			StartupProperties.store();
			return true;
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		// Same text as the titled border on centerPanel.
		return "服务启动配置";
	}
}
