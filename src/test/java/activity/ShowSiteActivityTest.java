/*
 * Robolectric tests of the inspector's task list, which loads in pages of ten and is driven by
 * dragging its pull-to-refresh view. A drag from 400 to 100 with the last row shown asks for the
 * next page, and one from 100 to 400 at the top reloads the first page. Loading is asynchronous,
 * so each step waits for the row count before asserting.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.brilezo.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShowSiteActivityTest extends ServerTest {

	@Test
	public void pagesOfTenPullUpForMorePullDownForTheFirst() {
		ShowSiteActivity tasks = openCell(login(INSPECTOR), "我的任务", ShowSiteActivity.class);
		ListView list = (ListView) tasks.findViewById(R.id.listview_site);
		View ptrl = tasks.findViewById(R.id.refresh_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("东城第二加气站", siteName(list, 0));

		scrollTo(list, 9);
		drag(ptrl, 400, 100);
		// Page two holds two rows, so 10 becomes 12 and a third request finds none.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("西城供应站", siteName(list, 10));

		scrollTo(list, 11);
		drag(ptrl, 400, 100);
		waitForToast("没有更多");
		assertEquals(12, list.getAdapter().getCount());

		scrollTo(list, 0);
		drag(ptrl, 100, 400);
		// The reload replaces the rows, bringing the count back to ten.
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void aFailedPageIsAskedForAgainAndAFailedReloadShowsNoStaleRows() throws Exception {
		ShowSiteActivity tasks = openCell(login(INSPECTOR), "我的任务", ShowSiteActivity.class);
		ListView list = (ListView) tasks.findViewById(R.id.listview_site);
		View ptrl = tasks.findViewById(R.id.refresh_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		server.stop();
		scrollTo(list, 9);
		drag(ptrl, 400, 100);
		waitForToast("网络忙，请稍后再试");
		startServer();
		scrollTo(list, 9);
		int place = list.getFirstVisiblePosition();
		drag(ptrl, 400, 100);
		waitFor(() -> list.getCount() == 12);
		assertEquals("西城供应站", siteName(list, 10));
		// The retried page is added without scrolling the list.
		assertEquals(place, list.getFirstVisiblePosition());

		server.stop();
		scrollTo(list, 0);
		int toasts = ShadowToast.shownToastCount();
		drag(ptrl, 100, 400);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// A failed reload empties the list instead of keeping the old rows.
		assertEquals(0, list.getCount());
	}

	@Test
	public void aShortDragOrOneAwayFromTheEndAsksForNothing() {
		ShowSiteActivity tasks = openCell(login(INSPECTOR), "我的任务", ShowSiteActivity.class);
		ListView list = (ListView) tasks.findViewById(R.id.listview_site);
		View ptrl = tasks.findViewById(R.id.refresh_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		scrollTo(list, 0);
		drag(ptrl, 400, 100);
		scrollTo(list, 9);
		drag(ptrl, 400, 380);
		drag(ptrl, 100, 400);
		// None of the three drags above asks for page two; only the long upward drag at the last
		// row does.
		assertEquals(1, tasks.CurrentPage);
		scrollTo(list, 9);
		drag(ptrl, 400, 100);
		assertEquals(2, tasks.CurrentPage);
	}
}
