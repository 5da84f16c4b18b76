/*
 * Provides typed read and write helpers over one private SharedPreferences file. Both methods open
 * that same file on every call. getPreference chooses the getter from the requested class, while
 * putPreference chooses the setter from the runtime class of the value.
 */
package app.photos.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

/**
 * Set and Get shared preferences
 */

public class SettingsPrefs {

    static {
        new TypeToken<ArrayList<String>>() {
        }.getType();

        new TypeToken<ArrayList<String>>() {
        }.getType();
    }

    /**
     * The def value must be of the boxed class given as type, otherwise the cast throws. A null
     * def for a numeric or boolean type throws when it is unboxed. For example, (ctx,
     * Integer.class, "count", 0) returns the stored int, or 0 if none is stored. A type that is
     * not handled returns null without reading anything.
     */
    public static Object getPreference(Context context, Class<?> type, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences("PrefsFileSetting",
                Context.MODE_PRIVATE);
        if (String.class.isAssignableFrom(type)) {
            return sp.getString(key, (String) def);
        } else if (Integer.class.isAssignableFrom(type)) {
            return sp.getInt(key, (Integer) def);
        } else if (Long.class.isAssignableFrom(type)) {
            return sp.getLong(key, (Long) def);
        } else if (Float.class.isAssignableFrom(type)) {
            return sp.getFloat(key, (Float) def);
        } else if (Boolean.class.isAssignableFrom(type)) {
            return sp.getBoolean(key, (Boolean) def);
        } else {
            return null;
        }
    }

    /**
     * A value of any other type, including null, adds nothing to the editor, but commit still runs
     * and its result is returned.
     */
    public static boolean putPreference(Context context, String key, Object o) {

        SharedPreferences sp = context.getSharedPreferences("PrefsFileSetting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (o instanceof String) {
            editor.putString(key, (String) o);
        } else if (o instanceof Integer) {
            editor.putInt(key, (Integer) o);
        } else if (o instanceof Float) {
            editor.putFloat(key, (Float) o);
        } else if (o instanceof Long) {
            editor.putLong(key, (Long) o);
        } else if (o instanceof Boolean) {
            editor.putBoolean(key, (Boolean) o);
        }
        // commit writes synchronously and reports success as a boolean.
        return editor.commit();
    }
}
