/*
 * Hosts a photo editor screen where the image from BitmapCache is shown behind a StickerView
 * inside a square frame. There the user can add text stickers, restyle them with fonts and colors,
 * and preview filters. A single horizontal RecyclerView is reused for fonts, colors and filter
 * thumbnails, and each bottom-menu tap swaps in its own adapter. Filter thumbnails are built on a
 * background thread and handed to the shared filterItems list on the UI thread. Tapping done runs
 * SaveImageTask, which captures the frame as a JPEG in the source image's folder, registers it
 * with MediaStore and closes the screen.
 */
package com.mivetec.gallery.albums.editor;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import android.support.percent.PercentRelativeLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.InnerPhotoAlbumActivity;
import com.mivetec.gallery.albums.classes.SquaredFrameLayout;
import com.mivetec.gallery.albums.customview.CustomTextview;
import com.xiaopo.flying.sticker.StickerView;

import base.BaseActivity;

import app.gallery.DividerItemDecoration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.albums.adapter.ColorAdapter;
import app.albums.adapter.FontAdapter;

import texteditor.ColorCallback;
import texteditor.FontChangeListener;
import texteditor.StickerController;
import texteditor.TextEditorDialog;
import texteditor.TextInputCallback;

import cache.BitmapCache;

import filter.FilterAdapter;
import filter.FilterEffect;

import thumbnail.FilterEffectProvider;
import thumbnail.FilterItem;
import thumbnail.FilterManager;

import textsticker.StickerTextView;

/**
 * Implements FilterAdapter.FilterListener so the filter adapter can call onFilterSelected back on
 * this activity when a thumbnail is picked.
 */
public class ImageEditorActivity extends BaseActivity implements FilterAdapter.FilterListener {

    protected View dividerLine;
    protected LinearLayout textStyleLayout;
    protected RecyclerView recyclerView;
    protected LinearLayout cropLayout;
    protected LinearLayout colorLayout;
    protected PercentRelativeLayout doneLayout;
    protected StickerView stickerView;
    protected ImageView backButton;
    protected LinearLayout addTextLayout;
    LinearLayout filterLayout;
    protected SquaredFrameLayout squareFrame;
    ImageView backgroundView;
    /**
     * Colors read from the rainbow array resource by loadColorPalette and passed to ColorAdapter;
     * filled during onCreate, before any tap can read them.
     */
    int[] rainbowColors;
    /**
     * Asset file names found under the folder given to loadFontNames; stays an empty array if
     * listing the folder throws.
     */
    String[] fontNames;
    StickerController stickerController;
    /**
     * Shared list backing the filter adapter; created in loadBackgroundImage and refilled in place
     * on the UI thread by buildFilterThumbnails, so this same instance must be kept for an adapter
     * built earlier to see later updates.
     */
    List<FilterItem> filterItems;
    /**
     * Null until the filter menu is first tapped; buildFilterThumbnails checks for null before
     * notifying it.
     */
    FilterAdapter filterAdapter;
    String imagePath;
    /**
     * Path of the last JPEG written by saveEditedImage.
     */
    String savedPath = null;
    /**
     * Unfiltered source image; every filter preview starts from a fresh copy of it, so choosing
     * one filter after another never stacks effects.
     */
    Bitmap originalBitmap = null;

    private void loadFontNames(String assetFolder) {
        AssetManager assetManager = getResources().getAssets();
        // Assigned before the try so that an IOException from list leaves an empty array rather
        // than null.
        fontNames = new String[0];
        try {
            fontNames = assetManager.list(assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Guards against list returning null before logging each name.
        if (fontNames != null) {
            for (int i = 0; i < fontNames.length; i++)
                Log.e("file", fontNames[i]);
        }
    }

    /**
     * Binds the toolbar and bottom-menu views and gives the shared RecyclerView a horizontal
     * layout. StickerController is created on the StickerView, and its initialize, configure and
     * listener steps run in that order.
     */
    private void initViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ImageEditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(horizontalLayoutManager);
        this.backButton = (ImageView) findViewById(R.id.img_back);
        CustomTextview customTextview = (CustomTextview) findViewById(R.id.txt_post_title);
        this.doneLayout = (PercentRelativeLayout) findViewById(R.id.relative_done);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.squareFrame = (SquaredFrameLayout) findViewById(R.id.squreframelayout);
        RelativeLayout relative_background = (RelativeLayout) findViewById(R.id.relative_background);
        this.addTextLayout = (LinearLayout) findViewById(R.id.lout_addText);
        this.cropLayout = (LinearLayout) findViewById(R.id.lout_crop);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.menu);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.reltive_botoommenu_view);
        this.dividerLine = findViewById(R.id.line);
        ImageView imageView = (ImageView) findViewById(R.id.img_bg);
        this.textStyleLayout = (LinearLayout) findViewById(R.id.lout_textstyle);
        this.colorLayout = (LinearLayout) findViewById(R.id.lout_color);
        this.filterLayout = (LinearLayout) findViewById(R.id.lout_crop);
        stickerView = findViewById(R.id.sticker_view);
        stickerController = new StickerController(this, stickerView);
        stickerController.initialize();
        stickerController.configureStickerView();
        stickerController.registerListeners();
    }

    /**
     * Shows the image held in BitmapCache as the background and starts building filter thumbnails
     * from it. If the cache holds no bitmap, a bundled black image is shown instead and no
     * thumbnails are built, so the filter list stays empty.
     */
    public void loadBackgroundImage() {

        try {
            // Created here, before the thumbnail thread starts, because that thread's UI-thread
            // callback clears and refills this list.
            this.filterItems = new ArrayList<>();
            this.backgroundView = (ImageView) findViewById(R.id.img_bg);
            originalBitmap = BitmapCache.getInstance().getBitmap();
            if (originalBitmap != null) {
                this.backgroundView.setImageBitmap(originalBitmap);
                buildFilterThumbnails(originalBitmap);
            } else {
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.black);
                this.backgroundView.setImageBitmap(originalBitmap);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Captures whatever the square frame currently draws and encodes it as a JPEG at quality 100.
     * The file goes into the folder of the file named by the "path" intent extra, with a name
     * taken from the current time. A MediaStore row is then added and the album screen is flagged
     * to reload. Returns null and shows a toast when writing fails.
     */
    public File saveEditedImage() {
        File file = null;
        try {
            this.getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only around the capture and switched off right after
            // it.
            squareFrame.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(squareFrame.getDrawingCache());
            squareFrame.setDrawingCacheEnabled(false);
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArray);
            imagePath = getIntent().getStringExtra("path");

            // Only the parent directory of the source path is used, so the edited image is written
            // beside the original under a new name.
            File fileDir = new File(imagePath);
            String absolutePath = fileDir.getParent();

            // Names follow year, month, day, an underscore, then hour, minute and second, with a
            // .jpg suffix.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateTime = simpleDateFormat.format(new Date());
            Uri uri = Uri.fromFile(new File(absolutePath + "/" + currentDateTime + ".jpg"));

            savedPath = uri.getPath();
            if (savedPath != null) {
                file = new File(savedPath);
                try (FileOutputStream fileOutput = new FileOutputStream(file)) {
                    fileOutput.write(byteArray.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Can't save the image.", Toast.LENGTH_SHORT).show();
                    return null;
                }

                File savedFile = new File(uri.getPath());
                // Registers the file with its path and its modification time as the date taken, so
                // MediaStore image queries can find it.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, uri.getPath());
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, Long.valueOf(savedFile.lastModified()));
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Uri fileUri = null;
                // On Android N and later the URI passed to notifyChange is a FileProvider content
                // URI whose authority is the package name plus ".provider"; earlier versions use
                // the plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", savedFile);
                } else {
                    fileUri = Uri.fromFile(savedFile);
                }
                getContentResolver().notifyChange(fileUri, null);
                // Static flag on the album screen, set only after the bytes were written.
                InnerPhotoAlbumActivity.needsReload = true;
            }
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * Reads the rainbow array resource into rainbowColors, using 0 for any entry that is not a
     * color. The TypedArray is recycled after the loop and must not be read after that.
     */
    public void loadColorPalette() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            rainbowColors[i] = typedArray.getColor(i, 0);

        }
        typedArray.recycle();
    }

    /**
     * Wires the bottom menu. The font, color and filter taps each make the shared RecyclerView
     * visible and replace its adapter, so only one of those lists shows at a time.
     */
    public void setupClickListeners() {


        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageEditorActivity.this.finish();

            }
        });

        cropLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });

        // Opens TextEditorDialog; entered text becomes a new text sticker through the controller,
        // while cancelling adds nothing.
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextInputCallback callback = new TextInputCallback() {
                    @Override
                    public void onCancel() {


                    }

                    @Override
                    public void onTextEntered(String text) {
                        stickerController.addText(text, null);
                    }
                };
                TextEditorDialog mTextEditorDialog = new TextEditorDialog(ImageEditorActivity.this, callback);
                mTextEditorDialog.show();
            }
        });


        textStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Applies the chosen typeface to the currently selected sticker, which is cast to
                // StickerTextView, then hands it back through updateSticker. With no sticker
                // selected, a toast asks the user to pick one.
                FontChangeListener fontChangeListener = new FontChangeListener() {
                    @Override
                    public void onFontSelected(Typeface font) {
                        com.xiaopo.flying.sticker.Sticker sticker = stickerController.getCurrentSticker();
                        if (sticker != null) {
                            ((StickerTextView) sticker).setTypeface(font);
                            stickerController.updateSticker(sticker);
                        } else {
                            Toast.makeText(getApplicationContext(), "Click on text to apply font", Toast.LENGTH_LONG).show();
                        }
                    }
                };
                recyclerView.setVisibility(View.VISIBLE);
                FontAdapter fontAdapter = new FontAdapter(ImageEditorActivity.this, fontNames, fontChangeListener);
                // The divider is added only when the list has no decoration yet, so switching
                // between font, color and filter lists repeatedly does not stack dividers.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new DividerItemDecoration(ImageEditorActivity.this));
                }
                recyclerView.setAdapter(fontAdapter);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }
        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the font callback: the picked color goes to the selected text
                // sticker, or a toast appears if none is selected.
                ColorCallback callback = new ColorCallback() {
                    @Override
                    public void onColorSelected(int color) {
                        com.xiaopo.flying.sticker.Sticker sticker = stickerController.getCurrentSticker();
                        if (sticker != null) {
                            ((StickerTextView) sticker).setTextColor(color);
                            stickerController.updateSticker(sticker);
                        } else {
                            Toast.makeText(getApplicationContext(), "Click on text to fill color", Toast.LENGTH_LONG).show();
                        }
                    }
                };

                recyclerView.setVisibility(View.VISIBLE);
                ColorAdapter colorAdapter = new ColorAdapter(ImageEditorActivity.this, rainbowColors, callback);
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new DividerItemDecoration(ImageEditorActivity.this));
                }
                recyclerView.setAdapter(colorAdapter);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

            }
        });


        // Each tap builds a new FilterAdapter over the shared filterItems and a fresh horizontal
        // layout manager. If thumbnails are still being built, the list may start empty and fill
        // in once buildFilterThumbnails notifies the adapter.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.VISIBLE);
                filterAdapter = new FilterAdapter(ImageEditorActivity.this.getApplicationContext(), filterItems, ImageEditorActivity.this);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ImageEditorActivity.this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(horizontalLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new DividerItemDecoration(ImageEditorActivity.this));
                }
                recyclerView.setAdapter(filterAdapter);
            }
        });

        // Saving goes through SaveImageTask so that a progress dialog is shown before the capture.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new SaveImageTask().execute();
            }
        });

    }

    /**
     * On a new thread, scales the image to a 100 by 100 thumbnail without filtering. It adds a
     * "normal" item with no effect first, then one item per effect from FilterEffectProvider, all
     * sharing that one thumbnail bitmap. The list built by FilterManager is then copied into
     * filterItems on the UI thread.
     */
    public void buildFilterThumbnails(Bitmap backgroundImage) {
        Runnable r = new Runnable() {
            public void run() {
                Bitmap smallBitmap = Bitmap.createScaledBitmap(backgroundImage, 100, 100, false);
                if (smallBitmap == null) {
                    return;
                }
                // FilterManager holds static state, so it is cleared first to keep a second call
                // from adding duplicate items.
                FilterManager.clearItems();
                FilterItem normalFilterItem = new FilterItem();
                normalFilterItem.bitmap = smallBitmap;
                normalFilterItem.name = getString(R.string.filter_normal);
                FilterManager.addItem(normalFilterItem);

                //adding other filters
                List<FilterEffect> filterEffects = FilterEffectProvider.getFilters(getApplicationContext());
                for (FilterEffect effect : filterEffects) {
                    FilterItem filterItem = new FilterItem();
                    filterItem.bitmap = smallBitmap;
                    filterItem.effect = effect;
                    filterItem.name = effect.getName();
                    FilterManager.addItem(filterItem);
                }

                final List<FilterItem> items = FilterManager.buildItems(getApplicationContext());
                // The list and adapter are changed only on the UI thread, where the RecyclerView
                // reads them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterItems.clear();
                        filterItems.addAll(items);
                        if (filterAdapter != null) {
                            filterAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        new Thread(r).start();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Requesting the window feature and fullscreen flag has to happen before content is set.
        // After setContentView, loadBackgroundImage can find img_bg, and setupClickListeners runs
        // last because it uses views bound in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_image_editor);
        loadBackgroundImage();
        initViews();
        loadColorPalette();
        loadFontNames("textfonts");
        setupClickListeners();
    }

    /**
     * Called by FilterAdapter with the effect of the tapped thumbnail; originalBitmap is set by
     * loadBackgroundImage from the cache or the black fallback.
     */
    @Override
    public void onFilterSelected(FilterEffect effect) {
        // The effect is applied to a mutable ARGB_8888 copy, leaving originalBitmap unchanged for
        // the next selection.
        Bitmap mutableBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap filteredBitmap = effect.apply(mutableBitmap);
        backgroundView.setImageBitmap(filteredBitmap);
    }

    /**
     * doInBackground does no work; the dialog, the capture and finishing all happen in
     * onPreExecute and onPostExecute on the UI thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        public SaveImageTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Sticker selection is cleared before the frame is captured in onPostExecute.
                stickerController.clearSelection();
                progressDialog = new ProgressDialog(ImageEditorActivity.this);
                progressDialog.setMessage("Wait..");
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        protected Void doInBackground(Void... unused) {
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                saveEditedImage(); // draws the frame's views: on the UI thread
                // The dialog is dismissed and the activity closed only after saveEditedImage
                // returns.
                progressDialog.dismiss();
                ImageEditorActivity.this.finish();
            } catch (Exception e) {

            }
        }
    }
}
