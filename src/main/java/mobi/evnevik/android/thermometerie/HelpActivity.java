/*
 * Runs the first-launch guide. The MyScrollLayout pages report each page change to onPageSelected,
 * which marks the matching indicator child as selected. The start button records that the guide
 * was seen, then hands off to StartRunnable to open the main screen. The indicator has to be
 * looked up before the listener is set and before the first onPageSelected call, since both read
 * it.
 */
package mobi.evnevik.android.thermometerie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mobi.evnevik.android.thermometerie.util.MyScrollLayout;
import mobi.evnevik.android.thermometerie.util.PageChangeListener;

/**
 * 引导页: pages in a MyScrollLayout with a page indicator. The last page's button ends the guide.
 */
public class HelpActivity extends Activity implements PageChangeListener, View.OnClickListener {
	private ViewGroup indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		indicator = findViewById(R.id.help_indicator);
		((MyScrollLayout) findViewById(R.id.help_pages)).setOnPageChangeListener(this);
		findViewById(R.id.help_start).setOnClickListener(this);
		// Selects the first dot before any page change has been reported.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int page) {
		// 标记当前页
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// Exactly one dot ends up selected; a page number past the indicator's children
			// selects none.
			indicator.getChildAt(i).setSelected(i == page);
		}
	}

	@Override
	public void onClick(View v) {
		// 记录已经启动过，下次直接进入主页
		getSharedPreferences("mobi.evnevik.android.thermometerie_preferences", MODE_PRIVATE).edit()
				.putBoolean("isStart", true).commit();
		// commit() writes the flag before the main screen starts, so later launches skip the
		// guide; StartRunnable then forwards this intent's extras and finishes the guide.
		new StartRunnable(HelpActivity.this).run();
	}
}
