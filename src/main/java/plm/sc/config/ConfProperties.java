/*
 * Keeps the main service settings from properties/conf.properties in one static Properties, loaded
 * once when the class initializes. Getters and setters change only memory. Nothing reaches disk
 * until store() or saveServerRunParam() writes the whole set back.
 */
package plm.sc.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 服务配置：properties/conf.properties
 */
public class ConfProperties {

	private static final String FILE_NAME = "conf.properties";

	// 主服务运行参数的键
	private static final String SERVER_RUN_PARAM = "serverRunParam";

	/**
	 * Runs during class initialization. If the file is missing or unreadable the set starts empty,
	 * so lookups return null instead of failing.
	 */
	private static Properties properties = ConfigConstants.loadProperties(FILE_NAME);

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	/**
	 * @return 主服务运行参数
	 */
	public static String getServerRunParam() {
		return properties.getProperty(SERVER_RUN_PARAM);
	}

	/**
	 * 保存主服务运行参数
	 */
	public static void saveServerRunParam(String value) throws FileNotFoundException, IOException {
		properties.setProperty(SERVER_RUN_PARAM, value);
		// Saves at once and writes the whole set, so any earlier unsaved setProperty changes are
		// persisted along with this value.
		store();
	}

	public static void store() throws FileNotFoundException, IOException {
		// 写到配置文件中
		ConfigConstants.storeProperties(properties, FILE_NAME);
	}
}
