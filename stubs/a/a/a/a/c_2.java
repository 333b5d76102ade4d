// Stand-in for the swipe-to-dismiss helper's ItemTouchHelper callback (ProGuard name a.a.a.a.c_2):
// rows swipe left or right (no dragging); a row swiped away is handed to the adapter's
// a(position), and a view holder that implements b_2 hears a() when its swipe starts and b() when
// it is released.
package a.a.a.a;

import android.support.v7.widget.RecyclerView;

public class c_2 extends android.support.v7.widget.a.a_2.a_3 {

    private final a_2 adapter;

    public c_2(a_2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, android.support.v7.widget.a.a_2.LEFT | android.support.v7.widget.a.a_2.RIGHT);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.a(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != android.support.v7.widget.a.a_2.ACTION_STATE_IDLE && viewHolder instanceof b_2) {
            ((b_2) viewHolder).a();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof b_2) {
            ((b_2) viewHolder).b();
        }
    }
}
