/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: shows the served
 * gift's text.
 */
package mobi.evnevik.android.fw3.control;

import android.content.Context;

public class GiftDialog extends TextDialog {

	public GiftDialog(final Context context, final int theme, final String data, final String appInfo) {
		super(context, theme, data, appInfo);
		addButton("Close", null);
	}
}
