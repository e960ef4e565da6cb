/*
 * Runs one cluster node as an embedded Jetty server on the port given as the first argument. The
 * node is added as a listener of the servlet context and stored in the context, where the
 * catch-all servlet finds it for each request. promote and doDemote only log and flip a flag.
 * While that flag is set and a channel exists, each request gets a plain-text line with this
 * node's address and the view; otherwise serveStandbyMessage answers. main then blocks in join
 * until the server stops.
 */
package com.cloudbees.jenkins.ha.example;

import com.cloudbees.jenkins.ha.AbstractJenkinsSingleton;
import com.cloudbees.jenkins.ha.JenkinsClusterMemberIdentity;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.logging.Logger;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;

/**
 * Example web app: one node of an HA cluster in embedded Jetty. Usage: ExampleNode PORT, with
 * -DJENKINS_HOME=DIR shared by all the nodes of one cluster.
 */
public class ExampleNode extends AbstractJenkinsSingleton {
    /**
     * Written by the promote and doDemote callbacks and read on Jetty request threads, hence
     * volatile.
     */
    private volatile boolean promoted;

    public ExampleNode() throws IOException {
        super(new JenkinsClusterMemberIdentity());
    }

    @Override
    protected void promote() {
        LOGGER.info("Promoted to primary");
        promoted = true;
    }

    @Override
    protected void doDemote() {
        LOGGER.info("Demoted");
        promoted = false;
    }

    public static void main(String[] args) throws Exception {
        ExampleNode singleton = new ExampleNode();
        // A missing or non-numeric port argument makes main fail before anything starts.
        Server server = new Server(Integer.parseInt(args[0]));
        ServletContextHandler context = new ServletContextHandler("/");
        context.addEventListener(singleton);
        AbstractJenkinsSingleton.set(context.getServletContext(), singleton);
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse rsp) throws IOException {
                ExampleNode node = (ExampleNode) AbstractJenkinsSingleton.get(req.getServletContext());
                // The field is read once, so the null check and the use below see the same channel
                // even if the field changes in between.
                var c = node.channel;
                if (node.promoted && c != null) {
                    rsp.setContentType("text/plain;charset=UTF-8");
                    rsp.getOutputStream().println("Node " + c.getAddressAsString() + " is the primary of a cluster of " + c.getViewAsString());
                } else {
                    node.serveStandbyMessage(rsp);
                }
            }
        }), "/*");
        server.setHandler(context);
        // Stops Jetty when the JVM shuts down, which also releases join.
        server.setStopAtShutdown(true);
        server.start();
        server.join();
    }

    private static final Logger LOGGER = Logger.getLogger(ExampleNode.class.getName());
}
