package app.loader.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Holds the given File without any further processing.
 */
public class FileFetcher extends SimpleResource<File> {
    /**
     * SimpleResource stores the file and returns it from get().
     */
    public FileFetcher(File file) {
        super(file);
    }
}
