/*
 * Keeps at most one wait dialog, in a static field. showProgressDialog first closes any dialog
 * still shown, then builds, labels and shows a new one; closeProgressDialog dismisses it and
 * clears the field. The user cannot cancel the dialog, so it stays until closeProgressDialog runs.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.brilezo.app.R;

/**
 * The one wait dialog shown while a request runs. Showing it again replaces the one still shown.
 */
public class CustomProgressDialog extends Dialog {
	private static CustomProgressDialog dialog;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.wait_dialog);
		setCancelable(false);
	}

	public static void showProgressDialog(Context context, String msg) {
		closeProgressDialog();
		dialog = new CustomProgressDialog(context);
		// A null or empty message keeps the layout's own text.
		if (!TextUtils.isEmpty(msg)) {
			((TextView) dialog.findViewById(R.id.wait_text)).setText(msg);
		}
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
