/*
 * Appends the installed app's version name and code, joined by a dot, to the text already shown in
 * AboutActivity's button_que. It touches a view, so it must run on the main thread.
 */
package mobi.evnevik.android.thermometerie;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

/**
 * 版本号更新
 */
final class VersionUpdater implements Runnable {
	/** 宿主 */
	final AboutActivity activity;

	/** @param activity 宿主 */
	VersionUpdater(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String versionName = null;
		// If the package lookup fails, versionName stays null and versionCode stays 1.
		int versionCode = 1;
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			if (pi != null) {
				versionName = pi.versionName;
				versionCode = pi.versionCode;

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView nameTextView = this.activity.findViewById(R.id.button_que);
		// For example, name "2.1" with code 5 appends "2.1.5" to the current text.
		nameTextView.append(versionName);
		nameTextView.append(".");
		nameTextView.append(String.valueOf(versionCode));
	}
}
