/*
 * Looks up string resources by id through the Context given at construction.
 */
package app.photos.util;

import android.content.Context;

public class ResourceStrings {
    private final Context context;

    public ResourceStrings(Context c) {
        context=c;
    }

    public  String getString(int id){
        return context.getResources().getString(id);
    }
}
