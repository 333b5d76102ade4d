// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: the vertical
// list layout of the RecyclerView stand-in (which stacks its rows itself), answering which rows show.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.firstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.lastVisiblePosition();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
