/*
 * Immutable photo value holding a title, a full-size URL and a thumbnail URL, with getName
 * returning the title.
 */
package photos.model;

public class Photo {
    private final String title;
    private final String url;
    private final String thumbUrl;

    public Photo(String id, String title, String url, String thumbUrl) {
        this.title = title;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbUrl;
    }

    public String getName() {
        return title;
    }
}
