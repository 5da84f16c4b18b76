/*
 * Makes sure a hidden folder under the external storage root exists and holds a .nomedia marker,
 * so media scanners skip its contents. The constructor calls ensureFolderExists, which creates the
 * directories and then calls createNoMediaFile. Every failure is swallowed or only logged, so
 * constructing this object never throws. After a new marker is written, a broadcast asks the
 * system to rescan storage.
 */
package app.photos.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import com.google.gson.Gson;

public class NoMediaFolder {
    Context context;
    /**
     * The path is computed once, at class load, and ends with a separator so that the marker file
     * resolves inside the folder.
     */
    public static String appFolderPath= Environment.getExternalStorageDirectory()+File.separator+".BestGALLERY123/";

    public NoMediaFolder(Context context)
    {
        new HashMap<String,String>();
        this.context=context;
        Gson jsonHelper=new Gson();
        try {
            // Wrapped in a try block so that a storage failure cannot propagate out of the
            // constructor.
            ensureFolderExists();
        }
        catch(Exception e)
        {}
    }
    public void createNoMediaFile() {
        try {
            File file = new File(appFolderPath, ".nomedia");

            // An existing marker is left alone, so repeated construction neither rewrites it nor
            // triggers another rescan.
            if (file.exists()) {
                Log.i("TAG", ".no media appears to exist already, returning without writing a new file");
                return;

            } else {
                FileOutputStream out = new FileOutputStream(file);

                // Only the file's presence matters to the scanner; the single zero byte is just
                // content.
                out.write(0);
                out.close();


                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, a scan request for the storage root is sent; older versions
                    // get a media-mounted broadcast instead.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    context.sendBroadcast(intent);

                }
                else context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));

            }
        } catch (Exception e) {
            Log.e("TAG", "error writing file");
            e.printStackTrace();

        }
    }
    public void ensureFolderExists()
    {
        File file=new File(appFolderPath);
        if(!file.exists()){
            // The result of mkdirs is not checked; if it fails, opening the output stream fails
            // later and that error is caught and logged.
            file.mkdirs();
        }
        createNoMediaFile();
    }

}
