package app.loader.file;

import b3.v_2;

import java.io.File;

import y2.e_2;
import y2.f_2;

/**
 * Accepts every File and wraps it unchanged in a {@link FileFetcher}.
 */
public class FileModelLoaderFactory implements f_2<File, File> {
    @Override
    public boolean b(File model, e_2 options) {
        return true;
    }

    @Override
    public v_2<File> a(File model, int width, int height, e_2 options) {
        return new FileFetcher(model);
    }
}
