/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: shows the served
 * offer's text.
 */
package mobi.evnevik.android.fw3.control;

import android.content.Context;

public class OfferDialog extends TextDialog {

	public OfferDialog(final Context context, final String data, final String appInfo) {
		super(context, 0, data, appInfo);
		addButton("Close", null);
	}
}
