/*
 * Keeps the Hibernate configuration XML from the properties folder under the project path as a
 * parsed dom4j document in a singleton, and reads or rewrites the text of elements under
 * session-factory chosen by an attribute value. Edits change only the in-memory document until
 * write saves it over the same file. refresh parses the file again into a new singleton that only
 * later getInstance calls return.
 */
package plm.sc.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HibernateCfgXml {

	private static HibernateCfgXml xml = null;

	private String projectPath = ConfigConstants.getProjectPath();
	
	/**
	 * Both paths are fixed when the instance is built, from the project path at that moment.
	 */
	private String filePath = projectPath + "/properties/hibernate.cfg.xml";
	
	private Document document;
	
	private HibernateCfgXml() {
		
		document = read();
		
	}
	
	public static HibernateCfgXml getInstance() {
		
		if (xml == null) {
			
			xml = new HibernateCfgXml();
		}
		
		return xml;
	}
	
	/**
	 * @return 读取xml文档
	 */
	@SuppressWarnings("deprecation")
	private Document read() {

		Document dom = null;
		
		SAXReader reader = new SAXReader();

		reader.setEncoding("UTF-8");

		// 禁止解析外部通用实体
		try {
			// External general entities are turned off; if the parser rejects the feature, the
			// error is printed and parsing goes on.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}

		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId)
					throws SAXException, IOException {
				// A DOCTYPE with the Hibernate 3.0 configuration public id is served from the
				// classpath, at the system id with the Hibernate site prefix removed, so no
				// network fetch happens; any other id returns null for default resolution.
				if (publicId.equals("-//Hibernate/Hibernate Configuration DTD 3.0//EN")) {
					String path = systemId.substring("http://hibernate.sourceforge.net/"
							.length());
					return new InputSource(this.getClass().getResourceAsStream(path));
				}
				return null;
			}
		});

		File file = new File(filePath);

		try {
			
			// On a parse failure the document stays null, and the get and set methods then throw
			// NullPointerException.
			dom = reader.read(file);
			
		} catch (DocumentException e) {
			
			e.printStackTrace();
			
		}

		return dom;

	}

	/**
	 * @param nodeType
	 * @param attName
	 * @param attValue
	 * @return 获取指定节点下标签内容
	 */
	public String getTextByNodeTypeAndAttr (String nodeType, String attName, String attValue) {

		// Returns the text of the first matching element, or an empty string when none matches;
		// property name="connection.url" gives the URL DataManager connects with.
		Element root = document.getRootElement();
		
		Element sessionfactoryNode = root.element("session-factory");
		
		List<Element> nodes = sessionfactoryNode.elements(nodeType);  
		
		String nodeAttValue;
		
		for (Iterator<Element> i= nodes.iterator(); i.hasNext(); ) {  
			
			Element node = i.next(); 
			
			nodeAttValue = node.attributeValue(attName);  
			
			if (nodeAttValue != null && nodeAttValue.equals(attValue)) {  
				
				return node.getText();  
				
			}  
			
		}  
		
		return "";
	}
	
	/**
	 * 设置指定节点下标签内容
	 * @param nodeType
	 * @param attName
	 * @param attValue
	 * @param text
	 */
	public void setTextByNodeTypeAndAttr(String nodeType, String attName, String attValue, String text) {
		
		Element root = document.getRootElement();
		
		Element sessionfactoryNode = root.element("session-factory");
		
		List<Element> nodes = sessionfactoryNode.elements(nodeType);  
		
		String nodeAttValue;
		
		for (Iterator<Element> i = nodes.iterator(); i.hasNext(); ) {  
			
			Element node = i.next(); 
			
			nodeAttValue = node.attributeValue(attName);  
			
			// Unlike the getter, this updates every matching element, not just the first.
			if (nodeAttValue != null && nodeAttValue.equals(attValue)) {  
				
				node.setText(text);  
				
			}  
			
		}  
		
	}	

	public void write() throws IOException {

		File file = new File(filePath);
		
		OutputStream os = new FileOutputStream(file);
		
		// The compact format with indentation and newlines turned back on writes the document
		// indented, one element per line, over the original file.
		OutputFormat format = OutputFormat.createCompactFormat();
		
		format.setEncoding("UTF-8");
		
		format.setIndent(true);
		
		format.setNewlines(true);
		
		XMLWriter xmlWriter = new XMLWriter(os, format);
		
		document.setXMLEncoding("UTF-8");
		
		xmlWriter.write(document);
		
		xmlWriter.close();

	}
	
	public void refresh() {
		
		// Assigns a new instance to the static field; the object this is called on keeps its old
		// document.
		xml = new HibernateCfgXml();
	}
	
}
