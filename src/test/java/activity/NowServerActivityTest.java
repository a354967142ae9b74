/*
 * Edits a nearby site from the 修改站点 list. It renames the site and takes a new point from
 * MapActivity. It also fills two photo slots and fixes the end date, then submits. The server's
 * record must hold the map point, the photo URLs and the dates, and the moved site must drop out
 * of the nearby list.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class NowServerActivityTest extends ServerTest {

	@Test
	public void changesANearbySiteWithAPointFromTheMapAndNewPhotos() throws Exception {
		setPosition(39.915, 116.404);
		LogoutShowSite nearby = openSiteType("修改站点", 2, LogoutShowSite.class);
		assertEquals("更新站点", ((TextView) nearby.findViewById(R.id.titleText)).getText().toString());
		ListView list = (ListView) nearby.findViewById(R.id.listview_site);
		waitFor(() -> list.getAdapter().getCount() == 2);

		Button change = (Button) row(list, 0).findViewById(R.id.btn_logoff);
		assertEquals("修改", change.getText().toString());
		change.performClick();
		NowServerActivity edit = next(nearby, NowServerActivity.class);
		assertEquals("修改站点信息", ((TextView) edit.findViewById(R.id.titleText)).getText().toString());
		assertEquals("东城加气站", edit.et_sitename.getText().toString());
		// The edit screen reads its own fix when it opens and reports that fix in a toast.
		waitForToast("定位成功(39.915,116.404)");

		edit.et_sitename.setText("东城加气站(新)");
		// The fix is moved before the map opens, so the map reads the new point.
		setPosition(39.9152, 116.4042);
		edit.bt_loc1.performClick();
		ShadowActivity.IntentForResult toMap = shadowOf(edit).getNextStartedActivityForResult();
		// Robolectric does not route activity results between activities, so the map is built from
		// the forwarded intent and its result is handed back by hand.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap.intent).setup().get();
		waitFor(() -> map.tv_loca1.getText().toString().equals("116.4042"));
		map.button1.performClick();
		shadowOf(edit).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// Both photo slots are filled through the pick button; each field turns non-empty once its
		// upload has returned a URL.
		choosePhoto(edit, edit.img_bottlewarehouse, R.id.btn_pick_photo);
		waitFor(() -> !edit.bottlewarehouse.isEmpty());
		choosePhoto(edit, edit.img_operatingroom, R.id.btn_pick_photo);
		waitFor(() -> !edit.operatingroom.isEmpty());

		// The end date must use the 年月日 form, so the hyphenated form is refused with a toast.
		edit.et_usableend.setText("2030-01-01");
		tap(edit.btn_ok);
		assertEquals("日期格式应如2020年01月01日", ShadowToast.getTextOfLatestToast());
		edit.et_usableend.setText("2030年01月01日");
		tap(edit.btn_ok);
		waitFor(edit::isFinishing);
		// The success toast quotes the fix taken when the screen opened, while the saved mapx and
		// mapy are the map's point.
		assertEquals("修改成功。注：当前站点坐标(39.915,116.404)", ShadowToast.getTextOfLatestToast());
		JSONObject site = call("GetCheckedSiteinfoList", "{\"sitename\":\"东城加气站(新)\"}").getJSONArray("list")
				.getJSONObject(0);
		assertEquals("39.9152", site.getString("mapx"));
		assertEquals("116.4042", site.getString("mapy"));
		assertEquals(edit.bottlewarehouse, site.getString("bottlewarehouse"));
		assertEquals(edit.operatingroom, site.getString("operatingroom"));
		// The begin date and the issuing date were not edited and keep their earlier values.
		assertEquals("2020年01月01日", site.getString("usablebegin"));
		assertEquals("2030年01月01日", site.getString("usableend"));
		assertEquals("2020年01月01日", site.getString("issuingdate"));
		// Moved out of 20 m, the site leaves the reloaded nearby list.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("东城第二加气站", siteName(list, 0));
	}
}
