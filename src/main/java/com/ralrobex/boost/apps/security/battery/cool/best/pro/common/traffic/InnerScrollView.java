/*
 * Scroll view that, once given its outer scroll view, blocks that parent from stealing the touch
 * for the length of each gesture.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view inside another one: while a finger is on it, the outer scroll view is kept from
 * taking the gesture, so the inner text scrolls on its own.
 */
public class InnerScrollView extends ScrollView {
    private ScrollView parentScrollView;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            int action = ev.getActionMasked();
            // True for down and move, false on up or cancel, so the block is lifted after each
            // gesture; with no parent set, touches pass as in a plain ScrollView.
            parentScrollView.requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
