/*
 * Robolectric shadow that replaces Toast.makeText so that a null text becomes an empty string
 * before ShadowToast's own makeText sees it; any other text passes through unchanged.
 */
package mobi.evnevik.android.thermometerie;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: Android makes a toast with null text (ToastHelper does, and sets the text
 * before show), but Robolectric's ShadowToast throws on it. Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
