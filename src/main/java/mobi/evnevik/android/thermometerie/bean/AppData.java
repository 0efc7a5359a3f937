package mobi.evnevik.android.thermometerie.bean;

import android.app.Application;

/**
 * The application. It holds the values that the service, the widgets and the main screen hand to
 * the usage events.
 */
public class AppData extends Application {
	/** The widget action that came last (1, 2: refresh; 4, 5: thermometer tap), not a reading. */
	private String wuduText;
	private String shiduText;
	private String qiyaText;
	private String deviceId;
	private int warningLevel;
	private int alarmMinute;
	private int alarmInterval;
	private long startTime;
	private long lastUpdateTime;

	public String getWuduText() {
		return wuduText;
	}

	public void setWuduText(final String wuduText) {
		this.wuduText = wuduText;
	}

	public String getShiduText() {
		return shiduText;
	}

	public void setShiduText(final String shiduText) {
		this.shiduText = shiduText;
	}

	public String getQiyaText() {
		return qiyaText;
	}

	public void setQiyaText(final String qiyaText) {
		this.qiyaText = qiyaText;
	}

	/** Not getDeviceId(): Context has an int getDeviceId() since API 34. */
	public String getDeviceIdText() {
		return deviceId;
	}

	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	public int getWarningLevel() {
		return warningLevel;
	}

	public void setWarningLevel(final int warningLevel) {
		this.warningLevel = warningLevel;
	}

	public int getAlarmMinute() {
		return alarmMinute;
	}

	public void setAlarmMinute(final int alarmMinute) {
		this.alarmMinute = alarmMinute;
	}

	public int getAlarmInterval() {
		return alarmInterval;
	}

	public void setAlarmInterval(final int alarmInterval) {
		this.alarmInterval = alarmInterval;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(final long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
