/*
 * Connects the framework's exit dialog to the main screen: when the user picks exit, onExit
 * finishes the MainActivity it was given.
 */
package mobi.evnevik.android.thermometerie;

import mobi.evnevik.android.fw3.control.ExitDialog;

/**
 * 退出对话框的监听器: choosing exit closes the main screen.
 */
final class ExitDialogListener implements ExitDialog.Listener {
	/** 宿主 */
	final MainActivity activity;

	/** @param activity 宿主 */
	ExitDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onExit() {
		activity.finish();
	}
}
