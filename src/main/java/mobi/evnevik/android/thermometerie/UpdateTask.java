/*
 * Background loop that drives UpdateHandler. It needs its own thread, because it sleeps between
 * sends.
 */
package mobi.evnevik.android.thermometerie;

/**
 * 刷新线程: about once a second it asks updateHandler to show the stored readings, until the
 * activity is finishing or destroyed.
 */
final class UpdateTask implements Runnable {
	/** 宿主 */
	final MainActivity activity;

	/** @param activity 宿主 */
	UpdateTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The check runs once per pass, so the loop ends within about a second of the activity
		// finishing.
		while (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.updateHandler.sendEmptyMessage(1);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once, so interrupting the thread stops it early.
				return;
			}
		}
	}
}
