package com.mivetec.gallery.albums.DeleteOperation.Services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import app.gallery.GenericPrefs;
import app.photos.util.AccessChecker;

/**
 * Deletes the files of "FILE_PATHS" (through the granted tree URI where a plain delete fails),
 * drops their media rows and tells the screens through the "DeleteCompleted" broadcast.
 */
public class DeleteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent("DeleteCompleted").putExtra("started", true));
        ArrayList<String> paths = intent == null ? null : intent.getStringArrayListExtra("FILE_PATHS");
        String tree = (String) GenericPrefs.getPref(this, String.class, "URI", null);
        for (int i = 0; paths != null && i < paths.size(); i++) {
            File file = new File(paths.get(i));
            if (!file.delete() && file.exists() && tree != null) {
                try {
                    Uri document = AccessChecker.documentUri(file, Uri.parse(tree));
                    if (document != null) {
                        DocumentsContract.deleteDocument(getContentResolver(), document);
                    }
                } catch (Exception e) {
                }
            }
            if (!file.exists()) {
                String[] args = {file.getAbsolutePath()};
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", args);
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", args);
            }
        }
        sendBroadcast(new Intent("DeleteCompleted").putExtra("completed", true));
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
