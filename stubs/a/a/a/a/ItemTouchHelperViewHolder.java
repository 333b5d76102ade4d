// Stand-in for the swipe-to-dismiss helper's view-holder interface (ProGuard package a.a.a.a):
// onItemSelected() when the row is picked up by a swipe, onItemClear() when it is let go.
package a.a.a.a;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
