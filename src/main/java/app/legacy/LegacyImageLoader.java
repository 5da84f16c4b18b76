/*
 * Deprecated subclass that adds nothing to ImageLoader.
 */
package app.legacy;

import app.imageloader.ImageLoader;

@Deprecated
public class LegacyImageLoader extends ImageLoader {

}
