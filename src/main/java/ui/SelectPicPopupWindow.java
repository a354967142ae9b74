/*
 * Inflates a three-button sheet into a full-width, content-high PopupWindow and shows it where the
 * caller says. The take and pick buttons share the caller's listener, which tells them apart by
 * view id. That listener must dismiss the window itself, since only cancel closes it here.
 */
package ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brilezo.app.R;

/**
 * A choice at the bottom of the screen: take a photo, pick one, or cancel. Take and pick go to
 * the given listener. It holds its PopupWindow rather than extending it, so that a call with the
 * generic findViewById result picks the one showAtLocation below.
 */
public class SelectPicPopupWindow {
	private final PopupWindow window;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View view = View.inflate(context, R.layout.alert_dialog, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The last argument makes the window focusable, so it takes key events such as back while
		// shown.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
