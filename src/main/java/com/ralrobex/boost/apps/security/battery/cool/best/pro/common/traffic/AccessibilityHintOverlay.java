/*
 * Prepares a full-width system-alert strip that tells the user to grant the accessibility
 * permission, with the app name inserted into the message. The constructor builds the view and its
 * window layout parameters, and hide() removes the view only while the visible flag is set.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

public final class AccessibilityHintOverlay
{
    public WindowManager windowManager;
    public View hintView;
    public WindowManager.LayoutParams layoutParams;
    public boolean visible;
    
    public AccessibilityHintOverlay(final Context context, final WindowManager windowManager) {
        this.windowManager = windowManager;
        this.hintView = LayoutInflater.from(context).inflate(R.layout.boost_accessbility_service_setting_hint, (ViewGroup)null, false);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final String string = context.getString(R.string.app_name);
        ((TextView)this.hintView.findViewById(R.id.clean_status)).setText((CharSequence)context.getString(R.string.boost_accessbility_grant_hint_msg, new Object[] { string }));
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.layoutParams.format = 1;
        this.layoutParams.gravity = 48;
        // The strip is neither focusable nor touch-modal, so it takes no key input and touches
        // outside it pass to the windows behind.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        final int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.boost_accessbility_service_setting_hint_height);
        // Width is the default display's full pixel width and height is a fixed dimension
        // resource, so a 1080 px wide display gives a 1080 px wide strip.
        this.layoutParams.width = displayMetrics.widthPixels;
        this.layoutParams.height = dimensionPixelOffset;
    }
    
    /**
     * visible guards against removing a view that is not attached. Any exception from removal is
     * swallowed, and visible then stays unchanged.
     */
    public final void hide() {
        try {
            if (this.visible) {
                this.windowManager.removeView(this.hintView);
                this.visible = false;
            }
        }
        catch (Exception ex) {
        }
    }
}
