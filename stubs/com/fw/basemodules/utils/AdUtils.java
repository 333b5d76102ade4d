// Stand-in for the maker's ad utilities com.fw.basemodules.utils.AdUtils: no ads are shown, so ads
// are always skipped.
package com.fw.basemodules.utils;

import android.content.Context;

public class AdUtils {

    public static boolean shouldSkipAds(Context context) {
        return true;
    }
}
