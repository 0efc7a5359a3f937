/*
 * A Runnable that makes the main screen's button_reset view visible, so it has to run on the UI
 * thread that owns that view.
 */
package mobi.evnevik.android.thermometerie;

import android.view.View;

/**
 * 显示礼物按钮
 */
final class GiftReadyRunnable implements Runnable {
	/** 宿主 */
	final MainActivity activity;

	/** @param activity 宿主 */
	GiftReadyRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.findViewById(R.id.button_reset).setVisibility(View.VISIBLE);
	}
}
