/*
 * Decides VIP status from an expiry date string. It trims fractional seconds and a trailing Z,
 * then tries the date-time formats before the date-only ones, using a strict whole-string parse in
 * the device's default time zone.
 */
package com.melvetra.app.content.helper;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Member checks derived from member data.
 */
public class MemberHelper {

    /**
     * Date-only formats count the whole day; the format with a time counts up to that moment.
     */
    private static final String[] DATE_TIME_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm",
    };
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd",
            "yyyy/MM/dd",
    };

    /**
     * True when the VIP expiry date parses and has not passed yet. An empty or unreadable date
     * means no VIP.
     */
    public static boolean isVIP(String expireDate) {
        if (TextUtils.isEmpty(expireDate)) {
            return false;
        }
        // Example: "2030-01-01T10:00:00.000Z" is cut at the first '.', which removes the Z as
        // well, giving "2030-01-01T10:00:00"; a bare "2030-01-01T10:00:00Z" loses only the Z.
        String value = expireDate.trim();
        // Fractions of a second and a time zone suffix are not needed for the comparison.
        int dot = value.indexOf('.');
        if (dot > 0) {
            value = value.substring(0, dot);
        }
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1);
        }

        Date now = new Date();
        for (String format : DATE_TIME_FORMATS) {
            Date date = parse(value, format);
            if (date != null) {
                // An expiry exactly at the current moment still counts as VIP.
                return !date.before(now);
            }
        }
        for (String format : DATE_FORMATS) {
            Date date = parse(value, format);
            if (date != null) {
                // Example: "2030-01-01" parses as midnight at the start of that day, so VIP holds
                // until 2030-01-02 00:00.
                Calendar endOfDay = Calendar.getInstance();
                endOfDay.setTime(date);
                endOfDay.add(Calendar.DAY_OF_MONTH, 1);
                return now.before(endOfDay.getTime());
            }
        }
        return false;
    }

    private static Date parse(String value, String format) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe;
        // strict mode rejects out-of-range fields such as month 13.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = sdf.parse(value, position);
        // The whole string must match, so "2030-01-01 10:00:00" is not read as a date alone.
        if (date == null || position.getIndex() != value.length()) {
            return null;
        }
        return date;
    }
}
