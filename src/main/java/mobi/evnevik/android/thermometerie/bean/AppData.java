/*
 * Application subclass used as a holder of plain values: one component stores a value through a
 * setter, and another reads it back later through the matching getter. No value is computed here.
 * The fields start at Java defaults, so a getter called before its setter returns null for the
 * strings and 0 for the numbers. refreshElapsed therefore reads 0, not -1, until it is first set.
 */
package mobi.evnevik.android.thermometerie.bean;

import android.app.Application;

/**
 * The application. It holds the values that the service, the widgets and the main screen hand to
 * the usage events.
 */
public class AppData extends Application {
	/** The widget action that came last (1, 2: refresh; 4, 5: thermometer tap), not a reading. */
	private String widgetAction;
	/** "1" when the phone has the sensor, "0" when it has not. */
	private String temperatureSensorFlag;
	/**
	 * Same "1"/"0" convention as temperatureSensorFlag, for the humidity sensor.
	 */
	private String humiditySensorFlag;
	/**
	 * Same "1"/"0" convention as temperatureSensorFlag, for the pressure sensor.
	 */
	private String pressureSensorFlag;
	/** How often each sensor's accuracy changed since the service's last start command. */
	private int temperatureAccuracyChanges;
	/**
	 * Counted like temperatureAccuracyChanges, for the humidity sensor.
	 */
	private int humidityAccuracyChanges;
	/**
	 * Counted like temperatureAccuracyChanges, for the pressure sensor.
	 */
	private int pressureAccuracyChanges;
	/**
	 * Session length in whole seconds; it is stored as given, and this class does not measure it.
	 */
	private long sessionSeconds;
	/** The widget refresh's elapsed time in ms, or -1 when no refresh is timed. */
	private long refreshElapsed;

	/**
	 * Null until setWidgetAction is first called.
	 */
	public String getWidgetAction() {
		return widgetAction;
	}

	public void setWidgetAction(final String widgetAction) {
		this.widgetAction = widgetAction;
	}

	/**
	 * Null until a sensor flag has been stored.
	 */
	public String getTemperatureSensorFlag() {
		return temperatureSensorFlag;
	}

	public void setTemperatureSensorFlag(final String temperatureSensorFlag) {
		this.temperatureSensorFlag = temperatureSensorFlag;
	}

	public String getHumiditySensorFlag() {
		return humiditySensorFlag;
	}

	public void setHumiditySensorFlag(final String humiditySensorFlag) {
		this.humiditySensorFlag = humiditySensorFlag;
	}

	public String getPressureSensorFlag() {
		return pressureSensorFlag;
	}

	public void setPressureSensorFlag(final String pressureSensorFlag) {
		this.pressureSensorFlag = pressureSensorFlag;
	}

	/**
	 * The count is only replaced by the setter, never incremented here, so the caller does the
	 * counting.
	 */
	public int getTemperatureAccuracyChanges() {
		return temperatureAccuracyChanges;
	}

	public void setTemperatureAccuracyChanges(final int temperatureAccuracyChanges) {
		this.temperatureAccuracyChanges = temperatureAccuracyChanges;
	}

	public int getHumidityAccuracyChanges() {
		return humidityAccuracyChanges;
	}

	public void setHumidityAccuracyChanges(final int humidityAccuracyChanges) {
		this.humidityAccuracyChanges = humidityAccuracyChanges;
	}

	public int getPressureAccuracyChanges() {
		return pressureAccuracyChanges;
	}

	public void setPressureAccuracyChanges(final int pressureAccuracyChanges) {
		this.pressureAccuracyChanges = pressureAccuracyChanges;
	}

	public long getSessionSeconds() {
		return sessionSeconds;
	}

	/**
	 * Any long is accepted; negative values are not rejected.
	 */
	public void setSessionSeconds(final long sessionSeconds) {
		this.sessionSeconds = sessionSeconds;
	}

	public long getRefreshElapsed() {
		return refreshElapsed;
	}

	/**
	 * Callers store -1 to mark that no refresh is being timed.
	 */
	public void setRefreshElapsed(final long refreshElapsed) {
		this.refreshElapsed = refreshElapsed;
	}
}
