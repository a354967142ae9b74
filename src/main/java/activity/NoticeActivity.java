/*
 * Shows a numbered list of notices loaded from the server when the screen opens. getNoticeList
 * decodes the "notice" field of the response, parses it into Notice objects with Gson, and binds
 * them to MyAdapter. Tapping a row's text calls read with that notice's id, which posts it to the
 * server and shows a toast on success. The progress dialog is shown when a request starts and
 * closed when it succeeds or fails.
 */
package activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import bean.Notice;

import com.brilezo.app.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import ui.CustomProgressDialog;

import utils.OkHttpUtil;
import utils.Utils;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private MyAdapter myAdapter;
	/**
	 * getNoticeList replaces this list with the parsed response.
	 */
	private List<Notice> noticeList = new ArrayList<Notice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initView();
		// The list is requested once, when the screen is created.
		getNoticeList();
	}

	@Override
	public void setView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {

	}

	private void initView() {
		TextView titleMsg = (TextView) findViewById(R.id.title_bar).findViewById(R.id.titleText);
		titleMsg.setText("通知公告");
		ImageView titleBack = (ImageView) findViewById(R.id.title_bar).findViewById(R.id.titleBack);
		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listview_notice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		super.onFailure(code);
	}

	/**
	 * 通知列表
	 */
	private void getNoticeList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("s", "");
		OkHttp().getOkHttp(Host.GetNoticeList, HttpName.GetNoticelist, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {

			@Override
			public void onSuccess(JSONObject result, int code) {
				// The "notice" field is run through Utils.decode before it is parsed as JSON.
				String notice = Utils.decode(result.optString("notice"));
				// A TypeToken is needed because a plain List class would lose the Notice element
				// type.
				noticeList = new Gson().fromJson(notice, new TypeToken<List<Notice>>() {
				}.getType());
				// A missing or empty list returns early and leaves the screen as it was.
				if (noticeList == null || noticeList.size() <= 0)
					return;
				// The adapter is made on the first load, holding the list parsed then.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(NoticeActivity.this, noticeList);
					listview.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * 标记已读
	 */
	private void read(String id) {
		// Marks a notice read by sending noticeID to ReadNotice.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("noticeID", id);
		// This request passes 2 as its code, where the other requests pass a constant from
		// HttpName.
		OkHttp().getOkHttp(Host.ReadNotice, 2, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {

			@Override
			public void onSuccess(JSONObject result, int code) {
				mToast.showToast("记录成功");

			}
		});
	}

	/**
	 * Binds each notice to one text row and marks it read when that row is tapped.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Notice> list;

		public MyAdapter(Context context, List<Notice> list) {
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

			// Row ids are the same as positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are inflated once and reused; the Holder kept in the view's tag saves looking
			// up the text view again.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(NoticeActivity.this, R.layout.activity_notice_item, null);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Numbering starts at 1, so position 0 shows as "1." followed by the notice content.
			holder.tvContent.setText((position + 1) + "." + list.get(position).getNcontent());
			// The listener is set again on every bind, so a reused row reports the notice now
			// shown in it.
			holder.tvContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = list.get(position).getId() + "";
					NoticeActivity.this.read(id);
				}
			});

			return convertView;
		}

	}

	public class Holder {

		public TextView tvContent;

	}
}
