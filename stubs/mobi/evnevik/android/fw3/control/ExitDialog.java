/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: asks whether to
 * leave the app. Exit calls the listener; Cancel only closes the dialog.
 */
package mobi.evnevik.android.fw3.control;

import android.content.Context;

public class ExitDialog extends TextDialog {

	/** Told when the user chooses to exit. */
	public interface Listener {
		void onExit();
	}

	private Listener listener;

	public ExitDialog(final Context context, final String exitData, final String appInfo) {
		super(context, 0, exitData, appInfo);
		addButton("Cancel", null);
		addButton("Exit", new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onExit();
				}
			}
		});
	}

	public void setListener(final Listener listener) {
		this.listener = listener;
	}
}
