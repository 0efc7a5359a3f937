/*
 * Reads ambient temperature, relative humidity and pressure sensors and passes each reading on to
 * shared state. onCreate takes the AppData instance from the application context and records in
 * it, and in shared preferences, whether each of the three sensors exists. It broadcasts a
 * NoSensor action when there is no temperature sensor, and then registers this service as the
 * listener for all three sensors. Temperature readings go to ThermometerUtils.updateWidget, which
 * may stop this service. Humidity and pressure readings are stored as whole-number strings, and
 * per-sensor accuracy-change counts are reset on every start request and copied into AppData.
 */
package mobi.evnevik.android.thermometerie.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.text.DecimalFormat;

import mobi.evnevik.android.thermometerie.bean.AppData;
import mobi.evnevik.android.thermometerie.util.ThermometerUtils;
import mobi.evnevik.android.thermometerie.util.ToastHelper;

public class ThermometerUpdateService extends Service implements SensorEventListener {

	private SharedPreferences prefs;
	private boolean fahrenheit;
	/**
	 * Static, so all instances share one manager, and each onCreate overwrites it with the system
	 * sensor service.
	 */
	private static SensorManager sensorManager;

	private Sensor temperatureSensor;
	private Sensor humiditySensor;
	private Sensor pressureSensor;

	private AppData appData;
	private SharedPreferences.Editor prefsEditor;

	private Toast toast;
	/**
	 * Read only once, in onCreate, from "isFormMain", so a later change to that preference has no
	 * effect until the service is created again.
	 */
	private boolean fromMain;

	// 统计数据更新次数
	private int temperatureCount;
	private int humidityCount;
	private int pressureCount;
	
	
	/**
	 * The three type checks are independent, and a sensor of any other type changes nothing; for
	 * example, two pressure accuracy changes after a start leave 2 in AppData.
	 */
	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
		 // 传感器精度发生改变时累加对应的计数并保存
			if (sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
				temperatureCount++;
				appData.setTemperatureAccuracyChanges(temperatureCount);
				Log.e("wenduCount", "" + temperatureCount);
			}
			if (sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
				humidityCount++;
				appData.setHumidityAccuracyChanges(humidityCount);
			}
			if (sensor.getType() == Sensor.TYPE_PRESSURE) {
				pressureCount++;
				appData.setPressureAccuracyChanges(pressureCount);
			}
		}

	/**
	 * Returning null means no client can bind, so the service runs only through start requests.
	 */
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The cast works only if the application class declared for the app is AppData; otherwise
		// it throws ClassCastException.
		appData = (AppData) getApplicationContext();
		toast = ToastHelper.makeBottomToast(this);
		prefs = this.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", MODE_PRIVATE);
		// The editor writes to the same preferences file that prefs reads.
		prefsEditor = this.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", MODE_PRIVATE).edit();

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		/**
		 * 初始化各个传感器，设备没有该传感器时返回 null
		 * 是否存在各传感器通过 putBoolean 保存，便于其他地方 getBoolean 读取
		 */
		temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

		// The boolean stored under "isPressure" is true exactly when the ambient temperature
		// sensor exists; only this missing-sensor case sends the NoSensor broadcast.
		if (temperatureSensor == null) {
			appData.setTemperatureSensorFlag("0");
			final Intent intent = new Intent();
			intent.setAction("mobi.evnevik.android.thermometerie.NoSensor");
			sendBroadcast(intent);
			prefsEditor.putBoolean("isPressure", false);
			prefsEditor.commit();
		} else {
			appData.setTemperatureSensorFlag("1");
			prefsEditor.putBoolean("isPressure", true);
			prefsEditor.commit();
		}

		// "isShiduPressure" records whether the humidity sensor exists, and "isQiyaPressure" below
		// does the same for the pressure sensor.
		if (humiditySensor == null) {
			appData.setHumiditySensorFlag("0");
			prefsEditor.putBoolean("isShiduPressure", false);
			prefsEditor.commit();
		} else {
			appData.setHumiditySensorFlag("1");
			prefsEditor.putBoolean("isShiduPressure", true);
			prefsEditor.commit();
		}

		if (pressureSensor == null) {
			appData.setPressureSensorFlag("0");
			prefsEditor.putBoolean("isQiyaPressure", false);
			prefsEditor.commit();
		} else {
			appData.setPressureSensorFlag("1");
			prefsEditor.putBoolean("isQiyaPressure", true);
			prefsEditor.commit();
		}

		/**
		 * 从主面板刷新时，不发送刷新完成广播，也不停止服务
		 */
		fromMain = prefs.getBoolean("isFormMain", false);

		// One listener serves all three sensors, and onSensorChanged tells them apart by
		// event.sensor type.
		sensorManager.registerListener(this, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, humiditySensor, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering without naming a sensor removes this listener from every sensor it was
		// registered for.
		sensorManager.unregisterListener(this);
		Log.e("ThermometerUpdateService", "onDestroy");
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {

		// 温度
		if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {

			Log.e("ThermometerUpdateService", "温度值" + event.values[0]);

			// "#0.0" keeps at least one integer digit and exactly one decimal, so a reading of
			// 23.46 shows as "23.5".
			final DecimalFormat df = new DecimalFormat("#0.0");
			// Read on every event, so a unit change takes effect from the next reading.
			fahrenheit = prefs.getBoolean("isFahrenheit", false);

			// 是否显示为华氏度
			if (fahrenheit) {
				// For example, 25.0 °C becomes 25.0*1.8+32 = 77.0, shown as "77.0℉"; updateWidget
				// converts 77.0 back to Celsius before storing it.
				final double fahrenheitValue = event.values[0] * 1.8 + 32;
				final String text = df.format(fahrenheitValue);
				ThermometerUtils.updateWidget(ThermometerUpdateService.this, text + "℉", fahrenheitValue, fahrenheit, fromMain);
			} else {
				final String text = df.format(event.values[0]);
				ThermometerUtils.updateWidget(ThermometerUpdateService.this, text + "℃", event.values[0], fahrenheit, fromMain);
			}
		}
		
		 //湿度 
		 if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
			 // The int cast truncates, so a reading of 45.9 is stored as "45"; commit writes to
			 // disk synchronously on every event.
			 prefsEditor.putString("shiduValue", String.valueOf((int)event.values[0]));
			 prefsEditor.commit();
			 Log.e("ThermometerUpdateService", "湿度值" + event.values[0]);
		 }
		 
		 //大气压
		 if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
			 // Pressure is reported in hPa and truncated the same way, so 1013.7 is stored as
			 // "1013".
			 prefsEditor.putString("qiyaValue", String.valueOf((int)event.values[0]));
			 prefsEditor.commit();
			 Log.e("ThermometerUpdateService", "大气压值" + event.values[0]);
		 }
	}

	/**
	 * Called for each start request, so the AppData counts reflect only accuracy changes since the
	 * latest start.
	 */
	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		
		//统计数据更新次数 监听传感器以来次数清零
		temperatureCount = 0;
		humidityCount = 0;
		pressureCount = 0;
	}
}
