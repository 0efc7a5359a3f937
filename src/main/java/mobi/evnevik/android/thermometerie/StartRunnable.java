/*
 * Moves from the current screen to MainActivity: it builds an explicit intent, copies the caller's
 * intent extras onto it, starts the main screen and finishes the caller, so back does not return
 * to the splash or the guide.
 */
package mobi.evnevik.android.thermometerie;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开主页: after the splash, or from the guide's last page
 */
final class StartRunnable implements Runnable {
	/** 宿主 */
	final Activity activity;

	/** @param activity 宿主 */
	StartRunnable(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		// Forwards the launch extras, such as "from", to the main screen.
		intent.putExtras(activity.getIntent());
		activity.startActivity(intent);
		activity.finish();
	}
}
