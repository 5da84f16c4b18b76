/*
 * Checks small gallery helpers: RotateTransformation turning pixels a quarter turn, the typed
 * preference wrappers with their defaults, notification channel creation, and
 * AppConstants.formatDate under two locales.
 */
package app.gallery;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Context;
import android.graphics.*;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import java.util.GregorianCalendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GalleryUtilTest {
    Context c = RuntimeEnvironment.getApplication();

    /**
     * Runs in native graphics mode so that bitmap pixels are really stored and read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotatesPixels() {
        Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, Color.RED);
        b.setPixel(1, 0, Color.BLUE);
        // Rotating a 2x1 red-blue strip by 90 gives 1x2 with red on top and blue below, so pixel
        // (x,0) moves to (0,x).
        Bitmap r = new RotateTransformation(c, 90)
                .transform(c, BitmapResource.obtain(b, Glide.get(c).getBitmapPool()), 1, 2).get();
        assertEquals(1, r.getWidth());
        assertEquals(Color.RED, r.getPixel(0, 0));
        assertEquals(Color.BLUE, r.getPixel(0, 1));
    }

    @Test
    public void prefsChannelAndDate() {
        // Keys that were never set give -1, null and false.
        assertEquals(-1, PhotoGalleryPrefs.getInt2(c, "i"));
        assertNull(PhotoGalleryPrefs.getString2(c, "s"));
        assertFalse(PhotoGalleryPrefs.getBoolean2(c, "b"));
        PhotoGalleryPrefs.putInt(c, "i", 5);
        PhotoGalleryPrefs.putString(c, "s", "x");
        PhotoGalleryPrefs.putBoolean(c, "b", true);
        assertEquals(5, PhotoGalleryPrefs.getInt2(c, "i"));
        assertEquals("x", PhotoGalleryPrefs.getString2(c, "s"));
        assertTrue(PhotoGalleryPrefs.getBoolean2(c, "b"));

        Object[] vals = {"v", 3, 4L, 1.5f, true}, defs = {"", 0, 0L, 0f, false};
        for (int i = 0; i < 5; i++) {
            Object v = vals[i];
            // Key k is never stored, so getPref returns the default passed in, which here is the
            // value itself.
            assertEquals(v, GenericPrefs.getPref(c, v.getClass(), "k", v));
            assertTrue(GenericPrefs.putPref(c, "k" + v, v));
            // Stored under k plus the value, such as k3 or ktrue, and read back even though a
            // different default is passed.
            assertEquals(v, GenericPrefs.getPref(c, v.getClass(), "k" + v, defs[i]));
        }
        // A Double lookup gives null even when a default is passed.
        assertNull(GenericPrefs.getPref(c, Double.class, "k", 1.0));

        // Constructing the helper registers the channel as a side effect.
        new NotificationChannelHelper(c);
        NotificationChannel ch = c.getSystemService(NotificationManager.class)
                .getNotificationChannel("com.filemanager.globalFileexplorer.ANDROID");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, ch.getImportance());

        Locale locale = Locale.getDefault();
        try {
            // GregorianCalendar months start at 0, so 2 is March, and the date prints
            // month-day-year as 03-07-2021 in both locales.
            for (Locale l : new Locale[]{locale, Locale.GERMANY}) { // Date.toString keeps English names
                Locale.setDefault(l);
                assertEquals("03-07-2021",
                        AppConstants.formatDate(new GregorianCalendar(2021, 2, 7, 12, 0).getTime().toString()));
            }
        } finally {
            Locale.setDefault(locale);
        }
        // Text that does not parse as a date gives the fixed fallback string.
        assertEquals("not vaialble", AppConstants.formatDate("yesterday"));
    }
}
