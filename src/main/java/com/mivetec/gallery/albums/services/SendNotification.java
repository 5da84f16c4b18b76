/*
 * Posts a notification that sums up a finished similar photo scan, using the group count and size
 * label kept in DuplicateUtils. The service then stops at once and leaves the notification behind.
 * Tapping it removes it because it auto-cancels.
 */
package com.mivetec.gallery.albums.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.mivetec.gallery.albums.R;

import app.gallery.NotificationChannelHelper;
import duplicates.DuplicateUtils;

public class SendNotification extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new NotificationChannelHelper(this);
        // No stored groups counts as zero groups.
        int groups = DuplicateUtils.getSimilarGroups() == null ? 0 : DuplicateUtils.getSimilarGroups().size();
        String text = getString(R.string.similar_scan_result, groups, DuplicateUtils.getSimilarSizeLabel());
        Notification notification = new NotificationCompat.Builder(this, "com.filemanager.globalFileexplorer.ANDROID")
                .setSmallIcon(R.mipmap.image)
                .setContentTitle(getString(R.string.similar_scan_finished))
                .setContentText(text)
                .setAutoCancel(true)
                .build();
        // The service goes into the foreground with this notification (id 1) first, so there is a
        // posted notification for the next line to detach.
        startForeground(1, notification);
        // Leave the notification posted when the service ends
        stopForeground(STOP_FOREGROUND_DETACH);
        // stopSelf without a start id ends the service whatever other start requests came in.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
