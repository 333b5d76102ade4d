/*
 * Records, per numbered prompt, the last day it was shown and a show count, in default shared
 * preferences.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fw.basemodules.utils.DateUtils;

public final class RatingPrefs {
    public static void recordShown(Context cxt, int num) {
        String dateKey = buildShowDateKey(num);
        String dateNum = buildShowNumKey(num);
        // For num 3 the keys are key_3_show_date and key_3_show_num; the formatted date is stored
        // parsed as a long.
        PreferenceManager.getDefaultSharedPreferences(cxt).edit().putLong(dateKey, Long.parseLong(DateUtils.formatDate(System.currentTimeMillis()))).apply();
        PrefsHelper.putInt(cxt, dateNum, PrefsHelper.getInt(cxt, dateNum) + 1);
    }

    static String buildShowDateKey(int num) {
        return "key_" + num + "_show_date";
    }

    static String buildShowNumKey(int num) {
        return "key_" + num + "_show_num";
    }
}
