/*
 * Works through the inspector's task list and the check screen of a single task. A tick on a check
 * row shows its photo slot, and the slot's pick and crop results upload a photo. Submitting
 * requires a remark on each ticked check, an order code and a suggestion. The finished checks are
 * then read back from the server with GetCheckedSiteinfoList. Row state is expected to live in the
 * adapter's Task.Checklist items, so a reused row view must show only its own position's values.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bean.Task;

import com.brilezo.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyTaskActivityTest extends ServerTest {
	/**
	 * Set by openTasks and kept after a task screen finishes, so the tests can watch the list
	 * reload.
	 */
	private ShowSiteActivity tasks;
	private ListView taskList;

	private void openTasks() {
		tasks = openCell(login(INSPECTOR), "我的任务", ShowSiteActivity.class);
		taskList = (ListView) tasks.findViewById(R.id.listview_site);
		// The first page holds ten tasks, and the adapter exists only once the list reply has
		// arrived.
		waitFor(() -> taskList.getAdapter() != null && taskList.getAdapter().getCount() == 10);
	}

	/** Opens the first of the inspector's tasks: task 3, at 东城第二加气站. */
	private MyTaskActivity openFirstTask() {
		openTasks();
		taskList.performItemClick(null, 0, 0);
		return next(tasks, MyTaskActivity.class);
	}

	/**
	 * Returns the checklist of the first record the server holds for that site with typeid 12,
	 * which is where a completed task's checks are stored.
	 */
	private static JSONArray recordedChecks() throws Exception {
		return call("GetCheckedSiteinfoList", "{\"sitename\":\"东城第二加气站\",\"typeid\":\"12\"}").getJSONArray("list")
				.getJSONObject(0).getJSONArray("checklist");
	}

	/**
	 * Returns the model object behind a check row; its strImg and edString fields hold the photo
	 * URL and the remark apart from any view.
	 */
	private static Task.Checklist item(MyTaskActivity task, int position) {
		return (Task.Checklist) ((ListView) task.findViewById(R.id.listview_site)).getAdapter().getItem(position);
	}

	/** Binds a check's row again, on the row view it had, as the list does. */
	private static View rebind(MyTaskActivity task, View row) {
		ListView list = (ListView) task.findViewById(R.id.listview_site);
		// Position 0 is always bound. A null row inflates a new view, while passing the old row
		// refreshes that same view, which is how a tick's effect becomes visible.
		return list.getAdapter().getView(0, row, list);
	}

	@Test
	public void aTickedCheckWithPhotoAndRemarkCompletesTheTask() throws Exception {
		MyTaskActivity task = openFirstTask();
		assertEquals("东城第二加气站", task.et_sitename.getText().toString());
		assertEquals("东城区光明路9号", task.et_objectaddress.getText().toString());
		View check = rebind(task, null);
		assertEquals("消防器材", ((TextView) check.findViewById(R.id.tv_checkTypeName)).getText().toString());
		View slot = check.findViewById(R.id.img_bottlewarehouse);
		// The photo slot stays hidden until the check is ticked.
		assertEquals(View.GONE, slot.getVisibility());

		// Clicking the tick changes only the item, so the row must be bound again before the slot
		// shows.
		check.findViewById(R.id.adapter_img).performClick();
		rebind(task, check);
		assertEquals(View.VISIBLE, slot.getVisibility());
		slot.performClick();
		// Tapping the slot asks for a picked image; givePhoto then answers both that request and
		// the crop that follows it.
		assertEquals(Intent.ACTION_PICK, shadowOf(task).peekNextStartedActivityForResult().intent.getAction());
		givePhoto(task);
		// strImg turns non-empty only once the cropped photo has been uploaded.
		waitFor(() -> !item(task, 0).strImg.isEmpty());
		rebind(task, check);
		assertEquals(View.VISIBLE, check.findViewById(R.id.btn_big).getVisibility());

		((EditText) check.findViewById(R.id.et_workmission)).setText("灭火器过期");
		task.et_ordercode.setText("TZ-1");
		task.et_workmission.setText("更换灭火器");
		tap(task.btn_ok);
		waitForToast("完成任务");
		assertTrue(task.isFinishing());
		// Completing the task reloads the list, and task 3's site no longer comes first.
		waitFor(() -> siteName(taskList, 0).equals("新区加气站"));

		JSONObject recorded = recordedChecks().getJSONObject(0);
		assertEquals("消防器材", recorded.getString("checkname"));
		assertEquals("灭火器过期", recorded.getString("checkremark"));
		assertEquals(item(task, 0).strImg, recorded.getString("checkimage"));
		// The stored check image must be the server URL of the uploaded photo, the same value held
		// in the item.
		assertTrue(recorded.getString("checkimage").startsWith(System.getProperty("server.url")));
	}

	@Test
	public void aReusedRowShowsItsOwnRemarkAndPhoto() {
		MyTaskActivity task = openFirstTask();
		ListView list = (ListView) task.findViewById(R.id.listview_site);
		View row = rebind(task, null);
		row.findViewById(R.id.adapter_img).performClick();
		rebind(task, row).findViewById(R.id.img_bottlewarehouse).performClick();
		givePhoto(task);
		waitFor(() -> !item(task, 0).strImg.isEmpty());
		rebind(task, row);
		((EditText) row.findViewById(R.id.et_workmission)).setText("灭火器过期");

		// Row 1 is ticked on a fresh view, and position 1 is then bound onto row 0's view. That
		// view must drop row 0's remark and photo button rather than keep stale values.
		list.getAdapter().getView(1, null, list).findViewById(R.id.adapter_img).performClick();
		list.getAdapter().getView(1, row, list);
		assertEquals("", ((EditText) row.findViewById(R.id.et_workmission)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.btn_big).getVisibility());
		((EditText) row.findViewById(R.id.et_workmission)).setText("管道正常");
		// Typing into the reused view must change item 1 only, while item 0 keeps its own remark.
		assertEquals("灭火器过期", item(task, 0).edString);
		assertEquals("管道正常", item(task, 1).edString);
	}

	@Test
	public void completingATaskOfPageTwoShowsPageOneAfresh() {
		openTasks();
		// Scrolling to the last row and then dragging upward (400 down to 100) loads the second
		// page, which brings the list to 12 tasks.
		scrollTo(taskList, 9);
		drag(tasks.findViewById(R.id.refresh_view), 400, 100);
		waitFor(() -> taskList.getAdapter().getCount() == 12);
		// Position 10 is the first task of page two.
		int done = ((Task) taskList.getAdapter().getItem(10)).getId();
		taskList.performItemClick(null, 10, 0);
		MyTaskActivity task = next(tasks, MyTaskActivity.class);
		task.et_ordercode.setText("TZ-3");
		task.et_workmission.setText("无");
		tap(task.btn_ok);
		waitForToast("完成任务");
		// After completion the list goes back to page one with ten tasks, and the finished task
		// must be absent from them.
		waitFor(() -> taskList.getAdapter().getCount() == 10 && tasks.CurrentPage == 1);
		for (int i = 0; i < 10; i++) {
			assertNotEquals(done, ((Task) taskList.getAdapter().getItem(i)).getId());
		}
	}

	@Test
	public void submitNeedsRemarkOrderCodeAndSuggestionAndSendsEachTickOnce() throws Exception {
		MyTaskActivity task = openFirstTask();
		View check = rebind(task, null);
		check.findViewById(R.id.adapter_img).performClick();
		tap(task.btn_ok);
		assertEquals("备注为必填,请为[消防器材]添加备注后,重新提交", ShadowToast.getTextOfLatestToast());
		rebind(task, check);
		((EditText) check.findViewById(R.id.et_workmission)).setText("阀门漏气");
		tap(task.btn_ok);
		assertEquals("請填通知单编号", ShadowToast.getTextOfLatestToast());
		task.et_ordercode.setText("TZ-2");
		tap(task.btn_ok);
		assertEquals("請填寫您的建议", ShadowToast.getTextOfLatestToast());
		task.et_workmission.setText("尽快维修");
		tap(task.btn_ok);
		waitForToast("完成任务");

		JSONArray recorded = recordedChecks();
		// Three refused submits must not add any entries; the single ticked check is stored once,
		// with an empty image because no photo was given.
		assertEquals(1, recorded.length());
		assertEquals("阀门漏气", recorded.getJSONObject(0).getString("checkremark"));
		assertEquals("", recorded.getJSONObject(0).getString("checkimage"));
	}
}
