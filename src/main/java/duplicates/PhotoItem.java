/*
 * One photo inside a duplicate group: its path, a checked flag tied to its checkbox, a size the
 * adapter adds to and removes from the selected total, a content hash for counting exact copies,
 * and a date used for ordering groups.
 */
package duplicates;

public class PhotoItem {
    private String path;
    private boolean checked;
    private int position;
    private int groupId;
    private long size;
    private String hash;
    private long date;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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
