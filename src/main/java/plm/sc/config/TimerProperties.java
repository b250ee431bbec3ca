/*
 * Holds the timer settings from properties/timer.properties in one static Properties loaded at
 * class initialization. Entries can be set or removed in memory. A removed key leaves the file
 * only once store() rewrites it.
 */
package plm.sc.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 定时器配置：properties/timer.properties
 */
public class TimerProperties {

	private static final String FILE_NAME = "timer.properties";

	private static Properties properties = ConfigConstants.loadProperties(FILE_NAME);

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public static void remove(String key) {
		properties.remove(key);
	}

	public static void store() throws FileNotFoundException, IOException, InterruptedException {
		// 写到配置文件中
		ConfigConstants.storeProperties(properties, FILE_NAME);
	}
}
