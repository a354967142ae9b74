/*
 * Shows short or long toasts with the context given at construction; MyApplication passes itself.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private final Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
