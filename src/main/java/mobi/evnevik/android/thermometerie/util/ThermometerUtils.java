/*
 * Static helpers that all read the app's single preferences file. updateWidget receives each
 * temperature reading and stores the reading in Celsius, its display text and a timestamp, then
 * broadcasts APPWIDGET_UPDATE. For refreshes not started from the main panel, it also sends a
 * refresh-done broadcast on alternate calls and stops ThermometerUpdateService. The other helpers
 * format the current date, send a launcher install-shortcut broadcast, schedule or cancel a
 * repeating alarm to AlarmReceiver, and write the system screen-off timeout. The static fields
 * keep their values across calls for the life of the process.
 */
package mobi.evnevik.android.thermometerie.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mobi.evnevik.android.thermometerie.broadcast.AlarmReceiver;
import mobi.evnevik.android.thermometerie.service.ThermometerUpdateService;

public final class ThermometerUtils {

	/**
	 * Reassigned on every updateWidget call, and used only there.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	
	/**
	 * Counts refreshes not started from the main panel, across all service instances in this
	 * process; it is not persisted.
	 */
	private static int refreshCount = 0;

	/**
	 * 获得当前时间（有多种格式）
	 */
	public static String getCurrentDateText(final Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE);
		final String dateFormat = sharedPreferences.getString("dateFormat", "1");
		String pattern = null;
		// Code "0" gives a four-digit year, the default "1" a two-digit year, and "2" also drops
		// the seconds; each pattern puts two spaces between date and time.
		if (dateFormat.equals("0")) {
			pattern = "yyyy/MM/dd  HH:mm:ss";
		} else if (dateFormat.equals("1")) {
			pattern = "yy/MM/dd  HH:mm:ss";
		} else if (dateFormat.equals("2")) {
			pattern = "yy/MM/dd  HH:mm";
		}
		final SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 更新控件的显示状态的文本
	 */
	public static void updateWidget(final Context context, final String temperatureText, final double wuduValue, final boolean fahrenheit,
			final boolean fromMain) {
		prefs = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE);
		prefsEditor = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE)
				.edit();
		// The default "" matches neither "2x1" nor "4x1".
		final String widgetType = prefs.getString("widgetType", "");

		if (fahrenheit) {
			// Converts back so that "wuduValue" always holds Celsius; for example, 77.0 becomes
			// (77-32)/1.8 = 25.0.
			prefsEditor.putFloat("wuduValue", (float) ((wuduValue - 32) / 1.8));
		} else {
			prefsEditor.putFloat("wuduValue", (float) wuduValue);
		}
		//记录测量到的最新温度
		prefsEditor.putString("wuduText", temperatureText);
		//记录测量到的最新时间
		final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		final String dateString = format.format(new Date(System.currentTimeMillis()));
		prefsEditor.putString("refreshDate", dateString);

		prefsEditor.commit();

		// The broadcasts follow only when this commit returns true; otherwise the widget is not
		// told to update and the service keeps running.
		if (prefsEditor.commit()) { // 保存成功后发送 APPWIDGET_UPDATE 广播，更新 Widget
			final Intent intent = new Intent();
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			context.sendBroadcast(intent);
			
			// Refreshes from the main panel neither count nor stop the service.
			if (!fromMain) { // 每两次刷新发送一次
				refreshCount++;
				// The counter goes 1, 2, 3, and so on; calls 1, 3, 5 send the done broadcast and
				// stop the service, while even calls do neither.
				if (refreshCount % 2 == 1) { // 刷新一次桌面游标停止
					final Intent doneIntent = new Intent();
					// Any widgetType other than 2x1 or 4x1 leaves doneIntent without an action.
					if (widgetType.equals("2x1")) { // 2x1 4x1
						doneIntent.setAction("mobi.evnevik.android.thermometerie.widget.refreshDone_2x1");
					} else if (widgetType.equals("4x1")) {
						doneIntent.setAction("mobi.evnevik.android.thermometerie.widget.refreshDone");
					}
					context.sendBroadcast(doneIntent);
					// Stopping the service runs its onDestroy, which unregisters the sensor
					// listener.
					context.stopService(new Intent(context, ThermometerUpdateService.class)); // 刷新任务完成
				}
			}
		}
	}

	/**
	 * 为指定包名的应用创建桌面快捷方式
	 */
	public static boolean createShortcut(final Context context, final String packageName) {
		boolean mark = false;
		String appName = "unknown";
		Context packageContext = null;
		String launchActivityName = null;

		final PackageManager packageManager = context.getPackageManager();
		final Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(appIntent, PackageManager.GET_ACTIVITIES);

		int resId = 0;
		for (int i = 0; i < apps.size(); i++) {
			final ResolveInfo resolveInfo = apps.get(i);

			if (resolveInfo.activityInfo.packageName.equals(packageName)) {
				appName = resolveInfo.loadLabel(packageManager).toString();
				launchActivityName = resolveInfo.activityInfo.name;
				resId = resolveInfo.activityInfo.applicationInfo.icon;
				break;
			}
		}

		if (launchActivityName != null) {
			// 生成快捷方式(SC)需要的信息
			final Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);

			// 组件名：包名 + 启动 Activity
			final ComponentName componentName = new ComponentName(packageName, launchActivityName);
			// 快捷方式点击后启动的 Intent
			final Intent launcherIntent = new Intent(Intent.ACTION_MAIN).setComponent(componentName);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

			// Another package needs its own context so that the icon resource id is resolved in
			// that package; if the package is not found, the shortcut is still sent without an
			// icon.
			if (context.getPackageName().equals(packageName)) {
				packageContext = context;
			} else {
				try {
					packageContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				} catch (final PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			// 获取需要生成快捷方式独立程序的图标资源
			if (packageContext != null) {
				final Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(packageContext, resId);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			}
			context.sendBroadcast(shortcut);
			mark = true;
		}
		return mark;
	}

	/**
	 * 开启定时刷新服务
	 */
	public static void startAutoRefresh(final Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE);
		final Boolean autoRefresh = sharedPreferences.getBoolean("autoRefresh", false);
		final String interval = sharedPreferences.getString("autoRefreshTime", "2");
		// Codes "0" to "3" map to 10, 30, 60 and 120 minutes, and the default "2" gives one hour;
		// any other code leaves 0.
		long intervalMillis = 0;
		if (interval.equals("0")) {
			intervalMillis = 10 * 60 * 1000; // 十分钟
		} else if (interval.equals("1")) {
			intervalMillis = 30 * 60 * 1000; // 三十分钟
		} else if (interval.equals("2")) {
			intervalMillis = 60 * 60 * 1000; // 一小时
		} else if (interval.equals("3")) {
			intervalMillis = 120 * 60 * 1000; // 两小时
		}
		if (autoRefresh == true) {
			final Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("mobi.evnevik.android.thermometerie.REPEATINGSERVICE");
			// stopAutoRefresh builds an equal intent with the same request code 0, so its
			// PendingIntent matches this one and cancel removes the alarm.
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			// The first alarm fires at once, then repeats every intervalMillis and wakes the device.
			final long firstime = SystemClock.elapsedRealtime();
			final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			//间隔以毫秒为单位
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, intervalMillis, pendingIntent);
		}
	}

	/**
	 * 停止定时刷新服务
	 */
	public static void stopAutoRefresh(final Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE);
		final Boolean autoRefresh = sharedPreferences.getBoolean("autoRefresh", false);
		// If the preference is already false when this runs, no alarm is cancelled.
		if (autoRefresh == true) {
			final Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("mobi.evnevik.android.thermometerie.REPEATINGSERVICE");
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			Log.e("Utils-StopService", "停止定时刷新");
		}
	}

	/**
	 * 设置屏幕保持亮屏的时长
	 */
	public static void setScreenTimeout(final Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE);
		// Codes "0" to "4" give 10 s, 30 s, 1 min, 3 min and 5 min, with "2" as the default; for
		// example, "3" gives 180000 ms, and an unknown code gives 0.
		final String timeoutCode = sharedPreferences.getString("screenTimeout", "2");
		long length = 0;
		if (timeoutCode.equals("0")) {
			length = (10 * 1000); // 10　s
		} else if (timeoutCode.equals("1")) {
			length = (30 * 1000); // 30　s
		} else if (timeoutCode.equals("2")) {
			length = (60 * 1000); // 1 min
		} else if (timeoutCode.equals("3")) {
			length = (3 * 60 * 1000); // 3 min
		} else if (timeoutCode.equals("4")) {
			length = (5 * 60 * 1000); // 5 min
		}
		// Writing a Settings.System value requires the WRITE_SETTINGS permission.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, (int) length);
	}
}
