/*
 * Keeps one in-memory User for the app, loading it on demand from a preferences file and saving it
 * back as JSON. getUser reads the stored JSON only while the cached user has no address. When
 * nothing usable is stored, it opens the login page. setUser writes the JSON and replaces the
 * cached user.
 */
package utils;

import activity.Loginactivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bean.User;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过单例来管理用户的登录信息
 */

public class UseManager {

	private static UseManager manager = null;
	private User user = new User();
	private Context context;
	
	private UseManager(){}
	
	public static synchronized UseManager getInstance() {
        if (manager == null) {
            manager = new UseManager();
        }
        return manager;
    }
	
	public User getUser(Context context){
		this.context = context.getApplicationContext();
		// An empty address marks the cache as not yet loaded, so each call retries the stored copy
		// until a user with an address is present.
		if(TextUtils.isEmpty(user.getAddress())){
			final SPUtil myUtill = new SPUtil(context,
					User.NameType,
					Context.MODE_PRIVATE);
			// The file name and the key are both User.NameType; an absent entry reads as "".
			if (myUtill.get(User.NameType).equals("")) {
				context.startActivity(new Intent(context,
						Loginactivity.class));
				MyApplication.mToast.showToast("未登录");
			} else {
				try {
					final JSONObject mjson = new JSONObject(
							myUtill.get(User.NameType));
					user = Utils
							.getSerializableObject(mjson, User.class);
				} catch (JSONException e) {
					context.startActivity(new Intent(context,
							Loginactivity.class));
					MyApplication.mToast.showToast("数据异常");
					MyApplication.mLog.e(e);
					e.printStackTrace();
				}
			}
		}
		// On either login path the returned user is still the unloaded one.
		return user;
	}
	
	public void setUser(Context context,User users){
		this.context = context.getApplicationContext();
		final HashMap<String, String> map = new HashMap<String, String>();
		// Stored as Gson JSON so getUser can rebuild it through Utils.getSerializableObject.
		map.put(User.NameType,  new Gson().toJson(users));
		final SPUtil myUtill = new SPUtil(context, User.NameType,
				Context.MODE_PRIVATE);
		myUtill.add(map);
		this.user = users;
	}
}
