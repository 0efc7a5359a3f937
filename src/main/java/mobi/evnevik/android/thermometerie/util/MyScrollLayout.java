/*
 * Provides a horizontal paging container in which each child is one page and the scroll offset
 * selects the visible page. onLayout places the children side by side, and onMeasure keeps the
 * scroll offset at currentPage times the width. Touch drags scroll the view directly. On release,
 * a fling faster than 600 px/s moves one page; otherwise the view snaps to the nearest page.
 * scrollToPage starts a Scroller animation, computeScroll advances it on each frame, and the
 * PageChangeListener is told the new page.
 */
package mobi.evnevik.android.thermometerie.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MyScrollLayout extends ViewGroup {

	private float lastX;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int currentPage;
	/**
	 * Fixed at 0, so every instance starts on the first page.
	 */
	private int initialPage = 0;
	private PageChangeListener pageListener;

	public MyScrollLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	public MyScrollLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public MyScrollLayout(final Context context) {
		super(context);
		initScroller(context);
	}

	private void initScroller(final Context context) {
		currentPage = initialPage;
		scroller = new Scroller(context);
	}

	public final void scrollToPage(final int page) {
		// Clamps the request into [0, childCount-1]; for example, page 5 with 3 children becomes
		// 2, and with no children any request becomes 0.
		int newPage = Math.max(0, Math.min(page, getChildCount() - 1));
		// When the view is already at the target offset, nothing animates and the listener is not
		// called.
		if (getScrollX() != (getWidth() * newPage)) {
			int delta = (getWidth() * newPage) - getScrollX();
			// The duration in ms is twice the pixel distance, so a 720 px move takes 1440 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			currentPage = newPage;
			invalidate();
			// The listener fires when the animation starts, not when it ends.
			if (pageListener != null) {
				pageListener.onPageSelected(currentPage);
			}
		}
	}

	public final void setOnPageChangeListener(final PageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public void computeScroll() {
		// While the animation runs, postInvalidate schedules another draw, which calls
		// computeScroll again for the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		// Children are placed left to right at their measured widths, and GONE children take no
		// space; layout is redone only when the bounds change.
		if (changed) {
			final int childCount = getChildCount();
			int childLeft = 0;
			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Restores the current page's offset after a remeasure, for example when the width
		// changes.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		int velocityX = 0;
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.i("", "onTouchEvent  ACTION_DOWN");
			if (velocityTracker == null) {
				// Only the DOWN event that creates the tracker is added here; MOVE and UP events
				// are added below.
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later pages.
			int deltaX = (int) (lastX - x);

			boolean isMove = true;
			// Stops dragging past the left edge of the first page or the right edge of the last
			// page; lastX stays unchanged while blocked.
			if ((getScrollX() <= 0) && (deltaX < 0)) {
				isMove = false;
			}
			if ((getScrollX() >= ((getChildCount() - 1) * getWidth())) && (deltaX > 0)) {
				isMove = false;
			}
			if (isMove) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				lastX = x;
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				// Units of 1000 give pixels per second, and a positive X velocity means the finger
				// moved right, toward the previous page.
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			if ((velocityX > 600) && (currentPage > 0)) {
				scrollToPage(currentPage - 1);
			} else if ((velocityX < -600) && (currentPage < (getChildCount() - 1))) {
				scrollToPage(currentPage + 1);
			} else {
				final int width = getWidth();
				// Rounds to the nearest page; for example, width 720 and scrollX 1100 give
				// (1100+360)/720 = 2.
				scrollToPage((getScrollX() + (width / 2)) / width);
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		// Consumes every touch event, including actions not handled above.
		return true;
	}
}
