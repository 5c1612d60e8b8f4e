/*
 * Task holding a d listener set through setListener; run has an empty body.
 */
package unnamed;

public final class TaskRunner implements Task {

	private d listener;

	public final void setListener(d listener) {
		this.listener = listener;
	}

	public final void run() {
	}
}
