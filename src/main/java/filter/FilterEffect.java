/*
 * A named image filter that runs every pixel through filterPixel into a new ARGB_8888 bitmap of
 * the same size. The input bitmap is only read. Subclasses change the colour rule by overriding
 * filterPixel.
 */
package filter;

import android.graphics.Bitmap;

public class FilterEffect {
    private final String name;

    public FilterEffect(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filterPixel(pixels[i]);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // unchanged: the "normal" effect; the effects of FilterEffectProvider change it
    protected int filterPixel(int color) {
        return color;
    }
}
