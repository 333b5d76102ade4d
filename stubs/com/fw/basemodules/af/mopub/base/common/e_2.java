// Stand-in for the ad SDK's set-up under its obfuscated name com.fw.basemodules.af.mopub.base.common.
// e_2: no ads are shown, so there is nothing to set up.
package com.fw.basemodules.af.mopub.base.common;

import android.content.Context;

public class e_2 {

    /** init */
    public static void a(Context context) {
    }
}
