/*
 * Returns the screen width in pixels, from the display metrics of the context's resources.
 */
package utils;

import android.content.Context;

public class WindowUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
