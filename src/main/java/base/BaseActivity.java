/*
 * Base class for the app's activities. Each activity registers with ActivityUtil on create and
 * unregisters on destroy, when it also cancels network calls tagged with its local class name. It
 * shares the app-wide log and toast helpers, exposes the OkHttpUtil singleton, and serves as a
 * default OkHttpCallback whose empty handlers subclasses override. changeUser replays the saved
 * login to refresh the stored user.
 */
package base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AppLogin;
import bean.User;

import com.brilezo.app.R;

import java.util.HashMap;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import utils.ActivityUtil;
import utils.LogUtil;
import utils.MyApplication;
import utils.OkHttpUtil;
import utils.SPUtil;
import utils.ToastUtil;
import utils.UseManager;
import utils.Utils;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, OkHttpUtil.OkHttpCallback{

	// Set to this in onCreate and null before then, so helpers that use it must run after
	// onCreate.
	public BaseActivity context;
	public LogUtil mLog;
	public ToastUtil mToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.drawable.bg);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = this;
		mLog = MyApplication.mLog;
		mToast = MyApplication.mToast;
		ActivityUtil.getInstance().pushOneActivity(this);
		newHashMap();
	}
	
	
	
	protected HashMap<String, String> newHashMap() {
		return new HashMap<String, String>();
	}
	public User GetUser() {
    	return UseManager.getInstance().getUser(context);
    }
	 // Posts the phone number and password saved in the User.NameType preferences to the login
	 // endpoint. On success, the parsed user replaces the one in UseManager, and then the caller's
	 // listener receives the same json and code.
	 public void changeUser(final OkHttpUtil.OkSuccessListener mOkSuccessListener){
	    	SPUtil	myUtill=new SPUtil(context,User.NameType,Context.MODE_PRIVATE);
			HashMap<String, String> map=new HashMap<>();	
			map.put("login_name", myUtill.get(User.USERPHONE));
			map.put("password", myUtill.get(User.USERPW));
			OkHttp().getOkHttp( Host.Login, HttpName.AppLogin, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
				
				@Override
				public void onSuccess(JSONObject json,int code) {
					AppLogin mAppLogin=Utils.getSerializableObject(json, AppLogin.class);
					User mUser=mAppLogin.user;
					UseManager.getInstance().setUser(context,mUser);
					mOkSuccessListener.onSuccess(json,code);
				}
			});
	    }
	protected void jumpToActitiy(Class<?> cls){
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		// Must come right after startActivity so the slide animation applies to this transition.
		overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_right_out);
	}


	// Returns the shared OkHttpUtil instance rather than creating a client per activity.
	public OkHttpUtil OkHttp(){
		return OkHttpUtil.getInstance();
	}
  
	// Empty defaults let subclasses override only the callbacks they need.
	@Override
	public void onSuccess(String result,int code) {
		
	}
	
  
	@Override
	public void onStart(int code) {
		
		
	}



	@Override
	public void onFailure(int code) {
		
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View arg0) {
		
		
	}
	public void ViewGone() {
		
	}
	
	@Override
	protected void onDestroy() {
		ActivityUtil.getInstance().popOneActivity(this);
		OkHttp();
		// Cancels by a tag equal to this activity's local class name, so only requests started
		// under that tag are affected.
		OkHttpUtil.mOkHttpClient.cancel(context.getLocalClassName());
		super.onDestroy();
	}
	// Never called here; each subclass must implement these and invoke them itself.
	public abstract void setView();
	public abstract void setListener();
	public abstract void initData();

	protected void onResume() {
		super.onResume();
	};
    protected void onPause() {
        super.onPause();

    }
	// Looks up titleText in the current content view, so it needs setContentView to have run with
	// a layout that has that id. Otherwise the lookup returns null and setText throws.
	public void setTitleText(String title){
		TextView mTextView=(TextView) context.findViewById(R.id.titleText);
		mTextView.setText(title);
	}
	public ImageView getTitleLeft(){
	
		return (ImageView)context.findViewById(R.id.title_bar).findViewById(R.id.titleBack);
	}
	
}
