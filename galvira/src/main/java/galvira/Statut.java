/*
 * Possible member states, sent in status messages and kept per member.
 */
package galvira;

public enum Statut {
	Travail, AttenteDePause, Pause
}
