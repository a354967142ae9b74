/*
 * Lists gas sites of the chosen type whose name matches the typed text within a district, loading
 * them page by page, and starts Baidu turn-by-turn navigation from the current location to a
 * tapped site. onCreate registers the activity in activityList, injects views, reads the
 * TaskPerson and district extras, attaches the adapter, starts location updates, initialises the
 * navigation engine when external storage is mounted, and wires the listeners. Location fixes pass
 * through mHandler, which stores the start point and stops the location client after the first
 * non-zero fix. The search button and pull-down reload from page 1, and pull-up asks for the next
 * page. Tapping a site with coordinates plans a route behind a blocking dialog, which
 * NaviRoutePlanListener dismisses before it opens NavigatorActivity.
 */
package activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList;
import bean.GetSiteinfoList;
import bean.TaskPerson;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import ui.CustomProgressDialog;
import ui.PullToRefreshLayout;
import ui.PullableListView;

import utils.OkHttpUtil;
import utils.SPUtil;
import utils.Utils;

public class GpsActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {
	@ViewInject(R.id.listview_site)
	private PullableListView listview;
	private MyAdapter myAdapter;
	private List<GetCheckedSiteinfoList.SiteList> siteList = new ArrayList<GetCheckedSiteinfoList.SiteList>();

	/**
	 * Static, so it is shared by every instance: each GpsActivity adds itself in onCreate and
	 * removes itself in onDestroy, and onJumpToNavigator scans it for a class whose name ends in
	 * "NavigatorActivity".
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	@ViewInject(R.id.et_server)
	public EditText et_server;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout ptrl;
	private TaskPerson mTaskPerson;
	/**
	 * Destination coordinates, parsed from the tapped site's mapx and mapy strings.
	 */
	public Double Mapx, Mapy;

	@ViewInject(R.id.btn_ok)
	public Button btn_ok;


	private LocationClient mlocationClient;
	private  LocationClientOption option;
	private String district, target;


	/**
	 * Folder under the external storage root that initDirs creates and that initNavi hands to the
	 * navigation engine.
	 */
	private static final String APP_FOLDER_NAME = "gas";

	private String mSDCardPath = null;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private String addrStr;
	String authinfo = null;

	/**
	 * startX holds the latitude and startY the longitude of the first usable fix; both stay 0
	 * until then, and routeplanToNavi does nothing while either is 0.
	 */
	protected double startX;
	protected double startY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.activity_site);
		ViewUtils.inject(this);
		setTitleText("导航");
		initData();
		initView();
		activate();
		BNOuterLogUtil.setLogSwitcher(true);
		// 引擎初始化
		if (initDirs()) {
			initNavi();
		}
		setListener();
	}


	/**
	 * Returns false only when storage is not mounted or mkdir throws; otherwise it returns true
	 * and onCreate goes on to initNavi.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private void initNavi() {

		// The init callbacks report progress with toasts. Only initSuccess applies the navigator
		// settings, and ttsHandler receives the engine's voice playback messages.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				// A status of 0 is treated as a passed key check; any other status appends the
				// engine's message.
				if (0 == status) {
					authinfo = "key校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(GpsActivity.this, authinfo, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void initSuccess() {
				Toast.makeText(GpsActivity.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
				initSetting();
			}

			@Override
			public void initStart() {
				Toast.makeText(GpsActivity.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void initFailed() {
				Toast.makeText(GpsActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
			}


		}, null, ttsHandler, null);

	}

	private void initSetting() {
		BNaviSettingManager.setDayNightMode(2);
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager.setVoiceMode(1);
		BNaviSettingManager.setPowerSaveMode(2);
		BNaviSettingManager.setRealRoadCondition(1);
	}

	private Handler ttsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message code 1 marks the start of voice playback and code 2 its end; other codes are
			// ignored.
			switch (msg.what) {

				case 1: {
					showToastMsg("Handler : TTS play start");
					break;
				}
				case 2: {
					showToastMsg("Handler : TTS play end");
					break;
				}
				default:
					break;
			}
		}
	};

	private void showToastMsg(final String msg) {
		// Posting to the UI thread lets this be called from any thread, including handler or
		// engine callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(GpsActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
		ptrl.setOnRefreshListener(new MyListener());

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String mapxText = siteList.get(position).getMapx();
				String mapyText = siteList.get(position).getMapy();
				target = siteList.get(position).getSitename();
				Log.i("gas", "" + siteList.get(position));
				// A site with either coordinate blank gets a toast and no route. Parsed
				// coordinates start a route only if the engine has finished initialising. Either
				// way the site name goes into the search box, so a later button press searches by
				// that name.
				if (!TextUtils.isEmpty(mapxText) && !TextUtils.isEmpty(mapyText)) {
					Mapx = Double.parseDouble(mapxText);
					Mapy = Double.parseDouble(mapyText);
					if (BaiduNaviManager.isNaviInited()) {
						routeplanToNavi();
					}
				} else {
					mToast.showToast("该站点未填写坐标。位置不详，无法导航！");
				}
				et_server.setText(target);

			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the shared list and redrawing before the request removes the old rows
				// at once; the response then appends page 1.
				if (!TextUtils.isEmpty(et_server.getText().toString().trim())) {
					CurrentPage = 1;
					siteList.clear();
					myAdapter.notifyDataSetChanged();
					getNavigationSiteinfoList();
				} else {
					mToast.showToast("请选择您要去的站点");
				}
			}
		});
	}


	/**
	 * 激活定位
	 */
	protected void activate() {

		// The null check stops a second client from being created while one is active. mHandler
		// nulls the client after the first usable fix.
		if (mlocationClient == null) {
			mlocationClient = new LocationClient(this);
			mlocationClient.registerLocationListener(this);
			initOption();
			mlocationClient.start();
		}

	}

	/**
	 * 设置定位参数
	 */
	private void initOption() {
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setOpenGps(true);//打开GPS
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);//返回的定位结果包含地址信息的语义化结果
		option.setIsNeedLocationPoiList(true);//返回的定位结果包含POI信息
		option.setIgnoreKillProcess(false);//是否杀死进程
		mlocationClient.setLocOption(option);
	}

	/**
	 * 开始导航
	 */
	protected void routeplanToNavi() {
		Log.i("add", startX + "------" + startY);
		if (startX != 0
				&& startY != 0
				)
		{
			// Both nodes use BD09LL, matching the "bd09ll" type requested in initOption. The start
			// node gets startY (longitude) then startX (latitude), and the end node gets Mapy then
			// Mapx in the same positions.
			BNRoutePlanNode sNode = new BNRoutePlanNode(startY, startX, addrStr, null, BNRoutePlanNode.CoordinateType.BD09LL);
			BNRoutePlanNode eNode = new BNRoutePlanNode(Mapy, Mapx, target, null, BNRoutePlanNode.CoordinateType.BD09LL);
			Log.i("strat", startX + "--------" + startY + addrStr);
			Log.i("end", Mapx + "-------" + Mapy + target);
			if (sNode != null && eNode != null) {
				List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
				list.add(sNode);
				list.add(eNode);
				// The listener keeps the start node so that onJumpToNavigator can pass it on to
				// NavigatorActivity.
				BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new NaviRoutePlanListener(sNode));

				Toast.makeText(GpsActivity.this, "开始导航", Toast.LENGTH_SHORT).show();

				// This dialog cannot be cancelled by the user. The route plan listener dismisses
				// it, in onJumpToNavigator or onRoutePlanFailed.
				m_pDialog = new ProgressDialog(this);
				m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_pDialog.setMessage("准备导航中,请稍等。。。");
				m_pDialog.setIndeterminate(false);
				m_pDialog.setCancelable(false);
				m_pDialog.show();
			}
		}

	}

	public class NaviRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public NaviRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// If a NavigatorActivity is already registered, only the dialog is closed. Otherwise
			// the start node is bundled under ROUTE_PLAN_NODE and the navigator screen is opened.
			for (Activity ac : activityList) {

				if (ac.getClass().getName().endsWith("NavigatorActivity")) {
					m_pDialog.dismiss();
					return;
				}
			}
			Intent intent = new Intent(GpsActivity.this, NavigatorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			m_pDialog.dismiss();
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(GpsActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
			m_pDialog.dismiss();
		}

	}

	/**
	 * A new dialog is created on each route request; the route listener callbacks dismiss
	 * whichever one this field holds at that moment.
	 */
	ProgressDialog m_pDialog;

	private void initView() {


		TextView tv = (TextView) findViewById(R.id.title_bar).findViewById(R.id.titleText);
		tv.setText("燃气站");
		getTitleLeft().setVisibility(View.GONE);
		// The adapter wraps the same siteList object that paging appends to, so
		// notifyDataSetChanged is enough for the rows to appear. This must run after
		// ViewUtils.inject has set listview.
		myAdapter = new MyAdapter(this, siteList);
		listview.setAdapter(myAdapter);
	}

	public void getSiteList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("s", "");
		OkHttp().getOkHttp(Host.GetSiteinfoList, HttpName.GetSiteinfoList, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
			@Override
			public void onSuccess(JSONObject json, int tag) {
				// siteList becomes a different list object here, so a new adapter is built over
				// it. The raw JSON is also saved through SPUtil, with
				// GetSiteinfoList.getsiteinfolist as both the store name and the key.
				siteList = Utils.getSerializableObject(json, GetSiteinfoList.class).list;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(GetSiteinfoList.getsiteinfolist, json.toString());
				SPUtil myUtill = new SPUtil(context, GetSiteinfoList.getsiteinfolist, Context.MODE_PRIVATE);
				myUtill.add(map);
				myAdapter = new MyAdapter(GpsActivity.this, siteList);
				listview.setAdapter(myAdapter);
			}
		});
	}

	/**
	 * Each row shows the site name and address after passing both through Utils.decode.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<GetCheckedSiteinfoList.SiteList> list;

		public MyAdapter(Context context, List<GetCheckedSiteinfoList.SiteList> list) {
			this.context = context;
			this.list = list;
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
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(GpsActivity.this, R.layout.activity_site_item, null);
				holder.sitename = (TextView) convertView.findViewById(R.id.sitename);
				holder.siteaddress = (TextView) convertView.findViewById(R.id.siteaddress);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.sitename.setText(Utils.decode(list.get(position).getSitename()));
			holder.siteaddress.setText(Utils.decode(list.get(position).getSiteaddress()));


			return convertView;
		}

	}


	public class Holder {
		public TextView sitename;
		public TextView siteaddress;
		public Button btn_logoff;

	}

	/**
	 * One-based page index: onLoadMore raises it, a refresh or search resets it to 1, and an empty
	 * or failed load-more lowers it again.
	 */
	int CurrentPage = 1;


	/**
	 * Asks for ten sites per page, filtered by the TaskPerson id, the trimmed search text and the
	 * district. For example, the first pull-up after a search sets CurrentPage to 2, so pageNum is
	 * "2" and sites 11 to 20 are appended.
	 */
	public void getNavigationSiteinfoList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", "10");
		map.put("pageNum", CurrentPage + "");
		map.put("typeid", mTaskPerson.id + "");
		map.put("name", et_server.getText().toString().trim());
		map.put("sitearea", district);
		OkHttp().getOkHttp(Host.GetNavigationSiteinfoList, HttpName.GetNavigationSiteinfoList, map, this)
				.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
					@Override
					public void onSuccess(JSONObject json, int tag) {
						List<GetCheckedSiteinfoList.SiteList> _siteList = Utils.getSerializableObject(json, GetSiteinfoList.class).list;
						// Ends the gesture that started this request: load-more for pages after
						// the first, refresh for page 1, with result code 0.
						if (CurrentPage > 1) {
							ptrl.loadmoreFinish(0);
						} else {
							ptrl.refreshFinish(0);
						}
						// An empty page adds nothing to the list, shows the "no more" toast and
						// is asked for again by the next pull up.
						if (_siteList.size() == 0) {
							mToast.showToast("没有更多");
							if (CurrentPage > 1) CurrentPage--;
						} else {
							siteList.addAll(_siteList);
							myAdapter.notifyDataSetChanged();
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


	@Override
	public void setView() {

	}


	@Override
	public void initData() {
		// Both extras are read before initView and before any request, because every page request
		// uses mTaskPerson.id and district.
		mTaskPerson = (TaskPerson) super.getIntent().getSerializableExtra("TaskPerson");
		district = super.getIntent().getStringExtra("district");
	}

	@Override
	public void onSuccess(String result, int tag) {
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
		// The failed page is asked for again by the next pull up.
		if (CurrentPage > 1) {
			CurrentPage--;
			// Result code 1 here, against 0 on success, ends the pull gesture as a failure.
			ptrl.loadmoreFinish(1);
		} else {
			ptrl.refreshFinish(1);
		}
		super.onFailure(tag);
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A pull-down behaves like the search button but without checking the search text.
			CurrentPage = 1;
			siteList.clear();
			myAdapter.notifyDataSetChanged();
			getNavigationSiteinfoList();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			CurrentPage++;
			getNavigationSiteinfoList();
		}

	}

	/**
	 * dispatchMessage is overridden, so messages are handled here directly. Case 1 keeps the first
	 * fix with both coordinates non-zero, then stops and drops the client so later fixes are
	 * ignored. A zero fix leaves the client running, and the next fix arrives on the 1000 ms scan
	 * interval. Cases 0 and 2 only show toasts.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 0:
					mToast.showToast("正在定位...");
					break;
				case 1:
					BDLocation loc = (BDLocation) msg.obj;
					if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
						startX = loc.getLatitude();
						startY = loc.getLongitude();
						addrStr = loc.getAddrStr();
						mToast.showToast("定位成功(" + startX + "," + startY + ")");
						if (mlocationClient != null) {
							mlocationClient.stop();
							mlocationClient = null;
							option = null;
						}
					}
					break;
				case 2:
					mToast.showToast("定位失败...");
					break;

				default:
					break;
			}
		}

	};

	@Override
	public void onReceiveLocation(BDLocation loc) {
		// Null fixes are dropped. The fix is handed to mHandler, which was created with the
		// activity and so runs on its main thread.
		if (loc != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {

		// Removing itself keeps the shared static list from holding finished activities. The
		// client is stopped here only if no usable fix has arrived yet.
		activityList.remove(this);
		if (mlocationClient != null) {
			mlocationClient.unRegisterLocationListener(this);
			mlocationClient.stop();
			mlocationClient = null;
			option = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
