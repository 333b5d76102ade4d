// Stand-in for the networking library's response under its obfuscated name d.a.c.a.l: the body of
// an answered request, as the request's converter made it.
package d.a.c.a;

public class l {

    private final Object body;

    public l(Object body) {
        this.body = body;
    }

    /** body */
    public Object a() {
        return body;
    }
}
