/*
 * Sends form POST requests through a single static OkHttp client and hands each outcome back on
 * the main thread. getOkHttp builds the request, wraps it in a fresh per-request OkHttpUtil that
 * shares the main-thread Handler, and enqueues it. That object then posts start, success or
 * failure to the page callback and to whichever listeners were chained onto it. A reply counts as
 * success only when its decoded body is JSON with status 0; anything else becomes a failure. The
 * start notice is posted rather than run at once, so listeners chained right after getOkHttp on
 * the main thread are in place before it fires.
 */
package utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import base.BaseActivity;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Singleton wrapper around one shared OkHttp client. Each request gets its own OkHttpUtil, so the
 * listeners set on what getOkHttp returns apply to that request alone.
 */
public class OkHttpUtil {
    /**
     * ResetOption passes this value to setConnectTimeout in seconds.
     */
    private static int TIMES = 10000;   //设置超时时间。单位 秒
    private static OkHttpUtil mInstance;
    public OkStartListener okStartListener;
    public OkSuccessListener okSuccessListener;
    public OkFailureListener okFailureListener;
    /**
     * Static so the per-request instances, built by the private constructor, reuse the client made
     * when getInstance first ran the public constructor; calling the public constructor again
     * replaces it for every instance.
     */
    public static OkHttpClient mOkHttpClient;
    private Handler mDelivery;  //用于把结果放在UI线程处理

    //构造方法初始化Client和Handler
    public OkHttpUtil() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Used only for per-request objects: it keeps the caller's Handler and does not create a
     * client.
     */
    private OkHttpUtil(Handler delivery) {
        mDelivery = delivery;
    }

    //考虑并发问题使用单例模式
    public static OkHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil();
                }
            }
        }
        return mInstance;
    }

    //把键值对转换为json字符串。
    public static <T>  String mapToJson(Map<String, T> map) {
        return new Gson().toJson(map);
    }

    /**
     * 提交参数
     *
     * @param map 通过PostMap把参数放入RequestBody
     * @return
     */
    private RequestBody mapToParam(HashMap<String, String> map) {
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "json");
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        MyApplication.mLog.i("OkhttpParam", mapToJson(map));
        // The whole map travels as one form field named Biz holding its JSON, e.g. {name=Tom}
        // becomes Biz={"name":"Tom"}.
        formBody.add("Biz", mapToJson(map));
        return formBody.build();
    }


    /**
     * 以POST方式提交键值对
     * @param url      地址
     * @param code     请求码
     * @param context  发起请求的页面，同时作为回调
     */
    public OkHttpUtil getOkHttp(String url, int code, HashMap<String, String> map, BaseActivity context) {
        Request.Builder mBuilder = new Request.Builder();
        // The request tag is the page's local class name; the page itself then serves as the
        // callback for all three outcomes.
        Request request = mBuilder.url(url).post(mapToParam(map)).tag(context.getLocalClassName()).build();
        // Listeners are set on this new object, not on the singleton, so one request's listeners
        // never fire for another.
        OkHttpUtil call = new OkHttpUtil(mDelivery);
        call.deliveryResult(context, code, request);
        return call;
    }
    /**
     * 设置开始监听
     * @param OkStart
     * @return
     */
    public OkHttpUtil setOnStartListener(OkStartListener OkStart) {
        this.okStartListener = OkStart;
        return this;
    }

    /**
     * 设置成功监听
     * @param okSuccess
     * @return
     */
    public OkHttpUtil setOnSuccessListener(OkSuccessListener okSuccess) {
        this.okSuccessListener = okSuccess;
        return this;
    }

    /**
     * 设置失败监听
     * @param okFailure
     * @return
     */
    public OkHttpUtil setOnFailureListener(OkFailureListener okFailure) {
        this.okFailureListener = okFailure;
        return this;
    }

    /**
     * 处理okHttp请求网络返回的结果
     *
     * @param callback 回调
     * @param request  请求
     */
    private void deliveryResult(final OkHttpCallback callback, final int code, Request request) {
        // Posted before enqueueing, so onStart sits in the Handler queue ahead of any result post
        // from the network thread.
        SendStart(code, callback);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("failure", "" + e);
                SendFailure(code, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read whatever the HTTP status; only its content decides success
                    // or failure later, in SendSuccess.
                    final String string = response.body().string();
                    SendSuccess(code, string, callback);
                    MyApplication.mLog.i("onResponse", string);
                    // Runs only after a readable body was delivered.
                    ResetOption();
                } catch (IOException e) {
                    e.printStackTrace();
                    SendFailure(code, callback);
                }
            }
        });
    }

    /**
     * 重置okHttp设置
     */
    public void ResetOption() {
        // Compares the client's current value against TIMES and rewrites it only when they differ.
        if (mOkHttpClient.getConnectTimeout() != TIMES)
            mOkHttpClient.setConnectTimeout(TIMES, TimeUnit.SECONDS);
    }

    public void SendStart(final int code, final OkHttpCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (null != okStartListener) okStartListener.onStart(code);
                callback.onStart(code);
            }
        });
    }

    public void SendSuccess(final int code, final String result, final OkHttpCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // With no success listener set, the response is dropped and the page callback
                // hears nothing.
                if (null != okSuccessListener) {
                    try {
                        // The body goes through Utils.decode before parsing; the listener gets the
                        // parsed object, while the callback gets the raw, undecoded string.
                        final org.json.JSONObject mjson = new org.json.JSONObject(Utils.decode(result));
                        if (mjson.getInt("status") == 0) {
                            okSuccessListener.onSuccess(mjson, code);
                            callback.onSuccess(result, code);
                        } else {
                            // A non-zero status is passed to Utils.check with the parsed reply,
                            // and then the page is told of failure.
                            Utils.check(mjson);
                            callback.onFailure(code);
                        }
                    } catch (Exception e) {
                        callback.onFailure(code);
                        MyApplication.mToast.showToast("数据异常");
                        MyApplication.mLog.i("onSuccess", e.toString());
                    }
                }
            }
        });
    }

    public void SendFailure(final int code, final OkHttpCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // This toast shows for every network or read failure, before the listener and
                // callback run.
                MyApplication.mToast.showToast("网络忙，请稍后再试");
                if (null != okFailureListener) okFailureListener.onFailure(code);
                callback.onFailure(code);
            }
        });
    }

    /**
     * 开始执行接口结果的监听
     */
    public interface OkStartListener {
        void onStart(int code);
    }
    /**
     * 成功时接口结果的监听
     */
    public interface OkSuccessListener {
        void onSuccess(JSONObject result, int code);
    }
    /**
     * 失败时的监听
     */
    public interface OkFailureListener {
        void onFailure(int code);
    }

    /**
     * Implemented by the BaseActivity given to getOkHttp; every method receives the request code
     * passed there.
     */
    public interface OkHttpCallback {
        void onStart(int code);

        void onSuccess(String result, int code);

        void onFailure(int code);
    }

}
