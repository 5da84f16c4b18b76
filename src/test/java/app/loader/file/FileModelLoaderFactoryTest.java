/*
 * Checks that the factory accepts a temporary JPEG and "decodes" it into a Glide resource wrapping
 * that very File object, whatever the requested 10×10 size.
 */
package app.loader.file;

import static org.junit.Assert.*;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import java.io.File;
import org.junit.Test;

public class FileModelLoaderFactoryTest {
    @Test
    public void decodesFileUnchanged() throws Exception {
        File f = File.createTempFile("img", ".jpg");
        FileModelLoaderFactory d = new FileModelLoaderFactory();
        assertTrue(d.handles(f, new Options()));
        Resource<File> r = d.decode(f, 10, 10, new Options());
        assertSame(f, r.get());
        assertEquals(File.class, r.getResourceClass());
    }
}
