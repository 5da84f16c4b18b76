package app.loader.file;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

/**
 * Accepts every File and wraps it unchanged in a {@link FileFetcher}.
 */
public class FileModelLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(File model, Options options) {
        // Every File is accepted whatever the options, so this decoder never declines one.
        return true;
    }

    @Override
    public Resource<File> decode(File model, int width, int height, Options options) {
        // Width and height are ignored; the File comes back as it is.
        return new FileFetcher(model);
    }
}
