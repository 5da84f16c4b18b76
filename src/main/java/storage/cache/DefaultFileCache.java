/*
 * Concrete file cache that passes its arguments unchanged to AbstractFileCache and adds no
 * behavior.
 */
package storage.cache;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class DefaultFileCache extends AbstractFileCache {

	public DefaultFileCache(File usualCacheDir, File file, FileNameGenerator fileNameGenerator) {
		super(usualCacheDir, file, fileNameGenerator);
	}

}
