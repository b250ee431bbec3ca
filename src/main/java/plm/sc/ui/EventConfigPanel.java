/*
 * Lets a user maintain workflow event definitions and their parameters, then persist them through
 * EventConfig. Each event is held in the event list as a colon-joined string
 * type:name:key:classPath, and each parameter as type:name:key:paramName:paramType. keyParamMap
 * groups the parameter strings by event key, and paramResList is the list that parameter additions
 * append to. The constructor builds the widgets, wires the listeners, fills the type combo and
 * loads existing entries through EventConfig's zhNative getters. save() validates the form,
 * removes entries for keys deleted since loading, rewrites every key list, name, parameter field
 * and class entry through three setters, and then calls EventConfig.store().
 */
package plm.sc.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.collections.map.ListOrderedMap;

import plm.sc.config.EventConfig;

public class EventConfigPanel extends ConfigPanel{

	private static final long serialVersionUID = 1L;
	
	private JTextField eventName;
	
	private JTextField eventKey;
	
	private JTextField eventClassPath;
	
	/**
	 * Shows the display labels from eventTypeMap, not the type codes; the add buttons turn the
	 * selected label back into its code by scanning the map.
	 */
	private JComboBox eventTypeComb;
	
	/**
	 * Each element is a type:name:key:classPath string; the listeners and saveEvent split it on
	 * ':', so a name, key or class path containing ':' shifts every later field.
	 */
	private JList eventlist;
	
	private DefaultListModel eventListModel;
	
	/**
	 * Maps type code to display label in insertion order; filled by initEventTypeCombo and read by
	 * the list click handler (code to label) and the add buttons (label to code).
	 */
	private Map<String,String> eventTypeMap;
	
	private JButton addBtn ;
	
	private JButton delBtn;
	
	private JButton moveUp;
	
	private JTextField paramNameText;
	
	private JTextField paramTypeText;
	
	/**
	 * Shows only the parameter strings of the event last clicked in eventlist; each is
	 * type:name:key:paramName:paramType, and the handlers read indexes 2 to 4.
	 */
	private JList paramList;
	
	private DefaultListModel paramListModel;
	
	/**
	 * Target list for paramAddBtn. After an event click it is the very list object stored in
	 * keyParamMap for that key, so appends land in the map entry directly; addBtn and initData
	 * replace it with a fresh list that enters the map only on the next parameter add.
	 */
	private List<String> paramResList = new ArrayList<String>();
	
	private JButton paramAddBtn;
	
	private JButton paramDelBtn;
	
	/**
	 * Event key to its parameter strings. Filled by initTypeData on load and by the parameter
	 * buttons; delete() uses it to find parameter entries to remove and saveEvent() writes the
	 * field lists from it.
	 */
	private Map<String,List<String>>  keyParamMap = new HashMap<String,List<String>>();
	
	/**
	 * Keys of events removed from the list; delete() and saveEvent() remove their config entries
	 * when save() runs.
	 */
	private List<String> removeKeyList = new ArrayList<String>();
	
	private List<String> removeParamList = new ArrayList<String>();


	
	public EventConfigPanel(){

		// Order matters: init creates the components that initAction attaches listeners to, and
		// initData adds to the list models that init creates, so calling either earlier would hit
		// null fields.
		init();
		initAction();
		initEventTypeCombo();	
		initData();
	}
	/**
	 * Builds the form on a GridBagLayout: event fields in columns 1 and 2, parameter fields in
	 * columns 4 and 5, the two button rows in row 5 and the two lists in row 6.
	 */
	private void init(){
		setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "事件维护页面", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Column 5, the parameter column, gets a minimum width of 186 pixels; the other columns
		// and all rows size to their content.
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0, 186, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		// Columns 2 and 5 take all extra width and row 6 all extra height, so the text fields and
		// both lists stretch while labels keep their preferred size; the trailing Double.MIN_VALUE
		// entries belong to the empty last column and row.
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);


		
		JLabel label_3 = new JLabel("事件：");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.gridx = 1;
		gbc_label_3.gridy = 1;
		panel.add(label_3, gbc_label_3);
		
		eventTypeComb = new JComboBox();
		GridBagConstraints gbc_eventTypeComb = new GridBagConstraints();
		gbc_eventTypeComb.insets = new Insets(0, 0, 5, 5);
		gbc_eventTypeComb.fill = GridBagConstraints.HORIZONTAL;
		gbc_eventTypeComb.gridx = 2;
		gbc_eventTypeComb.gridy = 1;
		panel.add(eventTypeComb, gbc_eventTypeComb);
		
		JLabel label_4 = new JLabel("参数名称：");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.anchor = GridBagConstraints.EAST;
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 4;
		gbc_label_4.gridy = 1;
		panel.add(label_4, gbc_label_4);
		
		paramNameText = new JTextField();
		GridBagConstraints gbc_paramNameText = new GridBagConstraints();
		gbc_paramNameText.insets = new Insets(0, 0, 5, 0);
		gbc_paramNameText.fill = GridBagConstraints.HORIZONTAL;
		gbc_paramNameText.gridx = 5;
		gbc_paramNameText.gridy = 1;
		panel.add(paramNameText, gbc_paramNameText);
		paramNameText.setColumns(10);
		
		JLabel label = new JLabel("事件名称：");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 2;
		panel.add(label, gbc_label);
		
		eventName = new JTextField();
		GridBagConstraints gbc_eventName = new GridBagConstraints();
		gbc_eventName.insets = new Insets(0, 0, 5, 5);
		gbc_eventName.fill = GridBagConstraints.HORIZONTAL;
		gbc_eventName.gridx = 2;
		gbc_eventName.gridy = 2;
		panel.add(eventName, gbc_eventName);
		eventName.setColumns(10);
		
		JLabel label_5 = new JLabel("参数类型：");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.anchor = GridBagConstraints.EAST;
		gbc_label_5.insets = new Insets(0, 0, 5, 5);
		gbc_label_5.gridx = 4;
		gbc_label_5.gridy = 2;
		panel.add(label_5, gbc_label_5);
		
		paramTypeText = new JTextField();
		GridBagConstraints gbc_paramTypeText = new GridBagConstraints();
		gbc_paramTypeText.insets = new Insets(0, 0, 5, 0);
		gbc_paramTypeText.fill = GridBagConstraints.HORIZONTAL;
		gbc_paramTypeText.gridx = 5;
		gbc_paramTypeText.gridy = 2;
		panel.add(paramTypeText, gbc_paramTypeText);
		paramTypeText.setColumns(10);
		
		JLabel label_1 = new JLabel("事件名称对应的关键字：");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.anchor = GridBagConstraints.EAST;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 3;
		panel.add(label_1, gbc_label_1);
		
		eventKey = new JTextField();
		GridBagConstraints gbc_eventKey = new GridBagConstraints();
		gbc_eventKey.insets = new Insets(0, 0, 5, 5);
		gbc_eventKey.fill = GridBagConstraints.HORIZONTAL;
		gbc_eventKey.gridx = 2;
		gbc_eventKey.gridy = 3;
		panel.add(eventKey, gbc_eventKey);
		eventKey.setColumns(10);
		
		
		JLabel lblNewLabel = new JLabel("事件类路径：");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 1;
		gbc_lblNewLabel.gridy = 4;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		
		eventClassPath = new JTextField();
		GridBagConstraints gbc_eventClassPath = new GridBagConstraints();
		gbc_eventClassPath.insets = new Insets(0, 0, 5, 5);
		gbc_eventClassPath.fill = GridBagConstraints.HORIZONTAL;
		gbc_eventClassPath.gridx = 2;
		gbc_eventClassPath.gridy = 4;
		panel.add(eventClassPath, gbc_eventClassPath);
		eventClassPath.setColumns(10);
		
		// Holds the event add and delete buttons under the event fields; panel_4 below does the
		// same for the parameter buttons.
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 2;
		gbc_panel_1.gridy = 5;
		panel.add(panel_1, gbc_panel_1);
		
		addBtn = new JButton("添加");
		panel_1.add(addBtn);
		
		delBtn = new JButton("删除");
		panel_1.add(delBtn);
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 5;
		gbc_panel_4.gridy = 5;
		panel.add(panel_4, gbc_panel_4);
		
		paramAddBtn = new JButton("添加");
		panel_4.add(paramAddBtn);
		
		paramDelBtn = new JButton("删除");
		panel_4.add(paramDelBtn);
		
		
		JLabel label_2 = new JLabel("事件列表");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 0, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 6;
		panel.add(label_2, gbc_label_2);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 2;
		gbc_scrollPane.gridy = 6;
		panel.add(scrollPane, gbc_scrollPane);
		
		// The list keeps this DefaultListModel for its lifetime; delBtn later casts
		// eventlist.getModel() back to DefaultListModel on that basis.
		eventlist = new JList();
		eventListModel = new DefaultListModel();
		eventlist.setModel(eventListModel);
		
		scrollPane.setViewportView(eventlist);
		
	
		JLabel label_6 = new JLabel("属性列表");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 0, 5);
		gbc_label_6.gridx = 4;
		gbc_label_6.gridy = 6;
		panel.add(label_6, gbc_label_6);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 5;
		gbc_scrollPane_1.gridy = 6;
		panel.add(scrollPane_1, gbc_scrollPane_1);
		
		paramList = new JList();
		paramListModel = new DefaultListModel();
		paramList.setModel(paramListModel);
		scrollPane_1.setViewportView(paramList);
		

		// An empty right-aligned row along the bottom edge; nothing is added to it here.
		JPanel panel_2 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_2.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		add(panel_2, BorderLayout.SOUTH);
       
		
	}


	/**
	 * Registers the five listeners. All of them work on the colon-joined strings in the two list
	 * models and share paramResList and keyParamMap with save().
	 */
	private void initAction(){
		
		//当选择 事件列表中的某一项时，列表展示的属性列表
		eventlist.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Fills the form from the clicked entry. Example: 'start:Approve:k1:com.x.A'
				// selects the start label in the combo and sets name Approve, key k1 and class
				// path com.x.A. A click that leaves nothing selected returns early.
				String selectedValue = (String) eventlist.getSelectedValue();
				if(selectedValue==null){
					return;
				}
				String[] split = selectedValue.split(":");
				eventTypeComb.setSelectedItem(eventTypeMap.get(split[0]));
				eventName.setText(split[1]);
				eventKey.setText(split[2]);	
				eventClassPath.setText(split[3]);	
				
				// Shows the parameters stored under the entry's key, or none when the key has no
				// list. Taking the map's own list as paramResList means later parameter adds and
				// deletes update that key's entry in place; a key with no list gets a fresh one
				// that paramAddBtn puts into the map.
				List<String> list = keyParamMap.get(split[2]);
				paramListModel.clear();
				if(list==null)
				{
					list = new ArrayList<String>();
				}
				for(int i=0;i<list.size();i++){
					paramListModel.addElement(list.get(i));
				}
				paramList.setModel(paramListModel);
				paramList.updateUI();
				// 添加参数时接着该事件自己的参数列表
				paramResList = list;
			}
		});
		
		
		//当选择 属性列表中的某一项时，属性的名称，属性的类型显示在文本框中
		paramList.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				String selectedValue = (String) paramList.getSelectedValue();
				if(selectedValue==null){
					return;
				}
				// Example: 'start:Approve:k1:amount:int' puts amount into the name field and int
				// into the type field.
				String[] split = selectedValue.split(":");
				paramNameText.setText(split[3]);
				paramTypeText.setText(split[4]);	
			}
		});
		
		
		/**
		 * 事件列表添加事件
		 */
		addBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Appends a new event built from the form without validating it; empty fields give
				// empty segments and nothing checks for a key already in the list, since check()
				// only runs at save time.
				String selectedItem = (String) eventTypeComb.getSelectedItem();
				String selectedItemValue = "";
				String eventNameValue = eventName.getText()==null?"":eventName.getText();
				String eventKeyValue = eventKey.getText()==null?"":eventKey.getText();
				String eventClassPathValue = eventClassPath.getText()==null?"":eventClassPath.getText();
			
				
				// Reverse lookup of the selected label; the labels are distinct, so at most one
				// entry matches, and an unmatched label would leave the code empty.
				for(Entry<String, String> entry :eventTypeMap.entrySet()){
					if(selectedItem.equals(entry.getValue())){
						selectedItemValue = entry.getKey();
					}
				}
				// Example: start label, name Approve, key k1 and class path com.x.A give
				// 'start:Approve:k1:com.x.A', the same format initData builds.
				String result = selectedItemValue+":"+eventNameValue+":"+eventKeyValue
						+":"+eventClassPathValue;
				eventListModel.addElement(result);		
				// 新事件的参数从新的参数列表开始
				paramResList = new ArrayList<String>();
			}
		});
		
		
		/**
		 * 事件删除事件
		 */
		delBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Works on every selected entry, not just the first. Each entry's key (index 2)
				// goes into removeKeyList so save() can remove its config entries, while its
				// parameters stay in keyParamMap until delete() reads them.
				int index = eventlist.getSelectedIndex();
				if (index == -1) {
					return;
				}
				Object[] objs = eventlist.getSelectedValues();
				if ((objs == null) || (objs.length == 0)) {
					return;
				}
				int len = objs.length;
				String[] del = new String[len];
				for (int i = 0; i < len; i++) {
					del[i] = ((String) objs[i]);
					String[] split = del[i].split(":");
					removeKeyList.add(split[2]);
					
				}
				// Removal is by value, so for each selected string the first equal entry in the
				// model is removed.
				DefaultListModel listModel = (DefaultListModel) eventlist.getModel();
				for (int i = 0; i < len; i++) {
					listModel.removeElement(del[i]);
				}
				// Clears the displayed parameters because they belonged to the removed selection;
				// keyParamMap is left as it is.
				paramListModel.clear();
			}
		});
		
		/**
		 * 属性列表中添加事件
		 */
		paramAddBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Requires a selected event, then a non-empty name and type; each failure shows a
				// warning over SCPanel.getInstance() and adds nothing.
				int index = eventlist.getSelectedIndex();
				if (index == -1) {
					JOptionPane.showMessageDialog(SCPanel.getInstance(),"请选择事件！","请选择事件！",JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				String paramName = paramNameText.getText();
				String paramType = paramTypeText.getText();
				if(paramName==null||"".equals(paramName))
				{
					JOptionPane.showMessageDialog(SCPanel.getInstance(),"名称不能为空！","名称不能为空！",JOptionPane.WARNING_MESSAGE);
					return;
				}
				if(paramType==null||"".equals(paramType))
				{
					JOptionPane.showMessageDialog(SCPanel.getInstance(),"类型不能为空！","类型不能为空！",JOptionPane.WARNING_MESSAGE);
					return;
				}else
				{
					
					// The key comes from the eventKey text field, not from the selected list
					// entry, so editing that field before adding files the parameter under the
					// edited key.
					String selectedItem = (String) eventTypeComb.getSelectedItem();
					String selectedItemValue = "";
					String eventNameValue = eventName.getText()==null?"":eventName.getText();
					String eventKeyValue = eventKey.getText()==null?"":eventKey.getText();
					String paramNameValue = paramNameText.getText()==null?"":paramNameText.getText();
					String paramTypeValue = paramTypeText.getText()==null?"":paramTypeText.getText();
					
					for(Entry<String, String> entry :eventTypeMap.entrySet()){
						if(selectedItem.equals(entry.getValue())){
							selectedItemValue = entry.getKey();
						}
					}
					// Example: start label, event Approve, key k1, parameter amount of type int
					// give 'start:Approve:k1:amount:int'.
					String result = selectedItemValue+":"+eventNameValue+":"+eventKeyValue
							+":"+paramNameValue+":"+paramTypeValue;
					
					paramListModel.addElement(result);
					paramResList.add(result);
					// Stores paramResList itself under the key, so the map entry and paramResList
					// stay the same list and the next add for this event appends to it.
					keyParamMap.put(eventKeyValue, paramResList);		
				}	
			}
			
		});
		
		/**
		 * 属性列表中删除事件
		 */
		paramDelBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Removes every selected parameter string from the displayed model and from the
				// list stored under the key currently in the eventKey field.
				int index = paramList.getSelectedIndex();
				if (index == -1) {
					return;
				}
				Object[] objs = paramList.getSelectedValues();
				if ((objs == null) || (objs.length == 0)) {
					return;
				}
				int len = objs.length;
				String[] del = new String[len];
				for (int i = 0; i < len; i++) {
					del[i] = ((String) objs[i]);
					String[] split = del[i].split(":");
					removeParamList.add(split[2]);			
				}
				DefaultListModel listModel = (DefaultListModel) paramList.getModel();
				for (int i = 0; i < len; i++) {
					listModel.removeElement(del[i]);
				}
				// If the key has no list an empty one is created; either way the put at the end
				// leaves a list under the key, and an empty list there makes saveEvent remove that
				// key's .field and .field.type entries.
				String eventKeyValue = eventKey.getText()==null?"":eventKey.getText();
				List<String> list = keyParamMap.get(eventKeyValue);
				if(list==null)
				{
					list = new ArrayList<String>();
				}
				for(int i=0;i<len;i++)
				{
					list.remove(del[i]);
				}	
				keyParamMap.put(eventKeyValue, list);
			}
		});
	}
	
	private void initEventTypeCombo(){
		// ListOrderedMap keeps insertion order, so the combo lists start, end, trainsition,
		// decision and revoke in that order, and JComboBox selects the first item added, keeping
		// the add buttons' selected item non-null.
		eventTypeMap = new ListOrderedMap();
		eventTypeMap.put("start", "初始事件");
		eventTypeMap.put("end", "完成事件");
		eventTypeMap.put("trainsition", "路由事件");
		eventTypeMap.put("decision", "判断节点事件");
		eventTypeMap.put("revoke", "收回事件");
		
		for(Entry<String, String> entry : eventTypeMap.entrySet()){
			eventTypeComb.addItem(entry.getValue());
		}
	}

	public boolean save(){
		// Stops before any config change when check() fails. delete() runs before saveEvent(), so
		// for a key that was deleted and then added again, its name and class entries are removed
		// first and written again afterwards rather than wiped after being written.
		if(!check()){
			return false;
		}
		delete();
		saveEvent();	
		// Any exception from store(), FileNotFoundException or otherwise, is printed and makes
		// save() return false; nothing here undoes the remove and set calls already made.
		try {
			EventConfig.store();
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
	 * 删除事件
	 */
	private void delete(){

		// The removed keys carry no type, so each one is removed under all three name prefixes and
		// all three .class forms.
		for(int r=0;r<removeKeyList.size();r++)
		{
			
			EventConfig.remove("workflow.decision.type."+removeKeyList.get(r));
			EventConfig.remove("workflow.revoke.type."+removeKeyList.get(r));
			EventConfig.remove("workflow.event.type."+removeKeyList.get(r));
			EventConfig.remove("workflow.event.type."+removeKeyList.get(r)+".class");
			EventConfig.remove("workflow.decision.type."+removeKeyList.get(r)+".class");
			EventConfig.remove("workflow.revoke.type."+removeKeyList.get(r)+".class");

			// Parameter strings hold the event key at index 2, so each iteration removes the
			// .field and .field.type entries of that same key; the map entry is then dropped, so
			// saveEvent writes no fields for it.
			List<String> list = keyParamMap.get(removeKeyList.get(r));
			if(list==null)
			{
				list = new ArrayList<String>();
			}
			for(int par=0;par<list.size();par++){		
				String stringlist = list.get(par);
				String[] split2 = stringlist.split(":");
				String key = split2[2];
				EventConfig.remove("workflow.event.type."+key+".field");
				EventConfig.remove("workflow.event.type."+key+".field.type");
			}
			keyParamMap.remove(removeKeyList.get(r));
		}
	}

	
	private void saveEvent(){
		// Rebuilds the config entries from the event list in passes: per-type key lists, then
		// names and parameter fields per key, then class paths per key. Example: entries
		// 'start:A:k1:p1', 'start:B:k2:p2' and 'end:C:k3:p3' give start buffer 'k1,k2,', end
		// buffer 'k3,', nameMap {k1:A, k2:B, k3:C} and classPathMap {k1:p1, k2:p2, k3:p3}.
		StringBuffer paramNameSb = new StringBuffer();
		StringBuffer paramTypeSb = new StringBuffer();
		int size = eventListModel.size();
		StringBuffer startkeyBf = new StringBuffer();
		StringBuffer endkeyBf = new StringBuffer();
		StringBuffer trainsitionkeyBf = new StringBuffer();
		StringBuffer decisionkeyBf = new StringBuffer();
		StringBuffer revokekeyBf = new StringBuffer();
		

		// ListOrderedMap keeps entries in list order, so types and keys are written in the order
		// the events appear.
		Map<String, String> nameMap = new ListOrderedMap();
		Map<String,StringBuffer> keyMap = new ListOrderedMap();
		Map<String, String> classPathMap = new ListOrderedMap();
		// Both maps hold, for each type seen, a reference to the same keyMap, so value.get(type)
		// in the later passes yields that type's key buffer.
		Map<String,Map<String,StringBuffer>> typeNameMap = new ListOrderedMap();
		Map<String,Map<String,StringBuffer>> typeClassMap = new ListOrderedMap();
		
		for(int i=0;i<size;i++){

		/*
		 * 存放名称到 map中，例如：key123 ：事件一
		 */
			Object elementAt = eventListModel.getElementAt(i);
			String[] split = ((String) elementAt).split(":");		
			String type = split[0];
			String name = "";
			String key = "";
			String classPath = split[3];
			if("start".equals(type.toLowerCase()))
			{
				name = split[1];
				key = split[2];
				startkeyBf.append(key).append(",");
				keyMap.put(type, startkeyBf);
			}else if("end".equals(type.toLowerCase()))
			{
				name = split[1];
				key = split[2];
				endkeyBf.append(key).append(",");
				keyMap.put(type, endkeyBf);
			}else if("trainsition".equals(type.toLowerCase()))
			{
				name = split[1];
				key = split[2];
				trainsitionkeyBf.append(key).append(",");
				keyMap.put(type, trainsitionkeyBf);
			}else if("decision".equals(type.toLowerCase()))
			{
				name = split[1];
				key = split[2];
				decisionkeyBf.append(key).append(",");
				keyMap.put(type, decisionkeyBf);
			}else if("revoke".equals(type.toLowerCase()))
			{
				name = split[1];
				key = split[2];
				revokekeyBf.append(key).append(",");
				keyMap.put(type, revokekeyBf);
			}
			// A later entry with a key already seen replaces that key's name and class path, while
			// its key is appended to the type buffer a second time.
			nameMap.put(key, name);
			classPathMap.put(key, classPath);
			typeNameMap.put(type, keyMap);
			typeClassMap.put(type, keyMap);	
		}

		// With no events at all, every key-list entry is removed. Otherwise a type's list is
		// removed when it has no buffer or the buffer is just ',', which is what a single event
		// with an empty key produces.
		if(keyMap.size()==0){			
			EventConfig.remove("workflow.event.type.start");
			EventConfig.remove("workflow.event.type.end");
			EventConfig.remove("workflow.event.type.trainsition");
			EventConfig.remove("workflow.decision.type");
			EventConfig.remove("workflow.revoke.type");			
		}else
		{
			//获取一个类别的key字符串
			StringBuffer startBuffer = keyMap.get("start");
			StringBuffer endBuffer = keyMap.get("end");
			StringBuffer trainsitionBuffer = keyMap.get("trainsition");
			StringBuffer decisionBuffer= keyMap.get("decision");
			StringBuffer revokeBuffer= keyMap.get("revoke");
			if(startBuffer==null||startBuffer!=null&&startBuffer.length()==1)
			{
				EventConfig.remove("workflow.event.type.start");
			}
			if(endBuffer==null||endBuffer!=null&&endBuffer.length()==1)
			{
				EventConfig.remove("workflow.event.type.end");
			}
			if(trainsitionBuffer==null||trainsitionBuffer!=null&&trainsitionBuffer.length()==1)
			{
				EventConfig.remove("workflow.event.type.trainsition");
			}
			if(decisionBuffer==null||decisionBuffer!=null&&decisionBuffer.length()==1)
			{
				EventConfig.remove("workflow.decision.type");
			}
			if(revokeBuffer==null||revokeBuffer!=null&&revokeBuffer.length()==1)
			{
				EventConfig.remove("workflow.revoke.type");
			}
		}

		// Strips the final comma and writes each list through all three setters, so 'k1,k2,'
		// becomes 'k1,k2'. Start, end and trainsition lists live under workflow.event.type.<code>,
		// while decision and revoke use workflow.decision.type and workflow.revoke.type.
		for(Entry<String,StringBuffer> entry : keyMap.entrySet()){
			String keylowerCase = 	entry.getKey().toLowerCase();
			// keyMap holds the codes as read from the entries, so the lowercased lookup finds them
			// for the lowercase codes that the combo and initData produce.
			String substring = keyMap.get(keylowerCase).toString().substring(0,keyMap.get(keylowerCase).toString().lastIndexOf(","));
			
			if("start".equals(keylowerCase)){
				EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.event.type.start",substring);
				EventConfig.setRMIPWorkflow_zhProperty("workflow.event.type.start",substring);
				EventConfig.setRMIPWorkflowProperty("workflow.event.type.start",substring);
				
			}else if("end".equals(keylowerCase)){
				EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.event.type.end",substring);
				EventConfig.setRMIPWorkflow_zhProperty("workflow.event.type.end",substring);
				EventConfig.setRMIPWorkflowProperty("workflow.event.type.end",substring);
			}else if("trainsition".equals(keylowerCase)){
				EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.event.type.trainsition",substring);
				EventConfig.setRMIPWorkflow_zhProperty("workflow.event.type.trainsition",substring);
				EventConfig.setRMIPWorkflowProperty("workflow.event.type.trainsition",substring);
			}else if("decision".equals(keylowerCase)){
				EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.decision.type",substring);
				EventConfig.setRMIPWorkflow_zhProperty("workflow.decision.type",substring);
				EventConfig.setRMIPWorkflowProperty("workflow.decision.type",substring);
			}else if("revoke".equals(keylowerCase)){
				EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.revoke.type",substring);
				EventConfig.setRMIPWorkflow_zhProperty("workflow.revoke.type",substring);
				EventConfig.setRMIPWorkflowProperty("workflow.revoke.type",substring);
			}
		}
		

		
		// For each type, String.split drops the trailing empty string, so 'k1,k2,' yields k1 and
		// k2; each key's name is written under the prefix of its type.
		for(Entry<String, Map<String, StringBuffer>> entry : typeNameMap.entrySet()){
			String type = entry.getKey().toLowerCase();
			Map<String, StringBuffer> value = entry.getValue();
			String string = value.get(type).toString();
			String[] split = string.split(",");
			for(int i=0;i<split.length;i++){
				// The joined field strings restart for each event key so one key's parameters
				// never carry into the next.
				paramNameSb = new StringBuffer();
				paramTypeSb = new StringBuffer();
				String splitValue = split[i];
				String name = nameMap.get(splitValue);			
				if("decision".equals(type))
				{
					EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.decision.type."+splitValue,name);
					EventConfig.setRMIPWorkflow_zhProperty("workflow.decision.type."+splitValue,name);
					EventConfig.setRMIPWorkflowProperty("workflow.decision.type."+splitValue,name);				
				}else
					if("revoke".equals(type))
					{
						EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.revoke.type."+splitValue,name);
						EventConfig.setRMIPWorkflow_zhProperty("workflow.revoke.type."+splitValue,name);
						EventConfig.setRMIPWorkflowProperty("workflow.revoke.type."+splitValue,name);					
					}else
						if("start".equals(type)||"end".equals(type)||"trainsition".equals(type))
						{
							EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.event.type."+splitValue,name);
							EventConfig.setRMIPWorkflow_zhProperty("workflow.event.type."+splitValue,name);
							EventConfig.setRMIPWorkflowProperty("workflow.event.type."+splitValue,name);							
						}
				// No list means nothing is written or removed for the key's fields, while an empty
				// list removes both field entries. Field entries always use the
				// workflow.event.type prefix, even for decision and revoke events, matching where
				// initData reads them.
				List<String> list = keyParamMap.get(splitValue);
				if(list==null)
				{
					list = new ArrayList<String>();
				}else
				{
					if(list.size()==0)
					{
						EventConfig.remove("workflow.event.type."+splitValue+".field");
						EventConfig.remove("workflow.event.type."+splitValue+".field.type");
					}
				}
				// Joins names and types in list order with commas between and none trailing;
				// parameters amount:int and note:String give 'amount,note' and 'int,String'.
				for(int par=0;par<list.size();par++){
						
					String stringlist = list.get(par);
					String[] split2 = stringlist.split(":");
					String paramName = split2[3]==null?"":split2[3];
					String paramType = split2[4]==null?"":split2[4];
					paramNameSb.append(paramName);
					paramTypeSb.append(paramType);	
					if(par<list.size()-1)
					{
						paramNameSb.append(",");
						paramTypeSb.append(",");
					}
				
				}
				// Index 2 of each parameter string is the event key, so every pass writes the same
				// joined strings for that key through the three setters.
				for(int par=0;par<list.size();par++){
					
					String stringlist = list.get(par);
					String[] split2 = stringlist.split(":");
					String key = split2[2];
					EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.event.type."+key+".field",paramNameSb.toString());
					EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.event.type."+key+".field.type",paramTypeSb.toString());
					EventConfig.setRMIPWorkflow_zhProperty("workflow.event.type."+key+".field",paramNameSb.toString());
					EventConfig.setRMIPWorkflow_zhProperty("workflow.event.type."+key+".field.type",paramTypeSb.toString());
					EventConfig.setRMIPWorkflowProperty("workflow.event.type."+key+".field",paramNameSb.toString());
					EventConfig.setRMIPWorkflowProperty("workflow.event.type."+key+".field.type",paramTypeSb.toString());
				}

			}	
		}
		

		// Writes each key's class path under the prefix of its type; before each write, the .class
		// entries of all removed keys under that prefix are removed again.
		for(Entry<String, Map<String, StringBuffer>> entry : typeClassMap.entrySet()){
			String type = entry.getKey().toLowerCase();
			Map<String, StringBuffer> value = entry.getValue();
			String string = value.get(type).toString();
			String[] split = string.split(",");
			for(int i=0;i<split.length;i++){
				String splitValue = split[i];
				String classPath = classPathMap.get(splitValue);		
				if("decision".equals(type))
				{
					for(int r=0;r<removeKeyList.size();r++)
					{
						EventConfig.remove("workflow.decision.type."+removeKeyList.get(r)+".class");
					}
					EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.decision.type."+splitValue+".class",classPath);
					EventConfig.setRMIPWorkflow_zhProperty("workflow.decision.type."+splitValue+".class",classPath);
					EventConfig.setRMIPWorkflowProperty("workflow.decision.type."+splitValue+".class",classPath);				
				}else
					if("revoke".equals(type))
					{
						for(int r=0;r<removeKeyList.size();r++)
						{
							EventConfig.remove("workflow.revoke.type."+removeKeyList.get(r)+".class");
						}
						EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.revoke.type."+splitValue+".class",classPath);
						EventConfig.setRMIPWorkflow_zhProperty("workflow.revoke.type."+splitValue+".class",classPath);
						EventConfig.setRMIPWorkflowProperty("workflow.revoke.type."+splitValue+".class",classPath);					
					}else
						if("start".equals(type)||"end".equals(type)||"trainsition".equals(type))
						{
							for(int r=0;r<removeKeyList.size();r++)
							{
								EventConfig.remove("workflow.event.type."+removeKeyList.get(r)+".class");
							}
							EventConfig.setRMIPWorkflow_zhNativeProperty("workflow.event.type."+splitValue+".class",classPath);
							EventConfig.setRMIPWorkflow_zhProperty("workflow.event.type."+splitValue+".class",classPath);
							EventConfig.setRMIPWorkflowProperty("workflow.event.type."+splitValue+".class",classPath);							
						}
		
			}	
					
		}
		

	}
	/**
	 * 保存之前的检查
	 */
	private boolean check(){
		// Checks only the three form text fields, in the order name, key, class path, and warns
		// about the first empty one; list entries are not checked, so an empty form blocks saving
		// even when the list is filled.
		String eventNameValue = eventName.getText()==null?"":eventName.getText();
		String eventKeyValue = eventKey.getText()==null?"":eventKey.getText();
		String eventClassPathValue = eventClassPath.getText()==null?"":eventClassPath.getText();
		if(eventNameValue==null||"".equals(eventNameValue))
		{
			JOptionPane.showMessageDialog(SCPanel.getInstance(),"名称不能为空！","名称不能为空！",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if(eventKeyValue==null||"".equals(eventKeyValue))
		{
			JOptionPane.showMessageDialog(SCPanel.getInstance(),"关键字不能为空！","关键字不能为空！",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if(eventClassPathValue==null||"".equals(eventClassPathValue))
		{
			JOptionPane.showMessageDialog(SCPanel.getInstance(),"类路径不能为空！","类路径不能为空！",JOptionPane.WARNING_MESSAGE);
			return false;
		}		
		return true;
	}	
	/**
	 * Returns a fixed label instead of Object's default text wherever the panel is shown as a
	 * string.
	 */
	public String toString() {
		return "工作流事件配置";
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		// Each list value is comma-separated keys; a missing one becomes the empty string, whose
		// split yields one empty element that the loops skip.
		String startValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type.start")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type.start");
		String endValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type.end")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type.end");
		String trainsitionValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type.trainsition")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type.trainsition");
		String decisionValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.decision.type")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.decision.type");
		String revokeValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.revoke.type")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.revoke.type");

		String[] startSplit = startValue.split(",");
		String[] endSplit = endValue.split(",");
		String[] trainsitionSplit = trainsitionValue.split(",");
		String[] decisionSplit = decisionValue.split(",");
		String[] revokeSplit = revokeValue.split(",");
		String parmNameValue ="";
		String paramTypeValue ="";
		
		for(int i=0;i<startSplit.length;i++){
			
			String string = startSplit[i];
			
			if(string==null||"".equals(string)){
				continue;
			}
			// Name and class are read under workflow.event.type.<key> and joined in the same
			// type:name:key:classPath format addBtn uses; a missing name or class enters the
			// string as the text null through concatenation.
			String key = "workflow.event.type."+string;
			String name = EventConfig.getRMIPWorkflow_zhNativeProperty(key);
			String classPath = EventConfig.getRMIPWorkflow_zhNativeProperty(key+".class");
			eventListModel.addElement("start:"+name+":"+string+":"+classPath);
			 // Field names and types are read under workflow.event.type in every loop, the prefix
			 // saveEvent writes them to.
			 parmNameValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field");
			 paramTypeValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type");		
			initTypeData(parmNameValue,paramTypeValue,string,name);
		}
		// Resetting between loops leaves paramResList a fresh list outside keyParamMap once
		// loading ends, since initTypeData fills its own local lists.
		paramResList= new ArrayList<String>();
		for(int i=0;i<endSplit.length;i++){
			
			String string = endSplit[i];
			
			if(string==null||"".equals(string)){
				continue;
			}
			String nameKey = "workflow.event.type."+string;
			String name =EventConfig.getRMIPWorkflow_zhNativeProperty(nameKey);
			String classPath = EventConfig.getRMIPWorkflow_zhNativeProperty(nameKey+".class");
			eventListModel.addElement("end:"+name+":"+string+":"+classPath);
			 parmNameValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field");
			 paramTypeValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type");
			initTypeData(parmNameValue,paramTypeValue,string,name);
		}
		paramResList= new ArrayList<String>();
		for(int i=0;i<trainsitionSplit.length;i++){
			
			String string = trainsitionSplit[i];
			
			if(string==null||"".equals(string)){
				continue;
			}
			String key = "workflow.event.type."+string;
			String name = EventConfig.getRMIPWorkflow_zhNativeProperty(key);
			String classPath = EventConfig.getRMIPWorkflow_zhNativeProperty(key+".class");
			eventListModel.addElement("trainsition:"+name+":"+string+":"+classPath);
			 parmNameValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field");
			 paramTypeValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type");		
			initTypeData(parmNameValue,paramTypeValue,string,name);
		}
		
		paramResList= new ArrayList<String>(); 
		for(int i=0;i<decisionSplit.length;i++){
			
			String string = decisionSplit[i];
			
			if(string==null||"".equals(string)){
				continue;
			}
			String key = "workflow.decision.type."+string;
			String name = EventConfig.getRMIPWorkflow_zhNativeProperty(key);
			String classPath = EventConfig.getRMIPWorkflow_zhNativeProperty(key+".class");
			eventListModel.addElement("decision:"+name+":"+string+":"+classPath);
			 // Decision keys take name and class from workflow.decision.type.<key> but their
			 // fields from workflow.event.type.<key>.
			 parmNameValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field");
			 paramTypeValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type");		
			initTypeData(parmNameValue,paramTypeValue,string,name);
		}
		
		paramResList= new ArrayList<String>(); 
		for(int i=0;i<revokeSplit.length;i++){
			
			String string = revokeSplit[i];
			
			if(string==null||"".equals(string)){
				continue;
			}
			String key = "workflow.revoke.type."+string;
			String name = EventConfig.getRMIPWorkflow_zhNativeProperty(key);
			String classPath = EventConfig.getRMIPWorkflow_zhNativeProperty(key+".class");
			eventListModel.addElement("revoke:"+name+":"+string+":"+classPath);
			 parmNameValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field");
			 paramTypeValue = EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type")==null?"":EventConfig.getRMIPWorkflow_zhNativeProperty("workflow.event.type."+string+".field.type");		
			 initTypeData(parmNameValue,paramTypeValue,string,name);
		}
		
		
	}
	
	/**
	 * 初始化展示的属性表（list）
	 */
	private void initTypeData(String parmNameValue,String paramTypeValue,String string,String name){
		// Events without a stored field list get no keyParamMap entry.
		if(parmNameValue==null||"".equals(parmNameValue)){
			return;
		}
		String res = "";	
		// 每个事件有自己的参数列表
		List<String> paramResList = new ArrayList<String>();
		// Both values are split on ':' and then on ','; names and types pair by position, so the
		// type string needs at least as many entries as the name string. Example: 'amount,note'
		// and 'int,String' for key k1 named A give 'start:A:k1:amount:int' and
		// 'start:A:k1:note:String'.
		String[] parmNamesplit = parmNameValue.split(":");
		String[] paramTypesplit = paramTypeValue.split(":");
		for(int k=0;k<parmNamesplit.length;k++)
		{					
			String[] paramNames = parmNamesplit[k].split(",");
			String[] paramTypes = paramTypesplit[k].split(",");				
			for(int p=0;p<paramNames.length;p++){
				// Index 0 is start here whatever the event's type; the code that parses parameter
				// strings reads only indexes 2 to 4.
				res = "start:"+name+":"+string+":"+paramNames[p]+":"+paramTypes[p];
				paramResList.add(res);
			}	
		}
		// Replaces any list already stored under the key.
		keyParamMap.put(string, paramResList);
		
	}
}
