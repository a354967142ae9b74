/*
 * Searches the sites of one type from the 查询站点 cell and filters them by name. Each row opens a
 * read-only info screen or that site's recorded checks, and photos on both screens open
 * ImageShower. It also checks that a search with no match, a search while the server is down, and
 * a pull-to-refresh while the server is down each leave the list empty.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchGpsActivityTest extends ServerTest {

	@Test
	public void searchesSitesOfATypeAndOpensTheirInfoAndChecks() throws Exception {
		// An uploaded image is set as site 3's bottlewarehouse photo, so the info screen has a URL
		// to hand to ImageShower.
		String photo = call("UpImage", "{\"imageName\":\"3_a.png\",\"stream\":\"AAEC\"}").getString("imageurl");
		call("UpdateSiteInfo", "{\"id\":\"3\",\"bottlewarehouse\":\"" + photo + "\"}");
		SearchGpsActivity search = openSiteType("查询站点", 2, SearchGpsActivity.class);
		ListView list = (ListView) search.findViewById(R.id.listview_site);
		// The site type at position 2 holds four sites.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("东城加气站", siteName(list, 0));

		// An empty search box is refused with a toast, without asking the server.
		search.btn_ok.performClick();
		assertEquals("请输入您要搜索的站点", ShadowToast.getTextOfLatestToast());
		search.et_server.setText("东城");
		search.btn_ok.performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("东城第二加气站", siteName(list, 1));

		View first = row(list, 0);
		// In this list btn_logoff opens the site's information and btn_logopen opens its recorded
		// checks.
		first.findViewById(R.id.btn_logoff).performClick();
		NowServerActivity info = next(search, NowServerActivity.class);
		assertEquals("查看站点信息", ((TextView) info.findViewById(R.id.titleText)).getText().toString());
		assertEquals("JQ001", info.et_sitecode.getText().toString());
		assertEquals("东城区光明路3号", info.et_siteaddress.getText().toString());
		assertEquals("加气站", info.et_type.getText().toString());
		// In view mode the location button is hidden.
		assertEquals(View.GONE, info.bt_loc1.getVisibility());
		info.img_bottlewarehouse_update.performClick();
		Intent shower = shadowOf(info).getNextStartedActivity();
		assertEquals(ImageShower.class.getName(), shower.getComponent().getClassName());
		assertEquals(photo, shower.getStringExtra("img"));

		first.findViewById(R.id.btn_logopen).performClick();
		SearchInfoActivity checks = next(search, SearchInfoActivity.class);
		ListView checkList = (ListView) checks.findViewById(R.id.listview_site);
		assertEquals(1, checkList.getAdapter().getCount());
		View check = row(checkList, 0);
		assertEquals("消防器材", ((TextView) check.findViewById(R.id.tv_checkTypeName)).getText().toString());
		assertEquals("灭火器齐全", ((TextView) check.findViewById(R.id.et_workmission)).getText().toString());
		check.findViewById(R.id.img_bottlewarehouse).performClick();
		assertEquals(ImageShower.class.getName(), shadowOf(checks).getNextStartedActivity().getComponent().getClassName());

		// A search with no match shows a toast and empties the list, rather than keeping the
		// earlier results.
		search.et_server.setText("无此站");
		search.btn_ok.performClick();
		waitForToast("没有更多");
		assertEquals(0, list.getCount());

		search.et_server.setText("东城");
		search.btn_ok.performClick();
		waitFor(() -> list.getCount() == 2);
		// With the server stopped the next search fails; the list must be emptied, not left
		// showing stale rows.
		server.stop();
		search.et_server.setText("加气");
		search.btn_ok.performClick();
		waitForToast("网络忙，请稍后再试");
		assertEquals(0, list.getCount());

		// startServer builds a new server from the data file, so searches work again.
		startServer();
		search.et_server.setText("东城");
		search.btn_ok.performClick();
		waitFor(() -> list.getCount() == 2);
		server.stop();
		scrollTo(list, 0);
		// Dragging downward (100 to 400) from the top asks for a refresh; with the server stopped
		// the refresh fails and empties the list.
		drag(search.findViewById(R.id.refresh_view), 100, 400);
		waitFor(() -> list.getCount() == 0);
	}
}
