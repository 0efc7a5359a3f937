/*
 * Robolectric tests of what the main screen shows and of what its settings and menu do. They reuse
 * LaunchApp's helpers: sensors are added before the activity is built, service() creates the
 * update service, read() feeds values, and tick() waits one pass of the update loop before the
 * text views are checked. Each test that builds the main screen finishes it, so its background
 * loop stops.
 */
package mobi.evnevik.android.thermometerie;

import static mobi.evnevik.android.thermometerie.LaunchApp.read;
import static mobi.evnevik.android.thermometerie.LaunchApp.sensor;
import static mobi.evnevik.android.thermometerie.LaunchApp.service;
import static mobi.evnevik.android.thermometerie.LaunchApp.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import mobi.evnevik.android.thermometerie.dialog.RatingDialog;
import mobi.evnevik.android.thermometerie.service.ThermometerUpdateService;
import mobi.evnevik.android.thermometerie.util.ThermometerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: readings, unit, no sensor, settings, menu and About. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The file that holds the app's settings and last readings; the tests seed it and check it
	 * directly.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE);

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheReadingsWithTheDateAndTime() throws Exception {
		// All three sensors exist, so the humidity and pressure views stay visible.
		Sensor temperature = sensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		Sensor humidity = sensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		Sensor pressure = sensor(Sensor.TYPE_PRESSURE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tick();
		// Before any reading has been stored, the handler shows N/A.
		assertEquals("N/A", text(main, R.id.thermometer_text));
		// The screen requests the update service itself; Robolectric only records that request, so
		// service() builds it next.
		assertEquals(ThermometerUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service();
		read(temperature, 23.46f);
		read(humidity, 45.8f);
		read(pressure, 1009.7f);
		tick();
		// 23.46 is shown rounded to one decimal as 23.5℃, while humidity 45.8 and pressure 1009.7
		// are cut to whole numbers: 45% and 1009hPa.
		assertEquals("23.5℃", text(main, R.id.thermometer_text));
		assertEquals("45%", text(main, R.id.main_label2));
		assertEquals("1009hPa", text(main, R.id.main_label3));
		// The default date format has two-digit groups split by slashes, two spaces, then the time
		// with seconds.
		assertTrue(text(main, R.id.main_label).matches("\\d\\d/\\d\\d/\\d\\d  \\d\\d:\\d\\d:\\d\\d"));
		main.finish();
	}

	@Test
	public void fahrenheitButtonShowsTheNextReadingInFahrenheit() throws Exception {
		Sensor temperature = sensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		service();
		// The unit button applies from the next reading on.
		main.findViewById(R.id.button_fah).performClick();
		read(temperature, 25f);
		tick();
		// 25 is shown as 25 × 9 / 5 + 32 = 77.0℉, while wuduValue still stores 25 in Celsius.
		assertEquals("77.0℉", text(main, R.id.thermometer_text));
		assertEquals(25f, prefs.getFloat("wuduValue", 0), 0.001);
		// Switching back needs another reading before the text shows Celsius again.
		main.findViewById(R.id.button_cel).performClick();
		read(temperature, 25f);
		tick();
		assertEquals("25.0℃", text(main, R.id.thermometer_text));
		main.finish();
	}

	@Test
	public void noTemperatureSensorShowsTheRatingDialogOnlyWhileResumed() {
		// No sensors are added, so the service finds no temperature sensor and the rating dialog
		// appears.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		service();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RatingDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.rating_rate).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		// While paused, another service start shows no new dialog, so the count stays 1; after
		// resume, a new start shows a second one.
		controller.pause();
		service();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		controller.resume();
		service();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		controller.get().finish();
	}

	@Test
	public void settingsTakeEffectWhereTheyAreRead() throws Exception {
		// bgSelection "0" must choose beijing_01, and screenTimeout "4" must set the system
		// timeout to 300000 ms, five minutes; both are read when the screen is created.
		prefs.edit().putString("bgSelection", "0").putString("screenTimeout", "4").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.beijing_01, shadowOf(main.findViewById(R.id.Index_layout).getBackground()).getCreatedFromResId());
		assertEquals(300000, android.provider.Settings.System.getInt(app.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT));
		main.finish();
		// dateFormat 0 gives a four-digit year, 1 a two-digit year, and 2 also drops the seconds.
		String[] patterns = {"\\d{4}/\\d\\d/\\d\\d  \\d\\d:\\d\\d:\\d\\d", "\\d\\d/\\d\\d/\\d\\d  \\d\\d:\\d\\d:\\d\\d", "\\d\\d/\\d\\d/\\d\\d  \\d\\d:\\d\\d"};
		for (int code = 0; code < 3; code++) {
			prefs.edit().putString("dateFormat", String.valueOf(code)).commit();
			// The format is read on each call, so a stored change takes effect without restarting
			// anything.
			assertTrue(ThermometerUtils.getCurrentDateText(app).matches(patterns[code]));
		}
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((ListPreference) settings.findPreference("autoRefreshTime")).setValue("1");
		CheckBoxPreference autoRefresh = (CheckBoxPreference) settings.findPreference("autoRefresh");
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		// The listener is called by hand because setChecked does not invoke it. setChecked then
		// stores true, which fires onSharedPreferenceChanged and schedules the alarm.
		autoRefresh.getOnPreferenceChangeListener().onPreferenceChange(autoRefresh, true);
		autoRefresh.setChecked(true);
		// Interval "1" gives a repeat of 30 minutes, which is 1,800,000 ms.
		assertEquals(30 * 60 * 1000, alarms().peekNextScheduledAlarm().getIntervalMs());
		// The listener stops the alarm first; the stored false then leaves startAutoRefresh with
		// nothing to schedule.
		autoRefresh.getOnPreferenceChangeListener().onPreferenceChange(autoRefresh, false);
		autoRefresh.setChecked(false);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void menuMakesAShortcutAndOpensAbout() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu item 1 asks the launcher for a shortcut by broadcast, which the test finds by its
		// action.
		shadowOf(main).clickMenuItem(1);
		Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		assertEquals("Thermometer", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The shortcut opens StartActivity, so it goes through the start screen rather than
		// straight to the main screen.
		assertEquals(StartActivity.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		// Item 2 starts About, which next() builds from the recorded intent.
		shadowOf(main).clickMenuItem(2);
		AboutActivity about = (AboutActivity) LaunchApp.next();
		assertEquals("Version: 1.0.1", ((TextView) about.findViewById(R.id.button_que)).getText().toString());
		main.finish();
	}
}
