// Stand-in for the networking library's string converter under its obfuscated name d.a.c.a.d_2: the
// response body is kept as text.
package d.a.c.a;

public class d_2 {

    /** convert */
    public Object a(String body) {
        return body;
    }
}
