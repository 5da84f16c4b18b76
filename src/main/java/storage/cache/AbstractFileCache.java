package storage.cache;

import android.graphics.Bitmap;

import java.io.File;

import cacheapi.Cache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Base file cache that keeps its files in a cache directory. Can be used
 * as superclass for custom file caches.
 */
public abstract class AbstractFileCache implements Cache {

	protected final File cacheDir;

	public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

	/**
	 * Both cacheDir and fileNameGenerator must be non-null, or construction fails. Only cacheDir
	 * is stored.
	 */
	public AbstractFileCache(File cacheDir, File file, FileNameGenerator fileNameGenerator) {
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir argument must be not null");
		}
		if (fileNameGenerator == null) {
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");
		}
		this.cacheDir = cacheDir;
	}



	@Override
	public void clear() {
		// listFiles returns null for a missing or unreadable directory, and then nothing happens.
		// Only direct children are deleted, and failed deletes, such as non-empty subdirectories,
		// are ignored.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

}
