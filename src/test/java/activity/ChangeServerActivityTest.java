/*
 * Opens ChangeServerActivity with site type 12 and checks four things: both validity dates start
 * at today, it demands the operating-room photo and then the bottle-warehouse photo, and on
 * success it stores the site with the chosen district, position and photos. The stored site is
 * read back with a filter on name and type id.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import bean.TaskPerson;

import com.brilezo.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangeServerActivityTest extends ServerTest {

	@Test
	public void fullFormWithTodaysDatesAndBothPhotosAddsTheSite() throws Exception {
		login(INSPECTOR);
		setPosition(39.94, 116.43);
		TaskPerson type = new TaskPerson();
		type.id = "12";
		type.check_name = "加气站";
		ChangeServerActivity add = Robolectric
				.buildActivity(ChangeServerActivity.class, new Intent().putExtra("TaskPerson", type)).setup().get();
		// Today is formatted the same way the form shows dates, for example 2024年01月01日.
		String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
		assertEquals(today, add.et_usablebegin.getText().toString());
		assertEquals(today, add.et_usableend.getText().toString());
		waitForToast("定位成功(39.94,116.43)");
		add.et_sitecode.setText("JQ009");
		add.et_sitecompany.setText("城市燃气公司");
		add.et_sitename.setText("北城加气站");
		add.et_sitearea.performClick();
		// Drop-down option 3 is the district the stored site must show as 北城区.
		chooseFromDropDown(3);
		add.et_siteaddress.setText("北城区3号");
		add.et_people.setText("吴站长");
		add.et_issuing.setText("市燃气管理处");
		add.et_issuingdate.setText(today);
		tap(add.btn_ok);
		assertEquals("操作间图片不能为空", ShadowToast.getTextOfLatestToast());
		choosePhoto(add, add.img_operatingroom, R.id.btn_pick_photo);
		waitFor(() -> add.operatingroom != null);
		// Tapping the photo's update view opens ImageShower with the photo string as "img".
		add.img_operatingroom_update.performClick();
		Intent shower = shadowOf(add).getNextStartedActivity();
		assertEquals(ImageShower.class.getName(), shower.getComponent().getClassName());
		assertEquals(add.operatingroom, shower.getStringExtra("img"));
		tap(add.btn_ok);
		assertEquals("瓶库图不能为空", ShadowToast.getTextOfLatestToast());
		choosePhoto(add, add.img_bottlewarehouse, R.id.btn_take_photo);
		waitFor(() -> add.bottlewarehouse != null);
		tap(add.btn_ok);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());

		// Only the first match is checked, so the name must be unique among type 12 sites.
		JSONObject site = call("GetCheckedSiteinfoList", "{\"sitename\":\"北城加气站\",\"typeid\":\"12\"}")
				.getJSONArray("list").getJSONObject(0);
		assertEquals("北城区", site.getString("sitearea"));
		assertEquals("39.94", site.getString("mapx"));
		assertEquals(add.operatingroom, site.getString("operatingroom"));
		assertEquals(add.bottlewarehouse, site.getString("bottlewarehouse"));
	}
}
