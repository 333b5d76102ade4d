// Stand-in for the maker's date utilities com.fw.basemodules.utils.DateUtils: the day of a time as
// yyyyMMdd digits (callers parse it as a long and compare it with today's yyyyMMdd).
package com.fw.basemodules.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }
}
