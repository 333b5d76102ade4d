// Stand-in for the maker's small result-page ad view com.fw.basemodules.ads.view.LexusAFSS11 (a
// layout widget): an empty frame that keeps its click listener; no ad is shown in it, so reset has
// nothing to clear and it is never clicked.
package com.fw.basemodules.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LexusAFSS11 extends FrameLayout implements AdContainer {

    private OnAdClickedListener onAdClickedListener;

    public LexusAFSS11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
    }

    public void setOnAdClickedListener(OnAdClickedListener listener) {
        onAdClickedListener = listener;
    }

    public interface OnAdClickedListener {
        void onAdClicked();
    }
}
