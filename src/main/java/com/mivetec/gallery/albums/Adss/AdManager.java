package com.mivetec.gallery.albums.Adss;

import android.app.Activity;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

public class AdManager {

    private static final String INTERSTITIAL_COUNT_KEY = "interstitialcount";

    private final Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Read on every call, so a purchase made mid-session hides later ads.
     */
    private boolean isPurchased() {
        return PhotoGalleryPrefs.getBoolean2(activity, AppConstants.IS_APP_PURCHASED_KEY);
    }

    public void loadBanner(final AdView adView, final ShimmerFrameLayout shimmerLayout) {
        if (isPurchased()) {
            adView.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
            return;
        }
        // The shimmer placeholder stays until the load callback swaps in the banner.
        adView.loadAd(() -> {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
        });
    }

    /** Counts the calls in the prefs and shows an interstitial on every {@code every}-th one. */
    public void loadInterstitial(int every) {
        if (isPurchased()) {
            return;
        }
        // A stored negative count counts as 0. With every 3, calls 3, 6 and 9 show an ad; every
        // must be positive, since 0 throws ArithmeticException.
        int count = Math.max(PhotoGalleryPrefs.getInt2(activity, INTERSTITIAL_COUNT_KEY), 0) + 1;
        PhotoGalleryPrefs.putInt(activity, INTERSTITIAL_COUNT_KEY, count);
        if (count % every == 0) {
            AdView.showInterstitial(activity);
        }
    }
}
