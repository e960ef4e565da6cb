/*
 * Mutable settings bean shared by Main, the main frame and Handler. Main fills it from the
 * properties file before the window opens. Handler reads the user name, nickname, JGroups stack
 * path and channel name from it when it connects or broadcasts a status. User name and nickname
 * both default to the user.name system property, or to null if that property is unset.
 */
package galvira;

/**
 * Bean de configuration de l'application
 * 
 */
public class Configuration {

	/** Nom de l'utilisateur */
	private String userName = System.getProperty("user.name", null);

	/** Configuration pour la connexion JGroups */
	private String jgroupsConfig = "galvira/jgroups/udp.xml";

	/** Nom du canal auquel se connecter */
	private String channelName = "Default GalviRa channel";

	/** Nom de l'application */
	private String applicationName = "Haveu Break";

	/** Affichage des demandes */
	private boolean showTrayPopupDemandes = true;
	
	/** Affichage des départs */
	private boolean showTrayPopupDeparts = true;

	/** Affichage des retours*/
	private boolean showTrayPopupRetours = true;
	
	/** Minimisation dans la TrayIcon */
	private boolean minimizeInTray = true;
	
	/** Nom pour l'affichage */
	private String nickName = System.getProperty("user.name", null);

	
	public String getChannelName() {
		return channelName;
	}
	
	/**
	 * Handler.open connects to this name, so a change only takes effect on the next open.
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}	
	
	public boolean isMinimizeInTray() {
		return minimizeInTray;
	}

	public void setMinimizeInTray(boolean minimizeInTray) {
		this.minimizeInTray = minimizeInTray;
	}		

	public String getJgroupsConfig() {
		return jgroupsConfig;
	}

	/**
	 * Handler.open passes this path unchanged to the JChannel constructor, so it names the
	 * protocol stack file to load.
	 */
	public void setJgroupsConfig(String jgroupsConfig) {
		this.jgroupsConfig = jgroupsConfig;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isShowTrayPopupDemandes() {
		return showTrayPopupDemandes;
	}

	public void setShowTrayPopupDemandes(boolean showTrayPopupDemandes) {
		this.showTrayPopupDemandes = showTrayPopupDemandes;
	}
	
	public boolean isShowTrayPopupDeparts() {
		return showTrayPopupDeparts;
	}

	public void setShowTrayPopupDeparts(boolean showTrayPopupDeparts) {
		this.showTrayPopupDeparts = showTrayPopupDeparts;
	}	
	
	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Each status broadcast from Handler carries this nickname, and Handler.nicknameChanged
	 * resends it after a change.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isShowTrayPopupRetours() {
		return showTrayPopupRetours;
	}

	public void setShowTrayPopupRetours(boolean showTrayPopupRetours) {
		this.showTrayPopupRetours = showTrayPopupRetours;
	}		
}
