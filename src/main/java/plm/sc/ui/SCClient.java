/*
 * Starts the application: main opens a window that exits the program on close, sized and
 * positioned from the screen size, holding the shared SCPanel returned by start.
 */
package plm.sc.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 程序启动类
 * 
 */
public class SCClient {
	
	private static SCClient scClient = null;
	
	private SCClient(){
		
	}
	
	public static SCClient getInstance(){
		if(scClient == null){
			scClient = new SCClient();
		}
		return scClient;
	}
	
	/**
	 * 客户端启动Panel
	 * @return
	 */
	public JPanel start(){
		return SCPanel.getInstance();
	}
	
	public static void main(String[] args) {
		// 屏幕分辨率大小
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("系统配置");
		// Offsets of a quarter and a size of half the screen centre the window, e.g. 960x540 at
		// (480, 270) on a 1920x1080 screen.
		frame.setBounds(d.width / 4, d.height / 4, d.width / 2, d.height / 2);
		frame.add(getInstance().start());
		frame.setVisible(true);
	}

}
