/*
 * Resolves configuration files against the properties folder of the process working directory and
 * reads or writes them as Properties for the per-file configuration classes in this package.
 */
package plm.sc.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 配置常量
 */
public class ConfigConstants {

	/**
	 * @return 项目路径：含properties文件夹的目录，即工作目录
	 */
	public static String getProjectPath() {
		// Depends on where the JVM was launched, so starting from another directory points every
		// configuration file elsewhere.
		return System.getProperty("user.dir");
	}

	/**
	 * @param fileName properties文件夹下的文件名
	 * @return 读取的配置，文件不存在时为空
	 */
	static Properties loadProperties(String fileName) {
		Properties properties = new Properties();
		File file = new File(getProjectPath() + "/properties/" + fileName);
		try {
			InputStream in = new FileInputStream(file);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			// A read failure is only printed. The caller gets whatever was loaded before the
			// failure, which is an empty set when the file is missing.
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * 写回properties文件夹下的配置文件
	 */
	static void storeProperties(Properties properties, String fileName)
			throws FileNotFoundException, IOException {
		OutputStream out = new FileOutputStream(getProjectPath() + "/properties/" + fileName);
		// Rewrites the whole file with a timestamp comment line at the top. Comments and key order
		// from the old file are not kept.
		properties.store(out, null);
		out.close();
	}
}
