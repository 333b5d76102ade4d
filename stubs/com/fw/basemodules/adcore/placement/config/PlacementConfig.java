// Stand-in for the maker's ad placement config com.fw.basemodules.adcore.placement.config.
// PlacementConfig: no placement has a daily limit (0 = unlimited).
package com.fw.basemodules.adcore.placement.config;

import android.content.Context;

public class PlacementConfig {

    public static int getDailyLimit(Context context, int placementId) {
        return 0;
    }
}
