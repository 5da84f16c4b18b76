/*
 * Holds the metadata for one media file and lets it pass between Android components as a
 * Parcelable. The framework calls CREATOR, which rebuilds an instance through the protected Parcel
 * constructor. That constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package app.photos.util;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    /**
     * The Android framework looks up this static field by name when unparcelling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            // The returned array holds only nulls; the framework fills it.
            return new MediaItem[size];
        }
    };

    int kind;
    int width;
    int orientation;
    long dateAdded;
    long size;
    boolean selected=false;
    boolean favorite=false;
    String path;
    String title;
    String mimeType;

    public MediaItem()
    {

    }
    /**
     * The read order is three ints, two longs, two bytes and then three strings, the same as the
     * write order; reordering only one side shifts every later value.
     */
    protected MediaItem(Parcel in) {
        kind = in.readInt();
        width = in.readInt();
        orientation = in.readInt();
        dateAdded = in.readLong();
        size = in.readLong();
        // A byte of 0 reads back as false and any other byte as true, matching the 1 or 0 that
        // writeToParcel stores.
        selected = in.readByte() != 0;
        favorite = in.readByte() != 0;
        path = in.readString();
        title=in.readString();
        mimeType=in.readString();
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    public void setWidth(int imageWidth) {
        this.width=imageWidth;
    }

    public void setTitle(String title) {
        this.title=title;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded=dateAdded;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeInt(width);
        dest.writeInt(orientation);
        dest.writeLong(dateAdded);
        dest.writeLong(size);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(mimeType);
    }
}
