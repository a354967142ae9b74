/*
 * Robolectric tests of the settings screen, reached by logging in and opening its home cell, then
 * driven by clicks. Each test follows a click to the activity it started with next, and reads the
 * latest toast straight after a click, so each check must come before the next click replaces that
 * toast. The last test also calls the server directly to prove that a changed password was stored
 * there.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import bean.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import utils.SPUtil;

public class SettingActivityTest extends ServerTest {

	@Test
	public void showsUserAndVersionAndKnowsNoUpdate() {
		SettingActivity setting = openCell(login(INSPECTOR), "系统设置", SettingActivity.class);
		assertEquals("李安检", setting.tv_name.getText().toString());
		assertEquals("1.0", setting.tv_version.getText().toString());
		// update opens the password screen, as the later tests show by clicking it; it is visible
		// for INSPECTOR here and gone for VIEWER in the next test.
		assertEquals(View.VISIBLE, setting.update.getVisibility());
		// The toast is read with no wait, so the update check must answer within the click itself.
		setting.updateapp.performClick();
		assertEquals("当前已是最新版", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roleFourHasNoPasswordButton() {
		SettingActivity setting = openCell(login(VIEWER), "系统设置", SettingActivity.class);
		assertEquals(View.GONE, setting.update.getVisibility());
	}

	@Test
	public void logOutClearsTheStoredUser() {
		SettingActivity setting = openCell(login(INSPECTOR), "系统设置", SettingActivity.class);
		// Log-out must close this screen and leave the login screen with no stored name and both
		// input fields empty.
		setting.bt_out.performClick();
		assertTrue(setting.isFinishing());
		Loginactivity login = next(setting, Loginactivity.class);
		assertEquals("", new SPUtil(login, User.NameType, Context.MODE_PRIVATE).get(User.NameType));
		assertEquals("", login.et_userphone.getText().toString());
		assertEquals("", login.et_password.getText().toString());
	}

	@Test
	public void passwordChecksRefuseEmptyDifferentAndOldPasswords() {
		SettingActivity setting = openCell(login(INSPECTOR), "系统设置", SettingActivity.class);
		setting.update.performClick();
		UpdatePasswordActivity update = next(setting, UpdatePasswordActivity.class);
		update.old_password.setText("654321");
		// Despite their names, both fields hold the new password typed twice; here the second is
		// still empty, which gives the empty-password refusal.
		update.confirm.performClick();
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		update.old_password1.setText("654322");
		update.confirm.performClick();
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		// A mismatch also clears the first field, so it is filled again below before the third
		// check.
		assertEquals("", update.old_password.getText().toString());
		update.old_password.setText(PASSWORD);
		update.old_password1.setText(PASSWORD);
		update.confirm.performClick();
		assertEquals("新密码不能旧密码相同", ShadowToast.getTextOfLatestToast());
		assertTrue(!update.isFinishing());
	}

	@Test
	public void newPasswordIsStoredAndUsedToLogInAgain() throws Exception {
		SettingActivity setting = openCell(login(INSPECTOR), "系统设置", SettingActivity.class);
		setting.update.performClick();
		UpdatePasswordActivity update = next(setting, UpdatePasswordActivity.class);
		update.old_password.setText("654321");
		update.old_password1.setText("654321");
		update.confirm.performClick();
		// Another toast follows the success one, so the test waits for that later toast and then
		// only asks whether success was shown at all.
		waitForToast("用户数据已刷新");
		assertTrue(ShadowToast.showedToast("修改成功"));
		assertTrue(update.isFinishing());
		assertEquals("654321", new SPUtil(update, User.NameType, Context.MODE_PRIVATE).get(User.USERPW));
		// Status 0 with the new password and 1 with the old one shows that the server, not just
		// local storage, holds the change.
		assertEquals(0, call("AppLogin", "{\"login_name\":\"" + INSPECTOR + "\",\"password\":\"654321\"}").getInt("status"));
		JSONObject old = call("AppLogin", "{\"login_name\":\"" + INSPECTOR + "\",\"password\":\"" + PASSWORD + "\"}");
		assertEquals(1, old.getInt("status"));
	}
}
