/*
 * Background thread that dismisses a splash screen after a delay, unless the splash was hidden or
 * reshown in the meantime.
 */
package unnamed;

final class DismissTimer extends Thread {

	private final SplashScreen splash;

	private long expectedStart;

	private int sleepMillis;

	DismissTimer(SplashScreen splash, int sleepMillis, long expectedStart) {
		this.splash = splash;
		this.sleepMillis = sleepMillis;
		this.expectedStart = expectedStart;
	}

	public final void run() {
		try {
			sleep(sleepMillis);
		} catch (InterruptedException e) {
		}
		// startTime changes on every show or hide, so a mismatch marks this timer as stale.
		if (expectedStart == splash.startTime) {
			splash.dismiss();
		}
	}

}
