/*
 * Loads three workflow property files from the properties folder under the project path into
 * static Properties objects when the class is first used, and offers a getter and setter for each.
 * A missing file leaves its object null, so its getter returns an empty string, while remove, its
 * setter and store throw. Changes stay in memory until store writes all three files back, copies
 * them to lib/properties, and runs the update batch file through cmd.
 */
package plm.sc.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class EventConfig {

	/**
	 * Each Properties object pairs with the path field of the same prefix, and store writes it
	 * back to that path.
	 */
	private static Properties RMIPWorkflow_zhNativeproperties = null;
	
	private static Properties RMIPWorkflow_zhproperties = null;
	
	private static Properties RMIPWorkflowproperties = null;

	private static String RMIPWorkflow_zhNativepropertiesPath = null;

	private static String RMIPWorkflow_zhpropertiesPath = null;

	private static String RMIPWorkflowpropertiesPath = null;
	
	/**
	 * Set in the static block and reused by store for the lib/properties copies and the batch file
	 * path.
	 */
	private static String projectPath = null;
	
	// 在进行load配置文件时可以获取配置文件。
	static {
		try {
			
			if (RMIPWorkflow_zhNativeproperties == null) {

				projectPath = ConfigConstants.getProjectPath();

				RMIPWorkflow_zhNativepropertiesPath = projectPath
						+ "/properties/RMIPWorkflow_zhNative.properties";
				
				File file = new File(RMIPWorkflow_zhNativepropertiesPath);

				// A missing file is skipped silently, leaving its Properties object null.
				if (file.exists()) {
					
					RMIPWorkflow_zhNativeproperties = new Properties();
					
					FileInputStream in = new FileInputStream(file);
					
					RMIPWorkflow_zhNativeproperties.load(in);
					
					in.close();

				}
				
			}
			
			if (RMIPWorkflow_zhproperties == null) {

				projectPath = ConfigConstants.getProjectPath();

				RMIPWorkflow_zhpropertiesPath = projectPath
						+ "/properties/RMIPWorkflow_zh.properties";
				
				File file = new File(RMIPWorkflow_zhpropertiesPath);

				if (file.exists()) {
					
					RMIPWorkflow_zhproperties = new Properties();
					
					FileInputStream in = new FileInputStream(file);
					
					RMIPWorkflow_zhproperties.load(in);
					
					in.close();

				}
				
			}
			
			if (RMIPWorkflowproperties == null) {

				projectPath = ConfigConstants.getProjectPath();

				RMIPWorkflowpropertiesPath = projectPath
						+ "/properties/RMIPWorkflow.properties";
				
				File file = new File(RMIPWorkflowpropertiesPath);

				if (file.exists()) {
					
					RMIPWorkflowproperties = new Properties();
					
					FileInputStream in = new FileInputStream(file);
					
					RMIPWorkflowproperties.load(in);
					
					in.close();

				}
				
			}
			

		} catch (IOException e) {
			
			// A read error is only printed; the class still initializes, with the affected objects
			// possibly null.
			e.printStackTrace();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}

	}	

	/**
	 * Removes the key from all three files' contents at once; the files change only on store.
	 */
	public static void remove(String key) {
		
		RMIPWorkflow_zhNativeproperties.remove(key);
		RMIPWorkflow_zhproperties.remove(key);
		RMIPWorkflowproperties.remove(key);
		
	}
	
	public static String getRMIPWorkflow_zhNativeProperty(String key) {
		
		try {
			
			// getProperty returns null for an absent key; the empty string comes back only when
			// the call throws, as when the file was not loaded.
			return RMIPWorkflow_zhNativeproperties.getProperty(key);
			
		} catch (Exception e) {
			
			return "";
		}

	}

	public static void setRMIPWorkflow_zhNativeProperty(String key, String value) {
		
		// Changes memory only; store persists it.
		RMIPWorkflow_zhNativeproperties.setProperty(key, value);
		
	}

	public static String getRMIPWorkflow_zhProperty(String key) {
		
		try {
			
			return RMIPWorkflow_zhproperties.getProperty(key);
			
		} catch (Exception e) {
			
			return "";
		}

	}

	public static void setRMIPWorkflow_zhProperty(String key, String value) {
		
		RMIPWorkflow_zhproperties.setProperty(key, value);
		
	}
	
	public static String getRMIPWorkflowProperty(String key) {
		
		try {
			
			return RMIPWorkflowproperties.getProperty(key);
			
		} catch (Exception e) {
			
			return "";
		}

	}

	public static void setRMIPWorkflowProperty(String key, String value) {
		
		RMIPWorkflowproperties.setProperty(key, value);
		
	}
	
	public static void store() throws FileNotFoundException, IOException, InterruptedException {
		
        // 写到配置文件中		
		File RMIPWorkflow_zhNativeFile = new File(RMIPWorkflow_zhNativepropertiesPath);
		
		// FileOutputStream creates or truncates the file, so each file is rewritten whole, and
		// Properties.store adds its timestamp comment line even with no header.
		FileOutputStream RMIPWorkflow_zhNativeFos = new FileOutputStream(RMIPWorkflow_zhNativeFile);
		
		RMIPWorkflow_zhNativeproperties.store(RMIPWorkflow_zhNativeFos, null);
		
		RMIPWorkflow_zhNativeFos.close();
		
		File RMIPWorkflow_zhFile = new File(RMIPWorkflow_zhpropertiesPath);
		
		FileOutputStream RMIPWorkflow_zhFos = new FileOutputStream(RMIPWorkflow_zhFile);
		
		RMIPWorkflow_zhproperties.store(RMIPWorkflow_zhFos, null);
		
		RMIPWorkflow_zhFos.close();
		
		File RMIPWorkflowFile = new File(RMIPWorkflowpropertiesPath);
		
		FileOutputStream RMIPWorkflowFos = new FileOutputStream(RMIPWorkflowFile);
		
		RMIPWorkflowproperties.store(RMIPWorkflowFos, null);
		
		RMIPWorkflowFos.close();
		
		// 放到temp中考到/lib/properties文件夹下
		String tempFolderPath = projectPath + "/lib/properties";
		
		File tempFolder = new File(tempFolderPath);

		// mkdirs creates lib/properties together with any missing parent folders.
		if (!tempFolder.exists()) {

			tempFolder.mkdirs();

		}
		
		File tempFile1 = new File(tempFolderPath + "/RMIPWorkflow_zhNative.properties");
		
		File tempFile2 = new File(tempFolderPath + "/RMIPWorkflow_zh.properties");	
		
		File tempFile3 = new File(tempFolderPath + "/RMIPWorkflow.properties");
		
		// 如果文件夹下没有这个文件，则创建，否则直接存入值
		if (!RMIPWorkflow_zhNativeFile.exists()) {

			tempFile1.createNewFile();

		}
		
		if (!RMIPWorkflow_zhFile.exists()) {

			tempFile2.createNewFile();

		}
		
		if (!RMIPWorkflowFile.exists()) {

			tempFile3.createNewFile();

		}
		
		// The same contents are written a second time, to the copies in lib/properties.
		RMIPWorkflow_zhNativeFos = new FileOutputStream(tempFile1);
		
		RMIPWorkflow_zhNativeproperties.store(RMIPWorkflow_zhNativeFos, null);
		
		RMIPWorkflow_zhNativeFos.close();
		
		RMIPWorkflow_zhFos = new FileOutputStream(tempFile2);	
		
		RMIPWorkflow_zhproperties.store(RMIPWorkflow_zhFos, null);
		
		RMIPWorkflow_zhFos.close();
		
		RMIPWorkflowFos = new FileOutputStream(tempFile3);	
		
		RMIPWorkflowproperties.store(RMIPWorkflowFos, null);
		
		RMIPWorkflowFos.close();
		
		// 执行bat文件，路径作为一个参数传入（可含空格），start的第一个带引号参数是窗口标题，先给空标题
		String[] command = { "cmd", "/c", "start", "", projectPath + "/8-Workflow_UpdateConfig.bat" };

	    // The returned Process is cmd itself, whose standard output is drained below until it
	    // ends.
	    Process p = Runtime.getRuntime().exec(command);

		BufferedInputStream inBuff = new BufferedInputStream(p.getInputStream());

		byte[] buffer = new byte[1024 * 512];

		// 休眠100毫秒。
		while (inBuff.read(buffer) != -1) {

			// Sleeps 100 ms after each chunk read; store returns only once cmd's output reaches
			// end of stream.
			Thread.sleep(100);

		}
		
		inBuff.close();
		
	}
}
