/*
 * Deploys Node, the test's subclass, into Jetty servers on free ports over a fresh temporary home.
 * The tests then check cluster behaviour through HTTP answers, channel views, identities and the
 * promoted and demoted flags. The Standby servlet answers every request with serveStandbyMessage,
 * and get expects status 503 with the text in the error body. Other tests only build a channel
 * with createChannel after setHomeDir. They check how system properties and files in the home
 * (jgroups.xml and the HAGlobalConfiguration file) shape the JGroups stack. After each test both
 * nodes are undeployed and the system properties the tests or the node may set are cleared, so
 * that no setting leaks into the next test.
 */
package com.cloudbees.jenkins.ha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.protocols.FD_ALL;
import org.jgroups.protocols.UDP;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Nodes of a web app that uses AbstractJenkinsSingleton, run in Jetty on this machine.
 */
class HATest {
    /**
     * JUnit creates a new empty directory for each test and removes it afterwards.
     */
    @TempDir
    File home;

    /** The web app's own subclass. */
    static class Node extends AbstractJenkinsSingleton {
        volatile boolean promoted;
        volatile boolean demoted;
        /**
         * Left null, the inherited cluster name is used.
         */
        String clusterName;
        Server server;

        Node() throws IOException {
            super(new JenkinsClusterMemberIdentity());
        }

        @Override
        protected void promote() {
            promoted = true;
        }

        @Override
        protected void doDemote() {
            demoted = true;
        }

        @Override
        protected String getClusterName() {
            return clusterName != null ? clusterName : super.getClusterName();
        }

        /** Answers every request with the standby message. */
        static class Standby extends HttpServlet {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse rsp) throws IOException {
                AbstractJenkinsSingleton.get(req.getServletContext()).serveStandbyMessage(rsp);
            }
        }

        /** The web app in a servlet container, which calls contextInitialized. */
        Node deploy(File base) throws Exception {
            // Port 0 takes any free port; get reads back the port actually bound.
            server = new Server(0);
            ServletContextHandler context = new ServletContextHandler("/");
            context.setBaseResourceAsPath(base.toPath());
            context.addEventListener(this);
            // Stored in the context so that Standby can find this node for each request.
            AbstractJenkinsSingleton.set(context.getServletContext(), this);
            context.addServlet(new ServletHolder(new Standby()), "/*");
            server.setHandler(context);
            server.start();
            return this;
        }

        String get() throws IOException {
            int port = ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
            // serveStandbyMessage is expected to answer 503 in every state, including on the
            // primary, with the message in the error body.
            assertEquals(503, c.getResponseCode());
            try (InputStream in = c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        }

        /** Ends the web app: contextDestroyed. */
        void undeploy() throws Exception {
            // server is null for a node that was never deployed, as in
            // homeDirAndInitParameterPrecedence.
            if (server != null) {
                server.stop();
            }
            stop();
        }

        int members() {
            JChannel c = channel;
            // Gives 0 while there is no channel yet, or the channel has no view yet.
            return c == null || c.getView() == null ? 0 : c.getView().size();
        }
    }

    Node node1, node2;

    @AfterEach
    void clean() throws Exception {
        for (Node n : new Node[] {node1, node2}) {
            if (n != null) {
                n.undeploy();
            }
        }
        // Includes the multicast port set when the stack is derived, and "param" from the
        // precedence test.
        for (String p : new String[] {"JENKINS_HOME", "HUDSON_HOME", "HA_JGROUPS_DIR", "jgroups.udp.mcast_port",
                "HA_BIND_PORT", "HA_PORT_RANGE", "HA_DIAGNOSTIC_PORT", "HA_TIMEOUT", "param"}) {
            System.clearProperty(p);
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 checks 50 ms apart give about 20 s, enough for cluster joins and view changes.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    void write(String name, String content) throws IOException {
        Files.writeString(new File(home, name).toPath(), content);
    }

    void sanityCheck(String script) throws IOException {
        // The script's exit code decides the check, so the file is also made executable.
        write("sanity-check.sh", "#!/bin/sh\n" + script + "\n");
        new File(home, "sanity-check.sh").setExecutable(true);
    }

    @Test
    void firstNodeIsPrimaryTheOtherStandsByAndTakesOver() throws Exception {
        System.setProperty("JENKINS_HOME", home.getPath());
        sanityCheck("exit 0");
        node1 = new Node().deploy(home);
        // Right after deploy the node has not joined yet, so the standby text says so.
        assertEquals("Not joined to cluster (yet?)", node1.get());
        await(() -> node1.promoted);
        assertTrue(node1.get().endsWith("is the primary of a cluster of " + node1.getChannel().getViewAsString() + ". Bringing up Jenkins"));

        node2 = new Node().deploy(home);
        // Both nodes must see the two-member view before roles and identities are compared.
        await(() -> node1.members() == 2 && node2.members() == 2);
        assertTrue(node1.isUsingHA() && node2.isUsingHA());
        assertFalse(node2.isPrimary() || node2.promoted);
        assertEquals("Node " + node2.getChannel().getAddressAsString() + " is standing by in a cluster of "
                + node2.getChannel().getViewAsString(), node2.get());

        // Each one knows the other's identity, and its identity port tells its channel address.
        await(() -> node1.getIdentityOf(node2.getChannel().getAddress()) != null
                && node2.getIdentityOf(node1.getChannel().getAddress()) != null);
        assertEquals(node2.getIdentity().identityPort, node1.getIdentityOf(node2.getChannel().getAddress()).identityPort);
        assertEquals(node1.getIdentity().identityPort, node2.getIdentityOf(node1.getChannel().getAddress()).identityPort);
        // A connection to the identity port on loopback reads the node's channel address as text,
        // up to the end of the stream.
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), node2.getIdentity().identityPort)) {
            assertEquals(node2.getChannel().getAddress().toString(),
                    new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }

        Address first = node1.getChannel().getAddress();
        // Undeploying runs the demote path at once: demoted is set and the channel is gone before
        // the next assert.
        node1.undeploy();
        assertTrue(node1.demoted);
        assertNull(node1.getChannel());
        await(() -> node2.promoted);
        assertTrue(node2.isPrimary());
        // The new view no longer holds the first node, so its identity has been dropped.
        assertNull(node2.getIdentityOf(first));
    }

    @Test
    void failingSanityCheckKeepsTheNodeFromPrimary() throws Exception {
        System.setProperty("JENKINS_HOME", home.getPath());
        // "touch ran" proves the script ran; exit 1 fails the check, so the node leaves the
        // cluster and its channel becomes null.
        sanityCheck("touch ran\nexit 1");
        node1 = new Node().deploy(home);
        await(() -> new File(home, "ran").exists());
        await(() -> node1.getChannel() == null);
        assertFalse(node1.promoted || node1.isPrimary());
        assertEquals("Not joined to cluster (yet?)", node1.get());
    }

    @Test
    void demoteWithoutLicenceLeavesTheCluster() throws Exception {
        System.setProperty("JENKINS_HOME", home.getPath());
        node1 = new Node().deploy(home);
        await(() -> node1.promoted);
        // A direct call to demote runs doDemote and also takes the node out of the cluster.
        node1.demote();
        assertTrue(node1.demoted);
        assertNull(node1.getChannel());
        assertFalse(node1.isPrimary());
    }

    @Test
    void jgroupsXmlInTheHomeOverridesTheStacksAndGivesTheClusterId() throws Exception {
        System.setProperty("JENKINS_HOME", home.getPath());
        try (InputStream in = getClass().getResourceAsStream("singleton/jgroups-jenkins.xml")) {
            // Removes the AUTH element, matched across lines, and sets a distinctive
            // failure-detection timeout, 12345, which shows afterwards that the home's file was
            // used.
            write("jgroups.xml", new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?s)<AUTH .*?/>", "").replace("timeout=\"30000\"", "timeout=\"12345\""));
        }
        node1 = new Node().deploy(home);
        await(() -> node1.promoted);
        // The cluster name is "Jenkins@" followed by the id stored in cluster-identity.txt in the
        // home.
        String id = Files.readString(new File(home, "cluster-identity.txt").toPath());
        assertEquals("Jenkins@" + id, node1.getClusterName());
        assertEquals("Jenkins@" + id, node1.getChannel().getClusterName());
        assertEquals(12345, ((FD_ALL) node1.getChannel().getProtocolStack().findProtocol(FD_ALL.class)).getTimeout());
    }

    /** A node whose home is set, as contextInitialized does, for createChannel alone. */
    JChannel channel(String clusterName) throws Exception {
        Node n = new Node();
        // Only the home is set, as contextInitialized would do, with no deploy and no cluster
        // join.
        n.setHomeDir(home);
        n.clusterName = clusterName;
        return n.createChannel();
    }

    @Test
    void multicastPortIsDerivedFromTheClusterNameUnlessSet() throws Exception {
        // The first channel sets the multicast port property to a value in [10000, 50000). The
        // same name derives the same port again after clearing, a different name derives another,
        // and an explicitly set property is used as is.
        channel("Jenkins").close();
        String port = System.getProperty("jgroups.udp.mcast_port");
        int p = Integer.parseInt(port);
        assertTrue(p >= 10000 && p < 50000);
        System.clearProperty("jgroups.udp.mcast_port");
        channel("Jenkins").close();
        assertEquals(port, System.getProperty("jgroups.udp.mcast_port"));
        System.clearProperty("jgroups.udp.mcast_port");
        channel("Jenkins@other").close();
        assertNotEquals(port, System.getProperty("jgroups.udp.mcast_port"));

        System.setProperty("jgroups.udp.mcast_port", "45678");
        JChannel c = channel("Jenkins");
        assertEquals(45678, ((UDP) c.getProtocolStack().getTransport()).getMulticastPort());
        c.close();
    }

    void haGlobalConfiguration(String elements) throws IOException {
        write("com.cloudbees.jenkins.ha.plugin.HAGlobalConfiguration.xml",
                "<?xml version='1.1' encoding='UTF-8'?>\n<com.cloudbees.jenkins.ha.plugin.HAGlobalConfiguration>"
                + elements + "</com.cloudbees.jenkins.ha.plugin.HAGlobalConfiguration>");
    }

    @Test
    void haGlobalConfigurationSelectsTheCustomizedStack() throws Exception {
        // The timeout is given in seconds: 20 becomes 20000 ms in FD_ALL.
        haGlobalConfiguration("<bindPort>7900</bindPort><portRange>3</portRange><diagnosticPort>7600</diagnosticPort><timeout>20</timeout>");
        JChannel c = channel("Jenkins");
        assertEquals(7900, c.getProtocolStack().getTransport().getBindPort());
        assertEquals(3, c.getProtocolStack().getTransport().getPortRange());
        assertEquals(20000, ((FD_ALL) c.getProtocolStack().findProtocol(FD_ALL.class)).getTimeout());
        c.close();
    }

    @Test
    void haGlobalConfigurationParsingRules() throws Exception {
        // A repeated element counts 0, as does a missing one; the others still customize.
        haGlobalConfiguration("<bindPort>7900</bindPort><bindPort>7901</bindPort><portRange>3</portRange>");
        channel("Jenkins").close();
        assertNull(System.getProperty("HA_BIND_PORT"));
        assertEquals("3", System.getProperty("HA_PORT_RANGE"));
        // Once any element customizes the stack, HA_TIMEOUT is filled with the 30000 ms default.
        assertEquals("30000", System.getProperty("HA_TIMEOUT"));
        System.clearProperty("HA_PORT_RANGE");
        System.clearProperty("HA_TIMEOUT");

        // Non-numeric text drops it all: the default stack.
        haGlobalConfiguration("<bindPort>7900</bindPort><timeout>soon</timeout>");
        channel("Jenkins").close();
        assertNull(System.getProperty("HA_BIND_PORT"));
        assertNull(System.getProperty("HA_TIMEOUT"));

        // The default timeout alone is not customized.
        haGlobalConfiguration("<timeout>30</timeout>");
        channel("Jenkins").close();
        assertNull(System.getProperty("HA_TIMEOUT"));
    }

    @Test
    void homeDirAndInitParameterPrecedence() throws Exception {
        File base = new File(home, "webapp");
        File workspace = new File(base, "WEB-INF/workspace");
        workspace.mkdirs();
        node1 = new Node();
        ServletContextHandler context = new ServletContextHandler("/");
        context.setBaseResourceAsPath(base.toPath());
        context.setInitParameter("param", "from the web app");
        ServletContextEvent event = new ServletContextEvent(context.getServletContext());

        // JENKINS_HOME wins over HUDSON_HOME. Without either, in the properties or the
        // environment, an existing WEB-INF/workspace under the web app base is used. Once that is
        // gone, the home falls back under $user.home, as the description shows.
        System.setProperty("HUDSON_HOME", "/tmp/hudson");
        assertEquals(new File("/tmp/hudson"), node1.getHomeDir(event).file);
        System.setProperty("JENKINS_HOME", "/tmp/jenkins");
        assertEquals(new File("/tmp/jenkins"), node1.getHomeDir(event).file);
        System.clearProperty("JENKINS_HOME");
        System.clearProperty("HUDSON_HOME");
        if (System.getenv("JENKINS_HOME") == null && System.getenv("HUDSON_HOME") == null) {
            assertEquals(workspace.getCanonicalFile(), node1.getHomeDir(event).file.getCanonicalFile());
            workspace.delete();
            assertTrue(node1.getHomeDir(event).description.startsWith("$user.home/."));
        }

        // Set directly, since this node is never deployed.
        node1.servletContext = context.getServletContext();
        System.setProperty("param", "from the JVM");
        // An init parameter of the web app wins over a system property of the same name, a system
        // property is used when no init parameter exists, and the default is used when neither
        // exists.
        assertEquals("from the web app", node1.getInitParameter("param", "default"));
        System.setProperty("other", "from the JVM");
        assertEquals("from the JVM", node1.getInitParameter("other", "default"));
        System.clearProperty("other");
        assertEquals("default", node1.getInitParameter("other", "default"));
    }
}
