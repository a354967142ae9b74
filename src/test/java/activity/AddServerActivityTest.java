/*
 * Drives the add-site flow against a test server. It logs in, opens the add cell of the home grid,
 * picks a site type, fills the form and photos, and checks both the validation toasts and the
 * record the server stored. Positions are faked with setPosition, so a later position that differs
 * from the first shows which reading ended up in the record.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import bean.TaskPerson;

import com.brilezo.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddServerActivityTest extends ServerTest {

	/**
	 * Fetches the whole site list with an empty filter and returns the first site with the given
	 * name, or null.
	 */
	private static JSONObject siteNamed(String name) throws Exception {
		JSONArray sites = call("GetSiteinfoList", "{\"s\":\"\"}").getJSONArray("list");
		for (int i = 0; i < sites.length(); i++) {
			if (sites.getJSONObject(i).getString("sitename").equals(name)) {
				return sites.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void addsASiteOfTheChosenTypeWithPositionFromTheMapAndPhotos() throws Exception {
		setPosition(39.92, 116.41);
		AddServer0Activity types = openCell(login(INSPECTOR), "添加站点", AddServer0Activity.class);
		ListView list = (ListView) types.findViewById(R.id.listview_notice);
		waitFor(() -> list.getAdapter() != null);
		// The type list must have loaded. Position 0 is the type whose code the stored site later
		// shows as "10".
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		AddServerActivity add = next(types, AddServerActivity.class);
		assertEquals("许可证", add.tv_operatingroom.getText().toString());
		assertEquals("储配站", add.et_type.getText().toString());
		// The form locates itself on opening, and its toast reports the first position, 39.92 and
		// 116.41.
		waitForToast("定位成功(39.92,116.41)");

		add.et_sitearea.performClick();
		chooseFromDropDown(1);
		assertEquals("西城区", add.et_sitearea.getText().toString());

		// A second, different position lets the assertions below tell the map's reading (39.93)
		// from the form's first one (39.92).
		setPosition(39.93, 116.42);
		add.bt_loc1.performClick();
		ShadowActivity.IntentForResult toMap = shadowOf(add).getNextStartedActivityForResult();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap.intent).setup().get();
		waitFor(() -> map.tv_loca.getText().toString().equals("39.93"));
		map.button1.performClick();
		// The map's result intent is fed to the form as its activity result, which is how the
		// chosen coordinates reach the record.
		shadowOf(add).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		choosePhoto(add, add.img_bottlewarehouse, R.id.btn_pick_photo);
		waitFor(() -> add.bottlewarehouse != null);
		assertEquals(View.VISIBLE, add.img_bottlewarehouse_update.getVisibility());
		choosePhoto(add, add.img_operatingroom, R.id.btn_take_photo);
		waitFor(() -> add.operatingroom != null);

		add.et_sitecode.setText("CP009");
		add.et_sitecompany.setText("城市燃气公司");
		add.et_sitename.setText("西城储配站");
		add.et_siteaddress.setText("西城区新街1号");
		add.et_usablebegin.setText("2024年01月01日");
		add.et_usableend.setText("2030年01月01日");
		add.et_people.setText("周站长");
		add.et_issuing.setText("市燃气管理处");
		add.et_issuingdate.setText("2024年01月01日");
		add.et_tel2.setText("13900000000");
		// This submit has every field except the staff and car counts, so validation stops at the
		// staff count.
		tap(add.btn_ok);
		assertEquals("送气员工数不能为空", ShadowToast.getTextOfLatestToast());
		add.et_setpersons.setText("6");
		add.et_setcars.setText("2");
		tap(add.btn_ok);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());

		JSONObject site = siteNamed("西城储配站");
		assertEquals("10", site.getString("sitetypecode"));
		assertEquals("西城区", site.getString("sitearea"));
		assertEquals("39.93", site.getString("mapx"));
		assertEquals("116.42", site.getString("mapy"));
		assertEquals("CP009", site.getString("sitecode"));
		assertEquals("13900000000", site.getString("tel2"));
		assertEquals("6", site.getString("setpersons"));
		assertEquals("2", site.getString("setcars"));
		// Photos are stored as the same strings the form holds after choosing them.
		assertEquals(add.bottlewarehouse, site.getString("bottlewarehouse"));
		assertEquals(add.operatingroom, site.getString("operatingroom"));
		assertEquals("2024年01月01日", site.getString("usablebegin"));
	}

	@Test
	public void requiredFieldsAndTheRelaxedTypeHundred() throws Exception {
		// The form is built directly with a type in the "TaskPerson" extra, skipping the type
		// list.
		login(INSPECTOR);
		TaskPerson ten = new TaskPerson();
		ten.id = "10";
		ten.check_name = "储配站";
		AddServerActivity add = Robolectric
				.buildActivity(AddServerActivity.class, new Intent().putExtra("TaskPerson", ten)).setup().get();
		// Each tap stops at the first empty required field, so the asserted toasts show the check
		// order: site code, company, then X coordinate.
		tap(add.btn_ok);
		assertEquals("站点编号不能为空", ShadowToast.getTextOfLatestToast());
		add.et_sitecode.setText("CP010");
		tap(add.btn_ok);
		assertEquals("所属公司不能为空", ShadowToast.getTextOfLatestToast());
		add.et_sitecompany.setText("城市燃气公司");
		add.et_sitename.setText("北城储配站");
		add.et_sitearea.setText("北城区");
		add.et_siteaddress.setText("北城区1号");
		tap(add.btn_ok);
		assertEquals("站点X坐标不能为空", ShadowToast.getTextOfLatestToast());
		// Once a position is set, the next tap shows the location toast and a notice that the
		// photo is empty, then stops at the empty validity start.
		setPosition(39.95, 116.4);
		tap(add.btn_ok);
		assertTrue(ShadowToast.showedToast("定位成功(39.95,116.4)"));
		assertTrue(ShadowToast.showedToast("许可证图片目前为空"));
		assertEquals("有效期（开始）不能为空", ShadowToast.getTextOfLatestToast());

		TaskPerson hundred = new TaskPerson();
		hundred.id = "100";
		hundred.check_name = "气化站";
		AddServerActivity relaxed = Robolectric
				.buildActivity(AddServerActivity.class, new Intent().putExtra("TaskPerson", hundred)).setup().get();
		// Type 100 hides the site code and operating-room rows but keeps the name row.
		assertEquals(View.GONE, relaxed.ll_sitecode.getVisibility());
		assertEquals(View.GONE, relaxed.ll_operatingroom.getVisibility());
		assertEquals(View.VISIBLE, relaxed.ll_sitename.getVisibility());
		waitForToast("定位成功(39.95,116.4)");
		relaxed.et_sitename.setText("北城气化站");
		relaxed.et_sitearea.setText("北城区");
		relaxed.et_siteaddress.setText("北城区2号");
		// Counting toasts proves the relaxed type submits with only name, area and address: the
		// success toast is the only new one.
		int toasts = ShadowToast.shownToastCount();
		tap(relaxed.btn_ok);
		waitForToast("添加成功");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("100", siteNamed("北城气化站").getString("sitetypecode"));
	}
}
