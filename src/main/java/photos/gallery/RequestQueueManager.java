/*
 * Hands out one process-wide RequestQueueManager and builds a single Volley queue on the first
 * add. That queue caches responses on disk under a volley folder in the app cache and sends
 * requests through HurlStack; every later add reuses it.
 */
package photos.gallery;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueManager {
    private static RequestQueueManager instance;
    private RequestQueue queue;

    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }

    /**
     * The Context is only read on the first call, and its application context supplies the cache
     * directory.
     */
    public synchronized <T> void add(Context context, Request<T> request) {
        if (queue == null) {
            // what Volley.newRequestQueue builds, without its legacy HttpClient branch (not on this host)
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            // Volley dispatches nothing until the queue is started, so this must run before the
            // first add.
            queue.start();
        }
        queue.add(request);
    }
}
