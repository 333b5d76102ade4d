// Stand-in for the swipe-to-dismiss helper's adapter interface (ProGuard name a.a.a.a.a_2):
// a(position) is called when the row at position has been swiped away.
package a.a.a.a;

public interface a_2 {
    void a(int position);
}
