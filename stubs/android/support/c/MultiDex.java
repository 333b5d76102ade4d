// Stand-in for the multidex support library's MultiDex (package android.support.c here). From API 21
// the platform loads every dex file of the APK itself, so install has nothing to do.
package android.support.c;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
