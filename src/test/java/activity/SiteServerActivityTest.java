/*
 * Robolectric test of the leader's station list. Cancelling a station from its row opens
 * LogoutManagerActivity with that station's details, and confirming there closes it and makes the
 * list reload without the station. The final server query checks by name that the cancelled
 * station is no longer returned.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.app.R;

import org.junit.Test;

public class SiteServerActivityTest extends ServerTest {

	@Test
	public void cancelsAStationFromTheListAndReloadsIt() throws Exception {
		SiteServerActivity stations = openCell(login(LEADER), "燃气站", SiteServerActivity.class);
		ListView list = (ListView) stations.findViewById(R.id.listview_site);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
		View second = row(list, 1);
		assertEquals("西城供应站", ((TextView) second.findViewById(R.id.sitename)).getText().toString());

		second.findViewById(R.id.btn_logoff).performClick();
		LogoutManagerActivity cancel = next(stations, LogoutManagerActivity.class);
		assertEquals("GY001", cancel.tv_sitecode.getText().toString());
		assertEquals("西城供应站", cancel.tv_sitename.getText().toString());
		assertEquals("西城区长安街5号", cancel.tv_siteaddress.getText().toString());
		assertEquals("西城区", cancel.tv_sitearea.getText().toString());
		cancel.btn_logout.performClick();
		waitForToast("注销成功");
		assertTrue(cancel.isFinishing());
		// The count drops from 6 to 5, and the next station moves up into the second row.
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("东城加气站", siteName(list, 1));
		assertEquals(0, call("GetCheckedSiteinfoList", "{\"sitename\":\"西城供应站\"}").getJSONArray("list").length());
	}
}
