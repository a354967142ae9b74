/*
 * Follows the navigation cell through the district list, a site search in a district, choosing a
 * site and the route-planning callbacks, in a test environment where the navigation engine fails
 * to start. Both failed route planning and the jump to NavigatorActivity are checked against the
 * progress dialog. Paging is checked with the server stopped and then started again.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.brilezo.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GpsActivityTest extends ServerTest {

	@Test
	public void searchesSitesOfADistrictButTheEngineIsRefused() throws Exception {
		setPosition(39.92, 116.41);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DistrictActivity districts = openSiteType("站点导航", 2, DistrictActivity.class);
		// The district list shows five entries; the first and the last are used below.
		assertEquals(5, districts.lv_district.getAdapter().getCount());

		districts.lv_district.performItemClick(null, 0, 0);
		GpsActivity gps = next(districts, GpsActivity.class);
		// The engine's key check fails here, so GpsActivity reports both the key and engine
		// failures and still works for searching.
		assertTrue(ShadowToast.showedToast("key校验失败, 无法校验导航key"));
		assertTrue(ShadowToast.showedToast("百度导航引擎初始化失败"));
		waitForToast("定位成功(39.92,116.41)");
		gps.btn_ok.performClick();
		// Searching with an empty site field only prompts for a site.
		assertEquals("请选择您要去的站点", ShadowToast.getTextOfLatestToast());
		gps.et_server.setText("加气");
		gps.btn_ok.performClick();
		ListView list = (ListView) gps.findViewById(R.id.listview_site);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("东城第二加气站", siteName(list, 1));
		list.performItemClick(null, 1, 1);
		assertEquals("东城第二加气站", gps.et_server.getText().toString());
		// Picking a site fills the field but starts nothing.
		assertEquals(null, shadowOf(gps).getNextStartedActivity());
		gps.routeplanToNavi();
		assertEquals("开始导航", ShadowToast.getTextOfLatestToast());
		assertEquals("准备导航中,请稍等。。。", shadowOf(gps.m_pDialog).getMessage().toString());
		assertTrue(gps.m_pDialog.isShowing());
		waitForToast("算路失败");
		assertTrue(!gps.m_pDialog.isShowing());
		gps.m_pDialog.show();
		BNRoutePlanNode start = new BNRoutePlanNode(116.41, 39.92, "和平路", null, BNRoutePlanNode.CoordinateType.BD09LL);
		// The listener is called directly, because the engine never plans a route here. It must
		// hide the dialog and start NavigatorActivity with the start node.
		gps.new NaviRoutePlanListener(start).onJumpToNavigator();
		assertTrue(!gps.m_pDialog.isShowing());
		Intent navigate = shadowOf(gps).getNextStartedActivity();
		assertEquals(NavigatorActivity.class.getName(), navigate.getComponent().getClassName());
		assertEquals("和平路", ((BNRoutePlanNode) navigate.getSerializableExtra(GpsActivity.ROUTE_PLAN_NODE)).getName());
		server.stop();
		// With the server stopped, the drag's load shows the network-busy toast. After a restart,
		// the same drag finds no more results and the page stays at 1.
		drag(gps.findViewById(R.id.refresh_view), 400, 100);
		waitForToast("网络忙，请稍后再试");
		startServer();
		drag(gps.findViewById(R.id.refresh_view), 400, 100);
		waitForToast("没有更多");
		assertEquals(1, gps.CurrentPage);

		districts.lv_district.performItemClick(null, 4, 4);
		GpsActivity newArea = next(districts, GpsActivity.class);
		newArea.et_server.setText("加气");
		newArea.btn_ok.performClick();
		ListView newList = (ListView) newArea.findViewById(R.id.listview_site);
		waitFor(() -> newList.getAdapter().getCount() == 1);
		newList.performItemClick(null, 0, 0);
		// The only site found in the fifth district has no coordinates, so choosing it gives a
		// toast instead of navigation.
		assertEquals("该站点未填写坐标。位置不详，无法导航！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNavigatorNamesTheStartAndIsKnownWhileOpen() {
		// The node takes longitude first, so 116.41 and 39.92 are the same point as the faked
		// position.
		BNRoutePlanNode start = new BNRoutePlanNode(116.41, 39.92, "和平路", null, BNRoutePlanNode.CoordinateType.BD09LL);
		ActivityController<NavigatorActivity> navigator = Robolectric.buildActivity(NavigatorActivity.class,
				new Intent().putExtra(GpsActivity.ROUTE_PLAN_NODE, start)).setup();
		ViewGroup content = (ViewGroup) navigator.get().findViewById(android.R.id.content);
		assertEquals("和平路", ((TextView) content.getChildAt(0)).getText().toString());
		// The activity stays in activityList from creation until destroy removes it.
		assertTrue(GpsActivity.activityList.contains(navigator.get()));
		navigator.destroy();
		assertTrue(!GpsActivity.activityList.contains(navigator.get()));
	}
}
