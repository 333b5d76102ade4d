// Stand-in for the maker's launch tracker com.fw.basemodules.launch.LaunchTracker: stats are not
// sent, so tracking a launch does nothing.
package com.fw.basemodules.launch;

import android.app.Activity;

public class LaunchTracker {

    public static void track(Activity activity) {
    }
}
