/*
 * Shows the checklist of a site task and submits the inspection result to the server. onCreate
 * reads the Task from the launching intent and binds its checklist to a MyTaskAdapter. Each
 * checklist row can get a photo: a pick result comes back to onActivityResult and goes to the
 * system crop screen, then the cropped bitmap is saved, uploaded, and its URL is stored on that
 * row. saveTaskDetail checks the form, packs the selected rows into one string, posts it, and on
 * success refreshes ShowSiteActivity and closes this screen.
 */
package activity;

import adapter.MyTaskAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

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

import utils.ActivityUtil;
import utils.DoubleClickListener;
import utils.OkHttpUtil;
import utils.Utils;

public class MyTaskActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_ok)
	public Button btn_ok;
	@ViewInject(R.id.et_sitename)
	public TextView et_sitename;
	@ViewInject(R.id.et_objectaddress)
	public TextView et_objectaddress;
	@ViewInject(R.id.et_ordercode)
	public EditText et_ordercode;
	@ViewInject(R.id.et_person)
	public EditText et_person;
	@ViewInject(R.id.et_score)
	public EditText et_score;

	@ViewInject(R.id.et_workmission)
	public EditText et_workmission;

	private ListView listview;
	private MyTaskAdapter myAdapter;
	/**
	 * Rows shown in the list; onCreate replaces this empty list with the task's own checklist, so
	 * it is never copied.
	 */
	private List<Task.Checklist> checkList = new ArrayList<Task.Checklist>();
	private Task task;
	/**
	 * Selected rows packed as "taskId:itemId:imageUrl:remark" entries joined by "#", rebuilt on
	 * every submit.
	 */
	private String checktypeID = "";
	private String ordercode;
	private String workmission;
	private String score;
	private String person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytask);
		ViewUtils.inject(this);
		setTitleText("检查站点");
		// The launching intent must carry the Task under the extra key "Task"; everything after
		// this line reads from it.
		task = (Task) getIntent().getSerializableExtra("Task");
		// checkList is the same list object as task.checklist. Edits made through the adapter, such
		// as an image URL set by saveBitmap, are therefore seen by saveTaskDetail.
		checkList = task.checklist;
		et_sitename.setText(task.getSitename());
		et_objectaddress.setText(task.getObjectaddress());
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		btn_ok.setOnClickListener(new DoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				saveTaskDetail();
			}
		});
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview_site);
	}

	/**
	 * 我的任务
	 */

	public void saveTaskDetail() {
		// Cleared first so a value built during an earlier failed submit is not sent again.
		checktypeID = "";
		// Entries come out in reverse list order. With selected rows A then B: after A the string
		// is "t:A:imgA:noteA"; after B it is "t:B:imgB:noteB#t:A:imgA:noteA".
		for (int i = 0; i < task.checklist.size(); i++) {
			if (task.checklist.get(i).getIsSelect()) {
				if (TextUtils.isEmpty(task.checklist.get(i).edString)) {
					mToast.showToast("备注为必填,请为"
							+ "["
							+ task.checklist.get(i).getCheckTypeName()
							+ "]添加备注后,重新提交");
					checktypeID = "";
					return;
				}
				// Each new entry is put in front of the string built so far.
				checktypeID = task.getId() + ":" + task.checklist.get(i).getId() + ":"
						+ task.checklist.get(i).strImg + ":"
						+ task.checklist.get(i).edString + "#" + checktypeID;

				// drop the trailing separator left by the first entry
				if (checktypeID.endsWith("#")) {
					checktypeID = checktypeID.substring(0, checktypeID.length() - 1);
				}
			}
		}
		// Validation order is remarks, then notice number, then suggestion; the first failure
		// shows a toast and stops the submit.
		ordercode = et_ordercode.getText().toString().trim();
		if (TextUtils.isEmpty(ordercode)) {
			mToast.showToast("請填通知单编号");
			return;
		}
		workmission = et_workmission.getText().toString().trim();
		if (TextUtils.isEmpty(workmission)) {
			mToast.showToast("請填寫您的建议");
			return;
		}
		// Score and supervisor are optional and may be sent empty.
		score = et_score.getText().toString().trim();
		person = et_person.getText().toString().trim();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tid", task.getId() + "");
		map.put("wpersoncode", GetUser().getId() + "");
		map.put("worktypecode", task.getTasktypecode() + "");
		map.put("workmission", workmission + "");
		// The submitted detail is always marked with work status 1.
		map.put("workstatus", 1 + "");
		map.put("checktypeID", checktypeID);
		map.put("ordercode", ordercode + "");
		map.put("sitecheckscore", score + "");
		map.put("superviseperson", person + "");
		OkHttp().getOkHttp(Host.SaveTaskDetail, HttpName.SaveTaskDetail, map, this)
				.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {

					@Override
					public void onSuccess(JSONObject json, int code) {
						// ShowSiteActivity must still be registered with ActivityUtil, because its
						// list is reloaded from page 1 before this screen closes.
						ShowSiteActivity siteActivity = (ShowSiteActivity) ActivityUtil
								.getInstance().getActivity(
										ShowSiteActivity.class);
						siteActivity.CurrentPage = 1;
						siteActivity.getSiteList();
						mToast.showToast("完成任务");
						finish();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void setView() {

	}

	@Override
	public void initData() {
		// With no checklist rows a toast is shown and no adapter is set on the list.
		if (checkList.size() == 0) {
			mToast.showToast("无任务");
			return;
		}
		myAdapter = new MyTaskAdapter(this, checkList);
		listview.setAdapter(myAdapter);
	}

	public class Holder {

		public TextView siteaddress;
		public Button btn_logoff;
		public TextView tv_type;
		public TextView sitename;
	}

	/**
	 ** 
	 ** 裁剪图片的方法
	 **/
	public void startPhotoZoom(Uri uri, int i) {
		// The crop screen returns the result under the same request code, which onActivityResult
		// uses to tell crop results from pick results.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 160);
		// With return-data the cropped bitmap comes back in the result extras under "data", which
		// setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, i);
	}

	/**
	 ** 
	 ** 保存裁剪之后的图片数据
	 **/
	private void setPicToView(Intent picdata, final int postion) {
		// If the result has no extras, nothing is saved or uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 调用保存图片的方法来保存图片
			saveBitmap(photo, postion);
		}
	}

	/***
	 * bitmap 保存到本地后上传
	 **/
	public void saveBitmap(Bitmap bm, final int postion) {
		// 以用户ID和当前系统时间戳作为图片的名字
		final String imgPah = context.GetUser().getId() + "_"
				+ System.currentTimeMillis();
		File f = null;
		// Images are written to a "gas" folder in external storage, created here if it does not
		// exist.
		File mDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/gas");
		if (!mDirectory.exists())
			mDirectory.mkdir();

		f = new File(Environment.getExternalStorageDirectory() + "/gas/"
				+ imgPah + ".png");
		// A file left with the same user-and-time name is removed before it is written again.
		if (f.exists()) {
			f.delete();
		}
		// If writing fails, the method returns and nothing is uploaded.
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The saved file is read back by Utils.getByte and sent as the "stream" value; the
		// callback runs only when the upload succeeds.
		upImage(imgPah + ".png", Utils.getByte(f.getPath()),
				new AddServerActivity.ImgCallback() {

					@Override
					public void onSuccess(String result) {
						// The URL is stored on the row whose position came through the request
						// code, so the next submit includes it in checktypeID.
						checkList.get(postion).strImg = result;
						myAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Posts the image name and data, then passes the imageurl field of the parsed UpImage response
	 * to the callback.
	 */
	private void upImage(final String name, final String in,
			final AddServerActivity.ImgCallback back) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imageName", name);
		map.put("stream", in);
		OkHttp().getOkHttp(Host.UpImage, HttpName.UpImage, map, this)
				.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
					@Override
					public void onSuccess(JSONObject json, int code) {
						UpImage mUpImage = Utils
								.getSerializableObject(json, UpImage.class);
						back.onSuccess(mUpImage.imageurl);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code carries the row position. A pick result with code 3 is cropped under
		// code 10003, and the crop result 10003 maps back to row 3.
		if (requestCode < 10000) {
			if (data != null) {
				startPhotoZoom(data.getData(), requestCode + 10000);
			}
		} else {
			final int postion = requestCode - 10000;
			if (data != null) {
				setPicToView(data, postion);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onSuccess(String result, int code) {
		// This activity is passed as the request listener; these hooks show the progress dialog
		// while a request runs and close it on success or failure.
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
