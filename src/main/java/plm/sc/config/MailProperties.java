/*
 * Holds the mail settings from properties/mail.properties in one static Properties loaded at class
 * initialization. setProperty changes only memory until store() rewrites the whole file.
 */
package plm.sc.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 邮件系统配置：properties/mail.properties
 */
public class MailProperties {

	private static final String FILE_NAME = "mail.properties";

	private static Properties properties = ConfigConstants.loadProperties(FILE_NAME);

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public static void store() throws FileNotFoundException, IOException {
		// 写到配置文件中
		ConfigConstants.storeProperties(properties, FILE_NAME);
	}
}
