/*
 * Per-peer record kept by Handler. It is created from a JGroups address when a view adds that
 * peer, then filled with user name, nickname and status from the peer's status messages. Name,
 * nickname and status stay null until the first such message arrives.
 */
package galvira;

import java.io.Serializable;

import org.jgroups.Address;

/**
 * 
 * Bean représentant un {@link Address membre} du groupe
 * 
 */
public class GroupMember implements Serializable {

	private static final long serialVersionUID = 8517248503746590188L;

	/** Nom de l'utilisateur */
	private String userName = null;

	/** Associated JGroups Address */
	private Address addr;

	/** Statut courant */
	private Statut statut = null;
	
	/** Nom pour l'affichage */
	private String nickName;
	
	public GroupMember(Address a) {
		addr = a;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * True once a status message has supplied a user name.
	 */
	public boolean isNamed() {
		if (userName != null) {
			return true;
		} else {
			return false;
		}

	}
	
	public void setUserName(String name) {
		userName = name;
	}

	public Address getAddr() {
		return addr;
	}

	public void setAddr(Address addr) {
		this.addr = addr;
	}

	public Statut getStatut() {
		return statut;
	}

	public void setStatut(Statut statut) {
		this.statut = statut;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		// Display text prefers the nickname, then the user name, then the raw address, so a member
		// not yet heard from shows its address.
		if (getNickName() != null) {
			return getNickName();
		} else if (userName != null) {
			return userName;
		} else {
			return addr.toString();
		}
	}
}
