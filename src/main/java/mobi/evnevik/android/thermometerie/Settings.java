/*
 * Preference screen built from the settings XML that keeps the widgets' timed refresh alarm in
 * step with the autoRefresh and autoRefreshTime values. The two listeners split the work by
 * timing: turning the switch off is handled before the value is stored, and starting or
 * rescheduling is handled after either key is stored. Other keys need no code here because they
 * are read where they are used.
 */
package mobi.evnevik.android.thermometerie;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import mobi.evnevik.android.thermometerie.util.ThermometerUtils;

/**
 * 设置: background, date format, screen timeout and the widgets' auto refresh, stored in the app's
 * default preferences.
 */
public class Settings extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		findPreference("autoRefresh").setOnPreferenceChangeListener(this);
		// Registered here and removed in onDestroy, so the preferences stop calling back into a
		// destroyed screen.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/** Before the value is stored: stopAutoRefresh acts only while autoRefresh is still on. */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the off case is handled here; turning it on has to wait until the stored value is
		// true, because startAutoRefresh reads it.
		if (Boolean.FALSE.equals(newValue)) {
			ThermometerUtils.stopAutoRefresh(this);
		}
		return true;
	}

	/** After the value is stored: startAutoRefresh sets the alarm only while autoRefresh is on. */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A change to the interval alone also reschedules, so the alarm picks up the new period
		// while the switch stays on.
		if ("autoRefresh".equals(key) || "autoRefreshTime".equals(key)) {
			ThermometerUtils.startAutoRefresh(this);
		}
	}
}
