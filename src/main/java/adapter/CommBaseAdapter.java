/*
 * Gives subclasses the count, item and id straight from a raw List, leaving only getView to write;
 * each row's id is its position. The list is held as given, so it must not be null, and changes to
 * it appear after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for adapters over a plain list; subclasses only build the views.
 */
@SuppressWarnings("rawtypes")
public abstract class CommBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected List mListData;

	public CommBaseAdapter(Context mContext, List mListData) {
		this.mContext = mContext;
		this.mListData = mListData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
