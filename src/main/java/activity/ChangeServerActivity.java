/*
 * Runs a form for entering a site's details, the device's coordinates and two photos, then checks
 * every field and posts them to the server. The flow is onCreate, then setListener, then initData,
 * which reads the TaskPerson extra, adjusts the labels, starts the Baidu location client, builds
 * the image file names and ends in setView. Location fixes reach mHandler, which fills mapx and
 * mapy and stops the client after the first fix with non-zero coordinates. Tapping an image opens
 * a popup for the camera or the gallery. The chosen picture is cropped, saved under /gas and
 * uploaded, and the returned URL lands in bottlewarehouse or operatingroom. check requires the
 * coordinates and both URLs before it sends the form.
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
 * Acts as the click listener for the image views and buttons, and as the location listener that
 * the Baidu client calls back.
 */
public class ChangeServerActivity extends BaseActivity implements OnClickListener, BDLocationListener {
    @ViewInject(R.id.rootView)
    public LinearLayout rootView;
    @ViewInject(R.id.ll_setpersons)
    public LinearLayout ll_setpersons;
    @ViewInject(R.id.ll_setcars)
    public LinearLayout ll_setcars;
    /**
     * 输入框
     */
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
    @ViewInject(R.id.et_timestart)
    public EditText et_usablebegin;
    @ViewInject(R.id.et_timeend)
    public EditText et_usableend;
    @ViewInject(R.id.et_tel1)
    public EditText et_tel1;
    @ViewInject(R.id.et_tel2)
    public EditText et_tel2;
    @ViewInject(R.id.et_people)
    public EditText et_people;
    @ViewInject(R.id.et_setpersons)
    public EditText et_setpersons;
    @ViewInject(R.id.et_setcars)
    public EditText et_setcars;
    @ViewInject(R.id.et_issuing)
    public EditText et_issuing;
    @ViewInject(R.id.et_issuingdate)
    public EditText et_issuingdate;
    @ViewInject(R.id.et_remark)
    public EditText et_remark;
    /**
     * 图片
     */
    @ViewInject(R.id.tv_operatingroom)
    public TextView tv_operatingroom;
    @ViewInject(R.id.tv_bottlewarehouse)
    public TextView tv_bottlewarehouse;
    @ViewInject(R.id.img_operatingroom)
    public ImageView img_operatingroom;
    @ViewInject(R.id.img_bottlewarehouse)
    public ImageView img_bottlewarehouse;
    @ViewInject(R.id.img_operatingroom_update)
    public Button img_operatingroom_update;
    @ViewInject(R.id.img_bottlewarehouse_update)
    public Button img_bottlewarehouse_update;

    /**
     * 完成
     */
    @ViewInject(R.id.btn_ok)
    public Button btn_ok;
    /**
     * Comes from the "TaskPerson" intent extra. Its id is the site type code, and it decides which
     * labels and rows initData changes.
     */
    private TaskPerson mTaskPerson;
    private LocationClientOption mLocationOption;
    private LocationClient mlocationClient;
    private SelectPicPopupWindow menuWindow;
    private GetDropDownList mGetDropDownList;

    /**
     * Hold the image URLs returned by upImage. Each stays null until its upload succeeds, and
     * check refuses to submit while either is empty.
     */
    public String bottlewarehouse, operatingroom;
    /**
     * check fills most of these from the inputs just before posting. mapx and mapy are set only by
     * mHandler when a location fix arrives, and sitearea is also set by the area dropdown.
     */
    public String sitecode, sitename, remark, sitecompany, leadcode, sitetypecode, sitearea, siteaddress, usablebegin, usableend, mapx, mapy, tel1, tel2, setpersons, setcars, issuing, issuingdate; // 字段

    public Bitmap photo;
    /**
     * Base file name for the first image, used for the camera output file, the saved copy and the
     * upload name. img2_name does the same for the second image, and initData sets both.
     */
    public String img1_name;
    public String img2_name;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Placeholder that initData replaces with today's date, in the same pattern getTime parses,
     * before setView writes it into both date fields.
     */
    private String initEndDateTime = "2013年03月02日 ";
    /**
     * Options for the area dropdown, copied from a string array resource in initData.
     */
    private List<String> nameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_server);
        ViewUtils.inject(this);
        // initData later replaces this title with "添加" plus the site type name.
        setTitleText("修改站点");
        getTitleLeft().setVisibility(View.GONE);
        // Listeners are attached before initData, so the views are wired before any data is loaded
        // into them.
        setListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Tapping an image opens the source popup. Tapping the matching "update" button shows the
        // uploaded image from its URL, and only after the upload has returned one.
        switch (v.getId()) {
            case R.id.img_bottlewarehouse:
                // img1_name is set in initData, so the popup can open only once initData has run.
                if (!TextUtils.isEmpty(img1_name)) {
                    // 弹出选择图片窗口
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                        menuWindow = null;
                    }
                    menuWindow = new SelectPicPopupWindow(context, itemsOnClick1);
                    menuWindow.showAtLocation(context.findViewById(R.id.rootView),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.img_operatingroom:
                if (!TextUtils.isEmpty(img2_name)) {
                    // 弹出选择图片窗口
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                        menuWindow = null;
                    }
                    menuWindow = new SelectPicPopupWindow(context, itemsOnClick2);
                    menuWindow.showAtLocation(context.findViewById(R.id.rootView),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.img_bottlewarehouse_update:
                if (!TextUtils.isEmpty(bottlewarehouse)) {
                    startActivity(new Intent(context, ImageShower.class).putExtra("img", bottlewarehouse));
                }
                break;
            case R.id.img_operatingroom_update:
                if (!TextUtils.isEmpty(operatingroom)) {
                    startActivity(new Intent(context, ImageShower.class).putExtra("img", operatingroom));
                }
                break;
            case R.id.btn_ok:
                finish();
                break;
        }
    }

    @Override
    public void setView() {

        // Both date fields start at today's date, so getTime can parse them unchanged.
        et_usablebegin.setText(initEndDateTime);
        et_usableend.setText(initEndDateTime);

        mSpinerPopWindow = new SpinerPopWindow(this);
        // The site type comes from the TaskPerson passed in rather than from user input.
        // sitetypecode is set from its id here, and check sends the same id again.
        et_type.setText(mTaskPerson.check_name);
        sitetypecode = mTaskPerson.id;

        et_sitearea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The list is reloaded each time the field is tapped, and a new selection listener
                // replaces the old one.
                mSpinerPopWindow.refreshData(nameList, 0);
                mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    public void onItemClick(int pos) {
                        // pos indexes nameList, the same list passed to refreshData, so the field
                        // shows exactly the chosen option.
                        sitearea = nameList.get(pos);
                        et_sitearea.setText(sitearea);
                    }
                });
                // Matching the popup width to the tapped field lines the dropdown up under it.
                mSpinerPopWindow.setWidth(v.getWidth());
                mSpinerPopWindow.showAsDropDown(v);
            }
        });
    }

    @Override
    public void setListener() {

        // The confirm button runs check, which posts only when every required field passes.
        btn_ok.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                check();
            }
        });

        et_type.setOnClickListener(this);

        img_bottlewarehouse.setOnClickListener(this);
        img_operatingroom.setOnClickListener(this);
        img_bottlewarehouse_update.setOnClickListener(this);
        img_operatingroom_update.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Copies the resource array into nameList. The list is filled once per initData call and
        // never cleared.
        String[] names = getResources().getStringArray(R.array.hero_name);
        for (int i = 0; i < names.length; i++) {
            nameList.add(names[i]);
        }
        // Uses the same pattern as getTime, so the default dates parse back without error.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        initEndDateTime = formatter.format(curDate);
        // The activity depends on this extra. A missing extra leaves mTaskPerson null and the next
        // line throws, and an id that is not an integer throws NumberFormatException.
        mTaskPerson = (TaskPerson) super.getIntent().getSerializableExtra("TaskPerson");
        // Type 10 relabels the two image captions. Type 12 hides the staff and vehicle count rows,
        // and check skips those two fields for the same id.
        switch (Integer.valueOf(mTaskPerson.id)) {
            case 10:
                tv_operatingroom.setText("许可证");
                tv_bottlewarehouse.setText("站点");
                break;
            case 12:
                ll_setpersons.setVisibility(View.GONE);
                ll_setcars.setVisibility(View.GONE);
                break;
        }
        setTitleText("添加" + mTaskPerson.check_name);
        // Location starts here, so a fix can arrive while the user fills in the form. check
        // refuses to submit until one has.
        activate();

        // With user id "7" and a current time of 123 ms, this gives "7_a123", and img2_name gives
        // "7_b123". The time part keeps later sessions from reusing a file name.
        img1_name = context.GetUser().getId() + "_a" + System.currentTimeMillis();
        img2_name = context.GetUser().getId() + "_b" + System.currentTimeMillis();
        setView();
    }

    /**
     * Trimming means a field holding only spaces counts as empty in check.
     */
    public String getTextStrig(EditText v) {
        return v.getText().toString().trim();
    }


    /**
     * Tests the fields in a fixed order and stops at the first failure with a toast, so only one
     * problem is shown at a time. The request is sent only when every test passes.
     */
    public void check() {
        HashMap<String, String> map = new HashMap<String, String>();
        sitecode = getTextStrig(et_sitecode);
        if (TextUtils.isEmpty(sitecode)) {
            mToast.showToast("站点编号不能为空");
        } else {
            sitecompany = getTextStrig(et_sitecompany);
            if (TextUtils.isEmpty(sitecompany)) {
                mToast.showToast("所屬公司不能为空");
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
                        } else {
                            // mapx and mapy have no input field. They stay empty until mHandler
                            // receives a fix with non-zero latitude and longitude, and until then
                            // submission stops here.
                            if (TextUtils.isEmpty(mapx)) {
                                mToast.showToast("站点X坐标不能为空");
                            } else {
                                if (TextUtils.isEmpty(mapy)) {
                                    mToast.showToast("站点y坐标不能为空");
                                } else {

                                    // Both image URLs arrive asynchronously from upImage, so a
                                    // photo can already show in its ImageView while submission
                                    // still stops here because the upload has not returned.
                                    if (TextUtils.isEmpty(operatingroom)) {
                                        mToast.showToast(tv_operatingroom.getText().toString() + "图片不能为空");
                                    } else {
                                        if (TextUtils.isEmpty(bottlewarehouse)) {
                                            mToast.showToast(tv_bottlewarehouse.getText().toString() + "图不能为空");
                                        } else {
                                            usablebegin = getTextStrig(et_usablebegin);
                                            if (TextUtils.isEmpty(usablebegin)) {
                                                mToast.showToast("有效期（开始）不能为空");
                                            } else {
                                                // getTime shows its own format toast and returns
                                                // null, so the method only needs to return here.
                                                usablebegin = getTime(usablebegin);
                                                if (usablebegin == null) return;
                                                usableend = getTextStrig(et_usableend);
                                                if (TextUtils.isEmpty(usableend)) {
                                                    mToast.showToast("有效期（结束）不能为空");
                                                } else {
                                                    usableend = getTime(usableend);
                                                    if (usableend == null) return;
                                                    // The two phone numbers are optional and are sent
                                                    // even when empty.
                                                    tel1 = getTextStrig(et_tel1);
                                                    tel2 = getTextStrig(et_tel2);
                                                    leadcode = getTextStrig(et_people);
                                                    if (TextUtils.isEmpty(leadcode)) {
                                                        mToast.showToast("负责人不能为空");
                                                    } else {
                                                        if (TextUtils.isEmpty(sitetypecode)) {
                                                            mToast.showToast("站点类别不能为空");
                                                        } else {
                                                            // For type "12" the count fields are hidden and not
                                                            // read, so setpersons and setcars keep their earlier
                                                            // values, null on the first pass, and go into the
                                                            // map that way.
                                                            if (!mTaskPerson.id.equals("12")) {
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
                                                                        // the validity dates and is sent as "/Date(ms)/".
                                                                        issuingdate = getTime(issuingdate);
                                                                        if (issuingdate == null) return;
                                                                        remark = getTextStrig(et_remark);
                                                                        // These keys are the parameter names sent with
                                                                        // HttpName.AddSiteInfo to Host.AddSiteInfo.
                                                                        map.put("sitecode", sitecode);
                                                                        map.put("sitename", sitename);
                                                                        map.put("sitecompany", sitecompany);
                                                                        map.put("leadcode", leadcode);
                                                                        map.put("sitetypecode", sitetypecode);
                                                                        map.put("sitearea", sitearea);
                                                                        map.put("siteaddress", siteaddress);
                                                                        map.put("usablebegin", usablebegin);
                                                                        map.put("usableend", usableend);
                                                                        map.put("mapx", mapx);
                                                                        map.put("mapy", mapy);
                                                                        map.put("tel1", tel1);
                                                                        map.put("tel2", tel2);
                                                                        map.put("issuing", issuing);
                                                                        map.put("issuingdate", issuingdate);
                                                                        map.put("setpersons", setpersons);
                                                                        map.put("setcars", setcars);
                                                                        map.put("bottlewarehouse", bottlewarehouse);
                                                                        map.put("operatingroom", operatingroom);
                                                                        // This replaces the earlier "sitetypecode" entry.
                                                                        // Both values come from mTaskPerson.id, because
                                                                        // setView copies that id into sitetypecode.
                                                                        map.put("sitetypecode", mTaskPerson.id);
                                                                        map.put("remark", remark);
                                                                        // Sends the filled map. The activity closes only in
                                                                        // the success listener.
                                                                        getAddSiteInfo(map);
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
                }
            }
        }
    }

    /**
     * Turns "yyyy年MM月dd日" into "/Date(ms)/" using local midnight. At UTC+8 the number is 8 ×
     * 3,600,000 = 28,800,000 ms below the UTC midnight of the same day. If parsing fails, a toast
     * says so and null is returned.
     */
    public String getTime(String strtime) {
        Date date = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // SimpleDateFormat is lenient by default, so a month of 13 rolls into January of the
            // next year instead of failing. Only text that does not match the pattern from its
            // start reaches the catch.
            date = sdf.parse(strtime);
        } catch (Exception e) {
            System.out.println(e);
            mToast.showToast("日期格式应如2020年01月01日");
            return null;
        }
        // Milliseconds since the epoch for midnight of the parsed day in the device's time zone.
        long times = date.getTime();
        System.out.println(times);
        return "/Date(" + times + ")/";
    }

    /**
     * 添加
     *
     * @param map
     */
    private void getAddSiteInfo(HashMap<String, String> map) {
        // Only a success listener is attached here. On success the user sees a toast and the
        // activity finishes.
        OkHttp().getOkHttp(Host.AddSiteInfo, HttpName.AddSiteInfo, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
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
     * 图片处理
     **************************************************************************/
    public interface ImgCallback {
        void onSuccess(String result);
    }

    /**
     * Sends the file name and the file content returned by Utils.getByte as the "imageName" and
     * "stream" parameters. It maps the JSON reply to UpImage and passes its imageurl to the
     * callback.
     */
    private void upImage(String name, String in, final ImgCallback back) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imageName", name);
        map.put("stream", in);
        OkHttp().getOkHttp(Host.UpImage, HttpName.UpImage, map, this).setOnSuccessListener(new OkHttpUtil.OkSuccessListener() {
            @Override
            public void onSuccess(JSONObject json, int code) {
                UpImage mUpImage = Utils.getSerializableObject(json, UpImage.class);
                back.onSuccess(mUpImage.imageurl);
            }
        });
    }

    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick1 = new OnClickListener() {
        // Handles the popup for the bottle-warehouse image. The camera writes to img1_name.png in
        // the external storage root and returns with request code 4, and the gallery returns with
        // 24. onActivityResult sends both to crop code 14.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 拍照
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera saves the full image to this file instead of returning it, so
                    // onActivityResult case 4 rebuilds the same path to crop it.
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), img1_name + ".png")));
                    startActivityForResult(openCameraIntent, 4);
                    break;
                case R.id.btn_pick_photo:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            null);
                    pickIntent
                            .setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                    startActivityForResult(pickIntent, 24);
                    break;
                default:
                    break;
            }
        }
    };

    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick2 = new OnClickListener() {
        // Same flow as itemsOnClick1 for the operating-room image, using img2_name and request
        // codes 5 and 25, which lead to crop code 15.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 拍照
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), img2_name + ".png")));
                    startActivityForResult(openCameraIntent, 5);
                    break;
                case R.id.btn_pick_photo:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            null);
                    pickIntent
                            .setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                    startActivityForResult(pickIntent, 25);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The null check keeps a second call from creating another client. mHandler also sets the
     * client to null after a good fix, so a later call would start a new one.
     */
    public void activate() {
        if (mlocationClient == null) {
            mlocationClient = new LocationClient(this);
            mlocationClient.registerLocationListener(this);
            initOption();
            mlocationClient.start();// 开始定位
        }
    }

    /**
     * Options must be set before start, and activate calls this before mlocationClient.start.
     */
    private void initOption() {
        LocationClientOption option = new LocationClientOption();
        // 可选，设置定位模式，默认高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        // With a 1000 ms span the client keeps reporting about once a second until mHandler stops
        // it.
        option.setScanSpan(1000);// 可选，设置发起定位请求的间隔，int类型，单位ms

        // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        option.setOpenGps(true);// 可选，默认false,设置是否使用gps

        option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”

        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死

        mlocationClient.setLocOption(option);

    }

    /**
     * Unregisters and stops the client only if it is still running. After a successful fix
     * mHandler has already stopped it and set it to null, so this block is skipped.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.unRegisterLocationListener(this);// 注销掉监听
            mlocationClient.stop();// 停止定位服务
            mlocationClient = null;
            mLocationOption = null;// 释放参考
        }
        super.onDestroy();
    }

    private String str;
    /**
     * onReceiveLocation posts fixes here, so mapx, mapy and the toasts are updated on the looper
     * this handler was built on, the activity's main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mToast.showToast("正在定位...");
                    break;
                case 1:
                    // Case 1 is the message onReceiveLocation sends, with the BDLocation in obj.
                    BDLocation loc = (BDLocation) msg.obj;
                    // A fix with a zero latitude or longitude is not used, and the client keeps
                    // running until a usable one arrives.
                    if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                        // mapx holds the latitude and mapy the longitude, and both are sent in
                        // that form.
                        mapx = loc.getLatitude() + "";
                        mapy = loc.getLongitude() + "";
                        mToast.showToast("定位成功(" + mapx + "," + mapy + ")");
                        // Stopping after the first usable fix keeps the coordinates from changing
                        // while the user edits the form.
                        if (mlocationClient != null) {
                            mlocationClient.stop();//停止定位服务
                            mlocationClient = null;
                            mLocationOption = null;//释放参考
                        }
                    }
                    Utils.getLocationStr(loc);
                    break;
                case 2:
                    mToast.showToast("定位失败...");
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 4 and 5 are camera results, 24 and 25 gallery picks, and 14 and 15 crop results.
        // Codes 4 and 24 lead to the bottle-warehouse image, and 5 and 25 to the operating-room
        // image.
        switch (requestCode) {
            case 4:
                // Cases 4 and 5 crop the file at the camera output path once the camera returns
                // RESULT_OK.
                if (resultCode != RESULT_OK) break;
                File temp1 = new File(Environment.getExternalStorageDirectory() + "/" + img1_name + ".png");
                startPhotoZoom(Uri.fromFile(temp1), 14);
                break;
            case 5:
                if (resultCode != RESULT_OK) break;
                File temp2 = new File(Environment.getExternalStorageDirectory() + "/" + img2_name + ".png");
                startPhotoZoom(Uri.fromFile(temp2), 15);
                break;
            case 14:
                // The crop result is shown and saved only when it comes back with an Intent.
                if (data != null)
                    setPicToView(data, img_bottlewarehouse);
                break;
            case 15:
                if (data != null)
                    setPicToView(data, img_operatingroom);
                break;
            case 24:
                // A gallery pick gives a content URI in data, which goes straight to cropping.
                // There is no file path here, unlike the camera cases.
                if (data != null)
                    startPhotoZoom(data.getData(), 14);
                break;
            case 25:
                if (data != null)
                    startPhotoZoom(data.getData(), 15);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri, int i) {
        // Starts the system crop activity. The crop result comes back to onActivityResult under
        // the request code i passed in.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // A 3:2 aspect matches the 240 by 160 output, since 240 / 160 = 1.5.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 160);
        // With return-data set, the cropped bitmap comes back in the result extras under "data",
        // which is where setPicToView reads it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, i);
    }

    /**
     * Takes the cropped bitmap from the result extras and hands it to saveBitmap with the view it
     * belongs to. Without extras nothing happens.
     */
    private void setPicToView(Intent picdata, ImageView img) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
            saveBitmap(photo, img);
        }
    }

    public void saveBitmap(Bitmap bm, ImageView view) {
        String Path;
        // The target view decides both the file name and which "update" button becomes visible.
        if (view.getId() == R.id.img_bottlewarehouse) {
            Path = img1_name;
            img_bottlewarehouse_update.setVisibility(View.VISIBLE);
        } else {
            Path = img2_name;
            img_operatingroom_update.setVisibility(View.VISIBLE);
        }
        // mkdir creates only this one level, directly under the external storage root.
        File mDirectory = new File(Environment.getExternalStorageDirectory() + "/gas");
        if (!mDirectory.exists()) {
            mDirectory.mkdir();
        }
        File f = new File(Environment.getExternalStorageDirectory() + "/gas/" + Path + ".png");
        // Any earlier copy with the same name is deleted first, so a retake replaces the old file.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value 90 here.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // The bitmap is shown only after it has been written to the file.
            view.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If writing fails, the method returns before the upload, so the URL field keeps its
            // earlier value.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Uploads the saved file. Its URL arrives later through the callback, which is why check
        // can still find the field empty right after the photo appears.
        if (view.getId() == R.id.img_bottlewarehouse) {
            upImage(img1_name + ".png", Utils.getByte(f.getPath()), new ImgCallback() {
                @Override
                public void onSuccess(String result) {
                    bottlewarehouse = result;
                }
            });
        } else {
            upImage(img2_name + ".png", Utils.getByte(f.getPath()), new ImgCallback() {
                @Override
                public void onSuccess(String result) {
                    operatingroom = result;
                }
            });
        }

    }

    /**
     * Forwards each non-null fix to mHandler as message 1 instead of handling it here.
     */
    @Override
    public void onReceiveLocation(BDLocation mLocation) {
        if (mLocation != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = mLocation;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }
}
