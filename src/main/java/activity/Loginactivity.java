/*
 * Login screen that checks the two fields and posts them to the login endpoint. On success it
 * saves the phone and password to private preferences, registers the returned user with UseManager
 * and opens MainActivity. Saved credentials make the next launch log in by itself: initData fills
 * the fields and clicks the button. A failed request wipes both the fields and the saved
 * preferences, so a saved pair that fails is tried only once. The onStart and onSuccess hooks show
 * and close a progress dialog around the request.
 */
package activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;

import bean.AppLogin;
import bean.User;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import ui.CustomProgressDialog;

import utils.MyApplication;
import utils.OkHttpUtil;
import utils.SPUtil;
import utils.UseManager;
import utils.Utils;

public class Loginactivity extends BaseActivity {
	
	@ViewInject(R.id.et_userphone)
	public EditText et_userphone;

	@ViewInject(R.id.et_password)
	public EditText et_password;
	
	@ViewInject(R.id.btn_login)
	public Button 	btn_login;
	
	private String et_userphoneString;
	private String et_passwordString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		setView();
		// 初始化TitleBar
		setTitleText("燃气通");
		setListener();
		initData();
	}

	@Override
	public void setView() {

	}
	
	@Override
	public void setListener() {
		
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if(check()){
				sumbit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the strings that check stored, not the live field text, so check must run first.
	 */
	private void sumbit() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("login_name", et_userphoneString);
        map.put("password", et_passwordString);
        OkHttp().getOkHttp(Host.Login, HttpName.AppLogin, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
			
			@Override
			public void onSuccess(JSONObject json, int code) {
				// The user object comes from the AppLogin body. The credentials saved next are the
				// ones just sent, which initData reads back on the next start.
				SPUtil myUtill = new SPUtil(context, User.NameType,Context.MODE_PRIVATE);
				User mUser = Utils.getSerializableObject(json, AppLogin.class).user;
				HashMap<String,String> map = new HashMap<String,String>();
				map.put(User.USERPHONE, et_userphoneString);
				map.put(User.USERPW, et_passwordString);
				myUtill.add(map);
				UseManager.getInstance().setUser(context, mUser);
				jumpToActitiy(MainActivity.class);
				mToast.showToast("登录成功");
				finish();
			}
        });
	}

	/**
	 * Trims both fields into the strings used by sumbit. An empty user name is reported before an
	 * empty password, and only a pair with both filled returns true.
	 */
	private boolean check() {
		boolean flag = false;
		et_userphoneString = et_userphone.getText().toString().trim();
		et_passwordString = et_password.getText().toString().trim();
		if(TextUtils.isEmpty(et_userphoneString)){
			MyApplication.mToast.showToast("用户名不能为空");
		}else if(TextUtils.isEmpty(et_passwordString)){
			MyApplication.mToast.showToast("密码不能为空");
		}else{
			flag = true;;
		}
		return flag;
	}

	/**
	 * Called after setListener, so performClick reaches onClick and goes through check and sumbit
	 * exactly like a tap.
	 */
	@Override
	public void initData() {
		SPUtil myUtill = new SPUtil(context, User.NameType,Context.MODE_PRIVATE);
		if(!TextUtils.isEmpty(myUtill.get(User.USERPHONE))){
			et_userphone.setText(myUtill.get(User.USERPHONE));
			et_password.setText(myUtill.get(User.USERPW));
			btn_login.performClick(); 
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(String result, int code) {
		CustomProgressDialog.closeProgressDialog();
		super.onSuccess(result, code);
	}

	@Override
	public void onStart(int code) {
		CustomProgressDialog.showProgressDialog(context, "");
		super.onStart(code);
	}
	
	@Override 
	public void onFailure(int code) {
		mToast.showToast("登录失败");
		et_password.setText("");
		et_userphone.setText("");
		SPUtil myUtill;
		try {
			myUtill = new SPUtil(context, User.NameType,Context.MODE_PRIVATE);
			myUtill.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CustomProgressDialog.closeProgressDialog();
		super.onFailure(code);
	}
}
