package model;

import java.io.File;
import java.util.ArrayList;

/**
 * One media folder as the media store reports it; type 1 is the "Create Album" tile.
 */
public class Album {
    public String name;
    int type = 0;
    String path;
    String bucketId;
    /**
     * Never null. refresh edits this same list, so anyone holding getPaths sees the change.
     */
    ArrayList<String> paths = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    // Re-reads the album: files that are gone from the folder leave the list
    public void refresh() {
        // Only existence is checked; files added to the folder later are not picked up.
        paths.removeIf(p -> !new File(p).exists());
    }
}
