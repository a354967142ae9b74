/*
 * Subclasses put their click work in onNoDoubleClick, and onClick drops clicks that come too soon.
 */
package utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the last one passed on was at least a second before.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
	private static final long MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starting at -1000 lets the first click pass even at uptime 0. With clicks at 5000, 5600 and
	 * 6100 ms, the second is dropped and the third passes, because only clicks that pass move
	 * lastClickTime.
	 */
	private long lastClickTime = -MIN_CLICK_DELAY_TIME;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
