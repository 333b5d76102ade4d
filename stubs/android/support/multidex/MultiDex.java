// Stand-in for the multidex support library's android.support.multidex.MultiDex. From API 21 the
// platform loads every dex file of the APK itself, so install has nothing to do.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    /**
     * Unlike the library, this never loads secondary dex files on releases before API 21.
     */
    public static void install(Context context) {
    }
}
