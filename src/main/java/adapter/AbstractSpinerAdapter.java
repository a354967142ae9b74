/*
 * Backs a drop-down list. refreshData swaps in a new item list and selected index and redraws;
 * getView shows each item's String.valueOf text and marks only the row at the selected index as
 * selected. IOnItemSelectListener is the callback type SpinerPopWindow uses to report a tapped
 * position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a drop-down list, one text per item.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private final Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		// The caller's list is kept as given, not copied. An index outside the list, such as -1,
		// leaves no row selected.
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.spiner_item_layout, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		// String.valueOf shows a null item as "null" instead of throwing.
		textView.setText(String.valueOf(mObjects.get(pos)));
		textView.setSelected(pos == mSelectItem);
		return convertView;
	}
}
