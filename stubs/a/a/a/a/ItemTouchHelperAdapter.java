// Stand-in for the swipe-to-dismiss helper's adapter interface (ProGuard package a.a.a.a; its real
// package is not known): onItemDismiss(position) is called when the row at position has been
// swiped away.
package a.a.a.a;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);
}
