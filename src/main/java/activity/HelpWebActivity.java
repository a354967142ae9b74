/*
 * Shows the server's help page in an in-app WebView. onCreate injects the views, installs the page
 * client and wires the back button, and only then loads the page built from Host.Server. Links
 * followed inside the page load in the same WebView, so its history grows. The back button steps
 * back through that history before it closes the screen.
 */
package activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import base.BaseActivity;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import setting.Host;

import utils.MyApplication;

/**
 * 帮助文档页面
 */
public class HelpWebActivity extends BaseActivity {

	@ViewInject(R.id.myWeb)
	private WebView myWeb;// 网页浏览器

	@ViewInject(R.id.titleBack)
	private ImageView titleBack;

	private String StrUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);
		ViewUtils.inject(this); 
		setView();
		setTitleText("帮助文档");
		setListener();
		initData();
	}

	/**
	 * Runs last in onCreate, so myWeb already has its client here. The placeholder text shows
	 * until loadUrl replaces it.
	 */
	@Override
	public void initData() {
		StrUrl = Host.Server + "AppHelp/help.html";
		myWeb.loadData("加载中", "text/html; charset=utf-8", null);
		myWeb.loadUrl(StrUrl);
	}

	@Override
	public void setView() {
		// 设置网页
		myWeb.setWebViewClient(new myWebViewClient());
		titleBack.setVisibility(View.VISIBLE);
	}

	// 页面开始加载时提示加载中
	public class myWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyApplication.mToast.showToastLong("正在加载...");
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Loading the link here and returning true keeps navigation inside this WebView, so every
		 * followed link becomes a history entry that goBack can return to.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void setListener() { 
		titleBack.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if (myWeb.canGoBack()) {
					myWeb.goBack();
				} else {
					finish();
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
	public void onSuccess(String result, int code) {
	}

	@Override
	public void onStart(int code) {
	}

	@Override
	public void onFailure(int code) {
	}

}
