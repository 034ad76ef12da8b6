/*
 * Formats the current moment in the default time zone with US-locale digits: getSdfTime as
 * yyyy-MM-dd HH:mm:ss and getSdfDate as yyyy-MM-dd.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    public static String getSdfTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getSdfDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
