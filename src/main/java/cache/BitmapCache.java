package cache;

import android.graphics.Bitmap;

public class BitmapCache {
    /**
     * One shared holder for at most one bitmap; it stays null until set, and each set replaces the
     * last.
     */
    private static final BitmapCache instance = new BitmapCache();
    private Bitmap bitmap;

    public static BitmapCache getInstance() {
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
