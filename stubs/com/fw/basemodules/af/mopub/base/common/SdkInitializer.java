// Stand-in for the ad SDK's set-up in the maker's library (com.fw.basemodules.af.mopub.base.common):
// no ads are shown, so there is nothing to set up.
package com.fw.basemodules.af.mopub.base.common;

import android.content.Context;

public class SdkInitializer {

    public static void init(Context context) {
    }
}
