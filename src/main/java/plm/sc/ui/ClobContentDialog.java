/*
 * Shows a long text value in a modal, read-only, scrollable text area, sized to half the screen
 * and centred on it.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 显示表格单元格内容
 */
public class ClobContentDialog extends JDialog {
    private static final long serialVersionUID = 528680739421159817L;
    private String content; // 单元格内容
    private JPanel centerPanel;

    private JTextArea ta;

    public ClobContentDialog(String content) {
        this.content = content;
        initUI();
    }

    private void initUI() {
        // 设置大小，居中
        this.setTitle("单元格内容");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Half the screen in each dimension, so 1920x1080 gives 960x540.
        this.setSize(screenSize.width / 2, screenSize.height / 2);
        // Being modal, setVisible(true) blocks the caller until the dialog closes.
        this.setModal(true);
        // A null argument centres on the screen; this comes after setSize so the final size is
        // used.
        this.setLocationRelativeTo(null);
        // 边框布局
        this.setLayout(new BorderLayout());
        centerPanel = new JPanel();
        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.setLayout(new BorderLayout());
        ta = new JTextArea(content);
        ta.setEditable(false);
        centerPanel.add(new JScrollPane(ta), BorderLayout.CENTER);
    }
}
