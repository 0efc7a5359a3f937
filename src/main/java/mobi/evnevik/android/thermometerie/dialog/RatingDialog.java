/*
 * Dialog with two buttons from the dialog_rating layout, both handled by onClick. It opens the
 * app's store page only for the rate button and dismisses itself for either button.
 */
package mobi.evnevik.android.thermometerie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import mobi.evnevik.android.thermometerie.R;

/**
 * Tells the user that the phone has no temperature sensor and asks for a rating in the store.
 */
public class RatingDialog extends Dialog implements View.OnClickListener {

	public RatingDialog(final Context context) {
		super(context);
		setContentView(R.layout.dialog_rating);
		findViewById(R.id.rating_rate).setOnClickListener(this);
		findViewById(R.id.rating_close).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.rating_rate) {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getContext().getPackageName())));
		}
		// Runs after either button, so choosing to rate also closes the dialog.
		dismiss();
	}
}
