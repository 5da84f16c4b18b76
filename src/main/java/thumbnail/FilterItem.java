/*
 * Mutable holder pairing a bitmap and a label with the effect to run on it.
 */
package thumbnail;

import android.graphics.Bitmap;

import filter.FilterEffect;

public class FilterItem {
    public Bitmap bitmap;
    public String name;
    public FilterEffect effect = new FilterEffect(null);
}
