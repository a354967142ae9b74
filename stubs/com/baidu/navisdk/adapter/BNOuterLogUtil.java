/*
 * Stand-in for the Baidu navigation SDK's log switch (a navigation engine that is not rebuilt
 * here). The stand-in writes no log of its own, so the switch has nothing to turn on.
 */
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

	public static void setLogSwitcher(boolean on) {
	}
}
