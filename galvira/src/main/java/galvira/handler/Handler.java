/*
 * Singleton that owns the JGroups channel and turns group traffic into GalviraEvent notifications
 * for registered listeners. open connects using the configuration, so setConfig must come first;
 * it then broadcasts this user's status. close tears the channel down and clears the members.
 * viewAccepted keeps the member list in step with group views, while receive applies status
 * messages to those members and forwards chat text and break requests. The channel is guarded by
 * the Handler monitor, and members and listeners by their own locks. Events are delivered
 * synchronously on the calling thread, often a JGroups thread.
 */
package galvira.handler;

import galvira.Configuration;
import galvira.GroupMember;
import galvira.Statut;
import galvira.msg.ChangementStatut;
import galvira.msg.DemandePause;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;

/**
 * Gestionnaire du protocol de galvira. Singleton
 * 
 */
public class Handler extends ReceiverAdapter {

	private static final Handler INSTANCE = new Handler();

	private Configuration config = null;

	private Channel channel = null;

	private final List<GalviraListener> listeners = new LinkedList<GalviraListener>();

	private final List<GroupMember> members = new ArrayList<GroupMember>();

	private Statut statut = Statut.Travail;

	//Singleton
	public static Handler getInstance() {
		return INSTANCE;
	}
	
	private Handler() {}

	public void nicknameChanged() {
		try {
			// Rebroadcasts the current status with the updated nickname; errors, including not
			// being connected, are only printed.
			send(new ChangementStatut(config.getUserName(), config.getNickName(), statut));
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	public void setConfig(Configuration config) {
		this.config = config;
	}
	
	public synchronized boolean isConnected() {
		if (channel != null) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized Channel getJChannel() {
		return channel;
	}

	public void send(Serializable data) {
		if (!isConnected()) {
			throw new NotConnectedException();
		}
		try {
			// A null destination sends to the whole group. Only a String payload counts as chat
			// and raises MESSAGE_SENT, and only after a successful send.
			channel.send(null, null, data);
		} catch(Throwable t) {
			throw new NotConnectedException(t);
		}
		if (data instanceof String) {
			fireEvent(GalviraEvent.MESSAGE_SENT, data);
		}
	}

	public void send(Address target, Serializable data) {
		if (!isConnected()) {
			throw new NotConnectedException();
		}
		try {
			// Unicast to one member; no event is fired.
			channel.send(target, null, data);
		} catch(Throwable t) {
			throw new NotConnectedException(t);
		}
	}

	/**
	 * Linear search by address. It returns null when the address is not in the current member
	 * list, such as a message arriving before its sender's view.
	 */
	public GroupMember getMemberByAddr(Address src) {
		synchronized (members) {
			for (GroupMember m : members) {
				if (m.getAddr().equals(src)) {
					return m;
				}
			}
		}
		return null;
	}

	public Statut getMyCurrentStatut() {
		return statut;
	}

	public void setMyCurrentStatut(Statut statut) {
		// Compared before assignment so that only a real change is broadcast. A failed send, such
		// as when disconnected, is dropped, but the new status is still kept locally.
		final boolean notify = !this.statut.equals(statut);
		this.statut = statut;
		if (notify) {
			try {
				send(new ChangementStatut(config.getUserName(), config.getNickName(), statut));
			} catch(Throwable t) {
			}
		}

	}

	public synchronized Exception open() {
		// Closing first drops any previous channel and fires DISCONNECTED if one was open.
		close();
		try {
			channel = new JChannel(config.getJgroupsConfig());
			// The receiver is set before connect so the first view and messages reach this
			// handler.
			channel.setReceiver(this);
			channel.connect(config.getChannelName());

			send(new ChangementStatut(config.getUserName(), config.getNickName(), getMyCurrentStatut()));
		} catch(Exception ex) {
			// On failure the partly opened channel is closed and the exception is returned rather
			// than thrown; a null return means success.
			close();
			return ex;
		}
		fireEvent(GalviraEvent.CONNECTED, channel.getName());
		return null;
	}

	public synchronized void close() {
		if (channel == null) {
			return;
		}
		channel.close();
		channel = null;

		synchronized (members) {
			// Members belong to the closed channel's views and are dropped here; the next view
			// rebuilds them.
			members.clear();
		}
		fireEvent(GalviraEvent.DISCONNECTED, null);
	}

	public boolean addListener(GalviraListener listener) {
		if (listener == null) {
			return false;
		}
		synchronized (listeners) {
			// Null and duplicate listeners are refused, so each listener is notified once per
			// event.
			if (listeners.contains(listener)) {
				return false;
			}
			listeners.add(listener);
			return true;
		}
	}

	public boolean removeListener(GalviraListener listener) {
		if (listener == null) {
			return false;
		}
		synchronized (listeners) {
			return listeners.remove(listener);
		}
	}

	public void fireEvent(GalviraEvent event, Object msg) {
		// Delivery holds the listeners lock on the caller's thread. A listener that throws is
		// logged, and the remaining listeners still run.
		synchronized (listeners) {
			for (GalviraListener listener : listeners) {
				try {
					listener.receivedEvent(event, msg);
				} catch(Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	@Override
	public void receive(Message m) {
		super.receive(m);
		// Chat events carry the whole Message rather than just the text, so listeners can read the
		// sender.
		if (m.getObject() instanceof String) {
			fireEvent(GalviraEvent.MESSAGE_RECEIVED, m);
		} else if (m.getObject() instanceof ChangementStatut) {
			GroupMember member = getMemberByAddr(m.getSrc());
			if (member != null) {

				String newNickName = ((ChangementStatut) m.getObject()).getNickname();
				String lastNickName = member.getNickName();
				boolean nickChanged = false;
				// Null-aware comparison: a first non-null nickname counts as a change, and
				// identical text does not.
				if (member.getNickName() == null) {
					nickChanged = newNickName != null;
				} else {
					nickChanged = !member.getNickName().equals(newNickName);
				}
				member.setNickName(newNickName);

				Statut newStatut = ((ChangementStatut) m.getObject()).getStatut();
				Statut lastStatut = member.getStatut();
				boolean statutChanged = false;
				if (member.getStatut() == null) {
					statutChanged = newStatut != null;
				} else {
					statutChanged = !member.getStatut().equals(newStatut);
				}
				member.setStatut(newStatut);
				member.setUserName(((ChangementStatut) m.getObject()).getName());

				// A member's first status message fires only MEMBER_JOIN; later ones fire
				// STATUT_CHANGED and NICKNAME_CHANGED as needed. For example, going from Travail
				// to Pause with the same nickname fires only MEMBER_STATUT_CHANGED.
				if (lastStatut == null) {
					fireEvent(GalviraEvent.MEMBER_JOIN, member);
				} else {
					if (statutChanged) {
						fireEvent(GalviraEvent.MEMBER_STATUT_CHANGED, member);
					}
					if (nickChanged) {
						// The payload is the member followed by its previous nickname.
						fireEvent(GalviraEvent.MEMBER_NICKNAME_CHANGED, new Object[] { member, lastNickName });
					}
				}
			}
		} else if (m.getObject() instanceof DemandePause) {
			GroupMember member = getMemberByAddr(m.getSrc());
			if (member != null) {
				fireEvent(GalviraEvent.MEMBER_DEMANDE_PAUSE, new Object[] { member, m.getObject() });
			}
		} else {
			System.err.println("Warning : unkown message from " + m.getSrc() + " : " + m);
		}
	}

	@Override
	public void viewAccepted(View v) {
		super.viewAccepted(v);
		// Collect new members and old members
		List<Address> income = new ArrayList<Address>();
		List<GroupMember> outcome = new ArrayList<GroupMember>();
		// Departed members and new addresses are both computed under one lock; the removals and
		// additions are applied afterwards so their events fire outside it.
		synchronized (members) {
			for (GroupMember m : members) {
				if (!v.containsMember(m.getAddr())) {
					outcome.add(m);
				}
			}
			for (Address addr : v.getMembers()) {
				boolean found = false;
				for (GroupMember m : members) {
					if (m.getAddr().equals(addr)) {
						found = true;
						break;
					}
				}
				if (!found) {
					income.add(addr);
				}
			}
		}

		// Deal with outcoming members
		for (GroupMember m : outcome) {
			synchronized (members) {
				members.remove(m);
			}
			fireEvent(GalviraEvent.MEMBER_QUIT, m);
		}

		for (Address a : income) {
			// A new member starts with no name or status until its own status broadcast fills them
			// in. The first view also adds this process itself.
			GroupMember m = new GroupMember(a);
			synchronized (members) {
				members.add(m);
			}
			fireEvent(GalviraEvent.MEMBER_NEW, m);
		}
		// If anyone joined, this user's status is resent from a separate thread after 500 ms.
		// Newcomers then learn it and fire MEMBER_JOIN for this member, without blocking the view
		// callback.
		if (income.size() > 0) {
			// Send my statut
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						send(new ChangementStatut(config.getUserName(), config.getNickName(), getMyCurrentStatut()));
					} catch(Throwable t) {
						t.printStackTrace();
					}
				}
			}).start();
		}
	}

	public boolean isMe(GroupMember m) {
		return isMe(m.getAddr());
	}

	public boolean isMe(Address a) {
		// False when disconnected, or when the channel's address cannot be read.
		if (!isConnected()) {
			return false;
		}
		try {
			return channel.getAddress().equals(a);
		} catch(Throwable t) {
			return false;
		}
	}
}
