/*
 * Runs every filter from FilterEffectProvider.getFilters over a 3×1 bitmap and expects each one to
 * change the pixels while keeping the width. The default FilterItem's effect, by contrast, must
 * leave the image equal to the input. NATIVE graphics mode makes the bitmaps hold real pixel data
 * for sameAs to compare.
 */
package thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mivetec.gallery.albums.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import filter.FilterEffect;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEffectProviderTest {
    @Test
    public void eachFilterChangesThePixelsAndNormalKeepsThem() {
        int[] colors = {Color.rgb(20, 100, 200), Color.rgb(250, 60, 30), Color.WHITE};
        Bitmap photo = Bitmap.createBitmap(colors, 3, 1, Bitmap.Config.ARGB_8888);
        assertTrue(new FilterItem().effect.apply(photo).sameAs(photo));
        for (FilterEffect effect : FilterEffectProvider.getFilters(Host.app())) {
            Bitmap filtered = effect.apply(photo);
            assertEquals(3, filtered.getWidth());
            // The filter's name is the assertion message, so a failure names the filter that left
            // the pixels unchanged.
            assertFalse(effect.getName(), filtered.sameAs(photo));
        }
    }
}
