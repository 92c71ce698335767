// Stand-in for the alarm receiver of the maker's library (which can't be had): schedules a daily
// alarm that reaches this receiver and records PREF_STATUS_NOTIFICATION so that the splash does not
// set it up again. The maker's scheduled jobs are not rebuilt: the alarm does nothing more.
package com.lionmobi.schedul;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class ReceiverWakeful4Alarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void setupAlarm(Context context) {
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ReceiverWakeful4Alarm.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarm);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("PREF_STATUS_NOTIFICATION", 1).apply();
    }
}
