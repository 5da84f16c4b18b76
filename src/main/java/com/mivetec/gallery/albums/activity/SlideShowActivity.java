package com.mivetec.gallery.albums.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.customview.CustomViewPager;
import com.mivetec.gallery.albums.securityquestion.SecurityQuestion;

import app.gallery.AppConstants;
import app.gallery.GenericPrefs;
import app.gallery.PhotoGalleryPrefs;
import app.gallery.pager.MediaPagerAdapter;

import java.util.ArrayList;

public class SlideShowActivity extends AppCompatActivity {
    private static final long SLIDE_DELAY = 3000;
    private static ArrayList<String> images = new ArrayList<>();
    private static int startPosition;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomViewPager pager;
    private MediaPagerAdapter adapter;
    private Toolbar toolbar;
    private boolean running;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (pager.getCurrentItem() + 1 < adapter.getCount()) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, SLIDE_DELAY);
            } else {
                stopSlideshow();
            }
        }
    };

    public void setImages(ArrayList<String> paths, int position) {
        images = new ArrayList<>(paths);
        startPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pager = findViewById(R.id.pager);
        adapter = new MediaPagerAdapter(this, images, pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPosition);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (adapter.getCount() == 0) {
                    finish();
                }
                updateTitle();
            }
        });
        updateTitle();
    }

    private void updateTitle() {
        getSupportActionBar().setTitle((pager.getCurrentItem() + 1) + " / " + adapter.getCount());
    }

    public boolean isSlideshowRunning() {
        return running;
    }

    private void startSlideshow() {
        running = true;
        hideControls();
        handler.postDelayed(nextSlide, SLIDE_DELAY);
    }

    public void stopSlideshow() {
        running = false;
        handler.removeCallbacks(nextSlide);
        showControlsAndButtons();
    }

    public void hideControls() {
        toolbar.setVisibility(View.GONE);
    }

    public void showControlsAndButtons() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(nextSlide);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.slideshow_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        int pos = pager.getCurrentItem();
        if (id == android.R.id.home) {
            finish();
        } else if (pos >= adapter.getCount()) {
            return true;
        } else if (id == R.id.action_slideshow) {
            startSlideshow();
        } else if (id == R.id.action_rename) {
            adapter.renameItem(pos);
        } else if (id == R.id.action_rotate_right) {
            adapter.rotateItem(1, pos);
        } else if (id == R.id.action_rotate_left) {
            adapter.rotateItem(2, pos);
        } else if (id == R.id.action_rotate_180) {
            adapter.rotateItem(3, pos);
        } else if (id == R.id.action_details) {
            adapter.showDetails(pos);
        } else if (id == R.id.action_share) {
            adapter.shareItem(pos);
        } else if (id == R.id.action_set_as) {
            adapter.setAs(pos);
        } else if (id == R.id.action_print) {
            adapter.printItem(pos);
        } else if (id == R.id.action_vault) {
            if (!PhotoGalleryPrefs.getBoolean2(this, AppConstants.SECURITY_QUESTION_SET_KEY)
                    || PhotoGalleryPrefs.getString2(this, "passwordpin") == null) {
                new AlertDialog.Builder(this).setTitle("Security").setMessage("Set your security lock for hide photos !")
                        .setPositiveButton("Yes", (d, w) -> startActivity(new Intent(this, SecurityQuestion.class)))
                        .setNegativeButton("No", null).show();
            } else {
                adapter.moveToVault(pos);
            }
        } else if (id == R.id.action_delete) {
            adapter.deleteItem(pos);
        } else if (id == R.id.action_edit) {
            adapter.editItem(pos);
        } else if (id == R.id.action_copy_path) {
            adapter.copyPath(pos);
        } else if (id == R.id.action_copy_to) {
            adapter.copyToAlbum(pos);
        } else if (id == R.id.action_move_to) {
            adapter.moveToAlbum(pos);
        } else if (id == R.id.action_facebook) {
            adapter.shareToFacebook(pos);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = resultData.getData();
            if (treeUri != null) {
                GenericPrefs.putPref(this, "URI", treeUri.toString());
                int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
        }
    }
}
