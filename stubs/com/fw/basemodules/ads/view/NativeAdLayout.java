// Stand-in for the maker's native ad view com.fw.basemodules.ads.view.NativeAdLayout (a layout
// widget): an empty frame, since AdManager shows no ad in it.
package com.fw.basemodules.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
