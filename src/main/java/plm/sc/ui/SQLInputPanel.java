/*
 * Wraps a text area for entering SQL, with methods to read and replace its text and to pull out
 * the table name, meaning the first word after the first FROM.
 */
package plm.sc.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * SQL输入面板
 * 
 */
public class SQLInputPanel extends JPanel {
	
	private static final long serialVersionUID = -3828426823927072043L;
	
	private JPanel centerPanel;
	private JTextArea taSql;//sql输入框

	public SQLInputPanel() {
		initUI();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		setLayout(new BorderLayout());
		centerPanel = new JPanel();
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(centerPanel);
		add(sp, BorderLayout.CENTER);
		
		/* sql输入框 */
		taSql = new JTextArea();
		
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(new JScrollPane(taSql), BorderLayout.CENTER);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		
	}
	
	/**
	 * 获取输入SQL
	 * 
	 * @return
	 */
	public String getInputSql(){
		return taSql.getText();
	}
	
	/**
	 * 设置输入SQL
	 * 
	 * @param sql
	 */
	public void setInputSql(String sql){
		taSql.setText(sql);
		// Setting the text and refreshing the UI makes text written by tree selection appear at
		// once.
		taSql.updateUI();
	}

	/**
	 * 获取SQL输入的表名
	 * 
	 * @return
	 */
	public String getTableName() {
		// 换行、连续空格都按一个空格处理
		String s = taSql.getText().toUpperCase().replaceAll("\\s+", " ");
		int index = s.indexOf("FROM ");
		if( index == -1 ){
			return "";
		}
		// Skips the five characters of "FROM ", leaving "EMP T" in the example.
		s = s.substring(index+5);
		// With no later space the rest of the text is the name; otherwise it is cut at the space,
		// giving "EMP".
		if( s.contains(" ") ){
			s = s.substring(0, s.indexOf(" "));
		}
		return s;
	}
}
