/*
 * Robolectric tests that drive the 2x1 and 4x1 home-screen widgets through a shadow widget host. A
 * tap on a widget's refresh image starts ThermometerUpdateService. The LaunchApp helpers then
 * bring the service up and feed it a sensor reading, and the test checks the toasts, the fw3 log,
 * the stopped service and the redrawn views. The steps share the app's preferences file and static
 * fields, which are reset by reflection to act like a new process. After every click or broadcast
 * the main looper must be idled, because the queued work only runs then.
 */
package mobi.evnevik.android.thermometerie;

import static mobi.evnevik.android.thermometerie.LaunchApp.read;
import static mobi.evnevik.android.thermometerie.LaunchApp.sensor;
import static mobi.evnevik.android.thermometerie.LaunchApp.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.evnevik.android.thermometerie.service.ThermometerUpdateService;
import mobi.evnevik.android.thermometerie.util.ThermometerUtils;
import mobi.evnevik.android.thermometerie.widget.WidgetProvider2x1;
import mobi.evnevik.android.thermometerie.widget.WidgetProvider4x1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 2x1 and 4x1 widgets and the timed refresh. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This name follows Android's pattern for an app's default preferences, the package name plus
	 * "_preferences". The test seeds and reads keys such as widgetType, wuduValue and refreshStart
	 * here.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE);
	/**
	 * This stands in for the launcher. It hands out widget ids, inflates each widget's layout and
	 * applies the RemoteViews the providers push, so getViewFor shows what a user would see.
	 */
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

	@Before
	public void newProcess() {
		// The app's count of background refreshes lives as long as its process.
		ReflectionHelpers.setStaticField(ThermometerUtils.class, "refreshCount", 0);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int icon(View widget) {
		// This compares the resource id the drawable was loaded from, so icons are checked without
		// comparing pixels.
		return shadowOf(((ImageView) widget.findViewById(R.id.imageViewWidgetThermometer)).getDrawable()).getCreatedFromResId();
	}

	private static void idle() {
		// This runs everything queued on the main looper, including the broadcasts, click intents
		// and posted handlers that a tap or sendBroadcast only enqueues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps refresh, then the host creates the started service and the sensors measure. */
	private View refresh(int id, int refreshButton, float celsius) {
		Sensor temperature = sensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		host.getViewFor(id).findViewById(refreshButton).performClick();
		idle();
		// A value above the default of 0 shows that the tap's handler stored refreshStart.
		assertTrue(prefs.getLong("refreshStart", 0) > 0);
		assertEquals("Refreshing…", ShadowToast.getTextOfLatestToast());
		// getNextStartedService takes the intent off a queue, so a later call sees the next start,
		// not this one.
		assertEquals(ThermometerUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Robolectric's startService only records the intent. The service is not created until
		// this call.
		service();
		read(temperature, celsius);
		idle();
		assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
		// At least one analytics event, written to logcat by the fw3 stub as "event {…}", must
		// carry a numeric v5 parameter.
		assertTrue(ShadowLog.getLogsForTag("fw3").stream().anyMatch(item -> item.msg.startsWith("event") && item.msg.matches(".*v5=\\d+.*")));
		assertEquals(ThermometerUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The view is fetched again so that callers inspect it as it stands after the reading's
		// update.
		return host.getViewFor(id);
	}

	@Test
	public void widget2x1RefreshesOnATapAndOpensMain() {
		int id = host.createWidget(WidgetProvider2x1.class, R.layout.widget_provider_2x1);
		View widget = refresh(id, R.id.imageViewWidgetRefresh_2x1, 38.2f);
		assertEquals("2x1", prefs.getString("widgetType", ""));
		assertEquals("38.2℃", text(widget, R.id.textViewWidgetTemperature));
		// The expected format is a four-digit year, month and day joined by slashes, then hours
		// and minutes.
		assertTrue(text(widget, R.id.textViewWidgetFreshTime).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		// 38.2 lies in the band from 37 up to but not including 40, which iconBandsAreHalfOpen
		// maps to icon 2.
		assertEquals(R.drawable.thermometer_widget_2, icon(widget));
		widget.findViewById(R.id.imageViewWidgetThermometer).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The process restarts; a tap then leaves the widget's text and taps as they were.
		ReflectionHelpers.setStaticField(WidgetProvider2x1.class, "widgetViews", null);
		// This is the same view object that was inflated before the static field was cleared.
		widget.findViewById(R.id.imageViewWidgetThermometer).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertStaysWhole(id, "38.2℃");
	}

	/** The host draws the widget anew from what it was last given: text and taps are all there. */
	private void assertStaysWhole(int id, String temperature) {
		// The view is rebuilt only from the last RemoteViews the host received. Text or click
		// intents that were set only on a cached view object would vanish, so passing proves the
		// last update carried them all.
		host.reconstructWidgetViewAsIfPhoneWasRotated(id);
		View widget = host.getViewFor(id);
		assertEquals(temperature, text(widget, R.id.textViewWidgetTemperature));
		widget.findViewById(R.id.imageViewWidgetThermometer).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widget4x1ShowsHumidityPressureAndTheRefreshTimeLabel() {
		Sensor humidity = sensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		Sensor pressure = sensor(Sensor.TYPE_PRESSURE);
		int id = host.createWidget(WidgetProvider4x1.class, R.layout.widget_provider_4x1);
		host.getViewFor(id).findViewById(R.id.imageViewWidgetThermometer).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The humidity and pressure texts are seeded directly, and the 4x1 widget is expected to
		// show them exactly as stored.
		prefs.edit().putString("shiduValue", "52").putString("qiyaValue", "1013").commit();
		View widget = refresh(id, R.id.imageViewWidgetRefresh, 4.9f);
		assertEquals("4x1", prefs.getString("widgetType", ""));
		assertEquals("4.9℃", text(widget, R.id.textViewWidgetTemperature));
		assertEquals("52", text(widget, R.id.textViewWidgetHumidity));
		assertEquals("1013", text(widget, R.id.textViewWidgetPressure));
		assertTrue(text(widget, R.id.textViewWidgetFreshTime).matches("Refreshed: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		// 4.9 is below the lowest bound of 5, so the coldest icon, 6, is expected.
		assertEquals(R.drawable.thermometer_widget_6, icon(widget));
		// The process restarts; the next reading's update keeps the widget's taps.
		ReflectionHelpers.setStaticField(WidgetProvider4x1.class, "widgetViews", null);
		prefs.edit().putString("wuduText", "5.0℃").commit();
		// This is sent with no widget ids and no target class, so the 5.0℃ shown afterwards must
		// come from the stored wuduText.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		idle();
		assertStaysWhole(id, "5.0℃");
	}

	@Test
	public void iconBandsAreHalfOpen() {
		int id = host.createWidget(WidgetProvider2x1.class, R.layout.widget_provider_2x1);
		// Each value sits on or just below a band edge, and the bands are closed below and open
		// above. For example, 37 gives icon 2 but 36.9 gives icon 3, and 40 and up gives icon 1.
		float[] values = {40f, 39.9f, 37f, 36.9f, 27f, 26.9f, 15f, 14.9f, 5f, 4.9f};
		int[] icons = {1, 2, 2, 3, 3, 4, 4, 5, 5, 6};
		for (int i = 0; i < values.length; i++) {
			prefs.edit().putFloat("wuduValue", values[i]).commit();
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
			idle();
			// The expected id is thermometer_widget_1 plus icon minus 1. This holds only while the
			// six drawables' generated ids are consecutive.
			assertEquals("at " + values[i], R.drawable.thermometer_widget_1 + icons[i] - 1, icon(host.getViewFor(id)));
		}
	}

	@Test
	public void timedRefreshRunsFromTheFirstWidgetToTheLast() throws Exception {
		// With autoRefreshTime set to "0", the alarm below repeats every 10 × 60 × 1000 = 600000
		// ms.
		prefs.edit().putBoolean("autoRefresh", true).putString("autoRefreshTime", "0").commit();
		Sensor temperature = sensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		int id = host.createWidget(WidgetProvider4x1.class, R.layout.widget_provider_4x1);
		assertEquals(10 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
		// This fires the alarm's PendingIntent as the system would when the interval elapses.
		alarms.peekNextScheduledAlarm().operation.send();
		idle();
		// After a timed refresh, isFormMain is false.
		assertFalse(prefs.getBoolean("isFormMain", true));
		assertEquals(ThermometerUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service();
		read(temperature, 20f);
		idle();
		assertEquals("20.0℃", text(host.getViewFor(id), R.id.textViewWidgetTemperature));
		// Unlike a tapped refresh, a timed refresh shows no toast.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(ThermometerUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// DISABLED is sent straight to the 4x1 provider, as when its last widget is removed.
		// Afterwards no alarm may remain scheduled.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WidgetProvider4x1.class));
		idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
