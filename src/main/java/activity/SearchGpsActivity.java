/*
 * Shows a paged, searchable list of sites for the type id taken from the "TaskPerson" intent
 * extra. onCreate binds one adapter to the shared siteList field and asks for page 1 with an empty
 * name. The search button and pull down reset CurrentPage to 1, clear siteList and fetch again;
 * pull up fetches the next page, which getSiteList appends. The BaseActivity callbacks onStart,
 * onSuccess and onFailure show and close the progress dialog, end the pull animations and, on
 * failure, step the page back. Each row's two buttons open NowServerActivity or SearchInfoActivity
 * with that row's site.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList;
import bean.TaskPerson;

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

public class SearchGpsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout ptrl;
	@ViewInject(R.id.listview_site)
	private PullableListView listView;
	@ViewInject(R.id.et_server)
	public EditText et_server;
	@ViewInject(R.id.btn_ok)
	public Button btn_ok;
	private MyAdapter myAdapter;
	/**
	 * Refresh and search clear this list in place instead of replacing it, so the adapter made in
	 * initData keeps showing it.
	 */
	private List<GetCheckedSiteinfoList.SiteList> siteList = new ArrayList<GetCheckedSiteinfoList.SiteList>();
	public String Mapx;
	public String Mapy;
	/**
	 * Starts empty, so the first request sends an empty sitename; refresh and load more reuse
	 * whatever name was last searched.
	 */
	public String SitnName = "";
	/**
	 * One-based page number shared by search, refresh, load more and the rollback in onFailure.
	 */
	int CurrentPage = 1;
	private TaskPerson mTaskPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site);
		ViewUtils.inject(this);
		setTitleText("查询站点");
		initView();
		initData();
		setListener();
		// Must come after initData, because getSiteList reads mTaskPerson and its callback calls
		// notifyDataSetChanged on myAdapter.
		getSiteList(SitnName, CurrentPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
		ptrl.setOnRefreshListener(new MyListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row click only copies its name into the search box; nothing is fetched until
				// the OK button is pressed.
				et_server.setText(siteList.get(position).getSitename());
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SitnName = et_server.getText().toString().trim();
				// Empty or whitespace-only input shows a toast and leaves the current list and
				// page unchanged.
				if (TextUtils.isEmpty(SitnName)) {
					mToast.showToast("请输入您要搜索的站点");
				} else {
					CurrentPage = 1;
					// Clearing before the request makes the new results replace the old rows
					// instead of being appended to them.
					siteList.clear();
					myAdapter.notifyDataSetChanged();
					getSiteList(SitnName, CurrentPage);
				}
			}
		});
	}

	private void initView() {
		TextView titleText = (TextView) findViewById(R.id.title_bar)
				.findViewById(R.id.titleText);
		titleText.setText("燃气站");
		ImageView mImageViewBack = (ImageView) findViewById(R.id.title_bar)
				.findViewById(R.id.titleBack);
		mImageViewBack.setVisibility(View.VISIBLE);
		getTitleLeft().setVisibility(View.GONE);
		mImageViewBack.setOnClickListener(this);
	}

	/**
	 * Fetches one page of 10 sites matching sitename for mTaskPerson's type id and appends it to
	 * siteList. For example, page 3 asks for results 21 to 30. The parameter shadows the field; the
	 * field goes back one page only when a later page comes back empty.
	 */
	public void getSiteList(String sitename, int CurrentPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sitename", sitename);
		map.put("pageSize", "10");
		map.put("pageNum", CurrentPage + "");
		map.put("typeid", mTaskPerson.id);
		// Passing this as the callback routes the request's start, success and failure through the
		// overrides below; the listener here only handles the parsed JSON.
		OkHttp().getOkHttp(Host.GetCheckedSiteinfoList,
				17, map, this)
				.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {

					@Override
					public void onSuccess(JSONObject json, int code) {
						List<GetCheckedSiteinfoList.SiteList> mSiteList = Utils.getSerializableObject(
								json, GetCheckedSiteinfoList.class).list;
						// An empty page shows "no more" and is asked for again by the next pull
						// up; the adapter is told either way, so a cleared list shows no rows.
						if (mSiteList.size() == 0) {
							mToast.showToast("没有更多");
							if (CurrentPage > 1) SearchGpsActivity.this.CurrentPage--;
						} else {
							siteList.addAll(mSiteList);
						}
						myAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Searches by the text in the box. A non-empty result becomes the new siteList and gets a new
	 * adapter bound to it.
	 */
	public void getNavigationSiteinfoList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", et_server.getText().toString().trim());
		OkHttp().getOkHttp(
				Host.GetNavigationSiteinfoList,
				HttpName.GetNavigationSiteinfoList, map, SearchGpsActivity.this).setOnSuccessListener(
				new OkHttpUtil.OkSuccessListener() {

					@Override
					public void onSuccess(JSONObject json, int code) {
						siteList = Utils.getSerializableObject(json,
								GetCheckedSiteinfoList.class).list;
						if (siteList.size() == 0) {
							mToast.showToast("未搜索相关站点");
							// On an empty result the field points to a fresh empty list, but the
							// adapter already bound keeps the list it was built with.
							siteList = new ArrayList<GetCheckedSiteinfoList.SiteList>();
						} else {
							myAdapter = new MyAdapter(SearchGpsActivity.this,
									siteList);
							listView.setAdapter(myAdapter);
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
		mTaskPerson = (TaskPerson) super.getIntent().getSerializableExtra(
				"TaskPerson");
		myAdapter = new MyAdapter(SearchGpsActivity.this, siteList);
		listView.setAdapter(myAdapter);
	}

	/**
	 * Row text comes from the list given to the constructor, while the two buttons read the outer
	 * siteList at the same position.
	 */
	public class MyAdapter extends BaseAdapter {

		private List<GetCheckedSiteinfoList.SiteList> list;
		private Context context;

		public MyAdapter(Context context, List<GetCheckedSiteinfoList.SiteList> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Holder holder;
			// A recycled row keeps its Holder in the view tag, so the findViewById lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(SearchGpsActivity.this,
						R.layout.activity_site_item, null);
				holder.sitename = (TextView) convertView
						.findViewById(R.id.sitename);
				holder.siteaddress = (TextView) convertView
						.findViewById(R.id.siteaddress);
				holder.btn_logoff = (Button) convertView
						.findViewById(R.id.btn_logoff);
				holder.btn_logopen = (Button) convertView
						.findViewById(R.id.btn_logopen);
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			// Text, visibility and listeners are set again on every bind because a recycled row
			// may still carry another position's state.
			holder.btn_logoff.setText("站点信息");
			holder.btn_logoff.setVisibility(View.VISIBLE);
			holder.btn_logopen.setText("站点任务");
			holder.btn_logopen.setVisibility(View.VISIBLE);
			// A new listener per bind captures the current position, so a reused row opens its own
			// site and not the one it showed before.
			holder.btn_logopen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, SearchInfoActivity.class);
					i.putExtra("SiteList", siteList.get(position));
					startActivity(i);
				}
			});
			holder.btn_logoff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, NowServerActivity.class);
					i.putExtra("SiteList", siteList.get(position));
					startActivity(i);
				}
			});
			holder.sitename.setText(Utils.decode(list.get(position)
					.getSitename()));
			holder.siteaddress.setText(Utils.decode(list.get(position)
					.siteaddress));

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

	public class Holder {
		public TextView sitename;
		public TextView siteaddress;
		public Button btn_logoff;
		public Button btn_logopen;
	}

	/**
	 * Ends both the load-more and the refresh states whichever gesture started the request; any
	 * exception from the layout calls is swallowed before the base class runs.
	 */
	@Override
	public void onSuccess(String result, int code) {
		CustomProgressDialog.closeProgressDialog();
		try {
			ptrl.loadmoreFinish(0);
			ptrl.refreshFinish(0);
		} catch (Exception e) {
		}
		super.onSuccess(result, code);
	}

	@Override
	public void onStart(int code) {
		// Runs when a request starts, so every fetch above shows the dialog until onSuccess or
		// onFailure closes it.
		CustomProgressDialog.showProgressDialog(context, "");
		super.onStart(code);
	}

	@Override
	public void onFailure(int code) {
		CustomProgressDialog.closeProgressDialog();
		// The failed page is asked for again by the next pull up.
		if (CurrentPage > 1) CurrentPage--;
		try {
			ptrl.loadmoreFinish(0);
			ptrl.refreshFinish(0);
		} catch (Exception e) {
		}
		super.onFailure(code);
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Starts over from page 1 with the last searched name; the cleared list shows no rows
			// until the response arrives.
			CurrentPage = 1;
			siteList.clear();
			myAdapter.notifyDataSetChanged();
			getSiteList(SitnName, CurrentPage);
			Log.i("gas", "" + siteList);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Moves forward before asking; an empty page or a failure moves it back, so asking
			// again repeats the same page.
			CurrentPage++;
			getSiteList(SitnName, CurrentPage);
		}

	}
}
