/*
 * Runs a daemon thread that serves one fact about the local node: the address of its JGroups
 * channel. The server socket binds to an OS-chosen loopback port in the constructor, so the port
 * can be read before start(). Each connection is handled in turn: input is shut down, the UTF-8
 * address string of the singleton's current channel is written if one exists, and the socket is
 * closed. An I/O error on one connection is logged and the loop goes on, but an accept failure or
 * any other Throwable ends the thread and closes the server socket.
 */
package com.cloudbees.jenkins.ha;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jgroups.Address;
import org.jgroups.JChannel;

/**
 * Answers non-JGroups requests of what the {@link JChannel#getAddress()} is about.
 *
 * <p>
 * JGroups doesn't provide us with a handy way to map {@link Address} to a pretty name,
 * so in HA, we run a TCP server that accepts some connections and give you back a string
 * that denotes the rendering of {@link JChannel#getAddress()}.
 *
 */
public class TcpIdentityServer extends Thread {
    private final ServerSocket ss;
    private final AbstractJenkinsSingleton singleton;

    @SuppressFBWarnings(value = "UNENCRYPTED_SERVER_SOCKET", justification = "ServerSocket used for loopbackAddress.")
    public TcpIdentityServer(AbstractJenkinsSingleton singleton) throws IOException {
        this.singleton = singleton;
        this.ss = new ServerSocket();
        InetAddress loopbackAddress = InetAddress.getLoopbackAddress();
        try {
            // Port 0 asks the OS for any free port, which getLocalPort then reports.
            ss.bind(new InetSocketAddress(loopbackAddress,0));
        } catch (IOException e) {
            throw (IOException)new IOException("Failed to bind to " + loopbackAddress).initCause(e);
        }

        setDaemon(true);
        setName("Jenkins cluster identity TCP socket server");
    }
    private static final AtomicBoolean warned = new AtomicBoolean();

    public int getLocalPort() {
        return ss.getLocalPort();
    }

    @Override
    public void run() {
        try {
            for (;;) {
                // Connections are served one at a time on this thread, so a slow client delays the
                // next one.
                Socket s = ss.accept();
                try {
                    // Anything the client sends is ignored; the reply does not depend on a
                    // request.
                    s.shutdownInput();

                    OutputStream o = s.getOutputStream();
                    JChannel c = this.singleton.getChannel();
                    if (c!=null) {
                        Address a = c.getAddress();
                        if (a != null) {
                            o.write(a.toString().getBytes("UTF-8"));
                        }
                    }
                    // Closing the output ends the reply, so a client receives an empty response
                    // when there is no channel or address.
                    o.close();
                } catch (IOException e) {
                    LOGGER.log(Level.INFO, "Cluster identity TCP socket failure",e);
                } finally {
                    s.close();
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Failed to accept cluster identity TCP socket on "+ss.getLocalSocketAddress(),e);
        } catch (Throwable e) {
            LOGGER.log(Level.SEVERE, "Cluster identity TCP socket failed",e);
        } finally {
            try {
                ss.close();
            } catch (IOException ignored) {
                // ignore
            }
        }
    }

    private static final Logger LOGGER = Logger.getLogger(TcpIdentityServer.class.getName());
}
