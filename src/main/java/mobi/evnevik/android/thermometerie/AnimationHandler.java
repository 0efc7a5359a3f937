/*
 * Replays MainActivity's giftAnimation on button_reset every 10 seconds. Each message 1 plays the
 * animation and posts message 1 again through activity.handler, which MainActivity creates as an
 * AnimationHandler.
 */
package mobi.evnevik.android.thermometerie;

import android.os.Handler;
import android.os.Message;

/**
 * 自动动画事件
 */
final class AnimationHandler extends Handler {
	/**
	 * 宿主
	 */
	final MainActivity activity;

	/**
	 * @param mainActivity 宿主
	 */
	AnimationHandler(final MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// Any other what value is ignored.
		switch (msg.what) {
		case 1:
			// The loop ends as soon as the button is missing or not shown, because no further
			// message is posted. Nothing here starts it again.
			if (activity.findViewById(R.id.button_reset) != null) {
				if(activity.findViewById(R.id.button_reset).isShown()){
					activity.findViewById(R.id.button_reset).startAnimation(activity.giftAnimation);
					activity.handler.sendEmptyMessageDelayed(1, 10000);
				}
			}
			break;
		}
	}
}
