/*
 * Helpers shared by the Robolectric tests, plus one launch() method that drives the app end to
 * end. open and next start activities from the intents the app itself asked for, so the start,
 * guide and main screens follow the app's own routing. sensor, read and service take the place of
 * the hardware and the system's part. tick gives the one-second update loop time to post its
 * redraw.
 */
package mobi.evnevik.android.thermometerie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import mobi.evnevik.android.thermometerie.service.ThermometerUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Not a test: the README's start command. It starts the app in Robolectric as the launcher does,
 * goes through the guide as a user would, plays the host's part for the service and the sensors
 * (-Dcelsius, -Dhumidity, -Dpressure; no -Dcelsius: no temperature sensor), then prints what the
 * main screen shows (and a dialog open on it) and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	/** Starts the activity that the intent names, as the system would. */
	static Activity open(Intent intent) throws Exception {
		// An intent with no component throws a NullPointerException here, and a class that is not
		// an Activity throws a ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, with this intent
		// returned by getIntent().
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the running app started last. */
	static Activity next() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Idles first so any start request posted without delay has been made.
		// getNextStartedActivity removes the intent it returns, so repeated calls give successive
		// screens.
		return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A finger drag across the view from x0 to x1 that takes the given time. */
	static void drag(View view, int x0, int x1, long millis) {
		// All events share down time t and are spread over millis. With x0=300, x1=20 and
		// millis=1000, the moves land at x 272, 244 … 20, 100 ms apart; they are dispatched at
		// once, and only their times set the speed.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// (x1 - x0) * i is multiplied before the integer division, so each step lands on the
			// same rounded line without drift.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x1, 100, 0));
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Gives the phone a sensor of this type. */
	static Sensor sensor(int type) {
		// Tests add sensors before opening any screen, so the app finds them when it looks for
		// sensors.
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensors()).addSensor(sensor);
		return sensor;
	}

	/** The sensor measures this value. */
	static void read(Sensor sensor, float value) {
		// Delivers one event with a single value to every listener registered for this sensor;
		// before service() runs, no listener receives it.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build());
	}

	/** Creates the service that the app started, as the host would. */
	static ThermometerUpdateService service() {
		// startCommand(0, 1) means no flags and start id 1. The service is built here because
		// Robolectric only records startService calls and does not create the service.
		ThermometerUpdateService service = Robolectric.buildService(ThermometerUpdateService.class).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** Lets the main screen's clock tick once. */
	static void tick() throws InterruptedException {
		// Real time is needed because UpdateTask sleeps 1000 ms on its own thread; 1100 ms covers
		// one pass, and idle then delivers its message to UpdateHandler.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void print(View view) {
		// Prints only text views that are shown, walking groups depth-first in child order.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A property that is not set is null, and that sensor is then left out.
		String[] values = {System.getProperty("celsius"), System.getProperty("humidity"), System.getProperty("pressure")};
		int[] types = {Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE};
		Sensor[] sensors = new Sensor[3];
		for (int i = 0; i < 3; i++) {
			sensors[i] = values[i] == null ? null : sensor(types[i]);
		}
		// The launch intent names the launcher's activity; next() then follows it to the guide or
		// the main screen.
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		screen = next();
		// The guide appears only on a first run; otherwise next() has already returned the main
		// screen.
		if (screen instanceof HelpActivity) {
			View pages = screen.findViewById(R.id.help_pages);
			// Two leftward drags, each of 280 px over one second, swipe through the guide before
			// the start button is pressed.
			drag(pages, 300, 20, 1000);
			drag(pages, 300, 20, 1000);
			screen.findViewById(R.id.help_start).performClick();
			screen = next();
		}
		// The main screen asked for ThermometerUpdateService, and building it here registers its
		// sensor listeners, so the reads below reach it.
		service();
		for (int i = 0; i < 3; i++) {
			if (sensors[i] != null) {
				read(sensors[i], Float.parseFloat(values[i]));
			}
		}
		// Waits one update pass, so the fields show the readings just sent.
		tick();
		View root = screen.getWindow().getDecorView();
		print(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog can be open, for example the rating dialog when no -Dcelsius was given.
		if (dialog != null && dialog.isShowing()) {
			print(dialog.getWindow().getDecorView());
		}
		// setup has laid out the decor view, so its size is non-zero, and native graphics mode
		// makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist; try-with-resources closes the file even if
		// compress throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Finishing lets UpdateTask see isFinishing and end its loop.
		screen.finish();
	}
}
