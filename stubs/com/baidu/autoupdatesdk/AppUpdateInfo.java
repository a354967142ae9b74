/*
 * Stand-in for the Baidu auto-update SDK's description of a newer version (an app-store update
 * service that cannot be had here). The stand-in never knows of one.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
