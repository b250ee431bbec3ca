/*
 * Edits scheduled timer jobs kept in TimerProperties as numbered key groups, time_type_i,
 * time_schedule_i, start_time_i and time_period_i, for i from 0 to time_schedule_count minus one.
 * The form in centerPanel describes one job, and TimerTable lists every stored job with a checkbox
 * in column 0. The Add, Modify and Delete buttons write the properties and then store them. A row
 * index is used as the key suffix, so delete closes gaps with reSort, and initTableData reloads
 * the table after delete and modify.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;

import plm.sc.config.TimerProperties;

public class TimerConfigPanel extends ConfigPanel
{

	private static final long serialVersionUID = -6989975900777265928L;
	
	private JPanel northPanel;
	private JPanel southPanel;
	private JPanel centerPanel;
	
	private JButton btnAdd;
	private JButton btnModify;
	private JButton btnDelete;
	
	private JComboBox combType;
	private JTextField tfImplClass;
	private JXDatePicker dpTime;
	private JTextField tfPeriod;
	
	private TimerTable table;
	private TimerTableModel model;
	/**
	 * Start times are formatted with this pattern before being shown and stored, so they keep
	 * second precision.
	 */
	private DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	public TimerConfigPanel()
	{
		initUI();
		initTableData();
		addListener();
	}
	
	private void initUI()
	{
		this.setLayout(new BorderLayout());
		northPanel = new JPanel();
		centerPanel = new JPanel();
		southPanel = new JPanel();
		this.add(northPanel, BorderLayout.NORTH);
		JScrollPane centerScroll = new JScrollPane();
		centerScroll.setViewportView(centerPanel);
		// Form above and table below; the divider starts at half the screen height, not half the
		// panel's height.
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				centerScroll, southPanel);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		split.setDividerLocation(screenSize.height / 2);
		split.setOneTouchExpandable(true);
		this.add(split, BorderLayout.CENTER);
		
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		btnAdd = new JButton("增加");
		btnModify = new JButton("修改");
		btnDelete = new JButton("删除");
		northPanel.add(btnAdd);
		northPanel.add(btnModify);
		northPanel.add(btnDelete);
		
		centerPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		centerPanel.add(new JLabel("类型"), constraints);
		constraints.gridx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// day is the only type offered.
		combType = new JComboBox();
		combType.addItem("day");
		centerPanel.add(combType, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		centerPanel.add(new JLabel("执行类"), constraints);
		constraints.gridx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		tfImplClass = new JTextField(20);
		centerPanel.add(tfImplClass, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		centerPanel.add(new JLabel("起始时间"), constraints);
		constraints.gridx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		dpTime = new JXDatePicker(Calendar.getInstance().getTime());
		centerPanel.add(dpTime, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		centerPanel.add(new JLabel("周期"), constraints);
		constraints.gridx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		tfPeriod = new JTextField(20);
		centerPanel.add(tfPeriod, constraints);
		
		
		
		southPanel.setLayout(new BorderLayout());
		table = new TimerTable();
		JScrollPane spTable = new JScrollPane();
		spTable.setViewportView(table);
		southPanel.add(spTable);
		
		// Gives the combo box and the date picker the text field's size so the form's column lines
		// up.
		combType.setPreferredSize(tfImplClass.getPreferredSize());
		dpTime.setPreferredSize(tfImplClass.getPreferredSize());
	}
	
	/**
	 * Sets the row count from time_schedule_count and fills row i from the keys with suffix i;
	 * every row gets a new unchecked JCheckBox, so earlier checks are cleared.
	 */
	private void initTableData()
	{
		this.table.removeAll();
		model = (TimerTableModel) table.getModel();
		// The init flag is cleared while the rows are filled and set again once every row is
		// written.
		model.setInitFlag(false);
		int count = getCount();
		model.setRowCount(count);
		for(int i = 0; i < count; i++)
		{
			table.setValueAt(new JCheckBox(), i, 0);
			table.setValueAt(TimerProperties.getProperty("time_type_" + i), i, 1);
			table.setValueAt(TimerProperties.getProperty("time_schedule_" + i), i, 2);
			table.setValueAt(TimerProperties.getProperty("start_time_" + i), i, 3);
			table.setValueAt(TimerProperties.getProperty("time_period_" + i), i, 4);
		}
		model.setInitFlag(true);
		table.updateUI();
	}
	
	private void addListener()
	{
		btnAdd.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Validation comes first; the new job takes suffix count, so with jobs 0 to 2
				// stored it is written under suffix 3 and the count becomes 4.
				if(!check())
					return;
				int count = getCount();
				String type = String.valueOf(combType.getSelectedItem());
				String implClass = tfImplClass.getText();
				String startTime = df.format(dpTime.getDate());
				String period = tfPeriod.getText();
				boolean flag = table.add(new JCheckBox(), type, implClass,
						startTime, period);
				// Nothing is written to the properties unless the table accepted the row.
				if(!flag)
					return;
				TimerProperties.setProperty("time_schedule_count",
						String.valueOf(count + 1));
				TimerProperties.setProperty("time_type_" + count, type);
				TimerProperties.setProperty("time_schedule_" + count, implClass);
				TimerProperties.setProperty("start_time_" + count, startTime);
				TimerProperties.setProperty("time_period_" + count, period);
				// On a failed store the property changes and the new row stay in memory and only
				// an error dialog appears; an interrupt shows no dialog.
				try
				{
					TimerProperties.store();
				}
				catch(FileNotFoundException e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "保存失败",
							"保存失败", JOptionPane.ERROR_MESSAGE);
				}
				catch(IOException e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "保存失败",
							"保存失败", JOptionPane.ERROR_MESSAGE);
				}
				catch(InterruptedException e1)
				{
					e1.printStackTrace();
				}
			}
		});
		
		btnDelete.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// At least one checked row and an OK confirmation are needed before anything is
				// removed.
				Integer[] rows = table.getCheckedRows();
				if(rows.length < 1)
				{
					JOptionPane.showMessageDialog(SCPanel.getInstance(),
							"请选择记录进行移除", "请选择记录进行移除",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(JOptionPane.showConfirmDialog(SCPanel.getInstance(),
						"确定移除", "确定移除", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					return;
				delete();
				try
				{
					TimerProperties.store();
				}
				catch(FileNotFoundException e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "保存失败",
							"保存失败", JOptionPane.ERROR_MESSAGE);
				}
				catch(IOException e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "保存失败",
							"保存失败", JOptionPane.ERROR_MESSAGE);
				}
				catch(InterruptedException e1)
				{
					e1.printStackTrace();
				}
				// Reloads even when store failed, so the table shows the renumbered in-memory
				// state.
				initTableData();
			}
		});
		
		btnModify.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Integer[] rows = table.getCheckedRows();
				if(rows.length != 1)
				{
					JOptionPane.showMessageDialog(SCPanel.getInstance(),
							"请选择一条记录进行修改", "请选择一条记录进行修改",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(!check())
					return;
				if(JOptionPane.showConfirmDialog(SCPanel.getInstance(),
						"确定修改", "确定修改", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					return;
				// The single checked row's index is its key suffix, so the new values overwrite
				// that group in place and the count does not change.
				int count = rows[0];
				String type = String.valueOf(combType.getSelectedItem());
				String implClass = tfImplClass.getText();
				String startTime = df.format(dpTime.getDate());
				String period = tfPeriod.getText();
				TimerProperties.setProperty("time_type_" + count, type);
				TimerProperties.setProperty("time_schedule_" + count, implClass);
				TimerProperties.setProperty("start_time_" + count, startTime);
				TimerProperties.setProperty("time_period_" + count, period);
				try
				{
					TimerProperties.store();
				}
				catch(FileNotFoundException e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "保存失败",
							"保存失败", JOptionPane.ERROR_MESSAGE);
				}
				catch(IOException e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "保存失败",
							"保存失败", JOptionPane.ERROR_MESSAGE);
				}
				catch(InterruptedException e1)
				{
					e1.printStackTrace();
				}
				initTableData();
			}
		});
	}
	
	/**
	 * Removes the four keys of each checked job, lowers time_schedule_count by the number removed,
	 * then lets reSort renumber. The new count is computed from the old one before it is set: with
	 * 5 jobs and rows 1 and 3 checked, it becomes 3.
	 */
	private void delete()
	{
		Integer[] rows = table.getCheckedRows();
		for(int i = 0; i < rows.length; i++)
		{
			int index = rows[i];
			TimerProperties.remove("time_type_" + index);
			TimerProperties.remove("time_schedule_" + index);
			TimerProperties.remove("start_time_" + index);
			TimerProperties.remove("time_period_" + index);
		}
		TimerProperties.setProperty("time_schedule_count",
				String.valueOf(getCount() - rows.length));
		reSort();
	}
	
	/**
	 * Moves later groups down into empty suffixes so they run from 0 to count minus one again.
	 * With old suffixes 0 to 4, 1 and 3 removed and count 3: i=0 stays; i=1 finds k=2 and moves 2
	 * to 1; i=2 skips the now empty 2 and the removed 3 and moves 4 to 2.
	 */
	private void reSort()
	{
		for(int i = 0; i < this.getCount(); i++)
		{
			int k = i;
			String type = TimerProperties.getProperty("time_type_" + i);
			// Only the time_type_ key marks a group as present; the scan needs a later group to
			// exist, which holds while the count equals the number of groups left.
			while(type == null)
			{
				k++;
				type = TimerProperties.getProperty("time_type_" + k);
			}
			if(k > i)
			{
				TimerProperties.setProperty("time_type_" + i, TimerProperties.getProperty("time_type_" + k));
				TimerProperties.setProperty("time_schedule_" + i, TimerProperties.getProperty("time_schedule_" + k));
				TimerProperties.setProperty("start_time_" + i, TimerProperties.getProperty("start_time_" + k));
				TimerProperties.setProperty("time_period_" + i, TimerProperties.getProperty("time_period_" + k));
				TimerProperties.remove("time_type_" + k);
				TimerProperties.remove("time_schedule_" + k);
				TimerProperties.remove("start_time_" + k);
				TimerProperties.remove("time_period_" + k);
			}
		}
	}
	
	/**
	 * Needs a non-empty class name and a period that parses as an int, such as 60 or -5; 1.5 or an
	 * empty field fails. On the first failure it shows a dialog and returns false, and the parsed
	 * value is dropped because the text itself is stored.
	 */
	private boolean check()
	{
		if(tfImplClass.getText().equals(""))
		{
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "请输入执行类",
					"请输入执行类", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try
		{
			Integer.valueOf(tfPeriod.getText());
			return true;
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(SCPanel.getInstance(), "周期应为整数",
					"周期应为整数", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}
	
	/**
	 * time_schedule_count must hold an integer, since Integer.valueOf throws NumberFormatException
	 * on a missing or non-numeric value.
	 */
	private int getCount()
	{
		return Integer.valueOf(TimerProperties.getProperty("time_schedule_count"));
	}
	
	@Override
	public String toString()
	{
		// Title text for this panel.
		return "定时器配置";
	}
}
