// Stand-in for the maker's com.fw.basemodules.wp.WpConditions (when to show the ad after an app
// unlock): no ads are shown, so the conditions never hold.
package com.fw.basemodules.wp;

import android.content.Context;

public class WpConditions {

    public static boolean isSatisfied(Context context, String packageName) {
        return false;
    }
}
