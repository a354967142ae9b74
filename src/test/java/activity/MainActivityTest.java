/*
 * Checks the home grid without a server. Each cell must show its title and its own icon, and a tap
 * must start the expected activity with the expected "type" extra.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.app.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachCellShowsItsIconAndTitleAndStartsItsScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Each entry holds a title, the simple class name of the activity started, and the "type"
		// extra expected, with null for none. The five site cells all open AddServer0Activity and
		// differ only in type, 1 to 5.
		String[][] cells = { { "添加站点", "AddServer0Activity", "1" }, { "查询站点", "AddServer0Activity", "2" },
				{ "站点导航", "AddServer0Activity", "3" }, { "注销站点", "AddServer0Activity", "4" },
				{ "修改站点", "AddServer0Activity", "5" }, { "我的任务", "ShowSiteActivity", null },
				{ "分配任务", "TaskDefineActivity", null }, { "通知公告", "NoticeActivity", null },
				{ "燃气站", "SiteServerActivity", null }, { "系统设置", "SettingActivity", null },
				{ "帮助文档", "HelpWebActivity", null } };
		assertEquals(cells.length, main.gridView.getAdapter().getCount());
		Set<Integer> icons = new HashSet<Integer>();
		for (int i = 0; i < cells.length; i++) {
			View cell = main.gridView.getAdapter().getView(i, null, main.gridView);
			assertEquals(cells[i][0], ((TextView) cell.findViewById(R.id.tv_grid1_text)).getText().toString());
			ImageView icon = (ImageView) cell.findViewById(R.id.iv_grid1_icon);
			icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
			// getNextStartedActivity takes each started intent off the queue, so each pass reads
			// only the start caused by its own tap.
			main.gridView.performItemClick(cell, i, i);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals("activity." + cells[i][1], started.getComponent().getClassName());
			assertEquals(cells[i][2], started.getStringExtra("type"));
		}
		// A set as large as the cell list means no two cells share an icon resource. A resource id
		// of 0 would mean an icon that was not created from a resource.
		assertEquals(cells.length, icons.size());
		assertFalse(icons.contains(0));
	}
}
