/*
 * Reads and writes single values in the "PrefsFileSetting" preferences file. The typed getter or
 * setter is chosen from a Class token or from the value's runtime type.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;

public class GenericPrefs {

    /**
     * Only String, Integer, Long, Float and Boolean are handled, and any other class returns null.
     * defaultValue must be of the matching type or the cast throws, and a null default for the
     * numeric or Boolean cases fails on unboxing.
     */
    public static Object getPref(Context mContext, Class<?> clazz, String key, Object defaultValue) {
        SharedPreferences prefs = mContext.getSharedPreferences("PrefsFileSetting", Context.MODE_PRIVATE);
        Object result = null;

        if (String.class.isAssignableFrom(clazz)) {
            result = prefs.getString(key, (String) defaultValue);
        } else if (Integer.class.isAssignableFrom(clazz)) {
            result = prefs.getInt(key, (Integer) defaultValue);
        } else if (Long.class.isAssignableFrom(clazz)) {
            result = prefs.getLong(key, (Long) defaultValue);
        } else if (Float.class.isAssignableFrom(clazz)) {
            result = prefs.getFloat(key, (Float) defaultValue);
        } else if (Boolean.class.isAssignableFrom(clazz)) {
            result = prefs.getBoolean(key, (Boolean) defaultValue);
        }
        return result;
    }

    /**
     * A value of an unhandled type writes nothing, but the commit still runs and its result is
     * returned. commit writes synchronously and reports whether it succeeded.
     */
    public static boolean putPref(Context mContext, String key, Object value) {
        boolean result = false;
        SharedPreferences prefs = mContext.getSharedPreferences("PrefsFileSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        result = editor.commit();
        return result;
    }

}
