/*
 * Lists a team's tasks ten per page, with pull-down to reload from page 1 and pull-up to append
 * the next page. getTask sends the user id, page size and CurrentPage. Its success callback closes
 * the pull gesture, appends the page to taskList and refreshes the single MyAdapter created in
 * initView. Each row shows the site name, an id and a coloured state label, and rows in state 0
 * show a button that opens TaskDefineDetailActivity for a result. A RESULT_OK reply to that
 * request reloads the list from page 1.
 */
package activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList;
import bean.GetTaskListToTeam;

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

public class TaskDefineActivity extends BaseActivity{

	@ViewInject(R.id.listview_notice)
	private PullableListView listview_task;
	/**
	 * The one list object the adapter reads: refresh clears it and each page is appended to it, so
	 * it is never replaced.
	 */
	private List<GetCheckedSiteinfoList.SiteList> taskList = new ArrayList<GetCheckedSiteinfoList.SiteList>();
	private MyAdapter myAdapter;
	/**
	 * Row index of the last assign button tapped, set in that button's listener.
	 */
	private int position;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout ptrl;
	/**
	 * Request code for the assign screen; onActivityResult reacts only to replies that carry it.
	 */
	private int code =100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		ViewUtils.inject(this);
		setTitleText("分配任务");
		initView();
		getTask();
		setListener();
	}


	/**
	 * Runs the same steps as a pull-down without the gesture, so refreshFinish is still called on
	 * ptrl when the reply comes.
	 */
	public void onRefresh(){
		new MyListener().onRefresh(ptrl);
	}

	private void initView() {
		// Built once over taskList; since that list is only cleared and appended to,
		// notifyDataSetChanged is enough to show new pages.
		myAdapter = new MyAdapter(taskList);
		listview_task.setAdapter(myAdapter);
	}

	int CurrentPage = 1;
	/**
	 * 获取任务列表
	 */
	public void getTask() {
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("id", GetUser().getId() + "");
		map.put("pageSize", "10");
		map.put("pageNum", CurrentPage+"");
		OkHttp().getOkHttp(Host.GetTaskListToTeam, HttpName.GetTaskListToTeam, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
			@Override
			public void onSuccess(JSONObject jsonObject,int code) {
				List<GetCheckedSiteinfoList.SiteList> mTaskList = Utils.getSerializableObject(jsonObject, GetTaskListToTeam.class).list;
				if(CurrentPage>1){
					ptrl.loadmoreFinish(0);
				}else{
					ptrl.refreshFinish(0);
				}
				// An empty page shows a toast and steps CurrentPage back, so the next pull-up asks
				// for the same page again; on page 1 the page stays 1 and the list stays empty.
				if (mTaskList.size() == 0) {
					mToast.showToast("没有任务");
					if (CurrentPage > 1) CurrentPage--;
				} else {
					taskList.addAll(mTaskList);
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public class MyAdapter extends BaseAdapter {
		private List<GetCheckedSiteinfoList.SiteList> list;

		public MyAdapter(List<GetCheckedSiteinfoList.SiteList> list) {
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(TaskDefineActivity.this, R.layout.adapter_define_task, null);
				holder.adapter_title = (TextView) convertView.findViewById(R.id.adapter_title);
				holder.adapter_content = (TextView) convertView.findViewById(R.id.adapter_content);
				holder.adapter_img = (ImageView) convertView.findViewById(R.id.adapter_img);
				holder.adapter_chec_user = (LinearLayout) convertView.findViewById(R.id.adapter_chec_user);
				holder.difine = (Button)convertView.findViewById(R.id.difine);
				holder.tv_id = (TextView)convertView.findViewById(R.id.tv_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.difine.setFocusable(false);
			if(TextUtils.equals(GetUser().getRolecode(), "2")){
				holder.difine.setVisibility(View.VISIBLE);
			}else{
				holder.difine.setVisibility(View.GONE);
			}
			holder.tv_id.setText(list.get(position).getId()+"");
			// taskstate is parsed as an integer, so a non-numeric value throws
			// NumberFormatException. A number outside 0 to 5 matches no case, and the label keeps
			// the text and colour from whatever task last used this recycled row.
			int type = Integer.valueOf(list.get(position).getTaskstate());
			holder.difine.setClickable(false);
			// The button is hidden for every row before the switch, so a recycled row does not
			// keep the button from an earlier state-0 task; only case 0 shows it again.
			holder.difine.setVisibility(View.GONE);
			switch (type) {
			case 0:
				holder.adapter_content.setText("未分配");
				holder.adapter_content.setClickable(true);
				//未分配时显示分配按钮
				holder.difine.setVisibility(View.VISIBLE);
				holder.adapter_content.setTextColor(Color.parseColor("#e62f17"));
				break;
			case 1:
				holder.adapter_content.setText("执行中");
				holder.adapter_content.setTextColor(Color.parseColor("#ff9402"));
				break;
			case 2:
				holder.adapter_content.setText("已完成");
				holder.adapter_content.setTextColor(Color.parseColor("#f6f6f6"));
				break;
			case 3:
				holder.adapter_content.setText("审批通过");
				holder.adapter_content.setTextColor(Color.parseColor("#ff9402"));
				break;
			case 4:
				holder.adapter_content.setText("审批未通过");
				holder.adapter_content.setTextColor(Color.parseColor("#e62f17"));
				break;
			case 5:
				holder.adapter_content.setText("归档");
				holder.adapter_content.setTextColor(Color.parseColor("#f6f6f6"));
				break;
			}
			// A new listener on each call captures this row's position, so a recycled row opens
			// the task it now shows.
			holder.difine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaskDefineActivity.this.position =position;
					Intent intent = new Intent(TaskDefineActivity.this,TaskDefineDetailActivity.class);
					intent.putExtra("SiteList", list.get(position));
					// Starting with the request code sends the detail screen's result back to
					// onActivityResult below.
					startActivityForResult(intent, code);
				}
			});
			holder.adapter_title.setText(list.get(position).getSitename());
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
		public TextView adapter_title;
		public TextView adapter_content;
		public ImageView adapter_img;
		public LinearLayout adapter_chec_user;
		public Button difine;
		public TextView tv_id;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful assignment reloads the list.
		if (resultCode == RESULT_OK && requestCode == code) {
			//当分配任务成功时，更新任务列表
			onRefresh();
		}
	}

	/**
	 * 实现上下拉刷新监听器
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			//重新获取第一页数据
			CurrentPage = 1;
			// Clearing before the request is needed because getTask appends even page 1; without
			// it, a refresh would show the old rows twice.
			taskList.clear();
			myAdapter.notifyDataSetChanged();
			getTask();
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The page number goes up before the request and goes back if the request fails or
			// the page is empty.
			CurrentPage ++;
			getTask();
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
		//发生错误需要执行的操作
		CustomProgressDialog.closeProgressDialog();
		// The check runs before the decrement: a failed pull-up for page 3 drops CurrentPage to 2
		// and closes the load-more spinner, while a failure on page 1 closes the refresh spinner.
		// Both calls pass 1 where the success path passes 0.
		if (CurrentPage > 1) {
			CurrentPage--;
			ptrl.loadmoreFinish(1);
		} else {
			ptrl.refreshFinish(1);
		}
		super.onFailure(code);
	}

	@Override
	public void setView() {

	}

	@Override
	public void setListener() {
		// Pull gestures reach paging only through this MyListener, which shares CurrentPage with
		// getTask and onFailure.
		ptrl.setOnRefreshListener(new MyListener());
	}

	@Override
	public void initData() {

	}
}
