/*
 * Screen for cropping an image passed by path in the launching intent. Glide loads the image into
 * a gesture-enabled view, a linked crop overlay takes aspect, shape and grid settings from
 * buttons, and the toolbar check action performs the crop. The cropped bitmap is parked in the
 * BitmapCache singleton, the editor activity is started with the same path, and this screen then
 * finishes. The options menu depends on whether resultView is visible, so each change to that
 * visibility is followed by invalidateOptionsMenu.
 */
package com.mivetec.gallery.albums.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.alexvasilkov.gestures.commons.CropAreaView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.editor.ImageEditorActivity;

import base.BaseActivity;

import cache.BitmapCache;

public class ImageCropActivity extends BaseActivity {


    private GestureImageView imageView;
    private CropAreaView cropArea;
    private GestureImageView resultView;
    /**
     * Number of grid lines drawn in each direction on the crop area; it starts at 2 and cycles
     * through 0 to 5.
     */
    private int gridRules = 2;

    Toolbar toolbar;

    String imagePath = null;

    // Crop option buttons initialization method
    private void setupCropButtons() {
        findViewById(R.id.crop_16_9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropArea.setAspect(16f / 9f);
                cropArea.setRounded(false);
                // Each preset ends with update(true) so the overlay picks up the new aspect and
                // rounding together.
                cropArea.update(true);
            }
        });
      
        findViewById(R.id.crop_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropArea.setAspect(1f);
                cropArea.setRounded(false);
                cropArea.update(true);
            }
        });

        findViewById(R.id.crop_orig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropArea.setAspect(-1f);
                cropArea.setRounded(false);
                cropArea.update(true);
            }
        });

        findViewById(R.id.crop_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circle preset combines a 1:1 aspect with rounding.
                cropArea.setAspect(1f);
                cropArea.setRounded(true);
                cropArea.update(true);
            }
        });
        findViewById(R.id.crop_add_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps through 2, 3, 4 and 5, then wraps to 0 and 1; the same count is applied to
                // rows and columns.
                gridRules = (gridRules + 1) % 6;
                cropArea.setRulesCount(gridRules, gridRules);
            }
        });

        findViewById(R.id.crop_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the image's zoom and position, not the crop area settings.
                imageView.getController().resetState();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a result is shown, back returns to cropping instead of leaving the screen.
        if (resultView.getVisibility() == View.VISIBLE) {
            imageView.getController().resetState();
            resultView.setImageDrawable(null);
            resultView.setVisibility(GestureImageView.GONE);
            // Rebuilds the menu so the crop action reappears now that the result view is gone.
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_crop_screen);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = findViewById(R.id.image_crop_viewer);
        cropArea =  findViewById(R.id.image_crop_area);
        cropArea.setImageView(imageView);
        cropArea.setRulesCount(gridRules, gridRules);
        resultView =  findViewById(R.id.image_crop_result);
        setupCropButtons();
        // Any exception while reading the extra or starting the Glide load is ignored, and the
        // screen stays open with no image.
        try {
            imagePath = getIntent().getStringExtra("path");
            com.bumptech.glide.Glide.with(this).load(imagePath).into(imageView);

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The crop action is offered only while no result is displayed.
        if (resultView.getVisibility() != View.VISIBLE) {
            // When cropping image
            final MenuItem item;
            item = menu.add(0, R.id.menu_crop, 0, R.string.menu_crop);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.mipmap.ic_check_white_24dp);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_crop){
            // crop() can return null; in that case the tap is still consumed and nothing else
            // happens.
            final Bitmap bitmap = imageView.crop();
            if (bitmap != null) {
                // Hands over the bitmap after a 500 ms delay on the main thread's handler. The
                // bitmap travels through the cache rather than the intent, and the editor also
                // receives the original path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BitmapCache.getInstance().setBitmap(bitmap);
                        Intent intent = new Intent(getApplicationContext(),
                                ImageEditorActivity.class);
                        intent.putExtra("path",imagePath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Closes the crop screen once the editor has been launched.
                        finish();
                    }
                }, 500);

            }
            return true;
        }else if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen without cropping.
            ImageCropActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
