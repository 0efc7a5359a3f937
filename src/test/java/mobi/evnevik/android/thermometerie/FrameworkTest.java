/*
 * Robolectric tests of the main screen's framework-driven parts. Each test opens MainActivity,
 * lets the main looper run, then checks views, dialogs and the lines logged under the fw3 tag.
 * logged() turns those lines into one newline-joined string per event name, so checks are
 * substring matches against it. The exit test clicks buttons by their label through press(), which
 * walks the whole dialog view tree.
 */
package mobi.evnevik.android.thermometerie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;
import java.util.HashMap;

import mobi.evnevik.android.fw3.FrameworkManager;
import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.fw3.control.GiftDialog;
import mobi.evnevik.android.fw3.control.OfferDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The served config, the gift and offer, exit and usage. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	private static MainActivity open(String from) {
		// setup() runs create, start and resume; the from extra sits on the launch intent, where
		// StartRunnable would have forwarded it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from", from)).setup().get();
		// Runs what setup queued on the main looper, so posted UI changes land before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** What the fw3 stand-in logged, as the analytics service would receive it. */
	private static String logged(String event) {
		// Joins every matching message with a trailing newline: two events give "a\nb\n", and
		// split("\n") drops the trailing empty string, which gives a count of 2.
		return ShadowLog.getLogsForTag("fw3").stream().map(item -> item.msg).filter(msg -> msg.startsWith(event))
				.reduce("", (a, b) -> a + b + "\n");
	}

	/**
	 * Depth-first search that clicks every Button whose text equals word; if no label matches,
	 * nothing is clicked.
	 */
	private static void press(View root, String word) {
		if (root instanceof Button && word.equals(((Button) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				press(((ViewGroup) root).getChildAt(i), word);
			}
		}
	}

	@Test
	public void servedConfigShowsTheGiftAndOfferButtons() {
		MainActivity main = open("tcu3.notifycku");
		// The from value tcu3.notifycku must appear as isnotifycku=1 in the logged config request.
		assertTrue(logged("requestConfig").contains("isnotifycku=1"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_reset).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_pres).getVisibility());
		// The gift animation comes again every 10 s while the button shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Message 1 is still pending after 10 s of looper time, which shows that the repeat keeps
		// being rescheduled.
		assertTrue(main.handler.hasMessages(1));
		// A further config is ignored.
		FrameworkManager.getInstance().requestConfig(main, new HashMap<String, String>());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, logged("onConfigReceived").split("\n").length);
		assertFalse(main.config.isDefault());
		// A second screen opened with another from value must log isnotifycku=2. contains works
		// because logged() joins every request made so far.
		open("tcu3.notifyopen");
		assertTrue(logged("requestConfig").contains("isnotifycku=2"));
	}

	@Test
	public void giftAndOfferClicksOpenTheirDialogsAndLog() {
		// A null from opens the main screen as a plain launch.
		MainActivity main = open(null);
		ViewGroup gift = main.findViewById(R.id.button_reset);
		gift.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GiftDialog && dialog.isShowing());
		// The gift dialog must not close on an outside tap and must use the DialogGIFT theme.
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		assertEquals(R.style.DialogGIFT, ((android.view.ContextThemeWrapper) dialog.getContext()).getThemeResId());
		assertTrue(logged("giftClick").contains("e1=2"));
		// The click leaves the gift button with one child view.
		assertEquals(1, gift.getChildCount());
		main.findViewById(R.id.button_pres).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof OfferDialog);
		assertTrue(logged("offerClick").contains("id=2"));
	}

	@Test
	public void backOpensTheExitDialogWhoseExitClosesMain() {
		MainActivity main = open(null);
		// Sends the back key straight to onKeyDown, which must show the exit dialog instead of
		// finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
		// Cancel closes the dialog but leaves the activity running; only Exit, through
		// ExitDialogListener.onExit, finishes it.
		press(dialog.getWindow().getDecorView(), "Cancel");
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A fresh back press shows a new dialog, so the latest dialog is the one searched for
		// Exit.
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit");
		assertTrue(main.isFinishing());
	}

	@Test
	public void leavingMainLogsTheSessionUsage() throws Exception {
		// No from extra here; setup() begins the session that pause and stop end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(1100); // the session's length is wall-clock time
		// Leaving the screen through pause and stop is what logs the usage event.
		controller.pause().stop();
		String usage = logged("usage");
		// Bare keys only have to be present; v9=1 and v20=2901 must appear with those values after
		// them.
		for (String key : new String[] {"v1=", "v2=", "v3=", "v4=", "v6=", "v7=", "v8=", "v9=1", "v20=2901"}) {
			assertTrue(key, usage.contains(key));
		}
	}
}
