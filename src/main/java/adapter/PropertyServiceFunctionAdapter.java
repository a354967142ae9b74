/*
 * Fills grid cells, each with an icon and a title, from GridViewItem entries held in
 * CommBaseAdapter's mListData. Each newly inflated cell gets a square icon whose side is the
 * screen width divided by pecent. The item's id is used directly as the drawable resource.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.GridViewItem;

import com.brilezo.app.R;

import java.util.List;

@SuppressWarnings("all")
public class PropertyServiceFunctionAdapter extends CommBaseAdapter 
{
	/**
	 * Divisor of the screen width for the icon side. On a 1080 px wide screen, 1080 / 6.5 =
	 * 166.15, which the int cast cuts to 166 px.
	 */
	protected float pecent = 6.5f;

	public class ViewHolder 
	{
		public ImageView ivItemIcon;
		public TextView tvItemTitle;
	}
	public PropertyServiceFunctionAdapter(Context mContext,List mListData) 
	{
		super(mContext, mListData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (null == convertView) 
		{
			holder = new ViewHolder();
			convertView = View.inflate(mContext, getConvertViewId(), null);
			holder.ivItemIcon = (ImageView) convertView.findViewById(R.id.iv_grid1_icon);
	       
			// The size is set only when a cell is inflated, so setPecent affects only cells
			// created afterwards. The icon's parent must be a LinearLayout, or the cast below
			// fails.
			int width=(int) (mContext.getResources().getDisplayMetrics().widthPixels/pecent);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ivItemIcon.getLayoutParams();
			params.width = width;
			params.height = width;
			holder.ivItemIcon.setLayoutParams(params);
			
			holder.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_grid1_text);

			convertView.setTag(holder);
		} else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		GridViewItem item = (GridViewItem) mListData.get(position);
		holder.ivItemIcon.setImageResource(item.getId());
		holder.tvItemTitle.setText(item.getTitle());

		return convertView;
	}

	/**
	 * Subclasses may return another layout, but it must contain iv_grid1_icon and tv_grid1_text.
	 */
	protected int getConvertViewId() 
	{
		return R.layout.item_gridview1;
	}

	public float getPecent() 
	{
		return pecent;
	}

	public void setPecent(float pecent) 
	{
		this.pecent = pecent;
	}
}
