package com.cloudbees.jenkins.ha.singleton;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;

/**
 * One node of a JGroups cluster in which exactly one member, the first of the view, is primary
 * while the others stand by.
 *
 * <p>The node's own thread joins the cluster and follows the views, so the sanity check, promote
 * and demote never run on the JGroups receiving thread.
 */
public abstract class HASingleton {
    private final Serializable identity;

    /** Identities of the members of the view, as each one sent its own. */
    private final Map<Address, Serializable> identities = new ConcurrentHashMap<>();

    /** Views accepted by the channel, waiting for the node's thread. */
    private final BlockingQueue<View> views = new LinkedBlockingQueue<>();

    /** Set while joined to the cluster: null before {@link #start()} and after {@link #stop()}. */
    protected volatile JChannel channel;

    private volatile boolean primary;

    private volatile boolean stopped;

    private Thread thread;

    protected HASingleton(Serializable identity) {
        this.identity = identity;
    }

    public Serializable getIdentity() {
        return identity;
    }

    /**
     * @return the identity that the member at this address sent, or null if unknown
     */
    public Serializable getIdentityOf(Address address) {
        return identities.get(address);
    }

    public boolean isPrimary() {
        return primary;
    }

    /**
     * The default stack.
     */
    protected JChannel createChannel() throws Exception {
        return new JChannel(HASingleton.class.getResource("jgroups-jenkins.xml"));
    }

    protected abstract File jgroupsDir();

    protected abstract String getClusterName();

    /**
     * Called before this node becomes primary; a failure keeps it from being primary and makes it
     * leave the cluster.
     */
    protected void sanityCheck() throws Exception {
    }

    /**
     * This node has become the primary.
     */
    protected abstract void promote();

    /**
     * This node is no longer the primary.
     */
    protected abstract void demote();

    public synchronized void start() {
        stopped = false;
        views.clear();
        thread = new Thread(this::run, "HA singleton " + getClusterName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Leaves the cluster. Safe to call twice, and from inside {@link #demote()}.
     */
    public void stop() {
        JChannel c;
        synchronized (this) {
            stopped = true;
            primary = false;
            c = channel;
            channel = null;
            if (thread != null && thread != Thread.currentThread()) {
                thread.interrupt();
            }
        }
        if (c != null) {
            c.close();
        }
    }

    private void run() {
        try {
            JChannel c = createChannel();
            c.setReceiver(new ReceiverAdapter() {
                @Override
                public void receive(Message m) {
                    identities.put(m.getSrc(), (Serializable) m.getObject());
                }

                @Override
                public void viewAccepted(View v) {
                    views.add(v);
                }
            });
            c.connect(getClusterName());
            synchronized (this) {
                if (stopped) {
                    c.close();
                    return;
                }
                channel = c;
            }
            List<Address> previous = Collections.emptyList();
            while (!stopped) {
                List<Address> members = views.take().getMembers();
                identities.keySet().retainAll(members);
                // Each member tells its identity again when new members arrive.
                if (!previous.containsAll(members)) {
                    c.send(new Message(null, null, identity));
                }
                previous = members;
                boolean first = members.get(0).equals(c.getAddress());
                if (first && !primary) {
                    try {
                        sanityCheck();
                    } catch (Exception | Error e) {
                        LOGGER.log(Level.SEVERE, "Sanity check failed, leaving the cluster " + getClusterName(), e);
                        stop();
                        return;
                    }
                    primary = true;
                    promote();
                } else if (!first && primary) {
                    primary = false;
                    demote();
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (Exception e) {
            if (!stopped) {
                LOGGER.log(Level.SEVERE, "Failed to take part in the cluster " + getClusterName(), e);
            }
        }
    }

    private static final Logger LOGGER = Logger.getLogger(HASingleton.class.getName());
}
