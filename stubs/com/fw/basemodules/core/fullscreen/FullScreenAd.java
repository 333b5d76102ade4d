// Stand-in for the maker's full-screen ad com.fw.basemodules.core.fullscreen.FullScreenAd;
// FullScreenAdManager has none.
package com.fw.basemodules.core.fullscreen;

public class FullScreenAd {

    public void preload() {
    }
}
