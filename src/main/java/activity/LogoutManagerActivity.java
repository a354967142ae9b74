/*
 * Shows one site passed in the "Site" extra and lets the user cancel it on the server. mSite must
 * be read from the intent before setView, which fills the four text views from it. After a
 * successful cancel, the running SiteServerActivity is told to reload its list, and then this
 * screen closes.
 */
package activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList.SiteList;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import utils.ActivityUtil;
import utils.DoubleClickListener;
import utils.OkHttpUtil;

/**
 * 注销管理界面
 */

public class LogoutManagerActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.btn_logout)
	public Button btn_logout;

	@ViewInject(R.id.tv_sitecode)
	public TextView tv_sitecode;
	@ViewInject(R.id.tv_sitename)
	public TextView tv_sitename;
	@ViewInject(R.id.tv_siteaddress)
	public TextView tv_siteaddress;
	@ViewInject(R.id.tv_sitearea)
	public TextView tv_sitearea;

	private SiteList mSite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout_manager);

		ViewUtils.inject(this);

		mSite = (SiteList) getIntent().getSerializableExtra("Site");

		setTitleText("注销管理");
		// The back arrow sits inside the title bar layout and is handled by onClick below, which
		// just closes the screen.
		ImageView titleBack = (ImageView) findViewById(R.id.title_bar).findViewById(R.id.titleBack);
		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);

		setView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setView() {

		tv_sitecode.setText(mSite.getSitecode());
		tv_sitename.setText(mSite.getSitename());
		tv_siteaddress.setText(mSite.getSiteaddress());
		tv_sitearea.setText(mSite.getSitearea());

	}

	@Override
	public void setListener() {
		// The cancel request is sent from onNoDoubleClick of DoubleClickListener, not from a plain
		// click listener.
		btn_logout.setOnClickListener(new DoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				getHttpCancelSiteInfo();
			}
		});
	}

	/**
	 * Sends the site id under "id" with the CancelSiteInfo request code. The success callback uses
	 * ActivityUtil to find the SiteServerActivity instance and calls getSiteList on it before
	 * finish.
	 */
	protected void getHttpCancelSiteInfo() {
		
		String id = mSite.getId() + "";
		if (TextUtils.isEmpty(id)) {
			mToast.showToast("数据出错，请重新选取");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", mSite.getId() + "");
			OkHttp().getOkHttp(Host.CancelSiteInfo, HttpName.CancelSiteInfo, map, this)
					.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
						@Override
						public void onSuccess(JSONObject json, int code) {
							mToast.showToast("注销成功");
							SiteServerActivity siteserver = (SiteServerActivity) ActivityUtil.getInstance().getActivity(SiteServerActivity.class);
							siteserver.getSiteList();
							finish();
						}
					});
		}
	}

	@Override
	public void initData() {

	}
}
