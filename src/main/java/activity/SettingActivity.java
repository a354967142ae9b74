/*
 * A settings screen shows the user's name and the app version, and offers a password change,
 * logout and an update check through the Baidu auto-update SDK. setView fills the name and version
 * in onCreate and again on every onResume. Logout clears the preferences stored under
 * User.NameType, opens the login screen and finishes. The update check installs a package that is
 * already downloaded, asks before downloading one, or reports that the app is current. Download
 * progress and failure reach mHandler as messages.
 */
package activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import bean.User;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import utils.AppInfoUtil;
import utils.SPUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ProgressDialog dialog;
	@ViewInject(R.id.img_head)
	public ImageView img_head;
	@ViewInject(R.id.tv_name)
	public TextView tv_name;
	@ViewInject(R.id.tv_sex)
	public TextView tv_sex;
	@ViewInject(R.id.bt_out)
	public Button bt_out;
	@ViewInject(R.id.tv_version)
	public TextView tv_version;
	@ViewInject(R.id.update)
	public Button update;
	@ViewInject(R.id.updateapp)
	public Button updateapp;

	/**
	 * Message codes that the download callback sends to mHandler.
	 */
	private static final int REFRESH_UPDATE_DIAL = 1;
	private static final int DOWNLOAD_APK_FAILE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		setView();
		setListener();
		initData();
		TextView titleText = (TextView) findViewById(R.id.title_bar)
				.findViewById(R.id.titleText);
		titleText.setText("系统设置");
		ImageView mImageViewBack = (ImageView) findViewById(R.id.title_bar)
				.findViewById(R.id.titleBack);
		mImageViewBack.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updateapp:
			// The check runs through MyCPCheckUpdateCallback, which picks install, download prompt
			// or "up to date".
			BDAutoUpdateSDK.cpUpdateCheck(getBaseContext(),
					new MyCPCheckUpdateCallback());
			break;
		case R.id.update:
			jumpToActitiy(UpdatePasswordActivity.class);
			break;
		case R.id.bt_out:
			try {
				// Deletes every stored value under User.NameType before opening the login screen,
				// then calls finish on context and on this activity. If any step throws, this
				// activity still finishes.
				SPUtil myUtill = new SPUtil(context, User.NameType,
						Context.MODE_PRIVATE);
				myUtill.deleteAll();
				jumpToActitiy(Loginactivity.class);
				context.finish();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			break;
		case R.id.titleBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs before the base onResume so the name and version are current each time the screen
		// returns, for example after a password change.
		setView();
		super.onResume();
	}

	@Override
	public void setView() {
		tv_name.setText(GetUser().getUsername());
		tv_version.setText(AppInfoUtil.getVersionName(context));
	}

	@Override
	public void setListener() {
		bt_out.setOnClickListener(this);
		update.setOnClickListener(this);
		updateapp.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A rolecode of "4" hides the password update button; any other code leaves it shown.
		if (GetUser().getRolecode().equals("4"))
			update.setVisibility(View.GONE);
	}

	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info,
				AppUpdateInfoForInstall infoForInstall) {
			// A non-empty install path means a package is already downloaded, so it is installed
			// without asking the user.
			if (infoForInstall != null
					&& !TextUtils
							.isEmpty(infoForInstall.getInstallPath())) {
				// 已下载，处理安装相关逻辑
				BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(),
						infoForInstall.getInstallPath());
			} else if (info != null) {
				// 无安装包，提示用户升级
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingActivity.this);
				builder.setTitle("更新提示")
						.setMessage("有新版本,升级到最新版本?")
						.setPositiveButton("升级",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface, int i) {
										// The download starts only after the user confirms, and
										// its progress and result go to UpdateDownloadCallback.
										BDAutoUpdateSDK.cpUpdateDownload(
												SettingActivity.this, info,
												new UpdateDownloadCallback());
									}
								});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			} else {
				mToast.showToast("当前已是最新版");
			}
		}
	}

	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onDownloadComplete(String apkPath) {
			// 下载成功，安装
			BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
		}

		@Override
		public void onStart() {
			// 下载开始
		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
			// 下载进度回调
			// percent: 进度百分比,为整数.例如65代表65%
			// rcvLen: 已经收到的数据长度,单位为byte
			// fileSize: 总长度,单位为byte
			if (percent % 10 == 0) {
				Message msg = new Message();
				msg.what = REFRESH_UPDATE_DIAL;
				msg.arg1 = percent;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onFail(Throwable error, String content) {
			// 下载失败
			mHandler.sendEmptyMessage(DOWNLOAD_APK_FAILE);
		}

		@Override
		public void onStop() {
		}

	}

	/**
	 * Built while the activity is constructed, so it runs on the main thread's looper, and the
	 * toast appears there whichever thread the SDK reports from.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_APK_FAILE:
				mToast.showToast("下载失败");
				break;
			}
		}

	};
}
