/*
 * A list preference that, on Android O and later with channelId set, opens the system notification
 * settings for that channel of this app instead of its list dialog. Otherwise it behaves as a
 * plain ListPreference.
 */
package mobi.evtalor.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class NotificationListPreference extends ListPreference {
    
    /**
     * Leaving this null keeps the standard list dialog on every version. It must be set before the
     * click to take effect.
     */
    public String channelId;

    public NotificationListPreference(Context context) {
        super(context);
    }

    public NotificationListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotificationListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onClick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || channelId == null) {
            super.onClick();
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
        // The settings screen is chosen by this app's package name together with the channel id.
        intent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
        intent.putExtra("android.provider.extra.CHANNEL_ID", channelId);
        getContext().startActivity(intent);
    }


}
