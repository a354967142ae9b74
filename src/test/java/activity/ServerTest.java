/*
 * Every test gets a new AppInterfaceServer loaded from data.json and listening on the port of
 * server.url, and location permission is granted. The helpers call the server directly, run the
 * main looper until a condition holds, and open the activity that another one started. They also
 * fake the GPS fix, answer photo pick and crop requests, and send taps and drags. Most screens are
 * reached as login, then openCell or openSiteType, then next, and each step consumes the start
 * intent that the step before it queued.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appinterface.AppInterfaceServer;

import com.brilezo.app.R;

import setting.Host;

import utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against a fresh AppInterface stand-in on the address of the server.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/**
	 * These accounts come from the server's data file; every account logs in with PASSWORD.
	 */
	protected static final String LEADER = "13800000001";
	protected static final String INSPECTOR = "13800000002";
	protected static final String VIEWER = "13800000004";
	protected static final String PASSWORD = "123456";

	/**
	 * A new server is built before every test, so data changed by one test never reaches another.
	 * Tests may also stop it, or restart it with startServer.
	 */
	protected AppInterfaceServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppInterfaceServer(URI.create(System.getProperty("server.url")).getPort(), "stubs/appinterface/data.json");
		server.start();
		// Without this permission the app's location reads would be refused.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Asks the server directly, as the app does: the decoded JSON answer. */
	protected static JSONObject call(String name, String biz) throws Exception {
		// setDoOutput makes this a POST whose form body is Biz= followed by the URL-encoded JSON.
		// The reply is passed through Utils.decode before it is parsed.
		HttpURLConnection connection = (HttpURLConnection) new URL(Host.Host + name).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("Biz=" + URLEncoder.encode(biz, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(Utils.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is real time, checked after each idle pass, so a condition that holds on a
		// late pass still succeeds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the tasks queued on the main looper, so replies posted from background
			// threads reach the screens. The 10 ms sleep gives those threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// showedToast looks through every toast shown so far, so an earlier toast with the same
		// text also ends the wait.
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Opens the next activity that the given one started, and checks its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The intent is taken off the queue, so each start can be opened only once; a null intent
		// means nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, which begins the activity's own loading.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the login screen and opens the home screen. */
	protected static MainActivity login(String phone) {
		Loginactivity login = Robolectric.setupActivity(Loginactivity.class);
		login.et_userphone.setText(phone);
		login.et_password.setText(PASSWORD);
		login.btn_login.performClick();
		// The login screen finishes only after a successful reply, and only then is MainActivity
		// started.
		waitFor(login::isFinishing);
		return next(login, MainActivity.class);
	}

	/** Taps the home grid's cell of the given title. */
	protected static <T extends Activity> T openCell(MainActivity main, String title, Class<T> cls) {
		AdapterView<?> grid = main.gridView;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The first cell whose GridViewItem title matches is clicked; a null view is passed
			// because the click goes through the grid's listener.
			if (((bean.GridViewItem) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
				grid.performItemClick(null, i, i);
				return next(main, cls);
			}
		}
		throw new AssertionError("no cell " + title);
	}

	/** Logs in as an inspector, taps a home cell of site types, then the type at a position. */
	protected static <T extends Activity> T openSiteType(String cell, int position, Class<T> cls) {
		AddServer0Activity types = openCell(login(INSPECTOR), cell, AddServer0Activity.class);
		// The site-type screen lists its types in the view with id listview_notice.
		ListView list = (ListView) types.findViewById(R.id.listview_notice);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, position, position);
		return next(types, cls);
	}

	/** The row view of a list at a position. */
	protected static View row(AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// A null convertView makes the adapter build a new row every time, so the row's buttons
		// act through the adapter without being on screen.
		return adapter.getView(position, null, list);
	}

	/** The site name shown in a list's row. */
	protected static String siteName(AdapterView<?> list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.sitename)).getText().toString();
	}

	/** Gives the device a GPS position; null takes it away. */
	protected static void setPosition(Double latitude, Double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// Latitude and longitude must be both null or both set, because a set latitude unboxes the
		// longitude.
		if (latitude != null) {
			location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
		}
		// A null location sets the last known fix to none, so the app gets no position.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Scrolls a list to a position and lets it lay out its rows. */
	protected static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// Advancing the looper by 100 ms lets the list lay out the rows at its new position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Clicks a view a second after the last click, as a person would. */
	protected static void tap(View view) {
		// idleFor moves the looper clock on by a second, so any timing check between clicks sees a
		// gap before this one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
	}

	/** Answers a photo request of a screen: a picked image, or the camera's, then its crop. */
	protected static void givePhoto(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		// The first pending request is answered with a picked media URI. The app must then start a
		// crop, which is answered with a 240 by 160 bitmap under the "data" extra.
		Intent source = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(source, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888)));
	}

	/** Chooses take or pick in the photo window that a tap on the slot opens, and answers it. */
	protected static void choosePhoto(Activity activity, View slot, int choice) {
		slot.performClick();
		// The photo window is the latest popup, and choice is the id of its take or pick button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice)
				.performClick();
		givePhoto(activity);
	}

	/** Taps an item of the drop-down list shown last. */
	protected static void chooseFromDropDown(int position) {
		// Looks for the list with id listview inside the latest popup window.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		list.performItemClick(null, position, position);
	}

	/** A vertical drag over a view, from one height to another. */
	protected static void drag(View view, float fromY, float toY) {
		// All three events share time 0. The midpoint move lets the view see movement before the
		// release, and fromY above toY drags upward.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
