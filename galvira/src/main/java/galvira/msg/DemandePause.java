package galvira.msg;

import java.io.Serializable;

/**
 * Message envoyé au groupe pour proposer une pause.
 * 
 */
public class DemandePause implements Serializable {

	private static final long serialVersionUID = 3920184577305611284L;

	/** Raisons de la pause */
	private final String msg;

	/** Quand : "ASAP" ou un délai, par exemple "10 minutes" */
	private final String when;

	/** Pause obligatoire */
	private final boolean mandatory;

	/** Le demandeur paye le café */
	private final boolean coffe;

	public DemandePause(String msg, String when, boolean mandatory, boolean coffe) {
		this.msg = msg;
		this.when = when;
		this.mandatory = mandatory;
		this.coffe = coffe;
	}

	public String getMsg() {
		return msg;
	}

	public String getWhen() {
		return when;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isPayCoffe() {
		return coffe;
	}
}
