/*
 * Robolectric tests of the launch path. The start screen chooses between the guide and the main
 * screen from the stored isStart flag, and every hop must carry the launch intent's from extra
 * through to MainActivity. The guide test drags MyScrollLayout with LaunchApp.drag and checks its
 * scroll position and its indicator dots.
 */
package mobi.evnevik.android.thermometerie;

import static mobi.evnevik.android.thermometerie.LaunchApp.drag;
import static mobi.evnevik.android.thermometerie.LaunchApp.next;
import static mobi.evnevik.android.thermometerie.LaunchApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import mobi.evnevik.android.thermometerie.util.MyScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start and the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", Context.MODE_PRIVATE);

	private Intent launch() {
		// The from extra is added so each test can check that it survives every screen change.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("from", "tcu3.notifycku");
	}

	@Test
	public void firstRunOpensTheGuideWhoseLastButtonOpensMain() throws Exception {
		Activity start = open(launch());
		assertTrue(start instanceof StartActivity);
		// On a first run the start screen finishes right away, with no splash delay.
		assertTrue(start.isFinishing());
		Activity help = next();
		assertTrue(help instanceof HelpActivity);
		help.findViewById(R.id.help_start).performClick();
		// The guide's button writes isStart before leaving, so the next launch skips the guide.
		assertTrue(prefs.getBoolean("isStart", false));
		assertTrue(help.isFinishing());
		Activity main = next();
		assertTrue(main instanceof MainActivity);
		// StartRunnable copied the extras from the guide's intent, which got them from the start
		// screen.
		assertEquals("tcu3.notifycku", main.getIntent().getStringExtra("from"));
	}

	@Test
	public void laterRunShowsTheSplashForTwoSecondsThenMain() throws Exception {
		// The guide has already been seen and timed refresh is on, so this launch both schedules
		// the alarm and shows the splash.
		prefs.edit().putBoolean("isStart", true).putBoolean("autoRefresh", true).commit();
		Activity start = open(launch());
		// ServiceBootstrap.init starts the timed refresh that the user turned on.
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		// At 1900 ms nothing has started yet; 100 ms more reaches 2000 ms, and the main screen
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		// peekNextStartedActivity leaves the queue as it is, so the later getNextStartedActivity
		// still sees the start.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("tcu3.notifycku", main.getStringExtra("from"));
		assertTrue(start.isFinishing());
	}

	@Test
	public void guideSnapsToTheNearestPageAndFlingsBack() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		MyScrollLayout pages = help.findViewById(R.id.help_pages);
		ViewGroup dots = help.findViewById(R.id.help_indicator);
		// One page is as wide as the layout; setup has laid it out, so the width is non-zero.
		int width = pages.getWidth();
		assertTrue(dots.getChildAt(0).isSelected());
		// A slow drag a little past half a page snaps forward.
		drag(pages, width - 10, width / 2 - 20, 2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The scroll has finished in looper time, but the scroller's final position is only
		// applied when computeScroll runs.
		pages.computeScroll(); // the next frame
		assertEquals(width, pages.getScrollX());
		assertTrue(dots.getChildAt(1).isSelected());
		assertTrue(!dots.getChildAt(0).isSelected());
		// A quick short flick to the right goes back a page.
		drag(pages, 100, 160, 40);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pages.computeScroll(); // the next frame
		assertEquals(0, pages.getScrollX());
		assertTrue(dots.getChildAt(0).isSelected());
	}
}
