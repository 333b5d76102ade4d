// Stand-in for the maker's result-page ad view com.fw.basemodules.ads.view.LexusAFSS (a layout
// widget): an empty frame that keeps its click listener; no ad is shown, so it is never clicked.
package com.fw.basemodules.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LexusAFSS extends FrameLayout {

    private OnAdClickedListener onAdClickedListener;

    public LexusAFSS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdClickedListener(OnAdClickedListener listener) {
        onAdClickedListener = listener;
    }

    public interface OnAdClickedListener {
        void onAdClicked();
    }
}
