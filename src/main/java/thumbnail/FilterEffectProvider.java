/*
 * Builds a fresh list of four pixel filters: Grayscale, Sepia, Invert and Bright. Each is an
 * anonymous FilterEffect that maps one ARGB int to another and keeps the pixel's alpha unchanged.
 */
package thumbnail;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import filter.FilterEffect;

public class FilterEffectProvider {

    public static List<FilterEffect> getFilters(Context context) {
        List<FilterEffect> filters = new ArrayList<>();
        filters.add(new FilterEffect("Grayscale") {
            @Override
            protected int filterPixel(int c) {
                // Weighted luma in integer percent. The weights sum to 100, so white stays 255,
                // and pure red gives 255*30/100 = 76.
                int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                return Color.argb(Color.alpha(c), gray, gray, gray);
            }
        });
        filters.add(new FilterEffect("Sepia") {
            @Override
            protected int filterPixel(int c) {
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Sepia weights in thousandths, clamped because each row sums past 1000. For
                // white, red comes out as 255*1351/1000 = 344, which is clamped to 255.
                return Color.argb(Color.alpha(c), Math.min(255, (r * 393 + g * 769 + b * 189) / 1000),
                        Math.min(255, (r * 349 + g * 686 + b * 168) / 1000), Math.min(255, (r * 272 + g * 534 + b * 131) / 1000));
            }
        });
        filters.add(new FilterEffect("Invert") {
            @Override
            protected int filterPixel(int c) {
                // Each channel is mirrored around 255, so 10 becomes 245.
                return Color.argb(Color.alpha(c), 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c));
            }
        });
        filters.add(new FilterEffect("Bright") {
            @Override
            protected int filterPixel(int c) {
                // Adds 50 to each channel, capped at 255, so 230 becomes 255 rather than 280.
                return Color.argb(Color.alpha(c), Math.min(255, Color.red(c) + 50),
                        Math.min(255, Color.green(c) + 50), Math.min(255, Color.blue(c) + 50));
            }
        });
        return filters;
    }
}
