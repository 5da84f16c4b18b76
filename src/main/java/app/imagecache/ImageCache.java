package app.imagecache;

/**
 * Declares no members and holds no state.
 */
public class ImageCache {
}
