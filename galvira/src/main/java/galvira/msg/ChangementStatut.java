package galvira.msg;

import galvira.Statut;

import java.io.Serializable;

/**
 * Message envoyé au groupe quand un membre arrive, change de statut ou de pseudo.
 * 
 */
public class ChangementStatut implements Serializable {

	private static final long serialVersionUID = -2710534818427391540L;

	/** Nom de l'utilisateur */
	private final String name;

	/** Nom pour l'affichage */
	private final String nickname;

	/** Nouveau statut */
	private final Statut statut;

	public ChangementStatut(String name, String nickname, Statut statut) {
		this.name = name;
		this.nickname = nickname;
		this.statut = statut;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public Statut getStatut() {
		return statut;
	}
}
