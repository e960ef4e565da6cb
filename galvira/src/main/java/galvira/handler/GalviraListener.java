/*
 * Callback for Handler events; the type of msg depends on the event.
 */
package galvira.handler;

public interface GalviraListener {
	public void receivedEvent(GalviraEvent event, Object msg);
}
