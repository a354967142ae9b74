/*
 * Lists gas sites near the device's position, ten per page, in one of two modes chosen by the
 * "type" extra: cancel mode lets each row cancel its site, and update mode opens the site for
 * editing. A Baidu LocationClient starts on create. The first fix with a non-zero latitude is
 * stored in Mapx and Mapy, triggers a list refresh and releases the client. Pull down reloads page
 * one and pull up asks for the next page, both through GetMapSiteInfo, with CurrentPage shared
 * between the callbacks. A successful cancel restarts location so the list is rebuilt around a
 * fresh fix.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList.SiteList;
import bean.GetSiteinfoList;
import bean.TaskPerson;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import ui.CustomProgressDialog;
import ui.PullToRefreshLayout;
import ui.PullableListView;

import utils.OkHttpUtil;
import utils.Utils;

/**
 * 注销燃气站点Acitity
 */
public class LogoutShowSite extends BaseActivity implements View.OnClickListener, BDLocationListener {

	@ViewInject(R.id.btn_ok)
	public Button btn_ok;

	@ViewInject(R.id.ll_search)
	public LinearLayout ll_search;

	private MyAdapter myAdapter;

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout ptrl;
	@ViewInject(R.id.listview_site)
	private PullableListView listview;

	private TaskPerson mTaskPerson;

	/**
	 * MyAdapter holds this same list object, so clearing or appending here shows up after
	 * notifyDataSetChanged.
	 */
	private List<SiteList> siteList = new ArrayList<SiteList>();

	/**
	 * Mapx holds the latitude and Mapy the longitude, both as text. GetMapSiteInfo refuses to
	 * search while Mapx is empty.
	 */
	public String Mapx;
	public String Mapy;
	/**
	 * One-based page number sent as pageNum. Pull-up raises it, and it is lowered again when that
	 * page comes back empty or fails.
	 */
	int CurrentPage = 1;
	// 百度地图组
	private LocationClient mlocationClient;
	private LocationClientOption mLocationOption;
	// 百度地图组

	Handler mHandler = new Handler() {
		// Runs on the main thread, where the handler was built with the activity, so the toasts
		// and the list refresh below can touch views.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BDLocation loc = (BDLocation) msg.obj;
				// A zero latitude counts as no fix. The client keeps scanning every second, so a
				// later fix gets another try.
				if (loc.getLatitude() != 0) {
					mToast.showToast("定位成功");
					Mapx = loc.getLatitude() + "";
					Mapy = loc.getLongitude() + "";
					onRefresh();
					if (mlocationClient != null) {
						// Stopping and nulling the client means only the first good fix refreshes
						// the list. CancelSiteInfo relies on the null to recreate it.
						mlocationClient.stop();
						mlocationClient = null;
					}

				} else {
					mToast.showToast("定位失败...");
				}
				break;
			case 2:
				mToast.showToast("定位失败...");
			default:
				break;
			}
		}
	};
	/**
	 * True for cancel mode (no "type" extra) and false for update mode. The item click and every
	 * row bind read it.
	 */
	private Boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site0);
		ViewUtils.inject(this);

		initData();
		initView();
		ll_search.setVisibility(View.GONE);
		setListener();
		// Location starts last, after the adapter and refresh listener exist, because the first
		// fix calls onRefresh, which uses both.
		activate();

	}

	public void onRefresh() {
		new MyListener().onRefresh(ptrl);
	}

	/** 百度地图 定位 */
	public void activate() {
		if (mlocationClient == null) {
			// 初始化定位
			mlocationClient = new LocationClient(this);
			// 设置定位监听
			mlocationClient.registerLocationListener(this);
			// 初始化定位参数
			initOption();
			mlocationClient.start(); 
		}
	}

	private void initOption() {
		// Asks for repeated high-accuracy fixes in bd09ll coordinates every 1000 ms. The repeats
		// continue until the handler stops the client after a usable fix.
		LocationClientOption option = new LocationClientOption();
		// 设置定位精度:定位模式：高精度、低精度、仅设备
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 定位回调参数：定位类型，GCJ02，BD09LL
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔毫秒
		option.setScanSpan(1000);
		// 设置需要地址信息
		option.setIsNeedAddress(true);
		// 开启GPS，推荐开启，获得更好的定位精度
		option.setOpenGps(true);
		// 设置GPS有效时发出定位通知
		option.setLocationNotify(true);
		// 设置是否需要语义信息，需要地址信息
		option.setIsNeedLocationDescribe(true);
		// 设置需要周边POI信息
		option.setIsNeedLocationPoiList(true);
		// 设置是否忽略杀死定位进程
		option.setIgnoreKillProcess(false);
		// 设置定位参数
		mlocationClient.setLocOption(option);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mlocationClient != null) {
			mlocationClient.unRegisterLocationListener(this); // 注销掉监听
			mlocationClient.stop(); // 停止定位服务
			mlocationClient = null;
		}
		mLocationOption = null;
	}

	@Override
	public void setListener() {
		ptrl.setOnRefreshListener(new MyListener());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Update mode opens NowServerActivity with type "change", and cancel mode opens
				// TaskDefineDetailActivity. Both receive the tapped site.
				if (!isShow) {
					Intent intent = new Intent(context, NowServerActivity.class);
					intent.putExtra("SiteList", siteList.get(position));
					intent.putExtra("type", "change");
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, TaskDefineDetailActivity.class);
					intent.putExtra("SiteList", siteList.get(position));
					startActivity(intent);
				}
			}
		});

	}

	private void initView() {
		myAdapter = new MyAdapter(this, siteList);
		listview.setAdapter(myAdapter);
	}

	/** 百度地图 注销站点搜索 */
	public void GetMapSiteInfo() {

		HashMap<String, String> map = new HashMap<String, String>();
		// Without a fix there is nothing to search around, so no request is sent. Both pull states
		// are closed with 1, the same value onFailure uses.
		if (TextUtils.isEmpty(Mapx)) {
			mToast.showToast("定位失败");
			ptrl.refreshFinish(1);
			ptrl.loadmoreFinish(1);
		} else {
			// Example: the second pull-up sends pageNum "2" and pageSize "10" with the stored
			// position and the task person's id as typeid.
			map.put("mapx", Mapx);
			map.put("mapy", Mapy);
			map.put("typeid", mTaskPerson.id);
			map.put("pageSize", "10");
			map.put("pageNum", CurrentPage + "");

			OkHttp().getOkHttp(Host.GetMapSiteInfo, HttpName.GetMapSiteInfo, map, this)
					.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {

						@Override
						public void onSuccess(JSONObject json, int code) {
							// Page 1 comes from a pull-down and later pages from pull-up, so
							// CurrentPage tells which indicator to close.
							if (CurrentPage > 1) {
								ptrl.loadmoreFinish(0);
							} else {
								ptrl.refreshFinish(0);
							}
							List<SiteList> mSiteList = Utils.getSerializableObject(json, GetSiteinfoList.class).list;
							if (mSiteList.size() == 0) {
								mToast.showToast("附近20米范围，无更多站点");
								// An empty later page undoes the pull-up's increment, so the next
								// pull-up asks for the same page again. An empty first page leaves
								// CurrentPage at 1.
								if (CurrentPage > 1) CurrentPage--;
							} else {
								// Results are appended because a pull-down already cleared the
								// list before asking for page 1.
								siteList.addAll(mSiteList);
							}
							myAdapter.notifyDataSetChanged();
						}
					});
		}
	}

	/** 注销站点 */
	public void CancelSiteInfo(String id) {

		// Sends only the site id. The list is not edited locally; it is rebuilt when restarted
		// location delivers a new fix and onRefresh runs.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);

		OkHttp().getOkHttp(Host.CancelSiteInfo, HttpName.CancelSiteInfo, map, this)
				.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
					@Override
					public void onSuccess(JSONObject json, int code) {
						// 定位成功后定位客户端已被释放，需要时重新创建
						if (mlocationClient == null) {
							activate();
						} else {
							mlocationClient.start();
						}
						mToast.showToast("注销成功");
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

	@Override
	public void setView() {

	}

	@Override
	public void initData() {
		mTaskPerson = (TaskPerson) super.getIntent().getSerializableExtra("TaskPerson");
		String type = super.getIntent().getStringExtra("type");
		// Any non-empty type selects update mode. This runs before initView, so isShow is set
		// before the first row is bound.
		if (TextUtils.isEmpty(type)) {
			setTitleText("注销燃气站");
			isShow = true;
		} else {
			setTitleText("更新站点");
			isShow = false;
		}
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Resetting to page 1 and emptying the list first is what lets GetMapSiteInfo append
			// results without checks.
			CurrentPage = 1;
			siteList.clear();
			myAdapter.notifyDataSetChanged();
			GetMapSiteInfo();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			CurrentPage++;
			GetMapSiteInfo();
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
		CustomProgressDialog.closeProgressDialog();
		// A failed page of sites is asked for again by the next pull up.
		if (code == HttpName.GetMapSiteInfo && CurrentPage > 1) {
			CurrentPage--;
			ptrl.loadmoreFinish(1);
		} else {
			ptrl.refreshFinish(1);
		}
		super.onFailure(code);
	}

	public class MyAdapter extends BaseAdapter {

		private List<SiteList> list;

		private Context context;

		public MyAdapter(Context context, List<SiteList> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row reuses the Holder from its tag. A new row is inflated and has its
			// views looked up once.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(LogoutShowSite.this, R.layout.activity_site_item, null);

				holder.sitename = (TextView) convertView.findViewById(R.id.sitename);
				holder.siteaddress = (TextView) convertView.findViewById(R.id.siteaddress);
				holder.btn_logoff = (Button) convertView.findViewById(R.id.btn_logoff);
				holder.btn_change = (Button) convertView.findViewById(R.id.btn_change);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The button's listener is set again on every bind because a recycled row now shows a
			// different position.
			if (isShow) {
				holder.btn_logoff.setText("注销");
				holder.btn_logoff.setVisibility(View.VISIBLE);
				holder.btn_logoff.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CancelSiteInfo(siteList.get(position).id + "");
					}
				});
			} else {
				holder.btn_logoff.setText("修改");
				holder.btn_logoff.setVisibility(View.VISIBLE);
				holder.btn_logoff.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, NowServerActivity.class);
						intent.putExtra("SiteList", siteList.get(position));
						intent.putExtra("type", "m");
						startActivity(intent);
					}
				});
			}

			holder.sitename.setText(Utils.decode(list.get(position).getSitename()));
			holder.siteaddress.setText(Utils.decode(list.get(position).getSiteaddress()));

			return convertView;
		}

	}

	public class Holder {
		public Button btn_logoff;
		public TextView sitename, siteaddress;
		public Button btn_change;
	}

	// *******************************定位相关*************************************
	@Override
	public void onReceiveLocation(BDLocation loc) {
		// Null fixes are dropped. Others go to mHandler as what 1, so the work happens in
		// dispatchMessage.
		if (loc != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

}
