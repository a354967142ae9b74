/*
 * Stand-in for the Baidu auto-update SDK's already downloaded package (an app-store update
 * service that cannot be had here).
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
	private String installPath;

	public String getInstallPath() {
		return installPath;
	}
}
