/*
 * Binds a list of Task.Checklist items to rows of activity_mytask_item in one of two modes chosen
 * by isEd. In edit mode, the default, a row can be selected. Typed text goes into the item's
 * edString, and a selected row offers a gallery pick and shows strImg when it is non-empty. In
 * read-only mode a row shows checkname, checkremark and checkimage. Row state lives in the list
 * items, not in the views, so a recycled row is rebuilt from its item on every getView call.
 */
package adapter;

import activity.ImageShower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import bean.Task;

import com.brilezo.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import utils.MyApplication;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class MyTaskAdapter extends BaseAdapter 
{

	private LayoutInflater inflater = null;
	private Context context;
	private List<Task.Checklist> list;
	// Boolean edit flag, true by default. setIsEd does not redraw, so a mode change shows only
	// after the caller refreshes the list, for example with notifyDataSetChanged.
	private Boolean isEd=true;
	// Keeps the caller's list reference itself, not a copy, so initDate's resets and later row
	// edits land in the caller's objects.
	public MyTaskAdapter(Context context,List<Task.Checklist> siteList) 
	{
		this.context=context;
		this.list=siteList;
		this.inflater = LayoutInflater.from(context);
		initDate();
	}
		
	public Boolean getIsEd() {
		return isEd;
	}
	public void setIsEd(Boolean isEd) {
		this.isEd = isEd;
	}



	// Clears isSelect, strImg and edString on every item, so the adapter starts from a blank
	// checklist and drops any values the items already carried; an empty list simply skips the
	// loop.
	private void initDate()
	{
		for (int i = 0; i < list.size(); i++) 
		{
			list.get(i).isSelect = false;
			list.get(i).strImg = "";
			list.get(i).edString = "";
		}
	}
	
	
	
	public int getCount() 
	{
		return list.size();
	}


	
	public Object getItem(int position) 
	{
		return list.get(position);
	}


	
	// The id is just the row index, so it does not follow an item if the list order changes.
	public long getItemId(int position) 
	{
		return position;
	}

	// position is final because the click and text listeners created below read the item at that
	// index later, when they fire.
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		 ViewHolder holder =null;
		   if (convertView == null) 
		   {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_mytask_item,null);
			holder.tv_checkTypeName = (TextView)convertView.findViewById(R.id.tv_checkTypeName);
			holder.adapter_img = (ImageView)convertView.findViewById(R.id.adapter_img);
			holder.et_workmission = (EditText)convertView.findViewById(R.id.et_workmission);
			holder.img_bottlewarehouse = (ImageView)convertView.findViewById(R.id.img_bottlewarehouse);
			holder.btn_big =  (Button)convertView.findViewById(R.id.btn_big);
			
			convertView.setTag(holder);
	       } 
	       else 
	       {
			holder = (ViewHolder)convertView.getTag();
		   }
	   
		   // Read-only branch: the select icon is hidden and the text box cannot take focus, so
		   // nothing in this branch writes back into the item.
		   if(!isEd)
		   {
				holder.tv_checkTypeName.setText(list.get(position).checkname);
				holder.adapter_img.setVisibility(View.GONE);
				holder.et_workmission.setFocusable(false);
				holder.et_workmission.setText(list.get(position).checkremark);
				// Tapping the thumbnail opens ImageShower with the item's checkimage under the
				// "img" extra.
				holder.img_bottlewarehouse.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{
						Intent mIntent = new Intent(context, ImageShower.class);
						mIntent.putExtra("img", list.get(position).checkimage);
				    	context.startActivity(mIntent);
					}
				});
				ImageLoader.getInstance().displayImage(list.get(position).checkimage, holder.img_bottlewarehouse,MyApplication.options);
		   }else
		   {
		
			   holder.tv_checkTypeName.setText(list.get(position).getCheckTypeName());
			   
			   // Tapping the select icon calls setIsSelect on the item and redraws, so the
			   // isSelect test further down picks the branch for the new state.
			   holder.adapter_img.setOnClickListener(new OnClickListener() 
			   {
		
					@Override
					public void onClick(View v) 
					{
						list.get(position).setIsSelect();
						notifyDataSetChanged();
					}
				});
			   
			   // Text caught in onTextChanged is written to edString of this row's item once the
			   // edit completes. A reused row first drops the watcher of the item it showed before.
			   holder.et_workmission.removeTextChangedListener(holder.watcher);
			   // setText runs before the new watcher is attached, so filling the box from the item
			   // does not write straight back into edString.
			   holder.et_workmission.setText(list.get(position).edString);
			   holder.et_workmission.addTextChangedListener(holder.watcher = new TextWatcher() 
				{
					// Holds the latest full text from onTextChanged; afterTextChanged then copies
					// it into the item for this row.
					String str;
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) 
					{
						str=s.toString();
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					{
						
					}
						
					@Override
					public void afterTextChanged(Editable s) 
					{
						list.get(position).edString = str;
					}
				});
				// Unselected rows clear strImg, so deselecting discards any picked image, and the
				// image slot is hidden behind the placeholder.
				if (!list.get(position).isSelect) 
				{
					holder.btn_big.setVisibility(View.GONE);
					holder.adapter_img.setBackgroundResource(R.drawable.kuailian_check_icon_normal);
					list.get(position).strImg = "";
					holder.img_bottlewarehouse.setImageResource(R.drawable.comment_add_image_p);
					holder.img_bottlewarehouse.setVisibility(View.GONE);
					holder.img_bottlewarehouse.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View v) 
						{
							 // The row position is the request code, so the result reaches the
							 // activity's onActivityResult tagged with this row's index. The
							 // context must be a BaseActivity, or the cast throws
							 // ClassCastException.
							 Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
							 pickIntent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							 ((BaseActivity)context).startActivityForResult(pickIntent, position);
						}
					});
				}else
				{
					// Selected with an image path: the image is shown along with the enlarge
					// button, which opens the same path in ImageShower. Selected with no image
					// path: the add-image placeholder is shown instead.
					if(!TextUtils.isEmpty(list.get(position).strImg))
					{
						holder.btn_big.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(list.get(position).strImg, holder.img_bottlewarehouse,MyApplication.options);
						holder.btn_big.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v) 
							{
								Intent mIntent = new Intent(context, ImageShower.class);
								mIntent.putExtra("img", list.get(position).strImg);
						    	context.startActivity(mIntent);
							}
						});
				
					} else {
						holder.btn_big.setVisibility(View.GONE);
						holder.img_bottlewarehouse.setImageResource(R.drawable.comment_add_image_p);
					}
					holder.adapter_img.setBackgroundResource(R.drawable.kuailian_check_icon_selected);
					holder.img_bottlewarehouse.setVisibility(View.VISIBLE);
				
				}
		   }
		  
		   
		   
	   return convertView;
	}



	public static class ViewHolder 
	{

		public TextView tv_checkTypeName;
		public ImageView adapter_img;
		public EditText et_workmission;
		public ImageView img_bottlewarehouse;
		public Button btn_big;
		public TextWatcher watcher;
		CheckBox cb;
		TextView tv;
	}

	
}
