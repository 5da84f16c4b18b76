/*
 * Shows one album's images in a three-column grid and lets the user select them to hide, delete,
 * share, set as wallpaper, copy, move, favorite or edit, each done by PhotoAdapter. Album data
 * arrives through static fields (albumPaths, bucketId, albumTitle) that applyAlbumData fills, and
 * onResume re-queries MediaStore by bucket id when the static needsReload flag is set. Selection
 * mode toggles the bottom action bar and the select-all item through a SelectionListener, and sort
 * results return through an OnSortedListener. Deletes are reported by a "DeleteCompleted"
 * broadcast, and a pending change makes onDestroy start GetFileList to rescan albums.
 */
package com.mivetec.gallery.albums.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.Adss.AdManager;
import com.mivetec.gallery.albums.customview.NpaGridLayoutManager;
import com.mivetec.gallery.albums.securityquestion.SecurityQuestion;
import com.mivetec.gallery.albums.services.GetFileList;

import app.albums.adapter.PhotoAdapter;
import app.gallery.AppConstants;
import app.gallery.OnSortedListener;
import app.gallery.PhotoGalleryPrefs;
import app.gallery.SortPreferences;
import app.gallery.SpacingItemDecoration;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.GenericPrefs;

import model.Album;
import model.SelectionListener;

import java.util.ArrayList;

public class InnerPhotoAlbumActivity extends AppCompatActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    MenuItem selectAllItem;
    /**
     * Static album state shared across instances: applyAlbumData writes it, and initViews,
     * onResume and the delete receiver read it, so a new screen shows whichever album was last
     * applied.
     */
    public static String albumTitle = "Photos";
    public static String bucketId;
    /**
     * Set after a hide or delete so onDestroy starts an album rescan; onResume clears it when it
     * starts that rescan itself.
     */
    public boolean refreshOnDestroy = false;
    /**
     * Tracks whether every item is selected; it decides which way the next select-all tap goes and
     * which icon is shown.
     */
    public boolean selectAll = false;
    protected LinearLayout hideLayout;
    protected LinearLayout deleteLayout;
    protected LinearLayout wallpaperLayout;
    protected LinearLayout shareLayout;
    protected LinearLayout moreLayout;
    protected RelativeLayout actionViewLayout;
    Toolbar toolbar;
    public static ArrayList<String> albumPaths;
    PhotoAdapter photoAdapter;
    AdView bannerAdView;
    ShimmerFrameLayout shimmerLayout;
    /**
     * Static flag checked 200 ms after each onResume; when true the album is re-queried from
     * MediaStore by bucketId.
     */
    public static boolean needsReload = false;
    AdManager adManager;
    SelectionListener selectionListener;
    OnSortedListener sortListener;

    private void initViews() {
        // A new screen starts with no pending reload, since it is built from the current
        // albumPaths.
        needsReload = false;
        recyclerView = (RecyclerView) findViewById(com.mivetec.gallery.albums.R.id.recyclerView);
        // Three columns; the adapter is given the selection listener, so that listener must
        // already exist.
        NpaGridLayoutManager manager = new NpaGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        photoAdapter = new PhotoAdapter(this, selectionListener);
        // The stored sort field and order are applied to albumPaths; results come back through
        // sortListener into photoAdapter, which is why the adapter is created first.
        new SortPreferences(this , albumPaths , sortListener).applySort(PhotoGalleryPrefs.getString2(getApplicationContext(), SortPreferences.SORT_NAME_KEY) ,
         PhotoGalleryPrefs.getString2(getApplicationContext(), SortPreferences.SORT_ORDER_KEY) );
        recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), 2));
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        this.hideLayout = (LinearLayout) findViewById(com.mivetec.gallery.albums.R.id.lnr_hide);
        hideLayout.setOnClickListener(this);
        this.deleteLayout = (LinearLayout) findViewById(com.mivetec.gallery.albums.R.id.lnr_delete);
        this.deleteLayout.setOnClickListener(this);
        this.wallpaperLayout = (LinearLayout) findViewById(com.mivetec.gallery.albums.R.id.lnr_wallpaper);
        wallpaperLayout.setOnClickListener(this);
        this.shareLayout = (LinearLayout) findViewById(com.mivetec.gallery.albums.R.id.lnr_share);
        shareLayout.setOnClickListener(this);
        this.moreLayout = (LinearLayout) findViewById(com.mivetec.gallery.albums.R.id.lnr_more);
        moreLayout.setOnClickListener(this);
        this.actionViewLayout = (RelativeLayout) findViewById(com.mivetec.gallery.albums.R.id.rlt_actionview);

    }

    private void initSelectionListener() {
        selectionListener = new SelectionListener() {
            @Override
            public void onSelectionStarted() {
                actionViewLayout.setVisibility(View.VISIBLE);
                // Each new selection starts with empty move and copy lists in AppConstants.
                AppConstants.movePaths = new ArrayList<>();
                AppConstants.copyPaths = new ArrayList<>();
                // The menu item is still null until onCreateOptionsMenu has run.
                if (selectAllItem != null) {
                    selectAllItem.setVisible(true);
                }
            }

            @Override
            public void onSelectionEnded() {
                actionViewLayout.setVisibility(View.GONE);
                AppConstants.movePaths = new ArrayList<>();
                AppConstants.copyPaths = new ArrayList<>();
                if (selectAllItem != null) {
                    selectAllItem.setVisible(false);
                }

            }

            @Override
            public void onSelectionChanged(boolean allSelected) {
                // The icon mirrors whether everything is selected, matching what the select-all
                // toggle will do next.
                if (allSelected) {
                    selectAll = true;
                    selectAllItem.setIcon(getResources().getDrawable(com.mivetec.gallery.albums.R.drawable.ic_selectall));
                } else {
                    selectAll = false;
                    selectAllItem.setIcon(getResources().getDrawable(com.mivetec.gallery.albums.R.drawable.ic_unselectall));
                }
            }
        };
    }

    private void initSortListener() {
            sortListener = new OnSortedListener() {
                @Override
                public void onSorted(ArrayList<String> sortedPaths) {
                    // Each sort result delivered here replaces the adapter's list.
                    photoAdapter.setPaths(sortedPaths);
                }
            };
        }

    private void setupSearch(SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Each text change re-filters the grid through the adapter's Filter; submit
                // returns false so the SearchView keeps its default submit behaviour.
                photoAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

    }


    public void applyAlbumData(Album album) {
        // The empty list is replaced at once by the album's paths, which are read before
        // album.refresh() runs.
        albumPaths = new ArrayList<>();
        albumPaths = album.getPaths();
        album.refresh();
        bucketId = album.getBucketId();
        albumTitle = album.getTitle();
    }


    public void showSecurityDialog() {
        try {
            // "Yes" opens SecurityQuestion to set a lock, "No" only closes the dialog, and any
            // exception while building it is ignored.
            new AlertDialog.Builder(this).setTitle("Security").setMessage("Set your security lock for hide photos !").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(getApplicationContext(), SecurityQuestion.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        } catch (Exception e) {

        }
    }

    public void loadAds() {
        shimmerLayout = findViewById(R.id.shimmer_view_container);
        bannerAdView = findViewById(R.id.mBannerAdview);
        RelativeLayout layoutAds = findViewById(R.id.mUnityBannerAds);
        // AdManager receives both the banner view and the shimmer placeholder view.
        adManager.loadBanner(bannerAdView, shimmerLayout);

    }

    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {

        super.onActivityResult(requestCode, resultCode, resultData);
        // For request code 3, a successful result's URI is stored in GenericPrefs under "URI" and
        // its access grants are persisted.
        if (requestCode == 3) {

            // The earlier stored URI is read before any overwrite.
            String savedUri = (String) GenericPrefs.getPref(this, String.class, "URI", null);
            Uri oldUri = savedUri != null ? Uri.parse(savedUri) : null;

            Uri treeUri = null;
            if (resultCode == Activity.RESULT_OK) {

                treeUri = resultData.getData();
                if (treeUri != null)
                    GenericPrefs.putPref(this, "URI", treeUri.toString());
            }
            if (resultCode == Activity.RESULT_OK) {
                // Keep read/write access to the picked location across restarts
                int takeFlags =
                        resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Only the read and write grant bits of the result intent are kept; a result
                // flagged read-only, for example, persists read access only.
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

            } else if (resultCode != Activity.RESULT_OK) {
                if (treeUri != null)
                    GenericPrefs.putPref(this, "URI", oldUri.toString());
            }
        }

    }

    public ArrayList<String> queryImagePaths(String bucketId) {
        ArrayList<String> paths = new ArrayList<>();
        // Only the file path and bucket name columns are read, filtered by bucket_id and ordered
        // newest first by date_added.
        String[] projection = {"_data", "bucket_display_name"};
        String[] selectionArgs = {bucketId};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id = ?", selectionArgs, "date_added DESC");
        try {
            // An empty result leaves the list empty; any exception, including a null cursor,
            // returns whatever was gathered so far.
            if (cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndexOrThrow("_data");
                int nameColumn = cursor.getColumnIndexOrThrow("bucket_display_name");
                do {
                    String path = cursor.getString(dataColumn);
                    Log.e("data", path + "==" + cursor.getString(nameColumn));
                    paths.add(path);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }
        return paths;
    }
    @Override
    public void onBackPressed() {
        try {
            // While selection mode is on, back only leaves it and clears the selection; a second
            // back closes the screen.
            if (actionViewLayout.getVisibility() == View.VISIBLE) {
                actionViewLayout.setVisibility(View.GONE);
                photoAdapter.clearSelection();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.mivetec.gallery.albums.R.id.lnr_hide) {
            // Hiding needs both the security-question flag and a non-null stored PIN; without
            // either, the user is sent to set one up instead.
            boolean securityState = PhotoGalleryPrefs.getBoolean2(getApplicationContext(), AppConstants.SECURITY_QUESTION_SET_KEY);
            String passwordpin = PhotoGalleryPrefs.getString2(getApplicationContext(), "passwordpin");
            if (!securityState || passwordpin == null) {
                showSecurityDialog();
            } else {
                photoAdapter.hideSelected();
                // The album contents changed, so onDestroy will start an album rescan.
                refreshOnDestroy = true;
            }

        } else if (view.getId() == com.mivetec.gallery.albums.R.id.lnr_delete) {
            photoAdapter.confirmDelete();
            refreshOnDestroy = true;
        } else if (view.getId() == com.mivetec.gallery.albums.R.id.lnr_wallpaper) {

            photoAdapter.setAsWallpaper();
        } else if (view.getId() == com.mivetec.gallery.albums.R.id.lnr_share) {

            photoAdapter.shareSelected();
        } else if (view.getId() == com.mivetec.gallery.albums.R.id.lnr_more) {

            // The popup gets its style from a themed wrapper of the application context.
            ContextThemeWrapper cw = new ContextThemeWrapper(getApplicationContext(), com.mivetec.gallery.albums.R.style.popupMenuStyle);
            PopupMenu popup = new PopupMenu(cw, view);
            popup.getMenuInflater().inflate(com.mivetec.gallery.albums.R.menu.innerphoto_album_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items are matched by their visible title text, so renaming a title in the
                    // menu resource stops its branch from matching.
                    if (item.getTitle().equals("Copy to")) {
                        // Copy empties the move list and move empties the copy list, so only one
                        // of the two holds the pending operation.
                        AppConstants.movePaths = new ArrayList<>();
                        photoAdapter.copySelectedToAlbum();
                    } else if (item.getTitle().equals("Move to")) {
                        AppConstants.copyPaths = new ArrayList<>();
                        photoAdapter.moveSelectedToAlbum();
                    } else if (item.getTitle().equals("Favorite")) {

                        photoAdapter.addToFavorites();
                        // Favoriting and editing end selection here directly, by clearing the
                        // adapter's selection and hiding the action bar.
                        photoAdapter.clearSelection();
                        actionViewLayout.setVisibility(View.GONE);
                        if (selectAllItem != null) {
                            selectAllItem.setVisible(false);
                        }
                    } else if (item.getTitle().equals("Edit")) {

                        photoAdapter.cropSelected();
                        photoAdapter.clearSelection();
                        actionViewLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
            popup.show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        super.setContentView(com.mivetec.gallery.albums.R.layout.activity_inner_photo_album);
        // Both listeners are built before initViews, which passes them to the adapter and
        // SortPreferences; in the other order they would be null there.
        initSelectionListener();
        initSortListener();
        initViews();
        try {
            toolbar = (Toolbar) findViewById(com.mivetec.gallery.albums.R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            TextView textView = (TextView) findViewById(com.mivetec.gallery.albums.R.id.txt_drawer_title);
            // An empty album title falls back to "Photos".
            textView.setText(albumTitle.length() > 0 ? new SpannableString(albumTitle) : new SpannableString("Photos"));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {

        }
        // Ads are set up after the layout is in place, since loadAds looks up its views in it.
        adManager = new AdManager(InnerPhotoAlbumActivity.this);
        adManager.loadInterstitial(7);
        loadAds();
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(com.mivetec.gallery.albums.R.menu.photo_seletionmneu, menu);
        // selectAllItem is assigned only from here on, which is why the selection listener checks
        // it for null.
        selectAllItem = menu.findItem(com.mivetec.gallery.albums.R.id.ic_selectall);
        MenuItem search = menu.findItem(com.mivetec.gallery.albums.R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        setupSearch(searchView);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The rescan is posted 500 ms later and runs after this activity is destroyed,
            // building the service intent with the application context.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshOnDestroy) {
                        refreshOnDestroy = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "album"));
                        } else {
                            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "album"));
                        }
                    }

                }
            }, 500);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver listens only between resume and
        // pause.
        if (deleteReceiver != null) {
            unregisterReceiver(deleteReceiver);
        }
    }
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Leaving the screen also empties the pending move and copy lists.
            AppConstants.movePaths = new ArrayList<>();
            AppConstants.copyPaths = new ArrayList<>();
            finish();
        } else if (id == com.mivetec.gallery.albums.R.id.ic_selectall) {
            // The icon is set on the action-bar view directly, and selectAll flips so the next tap
            // does the opposite.
            ActionMenuItemView actionView = findViewById(com.mivetec.gallery.albums.R.id.ic_selectall);
            if (!selectAll) {
                selectAll = true;
                photoAdapter.selectAll();
                actionView.setIcon(getResources().getDrawable(com.mivetec.gallery.albums.R.drawable.ic_selectall));
            } else {
                selectAll = false;
                photoAdapter.clearSelection();
                actionView.setIcon(getResources().getDrawable(com.mivetec.gallery.albums.R.drawable.ic_unselectall));
            }

        } else if (id == R.id.ic_lock) {
            boolean securityState = PhotoGalleryPrefs.getBoolean2(getApplicationContext(), AppConstants.SECURITY_QUESTION_SET_KEY);
            String passwordpin = PhotoGalleryPrefs.getString2(getApplicationContext(), "passwordpin");
            if (!securityState || passwordpin == null) {
                showSecurityDialog();
            } else {
                photoAdapter.hideSelected();
                refreshOnDestroy = true;
            }

        } else if (id == R.id.ic_sort) {
            // The dialog sorts the current albumPaths and returns its result through sortListener.
            new SortPreferences(this , albumPaths , sortListener).showSortDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs only when needsReload was set while away and the adapter exists; it
                    // re-queries MediaStore by bucketId and starts the album rescan itself, so
                    // refreshOnDestroy is cleared to avoid a second rescan in onDestroy.
                    if (needsReload && photoAdapter!=null) {
                        needsReload = false;
                        refreshOnDestroy = false;

                        albumPaths = queryImagePaths(bucketId);
                        photoAdapter.setPaths(albumPaths);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "album"));
                        } else {
                            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "album"));
                        }
                    }

                }
            }, 200);


            // Registered on every resume and removed on every pause.
            registerReceiver(deleteReceiver,
                    new IntentFilter("DeleteCompleted"));
        } catch (Exception e) {

        }
    }

    /**
     * Handles "DeleteCompleted" broadcasts: a "started" extra shows a progress dialog, and a
     * "completed" extra finishes the delete in the adapter, reloads the bucket, hides the action
     * bar and dismisses the dialog.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        // Kept between the started and completed broadcasts so the second one can dismiss what the
        // first showed.
        public ProgressDialog progressDialog;

        @Override public void onReceive(Context context, Intent intent) {
            if (context == null) {
                return;
            }
            if (intent == null) {
                return;
            }

            if (intent.getBooleanExtra("started", false)) {

                try {
                      // Indeterminate and not cancelable, so it stays up until the completed
                      // broadcast dismisses it.
                      progressDialog =
                           ProgressDialog.show(context, "Deleting", "Deleting files...",
                                true, false);
                } catch (Exception e) {

                }
            }
            if (intent.getBooleanExtra("completed", false)) {

                try {
                    if (photoAdapter != null) {
                           photoAdapter.deleteNow();
                        // albumPaths is replaced by a fresh query so later sorts and reloads work
                        // on the post-delete list.
                        photoAdapter.setPaths(albumPaths = queryImagePaths(bucketId));
                        actionViewLayout.setVisibility(View.GONE);
                    }
                } catch (Exception th) {

                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };


}
