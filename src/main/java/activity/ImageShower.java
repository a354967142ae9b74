/*
 * Full-screen viewer for one image: the "img" extra goes to the shared ImageLoader with the
 * app-wide display options, and any touch closes the screen.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import utils.MyApplication;

/** 图片浏览器Acitity */
public class ImageShower extends Activity {

	@ViewInject(R.id.img)
	public ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.imageshower);
		ViewUtils.inject(this); 
		String strImg = this.getIntent().getStringExtra("img");
		// ViewUtils.inject must run first, or img is still null here.
		ImageLoader.getInstance().displayImage(strImg, this.img, MyApplication.options);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}
}
