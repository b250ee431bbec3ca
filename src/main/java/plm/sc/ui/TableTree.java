/*
 * Shows the names returned by DataManager.getAllTables as leaves under a root labelled Tables.
 * init empties the root and adds one node per name, so calling it again replaces the list instead
 * of appending.
 */
package plm.sc.ui;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import plm.sc.config.DataManager;

public class TableTree extends JTree
{

	private static final long serialVersionUID = -7056639357959663657L;
	
	/**
	 * Static, so every TableTree is built on this root; init then sets it to the root of the
	 * tree's current model.
	 */
	private static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
			"Tables");
	
	public TableTree()
	{
		super(rootNode, false);
		this.setAutoscrolls(true);
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.setOpaque(false);
	}
	
	public void init()
	{
		rootNode = (DefaultMutableTreeNode) this.getModel()
				.getRoot();
		if(!rootNode.isLeaf())
			rootNode.removeAllChildren();
		List<String> tables = DataManager.getInstance()
				.getAllTables();
		for(int i = 0; i < tables.size(); i++)
		{
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(
					tables.get(i));
			rootNode.add(node);
		}
		this.updateUI();
	}
}
