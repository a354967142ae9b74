/*
 * Shows one site passed as the "SiteList" extra: its name, its address and its checklist in a
 * MyTaskAdapter, with the OK button and the work-mission block hidden. It also holds an image
 * flow. A result with a request code below 10000 is sent to a crop intent with 10000 added. The
 * crop result is saved as a PNG under "gas" on external storage and sent by upImage. The returned
 * URL is written into the checklist item at the position carried by the request code. onStart,
 * onSuccess and onFailure show and close the progress dialog around each request.
 */
package activity;

import adapter.MyTaskAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList;
import bean.Task;
import bean.UpImage;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import ui.CustomProgressDialog;

import utils.OkHttpUtil;
import utils.Utils;

public class SearchInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.Ll_workmission)
	public LinearLayout Ll_workmission;
	@ViewInject(R.id.et_objectaddress)
	public TextView et_objectaddress;
	@ViewInject(R.id.et_sitename)
	public TextView et_sitename;
	@ViewInject(R.id.et_workmission)
	public EditText et_workmission;
	@ViewInject(R.id.btn_ok)
	public Button btn_ok;
	private ListView listview;
	private GetCheckedSiteinfoList.SiteList site;
	private MyTaskAdapter myAdapter;
	private String workmission;
	private List<Task.Checklist> checkList = new ArrayList<Task.Checklist>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytask);
		ViewUtils.inject(this);
		setTitleText("查询服务站");
		// Needs the "SiteList" extra; without it site is null and the next line throws.
		site = (GetCheckedSiteinfoList.SiteList) getIntent().getSerializableExtra("SiteList");
		// The site's own checklist object is used, so image URLs written later by saveBitmap land
		// in the same items that the adapter shows.
		checkList = site.checklist;
		et_sitename.setText(site.getSitename());
		et_objectaddress.setText(site.siteaddress);
		// initView must run before setListener and initData, because it is what assigns listview.
		initView();
		setListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private void initView() {
		btn_ok.setVisibility(View.GONE);
		Ll_workmission.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listview_site);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void setView() {

	}

	@Override
	public void initData() {
		// An empty checklist gets a toast, and no adapter is created or set.
		if (checkList.size() == 0) {
			mToast.showToast("无任务");
		} else {
			myAdapter = new MyTaskAdapter(this, checkList);
			myAdapter.setIsEd(false);
			listview.setAdapter(myAdapter);
		}
	}

	/**
	 * The crop result returns the bitmap itself in the "data" extra, which setPicToView reads, at
	 * 240 by 160 pixels and a 3:2 ratio. The request code is passed through so the row position
	 * survives the round trip.
	 */
	public void startPhotoZoom(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是宽高的比例

		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, requestCode);
	}

	private void setPicToView(Intent picdata, int postion) {
		// With no extras nothing is saved or uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			saveBitmap(photo, postion);
		}
	}

	public void saveBitmap(Bitmap bm, final int postion) {

		// The name joins the user id and the current time in milliseconds, so repeated saves by
		// one user get distinct files; the delete below handles a collision.
		String filename = context.GetUser().getId() + "_"
				+ System.currentTimeMillis();
		File mDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/gas");
		// mkdir creates only the last folder, directly under the external storage root.
		if (!mDirectory.exists())
			mDirectory.mkdir();
		File f = new File(Environment.getExternalStorageDirectory() + "/gas/"
				+ filename + ".png");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Bitmap.compress ignores the quality value for PNG, so 90 has no effect here.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// When the file can't be written, the method returns before any upload.
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// The saved file is read back with Utils.getByte and sent as the "stream" value together
		// with its file name.
		upImage(filename + ".png", Utils.getByte(f.getPath()),
				new AddServerActivity.ImgCallback() {

					@Override
					public void onSuccess(String result) {
						// postion indexes checkList; it is the crop request code minus 10000.
						checkList.get(postion).strImg = result;
						myAdapter.notifyDataSetChanged();
					}

				});
	}

	private void upImage(final String name, final String in,
			final AddServerActivity.ImgCallback back) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imageName", name);
		map.put("stream", in);
		OkHttp().getOkHttp(Host.UpImage, HttpName.UpImage, map, this)
				.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {

					@Override
					public void onSuccess(JSONObject json, int code) {
						UpImage mUpImage = Utils.getSerializableObject(
								json, UpImage.class);
						// Only the image URL from the parsed response reaches the caller's
						// callback.
						back.onSuccess(mUpImage.imageurl);

					}
				});
	}

	public class Holder {
		public TextView tv_type;
		public TextView sitename;
		public TextView siteaddress;
		public Button btn_logoff;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request codes below 10000 come from picking, above from cropping
		if (requestCode < 10000)
			startPhotoZoom(data.getData(), requestCode + 10000);
		else {
			// For example, a pick with request code 3 is cropped with code 10003, and the crop
			// result then maps back to position 3.
			int postion = requestCode - 10000;
			setPicToView(data, postion);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(String result, int code) {
		CustomProgressDialog.closeProgressDialog();
		super.onSuccess(result, code);
	}

	@Override
	public void onStart(int code) {
		CustomProgressDialog.showProgressDialog(context, "");
		super.onStart(code);
	}

	@Override
	public void onFailure(int code) {
		CustomProgressDialog.closeProgressDialog();
		super.onFailure(code);
	}
}
