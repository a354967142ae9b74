/*
 * Log calls that do nothing unless BuildConfig.DEBUG is set. i takes the caller's tag; e always
 * uses the tag "gas" and keeps the stack trace.
 */
package utils;

import android.util.Log;

/**
 * App log, written only in debug builds.
 */
public class LogUtil {
	private static final String TAG = "gas";

	public void i(String tag, String msg) {
		if (com.brilezo.app.BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public void e(Exception e) {
		if (com.brilezo.app.BuildConfig.DEBUG) {
			Log.e(TAG, e.toString(), e);
		}
	}
}
