/*
 * A single shared panel that shows a query ResultSet in a DataTable, under a toolbar of export,
 * import, select-all and invert-selection buttons. Each setTable call builds a new model and
 * table. The first two columns hold a row check box and a 1-based row number, and the rest hold
 * the result columns. The result set, the table name and the checked rows are kept and exposed
 * through getters. All four buttons start disabled; they are enabled from outside through the
 * button getters.
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import plm.sc.config.DataExpListener;
import plm.sc.config.DataImpListener;
import plm.sc.config.DataManager;

/**
 * 数据表格面板
 */
public class DataTablePanel extends JPanel {
    private static final long serialVersionUID = 1099541407884501346L;
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static DataTablePanel dataTablePanel = null;
    private JPanel centerPanel; // 表格Panel
    private DataTable table; // 表格
    private DataTableModel model; // 表格模型
    private JPanel northPanel; // 导出导入Panel
    private JButton btnExp; // 导出按钮
    private JButton btnImp; // 导入按钮
    private ResultSet resultSet; // 结果集
    private String tableName; // 表名
    private JButton btnSelectAll; // 全选按钮
    private JButton btnSelectReverse; // 反选按钮

    private DataTablePanel() {
        initUI();
        addListener();
    }

    public static DataTablePanel getInstance() {
        if (dataTablePanel == null) {
            dataTablePanel = new DataTablePanel();
        }
        return dataTablePanel;
    }

    private void initUI() {
        this.setLayout(new BorderLayout());
        centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        add(new JScrollPane(centerPanel), BorderLayout.CENTER);
        northPanel = new JPanel();
        this.add(new JScrollPane(northPanel), BorderLayout.NORTH);
        northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        btnExp = new JButton("导出");
        btnExp.setEnabled(false);
        northPanel.add(btnExp);
        btnImp = new JButton("导入");
        btnImp.setEnabled(false);
        northPanel.add(btnImp);
        btnSelectAll = new JButton("全选");
        btnSelectAll.setEnabled(false);
        northPanel.add(btnSelectAll);
        btnSelectReverse = new JButton("反选");
        btnSelectReverse.setEnabled(false);
        northPanel.add(btnSelectReverse);
    }

    private void addListener() {
        btnExp.addActionListener(new DataExpListener());
        btnImp.addActionListener(new DataImpListener());
        // These act on whichever table the latest setTable call created.
        btnSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                table.selectAll();
            }
        });
        btnSelectReverse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                table.selectReverse();
            }
        });
    }

    /**
     * 设置表格的所有列属性及其数据
     *
     * @param resultSet 结果集
     */
    public void setTable(ResultSet resultSet) {
        this.resultSet = resultSet;

        // 设置表头
        List<String> list = null;
        try {
            list = DataManager.getInstance().getResultColumns(resultSet);
        } catch (SQLException e1) {
            e1.printStackTrace();
            // The error dialog is shown and the previous table is left in place.
            JOptionPane.showMessageDialog(SCPanel.getInstance(), e1.getMessage(), "获取结果集中的列失败", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Inserting at index 0 twice puts two blank headers ahead of the result columns: [ID,
        // NAME] becomes ["", "", ID, NAME], for the check-box column and the row-number column.
        list.add(0, "");
        list.add(0, "");
        model = new DataTableModel(list.toArray(new String[0]));
        table = new DataTable(model);
        centerPanel.removeAll();
        centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        centerPanel.updateUI();
        // 遍历结果集，将数据填充到表格中
        try {
            // last() followed by getRow() counts the rows, for example 3 rows gives 3 and an empty
            // set gives 0. beforeFirst() then rewinds. This needs a scrollable result set.
            resultSet.last();
            int rowCount = resultSet.getRow();
            resultSet.beforeFirst();
            // 设置行数
            model.setInitFlag(false);
            model.setRowCount(rowCount);
            int i = 0;
            while (resultSet.next()) {
                table.setValueAt(new JCheckBox(), i, 0);
                table.setValueAt(i + 1, i, 1);
                for (int k = 2; k < model.getColumnCount(); k++) {
                    // Table column k maps to JDBC column k-1 because JDBC counts from 1 and two
                    // columns come first: k=2 reads column 1.
                    Object obj = resultSet.getObject(k - 1);
                    // A Clob is stored as the object so a double click can open it. Other values
                    // go through String.valueOf, so a null shows as "null".
                    if (obj instanceof Clob) {
                        table.setValueAt(obj, i, k);
                    } else {
                        table.setValueAt(String.valueOf(obj), i, k);
                    }
                }
                i++;
            }
            model.setInitFlag(true);
            table.updateUI();
        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(SCPanel.getInstance(), e.getMessage(), "读取结果集失败", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 得到表格中所有被选择的行索引
     *
     * @return
     */
    public List<Integer> getCheckedRows() {
        return table.getCheckedRows();
    }

    /**
     * 是否是全部导出
     *
     * @return boolean
     */
    public boolean isFullExp() {
        // True when every row is checked; an empty table gives 0 == 0 and so counts as full.
        if (this.getCheckedRows().size() == table.getModel().getRowCount()) {
            return true;
        } else {
            return false;
        }
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public JButton getBtnExp() {
        return btnExp;
    }

    public JButton getBtnImp() {
        return btnImp;
    }

    public JButton getBtnSelectAll() {
        return btnSelectAll;
    }

    public JButton getBtnSelectReverse() {
        return btnSelectReverse;
    }

}
