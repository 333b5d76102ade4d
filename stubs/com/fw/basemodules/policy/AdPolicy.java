// Stand-in for the maker's ad policy com.fw.basemodules.policy.AdPolicy: no ads are shown, so ads
// are blocked.
package com.fw.basemodules.policy;

import android.content.Context;

public class AdPolicy {

    public static boolean isBlocked(Context context) {
        return true;
    }
}
