package galvira.ihm;

import galvira.Configuration;
import galvira.GroupMember;
import galvira.Main;
import galvira.Statut;
import galvira.handler.Handler;
import galvira.handler.GalviraEvent;
import galvira.handler.GalviraListener;
import galvira.msg.DemandePause;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;

import org.jgroups.Message;

/**
 * Fenetre principale de GalviRa, avec son comportement.
 * Cette classe etend la fenetre de base FrameMain.
 * 
 * Le logiciel GalviRa sert a signaler aux autres membres d'un canal reseau quand et pourquoi 
 * on souhaite faire une pause.
 *
 * @see FrameMain
 */
public class FrameMainWithBehavior extends FrameMain implements GalviraListener {

	private static final long serialVersionUID = -6406127436482885106L;

	/**
	 * Reference vers une configuration.
	 */
	protected Configuration config;

	/**
	 * FrameProposerPause est la fenetre secondaire qui permet de proposer une pause.
	 * 
	 * @see FrameProposerPause
	 */
	protected FrameProposerPause subFrame = null;

	/**
	 * Icone du menu contenant le logo du logiciel se trouvant a cote de l'heure sous windows.
	 *
	 * @see SystemTray
	 */
	protected TrayIcon trayIcon = null;

	/**
	 * Initalisation de la fenetre principale.
	 * 
	 * @param config Configuration prealablement definie
	 */
	public FrameMainWithBehavior(Configuration config) {
		this.config = config;

		// Titre de l'application et redefinition des icones
		setTitle(config.getApplicationName());
		// ICON_PAUSE is the button icon used while the status is Travail, as in
		// changeCurrentStatut.
		buttonAction.setIcon(Main.ICON_PAUSE);
		setIconImage(Main.ICON_APPLI.getImage());

		// Mise a jour du champ du pseudonyme.
		fieldNickname.setText(config.getNickName());

		// Initialisation des comportements, initialisation de la liste des membres.
		initWindowBehavior();
		// This must run before any channel event, because the member events cast the list model to
		// DefaultListModel.
		initListMembers();

		// Mise a jour de tous les champs de la configuration.
		updateConfigFieldsFromConfig();

		// Initialisation de l'icone dans la zone de notification.
		initSystemTrayIcon();

		// The date line is written first and has no leading newline, so it opens the console.
		writeTheDay();
		initFieldsBehavior();
	}

	protected void initFieldsBehavior() {
		fieldMsg.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == '\n') {
					sendTypedMessage();
				}
			}
		});
		fieldNickname.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == '\n') {
					fieldMsg.requestFocus();
				}
			}
		});
		fieldNickname.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Enter in the nickname field moves focus to the message field, so this handler
				// also commits the nickname on Enter.
				changeNickname();
			}
		});
	}

	/**
	 * Cette fonction sert a mettre a jour toute la configuration de l'IHM.
	 */
	protected void updateConfigFieldsFromConfig() {
		configChannelName.setText(config.getChannelName());
		configShowPopupDepart.setSelected(config.isShowTrayPopupDeparts());
		configShowPopupRetours.setSelected(config.isShowTrayPopupRetours());
		configShowPopupDemandes.setSelected(config.isShowTrayPopupDemandes());
		configMinimizeInTray.setSelected(config.isMinimizeInTray());
		configApplicationName.setText(config.getApplicationName());
	}

	/**
	 * Cette fonction sert a demander une pause aux membres du canal, 
	 * puis passe le statut de l'utilisateur en attente de pause.
	 * 
	 * @param msg
	 *            Message contenant les raisons pour lesquelles l'utilisateur aimerait faire une pause.
	 * @param when
	 *            Expression decrivant le temps dans lequel l'utilisateur souhaite faire une pause.
	 * @param mandatory
	 *            Necessité de la pause.
	 * @param coffe
	 *            Permet a celui qui fait la demande de pause de preciser s'il paye le cafe ou non.
	 *            
	 * @see FrameProposerPause
	 */
	public void demandeDePause(String msg, String when, boolean mandatory, boolean coffe) {
		Handler.getInstance().send(new DemandePause(msg, when, mandatory, coffe));
		// The request is sent first, then the status becomes AttenteDePause.
		Handler.getInstance().setMyCurrentStatut(Statut.AttenteDePause);
	}

	/**
	 * Fonction permettant de changer de pseudonyme.
	 */
	public void changeNickname() {
		String nick = fieldNickname.getText().trim();
		// An unchanged nickname sends no notification, but the field is rewritten to drop any
		// surrounding spaces.
		if (nick.equals(config.getNickName())) {
			fieldNickname.setText(config.getNickName());
			return;
		}
		// A nickname must keep at least 3 characters after trimming. For example, " ab " becomes
		// "ab", which is rejected, and the field shows the stored nickname again.
		if (nick.isEmpty() || nick.length() <= 2) {
			fieldNickname.setText(config.getNickName());
			return;
		}
		config.setNickName(nick);
		Handler.getInstance().nicknameChanged();
	}

	/**
	 * Fonction permetant la demande de connexion au canal.
	 *
	 * @return Boolean <b>true</b> si la connexion est etablie et <b>false</b> si une erreur 
	 * est survenue lors de la tentative "d'ouverture" ou de connexion.
	 */
	public boolean initConnection() {
		// Both buttons stay disabled until the CONNECTED event enables them again, so they remain
		// off after a failed open.
		buttonAction.setEnabled(false);
		buttonProposerPause.setEnabled(false);
		Exception ex = Handler.getInstance().open();
		if (ex != null) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.getClass().getSimpleName() + " : " + ex.getMessage(),
					"Erreur de connexion", JOptionPane.ERROR_MESSAGE);
			return false;
		} else
			return true;
	}

	/**
	 * Fonction permetant l'envoie d'un message a tout les utilisateurs du canal.
	 */
	public void sendTypedMessage() {
		if (!Handler.getInstance().isConnected()) {
			writeConsoleLn("La connexion n'est pas établie, impossible d'envoyer un message.", styleError);
			return;
		}
		String txt = fieldMsg.getText();
		// A blank message is not sent, but the field is still cleared.
		if (!txt.trim().isEmpty()) {
			Handler.getInstance().send(txt);
		}
		fieldMsg.setText("");
		fieldMsg.requestFocus();
	}

	/**
	 * Fonction permettant de receptionner les evenements du canal 
	 * (connexion, deconnexion, actions des membres, messages).
	 * 
	 * @param event
	 *            L'evenement recu. ( Ex: statut "Pause" / "Travail", pseudonyme, etc) 
	 * @param data
	 *            Donnees additionnelles contenu dans une variable de type object qui sont lie a l'evenement declenche.
	 */
	public void receivedEvent(GalviraEvent event, Object data) {
		switch (event) {
			case CONNECTED:
				buttonProposerPause.setEnabled(true);
				buttonAction.setEnabled(true);
			break;
			case DISCONNECTED:
				buttonProposerPause.setEnabled(false);
				buttonAction.setEnabled(false);
				// A fresh empty model drops all members at once, and later MEMBER_NEW events fill
				// this new model.
				listMembers.setModel(new DefaultListModel<GroupMember>());
				listMembers.repaint();
			break;
			case MEMBER_NEW: {
				// The model is read when the event is handled, so the queued add applies to that
				// model even if a DISCONNECTED event has since replaced it.
				final DefaultListModel<GroupMember> model = (DefaultListModel<GroupMember>) listMembers.getModel();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						model.addElement((GroupMember) data);
						listMembers.repaint();
					}
				});
			}
				break;
			case MEMBER_JOIN: {
				GroupMember member = (GroupMember) data;
				StringBuilder sb = new StringBuilder();
				sb.append("** ");
				sb.append(member.toString());
				sb.append(" vient d'arriver.");
				writeConsoleTime(sb.toString(), styleArrival);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						listMembers.repaint();
					}
				});
			}
				break;
			case MEMBER_QUIT: {
				final DefaultListModel<GroupMember> model = (DefaultListModel<GroupMember>) listMembers.getModel();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						model.removeElement(data);
						listMembers.repaint();
					}
				});
				GroupMember member = (GroupMember) data;
				StringBuilder sb = new StringBuilder();
				sb.append("** ");
				sb.append(member.toString());
				sb.append(" vient de partir.");
				writeConsoleTime(sb.toString(), styleArrival);
			}
				break;
			case MEMBER_STATUT_CHANGED:
				GroupMember member = (GroupMember) data;
				// Only Travail and Pause are logged. A switch to AttenteDePause just repaints the
				// list, and popups are never shown for one's own status.
				if (member.getStatut().equals(Statut.Travail)) {
					writeConsoleTime("** " + member + " est revenu au travail.", styleEvents);
					if (trayIcon != null && config.isShowTrayPopupRetours() && !Handler.getInstance().isMe(member))
						trayIcon.displayMessage(config.getApplicationName(), member + " est revenu au travail.",
								TrayIcon.MessageType.INFO);
				} else if (member.getStatut().equals(Statut.Pause)) {
					writeConsoleTime("** " + member + " est parti en pause.", styleEvents);
					if (trayIcon != null && config.isShowTrayPopupDeparts() && !Handler.getInstance().isMe(member))
						trayIcon.displayMessage(config.getApplicationName(), member + " vient de partir en pause",
								TrayIcon.MessageType.INFO);
				}
				listMembers.repaint();
			break;
			case MEMBER_NICKNAME_CHANGED:
				// The data here is an array holding the member first and the previous nickname
				// second.
				Object[] datas = (Object[]) data;
				member = (GroupMember) datas[0];
				String lastNickname = (String) datas[1];
				writeConsoleTime("** " + lastNickname + " a changé de pseudo : " + member.getNickName(), styleEvents);
				listMembers.repaint();
			break;
			case MEMBER_DEMANDE_PAUSE:
				// The data here is an array holding the member first and the DemandePause second.
				datas = (Object[]) data;
				DemandePause demande = (DemandePause) datas[1];
				member = (GroupMember) datas[0];
				StringBuilder sb = new StringBuilder();
				sb.append("** ");
				sb.append(member.toString());
				sb.append(" demande une pause ");
				if (demande.isMandatory())
					sb.append("OBLIGATOIRE ");
				// "ASAP" is shown as is. Any other delay gets a "dans " prefix, so "10 minutes"
				// becomes "dans 10 minutes".
				sb.append(demande.getWhen().equals("ASAP") ? "ASAP" : ("dans " + demande.getWhen()));
				if (!demande.getMsg().isEmpty()) {
					sb.append(" : ");
					sb.append(demande.getMsg());
				}
				if (demande.isPayCoffe())
					sb.append(" (Et il paye le café!!)");
				writeConsoleTime(sb.toString(), styleEvents);

				// The popup text omits the OBLIGATOIRE mark and the coffee note that the console
				// line carries.
				if (trayIcon != null && config.isShowTrayPopupDemandes() && !Handler.getInstance().isMe(member)) {
					sb = new StringBuilder();
					sb.append(member.toString());
					sb.append(" demande une pause ");
					sb.append(demande.getWhen().equals("ASAP") ? "ASAP" : ("dans " + demande.getWhen()));
					if (!demande.getMsg().isEmpty()) {
						sb.append(" : ");
						sb.append(demande.getMsg());
					}
					trayIcon.displayMessage(config.getApplicationName(), sb.toString(), TrayIcon.MessageType.INFO);
				}
			break;
			case MESSAGE_RECEIVED:
				Message msg = (Message) data;
				// The sender is looked up by its address, and the payload is expected to be the
				// text sent by sendTypedMessage.
				member = Handler.getInstance().getMemberByAddr(msg.getSrc());
				sb = new StringBuilder();
				sb.append(member.toString());
				sb.append("> ");
				sb.append(msg.getObject());
				writeConsoleTime(sb.toString(), styleMessages);
				// The icon changes only while the window is minimized or hidden, and a click on
				// the tray icon resets it.
				if ((this.getExtendedState() == JFrame.ICONIFIED || !this.isVisible()) && trayIcon != null) {
					trayIcon.setImage(Main.ICON_MESSAGE.getImage());
				}
			break;
			default:
		}
	}

	/**
	 * Permet ecrire un message ainsi que l'heure dans la zone textuelle principale.
	 * 
	 * @param msg
	 *            Le message a ecrire dans la console.
	 * @param style
	 *            Parametre generique de type Style contenant le graphisme du message a afficher (Ex: couleur , police,style ,etc.)
	 *            
	 * @see AttributeSet
	 */
	protected void writeConsoleTime(String msg, Style style) {
		StringBuilder sb = new StringBuilder();
		// Each timed line starts with its own newline, because writeConsoleLn appends none. A time
		// of 9:05 gives "[09:05] " before the message.
		sb.append('\n');
		sb.append('[');
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.HOUR_OF_DAY) < 10)
			sb.append('0');
		sb.append(c.get(Calendar.HOUR_OF_DAY));
		sb.append(':');
		if (c.get(Calendar.MINUTE) < 10)
			sb.append('0');
		sb.append(c.get(Calendar.MINUTE));
		sb.append(']');
		sb.append(' ');
		sb.append(msg);
		// A null style falls back to the default style.
		writeConsoleLn(sb.toString(), style == null ? styleDefault : style);
	}

	/**
	 * Permet d'inserer une ligne de texte avec un style different dans la zone de texte. 
	 *
	 * @param msg
	 *            Le message a ecrire dans la console.
	 * @param style
	 *            Parametre generique de type Style contenant le graphisme du message a afficher (Ex: couleur , police,style ,etc.)
	 * @return une valeur <b>booleen</b> <tt>true</tt> si l'insertion a reussi et <tt>false</tt> en cas d'erreur
	 * 
	 * @see FrameMain#console
	 * @see #writeConsoleTime(String, Style) 
	 */
	protected boolean writeConsoleLn(String msg, Style style) {
		try {
			// Text is appended at the end, and the caret then moves to the end so the pane scrolls
			// to the newest line. Any insertion error only yields false.
			console.insertString(console.getLength(), msg, style);
			txtPane.setCaretPosition(console.getLength());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Permet de definir le modele et le style de la liste des membres affiches dans la fenetre.
	 */
	protected void initListMembers() {
		listMembers.setModel(new DefaultListModel<GroupMember>());
		listMembers.setCellRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				GroupMember member = (GroupMember) value;
				JLabel label = new JLabel(member.toString());
				// An unnamed member always gets the warning icon and gray text, whatever its
				// status.
				if (!member.isNamed())
					label.setIcon(Main.ICON_WARN);
				else
					switch (member.getStatut()) {
						case Travail:
							label.setIcon(Main.ICON_CANCEL);
						break;
						case AttenteDePause:
							label.setIcon(Main.ICON_HELP);
						break;
						case Pause:
							label.setIcon(Main.ICON_OK);
						break;
						default:
							break;
					}
				label.setForeground(member.isNamed() ? Color.BLACK : Color.GRAY);
				label.setBackground(isSelected ? Color.LIGHT_GRAY : Color.WHITE);
				// The tooltip reads "nickname (user@address)".
				label.setToolTipText(member.getNickName() + " (" + member.getUserName() + "@" + member.getAddr() + ")");
				return label;
			}
		});
	}

	/**
	 * Cette fonction introduit et positionne l'icone du logiciel dans la barre des taches.
	 */
	protected void initSystemTrayIcon() {
		if (SystemTray.isSupported()) {
			trayIcon = new TrayIcon(Main.ICON_APPLI.getImage(), config.getApplicationName(), null);
			try {
				SystemTray.getSystemTray().add(trayIcon);
				trayIcon.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The image is compared by reference to the message icon set on receipt of
						// a message. A click restores the normal logo before the window is brought
						// back.
						if (trayIcon.getImage() == Main.ICON_MESSAGE.getImage()) {
							trayIcon.setImage(Main.ICON_APPLI.getImage());
						}
						// The window may be both iconified and hidden when minimizing to the tray,
						// so the state and the visibility are both restored.
						setExtendedState(JFrame.NORMAL);
						setVisible(true);
						toFront();
					}
				});
			} catch (Exception ex) {
				// If the tray refuses the icon, the field is set back to null, and every popup and
				// icon change checks for null first.
				trayIcon = null;
			}
		}
	}

	/**
	 * Cette fonction permet d'ecouter l'etat de la fenetre.
	 */
	protected void initWindowBehavior() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowIconified(WindowEvent e) {
				// The window is hidden only when a tray icon exists, because clicking that icon is
				// what makes it visible again.
				if (trayIcon != null && config.isMinimizeInTray())
					setVisible(false);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				if (trayIcon != null)
					SystemTray.getSystemTray().remove(trayIcon);
			}
		});
	}

	/**
	 * Cette fonction ecrit le jour en cours dans la zone de texte. (exemple: Nous sommes le samedi 1 janvier 2000) 
	 */
	private void writeTheDay() {
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append("Nous sommes le ");
		// Calendar constants are used, so the zero-based month numbering needs no offset. The
		// output reads, for example, "Nous sommes le samedi 1 janvier 2000".
		switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				sb.append("dimanche");
			break;
			case Calendar.MONDAY:
				sb.append("lundi");
			break;
			case Calendar.TUESDAY:
				sb.append("mardi");
			break;
			case Calendar.WEDNESDAY:
				sb.append("mercredi");
			break;
			case Calendar.THURSDAY:
				sb.append("jeudi");
			break;
			case Calendar.FRIDAY:
				sb.append("vendredi");
			break;
			case Calendar.SATURDAY:
				sb.append("samedi");
			break;
			default:
		}
		sb.append(' ');
		sb.append(c.get(Calendar.DAY_OF_MONTH));
		sb.append(' ');
		switch (c.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
				sb.append("janvier");
			break;
			case Calendar.FEBRUARY:
				sb.append("février");
			break;
			case Calendar.MARCH:
				sb.append("mars");
			break;
			case Calendar.APRIL:
				sb.append("avril");
			break;
			case Calendar.MAY:
				sb.append("mai");
			break;
			case Calendar.JUNE:
				sb.append("juin");
			break;
			case Calendar.JULY:
				sb.append("juillet");
			break;
			case Calendar.AUGUST:
				sb.append("août");
			break;
			case Calendar.SEPTEMBER:
				sb.append("septembre");
			break;
			case Calendar.OCTOBER:
				sb.append("octobre");
			break;
			case Calendar.NOVEMBER:
				sb.append("novembre");
			break;
			case Calendar.DECEMBER:
				sb.append("décembre");
			break;
			default:
		}
		sb.append(' ');
		sb.append(c.get(Calendar.YEAR));
		writeConsoleLn(sb.toString(), styleWelcome);
	}

	/**
	 * Cette fonction permet de sauvegarder la configuration de l'application.
	 * 
	 * @return toujours <tt>false</tt>
	 * @see Configuration
	 */
	protected boolean saveConfig() {
		Properties prop = new Properties();
		prop.put("user.nickname", config.getNickName());
		prop.put("channel.name", config.getChannelName());
		// Booleans are stored as the strings "true" and "false".
		prop.put("minimizeintray", config.isMinimizeInTray() + "");
		prop.put("popup.demandes", config.isShowTrayPopupDemandes() + "");
		prop.put("popup.departs", config.isShowTrayPopupDeparts() + "");
		prop.put("popup.retours", config.isShowTrayPopupRetours() + "");
		prop.put("appli.name", config.getApplicationName() + "");
		// The file is written relative to the working directory. A failure is only printed,
		// and false is returned either way.
		try (FileWriter fw = new FileWriter(new File("./" + Main.getPropertiesFilename()))) {
			prop.store(fw, "GalviRa config file");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Cette fonction permet d'enregistrer les logs dans un fichier texte.
	 * 
	 * @see JFileChooser
	 */
	public void saveLogs() {
		// Creer un composant qui permet de choisir un fichier
		File fichier = null;
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(new File("./sauvegarde log.txt"));
		if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			fichier = fileChooser.getSelectedFile();
		}
		// Something la dedans ?
		if (fichier != null) {
			// Le fichier existe deja ?
			if (fichier.exists()) {
				// OK_OPTION equals YES_OPTION, so only "Yes" continues. No, Cancel or closing the
				// dialog keeps the existing file.
				if (JOptionPane.showConfirmDialog(null, "Le fichier existe déja. Remplacer le fichier ?") != JOptionPane.OK_OPTION)
					return;
				fichier.delete();
			}
			// Ok. On sauve.
			try {
				saveLogs(fichier);
				JOptionPane.showMessageDialog(null, "Les logs ont été enregistrés sous :\n" + fichier.getAbsolutePath(),
						"Enregistrement terminé", JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "Impossible d'enregistrer les logs.\n"
						+ ex.getClass().getSimpleName() + " : " + ex.getMessage(), "Erreur d'enregistrement",
						JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Fonction secondaire permettant de sauvagarder les logs.
	 * 
	 * @param file
	 *            L'objet de type File qui doit recevoir les logs.
	 * @throws Exception
	 *             Potentielle erreur qui pourrait intervenir.
	 * 
	 * @see File
	 */
	private void saveLogs(File file) throws Exception {
		FileWriter fw = new FileWriter(file);
		try {
			// Only the plain text is saved, so styles are lost.
			fw.write(txtPane.getText());
		} finally {
			fw.close();
		}
	}

	/**
	 * Fonction permettant l'enregistrement de la configuration de l'utilisateur.
	 * 
	 * @see Configuration
	 */
	public void enregistrerConfiguration() {
		// Check config
		if (!configChannelName.getText().equals(config.getChannelName())) {
			if (configChannelName.getText().trim().isEmpty()) {
				JOptionPane.showMessageDialog(null, "Le nom de channel ne doit pas être vide!",
						"Erreur de configuration", JOptionPane.ERROR_MESSAGE);
				return;
			}
			config.setChannelName(configChannelName.getText().trim());
			// The channel is reopened under the new name, and the remaining settings are saved
			// whatever the outcome.
			initConnection();
		}
		config.setMinimizeInTray(configMinimizeInTray.isSelected());
		config.setShowTrayPopupDemandes(configShowPopupDemandes.isSelected());
		config.setShowTrayPopupDeparts(configShowPopupDepart.isSelected());
		config.setShowTrayPopupRetours(configShowPopupRetours.isSelected());
		config.setApplicationName(configApplicationName.getText().trim());
		setTitle(config.getApplicationName());
		saveConfig();
	}

	/**
	 * Fonction permettant de nettoyer la zone de texte de l'application.
	 */
	public void razConsole() {
		txtPane.setText("");
	}

	/**
	 * Fonction permettant de changer le statut actuel de l'utilisateur.
	 */
	public void changeCurrentStatut() {
		Handler handler = Handler.getInstance();
		// Travail and AttenteDePause both lead to Pause. Any other status leads back to Travail
		// with the pause proposal enabled.
		if (handler.getMyCurrentStatut().equals(Statut.Travail)) {
			buttonAction.setIcon(Main.ICON_PLAY);
			buttonProposerPause.setEnabled(false);
			handler.setMyCurrentStatut(Statut.Pause);
		} else if (handler.getMyCurrentStatut().equals(Statut.AttenteDePause)) {
			buttonAction.setIcon(Main.ICON_PLAY);
			buttonProposerPause.setEnabled(false);
			handler.setMyCurrentStatut(Statut.Pause);
		} else {
			buttonAction.setIcon(Main.ICON_PAUSE);
			buttonProposerPause.setEnabled(true);
			handler.setMyCurrentStatut(Statut.Travail);
		}
	}

	/**
	 * Fonction permettant d'ouvrir en secondaire la fenetre permettant de cree une pause.
	 * 
	 * @see FrameProposerPause
	 */
	public void ouvrirFenetreProposerPause() {
		if (subFrame == null) {
			// The window is created once and reused, and reinit resets its fields before each
			// display.
			subFrame = new FrameProposerPause(this); // on arrive ici seulement
														// si la fenetre n'a
														// encore jamais ete
														// ouverte
		}
		subFrame.reinit();
		subFrame.setVisible(true);
	}

}
