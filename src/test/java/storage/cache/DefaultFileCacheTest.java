/*
 * Puts two files, one with an extension and one without, in a fresh folder, then clears a
 * DefaultFileCache built over it with a hash-code name generator. The folder itself must survive,
 * which is why list() is not null, and it must hold no entries.
 */
package storage.cache;

import static org.junit.Assert.*;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DefaultFileCacheTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clearEmptiesFolder() throws Exception {
        File dir = tmp.newFolder();
        new File(dir, "a.png").createNewFile();
        new File(dir, "b").createNewFile();
        new DefaultFileCache(dir, null, new HashCodeFileNameGenerator()).clear();
        assertEquals(0, dir.list().length);
    }
}
