// Stand-in for the swipe-to-dismiss helper's view-holder interface (ProGuard name a.a.a.a.b_2):
// a() when the row is picked up by a swipe, b() when it is let go.
package a.a.a.a;

public interface b_2 {
    void a();

    void b();
}
