/*
 * Collects a pause proposal (a message, a delay picked from a list or typed, and two options) and
 * sends it through the main window. envoyer hands the trimmed texts and both flags to the parent's
 * demandeDePause, then hides the window. Cancelling or closing only hides it, so the same instance
 * is shown again later, and reinit must run before each showing to clear what the previous use
 * left. The components are public so that tests can fill and click them directly.
 */
package galvira.ihm;

import galvira.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Fenetre secondaire qui permet de proposer une pause aux membres du canal.
 * 
 * @see FrameMainWithBehavior#ouvrirFenetreProposerPause()
 */
public class FrameProposerPause extends JFrame {

	private static final long serialVersionUID = -1953086727043911273L;

	/** Quand : "ASAP" ou un delai. */
	private static final String[] DELAIS = { "ASAP", "5 minutes", "10 minutes", "15 minutes", "30 minutes" };

	/**
	 * Receives the request in envoyer and serves as the anchor when the window is positioned.
	 */
	private final FrameMainWithBehavior parent;

	public JTextField fieldMsg;
	public JComboBox<String> comboWhen;
	public JCheckBox checkMandatory;
	public JCheckBox checkCoffe;
	public JButton buttonEnvoyer;
	public JButton buttonAnnuler;

	public FrameProposerPause(FrameMainWithBehavior parent) {
		this.parent = parent;
		initComponents();
	}

	/**
	 * Remet les champs a zero avant chaque affichage.
	 */
	public void reinit() {
		fieldMsg.setText("");
		comboWhen.setSelectedIndex(0);
		// envoyer reads the editor's item, not the selection, so the editor is set explicitly to
		// the selected "ASAP"; a delay typed during an earlier use does not survive.
		comboWhen.getEditor().setItem(comboWhen.getSelectedItem());
		checkMandatory.setSelected(false);
		checkCoffe.setSelected(false);
	}

	/**
	 * Envoie la demande de pause par la fenetre principale, puis cache cette fenetre.
	 */
	public void envoyer() {
		// A typed delay such as "1 heure" is sent exactly as typed, apart from the trim; an empty
		// message is passed on as "".
		parent.demandeDePause(fieldMsg.getText().trim(), comboWhen.getEditor().getItem().toString().trim(),
				checkMandatory.isSelected(), checkCoffe.isSelected());
		// The window is hidden rather than disposed, so the parent can show the same instance
		// again.
		setVisible(false);
	}

	private void initComponents() {
		JLabel labelMsg = new JLabel("Message :");
		JLabel labelWhen = new JLabel("Quand :");
		fieldMsg = new JTextField();
		comboWhen = new JComboBox<String>(DELAIS);
		// Editable, so any other delay can be typed, e.g. "1 heure".
		comboWhen.setEditable(true);
		checkMandatory = new JCheckBox("Pause obligatoire");
		checkCoffe = new JCheckBox("Je paye le caf\u00e9");
		buttonEnvoyer = new JButton("Envoyer", Main.ICON_OK);
		buttonAnnuler = new JButton("Annuler", Main.ICON_CANCEL);

		setTitle("Proposer une pause");
		setIconImage(Main.ICON_APPLI.getImage());
		// Closing the window acts like Annuler: nothing is sent, and the fields stay as they were
		// until the next reinit.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		buttonEnvoyer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				envoyer();
			}
		});
		buttonAnnuler.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelMsg)
					.addComponent(labelWhen))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldMsg, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
					.addComponent(comboWhen, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
			.addComponent(checkMandatory)
			.addComponent(checkCoffe)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addComponent(buttonEnvoyer)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(buttonAnnuler))
		);
		layout.setVerticalGroup(
			layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(labelMsg)
				.addComponent(fieldMsg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(labelWhen)
				.addComponent(comboWhen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addComponent(checkMandatory)
			.addComponent(checkCoffe)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(buttonEnvoyer)
				.addComponent(buttonAnnuler))
		);
		// pack sizes the window from the layout's preferred sizes, so it has to come after both
		// groups are set; the window is then centred over the parent.
		pack();
		setLocationRelativeTo(parent);
	}
}
