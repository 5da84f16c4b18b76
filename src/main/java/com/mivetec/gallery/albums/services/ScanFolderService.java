/*
 * The listing runs inside onStartCommand and the service then stops itself for that start id. The
 * result goes out through the static handler of the hidden photos screen and is dropped when that
 * handler is null.
 */
package com.mivetec.gallery.albums.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.gallery.AppConstants;
import app.video.HiddenPhotosFragment;

/**
 * Lists the hidden files of the app folder and hands them to the hidden photos screen as message 58.
 */
public class ScanFolderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles gives null when the folder is missing or can't be read; an empty list is then
        // still sent.
        File[] files = new File(AppConstants.APP_FOLDER).listFiles();
        if (files != null) {
            // Newest modification time first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // Subfolders and the ".nomedia" marker file are left out.
                if (file.isFile() && !file.getName().equals(".nomedia")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        if (HiddenPhotosFragment.messageHandler != null) {
            HiddenPhotosFragment.messageHandler.obtainMessage(58, paths).sendToTarget();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
