/*
 * Runs as a servlet context listener that starts a high-availability singleton node and builds its
 * JGroups channel. On startup, contextInitialized resolves the home directory, loads Config,
 * publishes HA_JGROUPS_DIR and settles the cluster name before calling start(), so homeDir and
 * clusterId must be set first because createChannel, jgroupsDir, sanityCheck and getClusterName
 * all read them. createChannel picks a stack in this order: jgroups.xml in the home directory,
 * then a bundled customized-ports stack fed through system properties read from a global
 * configuration file, then the superclass default. Every demotion runs doDemote and then a license
 * check that stops the node when license.xml holds no parseable X.509 certificate. On shutdown the
 * node demotes before it stops.
 */
package com.cloudbees.jenkins.ha;

import com.cloudbees.jenkins.ha.singleton.Config;
import com.cloudbees.jenkins.ha.singleton.HASingleton;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.View;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The same instance is stored in the ServletContext under this class name through set and read
 * back through get.
 */
public abstract class AbstractJenkinsSingleton extends HASingleton implements ServletContextListener {
    /**
     * Contains the root directory for all licenses.
     * <p>All Cloudbees OIDs start with this value.
     */
    private static final String OID_CLOUDBEES_PREFIX = "1.3.6.1.4.1.38143.";
    /**
     * Contains the root directory for all Jenkins Enterprise licenses.
     * <p>All Jenkins Enterprise-related OIDs start with this value.
     */
    private static final String OID_JENKINS_ENTERPRISE_PREFIX = OID_CLOUDBEES_PREFIX + "1.";
    /**
     * Contains the Jenkins Enterprise License version.
     * <p>This property cannot appear multiple times
     */
    private static final String OID_LICENSE_VERSION = OID_JENKINS_ENTERPRISE_PREFIX + "1";
    /**
     * Contains the root for from the CloudBees Plugin Pack
     */
    private static final String OID_CLOUDBEES_PLUGIN_PACK_PREFIX = OID_JENKINS_ENTERPRISE_PREFIX + "11.";
    /**
     * Property for the CloudBees Build Master Resilience Pack.
     */
    private static final String OID_PACK_BUILD_MASTER_RESILIENCE = OID_CLOUDBEES_PLUGIN_PACK_PREFIX + "6";


    /**
     * Left alone when already set, so an explicitly supplied multicast port always wins over the
     * derived one.
     */
    private static final String MCAST_PORT_PROPERTY = "jgroups.udp.mcast_port";
    /**
     * These four system property names are set in createChannel only when the global configuration
     * differs from defaults, and only for the values that are non-zero.
     */
    private static final String HA_BIND_PORT = "HA_BIND_PORT";
    private static final String HA_PORT_RANGE = "HA_PORT_RANGE";
    private static final String HA_DIAGNOSTIC_PORT = "HA_DIAGNOSTIC_PORT";
    private static final String HA_TIMEOUT = "HA_TIMEOUT";
    /**
     * Read once at class load and used both for the licensing opt-out file and for the last-resort
     * home directories.
     */
    private static final String USER_HOME = System.getProperty("user.home");

    /**
     * Assigned in contextInitialized only after the cluster ID is loaded; getInitParameter
     * dereferences it, so calling that earlier throws a NullPointerException.
     */
    protected ServletContext servletContext;

    /**
     * Root for jgroups.xml, the keystore, the cluster identity file, license.xml and the sanity
     * script; contextInitialized overwrites anything set through setHomeDir.
     */
    protected File homeDir;

    /**
     * Configuration parameters — thread safe to use without locking.
     */
    private Config config;

    /**
     * Property that uniquely identifies the cluster from its name.
     * This allows the sysadmin to clear jgroups.xml to form a cluster from scratch.
     */
    private String clusterId;

    /**
     * Listens to TCP requests on a loopback port to tell the cluster identity
     */
    private final TcpIdentityServer identityServer = new TcpIdentityServer(this);

    @SuppressFBWarnings(value = "SC_START_IN_CTOR", justification = "Fix it later - CJP-2546")
    public AbstractJenkinsSingleton(JenkinsClusterMemberIdentity id) throws IOException {
        // Java runs the identityServer field initializer only after super(id) returns, so the
        // superclass constructor never sees the port; it is copied into the identity here, before
        // the thread starts.
        super(id);
        // The port is already bound at this point because TcpIdentityServer binds its socket in
        // its constructor.
        int p = identityServer.getLocalPort();
        id.identityPort = p;
        identityServer.start();
        LOGGER.log(Level.FINE, "Started identity server on port {0}", p);
    }

    protected void setHomeDir(File homeDir) {
        this.homeDir = homeDir;
    }

    public static AbstractJenkinsSingleton get(ServletContext context) {
        return (AbstractJenkinsSingleton) context.getAttribute(AbstractJenkinsSingleton.class.getName());
    }

    public static void set(ServletContext context, AbstractJenkinsSingleton singleton) {
        context.setAttribute(AbstractJenkinsSingleton.class.getName(), singleton);
    }

    @Override
    @SuppressFBWarnings(value = "WEAK_MESSAGE_DIGEST_MD5", justification = "We are using MD5 to get a random unit port number.")
    protected JChannel createChannel() throws Exception {
        // Generate the local self-signed certificate if not defined.
        KeyStoreGenerator.generateKey(homeDir);

        // The cluster name is hashed so that every node of one cluster arrives at the same port
        // while different clusters most likely do not.
        if (System.getProperty(MCAST_PORT_PROPERTY) == null) {
            // choose an unlikely but deterministic default number for multicast port number
            // that's derived from the cluster name. This avoids nodes from different clusters
            // accidentally find each other.
            // MD5 is weak, but we are not handling very sensitive information, merely avoiding conflict
            byte[] d = MessageDigest.getInstance("MD5").digest(getClusterName().getBytes("UTF-8"));
            // The digest is read as a signed BigInteger and its absolute value is reduced mod
            // 40000, giving 0..39999, so the port always falls in 10000..49999; a remainder of
            // 12345, for example, yields port 22345.
            int x = new BigInteger(d).abs().mod(new BigInteger("40000")).intValue();
            System.setProperty(MCAST_PORT_PROPERTY, String.valueOf(10000 + x));
            LOGGER.fine("Port set to " + (10000 + x));
        }

        // A jgroups.xml in the home directory overrides both the customized and the default stack,
        // but only after the keystore and multicast port have already been prepared.
        File stackDef = new File(homeDir, "jgroups.xml");
        if (stackDef.exists()) {
            LOGGER.info("Loading cluster protocol setup from " + stackDef.getAbsolutePath());
            return new JChannel(stackDef.toURI().toURL());
        }
        // An externally supplied HA_JGROUPS_DIR is kept; otherwise the jgroups folder under the
        // home directory is used.
        if (System.getProperty("HA_JGROUPS_DIR") == null) {
            System.setProperty("HA_JGROUPS_DIR", jgroupsDir().getAbsolutePath());
        }
        System.setProperty("JGROUPS_KEYSTORE_TYPE", KeyStoreGenerator.STORE_TYPE);
        // A null result covers a missing file, a parse failure, or values that are all defaults,
        // and each of these falls through to the superclass channel.
        HAGlobalConfiguration haGlobalConfiguration = customizedConfiguration();
        String bindPort = null;
        String portRange = null;
        String diagnosticPort = null;
        if (haGlobalConfiguration != null) {
            // Zero means unset, so such a port is not published as a property.
            if (haGlobalConfiguration.getBindPort() != 0) {
                bindPort = String.valueOf(haGlobalConfiguration.getBindPort());
                System.setProperty(HA_BIND_PORT, bindPort);
            }
            if (haGlobalConfiguration.getPortRange() != 0) {
                portRange = String.valueOf(haGlobalConfiguration.getPortRange());
                System.setProperty(HA_PORT_RANGE, portRange);
            }
            if (haGlobalConfiguration.getDiagnosticPort() != 0) {
                diagnosticPort = String.valueOf(haGlobalConfiguration.getDiagnosticPort());
                System.setProperty(HA_DIAGNOSTIC_PORT, diagnosticPort);
            }
            // The configured timeout is in seconds and is converted to milliseconds; the default
            // of 30 becomes "30000".
            String timeout = String.valueOf(TimeUnit.SECONDS.toMillis(haGlobalConfiguration.getTimeout()));
            System.setProperty(HA_TIMEOUT, timeout);
            // The resource name is resolved relative to HASingleton's package, not this class's.
            URL u = HASingleton.class.getResource("jgroups-jenkins-customized-ports.xml");
            LOGGER.log(Level.INFO, "Loading customized configuration from {0} using HA_JGROUPS_DIR={1}",
                    new Object[] {u,System.getProperty("HA_JGROUPS_DIR")});
            if(LOGGER.isLoggable(Level.FINE)){
                StringBuilder sb = new StringBuilder();
                if(bindPort != null){
                    sb.append(HA_BIND_PORT + "=" + bindPort);
                }
                if(portRange != null){
                    sb.append("," + HA_PORT_RANGE + "=" + portRange);
                }
                if(diagnosticPort != null){
                    sb.append("," + HA_DIAGNOSTIC_PORT + "=" + diagnosticPort);
                }
                sb.append("," + HA_TIMEOUT + "=" + timeout);
                LOGGER.log(Level.FINE, sb.toString());
            }
            return new JChannel(u);
        } else {
            return super.createChannel();
        }
    }

    @SuppressFBWarnings(value = "XXE_DOCUMENT", justification = "Using FEATURE_SECURE_PROCESSING on dbf attribute")
    private HAGlobalConfiguration customizedConfiguration() {
        File haGlobalConfig = new File(homeDir,"com.cloudbees.jenkins.ha.plugin.HAGlobalConfiguration.xml");
        if (!haGlobalConfig.exists() || !haGlobalConfig.isFile()) {
            LOGGER.log(Level.FINE, "{0} not found or invalid. Rolling back to the JGroups default Configuration", haGlobalConfig);
            return null;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setAttribute("http://javax.xml.XMLConstants/feature/secure-processing", true);
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = dbf.newDocumentBuilder().parse(haGlobalConfig);
            Function<String,Integer> child = f -> {
                NodeList nl = doc.getDocumentElement().getElementsByTagName(f);
                if (nl.getLength()==1)     return Integer.parseInt(nl.item(0).getTextContent());
                else                       return 0;
            };

            HAGlobalConfiguration haGlobalConfiguration = new HAGlobalConfiguration(
                    child.apply("bindPort"),
                    child.apply("portRange"),
                    child.apply("diagnosticPort"),
                    child.apply("timeout")
            );
            // If all ports are zero and the timeout is the default of 30 seconds, nothing differs
            // from the default stack, so null sends createChannel to the superclass.
            if(!haGlobalConfiguration.isCustomized()){
                return null;
            }
            return haGlobalConfiguration;
        } catch (Exception x) {
            LOGGER.log(Level.WARNING,null,x);
            return null;
        }
    }

    @Override
    protected File jgroupsDir() {
        return new File(homeDir, "jgroups");
    }

    JChannel getChannel() {
        return channel;
    }

    /**
     * True only when a channel exists, it has a view, and that view holds more than one member; a
     * lone node reports false.
     */
    public boolean isUsingHA() {
        JChannel c = channel;
        if (c!=null) {
            View view = c.getView();
            if (view != null) {
                return view.getMembers().size() > 1;
            }
        }
        return false;
    }

    @Override
    public JenkinsClusterMemberIdentity getIdentity() {
        return (JenkinsClusterMemberIdentity) super.getIdentity();
    }

    @Override
    public JenkinsClusterMemberIdentity getIdentityOf(Address address) {
        return (JenkinsClusterMemberIdentity) super.getIdentityOf(address);
    }

    // TODO possibly introduce a contextInitializing for the things done before the thread starts

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // The resolved path also replaces any JENKINS_HOME system property a few steps below, so
        // later readers see the same directory.
        FileAndDescription home = getHomeDir(sce);
        LOGGER.log(Level.INFO, "Jenkins home directory: {0} found at: {1}", new Object[] {home.file,home.description});
        homeDir = home.file;

        try {
            // A configuration that fails to load becomes an Error, which aborts this listener's
            // startup instead of running without Config.
            config = createConfig();
        } catch (IOException e) {
            throw new Error("Failed to load configuration: " + homeDir);
        }

        System.setProperty("JENKINS_HOME",homeDir.getAbsolutePath());

        if (System.getProperty("HA_JGROUPS_DIR") == null) {
            System.setProperty("HA_JGROUPS_DIR", jgroupsDir().getAbsolutePath());
        }

        // This must precede start(), because getClusterName returns clusterId and createChannel
        // hashes it to derive the multicast port.
        clusterId = loadClusterId();

        servletContext = sce.getServletContext();

        // then start our own work
        start();
    }

    /**
     * Used during sanity check to obtain the cluster ID
     */
    private String loadClusterId() {
        // The cluster ID is needed only when jgroups.xml defines the stack; otherwise the fixed
        // name "Jenkins" is returned.
        if (!new File(homeDir, "jgroups.xml").isFile())
            return "Jenkins";       // if jgroups.xml not found, this is unused anyway


        final File clusterIdFile = new File(homeDir, "cluster-identity.txt");
        // this is how we coordinate who takes the cluster identity
        try {
            // Nodes sharing a home directory coordinate through createNewFile: the node that
            // creates the file writes a random UUID and the others read it. A reader can see the
            // file after it is created but before the UUID is written, so a length other than the
            // 36 characters of a UUID string triggers a 1-second wait and another try, up to 5
            // attempts in all.
            for (int i=0; i<5; i++) { // there's a chance of an interleaving race condition, so try this a few times
                if (clusterIdFile.exists()) {
                    String v = Files.readString(clusterIdFile.toPath()).trim();
                    if (v.length()==36)
                        return "Jenkins@"+v;
                    LOGGER.info(clusterIdFile+" contains garbage. A race condition?");
                } else {
                    File dir = clusterIdFile.getParentFile();
                    // The result of mkdirs is ignored because it is false when the directory
                    // already exists; checking existence afterwards covers both cases.
                    dir.mkdirs();
                    if (!dir.exists())
                        throw new IOException("Failed to mkdir " + dir+". Permission problem?");

                    // A false result means another node created the file first, so the next
                    // attempt reads it instead.
                    if (clusterIdFile.createNewFile()) {
                        UUID uuid = UUID.randomUUID();
                        Files.writeString(clusterIdFile.toPath(), uuid.toString(), StandardCharsets.UTF_8);
                        return "Jenkins@"+uuid;
                    }
                    LOGGER.info("Failed to atomically create " + clusterIdFile);
                }
                LOGGER.info("Waiting for 1s and retrying");
                Thread.sleep(1000);
            }
        } catch (IOException e) {
            throw new Error("Failed to read/determine cluster ID with "+clusterIdFile,e);
        } catch (InterruptedException e) {
            throw new Error("Unabled to determine cluster ID",e);
        }
        // Reached only after all 5 attempts saw neither a valid ID nor a successful creation.
        throw new Error("Unabled to determine cluster ID. Is "+clusterIdFile+" file writable?");
    }

    protected Config createConfig() throws IOException {
        return new Config(homeDir);
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // first shut down our own work
        demote();
        // Demote runs before stop, so the node's own work ends before it leaves the cluster.
        stop();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Always answers 503. The body says whether the node has no channel yet, is primary and
     * starting up, or is standing by, using the captured channel for the address and view.
     */
    public void serveStandbyMessage(HttpServletResponse rsp) throws IOException {
        JChannel c = channel; // capture before its used in case channel is cleared before we use it
        rsp.setStatus(503);
        rsp.setContentType("text/plain;charset=UTF-8");
        if (c==null) {
            rsp.getOutputStream().println("Not joined to cluster (yet?)");
        } else
        // TODO: service dependant information
        if (isPrimary()) {
            rsp.getOutputStream().println("Node "+c.getAddressAsString()+" is the primary of a cluster of "+c.getViewAsString()+". Bringing up Jenkins");
        } else {
            rsp.getOutputStream().println("Node "+c.getAddressAsString()+" is standing by in a cluster of "+c.getViewAsString());
        }
    }

    @Override
    protected String getClusterName() {
        return clusterId;
    }

    /**
     * Looks up for the init parameter and falls back to the system property.
     */
    protected String getInitParameter(String name, String defaultValue) {
        String v = servletContext.getInitParameter(name);
        if (v==null)    v = System.getProperty(name);
        if (v==null)    v = defaultValue;
        return v;
    }

    @Override
    @SuppressFBWarnings(value = "COMMAND_INJECTION", justification = "We are injecting code to be executed.")
    protected void sanityCheck() throws Exception {
        // The optional script runs with the home directory as its working directory and its stderr
        // merged into stdout, which is copied to System.out. Its stdin is closed at once, so a
        // script reading input sees end of file. A non-zero exit code throws an Error.
        File sanityCheckScript = new File(homeDir, "sanity-check.sh");
        if (sanityCheckScript.exists()) {
            LOGGER.info("Running sanity check script");
            Process p = new ProcessBuilder(sanityCheckScript.getPath()).directory(homeDir).redirectErrorStream(true).start();
            try {
                p.getOutputStream().close();
                p.getInputStream().transferTo(System.out);
                if (p.waitFor()!=0) {
                    // sanity check failure. abort
                    throw new Error("Sanity check script failed");
                }
            } finally {
                p.getInputStream().close();
                p.getErrorStream().close();
            }
        }

        // make sure the $JENKINS_HOME is available
        if (homeDir.listFiles()==null) {
            throw new IOException("cannot list "+homeDir);
        }

        // and identity hasn't been messed up
        loadClusterId();
    }

    @Override
    protected final void demote() {
        doDemote();
        licenseCheck();
    }

    @SuppressFBWarnings(value = "XXE_DOCUMENT", justification = "Using FEATURE_SECURE_PROCESSING on dbf attribute")
    protected void licenseCheck() {
        if (!isLicensingEnabled()) {
            LOGGER.log(Level.WARNING, "Licensing disabled");
            return;
        }
        File licenseXml = new File(homeDir, "license.xml");
        if (licenseXml.isFile()) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setAttribute("http://javax.xml.XMLConstants/feature/secure-processing", true);
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = dbf.newDocumentBuilder().parse(licenseXml);

                NodeList nl = doc.getDocumentElement().getElementsByTagName("certificate");
                String certificate = nl.getLength()==1 ? nl.item(0).getTextContent() : "";

                final Certificate pemObject = loadPEM(certificate);

                if (pemObject != null) {
                    return;
                }
                LOGGER.log(Level.SEVERE, String.format("%s not found or invalid. Bailing out from a standby role", licenseXml));
                stop();
            } catch (Throwable e) {
                LOGGER.log(Level.SEVERE, String.format("%s not found or invalid. Bailing out from a standby role", licenseXml), e);
                stop();
            }
        } else {
            LOGGER.log(Level.SEVERE,"{0} not found or invalid. Bailing out from a standby role", licenseXml);
            stop();
        }
    }

    @CheckForNull
    private Certificate loadPEM(String certificate) {
        try {
            CertificateFactory fact = CertificateFactory.getInstance("X.509");
            Certificate cert =  fact.generateCertificate(new ByteArrayInputStream(certificate.getBytes(StandardCharsets.UTF_8)));
            return cert;
        } catch (CertificateException e) {
            LOGGER.log(Level.SEVERE, "Invalid certificate: " + e.getMessage());
            LOGGER.log(Level.FINE,"Invalid certificate.", e);
            return null;
        }
    }

    /**
     * The mere presence of the file in the user's home directory disables licensing, whatever it
     * contains.
     */
    protected boolean isLicensingEnabled() {
        return !new File(USER_HOME, ".cloudbees-license").exists();
    }

    protected abstract void doDemote();

    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "We know what we are doing")
    public FileAndDescription getHomeDir(ServletContextEvent event) {
        // check JNDI for the home directory first
        for (String name : HOME_NAMES) {
            try {
                InitialContext iniCtxt = new InitialContext();
                // If this lookup throws NamingException, the bare-name lookup below is skipped for
                // this name as well.
                Context env = (Context) iniCtxt.lookup("java:comp/env");
                String value = (String) env.lookup(name);
                if(value!=null && value.trim().length()>0) {
                    return new FileAndDescription(new File(value.trim()),"JNDI/java:comp/env/" + name);
                }

                // look at one more place
                value = (String) iniCtxt.lookup(name);
                if(value!=null && value.trim().length()>0)
                    return new FileAndDescription(new File(value.trim()),"JNDI/" + name);
            } catch (NamingException e) {
                // ignore
            }
        }

        // next the system property
        for (String name : HOME_NAMES) {
            String sysProp = System.getProperty(name);
            if (sysProp != null) {
                return new FileAndDescription(new File(sysProp.trim()),"System.getProperty(\"" + name + "\")");
            }
        }

        // look at the env var next
        for (String name : HOME_NAMES) {
            String env = System.getenv(name);
            if (env != null)
                return new FileAndDescription(new File(env.trim()).getAbsoluteFile(),"EnvVars.masterEnvVars.get(\"" + name + "\")");
        }

        // otherwise pick a place by ourselves
        String root = event.getServletContext().getRealPath("/WEB-INF/workspace");
        if (root != null) {
            File ws = new File(root.trim());
            if (ws.exists())
                return new FileAndDescription(ws,"getServletContext().getRealPath(\"/WEB-INF/workspace\")");
        }

        // fall back to an existing $HOME/.hudson, otherwise $HOME/.jenkins

        File legacyHome = new File(new File(USER_HOME), ".hudson");
        if (legacyHome.exists())
            return new FileAndDescription(legacyHome, "$user.home/.hudson");

        // Returned even when the directory does not exist, so a home directory is always resolved.
        File newHome = new File(new File(USER_HOME), ".jenkins");
        return new FileAndDescription(newHome,"$user.home/.jenkins");
    }

    /**
     * Pairs the resolved directory with a text naming where it came from, which contextInitialized
     * logs.
     */
    public static class FileAndDescription {
        public final File file;
        public final String description;

        public FileAndDescription(File file, String description) {
            this.file = file;
            this.description = description;
        }
    }

    private static final String[] HOME_NAMES = {"JENKINS_HOME", "HUDSON_HOME"};

    private static final Logger LOGGER = Logger.getLogger(AbstractJenkinsSingleton.class.getName());

    /**
     * Holds the global HA settings, where a port of 0 means unset and a timeout of 0 becomes the
     * 30-second default. For example, all ports 0 with timeout 30 is not customized, while timeout
     * 60 is.
     */
    public static class HAGlobalConfiguration {
        private static final int DEFAULT_TIMEOUT_SECONDS = 30;
        private final int bindPort;
        private final int portRange;
        private final int diagnosticPort;
        private final int timeout;

        public HAGlobalConfiguration(int bindPort, int portRange, int diagnosticPort, int timeout){
            this.bindPort = bindPort;
            this.portRange = portRange;
            this.diagnosticPort = diagnosticPort;
            this.timeout = timeout == 0 ? DEFAULT_TIMEOUT_SECONDS : timeout;
        }
        public int getBindPort() { return bindPort;}
        public int getPortRange() { return portRange;}
        public int getDiagnosticPort(){ return diagnosticPort;}
        public boolean isCustomized() {
            return bindPort != 0 || portRange != 0 || diagnosticPort != 0 || (timeout != 0 && timeout != DEFAULT_TIMEOUT_SECONDS);
        }
        public int getTimeout() {
            return timeout;
        }
    }
}
