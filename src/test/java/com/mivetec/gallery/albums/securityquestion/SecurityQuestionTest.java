/*
 * Fills the PIN, confirm and answer fields of the security-question screen, clicks save, and
 * checks three things: the toast, whether the activity finishes, and what the app's preferences
 * hold. All four saves run on one activity, so the final valid save also shows that the three
 * refused saves stored no PIN and set no flag.
 */
package com.mivetec.gallery.albums.securityquestion;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.mivetec.gallery.albums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest {
    SecurityQuestion screen = Robolectric.setupActivity(SecurityQuestion.class);

    String save(String pin, String confirm, String answer) {
        ((EditText) screen.findViewById(R.id.edit_pin)).setText(pin);
        ((EditText) screen.findViewById(R.id.edit_pin_confirm)).setText(confirm);
        ((EditText) screen.findViewById(R.id.edit_answer)).setText(answer);
        screen.findViewById(R.id.btn_save).performClick();
        // Returns the latest toast, so each assertion reads the message raised by that click.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void savesOnlyAFourDigitConfirmedPinWithAnAnswer() {
        assertEquals("Enter a 4 digit PIN", save("123", "123", "Rex"));
        assertEquals("PINs don't match", save("1234", "1243", "Rex"));
        // An answer made only of blanks counts as missing. The later " Rex " save is stored as
        // "Rex", so the answer is trimmed before it is saved.
        assertEquals("Enter an answer", save("1234", "1234", "  "));
        assertFalse(screen.isFinishing());
        assertNull(PhotoGalleryPrefs.getString2(screen, "passwordpin"));
        assertFalse(PhotoGalleryPrefs.getBoolean2(screen, AppConstants.SECURITY_QUESTION_SET_KEY));

        assertEquals("Security lock set", save("1234", "1234", " Rex "));
        assertTrue(screen.isFinishing());
        assertEquals("1234", PhotoGalleryPrefs.getString2(screen, "passwordpin"));
        assertEquals("Rex", PhotoGalleryPrefs.getString2(screen, "securityanswer"));
        // No question is picked here, so the first entry of the questions array is the one
        // expected to be saved.
        assertEquals(screen.getResources().getStringArray(R.array.security_questions)[0], PhotoGalleryPrefs.getString2(screen, "securityquestion"));
        assertTrue(PhotoGalleryPrefs.getBoolean2(screen, AppConstants.SECURITY_QUESTION_SET_KEY));
    }
}
