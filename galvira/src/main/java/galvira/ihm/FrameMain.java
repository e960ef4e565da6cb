/*
 * Builds the main window of a group messaging client centred on breaks. It has a tab with a member
 * list, a read-only styled console and a message bar, a configuration tab, and a top row with a
 * status button, a proposal button and a nickname field. The constructor must lay out every widget
 * before the console pane is created, because the console goes into a panel that the layout step
 * creates. Each button's listener forwards to a private handler that calls one of six abstract
 * methods. A subclass supplies all the behaviour, while this class owns only the widgets, the text
 * styles and the shared console document.
 */
package galvira.ihm;

import galvira.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Abstract window base: it cannot be instantiated directly, and a concrete subclass must implement
 * the six abstract actions that the buttons trigger.
 */
public abstract class FrameMain extends JFrame 
{
	/**
	 * JFrame is Serializable, so a fixed ID keeps the serialized form stable across recompilations
	 * instead of letting the JVM compute one from the class shape.
	 */
	private static final long serialVersionUID = 5765503711977144821L;



	//-------------------------------------
    //----------- Attributs ---------------
    //-------------------------------------
    protected JTextPane     txtPane         =   null;
    /**
     * Styled document behind txtPane, assigned in initConsole; console output is inserted here
     * with one of the styles below rather than typed into the read-only pane.
     */
    protected StyledDocument console        =   null; 

    /**
     * The pane's built-in "default" style, used as the parent of every other style so that they
     * inherit its font and size and override only colour or slant.
     */
    protected Style styleDefault            =   null;
    /**
     * Grey text, for welcome output.
     */
    protected Style styleWelcome            =   null;
    /**
     * Black text, for messages.
     */
    protected Style styleMessages           =   null;
    /**
     * Blue text, for events.
     */
    protected Style styleEvents             =   null;
    /**
     * Red text, for errors.
     */
    protected Style styleError              =   null;
    /**
     * Orange italic text, for arrivals.
     */
    protected Style styleArrival            =   null;

    //-------------------------------------
    //----------- Éléments de l'ihm -------
    //-------------------------------------
    public JButton buttonAction;
    /**
     * Widgets that callers may need to read or toggle are public, while the purely structural
     * panels and labels stay private to this class.
     */
    public JButton buttonAppliquerConfig;
    public JButton buttonProposerPause;
    public JButton buttonRaz;
    public JButton buttonSaveLog;
    public JButton buttonSendMsg;
    public JTextField configApplicationName;
    public JTextField configChannelName;
    public JCheckBox configMinimizeInTray;
    public JCheckBox configShowPopupDemandes;
    public JCheckBox configShowPopupDepart;
    public JCheckBox configShowPopupRetours;
    public JTextField fieldMsg;
    public JTextField fieldNickname;
    /**
     * Labels and panels that only hold layout; nothing outside this class touches them after
     * initComponents.
     */
    private JLabel labelChannelName;
    private JLabel labelVersion;
    private JLabel labelApplicationName;
    private JPanel panelInfobulles;
    private JPanel panelMain;
    private JPanel panelGroupe;
    private JPanel panelConfiguration;
    private JScrollPane scrollListMembers;
    private JTabbedPane tabbedPane;
    /**
     * The raw JList type leaves the element type unchecked, so whatever code fills the member list
     * decides what the entries are.
     */
    public JList listMembers;
    /**
     * Public container with a BorderLayout; initConsole places the console's scroll pane in its
     * centre, and the layout in initComponents sizes it.
     */
    public JPanel panelFieldConsole;


    //-------------------------------------
    //----------- Constructeur ------------
    //-------------------------------------
    public FrameMain()
    {
        // Must run first: it creates panelFieldConsole, and initConsole adds the console to that
        // panel, so swapping the two calls would throw a NullPointerException.
        initComponents();    
        // Runs after the layout, so the console pane is added to an already positioned panel; the
        // styles are ready before any subclass code can write to the console.
        initConsole();       

        
        
    }


    //-------------------------------------
    //----------- Les méthodes privées ----
    //-------------------------------------
    private void initConsole()
    {
        // A non-editable pane still displays and lets users select text, but only programmatic
        // inserts into the document change what it shows.
        txtPane = new JTextPane();
        txtPane.setEditable(false);
        
        // Every new JTextPane already has a style registered under this name, and it becomes the
        // parent passed to each addStyle call below.
        styleDefault            =   txtPane.getStyle("default");

        styleWelcome            =   txtPane.addStyle("welcome", styleDefault);
        StyleConstants.setForeground(styleWelcome, Color.GRAY);

        styleMessages           =   txtPane.addStyle("messages", styleDefault);
        StyleConstants.setForeground(styleMessages, Color.BLACK);

        styleEvents             =   txtPane.addStyle("events", styleDefault);
        StyleConstants.setForeground(styleEvents, Color.BLUE);

        styleError              =   txtPane.addStyle("error", styleDefault);
        StyleConstants.setForeground(styleError, Color.RED);

        // Arrivals are set apart from plain events by colour and italics, and they still inherit
        // font and size from the default style.
        styleArrival              =   txtPane.addStyle("error", styleDefault);
        StyleConstants.setForeground(styleArrival, Color.ORANGE);
        StyleConstants.setItalic(styleArrival, true);
        
        // Fetched once and kept, so subclasses can insert strings with a style, for example
        // console.insertString(console.getLength(), text, styleEvents) appends at the end.
        console = txtPane.getStyledDocument();

        // The scroll pane goes into the BorderLayout with no constraint, which BorderLayout treats
        // as CENTER, so the console fills the whole panel.
        this.panelFieldConsole.add(new JScrollPane(txtPane));

    }

    /**
     * Creates every widget, wires the button listeners, and nests the GroupLayouts (the group tab,
     * the configuration tab, the main panel and then the content pane) before sizing and centring
     * the frame.
     */
    private void initComponents() {

        panelMain = new JPanel();
        tabbedPane = new JTabbedPane();
        panelGroupe = new JPanel();
        scrollListMembers = new JScrollPane();
        listMembers = new JList<>();
        fieldMsg = new JTextField();
        buttonSendMsg = new JButton();
        panelFieldConsole = new JPanel();
        buttonRaz = new JButton();
        buttonSaveLog = new JButton();
        panelConfiguration = new JPanel();
        labelChannelName = new JLabel();
        configChannelName = new JTextField();
        configMinimizeInTray = new JCheckBox();
        buttonAppliquerConfig = new JButton();
        panelInfobulles = new JPanel();
        configShowPopupDemandes = new JCheckBox();
        configShowPopupDepart = new JCheckBox();
        configShowPopupRetours = new JCheckBox();
        labelVersion = new JLabel();
        labelApplicationName = new JLabel();
        configApplicationName = new JTextField();
        buttonProposerPause = new JButton();
        buttonAction = new JButton();
        fieldNickname = new JTextField();

        // Closing the window ends the whole JVM, whatever a subclass was doing.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Have a break!");

        panelMain.setBackground(Color.WHITE);

        panelGroupe.setBackground(Color.WHITE);

        // The member list is shown inside a scroll pane, so a long list scrolls instead of
        // stretching the panel.
        scrollListMembers.setViewportView(listMembers);

        buttonSendMsg.setIcon(Main.ICON_MESSAGE);
        buttonSendMsg.setToolTipText("Envoyer un message");
        // The anonymous listener only forwards to the private handler, which in turn calls the
        // abstract sendTypedMessage.
        buttonSendMsg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonSendMsgActionPerformed(evt);
            }
        });

        panelFieldConsole.setBackground(Color.WHITE);
        // The BorderLayout is set here so that the scroll pane added later in initConsole is
        // stretched to fill the panel.
        panelFieldConsole.setLayout(new BorderLayout());

        buttonRaz.setIcon(Main.ICON_RAZ);
        buttonRaz.setToolTipText("Nettoyer la console");
        buttonRaz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonRazActionPerformed(evt);
            }
        });

        buttonSaveLog.setIcon(Main.ICON_SAVE);
        buttonSaveLog.setToolTipText("Enregistrer le contenu de la console");
        buttonSaveLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonSaveLogActionPerformed(evt);
            }
        });

        GroupLayout panelGroupeLayout = new GroupLayout(panelGroupe);
        panelGroupe.setLayout(panelGroupeLayout);
        // Horizontally, the member list keeps a fixed width of 143 on the left, and the column
        // beside it stretches. The console and the message field grow with the window, while the
        // three icon buttons keep fixed widths of 31, 35 and 32.
        panelGroupeLayout.setHorizontalGroup(
            panelGroupeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelGroupeLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollListMembers, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelGroupeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panelFieldConsole, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
                    .addGroup(panelGroupeLayout.createSequentialGroup()
                        .addComponent(fieldMsg, GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonSendMsg, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonRaz, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonSaveLog, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, the member list spans the full height (287 preferred). The console takes 256
        // and grows, and below it sits one row with the field and the three buttons, each button
        // fixed at 20 high and aligned on their trailing edge.
        panelGroupeLayout.setVerticalGroup(
            panelGroupeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelGroupeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelGroupeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollListMembers, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                    .addGroup(panelGroupeLayout.createSequentialGroup()
                        .addComponent(panelFieldConsole, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panelGroupeLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(buttonSaveLog, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(fieldMsg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(buttonRaz, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(buttonSendMsg, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );

        // The group panel is the first tab, so it is the one shown when the window opens.
        tabbedPane.addTab("Groupe", panelGroupe);

        panelConfiguration.setBackground(Color.WHITE);

        labelChannelName.setText("Channel \u00e0  connecter :");

        configMinimizeInTray.setBackground(Color.WHITE);
        configMinimizeInTray.setText("Minimiser l'application dans la barre des t\u00e2ches");

        // Unlike the icon-only buttons, this one carries both an icon and a label.
        buttonAppliquerConfig.setIcon(Main.ICON_OK);
        buttonAppliquerConfig.setText("Enregistrer la configuration");
        buttonAppliquerConfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonAppliquerConfigActionPerformed(evt);
            }
        });

        panelInfobulles.setBackground(Color.WHITE);
        // The titled border visually groups the three popup checkboxes inside the configuration
        // tab.
        panelInfobulles.setBorder(BorderFactory.createTitledBorder("Infobulles"));

        configShowPopupDemandes.setBackground(Color.WHITE);
        configShowPopupDemandes.setText("Afficher les demandes de pause");

        configShowPopupDepart.setBackground(Color.WHITE);
        configShowPopupDepart.setText("Afficher les d\u00e9parts en pause");

        configShowPopupRetours.setBackground(Color.WHITE);
        configShowPopupRetours.setText("Afficher les retours de pause");

        GroupLayout panelInfobullesLayout = new GroupLayout(panelInfobulles);
        panelInfobulles.setLayout(panelInfobullesLayout);
        // The three checkboxes share one column; each starts at 481 wide and can grow with the
        // panel.
        panelInfobullesLayout.setHorizontalGroup(
            panelInfobullesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelInfobullesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelInfobullesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(configShowPopupDepart, GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE)
                    .addComponent(configShowPopupDemandes, GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE)
                    .addComponent(configShowPopupRetours, GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Stacked with unrelated-size gaps; the trailing container gap absorbs any extra height so
        // the boxes stay at the top.
        panelInfobullesLayout.setVerticalGroup(
            panelInfobullesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelInfobullesLayout.createSequentialGroup()
                .addComponent(configShowPopupDemandes)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(configShowPopupDepart)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(configShowPopupRetours)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        labelVersion.setFont(new Font("Tahoma", Font.ITALIC, 11)); // NOI18N
        labelVersion.setText("Version 1.5       Juillet 09");

        labelApplicationName.setText("Nom de l'application :");

        GroupLayout panelConfigurationLayout = new GroupLayout(panelConfiguration);
        panelConfiguration.setLayout(panelConfigurationLayout);
        // Four rows share the left edge: the tray checkbox, the version label with the save
        // button, the popup panel, and the label/field pairs. Each label/field group is created
        // with resizable false, so both labels take one common width and both fields another,
        // keeping the two inputs aligned.
        panelConfigurationLayout.setHorizontalGroup(
            panelConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelConfigurationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelConfigurationLayout.createSequentialGroup()
                        .addComponent(configMinimizeInTray, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(panelConfigurationLayout.createSequentialGroup()
                        .addComponent(labelVersion, GroupLayout.PREFERRED_SIZE, 299, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 33, Short.MAX_VALUE)
                        .addComponent(buttonAppliquerConfig, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                        .addGap(28, 28, 28))
                    .addGroup(panelConfigurationLayout.createSequentialGroup()
                        .addComponent(panelInfobulles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(69, Short.MAX_VALUE))
                    .addGroup(panelConfigurationLayout.createSequentialGroup()
                        .addGroup(panelConfigurationLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(labelApplicationName, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(labelChannelName, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panelConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(configApplicationName)
                            .addComponent(configChannelName, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE))
                        .addGap(66, 66, 66))))
        );
        // Vertical order: channel row, application-name row (both baseline-aligned), then the tray
        // checkbox after a gap that can stretch from 13. After that come the popup panel with
        // fixed gaps of 18 and 42, and the version and save button along the bottom.
        panelConfigurationLayout.setVerticalGroup(
            panelConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelConfigurationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelConfigurationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelChannelName, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(configChannelName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelConfigurationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelApplicationName)
                    .addComponent(configApplicationName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                .addComponent(configMinimizeInTray)
                .addGap(18, 18, 18)
                .addComponent(panelInfobulles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(42, 42, 42)
                .addGroup(panelConfigurationLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(labelVersion, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonAppliquerConfig, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The configuration tab is added second, after "Groupe".
        tabbedPane.addTab("Configuration", panelConfiguration);

        GroupLayout panelMainLayout = new GroupLayout(panelMain);
        panelMain.setLayout(panelMainLayout);
        // The tabbed pane fills the main panel, with standard container margins on both sides (589
        // by 334 preferred).
        panelMainLayout.setHorizontalGroup(
            panelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelMainLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                .addContainerGap())
        );
        panelMainLayout.setVerticalGroup(
            panelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelMainLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Starts disabled, so clicks have no effect until it is enabled.
        buttonProposerPause.setText("Proposer une pause");
        buttonProposerPause.setEnabled(false);
        buttonProposerPause.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonProposerPauseActionPerformed(evt);
            }
        });

        // With no border, the button shows only its content; it also starts disabled.
        buttonAction.setBorder(null);
        buttonAction.setEnabled(false);
        buttonAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonActionActionPerformed(evt);
            }
        });

        // Using the panel background colour and no border, the nickname field reads like a
        // right-aligned label while still being a text field.
        fieldNickname.setBackground(UIManager.getColor("Panel.background"));
        fieldNickname.setFont(new Font("Tahoma", Font.PLAIN, 14)); // NOI18N
        fieldNickname.setHorizontalAlignment(SwingConstants.RIGHT);
        fieldNickname.setText("jTextField1");
        fieldNickname.setBorder(null);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Top row from left to right: the action button at a fixed 70, an 18 gap, the proposal
        // button at a fixed 160, a 12 gap, then the nickname field, which takes all the remaining
        // width. Below that row, panelMain spans the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(buttonAction, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(buttonProposerPause, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(fieldNickname, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(panelMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // All three top-row widgets are 40 high; the row sits above panelMain, which takes all the
        // remaining height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(buttonAction, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(fieldNickname, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addComponent(buttonProposerPause, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panelMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 617 by 447 frame on the primary screen, using integer division; on a 1920 by
        // 1080 screen the frame is placed at x = (1920-617)/2 = 651 and y = (1080-447)/2 = 316.
        setBounds((screenSize.width-617)/2, (screenSize.height-447)/2, 617, 447);
    }

    /**
     * The six private handlers ignore the event object and each calls exactly one abstract method,
     * so overriding that method is the only way to change what a button does.
     */
    private void buttonSendMsgActionPerformed(ActionEvent evt) {                                             
        sendTypedMessage();
    }                                            

    /**
     * Called from the proposal button, which starts disabled.
     */
    private void buttonProposerPauseActionPerformed(ActionEvent evt) {                                                    
        ouvrirFenetreProposerPause();
    }                                                   

    /**
     * Called from the borderless top-left button, which also starts disabled.
     */
    private void buttonActionActionPerformed(ActionEvent evt) {                                             
        changeCurrentStatut();
    }                                            

    /**
     * Called from the save button on the configuration tab.
     */
    private void buttonAppliquerConfigActionPerformed(ActionEvent evt) {                                                      
        enregistrerConfiguration();
    }                                                     

    /**
     * Called from the console's clear button.
     */
    private void buttonRazActionPerformed(ActionEvent evt) {                                          
        razConsole();
    }                                         

    /**
     * Called from the console's save button.
     */
    private void buttonSaveLogActionPerformed(ActionEvent evt) {                                              
        saveLogs();
    }                                             

    
    //-------------------------------------
    //----------- Les méthodes  abstraites
    //-------------------------------------
    public abstract void saveLogs();
    /**
     * The configuration widgets (channel, application name, tray and popup checkboxes) are public,
     * so an implementation can read them directly when saving.
     */
    public abstract void enregistrerConfiguration();
    /**
     * Implementations have the console document and the styles, which are protected, available to
     * clear or rewrite the console.
     */
    public abstract void razConsole();
    /**
     * Triggered from the action button in the top row.
     */
    public abstract void changeCurrentStatut();
    /**
     * Triggered from the send button beside fieldMsg; the typed text is read from that public
     * field.
     */
    public abstract void sendTypedMessage();
    /**
     * Triggered from the "Proposer une pause" button.
     */
    public abstract void ouvrirFenetreProposerPause();

    
}
