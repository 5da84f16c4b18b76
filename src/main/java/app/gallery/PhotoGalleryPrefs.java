/*
 * Static get and put helpers over the "photogallerydata" preferences file. Each call opens the
 * file, and every write is committed synchronously.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoGalleryPrefs {

    public static int getInt2(Context context, String key) {
        int value;
        SharedPreferences prefs = context.getSharedPreferences("photogallerydata", Context.MODE_PRIVATE);
        // Returns -1 when the key is absent, and SortDialog maps this -1 to its default index 0.
        value = prefs.getInt(key, -1);
        return value;

    }

    public static String getString2(Context context, String key) {
        String value = null;
        SharedPreferences prefs = context.getSharedPreferences("photogallerydata", Context.MODE_PRIVATE);
        // Returns null when the key is absent. SortPreferences writes its defaults first, so its
        // later calls on the returned string do not see null.
        value = prefs.getString(key, null);
        return value;

    }

    public static boolean getBoolean2(Context context, String key) {
        boolean value = false;
        SharedPreferences prefs = context.getSharedPreferences("photogallerydata", Context.MODE_PRIVATE);
        value = prefs.getBoolean(key, false);
        return value;

    }

    /**
     * commit blocks until the value is written, and its boolean result is discarded here.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("photogallerydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("photogallerydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();

    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("photogallerydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }


}
