/*
 * Decides whether the app can write into a folder. When a folder needs document-tree permission
 * that has not been granted, it prompts the user with a dialog whose Open button launches the
 * system folder picker. checkStorageAccess returns 0 for no access or a missing folder, 1 for
 * usable and 2 when it has posted the permission dialog. Constructing an instance also runs the
 * hidden-folder setup. The picker is started with request code 3, so the hosting activity's result
 * handler receives the chosen tree.
 */
package app.photos.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.InnerPhotoAlbumActivity;
import com.mivetec.gallery.albums.activity.InnerVideoAlbumActivity;
import com.mivetec.gallery.albums.activity.SlideShowActivity;

import java.io.File;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * Class to check for storage write access
 *
 */

public class StoragePermissionChecker {
    private ResourceStrings strings;
    public Context context;
    public StoragePermissionChecker(final Context context)
    {
        this.context = context;
        strings=new ResourceStrings(context);
        // Built only for its side effect of creating the hidden folder and its marker; the
        // instance is not kept.
        NoMediaFolder noMediaFolder=new NoMediaFolder(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void launchTreeAccess(Context context){
        Intent intent=null;
        if (context instanceof InnerPhotoAlbumActivity)
        {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((InnerPhotoAlbumActivity) context).startActivityForResult(intent, 3);
        }
        else if (context instanceof InnerVideoAlbumActivity)
        {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((InnerVideoAlbumActivity) context).startActivityForResult(intent, 3);

        }
        else if (context instanceof SlideShowActivity)
        {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((SlideShowActivity) context).startActivityForResult(intent, 3);

        }
    }
    /**
     * Result codes are 0, 1 or 2. For example, on Lollipop or later, an existing directory that
     * needs tree access without having it returns 2 at once, before the user answers the dialog.
     */
    public int checkStorageAccess(final File folder) {

        int access=0;
        Log.e("=>>>>>>>>>>>>>>>>",""+context);
        // Lollipop is the API level that introduced ACTION_OPEN_DOCUMENT_TREE, so the picker path
        // is taken only from there on.
        boolean sdkSupporting=(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        boolean accessValidation=AccessChecker.requiresTreeAccess(folder,context);
        if(sdkSupporting && accessValidation) {
            if (folder.exists() && folder.isDirectory()) {
                boolean authorized=AccessChecker.hasTreeAccess(folder,context);
                if(authorized){
                    access=1;}
                else{
                    // The dialog is posted to the main looper so that it is shown on the UI thread
                    // even when this check runs on another thread.
                    new Handler(this.context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showAccessDialog(folder.getPath());
                        }
                    });
                    access=2;
                }
            } else {
                // A missing path or one that is not a directory yields 0, even when tree access
                // would be needed.
                access=0;
            }
        }
        else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT && AccessChecker.requiresTreeAccess(folder,context)){
            access=1;
        }
        else{
            // In every remaining case, the result comes from AccessChecker's check on a file named
            // DummyFile inside the folder.
            if(AccessChecker.isWritable(new File(folder, "DummyFile"))) {
                access=1;}
            else
            { access=0;}
        }

        return access;
    }
    /**
     * The message is the first summary string, then the path, then the second summary string. Any
     * exception while inflating or showing the dialog is swallowed, so the user sees no dialog and
     * no error.
     */
    public void showAccessDialog(String path){
        try {
            MaterialDialog.Builder materialDialogBuilder=new MaterialDialog.Builder(this.context);
            materialDialogBuilder.theme(Theme.DARK);
            materialDialogBuilder.title(R.string.needsaccess);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater.inflate(R.layout.lexadrawer, null);
            materialDialogBuilder.customView(convertView, true);
            TextView textView=(TextView)convertView.findViewById(R.id.description);
            textView.setText(strings.getString(R.string.needsaccesssummary)+path+strings.getString(R.string.needsaccesssummary1));
            ImageView img = (ImageView)convertView.findViewById(R.id.icon);
            img.setImageResource(R.drawable.sd_operate_step);
            materialDialogBuilder.positiveText(R.string.open);
            materialDialogBuilder.negativeText(R.string.cancel);
            materialDialogBuilder.positiveColor(Color.parseColor("#039BE5"));
            materialDialogBuilder.negativeColor(Color.RED) ;
            materialDialogBuilder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {

                }
                @Override
                public void onPositive(MaterialDialog dialog) {


                    // Uses the same context that was given at construction, so the picker opens
                    // only if that context is one of the handled activities.
                    launchTreeAccess(context);

                }

            });

            materialDialogBuilder.build().show();

        }
        catch(Exception e){
        }
    }
}
