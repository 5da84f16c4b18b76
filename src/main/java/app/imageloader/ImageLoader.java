package app.imageloader;

/**
 * Declares no members and holds no state.
 */
public class ImageLoader {
}
