// Stand-in for com.facebook.FacebookSdk: initialising it does nothing (no network, no analytics).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
