/*
 * Checks usage access through the app-op framework. request first opens the system settings
 * screen, then attaches the given hint window's view through that window's own manager, layout
 * params and attached flag.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.UsageSettingHintWindow;

/**
 * The usage access ("authority") the app lock needs to see which app is in front.
 */
public final class OverlayPermission {

    /**
     * Below API 21 no usage access exists and the running tasks are readable.
     */
    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so a default or ignored mode reads as not granted;
        // checkOpNoThrow returns a mode instead of throwing.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the usage access settings (result code 103) and lays the hint bar over them; the
     * caller hides the hint when the result comes back.
     */
    public static void request(Activity activity, UsageSettingHintWindow hintWindow) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 103);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a settings screen there is nothing for the hint to lie over, so it is not
            // attached.
            return;
        }
        try {
            // The flag keeps a second request from adding the same view twice.
            if (!hintWindow.attached) {
                hintWindow.windowManager.addView(hintWindow.hintView, hintWindow.layoutParams);
                hintWindow.attached = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
