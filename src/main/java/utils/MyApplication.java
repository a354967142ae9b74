/*
 * Sets the static helpers once in onCreate, which runs before any activity. Code such as
 * Utils.check and Utils.getLocationStr can then use mToast and mLog; before that they are null.
 */
package utils;

import android.app.Application;

import com.brilezo.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the app-wide log, toast and image display options, and sets up the image loader.
 */
public class MyApplication extends Application {

	public static LogUtil mLog;
	public static ToastUtil mToast;
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		mLog = new LogUtil();
		mToast = new ToastUtil(this);
		// The same placeholder stands for loading, empty and failed images, and loaded bitmaps are
		// kept in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.comment_add_image_p)
				.showImageForEmptyUri(R.drawable.comment_add_image_p)
				.showImageOnFail(R.drawable.comment_add_image_p)
				.cacheInMemory(true)
				.build();
		// ImageLoader must be initialised before any screen displays an image with it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
