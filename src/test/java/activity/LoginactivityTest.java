/*
 * Drives the login screen against the server. It covers the checks on empty fields, a good login
 * that stores the phone and password, and a bad login that clears the fields and the stored phone.
 * It also checks that stored credentials log in without any click. Credentials are read back
 * through SPUtil from the same private preferences file the app writes.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import bean.User;

import com.brilezo.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import utils.SPUtil;

public class LoginactivityTest extends ServerTest {

	/**
	 * Any context works here, because this opens the application's preferences file named
	 * User.NameType in private mode.
	 */
	private static SPUtil stored(Context context) {
		return new SPUtil(context, User.NameType, Context.MODE_PRIVATE);
	}

	@Test
	public void emptyFieldsAreRefused() {
		Loginactivity activity = Robolectric.setupActivity(Loginactivity.class);
		assertEquals("燃气通", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		// The phone is checked before the password, so with both fields empty only the phone
		// message appears; filling the phone then brings up the password message.
		activity.btn_login.performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		activity.et_userphone.setText(INSPECTOR);
		activity.btn_login.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inspectorLogsInAndIsStored() {
		MainActivity main = login(INSPECTOR);
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertEquals(INSPECTOR, stored(main).get(User.USERPHONE));
		assertEquals(PASSWORD, stored(main).get(User.USERPW));
		SettingActivity setting = openCell(main, "系统设置", SettingActivity.class);
		assertEquals("李安检", setting.tv_name.getText().toString());
	}

	@Test
	public void wrongPasswordClearsFieldsAndStoredCredentials() {
		Loginactivity activity = Robolectric.setupActivity(Loginactivity.class);
		// A phone is stored beforehand so the test can show that a failed login wipes it.
		stored(activity).getEditor().putString(User.USERPHONE, INSPECTOR).commit();
		activity.et_userphone.setText(INSPECTOR);
		activity.et_password.setText("wrong");
		activity.btn_login.performClick();
		// The server answers asynchronously, so the test waits for the failure toast before it
		// checks the second toast and the cleared fields.
		waitForToast("登录失败");
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
		assertEquals("", activity.et_userphone.getText().toString());
		assertEquals("", activity.et_password.getText().toString());
		assertEquals("", stored(activity).get(User.USERPHONE));
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void storedCredentialsLogInByThemselves() {
		// MainActivity is set up here only to get a context. The leader's credentials are
		// committed before Loginactivity is created, so that its startup finds them.
		SPUtil prefs = stored(Robolectric.setupActivity(MainActivity.class));
		prefs.getEditor().putString(User.USERPHONE, LEADER).putString(User.USERPW, PASSWORD).commit();
		Loginactivity activity = Robolectric.setupActivity(Loginactivity.class);
		// Nothing is clicked; the screen finishing and MainActivity being started show that the
		// stored values alone logged in.
		waitFor(activity::isFinishing);
		next(activity, MainActivity.class);
		assertTrue(ShadowToast.showedToast("登录成功"));
	}
}
