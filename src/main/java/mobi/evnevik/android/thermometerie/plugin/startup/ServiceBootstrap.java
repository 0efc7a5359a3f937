/*
 * Single startup hook that asks ThermometerUtils to schedule the timed widget refresh. StartTest
 * shows exactly one alarm scheduled at launch when autoRefresh is stored as true.
 */
package mobi.evnevik.android.thermometerie.plugin.startup;

import android.content.Context;

import mobi.evnevik.android.thermometerie.util.ThermometerUtils;

/**
 * Starts the app's background services when it starts.
 */
public final class ServiceBootstrap {

	/**
	 * Starts the timed widget refresh, which does nothing unless the user turned it on.
	 */
	public static void init(final Context context) {
		ThermometerUtils.startAutoRefresh(context);
	}
}
