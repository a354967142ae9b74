package activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brilezo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginactivityTest {

	@Test
	public void emptyFieldsAreRefused() {
		Loginactivity activity = Robolectric.setupActivity(Loginactivity.class);
		assertEquals("燃气通", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		activity.btn_login.performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		activity.et_userphone.setText("13800000002");
		activity.btn_login.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
