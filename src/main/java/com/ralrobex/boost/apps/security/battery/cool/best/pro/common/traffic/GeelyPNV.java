/*
 * Frame whose first child is a full-size placeholder and whose click target is the frame itself
 * rather than any child.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slot for the ad in the apps manager's list header. The ad is drawn into this view; extraView is
 * the placeholder shown until it arrives, and clickView the area a tap opens the ad from.
 */
public class GeelyPNV extends FrameLayout {
    public View clickView;
    public View extraView;

    public GeelyPNV(Context context, AttributeSet attrs) {
        super(context, attrs);
        extraView = new View(context);
        // Added first, so any view added later is drawn above it and covers it.
        addView(extraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        clickView = this;
    }
}
