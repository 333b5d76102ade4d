// Stand-in for com.idunnololz.widgets.AnimatedExpandableListView: the platform ExpandableListView
// (groups expand and collapse through expandGroup / collapseGroup and taps on group rows) with its
// adapter base a_2, whose subclasses give their child rows through a(group, child, convertView,
// parent) and their child counts through a(group).
package com.idunnololz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {

    /** AnimatedExpandableListAdapter */
    public static abstract class a_2 extends BaseExpandableListAdapter {

        /** getRealChildView */
        public abstract View a(int groupPosition, int childPosition, View convertView, ViewGroup parent);

        /** getRealChildrenCount */
        public abstract int a(int groupPosition);

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return a(groupPosition, childPosition, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return a(groupPosition);
        }
    }

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
