/*
 * Drives the real application end to end. start writes the properties file, calls Main.main, finds
 * the main window among the open frames, and waits until it is connected and a Peer has joined the
 * same channel. Peer is a plain JGroups member that queues every object the others send and
 * announces its status again after each view change, so the window knows it by name. Tests act on
 * the event dispatch thread through edt, then poll with await, awaitConsole or Peer.next. Modal
 * dialogs are answered by finding their JOptionPane or JFileChooser. The window and the peer are
 * shared by all tests, so each test puts back the status, nickname, channel or connection it
 * changes.
 */
package galvira.ihm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvira.GroupMember;
import galvira.Main;
import galvira.Statut;
import galvira.handler.Handler;
import galvira.msg.ChangementStatut;
import galvira.msg.DemandePause;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The galvira window started by Main, and a plain JChannel peer on the same channel that speaks
 * the same messages. Needs a display (Xvfb).
 */
class GalviraTest {
	/**
	 * The random suffix keeps this run apart from other runs on the same network.
	 */
	static final String CHANNEL = "galvira-test-" + UUID.randomUUID();
	static FrameMainWithBehavior frame;
	static Peer peer;

	/** A member of the channel that is not a galvira window. */
	static class Peer extends ReceiverAdapter {
		final JChannel channel;
		final String nick;
		/**
		 * Filled by the JGroups receiving thread and drained by next; next consumes and drops
		 * messages that do not match.
		 */
		final BlockingQueue<Serializable> received = new LinkedBlockingQueue<>();

		Peer(String nick) throws Exception {
			this.nick = nick;
			channel = new JChannel("galvira/jgroups/udp.xml");
			channel.setReceiver(this);
			channel.connect(CHANNEL);
		}

		@Override
		public void receive(Message m) {
			// The channel also delivers the peer's own broadcasts, so these are skipped and the
			// queue holds only other members' messages.
			if (!m.getSrc().equals(channel.getAddress())) {
				received.add((Serializable) m.getObject());
			}
		}

		/** Like Handler, tells its status again when the view changes. */
		@Override
		public void viewAccepted(View v) {
			// The status goes out on its own thread 500 ms later, not inside the callback; an
			// exception, such as one raised after the channel is closed, is swallowed.
			new Thread(() -> {
				try {
					Thread.sleep(500);
					send(new ChangementStatut(nick, nick, Statut.Travail));
				} catch (Exception e) {
					// closed
				}
			}).start();
		}

		void send(Serializable data) throws Exception {
			// A null destination sends the object to every member of the channel.
			channel.send(null, null, data);
		}

		/** The next message of that type from the window, or null after 10 s. */
		<T> T next(Class<T> type) throws InterruptedException {
			return next(type, t -> true);
		}

		/** The next message of that type from the window that matches, or null after 10 s. */
		<T> T next(Class<T> type, Predicate<T> matching) throws InterruptedException {
			// The deadline is fixed once, and each poll waits only for the time left. For example,
			// if a non-matching message arrives at 3 s, the next poll waits 7 s. Unrelated traffic
			// therefore never stretches the total beyond 10 s.
			long end = System.currentTimeMillis() + 10000;
			for (Serializable s; (s = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
				if (type.isInstance(s) && matching.test(type.cast(s))) {
					return type.cast(s);
				}
			}
			return null;
		}

		/** Waits for the window to tell that status. */
		void awaitStatus(Statut statut) throws InterruptedException {
			// Status messages with other values are consumed and dropped on the way.
			assertNotNull(next(ChangementStatut.class, c -> c.getStatut() == statut));
		}
	}

	@BeforeAll
	static void start() throws Exception {
		Properties prop = new Properties();
		prop.put("channel.name", CHANNEL);
		prop.put("appli.name", "Pause test");
		prop.put("user.nickname", "testeur");
		prop.put("minimizeintray", "false");
		prop.put("popup.demandes", "true");
		prop.put("popup.departs", "false");
		prop.put("popup.retours", "true");
		// Overwrites the file that Main reads at startup, so it has to be written before
		// Main.main.
		try (FileWriter w = new FileWriter(Main.getPropertiesFilename())) {
			prop.store(w, null);
		}
		Main.main(new String[0]);
		// If several frames matched, the last one found would be kept.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof FrameMainWithBehavior) {
				frame = (FrameMainWithBehavior) f;
			}
		}
		// The action button is disabled while there is no connection, so its being enabled marks
		// the window as ready.
		await(() -> Handler.getInstance().isConnected() && frame.buttonAction.isEnabled());
		peer = new Peer("pair");
		// The peer is only created after the window is connected; the arrival line proves the
		// window has seen it before any test runs.
		await(() -> frame.txtPane.getText().contains("** pair vient d'arriver."));
	}

	@AfterAll
	static void end() throws Exception {
		peer.channel.close();
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// 200 checks 50 ms apart give about 10 s. The final assert tests the condition once more,
		// so a timeout ends in an assertion failure.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void awaitConsole(String text) throws InterruptedException {
		await(() -> frame.txtPane.getText().contains(text));
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The modal dialog that a click opened, once it shows. */
	static JDialog dialog() throws InterruptedException {
		// A one-element array lets the lambda store its result. If several dialogs are showing,
		// the last one in the window list wins.
		JDialog[] found = new JDialog[1];
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					found[0] = (JDialog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Container c, Class<T> type) {
		// Depth-first in component order: returns the first match, or null if the subtree has
		// none.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return (T) child;
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Answers the option pane of the showing dialog, then waits for it to close. */
	static void answer(Object value) throws Exception {
		JDialog d = dialog();
		JOptionPane pane = find(d, JOptionPane.class);
		// Setting the value on the option pane closes the dialog just as a click on that button
		// would.
		edt(() -> pane.setValue(value));
		await(() -> !d.isShowing());
	}

	/** Types the text and Enter in the field, as its key listeners see it. */
	static void enter(JTextField field, String text) throws Exception {
		edt(() -> {
			field.setText(text);
			// Typed events carry the character, not a key code, hence VK_UNDEFINED with '\n'. The
			// listeners are called directly, so the work finishes inside invokeAndWait.
			KeyEvent e = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n');
			for (KeyListener l : field.getKeyListeners()) {
				l.keyTyped(e);
			}
		});
	}

	/** Types the nickname, and focus leaves the field. */
	static void nickname(String text) throws Exception {
		edt(() -> {
			frame.fieldNickname.setText(text);
			// focusLost is called directly, so the field does not need to hold the focus first.
			FocusEvent e = new FocusEvent(frame.fieldNickname, FocusEvent.FOCUS_LOST);
			for (FocusListener l : frame.fieldNickname.getFocusListeners()) {
				l.focusLost(e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	static GroupMember member(String name) {
		DefaultListModel<GroupMember> model = (DefaultListModel<GroupMember>) frame.listMembers.getModel();
		for (int i = 0; i < model.size(); i++) {
			// Matches on toString, the text shown in the list.
			if (name.equals(model.get(i).toString())) {
				return model.get(i);
			}
		}
		return null;
	}

	@BeforeEach
	void forgetEarlierMessages() {
		// Otherwise a status message left over from an earlier test could satisfy next.
		peer.received.clear();
	}

	@Test
	void startReadsThePropertiesFileAndConnects() {
		assertEquals("Pause test", frame.getTitle());
		assertEquals("testeur", frame.fieldNickname.getText());
		assertFalse(frame.configShowPopupDepart.isSelected());
		assertEquals(CHANNEL, Handler.getInstance().getJChannel().getClusterName());
	}

	@Test
	void membersArriveAreNamedAndLeave() throws Exception {
		Peer visitor = new Peer("visiteur");
		awaitConsole("** visiteur vient d'arriver.");
		// The visitor only makes itself known through the status it sends after its view change,
		// so counting as named waits for that message.
		await(() -> member("visiteur") != null && member("visiteur").isNamed());
		visitor.channel.close();
		awaitConsole("** visiteur vient de partir.");
		await(() -> member("visiteur") == null);
	}

	@Test
	void chatSendsTypedTextAndWritesReceivedLines() throws Exception {
		enter(frame.fieldMsg, "salut le groupe");
		assertEquals("salut le groupe", peer.next(String.class));
		awaitConsole("] testeur> salut le groupe");
		assertEquals("", frame.fieldMsg.getText());

		peer.send("coucou");
		// (?s) lets .* cross line ends; the window writes a [hh:mm] time before the nickname.
		await(() -> frame.txtPane.getText().matches("(?s).*\\[\\d\\d:\\d\\d\\] pair> coucou.*"));

		// A blank message is not sent, but the field is cleared.
		enter(frame.fieldMsg, "   ");
		edt(() -> frame.buttonSendMsg.doClick());
		// Once the peer's own line shows, the window has had time to send anything; the queue must
		// then stay empty for 500 ms.
		peer.send("fin");
		awaitConsole("pair> fin");
		assertNull(peer.received.poll(500, TimeUnit.MILLISECONDS));
		assertEquals("", frame.fieldMsg.getText());
	}

	@Test
	void statusGoesToPauseAndBackAndOthersAreShown() throws Exception {
		edt(() -> frame.buttonAction.doClick());
		peer.awaitStatus(Statut.Pause);
		// In Pause, the action button shows the play icon and proposing a pause is disabled.
		assertSame(Main.ICON_PLAY, frame.buttonAction.getIcon());
		assertFalse(frame.buttonProposerPause.isEnabled());
		edt(() -> frame.buttonAction.doClick());
		peer.awaitStatus(Statut.Travail);
		assertTrue(frame.buttonProposerPause.isEnabled());

		peer.send(new ChangementStatut("pair", "pair", Statut.Pause));
		awaitConsole("** pair est parti en pause.");
		// The member is drawn through the list's own renderer, so the icon checked is the one a
		// user sees for a member in pause.
		JLabel label = (JLabel) frame.listMembers.getCellRenderer()
				.getListCellRendererComponent(frame.listMembers, member("pair"), 0, false, false);
		assertSame(Main.ICON_OK, label.getIcon());
		peer.send(new ChangementStatut("pair", "pair", Statut.Travail));
		awaitConsole("** pair est revenu au travail.");
	}

	@Test
	void pauseRequestIsBroadcastAndWritten() throws Exception {
		edt(() -> frame.buttonProposerPause.doClick());
		// The main window keeps a single FrameProposerPause, the one the button shows.
		FrameProposerPause sub = frame.subFrame;
		assertTrue(sub.isVisible());
		edt(() -> {
			sub.fieldMsg.setText("fatigue");
			// The delay goes into the editor, as a typed value would, because envoyer reads the
			// editor.
			sub.comboWhen.getEditor().setItem("10 minutes");
			sub.checkMandatory.setSelected(true);
			sub.buttonEnvoyer.doClick();
		});
		DemandePause demande = peer.next(DemandePause.class);
		assertEquals("fatigue", demande.getMsg());
		assertEquals("10 minutes", demande.getWhen());
		assertTrue(demande.isMandatory());
		assertFalse(demande.isPayCoffe());
		assertFalse(sub.isVisible());
		// Once a pause is proposed, the window's own status becomes AttenteDePause.
		peer.awaitStatus(Statut.AttenteDePause);
		awaitConsole("** testeur demande une pause OBLIGATOIRE dans 10 minutes : fatigue");

		// Reopened with its fields reset; cancel sends nothing.
		edt(() -> frame.buttonProposerPause.doClick());
		// Reopening shows the reset fields, not the values sent just before.
		assertEquals("ASAP", sub.comboWhen.getEditor().getItem());
		assertFalse(sub.checkMandatory.isSelected());
		edt(() -> sub.buttonAnnuler.doClick());
		assertFalse(sub.isVisible());

		// An empty message with the coffee flag: the expected line has no ": message" part, only
		// the coffee note.
		peer.send(new DemandePause("", "ASAP", false, true));
		awaitConsole("** pair demande une pause ASAP (Et il paye le café!!)");

		// Two clicks bring the window's status back to Travail for the tests that follow.
		edt(() -> frame.buttonAction.doClick());
		edt(() -> frame.buttonAction.doClick());
		assertEquals(Statut.Travail, Handler.getInstance().getMyCurrentStatut());
	}

	@Test
	void nicknameIsCommittedOnFocusLostAndRefusedUnderThreeCharacters() throws Exception {
		// " ab " trims to 2 characters and is refused: both the field and the configuration keep
		// the old nickname.
		nickname(" ab ");
		assertEquals("testeur", frame.fieldNickname.getText());
		assertEquals("testeur", frame.config.getNickName());

		nickname("nouveau");
		assertNotNull(peer.next(ChangementStatut.class, c -> c.getNickname().equals("nouveau")));
		// Puts back the original nickname; the console line names the old nickname first, then the
		// new one.
		nickname("testeur");
		awaitConsole("** nouveau a changé de pseudo : testeur");

		// The name "pair" stays the same and only the nickname changes, so the window reports a
		// nickname change for the same member.
		peer.send(new ChangementStatut("pair", "paire", Statut.Travail));
		awaitConsole("** pair a changé de pseudo : paire");
		peer.send(new ChangementStatut("pair", "pair", Statut.Travail));
		awaitConsole("** paire a changé de pseudo : pair");
	}

	@Test
	void configurationIsSavedAndANewChannelReconnects() throws Exception {
		// An empty channel name is refused.
		edt(() -> frame.configChannelName.setText(" "));
		// invokeLater rather than edt, because the click opens a modal dialog, and invokeAndWait
		// would block until someone answered it.
		SwingUtilities.invokeLater(() -> frame.buttonAppliquerConfig.doClick());
		answer(JOptionPane.OK_OPTION);
		// The blank name was refused, so the configuration keeps the old channel.
		assertEquals(CHANNEL, frame.config.getChannelName());

		edt(() -> {
			frame.configChannelName.setText(CHANNEL + "-2");
			frame.configApplicationName.setText("Autre titre");
			frame.configShowPopupRetours.setSelected(false);
			frame.buttonAppliquerConfig.doClick();
		});
		assertEquals("Autre titre", frame.getTitle());
		// Applying reconnects at once, before the click returns on the event thread.
		assertEquals(CHANNEL + "-2", Handler.getInstance().getJChannel().getClusterName());
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(Main.getPropertiesFilename())) {
			saved.load(in);
		}
		assertEquals(CHANNEL + "-2", saved.getProperty("channel.name"));
		assertEquals("Autre titre", saved.getProperty("appli.name"));
		assertEquals("false", saved.getProperty("popup.retours"));

		edt(() -> {
			frame.configChannelName.setText(CHANNEL);
			frame.configApplicationName.setText("Pause test");
			frame.buttonAppliquerConfig.doClick();
		});
		// After reconnecting to the original channel, the peer names itself again through its
		// view-change status.
		await(() -> member("pair") != null && member("pair").isNamed());
	}

	@Test
	void withoutConnectionSendingWritesAnErrorLine() throws Exception {
		edt(() -> Handler.getInstance().close());
		assertFalse(Handler.getInstance().isConnected());
		// Kept so that the working stack can be put back at the end.
		String stack = frame.config.getJgroupsConfig();
		frame.config.setJgroupsConfig("no/such/stack.xml");
		// Queued with invokeLater because the failed connection shows a modal error dialog, which
		// answer then closes.
		SwingUtilities.invokeLater(() -> frame.initConnection());
		answer(JOptionPane.OK_OPTION);
		assertFalse(Handler.getInstance().isConnected());
		assertFalse(frame.buttonAction.isEnabled());
		// Without a connection, the message is not sent; an error line appears in the console
		// instead.
		enter(frame.fieldMsg, "perdu");
		awaitConsole("La connexion n'est pas établie, impossible d'envoyer un message.");

		frame.config.setJgroupsConfig(stack);
		edt(() -> frame.initConnection());
		await(() -> frame.buttonAction.isEnabled() && member("pair") != null && member("pair").isNamed());
	}

	@Test
	void consoleIsClearedAndSavedWithOverwriteConfirmation() throws Exception {
		File file = File.createTempFile("console", ".txt");
		// createTempFile followed by delete gives a unique path with no file there, so the first
		// save asks no overwrite question.
		file.delete();
		peer.send("a garder");
		awaitConsole("pair> a garder");
		save(file);
		// Closes the message dialog that the save shows.
		answer(JOptionPane.OK_OPTION);
		assertTrue(Files.readString(file.toPath()).contains("pair> a garder"));

		// An existing file is kept unless the user says yes.
		Files.writeString(file.toPath(), "ancien");
		save(file);
		// Declining the overwrite leaves the old content in place.
		answer(JOptionPane.NO_OPTION);
		assertEquals("ancien", Files.readString(file.toPath()));
		save(file);
		// YES confirms the overwrite, then OK closes the message that follows the save.
		answer(JOptionPane.YES_OPTION);
		answer(JOptionPane.OK_OPTION);
		assertTrue(Files.readString(file.toPath()).contains("pair> a garder"));
		file.delete();

		edt(() -> frame.buttonRaz.doClick());
		// buttonRaz empties the console.
		assertEquals("", frame.txtPane.getText());
	}

	/** Clicks the save button and picks the file in the chooser. */
	static void save(File file) throws Exception {
		// Queued with invokeLater because the chooser dialog is modal.
		SwingUtilities.invokeLater(() -> frame.buttonSaveLog.doClick());
		JDialog d = dialog();
		JFileChooser chooser = find(d, JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(file);
			// approveSelection acts as the chooser's approve button, with the file already
			// selected.
			chooser.approveSelection();
		});
		await(() -> !d.isShowing());
	}
}
