/*
 * Shows the signed-in user's current tasks as a paged list of ten per request, with pull-down to
 * reload and pull-up to load the next page. getSiteList sends the user id, page size and
 * CurrentPage. Its success callback closes the pull gesture, then either replaces siteList with
 * page 1 or appends a later page, and refreshes MyAdapter. MyListener moves CurrentPage before
 * each request, and onFailure or an empty reply steps it back. Tapping a row opens MyTaskActivity
 * with that row's Task.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetTaskListToPerson;
import bean.Task;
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

public class ShowSiteActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.listview_site)
	private PullableListView listview;
	/**
	 * The click listener reads rows through this field, and the adapter is always built on the
	 * list this field holds, so a tapped position indexes the same list the adapter shows.
	 */
	private List<Task> siteList = new ArrayList<Task>();
	private MyAdapter myAdapter;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout ptrl;
	 @ViewInject(R.id.ll_search)
     public LinearLayout ll_search;
	 @ViewInject(R.id.btn_ok)
		public Button btn_ok;
	 public String Mapx, Mapy;
	private TaskPerson mTaskPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site);
		//界面加载完成需要做的操作
		ViewUtils.inject(this);
		setTitleText("现有任务");
		myAdapter = new MyAdapter(this, siteList);
		listview.setAdapter(myAdapter);
		getSiteList();
		ll_search.setVisibility(View.GONE);

		setListener();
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, MyTaskActivity.class);
				// The Task goes in as an extra under the key Task, which putExtra accepts only for
				// a Serializable or Parcelable value.
				intent.putExtra("Task", siteList.get(position));
				startActivity(intent);
			}
		});
	}

	int CurrentPage = 1;

	/**
	 * 获取现有任务
	 */
	public void getSiteList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The request carries the user id, a fixed page size of 10 and the 1-based page number;
		// for example, the second pull-up after a refresh sends pageNum 3.
		map.put("id", GetUser().getId() + "");
		map.put("pageSize", "10");
		map.put("pageNum", CurrentPage + "");
		OkHttp().getOkHttp(Host.GetTaskListToPerson, HttpName.GetTaskListToPerson, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
			@Override
			public void onSuccess(JSONObject json, int code) {
				// CurrentPage shows which gesture started the request: above 1 it was a pull-up,
				// so the load-more spinner is closed; otherwise the refresh spinner is closed.
				if (CurrentPage > 1) {
					ptrl.loadmoreFinish(0);
				} else {
					ptrl.refreshFinish(0);
				}
				List<Task> mSiteList = Utils.getSerializableObject(json, GetTaskListToPerson.class).list;
				Log.i("json", "" + json);
				// An empty page only shows a toast and leaves siteList and the adapter as they
				// were; the next pull up asks for that page again.
				if (mSiteList.size() == 0) {
					mToast.showToast("没有更多");
					if (CurrentPage > 1) CurrentPage--;
				} else {
					if (CurrentPage > 1) {
						siteList.addAll(mSiteList);
					} else {
						siteList = mSiteList;
						// The adapter is rebuilt because siteList has just been replaced by a new
						// list object; appended pages keep it, and the list keeps its place.
						myAdapter = new MyAdapter(ShowSiteActivity.this, siteList);
						listview.setAdapter(myAdapter);
					}
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so changes made to that list in place
	 * appear after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Task> list;

		public MyAdapter(Context context, List<Task> siteList) {
			this.context = context;
			list = siteList;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(ShowSiteActivity.this, R.layout.activity_site_item, null);
				holder.sitename = (TextView) convertView.findViewById(R.id.sitename);
				holder.siteaddress = (TextView) convertView.findViewById(R.id.siteaddress);
				holder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.sitename.setText(Utils.decode(list.get(position).getSitename()));
			holder.tv_type.setText("任务类别:");
			holder.siteaddress.setText("检查站点");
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
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	public class Holder {
		public TextView sitename;
		public TextView siteaddress;
		public Button btn_logoff;
		public TextView tv_type;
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
		}
	}

	// 上下拉刷新
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Clearing and notifying first empties the visible list at once; the page 1 reply then
			// puts in a new list.
			CurrentPage = 1;
			siteList.clear();
			myAdapter.notifyDataSetChanged();
			getSiteList();
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The page number goes up before the request. A failed request lowers it again.
			CurrentPage++;
			getSiteList();
		}
	}

	@Override
	public void onSuccess(String result, int code) {
		CustomProgressDialog.closeProgressDialog();
		super.onSuccess(result, code);
	}

	@Override
	public void onStart(int code) {
		// Shows the progress dialog that onSuccess and onFailure close again.
		CustomProgressDialog.showProgressDialog(context, "");
		super.onStart(code);
	}

	@Override
	public void onFailure(int code) {
		// Both the load-more and refresh spinners are closed, whatever gesture started the
		// request, and any exception they throw is swallowed so the progress dialog below is still
		// closed. For example, a failed pull-up that asked for page 3 puts CurrentPage back to 2.
		try {
			//发生错误需要执行的操作
			if (CurrentPage > 1) CurrentPage--;
			ptrl.loadmoreFinish(0);
			ptrl.refreshFinish(0);
		} catch (Exception e) {}

		CustomProgressDialog.closeProgressDialog();
		super.onFailure(code);
	}
}
