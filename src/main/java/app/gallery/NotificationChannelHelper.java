/*
 * Wraps a Context and, on construction, registers a high-importance notification channel with
 * lights, a green light colour, vibration and public lock-screen visibility.
 */
package app.gallery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

public class NotificationChannelHelper extends ContextWrapper
{
    private NotificationManager notificationManager;

    public NotificationChannelHelper(Context base) {
        super(base);

        createDeleteChannel() ;
    }

    // loading notification manager object
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void createDeleteChannel()
    {
        // NotificationChannel needs API level 26 or higher. Registering the same channel id again
        // does not create a duplicate.
        NotificationChannel notificationChannel = new NotificationChannel("com.filemanager.globalFileexplorer.ANDROID", "Delete_Channel", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(notificationChannel);

    }

}
