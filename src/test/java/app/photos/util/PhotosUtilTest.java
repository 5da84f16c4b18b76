/*
 * Robolectric tests for parceling a media item, the .nomedia marker created in the app folder, and
 * typed reading and writing of preferences.
 */
package app.photos.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotosUtilTest {
    Context c = RuntimeEnvironment.getApplication();

    @Test
    public void mediaItemParcels() {
        MediaItem m = new MediaItem();
        // Every field gets a distinct value, and some are set through setters and others directly,
        // so a field lost or swapped in the parcel shows up in the single joined string compared
        // below.
        m.setKind(1); m.setWidth(2); m.orientation = 90; m.setDateAdded(4); m.setSize(5);
        m.setSelected(true); m.favorite = true; m.setPath("/p"); m.setTitle("t"); m.mimeType = "image/jpeg";
        Parcel p = Parcel.obtain();
        m.writeToParcel(p, 0);
        // Rewinds the parcel so reading starts where writing began; without it createFromParcel
        // would read from the end.
        p.setDataPosition(0);
        MediaItem r = MediaItem.CREATOR.createFromParcel(p);
        assertEquals("1 2 90 4 5 true true /p t image/jpeg", r.kind + " " + r.width + " " + r.orientation + " "
                + r.dateAdded + " " + r.size + " " + r.selected + " " + r.favorite + " " + r.path + " " + r.title + " " + r.mimeType);
    }

    @Test
    public void noMediaFolderAndSettings() {
        new NoMediaFolder(c);
        // Constructing NoMediaFolder is enough to create the marker file in its static
        // appFolderPath.
        assertTrue(new File(NoMediaFolder.appFolderPath, ".nomedia").isFile());

        // The values and defaults pair up by index across String, Integer, Long, Float and
        // Boolean, so each supported type is covered once.
        Object[] vals = {"v", 3, 4L, 1.5f, true}, defs = {"", 0, 0L, 0f, false};
        for (int i = 0; i < 5; i++) {
            Object v = vals[i];
            // Key "k" is not stored for these reads, so the default passed in, here v itself,
            // comes back.
            assertEquals(v, SettingsPrefs.getPreference(c, v.getClass(), "k", v));
            assertTrue(SettingsPrefs.putPreference(c, "k" + v, v));
            // Each type writes under its own key, such as "k3", and reads back with a different
            // default, proving the stored value was returned.
            assertEquals(v, SettingsPrefs.getPreference(c, v.getClass(), "k" + v, defs[i]));
        }
        // Double is not a supported type, so the result is null even though a default is given.
        assertNull(SettingsPrefs.getPreference(c, Double.class, "k", 1.0));
    }
}
