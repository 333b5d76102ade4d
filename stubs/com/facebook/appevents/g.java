// Stand-in for the Facebook app-events logger under its ProGuard name com.facebook.appevents.g:
// a(context) makes a logger, a(eventName, parameters) logs nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class g {

    /** newLogger */
    public static g a(Context context) {
        return new g();
    }

    /** logEvent */
    public void a(String eventName, Bundle parameters) {
    }
}
