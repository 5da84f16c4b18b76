package duplicates;

import java.util.List;

/**
 * A set of photos found alike, with a checked flag and a group id.
 */
public class PhotoGroup {
    private boolean checked;
    private int groupId;
    private List<PhotoItem> photos;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
    }
}
