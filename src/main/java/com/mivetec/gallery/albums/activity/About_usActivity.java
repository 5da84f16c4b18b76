/*
 * Shows a static About screen whose action-bar title, "About us", is drawn in a light Helvetica
 * Neue font loaded from assets, with an up arrow that closes the activity.
 */
package com.mivetec.gallery.albums.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;

import app.gallery.FontStyleSpan;

import androidx.appcompat.app.AppCompatActivity;

public class About_usActivity extends AppCompatActivity {
    @Override

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(com.mivetec.gallery.albums.R.layout.activity_about_us);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue_light.otf");
        SpannableString title = new SpannableString("About us");
        // The span covers index 0 to the title length, so every character takes the asset font.
        title.setSpan(new FontStyleSpan("",
                typeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up is handled by finishing rather than navigating to a parent activity.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
