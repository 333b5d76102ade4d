/*
 * Holds an overlay's window manager, visibility flag and views as public fields for other code to
 * fill and read, with no logic of its own. DEFAULT_SIZE is set to 200 in a static initializer when
 * the class loads.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class OverlayViews
{
    static int DEFAULT_SIZE;
    public boolean visible;
    public WindowManager windowManager;
    public RelativeLayout overlayContainer;
    public ImageView iconView;
    public LinearLayout bannerContainer;
    public View backgroundView;
    
    static {
        OverlayViews.DEFAULT_SIZE = 200;
    }
}
