/*
 * Cancels gas sites near a faked GPS fix through the 注销站点 cell. It first checks that both sites
 * within range are listed and that a row opens its detail screen. It then cancels them one at a
 * time, checking the list and the server's data after each cancel. A second test shows that with
 * no fix no site is asked for and the list stays empty.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LogoutShowSiteTest extends ServerTest {

	@Test
	public void cancelsANearbySiteAndListsTheRestOnce() throws Exception {
		// At this fix the two 东城 sites of the server data lie within range, and the third site
		// does not.
		setPosition(39.915, 116.404);
		LogoutShowSite nearby = openSiteType("注销站点", 2, LogoutShowSite.class);
		assertEquals("注销燃气站", ((TextView) nearby.findViewById(R.id.titleText)).getText().toString());
		ListView list = (ListView) nearby.findViewById(R.id.listview_site);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("东城加气站", siteName(list, 0));
		assertEquals("东城第二加气站", siteName(list, 1));

		// The row at position 1 is clicked, so the detail screen must show the second site.
		list.performItemClick(null, 1, 1);
		TaskDefineDetailActivity detail = next(nearby, TaskDefineDetailActivity.class);
		assertEquals("东城第二加气站", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
		GridView people = (GridView) detail.findViewById(R.id.noScrollgridview);
		// The people grid gets its adapter only after the detail screen's data has loaded.
		waitFor(() -> people.getAdapter() != null);

		// The row is built from the adapter, so its button acts on the first site even though that
		// row is not laid out on screen.
		Button cancel = (Button) row(list, 0).findViewById(R.id.btn_logoff);
		assertEquals("注销", cancel.getText().toString());
		cancel.performClick();
		waitForToast("注销成功");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("东城第二加气站", siteName(list, 0));
		// Looking the site up on the server by name shows that the cancel really removed it, and
		// not just its row.
		assertEquals(0, call("GetCheckedSiteinfoList", "{\"sitename\":\"东城加气站\"}").getJSONArray("list").length());

		// Cancelling the last site leaves the server nothing to return, so the screen shows the
		// no-more-sites-within-20-m toast and lays out no rows.
		row(list, 0).findViewById(R.id.btn_logoff).performClick();
		waitForToast("附近20米范围，无更多站点");
		scrollTo(list, 0);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void withoutAFixNothingIsAsked() {
		// A null position clears the last known GPS fix.
		setPosition(null, null);
		LogoutShowSite nearby = openSiteType("注销站点", 2, LogoutShowSite.class);
		waitForToast("定位失败...");
		ListView list = (ListView) nearby.findViewById(R.id.listview_site);
		assertEquals(0, list.getAdapter().getCount());
		// The fix-failed toast and the empty list alone are not enough; the success toast must
		// never have appeared.
		assertTrue(!ShadowToast.showedToast("定位成功"));
	}
}
