// Stand-in for the scrolling-header helper (ProGuard name f.a.d_2): d_2.a(listView).a(header)
// binds a header that lies over the top of a ListView (both in one FrameLayout, the header drawn
// above the list) to the list's scrolling. An empty list header as tall as the header keeps the
// first rows clear of it; with b() the header moves up with that space as the list scrolls, until
// it is out of view, and without b() it stays in place. a() applies the binding.
package f.a;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public final class d_2 {

    private final ListView listView;
    private View header;
    private boolean scrollAway;

    private d_2(ListView listView) {
        this.listView = listView;
    }

    /** stickTo */
    public static d_2 a(ListView listView) {
        return new d_2(listView);
    }

    /** setHeader */
    public d_2 a(View header) {
        this.header = header;
        return this;
    }

    /** the header may scroll fully out of view */
    public d_2 b() {
        scrollAway = true;
        return this;
    }

    /** build */
    public void a() {
        final View header = this.header;
        final boolean scrollAway = this.scrollAway;
        final View spacer = new View(listView.getContext());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, header.getHeight()));
        listView.addHeaderView(spacer, null, false);
        // The header's height changes with its content; the spacer follows it.
        header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (spacer.getLayoutParams().height != height) {
                    spacer.getLayoutParams().height = height;
                    spacer.requestLayout();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!scrollAway) {
                    return;
                }
                int offset = firstVisibleItem == 0 && view.getChildCount() > 0
                        ? view.getChildAt(0).getTop() - view.getPaddingTop()
                        : -header.getHeight();
                header.setTranslationY(Math.min(0, Math.max(offset, -header.getHeight())));
            }
        });
    }
}
