/*
 * Shows a five-column grid of device photos so the user can pick some and move them into a target
 * folder given by the "path" intent extra. After the grid is set up, a static Handler is installed
 * and, half a second later, the GetFileList service is started with action "photo"; a reply
 * message with code 21 fills the adapter. Pressing done asks the adapter to move the selected
 * photos to the folder and closes the screen, and onDestroy clears the static handler.
 */
package com.mivetec.gallery.albums.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.services.GetFileList;

import app.albums.adapter.PhotoGridAdapter;
import app.gallery.FontStyleSpan;
import app.gallery.SpacingItemDecoration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class CreateAlbumActivity extends AppCompatActivity {
    protected RecyclerView recyclerView;
    ArrayList<String> photoPaths;
    PhotoGridAdapter adapter;
    String path;
    /**
     * Static so GetFileList can reach it without a reference to this activity; each
     * startFileListing call replaces it and onDestroy sets it to null.
     */
    public static Handler handler;

    private void initRecyclerView() {
        try {
            // If the extra is absent, path stays null, and that null is what moveSelectedToFolder
            // later receives.
            path = getIntent().getStringExtra("path");
        } catch (Exception e) {

        }

        recyclerView = (RecyclerView) findViewById(com.mivetec.gallery.albums.R.id.recyclerView);
        // Five columns per row.
        GridLayoutManager manager = new GridLayoutManager(CreateAlbumActivity.this, 5);
        recyclerView.setLayoutManager(manager);
        adapter = new PhotoGridAdapter(CreateAlbumActivity.this);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    public void startFileListing() {
        // The file list service answers with message 21 carrying the photo paths
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Other message codes are ignored; returning false lets the Handler run its own
                // handleMessage as well.
                if (msg.what == 21) {
                    photoPaths = new ArrayList<>();
                    // The list carried in the message replaces the fresh list made on the line
                    // above and is handed to the adapter as is.
                    photoPaths = (ArrayList) msg.obj;
                    adapter.setImages(photoPaths);
                }
                return false;
            }
        });
        // The service start is delayed 500 ms, after the handler above is already in place to
        // receive the reply.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // From Android O the service is started with startForegroundService; older
                // versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "photo"));
                } else {
                    startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "photo"));
                }
            }
        }, 500);
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(com.mivetec.gallery.albums.R.layout.activity_create_album);

        initRecyclerView();
        startFileListing();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue_light.otf");
        SpannableString title = new SpannableString("Photos");
        title.setSpan(new FontStyleSpan("",
                typeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field means it no longer refers to this finished activity's handler.
        handler = null;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(com.mivetec.gallery.albums.R.menu.create_album, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case com.mivetec.gallery.albums.R.id.ic_done: {
                // The move runs before finish so it uses this adapter's selection and the folder
                // path from the intent.
                adapter.moveSelectedToFolder(path);
                finish();

                break;
            }

            case android.R.id.home: {
                finish();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }


}
