/*
 * Stand-in for the Baidu navigation SDK's settings (a navigation engine and renderer that is not
 * rebuilt here). The engine never starts, so there is nothing for these settings to change.
 */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

	public static void setDayNightMode(int mode) {
	}

	public static void setShowTotalRoadConditionBar(int mode) {
	}

	public static void setVoiceMode(int mode) {
	}

	public static void setPowerSaveMode(int mode) {
	}

	public static void setRealRoadCondition(int mode) {
	}
}
