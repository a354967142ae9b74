/*
 * Checks that the help cell of the home grid loads the server's AppHelp/help.html into the help
 * screen's WebView. It then fetches that same address itself and expects the page to contain the
 * cell's title.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brilezo.app.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HelpWebActivityTest extends ServerTest {

	@Test
	public void loadsTheServersHelpPage() throws Exception {
		HelpWebActivity help = openCell(login(INSPECTOR), "帮助文档", HelpWebActivity.class);
		String url = shadowOf((WebView) help.findViewById(R.id.myWeb)).getLastLoadedUrl();
		assertEquals(System.getProperty("server.url") + "AppHelp/help.html", url);
		// The WebView shadow only records the address it was given, so the page is read here with
		// a plain URL stream from the running server.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("帮助文档"));
		}
	}
}
