// Stand-in for the maker's com.fw.basemodules.wp.WpController (the ad after an app unlock): loading
// reports onFailed at once, showing shows nothing.
package com.fw.basemodules.wp;

import android.content.Context;

import com.fw.basemodules.adcore.source.AdSource;
import com.fw.basemodules.adcore.source.types.WpAdSource;

public class WpController {

    public static Options createOptions(int type) {
        return new Options(type);
    }

    public static void load(WpAdSource source, Options options, boolean force, LoadCallback callback) {
        callback.onFailed();
    }

    public static void show(Context context, String placement, int type, AdSource source) {
    }

    public interface LoadCallback {
        void onLoaded(AdSource source, String placement, int type);

        void onFailed();
    }

    public static class Options {
        public final int type;

        Options(int type) {
            this.type = type;
        }
    }
}
