/*
 * Callback that receives the Typeface a user picked.
 */
package texteditor;

import android.graphics.Typeface;

public interface FontChangeListener {
    void onFontSelected(Typeface font);
}
