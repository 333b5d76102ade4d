// Stand-in for com.idunnololz.widgets.AnimatedExpandableListView: the platform ExpandableListView
// (groups expand and collapse through expandGroup / collapseGroup and taps on group rows) with its
// adapter base AnimatedExpandableListAdapter, whose subclasses give their child rows through
// getRealChildView(group, child, convertView, parent) and their child counts through
// getRealChildrenCount(group).
package com.idunnololz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * There is no expandGroupWithAnimation or collapseGroupWithAnimation as in the library, so groups
 * open and close at once, as in ExpandableListView.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
