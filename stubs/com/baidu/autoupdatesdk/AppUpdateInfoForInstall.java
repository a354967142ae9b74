/*
 * Stand-in for the Baidu auto-update SDK's already downloaded package (an app-store update
 * service that cannot be had here). Nothing is ever downloaded here, so it has no path.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

	public String getInstallPath() {
		return null;
	}
}
