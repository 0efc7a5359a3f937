/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository. The config server
 * and the analytics service can't be had: requestConfig answers with the default config at once
 * and with the served one (gift and offer on) later on the main looper, as the server's answer
 * would come; every event is written to logcat under the tag "fw3", as the analytics service
 * would receive it.
 */
package mobi.evnevik.android.fw3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public final class FrameworkManager {

	static final String TAG = "fw3";

	private static final FrameworkManager INSTANCE = new FrameworkManager();

	private Context context;

	public static FrameworkManager getInstance() {
		return INSTANCE;
	}

	static void log(final String event, final Map<String, String> parameters) {
		Log.i(TAG, event + " " + parameters);
	}

	public void init(final Context context) {
		this.context = context.getApplicationContext();
	}

	public void requestConfig(final ConfigListener listener, final Map<String, String> parameters) {
		log("requestConfig", parameters);
		final String appInfo = context.getPackageName();
		listener.onConfig(new Config(true, new Config.Feature(false, null), new Config.Feature(false, null), appInfo, null));
		final Config served = new Config(false, new Config.Feature(true, "Today's gift: a new thermometer skin."),
				new Config.Feature(true, "Today's offer: a weather app you may like."), appInfo,
				"Thanks for using the thermometer.");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onConfig(served);
			}
		});
	}

	public void onConfigReceived() {
		Log.i(TAG, "onConfigReceived");
	}

	public void logGiftClick(final Map<String, String> parameters) {
		log("giftClick", parameters);
	}

	public void logOfferClick(final Map<String, String> parameters) {
		log("offerClick", parameters);
	}

	public void logUsage(final Map<String, String> parameters) {
		log("usage", parameters);
	}

	public static void onStop(final Context context) {
		Log.i(TAG, "onStop " + context.getClass().getName());
	}
}
