/*
 * Static helpers for server replies, photos and locations. check and getLocationStr rely on
 * MyApplication having set mToast and mLog.
 */
package utils;

import android.util.Base64;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class Utils {

	/**
	 * Maps a JSON object of the server onto a bean with Gson.
	 */
	public static <T> T getSerializableObject(JSONObject json, Class<T> cls) {
		// Gson reads the object's text form, so the JSON keys must match the bean's field names.
		return new Gson().fromJson(json.toString(), cls);
	}

	/**
	 * The server sends its JSON URL-encoded in UTF-8; this undoes it.
	 */
	public static String decode(String str) {
		try {
			// URLDecoder also turns "+" into a space and throws IllegalArgumentException on a
			// broken % escape. The catch only covers an unknown charset, which UTF-8 never is.
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * Shows the message the server gave with a non-zero status.
	 */
	public static void check(JSONObject json) {
		// A reply without "msg" gives an empty toast.
		MyApplication.mToast.showToast(json.optString("msg"));
	}

	/**
	 * The file's bytes in Base64, or "" when it cannot be read.
	 */
	public static String getByte(String path) {
		File file = new File(path);
		// A missing file has length 0; opening it then fails and "" is returned.
		byte[] bytes = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
		// NO_WRAP keeps the text on one line; for example, 3 bytes become 4 characters.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * A fix as text, also written to the log.
	 */
	public static String getLocationStr(BDLocation location) {
		String str = "纬度: " + location.getLatitude() + "\n经度: " + location.getLongitude() + "\n地址: "
				+ location.getAddrStr();
		// The text is logged under the tag "location", and only in debug builds.
		MyApplication.mLog.i("location", str);
		return str;
	}
}
