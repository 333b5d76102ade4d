// Stand-in for the support library's NotificationCompat under its obfuscated name android.support.v4.app.z,
// with its Builder z.d_2 on the platform Notification.Builder (the app targets SDK 25, so its
// notifications need no channel).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class z {

    /** NotificationCompat.Builder */
    public static class d_2 {

        private final Context context;
        private CharSequence contentTitle;
        /** content intent */
        public PendingIntent d;
        /** priority */
        public int j;
        /** the notification's icon, flags and content view, copied into the one that is built */
        public Notification F = new Notification();

        public d_2(Context context) {
            this.context = context;
        }

        /** setSmallIcon */
        public d_2 a(int icon) {
            F.icon = icon;
            return this;
        }

        /** setAutoCancel */
        public d_2 a(boolean autoCancel) {
            return a(Notification.FLAG_AUTO_CANCEL, autoCancel);
        }

        /** setFlag */
        public d_2 a(int flag, boolean value) {
            if (value) {
                F.flags |= flag;
            } else {
                F.flags &= ~flag;
            }
            return this;
        }

        /** setContentTitle */
        public d_2 a(CharSequence title) {
            contentTitle = title;
            return this;
        }

        /** build */
        public Notification a() {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(F.icon)
                    .setContentIntent(d)
                    .setPriority(j);
            if (contentTitle != null) {
                builder.setContentTitle(contentTitle);
            }
            if (F.contentView != null) {
                builder.setContent(F.contentView);
            }
            Notification notification = builder.build();
            notification.flags |= F.flags;
            return notification;
        }
    }
}
