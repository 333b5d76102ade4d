// Stand-in for the Fabric SDK entry point io.fabric.sdk.android.Fabric: with(context, kits) starts
// nothing; this build reports no crashes.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
