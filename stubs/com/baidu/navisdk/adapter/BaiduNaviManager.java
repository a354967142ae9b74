/*
 * Stand-in for the Baidu navigation SDK's manager (a navigation engine and renderer that is not
 * rebuilt here). The SDK key cannot be checked here and no key is made for it, so init reports
 * its start, a refused key check and a failed init; the engine never starts, and a route asked
 * for is answered as failed, later on the main thread, as a planner would answer.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/**
	 * This stub always returns false, where the SDK reports whether init has succeeded.
	 */
	public static boolean isNaviInited() {
		return false;
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
			Object ttsCallback, Handler ttsHandler, Object ttsStateListener) {
		listener.initStart();
		listener.onAuthResult(1, "无法校验导航key");
		listener.initFailed();
	}

	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRoutePlanFailed();
			}
		});
	}
}
