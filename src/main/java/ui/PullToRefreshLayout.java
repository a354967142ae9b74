/*
 * Sees touches before they reach its child and compares the finger's vertical position at down and
 * at up. A long enough move down or up, in a state the child allows, calls the listener. The
 * refreshing and loading flags block new requests until the matching finish call. Every event
 * still goes on to the child, so the child scrolls as usual.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds one Pullable view. A drag down while it can be pulled down asks the listener to refresh; a
 * drag up while it can be pulled up asks it to load more. Until refreshFinish or loadmoreFinish,
 * further drags ask for nothing.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** Distance of a pull, in dp, that asks for a refresh or for more. */
	private static final int PULL_DISTANCE_DP = 60;

	private OnRefreshListener mListener;
	private float downY;
	private boolean refreshing;
	private boolean loading;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// This is the threshold in pixels. On a screen of density 2, 60 dp is 120 px, so a
			// move from y 400 up to y 100 (dy of -300) asks for more.
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			float dy = ev.getY() - downY;
			// The first child must implement Pullable; any other child makes this cast fail on the
			// first ACTION_UP.
			Pullable pullable = (Pullable) getChildAt(0);
			// With no listener, or with a request still open, a release does nothing.
			if (mListener != null && !refreshing && !loading) {
				if (dy >= distance && pullable.canPullDown()) {
					refreshing = true;
					mListener.onRefresh(this);
				} else if (-dy >= distance && pullable.canPullUp()) {
					loading = true;
					mListener.onLoadMore(this);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Ends a refresh; result 0 is success.
	 */
	public void refreshFinish(int refreshResult) {
		refreshing = false;
	}

	/**
	 * Ends a load of more; result 0 is success.
	 */
	public void loadmoreFinish(int refreshResult) {
		loading = false;
	}
}
