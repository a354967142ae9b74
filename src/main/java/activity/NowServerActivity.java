/*
 * Shows one gas site record received as a serializable intent extra and, when a non-empty "type"
 * extra is present, lets the user edit and resubmit it. onCreate runs setListener, then initData,
 * which fills the form through ininView and then calls setView; only after that does onCreate pick
 * change or view mode. In change mode activate starts location updates, and the first nonzero fix
 * lands in mapx and mapy through mHandler, while a point picked in MapActivity lands in x and y
 * and clears auto. Photos go from camera or gallery to crop to saveBitmap, which writes a PNG and
 * uploads it, replacing the stored image URL on success. check validates the fields in a fixed
 * order and hands a parameter map to UpdateSiteInfo.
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
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList;
import bean.GetDropDownList;
import bean.UpImage;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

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

import utils.ActivityUtil;
import utils.DoubleClickListener;
import utils.MyApplication;
import utils.OkHttpUtil;
import utils.Utils;

public class NowServerActivity extends BaseActivity implements OnClickListener, BDLocationListener{
	@ViewInject(R.id.et_sitecode)
	public EditText et_sitecode;
	@ViewInject(R.id.et_sitename)
	public EditText et_sitename;
	
	@ViewInject(R.id.et_sitecompany)
	public EditText et_sitecompany;//所属公司
	@ViewInject(R.id.et_type)
	public EditText et_type;//站点类别
	@ViewInject(R.id.et_sitearea)
	public EditText et_sitearea;//区域
	@ViewInject(R.id.et_siteaddress)
	public EditText et_siteaddress;//站点地址
	@ViewInject(R.id.bt_loc1)
	public Button bt_loc1;//重新定位
	@ViewInject(R.id.img_bottlewarehouse)
	public ImageView img_bottlewarehouse;//瓶库图
	@ViewInject(R.id.img_operatingroom)
	public ImageView img_operatingroom;//操作间
	/**
	 * Validity start date, typed as yyyy年MM月dd日 so that getTime can parse it in check.
	 */
	@ViewInject(R.id.et_timestart)
	public EditText et_usablebegin;//有效期开始
	@ViewInject(R.id.et_timeend)
	public EditText et_usableend;//有效期结束

	@ViewInject(R.id.et_tel1)
	public EditText et_tel1;
	@ViewInject(R.id.et_tel2)
	public EditText et_tel2;//电话2

	/**
	 * Issue date in the same yyyy年MM月dd日 form; check converts it with getTime.
	 */
	@ViewInject(R.id.et_issuingdate)
	public EditText et_issuingdate;
	@ViewInject(R.id.et_issuing)
	public EditText et_issuing;
	/**
	 * This row and the cars row are hidden for site type 12, the same type for which check skips
	 * both counts.
	 */
	@ViewInject(R.id.ll_setpersons)
	public LinearLayout ll_setpersons;//送气员工数
	@ViewInject(R.id.ll_setcars)
	public LinearLayout ll_setcars;
	@ViewInject(R.id.et_setpersons)
	public EditText et_setpersons;//送气员工数
	@ViewInject(R.id.et_setcars)
	public EditText et_setcars;
	@ViewInject(R.id.et_people)
	public EditText et_people;
	
	
	@ViewInject(R.id.btn_ok)
	public Button btn_ok;

	@ViewInject(R.id.img_operatingroom_update)
	public Button img_operatingroom_update;//操作间图片查看
	@ViewInject(R.id.img_bottlewarehouse_update)
	public Button img_bottlewarehouse_update;//瓶库图查看
	@ViewInject(R.id.et_remark)
	public EditText et_remark;
	@ViewInject(R.id.rootView)
	public LinearLayout rootView;
	/**
	 * In view mode clearListener walks this layout and strips click listeners and focus from its
	 * leaf views.
	 */
	@ViewInject(R.id.lin_one)
	public LinearLayout lin_one;//控制手动输入手动定位

	/**
	 * Both captions are relabelled for type 10 in initData and are reused in check's missing-image
	 * toasts.
	 */
	@ViewInject(R.id.tv_bottlewarehouse)
	public TextView tv_bottlewarehouse;
	@ViewInject(R.id.tv_operatingroom)
	public TextView tv_operatingroom;
	
	
	/**
	 * These fields carry form values from check into the request map. mapx and mapy are filled
	 * only by a location fix in mHandler, never from site.
	 */
	public String sitetypecode, sitecompany
	,siteaddress,sitecode,sitename,sitearea,bottlewarehouse,leadcode,usablebegin,usableend,
	tel1,tel2,issuing,issuingdate,setpersons,setcars,operatingroom,mapx,mapy,remark;
	/**
	 * Base file names for the two photos, built once in initData. Name 1 follows the warehouse
	 * image and name 2 the operating-room image through capture, crop, save and upload.
	 */
	public String img1_name,img2_name;
	/**
	 * Shares one request-code space with the camera (4, 5), crop (14, 15) and gallery (24, 25)
	 * codes handled in onActivityResult.
	 */
	protected static final int REQUESTCODE1 = 1;
	/**
	 * At most one source picker is kept: onClick dismisses any old one before showing a new one,
	 * and each item listener dismisses it on any choice.
	 */
	private SelectPicPopupWindow menuWindow; 
	/**
	 * The last cropped bitmap, taken from the crop result's "data" extra.
	 */
	public Bitmap photo;
	private GetDropDownList mGetDropDownList;
	/**
	 * Read only by onCreate, to choose change or view mode.
	 */
	private int Type;
	/**
	 * Area dropdown. It is created in setView and filled from nameList on every click of
	 * et_sitearea.
	 */
	private SpinerPopWindow mSpinerPopWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_server);
		ViewUtils.inject(this);
		getTitleLeft().setVisibility(View.GONE);
		setListener();
		initData();
		// Type is CHANGE only when initData saw a "type" extra.
		if (Type == AddServer0Activity.CHANGE) {
			setTitleText("修改站点信息");
			btn_ok.setText("修改");	
			activate();
			img_bottlewarehouse_update.setVisibility(View.VISIBLE);
			img_operatingroom_update.setVisibility(View.VISIBLE);
		}else {
			setTitleText("查看站点信息");
			clearListener(lin_one);
			bt_loc1.setVisibility(View.GONE);
			btn_ok.setText("查看状态不能操作");
			img_bottlewarehouse_update.setVisibility(View.VISIBLE);
			img_operatingroom_update.setVisibility(View.VISIBLE);
			img_bottlewarehouse_update.setOnClickListener(this);
			img_operatingroom_update.setOnClickListener(this);
		
		}		
	
	}

	/**
	 * Filled from R.array.hero_name in initData. Dropdown positions index straight into this list.
	 */
	private List<String> nameList = new ArrayList<String>();


	/**
	 * Maps the literal text "null" to "0". Any other string, including an empty one, is returned
	 * unchanged, and a null argument would throw.
	 */
	private String getzero(String num) {
		return num.equals("null")?"0":num;
	}


	
	/**
	 * Parses "yyyy年MM月dd日" with the device time zone and returns "/Date(millis)/". For example,
	 * 123 ms gives "/Date(123)/". If parsing fails, a toast says so and null is returned.
	 */
	public String getTime(String strtime) {//将字符串转为时间戳
    	Date date = new Date();
        try {
          // SimpleDateFormat is lenient by default, so out-of-range parts roll over: 2020年13月01日
          // parses as 2021-01-01 instead of failing. Text after the pattern is ignored.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
          date = sdf.parse(strtime);
        } catch (Exception e) {
          System.out.println(e);
          mToast.showToast("日期格式应如2020年01月01日");
          return null;
        }
        // The millis count from 1970-01-01 UTC, so the device zone shifts the result: 2020年01月01日
        // in UTC+8 gives 1577808000000.
        long times = date.getTime();
        System.out.println(times);
        return "/Date("+times+")/";
	}
	
	/**
	 * Recurses into nested groups and touches only leaf views, which lose focus and their click
	 * listener. The groups themselves keep theirs.
	 */
	private  void clearListener(ViewGroup viewGroup) {
		if (viewGroup != null) {
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof ViewGroup)
					clearListener((ViewGroup) view);
				else {
					view.setFocusable(false);
					view.setOnClickListener(null);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The Intent is built on every click, but only the two update cases use it.
		Intent mIntent = new Intent(context, ImageShower.class);
		switch (v.getId()) {
		case R.id.img_bottlewarehouse:
			if (menuWindow != null) {
				menuWindow.dismiss();
				menuWindow = null;
			}
			// itemsOnClick1 sends the camera to code 4 and the gallery to code 24, and both end in
			// crop code 14 for the warehouse image.
			menuWindow = new SelectPicPopupWindow(context,itemsOnClick1);
			menuWindow.showAtLocation(context.findViewById(R.id.rootView), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.img_bottlewarehouse_update:
			// This opens the URL from site, not a newly uploaded image.
			mIntent.putExtra("img", site.bottlewarehouse);
			context.startActivity(mIntent);
			break;
		case R.id.img_operatingroom:
			if (menuWindow != null) {
				menuWindow.dismiss();
				menuWindow = null;
			}
			menuWindow = new SelectPicPopupWindow(context,itemsOnClick2);
			menuWindow.showAtLocation(context.findViewById(R.id.rootView), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.img_operatingroom_update:
			mIntent.putExtra("img", site.operatingroom);
			context.startActivity(mIntent);
			break;
		case R.id.btn_ok:
			finish();
			break;
		
		default:
			break;
		}

	}
	
	@Override
	public void setView() {	
		mSpinerPopWindow= new SpinerPopWindow(this);
		
		sitetypecode = site.sitetypecode;
		// Integer.valueOf throws NumberFormatException for a null or non-numeric code. Codes other
		// than 10, 11 and 12 leave the site name that ininView put into et_type.
		switch (Integer.valueOf(site.sitetypecode)) {
		case 10:
			et_type.setText("储配站");
			break;

		case 11:
			et_type.setText(" 供应站");
			break;

		case 12:
			et_type.setText("加气站");
			break;
		}
		

		// Each click reloads nameList into the popup and sizes it to the field's width before
		// dropping it below the field.
		et_sitearea.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 設置listview的數據來源並刷新
                mSpinerPopWindow.refreshData(nameList,0);
                // 設置點擊事件
                mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){public void onItemClick(int pos) {
                    // The chosen name is shown in the field. check reads the field's text again,
                    // so the text is what gets submitted.
                    sitearea = nameList.get(pos);
                    et_sitearea.setText(sitearea+"");
                }});
                mSpinerPopWindow.setWidth(v.getWidth()); //設置寬度
                mSpinerPopWindow.showAsDropDown(v);
            }});	
		
	}
	
	@Override
	public void setListener() {
		// btn_ok runs check through DoubleClickListener, so onClick's btn_ok case does not handle
		// these clicks.
		btn_ok.setOnClickListener(new DoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) { 
				check();
			}

		});
		
		// The map screen's reply returns under REQUESTCODE1 and may replace the submitted
		// coordinates.
		bt_loc1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			      Intent intent = new Intent(NowServerActivity.this,MapActivity.class);
              startActivityForResult(intent, REQUESTCODE1);	
			}
		});
		
		et_type.setOnClickListener(this);
		img_bottlewarehouse.setOnClickListener(this);
		img_operatingroom.setOnClickListener(this);
		img_bottlewarehouse_update.setOnClickListener(this);
		img_operatingroom_update.setOnClickListener(this);

	}
	/**
	 * Source record. Its id and sitetypecode go into the update map, and its image URLs back the
	 * two view buttons.
	 */
	private GetCheckedSiteinfoList.SiteList site;
	@Override
	public void initData() {
		// site must be present. Everything after this dereferences it.
		site = (GetCheckedSiteinfoList.SiteList) super.getIntent().getSerializableExtra("SiteList");
		// Any non-empty value selects change mode. The value itself is not read.
		if (!TextUtils.isEmpty(super.getIntent().getStringExtra("type"))) {
			Type = AddServer0Activity.CHANGE;
		}
		ininView(site);
		String[] names = getResources().getStringArray(R.array.hero_name);		
		for (int i = 0; i < names.length; i++) {
			nameList.add(names[i]);
		}
		
		
		// Type 10 relabels the image captions, type 12 hides the persons and cars rows, and type
		// 11 keeps the default layout.
		switch (Integer.valueOf(site.sitetypecode)) {
		case 10:
			tv_operatingroom.setText("许可证");
			tv_bottlewarehouse.setText("站点");
			break;

		case 11:
			
			break;
		case 12:
			ll_setpersons.setVisibility(View.GONE);
			ll_setcars.setVisibility(View.GONE);
			break;
		}
		// onCreate sets the title again after initData returns, so this text does not stay.
		setTitleText("添加"+site.sitename);
		// The two currentTimeMillis calls may return the same value. The _a and _b parts keep the
		// names distinct either way.
		img1_name = context.GetUser().getId()+"_a"+System.currentTimeMillis();			
		img2_name = context.GetUser().getId()+"_b"+System.currentTimeMillis();	
		// setView has to come after site is assigned, because it reads site.sitetypecode.
		setView();
		
		}

	 /**
	  * Non-null only while location is running. mHandler and onDestroy both stop the client and
	  * null it, so a later activate call would build a new one.
	  */
	 private LocationClient mlocationClient;  
		private LocationClientOption option;

	/**
	 * Copies the record into the fields. The two image URLs are kept in bottlewarehouse and
	 * operatingroom, so check passes without new photos.
	 */
	private void ininView(final GetCheckedSiteinfoList.SiteList site) {
		
		et_sitename.setText(site.sitename);
		et_sitecode.setText(site.sitecode);
		et_people.setText(site.leadcode);
		et_sitecompany.setText(site.sitecompany);
		et_type.setText(site.sitename);
		et_sitearea.setText(site.sitearea);
		et_siteaddress.setText(site.siteaddress);
		bottlewarehouse  =site.bottlewarehouse;

	     // ImageLoader fetches and decodes the image asynchronously; the view is filled when it is
	     // ready.
	     ImageLoader.getInstance().displayImage(site.bottlewarehouse, img_bottlewarehouse,MyApplication.options);
	     ImageLoader.getInstance().displayImage(site.operatingroom, img_operatingroom,MyApplication.options);
		operatingroom  =site.operatingroom;
		
		et_sitecompany.setText(site.sitecompany);
		
		et_usablebegin.setText(site.usablebegin);
		et_usableend.setText(site.usableend);
		
		et_issuing.setText(site.issuing);
		et_issuingdate.setText(site.issuingdate);
		
		// Counts that arrive as the text "null" show as 0.
		et_setpersons.setText(getzero(site.setpersons));
		et_setcars.setText(getzero(site.setcars));
		et_tel1.setText(site.tel1);
		et_tel2.setText(site.tel2);
		et_remark.setText(site.remark);
	}


	
	
	/**
	 * Trims the text, so input made only of spaces counts as empty in check's tests.
	 */
	public String getTextStrig(EditText v) {
		return v.getText().toString().trim();
	}


	/**
	 * Validates in a fixed order, and each failure shows one toast and stops, so only the first
	 * missing field is reported. mapx and mapy must be non-empty even when a map point replaces
	 * them, which means a location fix has to arrive before any submit.
	 */
	public void check() {
		HashMap<String, String> map = new HashMap<String, String>();

		sitecode = getTextStrig(et_sitecode);
		if (TextUtils.isEmpty(sitecode)) {
			mToast.showToast("站点编号不能为空");
		} else {
			sitecompany = getTextStrig(et_sitecompany);
		if (TextUtils.isEmpty(sitecompany)) {
			mToast.showToast("所属公司不能为空");
		} else {
			
			sitename = getTextStrig(et_sitename);
			if (TextUtils.isEmpty(sitename)) {
				mToast.showToast("站点名称不能为空");
			} else {
				
				sitearea = getTextStrig(et_sitearea);
				if (TextUtils.isEmpty(sitearea)) {
					mToast.showToast("地区不能为空");
				} else {
					
					siteaddress = getTextStrig(et_siteaddress);
					if (TextUtils.isEmpty(siteaddress)) {
						mToast.showToast("站点地址不能为空");
					} else if (TextUtils.isEmpty(mapx)) {
						mToast.showToast("站点X坐标不能为空");
					} else if (TextUtils.isEmpty(mapy)) {
						mToast.showToast("站点y坐标不能为空");
					} else if (TextUtils.isEmpty(operatingroom)) {
						mToast.showToast(tv_operatingroom.getText().toString()+"图片不能为空");
					} else if (TextUtils.isEmpty(bottlewarehouse)) {
						mToast.showToast(tv_bottlewarehouse.getText().toString()+"图不能为空");
					} else {
						usablebegin = getTextStrig(et_usablebegin);
						if (TextUtils.isEmpty(usablebegin)) {
							mToast.showToast("有效期（开始）不能为空");
						} else {
							// The start date is converted before the end date is read, so a badly
							// formatted start stops the check without looking at the end date.
							usablebegin=  getTime(usablebegin);
							if (usablebegin == null) return;
							usableend = getTextStrig(et_usableend);
							if (TextUtils.isEmpty(usableend)) {
								mToast.showToast("有效期（结束）不能为空");
							} else {
								usableend=  getTime(usableend);
								if (usableend == null) return;
								// The phone numbers may be empty; they go into the map as empty
								// strings.
								tel1 = getTextStrig(et_tel1);//电话可以为空
								tel2 = getTextStrig(et_tel2);//电话可以为空
								leadcode = getTextStrig(et_people);
								if (TextUtils.isEmpty(leadcode)) {
									mToast.showToast("负责人不能为空");
								} else {
									// setView copies sitetypecode from site during onCreate,
									// before any click can reach here.
									if (TextUtils.isEmpty(sitetypecode)) {
										mToast.showToast("站点类别不能为空");
									} else {	
										
										// For type "12", setpersons and setcars are not read. They
										// keep their earlier values, null on a first submit, and
										// go into the map as they are.
										if (!site.sitetypecode.equals("12")) {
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
										if (TextUtils.isEmpty(issuing)) {
											mToast.showToast("许可证发证机关不能为空");
										} else {
										issuing = getTextStrig(et_issuing);
										if (TextUtils.isEmpty(issuing)) {
											mToast.showToast("许可证发证机关不能为空");
										} else {
											issuingdate = getTextStrig(et_issuingdate);
											if (TextUtils.isEmpty(issuingdate)) {
												mToast.showToast("发证日期不能为空");
											} else {
												// The issue date goes through the same conversion as
												// the validity dates, e.g. to
												// "/Date(1577808000000)/" in UTC+8.
												issuingdate = getTime(issuingdate);
												if (issuingdate == null) return;
												
												remark = getTextStrig(et_remark);
												
												map.put("sitecode", sitecode);//站点编号
												map.put("id", site.id+"");//站点
												map.put("sitename", sitename);//站点名称
												map.put("sitecompany", sitecompany);//所属公司
												map.put("leadcode", leadcode);//负责人
												map.put("sitetypecode", sitetypecode);//类别编号
												map.put("sitearea", sitearea);//地区
												map.put("siteaddress", siteaddress);//地址
												map.put("usablebegin", usablebegin);//有效期开始
												map.put("usableend", usableend);//有效期结束
												// auto stays true until MapActivity returns both x
												// and y. Once it is false, the point from the map
												// is sent, not mapx/mapy.
												if (auto) {
													map.put("mapx", mapx+"");
													map.put("mapy", mapy+"");
												} else {
													map.put("mapx", x);
													map.put("mapy", y);
												}
												map.put("tel1", tel1+"");
												map.put("tel2", tel2+"");
												map.put("issuing", issuing);
												map.put("issuingdate", issuingdate);//发证日期
												map.put("setpersons", setpersons);//送气员工数
												map.put("setcars", setcars);//送气车数
												// The image values are URLs, taken either from site
												// or from the latest successful upload.
												map.put("bottlewarehouse", bottlewarehouse);//瓶库图
												map.put("operatingroom", operatingroom);//操作间
												// This replaces the earlier "sitetypecode" entry.
												// Both hold site.sitetypecode, since setView copies
												// it into sitetypecode.
												map.put("sitetypecode", site.sitetypecode);//类别
												map.put("remark", remark);
												UpdateSiteInfo(map);											
											}	
									}
								}
								}
							}
				          }
				     }
				}
			}
		}
		
		}
	}
	}

	/**
	 * Posts the map to Host.UpdateSiteInfo with request id 18. Only a success listener is attached
	 * here.
	 */
	private void UpdateSiteInfo(HashMap<String, String> map) {
		OkHttp()
		.getOkHttp(Host.UpdateSiteInfo, 18, map, this)
		.setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
			@Override
			public void onSuccess(JSONObject json, int what) {
      mToast.showToast("修改成功。注：当前站点坐标("+mapx+","+mapy+")");
			((LogoutShowSite)ActivityUtil.getInstance().getActivity(LogoutShowSite.class)).onRefresh();
			  finish();
			}
		});
	}

	private void getGetDropDownList() {
	}
	
	/**
	 * Sends the image name and the file content (as returned by Utils.getByte) to Host.UpImage.
	 * back is called only from the success listener, with the URL parsed into UpImage.
	 */
	private void  upImage (String name,String in,final ImgCallback back) {
		HashMap<String, String> map= new  HashMap<String, String>();
		map.put("imageName", name);
		map.put("stream", in);
		OkHttp().getOkHttp(Host.UpImage, HttpName.UpImage, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
			
			@Override
			public void onSuccess(JSONObject json, int what) {
			UpImage mUpImage	= Utils.getSerializableObject(json, UpImage.class);
			  back.onSuccess(mUpImage.imageurl);
			}
		});
		
	}
	

     /**
      * A one-method callback that receives the URL of an uploaded image.
      */
     public interface ImgCallback {
    	 
    	 void  onSuccess(String result);
     }
	/**
	 * Nothing sets this back to true, so once a map point is accepted it is used for every later
	 * submit.
	 */
	private boolean auto =true;
	 /**
	  * Creates the client only once; a second call while it is running does nothing. It is called
	  * only in change mode.
	  */
	 public void activate(){    
         if (mlocationClient == null) {
           mlocationClient = new LocationClient(this);  
           mlocationClient.registerLocationListener(NowServerActivity.this);  
         // The options must be set before start so that the first request already uses them.
         initOption();  
           mlocationClient.start();
           }  
     }
	  
	   private void initOption() {  
	       option = new LocationClientOption();  
	       option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);  
	       option.setCoorType("bd09ll");  
	       // Asks for a fix every 1000 ms. mHandler stops the client after the first fix with
	       // nonzero latitude and longitude.
	       option.setScanSpan(1000);  
	       option.setIsNeedAddress(true);  
	       option.setOpenGps(true);  
	       option.setLocationNotify(true);  
	       option.setIsNeedLocationDescribe(true);  
	       option.setIsNeedLocationPoiList(true);  
	       option.setIgnoreKillProcess(false);  
	       mlocationClient.setLocOption(option);  
	   }  
	   
	   /**
	    * Unregisters and stops the client if it is still running; mHandler may already have
	    * stopped it and nulled it.
	    */
	   @Override  
	   protected void onDestroy() {  
	       if (mlocationClient != null) {  
	           mlocationClient.unRegisterLocationListener(this);  
	           mlocationClient.stop();  
	           mlocationClient = null;  
	               option = null;  
	       }  
	       super.onDestroy();  
	   } 
	  
	   
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes pair up: camera 4 and gallery 24 crop into 14 for the warehouse image,
		// camera 5 and gallery 25 crop into 15 for the operating-room image.
		switch (requestCode) {
 		case REQUESTCODE1:
 			if (data != null) {
				// x and y are replaced by any result that carries data, even an empty one; auto is
				// cleared only when both are present.
				x = data.getStringExtra("x");
				y = data.getStringExtra("y");
 				if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
           auto=false;
				}
			}
 			break;
		case 4://拍照
			// The camera result carries no image here. The photo is read back from the file that
			// EXTRA_OUTPUT named, at the storage root rather than in /gas.
			if (resultCode != RESULT_OK) break;
			File temp1 = new File(Environment.getExternalStorageDirectory() + "/" + img1_name+".png");
			startPhotoZoom(Uri.fromFile(temp1), 14);
			break;
		case 5://拍照
			if (resultCode != RESULT_OK) break;
			File temp2 = new File(Environment.getExternalStorageDirectory() + "/" + img2_name+".png");
			startPhotoZoom(Uri.fromFile(temp2), 15);
			break;
		// The cropped bitmap arrives in the result's extras because startPhotoZoom asked for
		// return-data.
		case 14://裁剪结果
			if (data != null) {
				setPicToView(data, img_bottlewarehouse);
			}
			break;
		case 15://裁剪结果
			if (data != null) {
				setPicToView(data, img_operatingroom);
			}
			break;
			
		// The gallery returns a content Uri, which is passed straight to the crop step.
		case 24://相册
			if (data != null) {
				startPhotoZoom(data.getData(), 14);
			}
			break;
		case 25://相册
			if (data != null) {
				startPhotoZoom(data.getData(), 15);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Asks the system crop activity for a 3:2 frame scaled to 240 by 160, which keeps the same 3:2
	 * ratio.
	 */
	public void startPhotoZoom(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);// 裁剪框比例
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 240);// 输出图片大小
		intent.putExtra("outputY", 160);
		// With return-data the crop result carries the bitmap under "data", which is the key
		// setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/* 保存裁剪之后的图片数据 */
	private void setPicToView(Intent picdata, ImageView img) {
		// No extras means no bitmap, and then nothing is saved or uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			saveBitmap(photo, img);
		}
	}

	/* 瓶库图来源选择 */
	private OnClickListener itemsOnClick1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Camera uses code 4 and writes to img1_name.png; gallery uses code 24. Both later
			// crop into code 14.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// onActivityResult rebuilds this same path for code 4, so the two paths must stay
				// in step.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), img1_name+".png")));
				startActivityForResult(openCameraIntent, 4);
				break;
			// 相册选择
			case R.id.btn_pick_photo:
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pickIntent, 24);
			default:
				break;
			}
		}
	};
	
	/* 操作间图片来源选择 */
	private OnClickListener itemsOnClick2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Camera uses code 5 and writes to img2_name.png; gallery uses code 25. Both later
			// crop into code 15.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), img2_name+".png")));
				
				startActivityForResult(openCameraIntent, 5);
				break;
			// 相册选择
			case R.id.btn_pick_photo:
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pickIntent, 25);
			default:
				break;
			}
		}
	};
	/**
	 * Writes the bitmap to /gas/<name>.png under external storage, shows it, then uploads it. Any
	 * view other than img_bottlewarehouse is treated as the operating-room image.
	 */
	public void saveBitmap(Bitmap bm, ImageView view) {
		String imgPah ="";
		if (view.getId() == R.id.img_bottlewarehouse) {
			imgPah =img1_name;	
			img_bottlewarehouse_update.setVisibility(View.VISIBLE);
			
		}else {
			imgPah =img2_name;
			img_operatingroom_update.setVisibility(View.VISIBLE);
		}
		// mkdir creates only this last folder; it relies on the storage root already existing.
		File mDirectory = new File(Environment.getExternalStorageDirectory() +  "/gas");
		if (!mDirectory.exists()) {
			mDirectory.mkdir();
		}
		File f = new File(Environment.getExternalStorageDirectory() + "/gas/" + imgPah + ".png");
		// An older file of the same name is deleted before it is written again.
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 90 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			// The view shows the bitmap only after the write succeeds. On an exception the method
			// returns with no upload, and the previous URL stays.
			view.setImageBitmap(bm);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The upload starts once the file is written. The URL field changes only when the
		// upload succeeds, so submitting earlier sends the previous URL.
		if (view.getId() == R.id.img_bottlewarehouse) {
			// img1_name is the name used for the file written above, so the uploaded file and the
			// warehouse image match.
			upImage(img1_name+".png", Utils.getByte(f.getPath()), new ImgCallback() {
			public void onSuccess(String result) {
         bottlewarehouse = result;
			}
		});
			
		}else {
			upImage(img2_name+".png", Utils.getByte(f.getPath()), new ImgCallback() {
			public void onSuccess(String result) {
         operatingroom = result;
			}
		});
			
		}
	}
	/**
	 * The point returned by MapActivity, sent in place of mapx and mapy once auto is false.
	 */
	private String x ;	
	private String y ;	
	
	  /**
	   * Made while the activity is being constructed, so messages are handled on the main thread
	   * where the toasts and field updates run.
	   */
	  Handler mHandler= new Handler(){  
		    // Overriding dispatchMessage means handleMessage is never reached for this handler.
		    public void dispatchMessage(android.os.Message msg) {  
		         switch (msg.what) {  
		               case 0:  
		            	   mToast.showToast("正在定位...");
		                break;  
		  
		              case 1: 
		                   BDLocation loc = (BDLocation) msg.obj;
			      // A fix with zero latitude or longitude is ignored and the client keeps running,
			      // so the next fix about a second later gets another try.
			      if (loc.getLatitude() != 0&&loc.getLongitude() != 0) {
			    	  // Latitude is stored in mapx and longitude in mapy, both as decimal strings.
			    	  mapx = loc.getLatitude()+"";
			    	  mapy = loc.getLongitude()+"";
				      mToast.showToast("定位成功("+ mapx+","+mapy+")");
				  // Stopping after the first good fix keeps later fixes from overwriting mapx and
				  // mapy.
				  if (mlocationClient!=null) {
					  mlocationClient.stop();  
					  mlocationClient = null;  
				      option = null;
				    }
			    }
		      Utils.getLocationStr(loc);
		                break;  
		              case 2:  
		            	    mToast.showToast("定位失败...");  
		                break;  
		              default:  
		                    break;  
		         }   
		            
		    };  
		};  
	@Override  
	   public void onReceiveLocation(BDLocation location) { 
		if (location!=null) {  
		    Message msg = mHandler.obtainMessage();  
		                  msg.obj = location;  
		                  msg.what = 1;  
		                  mHandler.sendMessage(msg);
	     }
		   
	   }
}
