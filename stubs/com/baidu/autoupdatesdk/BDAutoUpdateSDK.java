/*
 * Stand-in for the Baidu auto-update SDK (an app-store update service that cannot be had here).
 * It knows of no update: a check answers (null, null). Nothing can be downloaded, so a download
 * fails, and there is never a package to install.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
		callback.onCheckUpdateCallback(null, null);
	}

	public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
		callback.onFail(new IllegalStateException("no update is known"), "no update is known");
	}

	/**
	 * The body is empty here, so nothing is installed; the SDK installs the package at apkPath.
	 */
	public static void cpUpdateInstall(Context context, String apkPath) {
	}
}
