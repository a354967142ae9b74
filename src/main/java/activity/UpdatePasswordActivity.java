/*
 * Changes the logged-in user's password. The user types the value twice, in old_password and
 * old_password1. On confirm, check validates the two entries against each other and against the
 * password stored in SPUtil preferences, and keeps the trimmed values in fields. sumbit then sends
 * the user id and that value to the server. On success it writes the new password to preferences
 * and calls changeUser, closing only after that second callback. A progress dialog is shown when a
 * request starts and closed when it succeeds or fails.
 */
package activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;

import bean.User;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import ui.CustomProgressDialog;

import utils.OkHttpUtil;
import utils.SPUtil;

public class UpdatePasswordActivity extends BaseActivity
{

    @ViewInject(R.id.confirm)
    public Button confirm;
    @ViewInject(R.id.old_password)
    public EditText old_password;
    @ViewInject(R.id.old_password1)
    public EditText old_password1;
    /**
     * Filled by check and read by sumbit and its callback, so check must run before every submit.
     */
    private String old_passwordString;
    private String old_passwordString1;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_update_password );
        ViewUtils.inject( this );
        setTitleText( "修改密码" );
        initView();
        setListener();

    }

    private void initView()
    {
        old_password = (EditText) findViewById( R.id.old_password );

    }

    /**
     * Returns true only when both entries are non-empty after trimming, are equal, and differ from
     * User.USERPW stored in the User.NameType preferences. A mismatch also clears both fields so
     * the user retypes them; the other failures keep the input.
     */
    private boolean check()
    {
        boolean flag = false;

        SPUtil myUtill = new SPUtil( context , User.NameType , context.MODE_PRIVATE );

        old_passwordString = old_password.getText().toString().trim();
        old_passwordString1 = old_password1.getText().toString().trim();

        if( TextUtils.isEmpty( old_passwordString ) || TextUtils.isEmpty( old_passwordString1 ) )
        {
            mToast.showToast( "新密码不能为空" );
        }
        else if( !old_passwordString.equals( old_passwordString1 ) )
        {
            mToast.showToast( "两次密码不相同" );
            old_password.setText( "" );
            old_password1.setText( "" );
        }
        else if( myUtill.get( User.USERPW ).equals( old_passwordString ) )
        {

            mToast.showToast( "新密码不能旧密码相同" );
        }
        else
        {
            flag = true;
        }
        return flag;
    }


    @Override
    public void onClick( View view )
    {
        switch ( view.getId() )
        {
            case R.id.confirm:

                // sumbit runs only after check has passed and has stored the value it sends.
                if( check() )
                {
                    sumbit();
                }

                break;
        }
    }

    /**
     * Sends the user id and the validated password. On success it stores the password locally,
     * shows a toast and calls changeUser; the screen finishes inside changeUser's success
     * callback.
     */
    private void sumbit()
    {

        final SPUtil myUtill = new SPUtil( context , User.NameType , context.MODE_PRIVATE );
        HashMap<String, String> map = new HashMap<>();
        map.put( "id", GetUser().getId() + "" );
        map.put( "password", old_passwordString );

        OkHttp().getOkHttp( Host.UpdatePassword, HttpName.UpdateUserPwd, map, this )
                .setOnSuccessListener( new OkHttpUtil.OkSuccessListener()
                {
                    @Override
                    public void onSuccess( JSONObject jsonObject, int code )
                    {
                        HashMap<String, String> map = new HashMap<>();
                        // The stored phone is read back and written again in the same map as the
                        // new password.
                        map.put( User.USERPHONE, myUtill.get( User.USERPHONE ) );
                        map.put( User.USERPW, old_passwordString );
                        myUtill.add( map );
                        mToast.showToast( "修改成功" );
                        changeUser( new OkHttpUtil.OkSuccessListener()
                        {
                            @Override
                            public void onSuccess( JSONObject jsonObject, int code )
                            {
                                mToast.showToast( "用户数据已刷新" );
                                finish();
                            }
                        } );
                    }
                } );
    }

    @Override
    public void setView()
    {

    }

    @Override
    public void setListener()
    {
        confirm.setOnClickListener( this );
    }

    @Override
    public void initData()
    {

    }

    /**
     * Close the progress dialog before the base class handles the successful result.
     */
    @Override
    public void onSuccess(String result, int code) {
        CustomProgressDialog.closeProgressDialog();
        super.onSuccess(result, code);
    }

    @Override
    public void onStart(int code) {
        // Show a blocking progress dialog while a request is in flight; onSuccess and onFailure
        // close it.
        CustomProgressDialog.showProgressDialog(context,"");
        super.onStart(code);
    }

    @Override
    public void onFailure(int code) {
        // Close the progress dialog on failure too, so it never stays on screen.
        CustomProgressDialog.closeProgressDialog();
        super.onFailure(code);
    }
}
