/*
 * Screen where the user sets a four digit PIN, picks a security question and types its answer.
 * Pressing save checks the input and, only if it passes, stores everything in the app preferences
 * and closes.
 */
package com.mivetec.gallery.albums.securityquestion;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivetec.gallery.albums.R;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

public class SecurityQuestion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String pin = ((EditText) findViewById(R.id.edit_pin)).getText().toString();
        String confirm = ((EditText) findViewById(R.id.edit_pin_confirm)).getText().toString();
        String question = ((Spinner) findViewById(R.id.spinner_question)).getSelectedItem().toString();
        String answer = ((EditText) findViewById(R.id.edit_answer)).getText().toString().trim();
        // The checks run in order and the first failure shows a toast and keeps the screen open;
        // matches needs the whole string to be exactly four digits, so "123", "12345" and "12a4"
        // all fail, and the PIN is not trimmed, so " 1234" fails too.
        if (!pin.matches("\\d{4}")) {
            Toast.makeText(this, "Enter a 4 digit PIN", Toast.LENGTH_SHORT).show();
        } else if (!pin.equals(confirm)) {
            Toast.makeText(this, "PINs don't match", Toast.LENGTH_SHORT).show();
        } else if (answer.isEmpty()) {
            Toast.makeText(this, "Enter an answer", Toast.LENGTH_SHORT).show();
        } else {
            // The three values are written before the flag under SECURITY_QUESTION_SET_KEY, and
            // the screen closes only on this branch.
            PhotoGalleryPrefs.putString(this, "passwordpin", pin);
            PhotoGalleryPrefs.putString(this, "securityquestion", question);
            PhotoGalleryPrefs.putString(this, "securityanswer", answer);
            PhotoGalleryPrefs.putBoolean(this, AppConstants.SECURITY_QUESTION_SET_KEY, true);
            Toast.makeText(this, "Security lock set", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
