/*
 * Runs a form for adding one site record, whose layout depends on the numeric id of the TaskPerson
 * passed in the intent: ids 10 and 99 relabel the photo rows, 99 and 100 hide rows, and 100 hides
 * the company, code, date, licence, people, phone, remark and photo rows. A Baidu location client
 * fills the coordinates from the first non-zero reading, or a map picker supplies them. Each of
 * the two photos goes from camera or gallery, to crop, to a PNG on external storage, to an upload
 * whose returned URL is kept. check() validates the fields in order and posts them, and success
 * closes the activity.
 */
package activity;

import adapter.AbstractSpinerAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetDropDownList;
import bean.TaskPerson;
import bean.UpImage;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import ui.SelectPicPopupWindow;
import ui.SpinerPopWindow;

import utils.DoubleClickListener;
import utils.OkHttpUtil;
import utils.Utils;

/**
 * Acts as click listener for its own buttons and image views, and as the location listener whose
 * readings are handed to mHandler.
 */
public class AddServerActivity extends BaseActivity implements View.OnClickListener,
		BDLocationListener {

	@ViewInject(R.id.rootView)
	public LinearLayout rootView;
	@ViewInject(R.id.lin_one)
	public LinearLayout lin_one;
	@ViewInject(R.id.bt_loc1)
	public Button bt_loc1;
	@ViewInject(R.id.et_sitecode)
	public EditText et_sitecode;
	@ViewInject(R.id.et_sitecompany)
	public EditText et_sitecompany;
	@ViewInject(R.id.et_sitename)
	public EditText et_sitename;
	@ViewInject(R.id.et_type)
	public EditText et_type;
	@ViewInject(R.id.et_sitearea)
	public EditText et_sitearea;
	@ViewInject(R.id.et_siteaddress)
	public EditText et_siteaddress;
	@ViewInject(R.id.et_tel1)
	public EditText et_tel1;
	@ViewInject(R.id.et_tel2)
	public EditText et_tel2;
	@ViewInject(R.id.et_people)
	public EditText et_people;
	@ViewInject(R.id.et_issuing)
	public EditText et_issuing;
	@ViewInject(R.id.et_issuingdate)
	public EditText et_issuingdate;
	@ViewInject(R.id.et_setpersons)
	public EditText et_setpersons;
	@ViewInject(R.id.et_setcars)
	public EditText et_setcars;
	@ViewInject(R.id.et_remark)
	public EditText et_remark;
	@ViewInject(R.id.btn_ok)
	public Button btn_ok;

	@ViewInject(R.id.img_bottlewarehouse)
	public ImageView img_bottlewarehouse;
	@ViewInject(R.id.img_operatingroom)
	public ImageView img_operatingroom;
	/**
	 * Base file names for the two photos, built once in initData from the user id, a suffix _a or
	 * _b and the current millis; the camera file, the saved PNG and the upload name all reuse
	 * them.
	 */
	public String img1_name, img2_name;

	@ViewInject(R.id.img_bottlewarehouse_update)
	public Button img_bottlewarehouse_update;
	@ViewInject(R.id.img_operatingroom_update)
	public Button img_operatingroom_update;
	// 站编号
	public String sitecode;
	// 所属公司
	public String sitecompany;
	// 站点名称
	public String sitename;
	// 站点类别
	public String sitetypecode;
	// 站点区域
	public String sitearea;
	// 站点地址
	public String siteaddress;
	// 有效期(开始)
	public String usablebegin;
	// 有效期(结束)
	public String usableend;
	// 纬度
	public String mapx;
	// 经度
	public String mapy;
	// 电话号码
	public String tel1, tel2;
	// 负责人
	public String leadcode;
	// 许可证发证机关
	public String issuing;
	// 发证日期
	public String issuingdate;
	// 送气员工数
	public String setpersons;
	// 送气车数量
	public String setcars;
	// 站点瓶库地址
	public String bottlewarehouse;
	// 站点操作间地址，操作间照片地址
	public String operatingroom;
	// 备注
	public String remark;

	@ViewInject(R.id.et_timestart)
	public EditText et_usablebegin;
	@ViewInject(R.id.et_timeend)
	public EditText et_usableend;
	@ViewInject(R.id.ll_type)
	public LinearLayout ll_type;
	@ViewInject(R.id.ll_company)
	public LinearLayout ll_company;
	@ViewInject(R.id.ll_sitecode)
	public LinearLayout ll_sitecode;
	@ViewInject(R.id.ll_sitename)
	public LinearLayout ll_sitename;
	@ViewInject(R.id.ll_area)
	public LinearLayout ll_area;
	@ViewInject(R.id.ll_address)
	public LinearLayout ll_address;
	@ViewInject(R.id.ll_timestart)
	public LinearLayout ll_timestart;
	@ViewInject(R.id.ll_timeend)
	public LinearLayout ll_timeend;
	@ViewInject(R.id.ll_issuing)
	public LinearLayout ll_issuing;
	@ViewInject(R.id.ll_issuingdate)
	public LinearLayout ll_issuingdate;
	@ViewInject(R.id.ll_people)
	public LinearLayout ll_people;
	@ViewInject(R.id.ll_setpersons)
	public LinearLayout ll_setpersons;
	@ViewInject(R.id.ll_setcars)
	public LinearLayout ll_setcars;
	@ViewInject(R.id.ll_tel1)
	public LinearLayout ll_tel1;
	@ViewInject(R.id.ll_tel2)
	public LinearLayout ll_tel2;
	@ViewInject(R.id.ll_remark)
	public LinearLayout ll_remark;
	@ViewInject(R.id.ll_bottlewarehous)
	public LinearLayout ll_bottlewarehous;
	@ViewInject(R.id.ll_operatingroom)
	public LinearLayout ll_operatingroom;

	@ViewInject(R.id.tv_bottlewarehouse)
	public TextView tv_bottlewarehouse;
	@ViewInject(R.id.tv_operatingroom)
	public TextView tv_operatingroom;

	// 站点类别，取自 TaskPerson.id
	private int type;
	private String str;
	private String initEndDateTime = "2013年03月02日 ";

	private GetDropDownList mGetDropDownList;
	private LocationClient mlocationClient;
	private LocationClientOption mLocationOption;

	/**
	 * Bitmap from the most recent crop result, whichever image it was for.
	 */
	public Bitmap photo;
	private SelectPicPopupWindow menuWindow;// 自定义的图片选择框
	private TaskPerson mTaskPerson;

	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Area choices for the dropdown, filled in initData from the hero_name string array.
	 */
	private List<String> nameList = new ArrayList<String>();

	/**
	 * Request code for the map picker; the camera, gallery and crop flows use the literal codes 4,
	 * 5, 14, 15, 24 and 25.
	 */
	private static final int REQUESTCODE1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_server);

		// Views must be injected before initData, which reads them. initData also sets type, which
		// setListener reads to decide whether the photo views get listeners, so the two calls keep
		// this order.
		ViewUtils.inject(this);
		setTitleText("添加站点");
		this.getTitleLeft().setVisibility(View.GONE);
		initData();
		setListener();
	}

	/**
	 * Walks the tree depth first: leaf views lose focusability and their click listener, while
	 * nested ViewGroups are only descended into and keep their own.
	 */
	private void clearListener(ViewGroup viewGroup) {
		if (viewGroup != null) {
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof ViewGroup) {
					clearListener((ViewGroup) view);
				} else {
					view.setFocusable(false);
					view.setOnClickListener(null);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Built up front for the two viewer cases; the other cases ignore it.
		Intent mIntent = new Intent(context, ImageShower.class);
		switch (v.getId()) {
		case R.id.bt_loc1:
			Intent intent = new Intent(this, MapActivity.class);
			this.startActivityForResult(intent, REQUESTCODE1);
			break;
		case R.id.img_bottlewarehouse:
			// img1_name is set in initData, so the picker opens once data is loaded; a popup still
			// open from before is dismissed and replaced so that only one exists.
			if (!TextUtils.isEmpty(img1_name)) {
				if (menuWindow != null) {
					menuWindow.dismiss();
					menuWindow = null;
				}
				menuWindow = new SelectPicPopupWindow(context, itemsOnClick1);
				// 显示窗口
				menuWindow.showAtLocation(context.findViewById(R.id.rootView),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
			break;
		case R.id.img_bottlewarehouse_update:
			if (!TextUtils.isEmpty(bottlewarehouse)) {
				// Passes the uploaded URL, not the local file, to ImageShower under the key img.
				mIntent.putExtra("img", bottlewarehouse);
				context.startActivity(mIntent);
			}
			break;
		case R.id.img_operatingroom:
			if (!TextUtils.isEmpty(img2_name)) {
				if (menuWindow != null) {
					menuWindow.dismiss();
					menuWindow = null;
				}
				menuWindow = new SelectPicPopupWindow(context, itemsOnClick2);
				// 显示窗口
				menuWindow.showAtLocation(context.findViewById(R.id.rootView),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
			break;
		case R.id.img_operatingroom_update:
			if (!TextUtils.isEmpty(operatingroom)) {
				mIntent.putExtra("img", operatingroom);
				context.startActivity(mIntent);
			}
			break;
		case R.id.btn_ok:
			finish();
			break;
		}
	}

	@Override
	public void setView() {
		// Called from initData after mTaskPerson is read; the type field shows check_name and
		// sitetypecode takes the raw id string, which check() later requires to be non-empty.
		mSpinerPopWindow = new SpinerPopWindow(this);
		et_type.setText(mTaskPerson.check_name);
		sitetypecode = mTaskPerson.id;

		et_sitearea.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Data and item listener are set again on each click, so a selection writes the
				// current list entry; for example pos 2 puts nameList.get(2) into sitearea and
				// into the field.
				mSpinerPopWindow.refreshData(nameList, 0);
				mSpinerPopWindow
						.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
							public void onItemClick(int pos) {
								sitearea = nameList.get(pos);
								et_sitearea.setText(sitearea + "");
							}
						});
				// Matches the popup width to the field and drops it 5 px below it.
				mSpinerPopWindow.setWidth(v.getWidth());
				mSpinerPopWindow.showAsDropDown(v, 0, 5);
			}
		});
	}

	@Override
	public void setListener() {
		bt_loc1.setOnClickListener(this);
		// check() runs from onNoDoubleClick of DoubleClickListener rather than from this
		// activity's onClick.
		btn_ok.setOnClickListener(new DoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				check();
			}
		});
		et_type.setOnClickListener(this);
		// Type 100 hides both photo rows in initData, and here its photo views get no listeners,
		// so no photo flow can start for it.
		if (type != 100) {
			img_bottlewarehouse.setOnClickListener(this);
			img_operatingroom.setOnClickListener(this);

			img_bottlewarehouse_update.setOnClickListener(this);
			img_operatingroom_update.setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		 // Area names load before the intent is read, so the list is ready when setView installs
		 // the dropdown.
		 String[] names =
		 getResources().getStringArray(R.array.hero_name);
		 for (int i = 0; i < names.length; i++) {
		 nameList.add(names[i]);
		 }
		mTaskPerson = (TaskPerson) super.getIntent().getSerializableExtra(
				"TaskPerson");
		// The intent must carry a TaskPerson under the key TaskPerson with a numeric id; a missing
		// extra or a non-numeric id throws here and onCreate fails. Ids other than 10, 99 and 100
		// keep the layout defaults.
		type = Integer.valueOf(mTaskPerson.id);
		switch (type) {
		case 10:
			tv_operatingroom.setText("许可证");
			tv_bottlewarehouse.setText("站点");
			break;
		case 99:
			tv_operatingroom.setText("许可证");
			tv_bottlewarehouse.setText("站点");
			ll_setpersons.setVisibility(View.GONE);
			ll_setcars.setVisibility(View.GONE);
			break;
		case 100:
			ll_company.setVisibility(View.GONE);
			ll_sitecode.setVisibility(View.GONE);
			ll_timestart.setVisibility(View.GONE);
			ll_timeend.setVisibility(View.GONE);
			ll_issuing.setVisibility(View.GONE);
			ll_issuingdate.setVisibility(View.GONE);
			ll_people.setVisibility(View.GONE);
			ll_setpersons.setVisibility(View.GONE);
			ll_setcars.setVisibility(View.GONE);
			ll_tel1.setVisibility(View.GONE);
			ll_tel2.setVisibility(View.GONE);
			ll_remark.setVisibility(View.GONE);
			ll_bottlewarehous.setVisibility(View.GONE);
			ll_operatingroom.setVisibility(View.GONE);
			break;
		}
		setTitleText("添加" + mTaskPerson.check_name);
		// Starts location as soon as the form loads, so a reading can arrive while the user types.
		activate();
		// The two names share the user id and differ by _a and _b, so the photos never share a
		// file; for example user 7 at 1000 ms gives 7_a1000 and 7_b1000 or a millisecond later.
		img1_name = context.GetUser().getId() + "_a"
				+ System.currentTimeMillis();
		img2_name = context.GetUser().getId() + "_b"
				+ System.currentTimeMillis();
		setView();
	}

	public String getTextStrig(EditText v) {
		// Trimmed, so a field holding only spaces counts as empty in check().
		return v.getText().toString().trim();
	}

	/**
	 * Validates in a fixed order and stops at the first failing rule with a toast, so the user
	 * sees one message at a time; many rules apply only when type is not 100, matching the rows
	 * initData hides. Values are copied into the fields as it goes, so a failed pass leaves the
	 * earlier ones updated.
	 */
	public void check() {
		HashMap<String, String> map = new HashMap<String, String>();
		sitecode = getTextStrig(et_sitecode);
		if (TextUtils.isEmpty(sitecode) && type != 100) {
			mToast.showToast("站点编号不能为空");
			return;
		}
		sitecompany = getTextStrig(et_sitecompany);
		if (TextUtils.isEmpty(sitecompany) && type != 100) {
			mToast.showToast("所属公司不能为空");
			return;
		}
		sitename = getTextStrig(et_sitename);
		if (TextUtils.isEmpty(sitename)) {
			mToast.showToast("站点名称不能为空");
			return;
		}
		sitearea = getTextStrig(et_sitearea);
		if (TextUtils.isEmpty(sitearea)) {
			mToast.showToast("地区不能为空");
			return;
		}
		siteaddress = getTextStrig(et_siteaddress);
		if (TextUtils.isEmpty(siteaddress)) {
			mToast.showToast("站点地址不能为空");
			return;
		}
		// These look at mapx and mapy, which only a location reading in mHandler fills, so a
		// submit needs a reading even when map-picked coordinates are what gets sent below.
		if (TextUtils.isEmpty(mapx)) {
			mToast.showToast("站点X坐标不能为空");
			return;
		}
		if (TextUtils.isEmpty(mapy)) {
			mToast.showToast("站点y坐标不能为空");
			return;
		}
		// Missing photos only warn: unlike the rules around them these do not return, so the post
		// goes on and carries the text null for a photo never uploaded.
		if ((TextUtils.isEmpty(operatingroom)) && type != 100) {// 站点操作间地址，操作间照片地址
			mToast.showToast(tv_operatingroom.getText().toString() + "图片目前为空");
		}
		if ((TextUtils.isEmpty(bottlewarehouse)) && type != 100) {// 站点瓶库地址
			mToast.showToast(tv_bottlewarehouse.getText().toString() + "图片目前为空");
		}
		usablebegin = getTextStrig(et_usablebegin);
		if (TextUtils.isEmpty(usablebegin) && type != 100) {
			mToast.showToast("有效期（开始）不能为空");
			return;
		}
		// This runs even when the field was allowed to be empty (type 100), so such a submit
		// carries the current time; a date that does not parse stops the submit.
		usablebegin = getTime(usablebegin);
		// getTime has already shown its own toast when it returns null, so this only stops.
		if (usablebegin == null) return;
		usableend = getTextStrig(et_usableend);
		if (TextUtils.isEmpty(usableend) && type != 100) {
			mToast.showToast("有效期（结束）不能为空");
			return;
		}
		usableend = getTime(usableend);
		if (usableend == null) return;
		tel1 = getTextStrig(et_tel1);
		tel2 = getTextStrig(et_tel2);
		leadcode = getTextStrig(et_people);
		if (TextUtils.isEmpty(leadcode) && type != 100) {
			mToast.showToast("负责人不能为空");
			return;
		}
		if (TextUtils.isEmpty(sitetypecode)) {
			mToast.showToast("站点类别不能为空");
			return;
		}
		// type already holds the numeric id, so the first test skips id 12; ids 99 and 100 hide
		// these rows in initData.
		if (!mTaskPerson.id.equals("12") && type != 99 && type != 100) {
			setpersons = getTextStrig(et_setpersons);
			if (TextUtils.isEmpty(setpersons)) {
				mToast.showToast("送气员工数不能为空");
				return;
			}
			setcars = getTextStrig(et_setcars);
			if (TextUtils.isEmpty(setcars)) {
				mToast.showToast("送气车数量不能为空");
				return;
			}
		}
		issuing = getTextStrig(et_issuing);
		if (TextUtils.isEmpty(issuing) && type != 100) {
			mToast.showToast("许可证发证机关不能为空");
			return;
		}
		issuingdate = getTextStrig(et_issuingdate);
		if (TextUtils.isEmpty(issuingdate) && type != 100) {
			mToast.showToast("发证日期不能为空");
			return;
		}
		issuingdate = getTime(issuingdate);
		if (issuingdate == null) return;

		remark = getTextStrig(et_remark);
		map.put("sitecode", "" + sitecode);
		map.put("sitename", "" + sitename);
		map.put("sitecompany", "" + sitecompany);// 所属公司
		map.put("leadcode", "" + leadcode);// 负责人
		map.put("sitetypecode", "" + sitetypecode);// 类型量
		map.put("sitearea", "" + sitearea);// 地区
		map.put("siteaddress", "" + siteaddress);// 地址
		map.put("usablebegin", "" + usablebegin);// 开始
		map.put("usableend", "" + usableend);// 结束
		// auto is false only after the map picker returned both x and y, so a chosen point wins
		// over the location reading.
		if (auto) {
			map.put("mapx", "" + mapx);// 解经度纬度
			map.put("mapy", "" + mapy);
		} else {
			map.put("mapx", "" + x);// 解经度纬度
			map.put("mapy", "" + y);
		}
		map.put("tel1", "" + tel1);
		map.put("tel2", "" + tel2);
		map.put("issuing", "" + issuing);
		map.put("issuingdate", "" + issuingdate);
		// The "" prefix turns a null field into the text "null". setpersons and setcars are read
		// only where their rows show, and stay null for type 12.
		map.put("setpersons", "" + setpersons);
		map.put("setcars", "" + setcars);
		map.put("bottlewarehouse", "" + bottlewarehouse);
		map.put("operatingroom", "" + operatingroom);
		// Replaces the sitetypecode put above with mTaskPerson.id, the same string setView stored,
		// so the value sent stays the same.
		map.put("sitetypecode", "" + mTaskPerson.id);
		map.put("remark", "" + remark);
		// Network work starts only here, after every return above was passed.
		getAddSiteInfo(map);
	}

	/**
	 * Parses a "yyyy年MM月dd日" date in the default time zone into the "/Date(ms)/" form. Empty input
	 * gives the current time; other text that does not parse is refused with a toast and null is
	 * returned. Text after the date is ignored.
	 * For example, an epoch value of 1000 ms gives "/Date(1000)/".
	 */
	public String getTime(String strtime) {
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy年MM月dd日").parse(strtime);
		} catch (Exception e) {
			System.out.println(e);
			if (!TextUtils.isEmpty(strtime)) {
				mToast.showToast("日期格式应如2020年01月01日");
				return null;
			}
		}
		long times = date.getTime();
		System.out.println(times);
		return "/Date(" + times + ")/";
	}

	/**
	 * Posts the form to the AddSiteInfo endpoint with only a success listener attached; success
	 * shows a toast and closes the activity, which lets onDestroy stop any location client still
	 * running.
	 */
	private void getAddSiteInfo(HashMap<String, String> map) {
		OkHttp().getOkHttp(Host.AddSiteInfo, HttpName.AddSiteInfo, map, this)
				.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
					@Override
					public void onSuccess(JSONObject json, int code) {
						mToast.showToast("添加成功");
						finish();
					}
				});
	}

	private void getGetDropDownList() {
	}

	/**
	 * Sends the file name and the stream string from Utils.getByte; on success the JSON is mapped
	 * to UpImage and its imageurl goes to the callback, which stores it in bottlewarehouse or
	 * operatingroom.
	 */
	private void upImage(String name, String stream, final ImgCallback back) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imageName", name);
		map.put("stream", stream);
		OkHttp().getOkHttp(Host.UpImage, HttpName.UpImage, map, this).setOnSuccessListener(
				new OkHttpUtil.OkSuccessListener() {
					@Override
					public void onSuccess(JSONObject json, int code) {
						UpImage mUpImage = Utils
								.getSerializableObject(json, UpImage.class);
						back.onSuccess(mUpImage.imageurl);
					}
				});
	}

	/**
	 * Lets saveBitmap choose which URL field an upload result fills.
	 */
	public static interface ImgCallback {
		public void onSuccess(String result);
	}

	public void activate() {
		// The null check means repeated calls start at most one client; mHandler nulls the field
		// after a usable reading, so a later call would create a fresh client.
		if (mlocationClient == null) {
			mlocationClient = new LocationClient(this); // 声明LocationClient类
			mlocationClient.registerLocationListener(this); // 注册监听函数
			initOption();
			mlocationClient.start();
		}
	}

	private void initOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// With a 1000 ms span the client keeps reporting every second until mHandler stops it on a
		// non-zero reading or onDestroy does.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		option.setOpenGps(true);// 设置是否使用gps
		option.setLocationNotify(true);// 设置是否当gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
		option.setIgnoreKillProcess(false);// 设置定位SDK是否在onDestroy时杀死进程
		mlocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		// Still non-null only if no usable reading came in, since mHandler stops and nulls the
		// client after one; unregistering first keeps late readings from reaching this listener.
		if (mlocationClient != null) {
			mlocationClient.unRegisterLocationListener(this);
			mlocationClient.stop();
			mlocationClient = null;
			mLocationOption = null;
		}
		super.onDestroy();
	}

	private String x, y;
	private Boolean auto = true;

	/**
	 * Routing depends on requestCode; a camera result (4/5) goes on only with RESULT_OK. The chain
	 * runs 4/24 to crop 14 to the warehouse image, and 5/25 to crop 15 to the operating-room image;
	 * 0 is the map picker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE1:
			// A result without both x and y leaves auto true, so the location reading is what gets
			// sent.
			if (data != null) {
				x = data.getStringExtra("x");
				y = data.getStringExtra("y");
				if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
					auto = false;
				}
			}
			break;
		case 4:// 相机
			if (resultCode != RESULT_OK) break;
			// The camera wrote to the EXTRA_OUTPUT file named from img1_name in the storage root,
			// so the file is rebuilt from that same name and data is not read for camera results.
			File temp1 = new File(Environment.getExternalStorageDirectory()
					+ "/" + img1_name + ".png");
			this.startPhotoZoom(Uri.fromFile(temp1), 14);
			Log.i("gas", "走了5");
			break;
		case 5:// 相机
			if (resultCode != RESULT_OK) break;
			File temp2 = new File(Environment.getExternalStorageDirectory()
					+ "/" + img2_name + ".png");
			this.startPhotoZoom(Uri.fromFile(temp2), 15);
			Log.i("gas", "走了6");
			break;
		case 14:
			// The crop returns its bitmap in the extras because startPhotoZoom asks for
			// return-data; code 14 targets the warehouse view.
			Log.i("gas", "走了..." + data);
			if (data != null) {
				setPicToView(data, img_bottlewarehouse);
				Log.i("gas", "走了1");
			}
			break;
		case 15:
			if (data != null) {
				setPicToView(data, img_operatingroom);
				Log.i("gas", "走了2");
			}
			break;
		case 24: // 图库
			if (data != null) {
				// The gallery result carries the picked image as a content URI in data, which goes
				// straight to the crop.
				this.startPhotoZoom(data.getData(), 14);
				Log.i("gas", "走了3----" + data);
			}
			break;
		case 25: // 图库
			if (data != null) {
				this.startPhotoZoom(data.getData(), 15);
				Log.i("gas", "走了4");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a 3:2 selection scaled to 240 by 160 and returned as a
	 * bitmap in the result extras; the given request code comes back in onActivityResult and
	 * selects which image view receives it.
	 */
	public void startPhotoZoom(Uri uri, int requestCode) {
		Log.i("gas", "startPhotoZoom:" + requestCode);
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.i("gas", intent + "");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		Log.i("gas", "second:" + intent);
		this.startActivityForResult(intent, requestCode);
		Log.i("gas", "startPhotoZoom2:" + intent);
	}

	private void setPicToView(Intent picdata, ImageView img) {
		// Reads the cropped bitmap from the extras key data; with no extras nothing is saved or
		// uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			saveBitmap(photo, img);
		}
	}

	public void saveBitmap(Bitmap bm, ImageView view) {
		String imgPah = "";
		// The view id picks the file name and viewer button: the warehouse view uses img1_name and
		// any other view img2_name. The file goes into gas under external storage, replacing one
		// from an earlier crop of the same photo.
		if (view.getId() == R.id.img_bottlewarehouse) {
			imgPah = img1_name;
			img_bottlewarehouse_update.setVisibility(View.VISIBLE);
		} else {
			imgPah = img2_name;
			img_operatingroom_update.setVisibility(View.VISIBLE);
		}
		File mDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/gas");
		if (!mDirectory.exists()) {
			// Creates the folder before the first write; if it cannot be made, opening the file
			// below throws FileNotFoundException.
			mDirectory.mkdir();
		}
		File f = new File(Environment.getExternalStorageDirectory() + "/gas/"
				+ imgPah + ".png");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so Android ignores the quality value 90 here.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			// The preview updates only after the file is written and closed; on either exception
			// the method returns before the upload and keeps the old preview.
			view.setImageBitmap(bm);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The upload runs once the write above succeeded. The viewer button is already visible,
		// but it opens nothing until the callback stores the returned URL.
		if (view.getId() == R.id.img_bottlewarehouse) {
			upImage(img1_name + ".png", Utils.getByte(f.getPath()),
					new ImgCallback() {

						@Override
						public void onSuccess(String result) {
							bottlewarehouse = result;
						}
					});
		} else {
			upImage(img2_name + ".png", Utils.getByte(f.getPath()),
					new ImgCallback() {
						@Override
						public void onSuccess(String result) {
							operatingroom = result;
						}
					});
		}
	}

	/**
	 * Serves the warehouse photo popup: the camera writes img1_name.png in the storage root and
	 * returns with code 4, the gallery returns with 24, and onActivityResult crops both with code
	 * 14.
	 */
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				openCameraIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), img1_name
								+ ".png")));
				startActivityForResult(openCameraIntent, 4);
				break;
			case R.id.btn_pick_photo:
				// 图库
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickIntent, 24);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Same flow for the operating-room photo, using img2_name and codes 5 and 25, cropped with 15.
	 */
	private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				Intent openCameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				openCameraIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), img2_name
								+ ".png")));
				startActivityForResult(openCameraIntent, 5);
				break;
			case R.id.btn_pick_photo:
				// 图库
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickIntent, 25);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onReceiveLocation(BDLocation loc) {
		// Readings go through mHandler as what 1 so the UI work runs on the main thread, where the
		// handler was created with the activity; a null reading is dropped.
		if (null == loc) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.obj = loc;
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	// 0 正在定位，1 定位成功，2 定位失败
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mToast.showToast("正在定位...");
				break;
			case 1:
				BDLocation loc = (BDLocation) msg.obj;
				// A zero latitude or longitude counts as no position: nothing is stored and the
				// client keeps reporting. Otherwise latitude goes to mapx and longitude to mapy,
				// e.g. 31.2 and 121.4 give the toast 定位成功(31.2,121.4), and the client stops so
				// later readings cannot overwrite them.
				if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
					mapx = loc.getLatitude() + "";
					mapy = loc.getLongitude() + "";
					mToast.showToast("定位成功(" + mapx + "," + mapy + ")");
					if (mlocationClient != null) {
						mlocationClient.stop();
						mlocationClient = null;
						mLocationOption = null;
					}
				}
				// Runs for every reading, including rejected zero ones; its return value is not
				// kept.
				Utils.getLocationStr(loc);
				break;
			case 2:
				mToast.showToast("定位失败...");
				break;

			}
		};
	};

}
