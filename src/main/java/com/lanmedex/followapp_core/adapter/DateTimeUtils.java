/*
 * Converts between Date and the text form yyyy-MM-dd HH:mm:ss in the device's default time zone,
 * with Locale.US so the digits stay ASCII whatever the app language.
 */
package com.lanmedex.followapp_core.adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the school server writes them: yyyy-MM-dd HH:mm:ss.
 */
public class DateTimeUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date getDate() {
        return new Date();
    }

    public static Date getDateFromString(String date) throws ParseException {
        // A new formatter is made for each call because one SimpleDateFormat must not be shared
        // between threads; text that does not start with the pattern throws ParseException.
        return new SimpleDateFormat(FORMAT, Locale.US).parse(date);
    }

    public static String getStringFromDate(Date date) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }
}
