/*
 * Deprecated subclass that adds nothing to ImageCache.
 */
package app.legacy;

import app.imagecache.ImageCache;

@Deprecated
public class LegacyImageCache extends ImageCache {

}
