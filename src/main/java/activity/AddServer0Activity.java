/*
 * Shows a list of site types fetched from the server and, when one is tapped, opens the next
 * screen chosen by the "type" string extra, passing the tapped TaskPerson along. onCreate finds
 * the list view, reads the type code into CurrentType, starts the asynchronous type request and
 * wires the item click. The success callback fills siteTypeList and attaches the adapter. The
 * click listener later reads that same list by position and reads CurrentType to pick the target
 * activity.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetSiteTypelist;
import bean.TaskPerson;

import com.brilezo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import setting.Host;

import ui.CustomProgressDialog;

import utils.OkHttpUtil;
import utils.Utils;

public class AddServer0Activity extends BaseActivity implements View.OnClickListener {


	/**
	 * Replaced by the parsed response list on each successful request; the adapter and the click
	 * listener both index into it by row position.
	 */
	private List<TaskPerson> siteTypeList = new ArrayList<TaskPerson>();
	private ListView listview;
	private MyAdapter myAdapter;
	/**
	 * The five codes are the numeric values accepted in the "type" extra; setListener maps each
	 * one to the activity an item tap opens.
	 */
	public static final int Add_sit=1;
	public static final int Search_SIT=2;
	public static final int GPS_SIT=3;
	public static final int LOGOUT=4;
	public static final int CHANGE=5;
	public int CurrentType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// initView has to run before getSiteTypeList and setListener, because both of them use
		// listview.
		initView();
		initData();
		getSiteTypeList();
		setListener();

	}
	@Override
	public void initData() {
		// Add_sit is the fallback: a missing extra gives null, and a non-numeric one fails to
		// parse; Integer.valueOf throws in both cases, the exception is swallowed and the default
		// stays. For example, "3" gives GPS_SIT.
		CurrentType=Add_sit;
		try{
			CurrentType=Integer.valueOf(super.getIntent().getStringExtra("type"));}catch (Exception e){}


	}
	private void initView(){

		TextView tv = (TextView) findViewById(R.id.title_bar).findViewById(R.id.titleText);
		tv.setText("站点类别");

		ImageView titleBack = (ImageView) findViewById(R.id.title_bar).findViewById(R.id.titleBack);
		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		getTitleLeft().setVisibility(View.GONE);

		listview=(ListView) findViewById(R.id.listview_notice);
	}

	@Override
	public void onSuccess(String result, int tag) {
		// Because getSiteTypeList passes this activity as the request callback, these three
		// overrides bracket each request with the progress dialog before handing on to the base
		// class.
		CustomProgressDialog.closeProgressDialog();
		super.onSuccess(result, tag);
	}
	@Override
	public void onStart(int tag) {
		CustomProgressDialog.showProgressDialog(context, "");
		super.onStart(tag);
	}
	@Override
	public void onFailure(int tag) {
		CustomProgressDialog.closeProgressDialog();
		super.onFailure(tag);
	}


	/**
	 * Sends the type request with one empty "s" parameter and tag 2; the success listener parses
	 * the JSON into GetSiteTypelist and keeps its list. A null or empty list leaves the screen as
	 * it was.
	 */
	private void getSiteTypeList(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("s", "");
		OkHttp().getOkHttp(Host.GetSiteTypelist, 2, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
			@Override
			public void onSuccess(JSONObject result, int tag) {
				siteTypeList = Utils.getSerializableObject(result, GetSiteTypelist.class).list;
				if(siteTypeList!=null&&siteTypeList.size()>0){
					// The first non-empty response creates the adapter and attaches it; later
					// responses only ask the existing adapter to redraw.
					if(myAdapter==null){
						myAdapter=new MyAdapter(AddServer0Activity.this,siteTypeList);
						listview.setAdapter(myAdapter);
					}else{
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}


	/**
	 * Renders each TaskPerson as a single row showing its check_name; the row position doubles as
	 * the item id.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<TaskPerson> list;

		public MyAdapter(Context context,List<TaskPerson> list){
			this.context=context;
			this.list=list;
		}
		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are inflated once and then recycled, with the Holder kept in the view tag
			// so findViewById is not repeated.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(AddServer0Activity.this, R.layout.activity_add_server0, null);
				holder.tvContent=(TextView) convertView.findViewById(R.id.tv_reserve);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tvContent.setText(list.get(position).check_name);


			return convertView;
		}

	}
	@Override
	public void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				Intent intent=null;
				// CHANGE opens the same screen as LOGOUT and differs only by the extra "type" set
				// to "m".
				switch (CurrentType){
					case Add_sit:
						intent = new Intent(context, AddServerActivity.class);
						break;
					case GPS_SIT:
						intent = new Intent(context, DistrictActivity.class);
						break;
					case Search_SIT:
						intent = new Intent(context, SearchGpsActivity.class);
						break;
					case LOGOUT:
						intent = new Intent(context, LogoutShowSite.class);
						break;
					case CHANGE:
						intent = new Intent(context, LogoutShowSite.class);
						intent.putExtra("type","m");
						break;
				}
				// GpsActivity reads this same "TaskPerson" key with getSerializableExtra.
				intent.putExtra("TaskPerson", siteTypeList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void setView() {

	}
	public class Holder {
		public TextView tvContent;

	}

}
