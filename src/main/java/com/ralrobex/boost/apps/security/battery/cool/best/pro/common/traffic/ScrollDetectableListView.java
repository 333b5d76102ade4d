/*
 * ListView subclass adding nothing but the constructor used when it is inflated from layout XML.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The apps manager's list; its callers use it as a plain ListView.
 */
public class ScrollDetectableListView extends ListView {

    public ScrollDetectableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
