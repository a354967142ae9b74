/*
 * Checks the notice list: tapping a notice's text records it as read on the server. A second test
 * starts loading the notice list and the task list at the same time and expects both to arrive
 * complete.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.app.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeActivityTest extends ServerTest {

	@Test
	public void tappingANoticeMarksItRead() throws Exception {
		NoticeActivity notices = openCell(login(INSPECTOR), "通知公告", NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.listview_notice);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// The row is built from the adapter, and its content text view is the part that takes the
		// tap.
		TextView second = (TextView) row(list, 1).findViewById(R.id.tv_content);
		assertEquals("2.请按时完成本周任务", second.getText().toString());
		second.performClick();
		waitForToast("记录成功");
		// The server keeps notices in display order, so only index 1 may be marked read and index
		// 0 must stay unread.
		JSONArray held = call("GetNoticelist", "{}").getJSONArray("notice");
		assertTrue(held.getJSONObject(1).optBoolean("read"));
		assertTrue(!held.getJSONObject(0).optBoolean("read"));
	}

	@Test
	public void noticesAskedForWhileTheTasksLoadStillShow() {
		login(INSPECTOR);
		// Both activities are only created, not fully set up, so their requests to the server
		// overlap.
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).create().get();
		ShowSiteActivity tasks = Robolectric.buildActivity(ShowSiteActivity.class).create().get();
		ListView list = (ListView) notices.findViewById(R.id.listview_notice);
		ListView taskList = (ListView) tasks.findViewById(R.id.listview_site);
		waitFor(() -> list.getAdapter() != null && taskList.getAdapter().getCount() > 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(10, taskList.getAdapter().getCount());
	}
}
