/*
 * Hosts the thermometer screen. onCreate sets up views, fonts and click handling, registers a
 * broadcast receiver, starts an UpdateTask thread and asks FrameworkManager for a config. The
 * config comes back through onConfig, which stores it and posts GiftReadyRunnable or
 * OfferReadyRunnable when those features are enabled. onClick later reads the stored config to
 * build the gift and offer dialogs. The lifecycle methods share isForeground, prefs and the timing
 * fields: onResume starts ThermometerUpdateService and onPause stops it, while onStart and onStop
 * time the visible session and log usage figures.
 */
package mobi.evnevik.android.thermometerie;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.Config;
import mobi.evnevik.android.fw3.ConfigListener;
import mobi.evnevik.android.fw3.FrameworkManager;
import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.fw3.control.GiftDialog;
import mobi.evnevik.android.fw3.control.OfferDialog;
import mobi.evnevik.android.fw3.core.util.EventParams;
import mobi.evnevik.android.thermometerie.bean.AppData;
import mobi.evnevik.android.thermometerie.dialog.RatingDialog;
import mobi.evnevik.android.thermometerie.service.ThermometerUpdateService;
import mobi.evnevik.android.thermometerie.util.ThermometerUtils;

public class MainActivity extends Activity implements View.OnClickListener, ConfigListener {
	private NoSensorReceiver noSensorReceiver;
	Config config;
	private AppData appData;
	/**
	 * startTime and stopTime are wall-clock milliseconds set in onStart and onStop. sessionSeconds
	 * is their difference in whole seconds.
	 */
	long startTime;
	long stopTime;
	long sessionSeconds;
	private Display display;
	/** SharedPreferences */
	SharedPreferences prefs;
	/** 是否有温度、湿度、气压传感器 */
	boolean hasTemperatureSensor;
	boolean hasHumiditySensor;
	boolean hasPressureSensor;
	/**
	 * Opened on the same preferences file as prefs, so values written here are visible through
	 * prefs. Each write below is followed by commit, which writes synchronously.
	 */
	private SharedPreferences.Editor prefsEditor;
	TextView humidityText;
	TextView dateText;
	TextView temperatureText;
	TextView pressureText;
	private Button celsiusButton;
	private Button fahrenheitButton;
	private ImageView settingsButton;
	ImageView matteView;
	ImageView brillanceView;
	Animation giftAnimation;
	private LinearLayout index_layout;
	private String bgSelection;

	/**
	 * onResume sets it and onPause clears it. NoSensorReceiver shows the rating dialog only while it
	 * is true, so a broadcast arriving after pause opens no dialog.
	 */
	Boolean isForeground = true;
	/**
	 * Both are created in onCreate, and the task runs on its own thread.
	 */
	Handler updateHandler;
	private UpdateTask updateTask;
	

	boolean canShowDialog = true;

	/*
	 * 定时播放按钮动画
	 */
	protected Handler handler = new AnimationHandler(this);


	/**
	 * 处理广播
	 */
	public class NoSensorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isForeground) {
				new RatingDialog(MainActivity.this).show();
			}
		}
	}
	
	@Override
	public final void onConfig(Config config) {
		// A config can arrive after the activity has begun finishing. Returning here stores
		// nothing and posts no UI work.
		if (isFinishing()) {
			return;
		}
		if (config == null) {
			return;
		}
		//监听策略:第一次一定要调用(不是getDefault时的那次)
		if (dataLoaded && (this.config == null || !this.config.isDefault())) {
			// The first call after onCreate always passes, because onCreate resets dataLoaded.
			// After that, a call gets here and returns unless the stored config isDefault(). So a
			// default config can be replaced by a later one, but a non-default one is never
			// replaced.
			return;
		}
		// This is reported only for configs that are actually kept.
		FrameworkManager.getInstance().onConfigReceived();
		this.config = config;
		dataLoaded = true;
		
		// runOnUiThread keeps any view work in these runnables on the main thread, whichever
		// thread delivered the config.
		if (config.getGift().isEnabled()) {
			runOnUiThread(new GiftReadyRunnable(this));
		}
		if (config.getOffer().isEnabled()) {
			runOnUiThread(new OfferReadyRunnable(this));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_cel || v.getId() == R.id.button_fah) {
			// The service reads the unit at its next reading.
			prefsEditor.putBoolean("isFahrenheit", v.getId() == R.id.button_fah);
			prefsEditor.commit();
		} else if (v.getId() == R.id.settings) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), Settings.class);
			startActivity(intent);
		} else if (v.getId() == R.id.button_reset) {
				// Gift data and app info come from the stored config, so this branch relies on
				// onConfig having stored one.
				GiftDialog giftDialog = new GiftDialog(
								MainActivity.this, R.style.DialogGIFT,
								config.getGift().getData(),
								config.getAppInfo());
				giftDialog.setCanceledOnTouchOutside(false);
				giftDialog.show();
				
				// The gift click is logged with type "1" plus e1=2. The offer click below uses
				// type "2" with no extra key.
				Map<String, String> parameters = EventParams.create("1",
						config.getAppInfo());
				parameters.put("e1", "2");
				FrameworkManager.getInstance().logGiftClick(parameters);
				
				// If the clicked view is a group with at least two children, each click removes
				// its last child. For example, with three children index 2 goes, and once one
				// child is left further clicks remove nothing.
				if (v instanceof ViewGroup) {
					ViewGroup parent = (ViewGroup) v;
					int childCount = parent.getChildCount();
					if (childCount >= 2) {
						parent.removeViewAt(childCount - 1);
					}
				}
			

		} else if (v.getId() == R.id.button_pres) {
				OfferDialog offerDialog = new OfferDialog(
						MainActivity.this,
						config.getOffer().getData(),
								config.getAppInfo());
				offerDialog.setCanceledOnTouchOutside(false);
				offerDialog.show();
				
				Map<String, String> parameters = EventParams.create("2",config.getAppInfo());
				FrameworkManager.getInstance().logOfferClick(parameters);
		}
	}

	/** 是否已经载入数据 默认未载入 */
	private boolean dataLoaded=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// This cast holds only when the application object is an AppData.
		appData = (AppData) getApplicationContext();
		display = getWindowManager().getDefaultDisplay();
		prefs = getSharedPreferences(
				"mobi.evnevik.android.thermometerie_preferences", MODE_PRIVATE);

		prefsEditor = getSharedPreferences(
				"mobi.evnevik.android.thermometerie_preferences", MODE_PRIVATE)
				.edit();
		AssetManager assetManager = this.getAssets();
		// OTHER.TTF is applied to the three label views and WENDU.TTF to the temperature view.
		Typeface labelTypeface = Typeface.createFromAsset(assetManager,"OTHER.TTF");
		Typeface temperatureTypeface = Typeface.createFromAsset(assetManager,"WENDU.TTF");
		humidityText = findViewById(R.id.main_label2);
		humidityText.setTypeface(labelTypeface);
		dateText = findViewById(R.id.main_label);
		dateText.setTypeface(labelTypeface);
		temperatureText = findViewById(R.id.thermometer_text);
		temperatureText.setTypeface(temperatureTypeface);
		pressureText = findViewById(R.id.main_label3);
		pressureText.setTypeface(labelTypeface);
		this.celsiusButton = findViewById(R.id.button_cel);
		this.celsiusButton.setOnClickListener(this);
		this.fahrenheitButton = findViewById(R.id.button_fah);
		this.fahrenheitButton.setOnClickListener(this);
		this.settingsButton = findViewById(R.id.settings);
		this.settingsButton.setOnClickListener(this);
		// get controlleur
		matteView = findViewById(R.id.thermometer_matte);
		brillanceView = findViewById(R.id.thermometer_brillance);
		index_layout = findViewById(R.id.Index_layout);
		// Only displays reporting exactly 240x320 or 320x480 get matte_002. Every other size,
		// including those dimensions swapped, gets matte.
		if (display.getWidth() == 240 && display.getHeight() == 320) {
			matteView.setBackgroundResource(R.drawable.matte_002);
		} else if ((display.getWidth() == 320 && display.getHeight() == 480)) {
			matteView.setBackgroundResource(R.drawable.matte_002);
		} else {
			matteView.setBackgroundResource(R.drawable.matte);
		}
		ThermometerUtils.stopAutoRefresh(this);
		// Missing keys count as present.
		hasTemperatureSensor = prefs.getBoolean("isPressure", true);
		hasHumiditySensor = prefs.getBoolean("isShiduPressure", true);
		hasPressureSensor = prefs.getBoolean("isQiyaPressure", true);
		giftAnimation = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.zoom_in);

		// 注册广播
		this.noSensorReceiver = new NoSensorReceiver();
		// This registration is paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter("mobi.evnevik.android.thermometerie.NoSensor");
		registerReceiver(noSensorReceiver, filter);
		// isFormMain is set to true every time this screen is created.
		prefsEditor.putBoolean("isFormMain", true);
		prefsEditor.commit();
		updateTask=new UpdateTask(this);
		updateHandler=new UpdateHandler(this);
		new Thread(updateTask).start();
		// The animation starts and then the button is hidden. When message 1 fires after 10
		// seconds, the loop continues only if something has made the button visible by then.
		findViewById(R.id.button_reset).startAnimation(giftAnimation);
		handler.sendEmptyMessageDelayed(1, 10000);
		findViewById(R.id.button_reset).setVisibility(View.GONE);
		findViewById(R.id.button_pres).setVisibility(View.GONE);
		findViewById(R.id.button_reset).setOnClickListener(MainActivity.this);
		findViewById(R.id.button_pres).setOnClickListener(MainActivity.this);
		// 通知栏跳转统计
		String from = getIntent().getStringExtra("from");
		Map<String, String> parameters = new HashMap<String, String>();
		if ("tcu3.notifycku".equals(from)) {
			parameters.put("isnotifycku", "1");
		} else if ("tcu3.notifyopen".equals(from)) {
			parameters.put("isnotifycku", "2");
		}
		// 统计
		dataLoaded=false;
		FrameworkManager.getInstance().init(getApplicationContext());
		FrameworkManager.getInstance().requestConfig(this, parameters);
	}

	/**
	 * 功能描述:菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.appshortcut).setIcon(
				android.R.drawable.ic_menu_set_as);
		menu.add(0, 2, 1, R.string.appversion).setIcon(
				android.R.drawable.ic_menu_info_details);
		return true;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending message 1 stops the AnimationHandler loop from reaching this activity
		// after it is destroyed.
		unregisterReceiver(noSensorReceiver);
		this.handler.removeMessages(1);
		// isFirstUser is written as false on every destroy.
		prefsEditor.putBoolean("isFirstUser", false);
		prefsEditor.commit();
	}

	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		 // The Back key is consumed: the exit dialog is shown instead of the activity finishing.
		 // Before any config has arrived, both the exit data and the app info are passed as null.
		 if(keyCode == KeyEvent.KEYCODE_BACK)
		 {
			 ExitDialog exitFullDialog = new ExitDialog(
					 MainActivity.this, config != null ? config.getExitData() : null,config != null ? config.getAppInfo() : null);

			 // 2.设置不可取消
			 	  exitFullDialog.setCanceledOnTouchOutside(false);
			 	  // 3.设置监听器
			 	  exitFullDialog
			 	  .setListener(new ExitDialogListener(MainActivity.this));
			 	//4.显示
			 	exitFullDialog.show();
			 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	}

	/**
	 * 菜单的点击事件
	 * 
	 * @param item
	 *            参数item
	 * @return 返回值： false
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case 1:
			// Shortcut
			ThermometerUtils.createShortcut(MainActivity.this,
					MainActivity.this.getPackageName());
			break;
		case 2:
			// About
			intent = new Intent();
			intent.setClass(MainActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		}
		// It returns false for every item, including the two it handles.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag makes NoSensorReceiver ignore broadcasts while the activity is paused.
		isForeground=false;
		// The service runs only between onResume and onPause.
		stopService(new Intent(MainActivity.this, ThermometerUpdateService.class));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		
		// 初始化背景
		
		this.bgSelection = prefs.getString("bgSelection", "2");
		// Only the last character is checked. The default "2" gives beijing_03 and "10" gives
		// beijing_01; a value ending in any other character keeps the current background.
		if (this.bgSelection.endsWith("0")) {
			index_layout.setBackgroundResource(R.drawable.beijing_01);
		} else if (this.bgSelection.endsWith("1")) {
			index_layout.setBackgroundResource(R.drawable.beijing_02);
		} else if (this.bgSelection.endsWith("2")) {
			index_layout.setBackgroundResource(R.drawable.beijing_03);
		} else if (this.bgSelection.endsWith("3")) {
			index_layout.setBackgroundResource(R.drawable.beijing_04);
		} 
		ThermometerUtils.setScreenTimeout(MainActivity.this);
		// isForeground was set to true just above, so the service is started on every resume
		// whichever branch is taken.
		if (hasTemperatureSensor) {
			startService(new Intent(MainActivity.this, ThermometerUpdateService.class));
		} else if (isForeground) {
			startService(new Intent(MainActivity.this, ThermometerUpdateService.class));
		}
	}

	/** 数据分析 */
	@Override
	protected void onStart() {
		super.onStart();

		 startTime = System.currentTimeMillis();
	}

	/** 数据分析 */
	@Override
	protected void onStop() {
		super.onStop();
		
		stopTime = System.currentTimeMillis();
		// 停止时间 - 开始时间 = 总时间
		sessionSeconds = (stopTime - startTime) / 1000;
		appData.setSessionSeconds(sessionSeconds);
		// AppData's flags and counters are sent under short keys, and v20 always carries the same
		// constant.
		Map<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("v1", appData.getWidgetAction());
		eventMap.put("v2", appData.getTemperatureSensorFlag());
		eventMap.put("v3", appData.getHumiditySensorFlag());
		eventMap.put("v4", appData.getPressureSensorFlag());
		eventMap.put("v6", String.valueOf(appData.getTemperatureAccuracyChanges()));
		eventMap.put("v7",
				String.valueOf(appData.getHumidityAccuracyChanges()));
		eventMap.put("v8",
				String.valueOf(appData.getPressureAccuracyChanges()));
		eventMap.put("v9", String.valueOf(appData.getSessionSeconds()));
		eventMap.put("v20", "2901");
		FrameworkManager.getInstance().logUsage(eventMap);
		// The framework's onStop is called only after the usage event has been logged.
		FrameworkManager.onStop(this);
	}
}
