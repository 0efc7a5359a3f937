/*
 * Handler that redraws the main screen's reading and date fields whenever any message arrives;
 * UpdateTask sends one about once a second from its own thread. It reads the values from the
 * activity's prefs, not from the sensors, so it shows whatever was last stored. It hides the
 * humidity and pressure fields on phones without those sensors.
 */
package mobi.evnevik.android.thermometerie;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import mobi.evnevik.android.thermometerie.util.ThermometerUtils;

/**
 * 显示最新的温度、湿度、气压和时间
 */
final class UpdateHandler extends Handler {
	/** 宿主 */
	final MainActivity activity;

	/** @param activity 宿主 */
	UpdateHandler(final MainActivity activity) {
		// Bound to the main looper, so messages sent from UpdateTask's background thread touch the
		// views on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/** The stored value with its unit, or N/A while nothing is stored. */
	private String reading(final String key, final String unit) {
		final String value = activity.prefs.getString(key, null);
		return value == null ? "N/A" : value + unit;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// The message's what value is ignored and every field is refreshed. The stored temperature
		// text already carries its unit, as in 23.5℃, so none is added.
		activity.temperatureText.setText(reading("wuduText", ""));
		activity.humidityText.setText(reading("shiduValue", "%"));
		activity.humidityText.setVisibility(activity.hasHumiditySensor ? View.VISIBLE : View.GONE);
		activity.pressureText.setText(reading("qiyaValue", "hPa"));
		activity.pressureText.setVisibility(activity.hasPressureSensor ? View.VISIBLE : View.GONE);
		activity.dateText.setText(ThermometerUtils.getCurrentDateText(activity));
	}
}
