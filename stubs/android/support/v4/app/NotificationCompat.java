// Stand-in for the support library's android.support.v4.app.NotificationCompat, with its Builder on
// the platform Notification.Builder (the app targets SDK 25, so its notifications need no channel).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {

        private final Context context;
        private CharSequence contentTitle;
        public PendingIntent mContentIntent;
        public int mPriority;
        /** the notification's icon, flags and content view, copied into the one that is built */
        public Notification mNotification = new Notification();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSmallIcon(int icon) {
            mNotification.icon = icon;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            return setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
        }

        public Builder setFlag(int flag, boolean value) {
            if (value) {
                mNotification.flags |= flag;
            } else {
                mNotification.flags &= ~flag;
            }
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            contentTitle = title;
            return this;
        }

        /**
         * Only the icon, content intent, priority, title, content view and flags reach the built
         * notification. Other fields written straight into mNotification are dropped, whereas the
         * library carries them over.
         */
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(mNotification.icon)
                    .setContentIntent(mContentIntent)
                    .setPriority(mPriority);
            if (contentTitle != null) {
                builder.setContentTitle(contentTitle);
            }
            if (mNotification.contentView != null) {
                builder.setContent(mNotification.contentView);
            }
            Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }
}
