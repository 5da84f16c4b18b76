/*
 * All the work is done inside onStartCommand: the intent's "action" extra picks the media store
 * table and the receiving screen, the rows are read with a cursor, and the result goes to that
 * screen through its static Handler. When that handler is null the result is dropped. The service
 * stops itself after each request and asks not to be restarted.
 */
package com.mivetec.gallery.albums.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import com.mivetec.gallery.albums.activity.CreateAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.gallery.NotificationChannelHelper;
import app.video.AlbumListFragment;
import app.video.VideoFragment;
import model.Album;

/**
 * Reads the media store and hands the photo albums ("album"), the video albums ("video")
 * or every photo path ("photo") to the screen that asked, as message 21.
 */
public class GetFileList extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android 8 on, the service shows a notification with id 21 while the media loads;
        // the channel helper is constructed before the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannelHelper(this);
            Notification notification = new Notification.Builder(this, "com.filemanager.globalFileexplorer.ANDROID")
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("Loading media")
                    .build();
            startForeground(21, notification);
        }
        // A null intent or an unknown action sends nothing, but the service still stops below.
        String action = intent == null ? null : intent.getStringExtra("action");
        if ("album".equals(action)) {
            send(AlbumListFragment.messageHandler, albums(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        } else if ("video".equals(action)) {
            send(VideoFragment.mainHandler, albums(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        } else if ("photo".equals(action)) {
            send(CreateAlbumActivity.handler, photos());
        }
        // stopSelf with this start id stops the service only if no newer start request has come
        // in, so a request still pending keeps it alive.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The list is the message's obj and 21 is its what; a null handler means no screen is waiting,
     * and the list is discarded.
     */
    private void send(Handler handler, Object list) {
        if (handler != null) {
            handler.obtainMessage(21, list).sendToTarget();
        }
    }

    // Every photo, newest first
    private ArrayList<String> photos() {
        // Each row's _data column is the full file path; a null cursor gives an empty list.
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, "date_added DESC");
        while (cursor != null && cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        return paths;
    }

    // One album per bucket, in the order of its newest file; each album's files newest first
    private ArrayList<Album> albums(Uri uri) {
        // Rows arrive newest first and the LinkedHashMap keeps insertion order; for example, rows
        // A/x, B/y, A/z give the albums A with [x, z] and B with [y].
        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
        String[] projection = {"_data", "bucket_id", "bucket_display_name", "date_added"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, "date_added DESC");
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Files are grouped by bucket_id, not by name, so two folders that share a name stay
            // separate albums.
            Album album = albums.get(cursor.getString(1));
            if (album == null) {
                album = new Album();
                // The media store gives no bucket name to files in the storage's top folder: the folder's own name stands in
                album.setName(cursor.getString(2) != null ? cursor.getString(2) : new File(path).getParentFile().getName());
                // The album's path is the parent folder of its newest file, the first row seen for
                // that bucket.
                album.setPath(new File(path).getParent());
                album.setBucketId(cursor.getString(1));
                albums.put(cursor.getString(1), album);
            }
            album.getPaths().add(path);
        }
        if (cursor != null) {
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }
}
