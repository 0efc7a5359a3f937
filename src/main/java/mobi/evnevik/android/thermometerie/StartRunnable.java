package mobi.evnevik.android.thermometerie;

import android.content.Intent;

/**
 * 闪屏结束后打开主页
 */
final class StartRunnable implements Runnable {
	/** 宿主 */
	final StartActivity activity;

	/** @param activity 宿主 */
	StartRunnable(final StartActivity activity) {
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
