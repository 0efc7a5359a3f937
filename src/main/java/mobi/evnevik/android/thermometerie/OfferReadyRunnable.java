/*
 * Makes the host activity's button_pres view visible when run, using the activity given at
 * construction.
 */
package mobi.evnevik.android.thermometerie;

import android.view.View;

/**
 * 显示推荐按钮
 */
final class OfferReadyRunnable implements Runnable {
	/** 宿主 */
	final MainActivity activity;

	/** @param activity 宿主 */
	OfferReadyRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Run this on the UI thread, since Android views may only be changed there.
		activity.findViewById(R.id.button_pres).setVisibility(View.VISIBLE);
	}
}
