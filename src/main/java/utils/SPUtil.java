/*
 * Wraps one SharedPreferences file and its editor for string key/value storage. Each write method
 * commits immediately, so values are saved when it returns.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SPUtil {
	private String name = "mosjoy_chat";
	private int mode = Context.MODE_PRIVATE;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SPUtil(Context context) {
		// Uses the default file name and private mode from the fields.
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}

	/**
	 * The name and mode arguments shadow the fields, which stay unused here.
	 */
	public SPUtil(Context context, String name, int mode) {//构造函数
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}

	public void add(Map<String, String> map) {//数据保存
		Set<String> set = map.keySet();
		for (String s : set) {
			editor.putString(s, map.get(s));
		}
		// One commit after the loop, so all entries of the map are written together.
		editor.commit();
	}

	public void deleteAll() throws Exception {//删除所有数据
		editor.clear();
		editor.commit();
	}

	public void delete(String key) {//删除数据
		editor.remove(key);
		editor.commit();
	}

	public String get(String key) {//取数据
		if (null != sp) {
			// A missing key gives "", the same as when sp is null.
			return sp.getString(key, "");
		}
		return "";
	}

	/**
	 * Changes made through this shared editor are saved only after commit or apply.
	 */
	public SharedPreferences.Editor getEditor() {
		return this.editor;
	}

}
