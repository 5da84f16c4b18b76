/*
 * Reduces a bitmap to 64 mean colours, one per cell of an 8 by 8 grid, listed row by row. Images
 * of any size then give lists of the same length, which DuplicateUtils.isSimilar compares cell by
 * cell. Alpha is ignored.
 */
package duplicates;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FeatureExtractor {
    private static final int GRID = 8;

    // One colour vector for each cell of a GRID x GRID split of the image
    public List<FeatureVector> extract(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<FeatureVector> features = new ArrayList<>();
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                long red = 0, green = 0, blue = 0, count = 0;
                // Integer bounds cover every row and column with no gaps; for height 100, cell row
                // 0 spans y 0 to 11 and cell row 1 spans 12 to 24, because 100/8 = 12 and 200/8 =
                // 25.
                for (int y = gy * height / GRID; y < (gy + 1) * height / GRID; y++) {
                    for (int x = gx * width / GRID; x < (gx + 1) * width / GRID; x++) {
                        int pixel = pixels[y * width + x];
                        red += (pixel >> 16) & 0xff;
                        green += (pixel >> 8) & 0xff;
                        blue += pixel & 0xff;
                        count++;
                    }
                }
                // An image narrower or shorter than 8 pixels has empty cells, for example with
                // width 4 cell 0 spans x 0 to 0, and max keeps the division from being by zero,
                // giving black for that cell.
                count = Math.max(count, 1);
                features.add(new FeatureVector((float) red / count, (float) green / count, (float) blue / count));
            }
        }
        return features;
    }
}
