/*
 * Loads the whole gas station list once when the screen opens, with no paging or pull-to-refresh.
 * getSiteList sends the request. On success it parses the list, stores the raw JSON reply through
 * SPUtil and puts a new MyAdapter on the ListView. Each row shows the decoded name and address and
 * a button that opens LogoutManagerActivity for that station. onStart shows the progress dialog,
 * and onSuccess or onFailure closes it.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList;
import bean.GetSiteinfoList;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import ui.CustomProgressDialog;

import utils.OkHttpUtil;
import utils.SPUtil;
import utils.Utils;

public class SiteServerActivity extends BaseActivity implements View.OnClickListener{

	private ListView listview;
	/**
	 * Starts empty and is replaced, not filled, by a successful reply; the adapter is created only
	 * at that point.
	 */
	private List<GetCheckedSiteinfoList.SiteList> siteList = new ArrayList<GetCheckedSiteinfoList.SiteList>();
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site);
		//界面加载完成需要做的操作
		ViewUtils.inject(this);
		// initView must run before setListener, because it looks up the ListView that setListener
		// attaches to; no field here is filled by ViewUtils.inject.
		initView();
		setListener();
		getSiteList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			}
		});
	}

	private void initView() {
		((TextView)findViewById(R.id.title_bar).findViewById(R.id.titleText)).setText("燃气站");
		// The title bar's back image is made visible, and its taps go to this activity's onClick.
		ImageView imageBack = (ImageView)findViewById(R.id.title_bar).findViewById(R.id.titleBack);//返回图片
		imageBack.setVisibility(View.VISIBLE);
		imageBack.setOnClickListener(this);

		listview = (ListView)findViewById(R.id.listview_site);
	}

	/**
	 * 获取燃气站列表
	 */
	public void getSiteList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("s", "");
		OkHttp().getOkHttp(Host.GetSiteinfoList, HttpName.GetSiteinfoList, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
			@Override
			public void onSuccess(JSONObject json, int code) {
				// The reply is parsed as GetSiteinfoList, and its list replaces siteList.
				siteList = Utils.getSerializableObject(json, GetSiteinfoList.class).list;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(GetSiteinfoList.getsiteinfolist, json.toString());
				// The whole JSON reply text, not only the parsed list, is stored.
				// GetSiteinfoList.getsiteinfolist serves as both the store name and the entry key,
				// and the store is opened with MODE_PRIVATE.
				SPUtil myUtill = new SPUtil(context, GetSiteinfoList.getsiteinfolist, Context.MODE_PRIVATE);
				myUtill.add(map);
				// A new adapter is set on each reply because siteList now refers to a different
				// list object than any earlier adapter held.
				myAdapter = new MyAdapter(SiteServerActivity.this, siteList);
				listview.setAdapter(myAdapter);
			}
		});
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<GetCheckedSiteinfoList.SiteList> list;

		public MyAdapter(Context context, List<GetCheckedSiteinfoList.SiteList> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(SiteServerActivity.this, R.layout.activity_site_item, null);
				holder.sitename = (TextView) convertView.findViewById(R.id.sitename);
				holder.siteaddress = (TextView) convertView.findViewById(R.id.siteaddress);
				holder.btn_logoff = (Button)convertView.findViewById(R.id.btn_logoff);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.sitename.setText(Utils.decode(list.get(position).getSitename()));
			holder.siteaddress.setText(Utils.decode(list.get(position).getSiteaddress()));
			holder.btn_logoff.setText("注销");
			// The listener is set again on each call, not only on inflation, so a recycled row
			// opens the station at its current position.
			holder.btn_logoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mintent = new Intent(context, LogoutManagerActivity.class);
					// The station entry itself is passed under the key Site, not its index.
					mintent.putExtra("Site", list.get(position));
					startActivity(mintent);
				}
			});
			return convertView;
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
	}

	/**
	 * Keeps a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class Holder {
		public TextView sitename;
		public TextView siteaddress;
		public Button btn_logoff;
	}

	@Override
	public void setView() {
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String result, int code) {
		CustomProgressDialog.closeProgressDialog();
		super.onSuccess(result, code);
	}

	@Override
	public void onStart(int code) {
		CustomProgressDialog.showProgressDialog(context, "");
		super.onStart(code);
	}

	@Override
	public void onFailure(int code) {
		//发生错误需要执行的操作
		CustomProgressDialog.closeProgressDialog();
		super.onFailure(code);
	}
}
