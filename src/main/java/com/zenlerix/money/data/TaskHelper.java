/*
 * Helpers around offered tasks: device and build identity (Android id, version code, distribution
 * channel), launching and checking installed apps, expiry checks against a stored install date, a
 * registration post, and a banner that shows once per day. Install checks combine a cached list of
 * installed package names, read through MyApplication.getCachedData, with the tasks table that
 * MyApplication.dataManager holds. The three expiry checks share getInstallDateCalendar and
 * compare its result with today's date at midnight. Dates are kept throughout as yyyy-MM-dd
 * strings.
 */
package com.zenlerix.money.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanFacebookInteraction;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamRegister;
import com.zenlerix.money.engine.UtilHttp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class TaskHelper {

    public static String getAndroidId(Context context) {
        // The id is read from the secure settings provider, and a null result becomes the empty
        // string so callers can concatenate it directly.
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (null == androidId) {
            androidId = "";
        }
        return androidId;

    }


    public static int getVersionCode(Context context) {
        // Falls back to 1 when the package info cannot be read.
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getChannel(Context context) {

        // Sets the shared preferences on first use if nothing has set them yet.
        if (MyApplication.preferences == null) {
            MyApplication.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        // The lookup order is the saved "channel" preference, then the manifest meta-data entry
        // "channel", then "googleplay" when both are missing or empty. The meta-data value is
        // returned but not saved back to the preferences.
        String channel = MyApplication.preferences.getString("channel", null);

        if (StringUtil.isEmpty(channel)) {
            channel = "";
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                //noinspection ConstantConditions
                channel = applicationInfo.metaData.getString("channel");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (StringUtil.isEmpty(channel)) {
                channel = "googleplay";
            }
        }

        return channel;
    }

    public static void launchApp(Context context, String packageName) {

        final PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchables = packageManager.queryIntentActivities(mainIntent, 0);


        String launchClassName = null;
        // If the package has several launcher activities, the last one found wins. If there are
        // none, the class name stays null and nothing is started.
        for (int i = 0; i < launchables.size(); i++) {
            final ResolveInfo info = launchables.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                launchClassName = info.activityInfo.name;
            }
        }
        if (launchClassName == null) return;

        ComponentName cn = new ComponentName(packageName, launchClassName);
        Intent intent = new Intent();
        intent.setComponent(cn);
        // NEW_TASK is required when starting an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isInstalled(String packageName, int checkPriority) {
        ArrayList<String> packageNames;
        try {
            // The cached list of installed package names must already be present, because a
            // missing or unreadable entry ends in a NullPointerException rather than a false
            // result.
            packageNames = (ArrayList<String>) MyApplication.getCachedData("key_data_package_installed");
        } catch (Exception e) {
            e.printStackTrace();
            packageNames = null;
        }

        if (packageNames == null) {
            throw new NullPointerException();
        }
        if (packageNames.contains(packageName)) {

            // Priority 1 relies on the cached list alone. Any other priority also reads the tasks
            // table: the first row for the package decides, a missing row counts as 0, and the
            // result is true unless that value is 2. Example: a listed package whose row has
            // is_installed 2 gives false, while a listed package with no row gives true.
            if (1 == checkPriority) {
                return true;
            }

            Cursor cursor = MyApplication.dataManager
                    .dbHelper
                    .getWritableDatabase()
                    .rawQuery("select is_installed from tasks where package_name=?", new String[]{packageName});
            cursor.moveToFirst();
            int installState;
            if(!cursor.isAfterLast()){
                installState = cursor.getInt(cursor.getColumnIndex("is_installed"));
            }else{
                installState = 0;
            }
            cursor.close();
            return installState != 2;
        }
        return false;
    }

    /**
     * Checks only the cached list and never the tasks table. It throws a NullPointerException when
     * the list is missing.
     */
    public static boolean isNotInstalled(String packageName) {
        ArrayList<String> packageNames;
        try {
            packageNames = (ArrayList<String>) MyApplication.getCachedData("key_data_package_installed");
        } catch (Exception e) {
            e.printStackTrace();
            packageNames = null;
        }

        if (packageNames == null) {
            throw new NullPointerException();
        }
        return !packageNames.contains(packageName);
    }

    /**
     * The expiry day is the install date plus expire days, at midnight, and a task counts as
     * expired only once that day is strictly before today. Example: for install day D and expire 3
     * the expiry day is D+3, so on D+3 isExpiringToday is true and isExpired is false, and from
     * D+4 on isExpired is true.
     */
    public static boolean isExpired(String packageName, int expire) {

        Calendar installCalendar = getInstallDateCalendar(packageName, expire);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {

            // Formatting and then re-parsing the current date drops the time of day, giving today
            // at midnight so it can be compared with an expiry date parsed the same way.
            Date now = dateFormat.parse(dateFormat.format(new Date()));
            if (installCalendar.getTime().before(now)) {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isNotExpired(String packageName, int expire) {
        Calendar installCalendar = getInstallDateCalendar(packageName, expire);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date now = dateFormat.parse(dateFormat.format(new Date()));
            // Not expired is the inverse of isExpired: true unless the expiry day is before today.
            if (installCalendar.getTime().before(now)) {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;

    }

    public static boolean isExpiringToday(String packageName, int expire) {

        Calendar installCalendar = getInstallDateCalendar(packageName, expire);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date now = dateFormat.parse(dateFormat.format(new Date()));
            // Exact equality works because both dates are midnight in the default time zone,
            // parsed from the same yyyy-MM-dd pattern.
            if (installCalendar.getTime().equals(now)) {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the first row for the package with a non-null install_date. Such a row must exist,
     * because reading from an empty cursor throws before any date is built.
     */
    private static Calendar getInstallDateCalendar(String packageName, int expire) {
        Calendar installCalendar = Calendar.getInstance();

        Cursor cursor = MyApplication.dataManager
                .dbHelper
                .getWritableDatabase()
                .rawQuery("select install_date from tasks where package_name=? and install_date is not null", new String[]{packageName});
        cursor.moveToFirst();
        String installDate;
        try {
            installDate = cursor.getString(cursor.getColumnIndex("install_date"));
        } finally {
            cursor.close();
        }

        // If parsing fails, the calendar keeps the current moment with no days added. That moment
        // is never before today's midnight, so isExpired gives false and isNotExpired gives true.
        try {
            installCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(installDate));
            // Calendar is lenient by default, so days past the end of a month roll over: day 30 of
            // a 31-day month plus 5 becomes day 4 of the next month.
            installCalendar.set(Calendar.DAY_OF_MONTH, installCalendar.get(Calendar.DAY_OF_MONTH) + expire);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installCalendar;
    }

    public static int postRegister(String countryCode, String phoneNumber) {
        // Builds the request from the cached base parameters plus the country code and phone
        // number, posts it synchronously to UtilHttp.UrlTest and returns the integer "code" from
        // the response. Any exception, including a failed post, gives 0.
        ParamRegister paramRegister = new ParamRegister(
                (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE"),
                countryCode,
                phoneNumber
        );
        try {
            return UtilHttp.processSynicPost(UtilHttp.UrlTest, paramRegister).getIntValue("code");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void bindInteraction(BeanFacebookInteraction.DataEntity interaction, final View container, TextView textDescribe, ImageView icon, final Context context, final String prefKey) {
        textDescribe.setText(interaction.getDescribe());
        // Type 1 gets the like icon and colors and type 2 the hot ones; any other type keeps
        // whatever the views already show.
        if (1 == interaction.getType()) {
            icon.setImageResource(R.mipmap.like);
            container.setBackgroundColor(context.getResources().getColor(R.color.fb_header_like_bg));
            textDescribe.setTextColor(context.getResources().getColor(R.color.fb_header_like_text));
        } else if (2 == interaction.getType()) {
            icon.setImageResource(R.mipmap.hot);
            container.setBackgroundColor(context.getResources().getColor(R.color.fb_header_hot_bg));
            textDescribe.setTextColor(context.getResources().getColor(R.color.fb_header_hot_text));
        }

        final String url = interaction.getUrl();

        // The banner is made visible only if prefKey does not hold today's date. It is never
        // hidden here, so the caller sets its starting visibility, and MyApplication.preferences
        // must already be set.
        if (!today().equals(MyApplication.preferences.getString(prefKey, ""))) {
            container.setVisibility(View.VISIBLE);
        }

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing today under prefKey before opening the URL keeps the banner hidden until
                // the date changes, and commit writes the value synchronously.
                MyApplication.preferences.edit().putString(prefKey, today()).commit();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                container.setVisibility(View.GONE);
            }
        });
    }

    public static String today() {
        // Uses the default locale and time zone and the same yyyy-MM-dd form that the expiry
        // checks parse.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
