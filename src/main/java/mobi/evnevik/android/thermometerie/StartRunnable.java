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
		Intent tempApp = new Intent();
		tempApp.setClass(activity, MainActivity.class);
		// Forwards the launch extras, such as "from", to the main screen.
		tempApp.putExtras(activity.getIntent());
		activity.startActivity(tempApp);
		activity.finish();
	}
}
