/*
 * Appends timestamped entries to log.txt in the properties folder under the project path through a
 * singleton created on first use. Each addLog call opens the file in append mode, writes a line
 * with the time and a colon, then the message on the next line, and closes the file, so no handle
 * stays open between calls.
 */
package plm.sc.config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Logger {

	private static Logger logger = null;
	
	private String projectPath;
	
	private String filePath;
	
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private File file;
	
	private Logger() {
		
		projectPath = ConfigConstants.getProjectPath();
		
		filePath = projectPath + "/properties/log.txt";
		
		file = new File(filePath);
		
	}
	
	public static Logger getInstance() {
		
		if (logger == null) {
			
			logger = new Logger();
		}
		
		return logger;
	}
	
	/**
	 * @param str
	 * @throws IOException 
	 * 写入行
	 */
	public void addLog(String str) throws IOException {
		
		// With append set to true, existing entries are kept, and the file is created if it does
		// not exist.
		FileWriter writer = new FileWriter(file, true);
		
		BufferedWriter bw = new BufferedWriter(writer);
		
		bw.write(df.format(Calendar.getInstance().getTime()) + ": ");
		
		bw.newLine();
		
		bw.write(str);
		
		bw.newLine();
		
		bw.flush();
		
		bw.close();
		
	}
		
}
