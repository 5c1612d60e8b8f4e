/*
 * Canvas shown for a set time that ends itself by sending DISMISS_COMMAND to its command listener,
 * or by returning to the previous screen when no listener is set. A key or pointer press dismisses
 * it early. Each showing starts a DismissTimer, which acts only if the screen has not been hidden
 * or shown again since.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

public final class SplashScreen extends TextImageCanvas {

	public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);

	private int duration = 5000;

	private boolean dismissOnInput = true;

	volatile long startTime;

	public SplashScreen(final Display display) {
		super(display);
	}

	public final void setDuration(final int milliseconds) {
		duration = milliseconds;
	}

	protected final void keyPressed(int keyCode) {
		if (dismissOnInput) {
			dismiss();
		}
	}

	protected final void pointerPressed(int x, int y) {
		if (dismissOnInput) {
			dismiss();
		}
	}

	protected final void showNotify() {
		super.showNotify();
		startTime = System.currentTimeMillis();

		// A duration of zero or less starts no timer, so only input dismisses the screen.
		if (duration > 0) {
			DismissTimer dismissTimer = new DismissTimer(this, duration, startTime);
			dismissTimer.start();
		}
	}

	protected final void hideNotify() {
		super.hideNotify();
		startTime = System.currentTimeMillis();
	}

	void dismiss() {
		 
	      CommandListener commandListener = getCommandListener();
	      if (commandListener != null) {
		        commandListener.commandAction(DISMISS_COMMAND, this);
		      }
	      else {
		        returnToPrevious();
		      }
	}
}
