/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: the plain dialog
 * that the gift, offer and exit dialogs share. It shows the config's text above a row of buttons.
 */
package mobi.evnevik.android.fw3.control;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class TextDialog extends Dialog {

	private final LinearLayout buttons;

	TextDialog(final Context context, final int theme, final String text, final String appInfo) {
		super(context, theme);
		setTitle(appInfo);
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		final TextView textView = new TextView(context);
		textView.setText(text);
		layout.addView(textView);
		buttons = new LinearLayout(context);
		layout.addView(buttons);
		setContentView(layout);
	}

	/** Adds a button; it runs the action, if any, and closes the dialog. */
	final void addButton(final String word, final Runnable action) {
		final Button button = new Button(getContext());
		button.setText(word);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (action != null) {
					action.run();
				}
				dismiss();
			}
		});
		buttons.addView(button);
	}
}
