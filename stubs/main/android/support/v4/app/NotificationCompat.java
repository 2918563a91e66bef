/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    /** The framework builder, with the setters the app chains returning this type. */
    public static class Builder extends Notification.Builder {
        public Builder(Context context, String channelId) {
            // This needs the API 26 framework constructor, while the library builder takes a
            // channel id on any release.
            super(context, channelId);
        }

        @Override
        public Builder setAutoCancel(boolean autoCancel) {
            super.setAutoCancel(autoCancel);
            return this;
        }

        @Override
        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            super.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        @Override
        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) {
            super.setDefaults(defaults);
            return this;
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }
    }

    public static class BigTextStyle extends Notification.BigTextStyle {
    }
}
