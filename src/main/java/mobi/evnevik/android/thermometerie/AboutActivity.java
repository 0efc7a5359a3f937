/*
 * Shows the About screen from the about layout, then runs a VersionUpdater on the UI thread to
 * fill in the version.
 */
package mobi.evnevik.android.thermometerie;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于: shows the app's version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		runOnUiThread(new VersionUpdater(this));
	}
}
