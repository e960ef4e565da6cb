/*
 * Unchecked error from Handler.send, raised when no channel is open or a send fails.
 */
package galvira.handler;

class NotConnectedException extends RuntimeException {
	private static final long serialVersionUID = 5361396383761505908L;

	public NotConnectedException() {
    }

    public NotConnectedException(Throwable t) {
        super(t);
    }
}
