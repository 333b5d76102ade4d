/*
 * Frame that builds its own inner frame as the ad container and points clickView at that same
 * container, so content and click target start as one view.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Slot for the native ad of the backup sheet: the ad is drawn into adLayout, and a tap anywhere
 * on it (clickView) opens the ad.
 */
public class GeelyNF extends FrameLayout {
    public View clickView;
    public ViewGroup adLayout;

    public GeelyNF(Context context, AttributeSet attrs) {
        super(context, attrs);
        adLayout = new FrameLayout(context);
        // Full width; height follows the ad, so an empty container adds no height.
        addView(adLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        clickView = adLayout;
    }
}
