/*
 * Uploads a real image through the server's UpImage call and opens ImageShower on the URL that
 * comes back. It waits until that image is displayed, then checks that one touch finishes the
 * screen.
 */
package activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageShowerTest extends ServerTest {

	@Test
	public void showsTheUploadedPhotoAndClosesOnATap() throws Exception {
		// The path is resolved against the working directory of the test run, so the test must run
		// from the module root.
		byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/add.png"));
		String url = call("UpImage", "{\"imageName\":\"2_1.png\",\"stream\":\"" + Base64.getEncoder().encodeToString(photo)
				+ "\"}").getString("imageurl");
		Intent intent = new Intent().putExtra("img", url);
		ImageShower shower = Robolectric.buildActivity(ImageShower.class, intent).setup().get();
		// Waiting for a bitmap 96 pixels wide, the width the uploaded photo is expected to show,
		// rather than for any BitmapDrawable, means a bitmap of another size cannot end the wait
		// early.
		waitFor(() -> shower.img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shower.img.getDrawable()).getBitmap().getWidth() == 96);
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is sent, with no matching UP, so the screen must finish on the down
		// event alone.
		shower.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(shower.isFinishing());
	}
}
