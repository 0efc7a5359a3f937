/*
 * Receives the repeating refresh alarm and starts ThermometerUpdateService for a background
 * reading. The two flags are committed synchronously before startService, so they are already
 * stored when the service starts. They mark the reading as not from the main screen and as having
 * no completion toast.
 */
package mobi.evnevik.android.thermometerie.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.evnevik.android.thermometerie.service.ThermometerUpdateService;

/**
 * 定时刷新: the repeating alarm starts the service for a background reading, which updates the
 * widgets and then stops the service.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 后台刷新: 不是从主页刷新，也不提示刷新完毕
		context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("isFormMain", false).putBoolean("isShowToast", false).commit();
		// If the service is already running, this delivers another start command to it rather than
		// creating a second instance.
		context.startService(new Intent(context, ThermometerUpdateService.class));
	}
}
