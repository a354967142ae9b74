/*
 * Robolectric tests of task assignment. TaskDefineActivity lists the team's tasks and shows an
 * assign button only on unassigned ones. That button starts TaskDefineDetailActivity for a result,
 * which the test builds from the recorded intent because Robolectric does not launch started
 * activities. Ticking a person and confirming closes the detail screen with RESULT_OK, and handing
 * that result back to the list makes it reload and show the task as in progress. A second test
 * repeats the flow with the server stopped.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.app.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class TaskDefineActivityTest extends ServerTest {

	/**
	 * The state label of the row at the given position, such as unassigned or in progress.
	 */
	private static String state(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.adapter_content)).getText().toString();
	}

	@Test
	public void leaderAssignsAnUnassignedTask() throws Exception {
		TaskDefineActivity define = openCell(login(LEADER), "分配任务", TaskDefineActivity.class);
		ListView list = (ListView) define.findViewById(R.id.listview_notice);
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("东城储配站", ((TextView) row(list, 0).findViewById(R.id.adapter_title)).getText().toString());
		assertEquals("未分配", state(list, 0));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.difine).getVisibility());
		assertEquals("执行中", state(list, 2));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.difine).getVisibility());

		row(list, 0).findViewById(R.id.difine).performClick();
		ShadowActivity.IntentForResult started = shadowOf(define).getNextStartedActivityForResult();
		TaskDefineDetailActivity detail = Robolectric.buildActivity(TaskDefineDetailActivity.class, started.intent)
				.setup().get();
		GridView people = (GridView) detail.findViewById(R.id.noScrollgridview);
		waitFor(() -> people.getAdapter() != null);
		assertEquals(3, people.getAdapter().getCount());
		tap(detail.confirm);
		// Confirming with nobody ticked is refused with a toast.
		assertEquals("未指派人员", ShadowToast.getTextOfLatestToast());

		View zhang = row(people, 2);
		assertEquals("张安检", ((TextView) zhang.findViewById(R.id.person_name)).getText().toString());
		zhang.findViewById(R.id.checkBox).performClick();
		tap(detail.confirm);
		waitFor(detail::isFinishing);
		assertTrue(ShadowToast.showedToast("分配成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// The result has to be delivered by hand, since the detail screen was built apart from the
		// list; this delivery is what leads to the reload awaited below.
		shadowOf(define).receiveResult(started.intent, shadowOf(detail).getResultCode(), new Intent());
		waitFor(() -> list.getAdapter().getCount() == 10 && state(list, 0).equals("执行中"));
		// User id 3's task list on the server now holds task 1, so the assignment was stored
		// remotely.
		JSONArray zhangsTasks = call("GetTaskListToPerson", "{\"id\":\"3\"}").getJSONArray("list");
		assertEquals(1, zhangsTasks.getJSONObject(0).getInt("id"));
	}

	@Test
	public void withTheServerDownNoPersonIsSentAndNoStaleTaskShows() {
		TaskDefineActivity define = openCell(login(LEADER), "分配任务", TaskDefineActivity.class);
		ListView list = (ListView) define.findViewById(R.id.listview_notice);
		waitFor(() -> list.getAdapter().getCount() == 10);
		server.stop();
		row(list, 0).findViewById(R.id.difine).performClick();
		TaskDefineDetailActivity detail = Robolectric
				.buildActivity(TaskDefineDetailActivity.class, shadowOf(define).getNextStartedActivityForResult().intent)
				.setup().get();
		// With the server down, the people grid never loads, so nobody can be ticked and
		// confirming gives the same refusal.
		waitForToast("网络忙，请稍后再试");
		tap(detail.confirm);
		assertEquals("未指派人员", ShadowToast.getTextOfLatestToast());

		scrollTo(list, 0);
		drag(define.findViewById(R.id.refresh_view), 100, 400);
		// A failed reload leaves the list empty rather than showing stale tasks.
		waitFor(() -> list.getCount() == 0);
	}
}
