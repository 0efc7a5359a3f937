/*
 * Creates a short Toast with no text, placed at the bottom of the screen 80 pixels up, for callers
 * to fill in and show.
 */
package mobi.evnevik.android.thermometerie.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastHelper {
	/**
	 * 创建一个显示在屏幕底部的 Toast，使用前需设置文本再 show()
	 */

	public static Toast makeBottomToast(final Context context) {
		final Toast mToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.BOTTOM, 0, 80);
		return mToast;
	}
}
