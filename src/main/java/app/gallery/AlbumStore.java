package app.gallery;

import android.content.Context;

/**
 * Native-ad side of the app's ad glue. The ad stand-in (AdView) serves banners and interstitials
 * only, so no native ad is ever available, purchased or not.
 */
public class AlbumStore {

    /**
     * The context is ignored and init does nothing, so call order is irrelevant.
     */
    public AlbumStore(Context context) {
    }

    public void init() {
    }

    public boolean hasNativeAd() {
        return false;
    }
}
