/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: its start-up
 * step, which here only marks the start in logcat.
 */
package mobi.evnevik.android.fw3.core.util;

import android.content.Context;
import android.util.Log;

public final class StartupHelper {

	public static void prepare(final Context context) {
		Log.i("fw3", "prepare " + context.getPackageName());
	}
}
