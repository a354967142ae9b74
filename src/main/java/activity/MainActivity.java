/*
 * Builds the home grid from two parallel lists: for each cell, initData appends one GridViewItem
 * for display and one ready-made Intent, in the same order. A tap at position n therefore starts
 * the nth Intent. Five cells open AddServer0Activity and differ only in their "type" extra; the
 * rest open their own screens. initData must run before setView, which hands itemList to the
 * adapter.
 */
package activity;

import adapter.PropertyServiceFunctionAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import base.BaseActivity;

import bean.GridViewItem;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: a grid with one cell for each function of the app.
 */
public class MainActivity extends BaseActivity {

	@ViewInject(R.id.pulltorefresh_gridview)
	public GridView gridView;
	private List<GridViewItem> itemList = new ArrayList<GridViewItem>();
	private List<Intent> intentList = new ArrayList<Intent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		setTitleText(getString(R.string.app_name));
		initData();
		setView();
		setListener();
	}

	@Override
	public void initData() {
		addSiteItem(R.drawable.add, "添加站点", AddServer0Activity.Add_sit);
		addSiteItem(R.drawable.s, "查询站点", AddServer0Activity.Search_SIT);
		addSiteItem(R.drawable.daohang, "站点导航", AddServer0Activity.GPS_SIT);
		addSiteItem(R.drawable.zhuxiao, "注销站点", AddServer0Activity.LOGOUT);
		addSiteItem(R.drawable.site, "修改站点", AddServer0Activity.CHANGE);
		addItem(R.drawable.mytask, "我的任务", ShowSiteActivity.class);
		addItem(R.drawable.taskallocation, "分配任务", TaskDefineActivity.class);
		addItem(R.drawable.notice, "通知公告", NoticeActivity.class);
		addItem(R.drawable.gas, "燃气站", SiteServerActivity.class);
		addItem(R.drawable.sz, "系统设置", SettingActivity.class);
		addItem(R.drawable.help, "帮助文档", HelpWebActivity.class);
	}

	/**
	 * Appending to both lists in one place keeps them the same length and order. The Intent is
	 * returned so that addSiteItem can put extras on it.
	 */
	private Intent addItem(int icon, String title, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		itemList.add(new GridViewItem(icon, title));
		intentList.add(intent);
		return intent;
	}

	private void addSiteItem(int icon, String title, int type) {
		// The type travels as a String made by concatenation with an empty string, so a type of 3
		// gives the extra "3".
		addItem(icon, title, AddServer0Activity.class).putExtra("type", type + "");
	}

	@Override
	public void setView() {
		gridView.setAdapter(new PropertyServiceFunctionAdapter(this, itemList));
	}

	@Override
	public void setListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each Intent is built once in initData and started again on every tap of its
				// cell; nothing is added to it per tap.
				startActivity(intentList.get(position));
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
			}
		});
	}
}
