package duplicates;

import java.util.List;

/**
 * What a scan records about one image: its path, content hash, date, and grid feature list in the
 * form DuplicateUtils.isSimilar compares.
 */
public class ScannedImage {
    private List<FeatureVector> features;
    private String path;
    private String hash;
    private long date;

    public List<FeatureVector> getFeatures() {
        return features;
    }

    public void setFeatures(List<FeatureVector> features) {
        this.features = features;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
