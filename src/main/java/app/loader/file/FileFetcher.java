package app.loader.file;

import h3.b_2;

import java.io.File;

/**
 * Holds the given File without any further processing.
 */
public class FileFetcher extends b_2<File> {
    public FileFetcher(File file) {
        super(file);
    }
}
