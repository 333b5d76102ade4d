// Stand-in for the maker's ad source list com.fw.basemodules.adcore.source.AdSourceManager: no ads,
// so there are no sources and none is available.
package com.fw.basemodules.adcore.source;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdSourceManager {

    private static final AdSourceManager INSTANCE = new AdSourceManager();

    public List<AdSource> sources = new ArrayList<AdSource>();

    public static AdSourceManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isAvailable(AdSource source, Object options) {
        return false;
    }
}
