/*
 * Program entry point. It builds the configuration and overlays settings from a properties file in
 * the working directory. It then shows the main window and, once that window opens, wires the
 * Handler singleton to it and starts the connection. It also holds the shared icon constants
 * loaded from classpath resources.
 */
package galvira;

import galvira.handler.Handler;
import galvira.ihm.FrameMainWithBehavior;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class Main {

	public static void main(String[] args) {
		// Disable bold fonts in the Metal look and feel
		UIManager.put("swing.boldMetal", Boolean.FALSE);

		// Application properties
		final Configuration config = new Configuration();

		// Load properties from file
		Properties prop = new Properties();
		// The file name comes from the jar location. Any failure here is swallowed, including a
		// missing file or a missing flag key, and every setting not yet applied keeps its default.
		try (FileReader reader = new FileReader(new File("./"+getPropertiesFilename()))) {
			prop.load(reader);
			// The file is applied only when it defines channel.name; the other keys are then read
			// without checks.
			if (prop.getProperty("channel.name")!=null) {
				config.setApplicationName(prop.getProperty("appli.name"));
				config.setNickName(prop.getProperty("user.nickname"));
				config.setChannelName(prop.getProperty("channel.name"));
				// A flag is true only for the exact text true.
				config.setMinimizeInTray(prop.getProperty("minimizeintray").equals("true"));
				config.setShowTrayPopupDemandes(prop.getProperty("popup.demandes").equals("true"));
				config.setShowTrayPopupDeparts(prop.getProperty("popup.departs").equals("true"));
				config.setShowTrayPopupRetours(prop.getProperty("popup.retours").equals("true"));
			}
		} catch (Exception e) {}

		final FrameMainWithBehavior frame = new FrameMainWithBehavior(config);
		// Handler setup waits for windowOpened. The frame is therefore registered as a listener,
		// and the connection started, only once the window is shown.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				Handler handler = Handler.getInstance();
				handler.setConfig(config);
				handler.addListener(frame);
				frame.initConnection();
			}
		});
		frame.setVisible(true);

	}
	
	/**
	 * Obtenir le nom du fichier de propriétés
	 * @return nom du fichier de propriétés
	 */
	public static String getPropertiesFilename() {
		// A code source named galvira.jar gives galvira.galvira.jar.properties. A null jar file
		// makes this throw, and main's catch absorbs it.
		return "galvira."+getJarFile().getName() +".properties";
	}
	/**
	 * Get Current Jar filename
	 * @return filename of current jar
	 */
	public static File getJarFile() {
		try {
			// Resolves the code source location, either the jar or a class directory, to a File;
			// any failure yields null.
			return new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	    } catch (Throwable t) {
	        // Ignore
	        return null;
	    }
	}	
	
	// Common icons
	public static final ImageIcon ICON_OK = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/accept.png"));
	public static final ImageIcon ICON_CANCEL = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/cancel.png"));
	public static final ImageIcon ICON_HELP = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/help.png"));
	public static final ImageIcon ICON_WARN = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/warning.png"));
	public static final ImageIcon ICON_APPLI = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/appli.png"));
	public static final ImageIcon ICON_PLAY = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/play.gif"));
	public static final ImageIcon ICON_PAUSE = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/pause.gif"));
	public static final ImageIcon ICON_RAZ = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/raz.png"));
	public static final ImageIcon ICON_MESSAGE = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/message.png"));
	public static final ImageIcon ICON_SAVE = new ImageIcon(Main.class.getResource("/galvira/ihm/icons/disk.png"));
}
