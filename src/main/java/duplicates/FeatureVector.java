package duplicates;

// Mean red, green and blue of one cell of the image grid
public class FeatureVector {
    private final float red;
    private final float green;
    private final float blue;

    public FeatureVector(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Straight-line distance in RGB, from 0 to about 441.7, which is 255 times the square root of
     * 3.
     */
    public double distance(FeatureVector other) {
        float r = red - other.red;
        float g = green - other.green;
        float b = blue - other.blue;
        return Math.sqrt(r * r + g * g + b * b);
    }
}
