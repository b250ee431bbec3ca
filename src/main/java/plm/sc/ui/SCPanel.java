/*
 * Holds the one shared top-level configuration panel, with a save button on top, an SCTree on the
 * left and a main area on the right. Selecting a tree node whose user object is a ConfigPanel
 * swaps that panel into the main area. The save button calls save on the currently selected panel
 * and shows the outcome in a dialog. Both listeners find the panel through getSelectedConfigPanel,
 * which returns null when nothing usable is selected, so both do nothing then.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 系统配置面板
 * 
 */
public class SCPanel extends JPanel {
	
	private static final long serialVersionUID = 5445978452211778940L;
	/**
	 * Created on the first getInstance call; the dialogs in this package use it as their parent
	 * component.
	 */
	private static SCPanel scPanel = null;
	private JPanel northPanel;/* 北面板 */
	private JPanel centerPanel;/* 中间面板 */
	private JPanel treePanel;/* 树面板 */
	private JPanel mainPanel;/* 主面板显示具体的功能模块面板 */
	private SCTree scTree;/* 树 */
	private JButton btnSave; /* 保存按钮 */

	private SCPanel() {
		initUI();
		addListener();
	}
	
	public static SCPanel getInstance(){
		if(scPanel == null){
			scPanel = new SCPanel();
		}
		return scPanel;
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// 布局
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		northPanel = new JPanel();
		add(northPanel, BorderLayout.NORTH);
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		btnSave = new JButton("保存");
		northPanel.add(btnSave);
		
		centerPanel = new JPanel();
		add(centerPanel, BorderLayout.CENTER);

		centerPanel.setLayout(new BorderLayout());
		// 树面板
		treePanel = new JPanel();
		treePanel.setLayout(new BorderLayout());
		scTree = new SCTree();
		treePanel.add(new JScrollPane(scTree), BorderLayout.CENTER);
		// 主面板
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout()); 

		// 树和主面板
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, mainPanel);
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		splitPane.setOneTouchExpandable(true);
		centerPanel.add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// 树选择事件
		scTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Selecting the root gives null here, because the root holds a label string, so
				// the current panel stays in place.
				ConfigPanel selectedConfigPanel = getSelectedConfigPanel();
				if (selectedConfigPanel == null) {
					return;
				}
				// Clearing first keeps exactly one configuration panel in the main area; updateUI
				// then redraws it.
				mainPanel.removeAll();
				mainPanel.add(selectedConfigPanel, BorderLayout.CENTER);
				mainPanel.updateUI();
			}
		});
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ConfigPanel selectedConfigPanel = getSelectedConfigPanel();
				if (selectedConfigPanel == null) {
					return;
				}
				// Whether the save succeeded is decided entirely by the selected panel; both
				// outcomes use an information-style dialog.
				boolean flag = selectedConfigPanel.save();
				if( flag ) {
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "保存成功", "保存成功", JOptionPane.INFORMATION_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(SCPanel.getInstance(), "保存失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
	}

	/**
	 * 获取被选中的配置面板
	 * @return
	 */
	private ConfigPanel getSelectedConfigPanel(){
		// SCTree allows only single selection, so the last selected component is the one selected
		// node.
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) scTree.getLastSelectedPathComponent();
		if(selectedNode == null){
			return null;
		}
		Object obj = selectedNode.getUserObject();
		// Only child nodes built by SCTree.init hold ConfigPanel objects; any other user object
		// yields null.
		if( obj instanceof ConfigPanel){
			return (ConfigPanel)obj;
		}
		return null;
	}
}
