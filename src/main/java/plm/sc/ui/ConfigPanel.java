/*
 * Base panel for each configuration module. It has a default save that reports success and an
 * integer check that subclasses can use to validate input.
 */
package plm.sc.ui;

import javax.swing.JPanel;

/**
 * 配置面板：系统配置树中的每个功能模块面板
 */
public class ConfigPanel extends JPanel {

	private static final long serialVersionUID = -2381462311427307715L;

	/**
	 * 保存，没有需要保存内容的面板直接返回true
	 * 
	 * @return true 成功，false失败
	 */
	public boolean save() {
		return true;
	}

	/**
	 * @param value
	 * @return 是否为整数
	 */
	protected boolean isNumber(String value) {
		try {
			// Accepts only text that parses as an int, so "1.5", empty text, null and values
			// beyond the int range all return false.
			Integer.valueOf(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
