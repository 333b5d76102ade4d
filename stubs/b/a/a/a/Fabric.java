// Stand-in for the Fabric SDK entry point (io.fabric.sdk.android.Fabric, here under the package
// b.a.a.a): with(context, kits) starts nothing; this build reports no crashes.
package b.a.a.a;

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
