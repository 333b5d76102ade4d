// Stand-in for the support library's android.support.v7.app.NotificationCompat; its Builder is the
// v4 builder (android.support.v4.app.NotificationCompat.Builder).
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
