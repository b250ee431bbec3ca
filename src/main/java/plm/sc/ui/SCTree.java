/*
 * Lists the configuration panels as children of one root node. init empties the root, then creates
 * each class named in children by reflection and adds it as a child node, printing and skipping
 * any class that fails. Node labels come from each panel's toString.
 */
package plm.sc.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * 系统配置树结构
 * 
 */
public class SCTree extends JTree {
	
	private static final long serialVersionUID = -7200807460093363710L;

	/**
	 * Static, so every SCTree shares this root; init reassigns it to the model's root.
	 */
	private static DefaultMutableTreeNode scRootNode = new DefaultMutableTreeNode("系统设置");
	
	/**
	 * Array order sets node order in the tree.
	 */
	private String[] children = {ServiceConfigPanel.class.getName(), ServiceStartupConfigPanel.class.getName(), 
			TimerConfigPanel.class.getName(), EMailConfigPanel.class.getName(),
			DataSourceConfigPanel.class.getName(), ExpImpPanel.class.getName(),
			EventConfigPanel.class.getName()};

	public SCTree() {
		super(scRootNode, false);
		setAutoscrolls(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setOpaque(false);
		init();
	}

	/**
	 * 初始化树
	 */
	public void init(){
		scRootNode = (DefaultMutableTreeNode)getModel().getRoot();
		// Clearing existing children lets init run again without duplicating nodes.
		if( ! scRootNode.isLeaf() ){
			scRootNode.removeAllChildren();
		}
		for (int i = 0; i < children.length; i++) {
			try {
				// Each call builds fresh panel instances, which requires a no-argument constructor
				// reachable by reflection.
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(Class.forName(children[i]).newInstance());
				scRootNode.add(node);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		updateUI();
	}

}
