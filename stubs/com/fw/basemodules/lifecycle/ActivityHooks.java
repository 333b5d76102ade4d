// Stand-in for the maker's activity lifecycle hook com.fw.basemodules.lifecycle.ActivityHooks (ads
// and stats around a screen): no ads or stats, so it does nothing.
package com.fw.basemodules.lifecycle;

import android.app.Activity;

public class ActivityHooks {

    public static void onPostCreate(Activity activity) {
    }
}
