// Stand-in for the support library's ContextCompat under its obfuscated name android.support.v4.b.a_2.
package android.support.v4.b;

import android.content.Context;

public class a_2 {

    /** getColor */
    public static int b(Context context, int id) {
        return context.getColor(id);
    }
}
