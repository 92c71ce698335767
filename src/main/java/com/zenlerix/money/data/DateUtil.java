/*
 * Formats a millisecond timestamp with the DateFormat the caller passes, using one Calendar that
 * all calls share and each call resets first.
 */
package com.zenlerix.money.data;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtil {
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
    private static final Calendar CALENDAR = Calendar.getInstance();


    public static String formatDate(long timestamp, DateFormat dateFormat) {
        CALENDAR.setTimeInMillis(timestamp);
        return dateFormat.format(CALENDAR.getTime());
    }
}
