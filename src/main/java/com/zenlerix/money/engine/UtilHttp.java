/*
 * Synchronous HTTP layer for the server API, built on the shared OkHttp client in MyApplication.
 * Each post method serializes a ParamBase subclass to JSON with fastjson, computes an MD5 digest
 * of that JSON plus ParamBase.VALIDATION, and sends both as form fields. The reply comes back as
 * the raw body, a JSONObject or an instance of a given class. getParamBase assembles the device
 * fields that the Param classes copy, and the two loadDataFromSever methods wrap the posts for
 * IBean callers, turning any exception into null. Each request method blocks the calling thread
 * until the response arrives.
 */
package com.zenlerix.money.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.facebook.AccessToken;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.bean.IBean;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.TaskHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UtilHttp {
    // 0 成功
    public static final int CODE_RESPONSE_SUCCESS = 0;
    // The server's address: the JVM system property money.server, read once when this class loads
    public static final String UrlTest = System.getProperty("money.server", "http://api.example/api.php");

    private static final String TAG = "com.zenlerix.money.debug";

    /**
     * Issues a blocking GET; a non-2xx response closes its body and throws IOException, so a
     * caller only receives a body string from a successful response.
     */
    public static String processSynicGet(HttpUrl httpUrl) throws IOException {
        Request request = new Request.Builder()
                .url(httpUrl)
                .build();
        Response response = MyApplication.httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.body().close();
            throw new IOException("error response " + response);
        }
    }

    /**
     * Typed variant that parses a successful body into clazz. An empty url or a null argument
     * throws NullPointerException before anything is sent, and a null md5 leaves the v field out
     * rather than sending it.
     */
    private static <T> T processSynicPost(String url, ParamBase paramBase, Class<T> clazz) throws Exception {
        if (StringUtil.isEmpty(url) || paramBase == null || clazz == null) {
            throw new NullPointerException();
        }

        // The same JSON text is hashed and posted under data, so the digest always matches the
        // text that is sent.
        String p = UtilJson.toJson(paramBase);
        StringBuilder stringBuilder = new StringBuilder(p);
        stringBuilder.append(ParamBase.VALIDATION);
        String md5 = StringUtil.md5(stringBuilder.toString());

        // The form holds at most two fields, data and v; HashMap gives no fixed order, so they may
        // be sent in either order.
        Map<String, String> map = new HashMap<>();
        map.put(ParamBase.KEY_DATA, p);
        if (md5 != null) {
            map.put(ParamBase.KEY_VALIDATION, md5.toLowerCase());
        }
        Set<Map.Entry<String, String>> entries = map.entrySet();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        for (Map.Entry<String, String> e : entries) {
            builder.add(e.getKey(), e.getValue());
        }

        Request request = new Request.Builder()
                .url(url)
                .method("POST", builder.build())
                .build();

        Response response = MyApplication.httpClient.newCall(request).execute();

        // Console dump of every request and its response status, separate from the Logcat lines
        // below.
        System.out.println("***********************************************************************");
        System.out.println("input = " + p);
        System.out.println("md5 = " + md5.toLowerCase());
        System.out.println("response = " + response);
        System.out.println("***********************************************************************");
        // Only a 2xx body is logged and parsed; on failure the body is closed and the whole
        // Response goes into the IOException message.
        if (response.isSuccessful()) {
            String temp = response.body().string();

            Log.i(TAG, "==============================================================");
            Log.i(TAG, "paramBase:" + paramBase);
            Log.i(TAG, "input = " + p);
            if (!StringUtil.isEmpty(md5))
                Log.i(TAG, "MD5 input = " + md5.toLowerCase());
            Log.i(TAG, "response = " + temp);
            Log.i(TAG, "==============================================================");

            // fastjson maps matching JSON keys onto the properties of clazz; a body it cannot
            // parse surfaces as an exception to the caller.
            return UtilJson.json2Clazz(temp, clazz);
        } else {
            response.body().close();
            throw new IOException("unexpected exception code :" + response);
        }
    }

    /**
     * 返回解析后的JsonObject
     *
     * @param url
     * @param paramBase
     * @return
     * @throws Exception
     */
    public static JSONObject processSynicPost(
            String url, ParamBase paramBase) throws Exception {
        // Sends the same signed form as the typed variant, but reads and logs the body before
        // checking the status, so error replies appear in Logcat too; a 2xx body is returned as a
        // fastjson JSONObject, and a null md5 adds v with a null value.
        if (StringUtil.isEmpty(url) || paramBase == null) {
            throw new NullPointerException();
        }
        String p = UtilJson.toJson(paramBase);
        StringBuilder stringBuilder = new StringBuilder(p);
        stringBuilder.append(ParamBase.VALIDATION);
        String md5 = StringUtil.md5(stringBuilder.toString());
        Map<String, String> map = new HashMap<>();
        map.put(ParamBase.KEY_DATA, p);
        if(md5 != null)
        map.put(ParamBase.KEY_VALIDATION, md5.toLowerCase());
        else
        map.put(ParamBase.KEY_VALIDATION, null);
        Set<Map.Entry<String, String>> entries = map.entrySet();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        for (Map.Entry<String, String> e : entries) {
            builder.add(e.getKey(), e.getValue());
        }

        Request request = new Request.Builder()
                .url(url)
                .method("POST", builder.build())
                .build();

        Response response = MyApplication.httpClient.newCall(request).execute();
        String temp = response.body().string();


        Log.i(TAG, "==============================================================");
        Log.i(TAG, "paramBase:" + paramBase);
        Log.i(TAG, "input = " + p);
        if (!StringUtil.isEmpty(md5))
            Log.i(TAG, "MD5 input = " + md5.toLowerCase());
        Log.i(TAG, "response = " + temp);
        Log.i(TAG, "==============================================================");

        if (response.isSuccessful()) {
            return UtilJson.json2JsonObject(temp);
        } else {
            throw new IOException("unexpected exception code :" + response);
        }
    }


    /**
     * Same signed form post, returning the raw body of a 2xx response without logging; a non-2xx
     * response closes the body and throws IOException.
     */
    public static String processSynicPost4Json(String url, ParamBase paramBase) throws Exception {
        if (StringUtil.isEmpty(url) || paramBase == null) {
            throw new NullPointerException();
        }
        String p = UtilJson.toJson(paramBase);
        StringBuilder stringBuilder = new StringBuilder(p);
        stringBuilder.append(ParamBase.VALIDATION);
        String md5 = StringUtil.md5(stringBuilder.toString());
        Map<String, String> map = new HashMap<>();
        map.put(ParamBase.KEY_DATA, p);
        if(md5 != null)
            map.put(ParamBase.KEY_VALIDATION, md5.toLowerCase());
        else
            map.put(ParamBase.KEY_VALIDATION, null);
        Set<Map.Entry<String, String>> entries = map.entrySet();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        for (Map.Entry<String, String> e : entries) {
            builder.add(e.getKey(), e.getValue());
        }

        Request request = new Request.Builder()
                .url(url)
                .method("POST", builder.build())
                .build();

        Response response = MyApplication.httpClient.newCall(request).execute();

        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.body().close();
            throw new IOException("unexpected exception code :" + response);
        }
    }

    /**
     * Raw-string post used by loadDataFromSeverAsJsonString; it has no argument checks, so a null
     * paramBase is handed to fastjson instead of being rejected.
     */
    private static String processSynicPost4JsonString(String url, ParamBase paramBase) throws Exception {
        String p = UtilJson.toJson(paramBase);
        StringBuilder stringBuilder = new StringBuilder(p);
        stringBuilder.append(ParamBase.VALIDATION);
        String md5 = StringUtil.md5(stringBuilder.toString());
        Map<String, String> map = new HashMap<>();
        map.put(ParamBase.KEY_DATA, p);
        if(md5 != null)
            map.put(ParamBase.KEY_VALIDATION, md5.toLowerCase());
        else
            map.put(ParamBase.KEY_VALIDATION, null);
        Set<Map.Entry<String, String>> entries = map.entrySet();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        for (Map.Entry<String, String> e : entries) {
            builder.add(e.getKey(), e.getValue());
        }

        // Adds two Cache-Control headers, max-stale=3600 (60*60 seconds, one hour) and
        // max-age=9600 (60*160 seconds, 160 minutes); addHeader keeps both rather than replacing
        // the first.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cache-Control", "max-stale=" + 60 * 60)
                .addHeader("Cache-Control", "max-age=" + 60 * 160)
                .method("POST", builder.build())
                .build();


        Response response = MyApplication.httpClient.newCall(request).execute();

        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.body().close();
            throw new IOException("unexpected exception code :" + response);
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Builds the shared device payload from the context: Android ID, channel and version code from
     * TaskHelper, plus package name, OS release and SDK level. facebook_id is the current Facebook
     * token's user ID, or "0" when no token is current.
     */
    public static ParamBase getParamBase(Context context) {

        String andoroidId = TaskHelper.getAndroidId(context);
        String ch = TaskHelper.getChannel(context);
        String pkgName = context.getPackageName();
        int ver = TaskHelper.getVersionCode(context);
        String osVer = android.os.Build.VERSION.RELEASE;
        int apiLevel = Build.VERSION.SDK_INT;
        AccessToken access=AccessToken.getCurrentAccessToken();
        String facebook_id= access==null?"0":access.getUserId();

        return new ParamBase(ch, pkgName, ver, osVer, apiLevel, andoroidId,facebook_id);
    }


    /**
     * Posts bean.getParam() to UrlTest and parses the reply into a new instance of the bean's
     * runtime class, so the caller gets back an object of the same type as bean. Any failure,
     * including a non-2xx status or a null bean, prints the stack trace and returns null.
     */
    public static Object loadDataFromSeverAsBean(IBean bean) {

        try {

            return processSynicPost(UrlTest, bean.getParam(), bean.getClass());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得JsonStr数据
     *
     * @param bean
     * @return
     */
    public static String loadDataFromSeverAsJsonString(IBean bean) {

        // Returns the raw body from the post that carries the cache headers, or null after
        // printing the stack trace of any exception.
        try {
            ParamBase param = bean.getParam();
            return processSynicPost4JsonString(UrlTest, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
