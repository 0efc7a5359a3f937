/*
 * Splash screen that prepares and initialises the framework, then reads "isStart" from the app
 * preferences. First-time users go straight to HelpActivity, while returning users go through
 * StartRunnable after a two-second delay. ServiceBootstrap.init runs in both cases.
 */
package mobi.evnevik.android.thermometerie;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Random;

import mobi.evnevik.android.fw3.FrameworkManager;
import mobi.evnevik.android.fw3.core.util.StartupHelper;
import mobi.evnevik.android.thermometerie.plugin.startup.ServiceBootstrap;
import mobi.evnevik.android.thermometerie.util.EmptyMarker;

public class StartActivity extends Activity {
	private SharedPreferences prefs;
	private boolean started = false;

	/**
	 * Passes the launching intent's extras on to the help screen and finishes this one so Back
	 * does not return to the splash.
	 */
	final void openHelpActivity() {
		new EmptyMarker();
		// nextInt(10) returns 0 to 9, so the logged value is 1 to 10.
		Log.e("MyUtils", (new Random().nextInt(10) + 1) + "");
		Intent intent = new Intent();
		intent.setClass(StartActivity.this, HelpActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		StartupHelper.prepare(StartActivity.this);
		
		FrameworkManager.getInstance().init(StartActivity.this);
		
		//获取SP参数
		prefs = getSharedPreferences(
				"mobi.evnevik.android.thermometerie_preferences",
				MODE_PRIVATE);
		//得到是否的启动的状态。(是否启多过APP)
		started = prefs.getBoolean("isStart", false);
		//如果未启动过，重定转到引导页。否则跳转到ＭＡＩＮ主页。
		if (started) {
			new Handler().postDelayed(new StartRunnable(StartActivity.this),2000);
		} else {
			openHelpActivity();
		}
		
		// This runs even after openHelpActivity has called finish, because finish does not end
		// onCreate.
		ServiceBootstrap.init(StartActivity.this);
		
	}


}
