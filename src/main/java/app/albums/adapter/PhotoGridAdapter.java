/*
 * Shows image files as a grid and lets the user select some and move them into a folder. A tap
 * opens SlideShowActivity at that image, or toggles the image in selectedPaths while selection
 * mode is on. A long press turns selection mode on and toggles the image. moveSelectedToFolder
 * runs MoveImagesTask, which renames each selected file into the target folder and swaps its
 * MediaStore row. The task then clears the selection and, after 500 ms, starts GetFileList with
 * action "album".
 */
package app.albums.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AppConstants;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.SlideShowActivity;
import com.mivetec.gallery.albums.services.GetFileList;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * The adapter's own list, refilled by setImages; bound positions index into it.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Holds file paths rather than positions, so a selection follows the file itself after
     * setImages reorders the list.
     */
    ArrayList<String> selectedPaths;
    /**
     * Turned on by a long press; turned off when the last selection is removed or a move finishes.
     */
    boolean selectionMode = false;

    public PhotoGridAdapter(Activity activity) {
        this.activity = activity;
        selectedPaths =new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.createalbum_gridview_adapter,null);
        GridViewHolder gridViewHolder = new GridViewHolder(itemLayoutView);
        // Cell sizes are applied once, when the holder is created, not on every bind.
        setupItemLayout(gridViewHolder);
        return  gridViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridViewHolder=(GridViewHolder)holder;
        // Reset first because holders are recycled; the overlay is then shown only if this
        // position's path is selected.
        gridViewHolder.selectionOverlay.setVisibility(View.INVISIBLE);
        try {
            if(selectedPaths.size() > 0){
                if (selectedPaths.contains(imagePaths.get(position))) {
                    gridViewHolder.selectionOverlay.setVisibility(View.VISIBLE);
                } else {
                    gridViewHolder.selectionOverlay.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e){ }

        gridViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(selectionMode){
                    toggleSelection(gridViewHolder,position);
                }else{
                    SlideShowActivity slideShowActivity = new SlideShowActivity();
                    slideShowActivity.setImages(imagePaths,position);
                    Intent intent = new Intent(activity, SlideShowActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });

        gridViewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectionMode=true;
                toggleSelection(gridViewHolder,position);
                // Returning true consumes the long press, so the same gesture does not also fire
                // the tap handler.
                return true;
            }
        });


        File imgFile = new File(imagePaths.get(position));
        // An existing file is loaded and center-cropped to AppConstants' 19 percent of width by 11
        // percent of height. For a missing file, whatever Glide had put in the recycled view is
        // cleared.
        if(imgFile.exists()) {

            Uri uri = Uri.fromFile(imgFile);
            com.bumptech.glide.Glide.with(activity).load(uri).override(AppConstants.percentOfWidth(19),  AppConstants.percentOfHeight(11)).centerCrop().into(gridViewHolder.imageView);
        } else {
            com.bumptech.glide.Glide.with(activity).clear(gridViewHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView, selectedImage;
        FrameLayout frameLayout;
        RelativeLayout selectionOverlay;

        public GridViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.img_inneradapter);
            this.frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
            this.selectedImage =(ImageView)view.findViewById(R.id.selected_img);
            this.selectionOverlay=(RelativeLayout)view.findViewById(R.id.relativelayout_bg);
            selectionOverlay.setClickable(false);
            selectionOverlay.setFocusableInTouchMode(false);
        }
    }


    public void toggleSelection(GridViewHolder gridViewHolder, int position) {
        try{
            // Adds the path if it is absent and removes it if present; an empty selection always
            // takes the add branch.
            if (selectedPaths.size() > 0) {
                if (!selectedPaths.contains(imagePaths.get(position))) {
                    selectedPaths.add(imagePaths.get(position));
                    gridViewHolder.selectionOverlay.setVisibility(View.VISIBLE);
                    Log.e("=>>>Add","=+"+imagePaths.get(position)+"Position->"+position);
                } else {
                    selectedPaths.remove(imagePaths.get(position));
                    gridViewHolder.selectionOverlay.setVisibility(View.INVISIBLE);
                    Log.e("=>>>Remove","=+"+imagePaths.get(position)+"Position->"+position);
                }
            }else{
                selectedPaths.add(imagePaths.get(position));
                gridViewHolder.selectionOverlay.setVisibility(View.VISIBLE);
                Log.e("=>>>Add","=+"+imagePaths.get(position)+"Position->"+position);
            }

            // Removing the last selected path turns selection mode off, so the next tap opens the
            // slideshow again.
            if(selectedPaths.size() <= 0){
                selectionMode=false;
            }
        }catch(Exception e){
        }

    }

    /**
     * Copies the given paths into the adapter's own list and redraws every row; the caller's list
     * is not kept.
     */
    public void setImages(ArrayList<String> filesList){
        imagePaths.clear();
        imagePaths.addAll(filesList);
        notifyDataSetChanged();
    }

    public void moveSelectedToFolder(String destinationPath) {

        // With nothing selected, only a "Select Image" toast is shown.
        if(selectedPaths.size() > 0) {
            new MoveImagesTask(destinationPath).execute((Void[]) null);
        }else{
            Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
        }
    }

    public void setupItemLayout(GridViewHolder holder) {
        // Each cell is AppConstants' 19 percent of width plus 3 pixels wide and 11 percent of
        // height tall. The tick icon is a centered square whose side is 5 percent of width.
        int itemLayoutWidth = AppConstants.percentOfWidth(19) + 3;
        LinearLayout.LayoutParams gridItemParams= new LinearLayout.LayoutParams(itemLayoutWidth, AppConstants.percentOfHeight(11));
        holder.frameLayout.setLayoutParams(gridItemParams);

        RelativeLayout.LayoutParams  selectedImgLayoutParams = new RelativeLayout.LayoutParams(AppConstants.percentOfWidth(5), AppConstants.percentOfWidth(5));
        selectedImgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.selectedImage.setLayoutParams(selectedImgLayoutParams);
    }

    public class MoveImagesTask extends AsyncTask<Void , Void ,Void>{
        /**
         * Target folder; each moved file keeps its own name there.
         */
        String destFolder;
        ProgressDialog progressDlg;

        public MoveImagesTask(String dest) {
            this.destFolder = dest;
        }

        protected Void doInBackground(Void... params) {
            File srcFile=null;
            File destFile=null;

            // Runs on a background thread and reads selectedPaths directly, so the selection must
            // not change before onPostExecute.
            for(int i=0;i<selectedPaths.size();i++) {
                srcFile = new File(selectedPaths.get(i));
                destFile = new File(destFolder+"/"+srcFile.getName());
                // A file of the same name already there is not overwritten: this one stays where it is
                if(!destFile.exists() && srcFile.renameTo(destFile)){
                    try {
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{srcFile.getAbsolutePath()});
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, destFile.getPath());
                        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,  destFile.lastModified());
                        // Insert into the database
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        activity.getContentResolver().notifyChange(Uri.parse("file://"+destFile.getPath()), null);
                    }catch (Exception e){

                    }

                }
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDlg = new ProgressDialog(activity);
            progressDlg.setMessage("Wait..");
            progressDlg.show();
        }

        protected void onPostExecute(Void result)  {
            super.onPostExecute(result);
            // A fresh list drops every selection before notifyDataSetChanged redraws the grid.
            selectedPaths = new ArrayList<>();
            selectionMode = false;
            notifyDataSetChanged();
            try{
                // If dismissing fails, for example once the window is gone, the dialog field is
                // simply set to null.
                progressDlg.dismiss();
            }catch (Exception e){
                progressDlg=null;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(new Intent(activity, GetFileList.class)
                                .putExtra("action","album"));
                    }else{
                        activity.startService(new Intent(activity, GetFileList.class)
                                .putExtra("action","album"));
                    }

                }
            };

            Handler handler = new Handler();
            // The rescan runs 500 ms later on the main looper.
            handler.postDelayed(runnable, 500);

        }
    }

}
