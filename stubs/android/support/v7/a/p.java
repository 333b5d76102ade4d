// Stand-in for the support library's v7 NotificationCompat under its obfuscated name
// android.support.v7.a.p; its Builder p.a_2 is the v4 builder (android.support.v4.app.z.d_2).
package android.support.v7.a;

import android.content.Context;
import android.support.v4.app.z;

public class p {

    /** NotificationCompat.Builder */
    public static class a_2 extends z.d_2 {

        public a_2(Context context) {
            super(context);
        }
    }
}
