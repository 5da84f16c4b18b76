package com.mivetec.gallery.albums.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;

import app.gallery.FontStyleSpan;

import androidx.appcompat.app.AppCompatActivity;

public class About_usActivity extends AppCompatActivity {
    @Override

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(com.mivetec.gallery.albums.R.layout.activity_about_us);
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue_light.otf");
        SpannableString spannableString2 = new SpannableString("About us");
        spannableString2.setSpan(new FontStyleSpan("",
                createFromAsset), 0, spannableString2.length(), 18);
        getSupportActionBar().setTitle(spannableString2);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
