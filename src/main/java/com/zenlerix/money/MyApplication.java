/*
 * Holds app-wide state and a three-tier data cache that screens read by string key. getCachedData
 * tries an in-memory map, then JSON stored in the default preferences, then rebuilds the value or
 * fetches it from the server through UtilHttp. Each key has a dirty flag in PrefFlags.flags: a
 * false flag lets the cached tiers answer, while true or missing forces a reload. Every reload is
 * written back to both tiers and clears the flag. The flags are restored from a separate
 * preferences file at startup, and written back to it by persistFlags. onCreate also sets up the
 * shared HTTP client, the image loader, analytics and the Facebook SDK.
 */
package com.zenlerix.money;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.zenlerix.money.bean.BeanDetail;
import com.zenlerix.money.bean.BeanFacebookInteraction;
import com.zenlerix.money.bean.BeanFacebookPermission;
import com.zenlerix.money.bean.BeanFriends;
import com.zenlerix.money.bean.BeanModuleItem;
import com.zenlerix.money.bean.BeanSuperTask;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.TaskDao;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamDetails;
import com.zenlerix.money.engine.ParamFacebookAcount;
import com.zenlerix.money.engine.ParamFacebookInteraction;
import com.zenlerix.money.engine.ParamFacebookPermission;
import com.zenlerix.money.engine.ParamFriends;
import com.zenlerix.money.engine.ParamModuleItem;
import com.zenlerix.money.engine.ParamNotification;
import com.zenlerix.money.engine.ParamSuperTaskList;
import com.zenlerix.money.engine.ParamTaskList;
import com.zenlerix.money.engine.ParamUser;
import com.zenlerix.money.engine.UtilHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Static fields are shared by every caller, so onCreate must run before any cache or network
 * helper is used.
 */
public class MyApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static Context appContext;
    /**
     * Created in onCreate; null until then.
     */
    public static TaskDao dataManager;
    /**
     * Default preferences; each cached value is stored here as a JSON string under its own key,
     * and the notification switch lives here too.
     */
    public static SharedPreferences preferences;
    public static OkHttpClient httpClient;
    public static final String logTag = "com.zenlerix.money";
    /**
     * Separate preferences file holding only the dirty flags, keyed like the data.
     */
    private static SharedPreferences cachePreferences;
    /**
     * Base request parameters that every Param object built in loadOriginalData wraps; it is
     * refreshed when null or when its own flag is dirty.
     */
    private static ParamBase paramBase;

    /**
     * First cache tier, checked before the preferences; onLowMemory empties it.
     */
    private static HashMap<String, Object> dataCache = new HashMap<>();
    private static final String flurryKey = "YOUR_FLURRY_API_KEY";

    // The other version's screens: the signed-in user, the share server's config, the social app keys.
    public static String userId = "";
    public static String stServer, stImgUrl, stRemark, stPage;
    public static String qqAppId = "YOUR_QQ_APP_ID", qqAppKey = "YOUR_QQ_APP_KEY";
    public static String wxAppId = "YOUR_WX_APP_ID", wxAppSecret = "YOUR_WX_APP_SECRET";

    private DisplayImageOptions imageOptions;

    /**
     * The cast holds because onCreate stores the application context; before onCreate this returns
     * null.
     */
    public static MyApplication getInstance() {
        return (MyApplication) appContext;
    }

    /** The display options the image loader was set up with. */
    public DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    /**
     * Looks the key up in the memory cache, then in the preferences, and finally loads it
     * from its origin. A flag set to true in {@link PrefFlags#flags} marks the cached value as stale.
     */
    public static Object getCachedData(final String key) {

        // The lookup is logged at every tier, so logcat shows where each value came from.
        Log.i(logTag, "=====================getDataFromApplicationCache===========key" + key);
        Object o = null;
        if (PrefFlags.flags == null) {
            return o;
        }
        Boolean isDirty = PrefFlags.flags.get(key);
        // A key with no flag is treated like a dirty one and loaded from its origin.
        if (isDirty == null) {
            o = loadOriginalData(key);
        } else {
            if (isDirty) {
                o = loadOriginalData(key);
            } else {
                // Flag is false here, so the memory map is trusted without any further check.
                o = loadDataFromCacheMap(key, o);
                if (o == null) {
                    if (PrefFlags.flags != null) {
                        // On a memory miss the stored JSON is parsed; that parse also puts the
                        // value into memory and clears the flag.
                        o = loadDataFromCachePref(key, o);
                        dataCache.put(key, o);
                        PrefFlags.flags.put(key, false);
                    }
                    // Only when both cached tiers come up empty is the origin used. For example,
                    // after onLowMemory the flags stay false, so the next read refills from
                    // preferences rather than the network.
                    if (o == null) {
                        o = loadOriginalData(key);
                    }
                }
            }
        }

        return o;
    }

    /**
     * Reads the cached user. If it has no data, it marks the user dirty and reads again, which
     * forces a server fetch. The result is null when the user or its id is still missing.
     */
    private static String getCurrentUserId() {

        BeanUser beanUser = (BeanUser) getCachedData("PREF_DATA_USER");

        if (beanUser == null || beanUser.getData() == null) {
            PrefFlags.flags.put("PREF_DATA_USER", true);
            beanUser = (BeanUser) getCachedData("PREF_DATA_USER");
        }

        return beanUser == null || beanUser.getData() == null || beanUser.getData().getUserId() == null ? null : beanUser.getData().getUserId();
    }

    private static Object loadDataFromCacheMap(String key, Object o) {
        Log.i(logTag, "================loadDataFromCacheMap========================");

        // An empty key returns null without touching the map.
        if (!StringUtil.isEmpty(key) && dataCache != null) {
            o = dataCache.get(key);
            Log.i(logTag, "Myapplication:loadDataFromCacheMap:key" + key + "o:" + o);

        } else {
            Log.i(logTag, "Myapplication:loadDataFromCacheMap:key" + key + "o:" + "nullllllllllllllllllllllll");
            o = null;
        }
        return o;
    }

    private static Object loadDataFromCachePref(String key, Object o) {
        Log.i(logTag, "================loadDataFromCachePref========================");
        if (preferences == null) {
            return null;
        }

        // With no stored string, the JSON parser is given null for the chosen type.
        String string = preferences.getString(key, null);
        // Each key maps to the bean or param class it was serialized from; a key without a case
        // here throws rather than returning an untyped value.
        switch (key) {
            case "PREF_DATA_USER":
                o = JSON.parseObject(string, BeanUser.class);
                break;
            case "PREF_DATA_TASK_LIST":
                o = JSON.parseObject(string, BeanTask.class);
                break;
            case "PREF_DATA_FRIENDS":
                o = JSON.parseObject(string, BeanFriends.class);
                break;
            case "PREF_DATA_DETAILS":
                o = JSON.parseObject(string, BeanDetail.class);
                break;
            case "PREF_DATA_PARAM_BASE":
                o = JSON.parseObject(string, ParamBase.class);
                break;
            case "PREF_DATA_PARAM_USER":
                o = JSON.parseObject(string, ParamUser.class);
                break;
            case "PREF_DATA_PARAM_NOTIFICATION":
                o = JSON.parseObject(string, ParamNotification.class);
                break;
            case "PREF_DATA_PARAM_FRIENDS":
                o = JSON.parseObject(string, ParamFriends.class);
                break;
            case "PREF_DATA_PARAM_TASK_LIST":
                o = JSON.parseObject(string, ParamTaskList.class);
                break;
            case "PREF_DATA_PARAM_DETAIL":
                o = JSON.parseObject(string, ParamDetails.class);
                break;
            case "PREF_DATA_SUPER_TASK":
                o = JSON.parseObject(string, BeanSuperTask.class);
                break;
            case "PREF_DATA_BEAN_TASK_DATA_ENTITY":
                o = JSON.parseObject(string, BeanTask.DataEntity.class);
                break;
            case "PREF_DATA_PARAM_SUPER_TASK_LIST":
                o = JSON.parseObject(string, ParamSuperTaskList.class);
                break;
            case "PREF_DATA_FACEBOOK_PERMISSON":
                o = JSON.parseObject(string, BeanFacebookPermission.class);
                break;
            case "PREF_DATA_PARAM_FACEBOOK_PERMISSION":
                o = JSON.parseObject(string, ParamFacebookPermission.class);
                break;
            case "PREF_DATA_FB_INTERACTION":
                o = JSON.parseObject(string, BeanFacebookInteraction.class);
                break;
            case "PREF_DATA_PARAM_FACEBOOK":
                o = JSON.parseObject(string, ParamFacebookAcount.class);
                break;
            case "PREF_DATA_PARAM_FB_INTERACTION":
                o = JSON.parseObject(string, ParamFacebookInteraction.class);
                break;
            case "PREF_DATA_MODULE_ITEM":
                o = JSON.parseObject(string, BeanModuleItem.class);
                break;
            case "PREF_DATA_PARAM_MODULE_ITEM":
                o = JSON.parseObject(string, ParamModuleItem.class);
                break;

            default:
                throw new UnsupportedOperationException("loadDataFromCachePref:UnsupportedOperationException key" + key);
        }
        Log.i(logTag, "----------------------------------------------------------------");
        Log.i(logTag, "Myapplication:loadfrompref:key" + key + "o:" + o);
        // The parsed value is copied into memory so later reads skip the parse.
        putInMemoryCache(o, key);
        return o;
    }

    /**
     * Builds a value for the key, either locally from paramBase or by a blocking server call, and
     * then saves it. Every call that reaches a server goes through UtilHttp, so callers should not
     * run this on the main thread.
     */
    private static Object loadOriginalData(String key) {
        Log.i(logTag, "=====================loadDataFromOriginal===========");
        Object o = null;


        // Refreshing paramBase first keeps every Param object below on current base values.
        if (paramBase == null || PrefFlags.flags.get("PREF_DATA_PARAM_BASE")) {
            paramBase = UtilHttp.getParamBase(appContext);
        }

        switch (key) {
            case "PREF_DATA_PARAM_BASE":
                o = paramBase;
                break;
            case "PREF_DATA_PARAM_NOTIFICATION":
                o = new ParamNotification(paramBase);
                break;
            case "PREF_DATA_PARAM_USER":
                // The user request carries the device id and the default time zone id.
                o = new ParamUser(paramBase, TaskHelper.getAndroidId(appContext), TimeZone.getDefault().getID());
                break;
            case "PREF_DATA_PARAM_FRIENDS":
                // These requests need the user id, which may itself trigger a server fetch of the
                // user.
                o = new ParamFriends(paramBase, getCurrentUserId());
                break;
            case "PREF_DATA_PARAM_TASK_LIST":
                o = new ParamTaskList(paramBase, getCurrentUserId());
                break;
            case "PREF_DATA_PARAM_DETAIL":
                o = new ParamDetails(paramBase, getCurrentUserId());
                break;
            case "PREF_DATA_USER":
                // The empty bean tells UtilHttp which type to fetch and parse.
                o = UtilHttp.loadDataFromSeverAsBean(new BeanUser());
                break;
            case "PREF_DATA_TASK_LIST":
                o = UtilHttp.loadDataFromSeverAsBean(new BeanTask());
                break;
            case "PREF_DATA_FRIENDS":
                o = UtilHttp.loadDataFromSeverAsBean(new BeanFriends());
                break;
            case "PREF_DATA_DETAILS":
                o = UtilHttp.loadDataFromSeverAsBean(new BeanDetail());
                break;
            case "PREF_DATA_PARAM_SUPER_TASK_LIST":
                o = new ParamSuperTaskList(paramBase, getCurrentUserId());
                break;
            case "PREF_DATA_PARAM_FACEBOOK_PERMISSION":
                o = new ParamFacebookPermission(paramBase, getCurrentUserId());
                break;
            case "PREF_DATA_PARAM_FACEBOOK":
                o = new ParamFacebookAcount(paramBase);
                break;
            case "PREF_DATA_PARAM_FB_INTERACTION":
                o = new ParamFacebookInteraction(paramBase);
                break;

            case "key_data_package_installed":
                // The installed package names are returned without being cached
                final List<PackageInfo> installedPackages = appContext.getPackageManager().getInstalledPackages(0);

                List<String> al = new ArrayList<>();
                for (PackageInfo pi : installedPackages) {
                    al.add(pi.packageName);
                }
                // The package list is read fresh on every call, so it skips saveData and the dirty
                // flag entirely.
                installedPackages.clear();
                return al;
            case "PREF_DATA_PARAM_MODULE_ITEM":
                o = new ParamModuleItem(paramBase);
                break;
            case "PREF_DATA_SUPER_TASK":
                o = UtilHttp.loadDataFromSeverAsBean(new BeanSuperTask());
                break;
            case "PREF_DATA_FACEBOOK_PERMISSON":
                o = UtilHttp.loadDataFromSeverAsBean(new BeanFacebookPermission());
                break;
            case "PREF_DATA_FB_INTERACTION":
                o = UtilHttp.loadDataFromSeverAsBean(new BeanFacebookInteraction());
                break;
            case "PREF_DATA_MODULE_ITEM":
            o = UtilHttp.loadDataFromSeverAsBean(new BeanModuleItem());
            break;
            default:
                // Unknown keys fail loudly instead of being cached as null.
                throw new UnsupportedOperationException("UnsupportedOperationException key" + key);
        }
        Log.i(logTag, "----------------------------------------------------------------");
        Log.i(logTag, "Myapplication:loadfrompref:key" + key + "o:" + o);
        // Saving writes the value to both tiers and clears its flag, so the next read is served
        // from cache.
        saveData(o, key);
        return o;
    }

    /**
     * Serializes the value to JSON in preferences, puts it in memory and marks it clean. If
     * preferences are not set up yet, nothing is stored, not even in memory.
     */
    public static void saveData(Object data, String key) {

        if (preferences == null) {
            return;
        }

        // apply writes asynchronously, so the memory copy is what callers see immediately.
        preferences.edit().putString(key, JSON.toJSONString(data)).apply();
        putInMemoryCache(data, key);

        PrefFlags.flags.put(key, false);
    }

    /**
     * Recreates the map if it is missing and marks the key clean, since memory now holds a current
     * value.
     */
    private static void putInMemoryCache(Object data, String key) {
        if (dataCache == null) {
            dataCache = new HashMap<>();
        }
        dataCache.put(key, data);
        PrefFlags.flags.put(key, false);
    }

    public static HashMap<String, Object> getDataCache() {
        return dataCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because getInstance and the loaders read appContext.
        appContext = getApplicationContext();
        Log.i(logTag, "=============Myapplication:Oncreate:=============");
        Log.i(logTag, "Myapplication:Oncreate:ParamBase:" + paramBase);

        httpClient = new OkHttpClient();
        // 10L * 1024 * 1024 gives a 10,485,760-byte response cache in the app cache directory;
        // both timeouts are five seconds.
        httpClient.setCache(new Cache(getCacheDir(), 10L * 1024 * 1024));
        httpClient.setConnectTimeout(5L, TimeUnit.SECONDS);
        httpClient.setReadTimeout(5L, TimeUnit.SECONDS);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        cachePreferences = getSharedPreferences("sharedPreferences4Cache", Context.MODE_PRIVATE);
        // Must follow the cachePreferences assignment. Flags with no stored value default to true,
        // so on a first run every key loads from its origin.
        restoreFlags();



        ToastUtil.context = this;
        ToastUtil.isDebug = true;

        // The same options become both the loader default and what getImageOptions returns; one
        // placeholder icon covers the loading, failed and empty-URI cases.
        DisplayImageOptions defaultOptions = imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_default)
                .showImageOnFail(R.mipmap.icon_default)
                .showImageForEmptyUri(R.mipmap.icon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
        dataManager = new TaskDao(this);

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, flurryKey);

        FacebookSdk.sdkInitialize(appContext);



        // Loaded eagerly so the first loadOriginalData call finds it ready.
        paramBase = UtilHttp.getParamBase(appContext);
        new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken accessToken) {

                // The tracker callback runs on the main thread, so the blocking post and cache
                // lookup run on a new thread instead.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            ParamFacebookAcount account = (ParamFacebookAcount) getCachedData("PREF_DATA_PARAM_FACEBOOK");
                            // Sends the Facebook account params to the UtilHttp.UrlTest endpoint
                            // and logs the raw response.
                            String response = UtilHttp.processSynicPost4Json(UtilHttp.UrlTest, account);

                            Log.i(logTag, "----------------onCurrentAccessTokenChanged-------------------" + response);

                            // After a token change every cached value is marked stale, so later
                            // reads refetch with the new identity.
                            markAllDirty();
                        } catch (Exception e) {
                            // Failures are only printed; in that case the flags stay as they were.
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        };

        // Notifications are switched off while the app runs; onTerminate switches them back on.
        preferences.edit().putBoolean("PREF_SHOW_NOTIFICATION", false).apply();
        Log.i(logTag, "onCreate()->disable show notification");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterPreferenceListener();

        // Saves the current flags so that clean values survive a restart without refetching.
        persistFlags();
        preferences.edit().putBoolean("PREF_SHOW_NOTIFICATION", true).apply();
        Log.i(logTag, "onTerminate()->enable show notification");


    }

    /**
     * Copies each in-memory flag into cachePreferences as a boolean under the same key. It
     * requires onCreate to have set cachePreferences.
     */
    public static void persistFlags() {
        SharedPreferences.Editor edit = cachePreferences.edit();

        Boolean aBoolean;
        for (String string : PrefFlags.flags.keySet()) {
            aBoolean = PrefFlags.flags.get(string);
            edit.putBoolean(string, aBoolean);
        }
        edit.apply();

    }

    private static void restoreFlags() {
        // Only keys already in PrefFlags.flags are restored; stored flags for other keys are
        // ignored.
        for (String string : PrefFlags.flags.keySet()) {
            PrefFlags.flags.put(string, cachePreferences.getBoolean(string, true));
        }
    }

    private void unregisterPreferenceListener() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        unregisterPreferenceListener();
        // Only the memory tier is dropped. Flags and preferences are kept, so values reload from
        // preferences on their next read.
        dataCache.clear();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Sets every known flag to true, so the next getCachedData for each key goes to its origin and
     * overwrites both cache tiers.
     */
    public static void markAllDirty() {

        for (String key : PrefFlags.flags.keySet()) {
            PrefFlags.flags.put(key, true);
        }
    }


}
