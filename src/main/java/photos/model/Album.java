/*
 * Immutable album value holding an id and a title, with getName returning the title.
 */
package photos.model;

public class Album {
    private final String id;
    private final String title;

    public Album(String id, String title, String thumbUrl) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return title;
    }
}
